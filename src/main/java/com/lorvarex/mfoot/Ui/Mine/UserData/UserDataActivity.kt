/*
 * Shows and edits the signed-in user's profile, then sends the edits to the server. initView
 * builds the view models and the gender, age and area dialogs and wires the clicks; initData loads
 * the user, the province list and the gender and age option lists into those dialogs. Edits flow
 * into one shared userbean from three places: the server copy, the dialogs' confirm callbacks and
 * the avatar upload. requestData checks the visible fields, sends userbean and closes with
 * RESULT_OK once the view model reports success. Logout and account removal are reached from the
 * same screen.
 */
package com.lorvarex.mfoot.Ui.Mine.UserData

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.callback.OnChangeCallback
import com.callback.OnChangeCallbackList
import com.frame.Util.HlUtils
import com.frame.Util.MyToast
import com.frame.Util.SaveUtil
import com.frame.View.RoundImageView
import com.lorvarex.mfoot.Base.Bean.AreaBean
import com.lorvarex.mfoot.Base.Bean.CommonAgeRange
import com.lorvarex.mfoot.Base.Bean.CommonBean
import com.lorvarex.mfoot.Base.Bean.CommonGenderBean
import com.lorvarex.mfoot.Base.Bean.UploadImgBean
import com.lorvarex.mfoot.Base.Bean.UserBean
import com.lorvarex.mfoot.Base.Bean.UserInfo
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Common.MyApplication
import com.lorvarex.mfoot.Base.Core.DefaultNetworkObserver
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Dialog.WarningDialog
import com.lorvarex.mfoot.Tool.Interface.IEnsureListener
import com.lorvarex.mfoot.Tool.Util.Comutil
import com.lorvarex.mfoot.Tool.Util.FileUtils
import com.lorvarex.mfoot.Tool.Util.LoginUtil
import com.lorvarex.mfoot.Tool.View.selectimage.MatisseActivity
import com.lorvarex.mfoot.Ui.Login.Login.LoginActivity
import com.lorvarex.mfoot.Ui.Login.LoginViewModle
import com.lorvarex.mfoot.Ui.Login.Register.BindMobileActivity
import com.lorvarex.mfoot.Ui.Mine.MineViewModle

import io.reactivex.disposables.Disposable

//用户信息
class UserDataActivity : BaseActivity() {

    /**
     * Payload that requestData sends. It is created in initView and filled from updateUserInfo,
     * the dialog confirm callbacks and the avatar upload, so any field no source sets keeps the
     * UserBean() default.
     */
    var userbean: UserBean? = null

    //个人资料
    var userdataViewModel: UserDataViewModle? = null

    var loginViewModle: LoginViewModle? = null
    var mineViewModle: MineViewModle? = null
    var info: UserInfo? = null

    /**
     * The dialogs built here are the ones initData's callbacks fill with options. showAgeDialog
     * and showSexDialog dereference them with !!, so they depend on this method having run first.
     */
    override fun initView() {
        setTootbarLeft(R.string.my_data)

        userbean = UserBean()

        userdataViewModel = getViewModel(UserDataViewModle::class.java)
        userdataViewModel?.context = context

        genderdialog = GenderDialog(context)
        agedialog = AgeDialog(context)
        areadialog = AreaDialog(context)
        findViewById<TextView>(R.id.tv_ensure).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_area).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_age).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_sex).setOnClickListener(this)
        findViewById<RoundImageView>(R.id.riv_head).setOnClickListener(this)

        findViewById<TextView>(R.id.tv_logout).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_unregister).setOnClickListener(this)
        findViewById<ImageView>(R.id.more_imageView).setOnClickListener(this)
        findViewById<TextView>(R.id.et_phone).setOnClickListener(this)

        loginViewModle = getViewModel(LoginViewModle::class.java)
        loginViewModle!!.contexts = context

        mineViewModle = getViewModel(MineViewModle::class.java)
        mineViewModle?.context = context

        // The logout and unregister buttons are made visible only when the launch bundle carries a
        // non-null FLAG_1 string.
        if (getBundle() != null) {
            if (getBundle()!!.getString(Constant.FLAG_1) != null) {
                val tv_logout = findViewById<TextView>(R.id.tv_logout)
                tv_logout.visibility = View.VISIBLE

                val tv_unregister = findViewById<TextView>(R.id.tv_unregister)
                tv_unregister.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Masks the mobile for display. Index 0–2 and every index above 6 are kept, and index 3–6
     * become '*'. For example, "12345678901" gives "123****8901" and "1234567" gives "123****".
     * Null, empty or any value of six characters or fewer returns "".
     */
    private fun hidePhoneNumber(phoneNumber: String?): String {
        val result = StringBuilder()
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber!!.length > 6) {
            val len = phoneNumber.length
            val visibleDigits: Int = 3
            val step = 3
            for (i in 0 until len) {
                val ch: Char = phoneNumber[i]
                // visibleDigits and step are fixed at 3, so this keeps i < 3 or i > 6.
                if (visibleDigits > i || step + 3 < i) {
                    result.append(ch)
                } else {
                    result.append('*')
                }
            }
        }
        return result.toString()
    }


    //更新个人信息
    private fun updateUserInfo(info: UserInfo?) {

        // Display comes first. The nickname and text fields fall back to "" when the server value
        // is empty.
        Comutil.GlideUtilHead(this, info?.avatar!!, findViewById<RoundImageView>(R.id.riv_head))
        findViewById<EditText>(R.id.et_nickname).setText(if (HlUtils.isNoEmpty(info?.nickname)) info?.nickname else "")
        findViewById<TextView>(R.id.et_phone).setText(hidePhoneNumber(info?.mobile))
        findViewById<TextView>(R.id.tv_sex).setText(if (HlUtils.isNoEmpty(info?.gender_txt)) info?.gender_txt else "")
        findViewById<TextView>(R.id.tv_age).setText(if (HlUtils.isNoEmpty(info?.age_range_txt)) info?.age_range_txt else "")
        // Province and city text are joined with no separator. Either one may be blank.
        findViewById<TextView>(R.id.tv_area).setText((if (HlUtils.isNoEmpty(info?.province_txt)) info?.province_txt else "") + (if (HlUtils.isNoEmpty(info?.city_txt)) info?.city_txt else ""))

        // Only non-empty server values overwrite userbean, so a blank field on the server never
        // clears a value userbean already holds.
        if (HlUtils.isNoEmpty(info?.avatar))
            userbean?.avatar = info?.avatar!!
        if (HlUtils.isNoEmpty(info?.nickname))
            userbean?.nickname = info?.nickname!!
        if (HlUtils.isNoEmpty(info?.mobile))
            userbean?.mobile = info?.mobile!!
        if (HlUtils.isNoEmpty(info?.gender))
            userbean?.gender = info?.gender!!

        if (HlUtils.isNoEmpty(info?.age_range))
            userbean?.age_range = info?.age_range!!
        if (HlUtils.isNoEmpty(info?.province))
            userbean?.province = info?.province!!
        if (HlUtils.isNoEmpty(info?.city))
            userbean?.city = info?.city!!
    }

    /**
     * Runs the three loads independently. It runs again from onActivityResult after the mobile is
     * bound, so the refreshed user data replaces what is shown.
     */
    override fun initData() {
        //获取用户信息
        mineViewModle?.getUserInfo()?.setCallback(object : OnChangeCallback<UserInfo> {
            override fun onChange(info: UserInfo?) {
                if (info != null) {
                    // The fresh user is stored locally and kept in info before the views are
                    // refreshed.
                    LoginUtil.saveUser(context, info)
                    this@UserDataActivity.info = info
                    updateUserInfo(info)
                }
            }
        })

        // Only the top-level list is loaded here. City and district lists are fetched on demand
        // through the dialog's request listener in showAreaDialog.
        userdataViewModel!!.getArea().setCallback(object : OnChangeCallbackList<AreaBean> {
            override fun onChange(data: MutableList<AreaBean>?) {
                areadialog?.provincedatas = data
            }
        })

        // Each option list is passed on only when the bean and that list are non-null. Otherwise
        // the dialog keeps whatever list it had.
        userdataViewModel?.getCommon()?.setCallback(object : OnChangeCallback<CommonBean> {
            override fun onChange(bean: CommonBean?) {
                if (bean != null) {
                    if (bean.gender != null)
                        updateSex(bean.gender!!)
                    if (bean.age_range != null)
                        updateAge(bean.age_range!!)
                }
            }
        })
    }

    //获取年龄列表
    private fun updateAge(ageRange: MutableList<CommonAgeRange>) {
        agedialog?.strdatas = ageRange

    }

    //获取性别列表
    private fun updateSex(gender: MutableList<CommonGenderBean>) {
        genderdialog?.commongenderDatas = gender
    }

    /**
     * Both the avatar and more_imageView open the same picker and upload path.
     */
    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.tv_sex -> showSexDialog()
            R.id.tv_age -> showAgeDialog()
            R.id.tv_area -> showAreaDialog()
            R.id.tv_ensure -> requestData()
            R.id.riv_head, R.id.more_imageView -> {
                // The picked paths go to FileUtils.uploadFile. On upload the returned url is shown
                // in the avatar view and stored as userbean.avatar, which requestData requires
                // before saving.
                MatisseActivity.start(this, 1, object : OnChangeCallback<MutableList<String>> {
                    override fun onChange(data: MutableList<String>?) {
                        fileUtils = FileUtils(object : FileUtils.ObjListener {
                            override fun ensureListener(bean: UploadImgBean.DataDTO?) {
                                Comutil.GlideUtilHead(context!!, bean?.url!!, findViewById<RoundImageView>(R.id.riv_head))
                                userbean?.avatar = bean?.url!!
                            }

                            override fun success() {

                            }
                        }, this@UserDataActivity)
                        // The picked list is passed straight through to the common upload endpoint
                        // in "single" mode.
                        fileUtils?.uploadFile(data!!, null, "/api/common/upload", "single", 256, 35)
                    }
                })

            }
            // Ends the session on the server and opens the login screen; the stored token and login
            // flag are left as they are, unlike after unregistering.
            R.id.tv_logout -> {
                loginViewModle!!.logout()
                val intent = Intent(this, LoginActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
            R.id.tv_unregister -> {
                //注销
                doUnregister()
            }
            R.id.et_phone -> bindMobile()
        }
    }

    //注销
    private fun doUnregister() {
        // Nothing is sent until the user confirms the warning dialog. On confirm,
        // LoginUtil.unregister runs, and a response of any content leads to doUnregisterOk. Errors
        // are left to DefaultNetworkObserver's own handling.
        val warningDialog = WarningDialog(context)
        val string = context.resources.getString(R.string.unregister_hint)
        warningDialog.msg = string
        warningDialog.setLisener(object : IEnsureListener {
            override fun Ensure() {
                LoginUtil.unregister(object : DefaultNetworkObserver<String>(context) {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onResponse(response: String?) {
                        doUnregisterOk()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }

                })
            }
        })
        warningDialog.textColor = Color.BLACK
        warningDialog.show()
    }

    //注销成功
    private fun doUnregisterOk() {
        // Clears the stored token and user id and marks the login flag "FALSE". The login screen
        // is then started with NEW_TASK and CLEAR_TASK, so no earlier screen stays on the back
        // stack.
        SaveUtil.get(MyApplication.getApplication()).putString(Constant.TOKEN, "")
        SaveUtil.get(MyApplication.getApplication()).putString(Constant.USERID, "")
        SaveUtil.get(MyApplication.getApplication()).putString(Constant.LOGIN, "FALSE")
        val intent = Intent(this, LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    //跳转绑定手机号页面
    private fun bindMobile() {
        // The result arrives in onActivityResult under FLAG_RESQUEST1.
        startActForResult(BindMobileActivity::class.java, Constant.FLAG_RESQUEST1)
    }

    // 上传图片
    var fileUtils: FileUtils? = null

    /**
     * Releases the uploader, if one was ever created, after the base teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        fileUtils?.onDestroy()
    }

    //地区选择
    var areadialog: AreaDialog? = null

    //显示地区
    private fun showAreaDialog() {

        // The request listener is set again on every opening, replacing the previous one.
        areadialog?.show()

        //请求市/区数据
        areadialog?.setRequestListeners(object : AreaDialog.RequestAreaListener {
            override fun requestCity(pid: String) {
                // Loads the children of the given pid and passes them to the dialog. The list is
                // forced non-null.
                userdataViewModel!!.getArea(pid).setCallback(object : OnChangeCallbackList<AreaBean> {
                    override fun onChange(data: MutableList<AreaBean>?) {
                        areadialog?.setcityData(data!!)
                    }
                })
            }

            // Same lookup as requestCity, but the result fills the dialog's third level.
            override fun requestArea(pid: String) {
                userdataViewModel!!.getArea(pid).setCallback(object : OnChangeCallbackList<AreaBean> {
                    override fun onChange(data: MutableList<AreaBean>?) {
                        areadialog?.setareaData(data!!)
                    }
                })
            }

            override fun ensure(provinceBean: AreaBean, cityBean: AreaBean) {
                // For these four provinces only the city name is shown, and for any other the
                // province and city names are joined. Both ids are stored in userbean either way.
                if (provinceBean.name.equals("天津") || provinceBean.name.equals("北京") || provinceBean.name.equals("上海") || provinceBean.name.equals("重庆"))
                    findViewById<TextView>(R.id.tv_area).text = cityBean.name.toString()
                else
                    findViewById<TextView>(R.id.tv_area).text = provinceBean.name + cityBean.name
                userbean!!.province = provinceBean.id.toString()
                userbean!!.city = cityBean.id.toString()
            }
        })

    }

    //年龄选择
    var agedialog: AgeDialog? = null

    //显示年龄选择
    private fun showAgeDialog() {
        // The listener is replaced on each open. The label goes to the view and the key goes to
        // userbean.
        agedialog!!.setListeners(object : AgeDialog.EnsureListener {
            override fun ensure(content: String, key: String) {
                findViewById<TextView>(R.id.tv_age).text = content
                userbean?.age_range = key
            }
        })
        agedialog!!.show()
    }


    //性别选择
    var genderdialog: GenderDialog? = null

    //显示性别选择弹框
    private fun showSexDialog() {
        // As for age, the visible label and the stored key are kept apart.
        genderdialog!!.setListeners(object : GenderDialog.EnsureListener {
            override fun ensure(content: String, key: String) {
                findViewById<TextView>(R.id.tv_sex).text = content
                userbean?.gender = key
            }
        })
        genderdialog!!.show()
    }

    /**
     * Checks run in order: nickname, phone text, gender, age, avatar. The first empty one shows
     * that view's hint (or the avatar message) as a toast and stops. The phone check reads the
     * masked text, which hidePhoneNumber leaves as "" for a missing or short mobile, so saving is
     * blocked in that case.
     */
    override fun requestData() {
        super.requestData()

        val nickname = findViewById<EditText>(R.id.et_nickname).text.toString()
        if (HlUtils.isEmpty(nickname)) {
            MyToast.show((findViewById<EditText>(R.id.et_nickname).hint).toString())
            return
        }
        // Only the nickname is read back from a view; every other field sent comes from userbean.
        userbean?.nickname = nickname

        // et_phone shows the masked form, so the mobile sent is the one userbean already holds.
        val phone = findViewById<TextView>(R.id.et_phone).text.toString()
        if (HlUtils.isEmpty(phone)) {
            MyToast.show((findViewById<TextView>(R.id.et_phone).hint).toString())
            return
        }

        val sex = findViewById<TextView>(R.id.tv_sex).text.toString()

        if (HlUtils.isEmpty(sex)) {
            MyToast.show((findViewById<TextView>(R.id.tv_sex).hint).toString())
            return
        }
        val tv_age = findViewById<TextView>(R.id.tv_age).text.toString()

        if (HlUtils.isEmpty(tv_age)) {
            MyToast.show((findViewById<TextView>(R.id.tv_age).hint).toString())
            return
        }

        if (HlUtils.isEmpty(userbean?.avatar)) {
            MyToast.show(context.getString(R.string.pealsea_select_head))
            return
        }

        userdataViewModel?.updateUserInfo(userbean!!)
        // Observers from earlier taps are removed first, so repeated saves leave one observer
        // rather than several.
        userdataViewModel!!.isSuccess.removeObservers(this)
        userdataViewModel!!.isSuccess
                .observe(this, Observer {
                    // Only a true value closes the screen with RESULT_OK. On false the screen
                    // stays open for another attempt.
                    if (it) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads the profile only when the bind-mobile screen returns RESULT_OK. A cancel leaves
        // the shown data unchanged.
        if (requestCode == Constant.FLAG_RESQUEST1 && resultCode == Activity.RESULT_OK) {
            initData()
        }
    }

    /**
     * Supplies the layout that holds every view id this activity looks up.
     */
    override fun initLayout(): Int {
        return R.layout.activity_userdata
    }
}
