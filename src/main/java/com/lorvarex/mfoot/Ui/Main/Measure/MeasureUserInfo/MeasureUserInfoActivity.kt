/*
 * Collects gender, age range, region and a description before a foot measurement starts, then
 * moves on to the next screen. initView creates the view models and dialogs and sets defaults.
 * initData uses those view models, so it has to run afterwards; it loads the age options and the
 * stored profile, which fill the form and the shared userbean. Clicks and dialog choices then edit
 * userbean. Confirm checks it and saves it with updateUserInfo, and a true isSuccess leads to
 * doNext. Skip calls doNext straight away without saving.
 */
package com.lorvarex.mfoot.Ui.Main.Measure.MeasureUserInfo

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.callback.OnChangeCallback
import com.callback.OnChangeCallbackList
import com.frame.Util.HlUtils
import com.frame.Util.MyToast
import com.lorvarex.mfoot.Base.Bean.AreaBean
import com.lorvarex.mfoot.Base.Bean.CommonAgeRange
import com.lorvarex.mfoot.Base.Bean.CommonBean
import com.lorvarex.mfoot.Base.Bean.UserBean
import com.lorvarex.mfoot.Base.Bean.UserInfo
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureStartSplash.MeasureStartSplashActivity
import com.lorvarex.mfoot.Ui.Mine.MineViewModle
import com.lorvarex.mfoot.Ui.Mine.UserData.AgeDialog
import com.lorvarex.mfoot.Ui.Mine.UserData.AreaDialog
import com.lorvarex.mfoot.Ui.Mine.UserData.UserDataViewModle

class MeasureUserInfoActivity : BaseActivity() {

    /**
     * Pending form values: first the defaults, then the loaded profile, then the user's own
     * choices; EnsureRequest sends this object and doNext copies from it.
     */
    var userbean: UserBean? =null
    var agedialog: AgeDialog? = null
    var areadialog: AreaDialog? = null
    var userdataViewModel: UserDataViewModle? = null
    var  mineViewModle: MineViewModle? = null

    override fun initView() {
        setTootbarLeft(R.string.baseinfo)

        userbean = UserBean()
        findViewById<ImageView>(R.id.iv_woman_select).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_man_select).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_ageselect).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_areaselect).setOnClickListener(this)
        // Matches the default gender "1" set below, which onViewClick ties to the man icon.
        findViewById<ImageView>(R.id.iv_man_select).isSelected = true
        findViewById<TextView>(R.id.tv_ensure).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_jump).setOnClickListener(this)
        findViewById<ImageView>(R.id.imageView1).setOnClickListener(this)
        findViewById<TextView>(R.id.textView1).setOnClickListener(this)
        findViewById<ImageView>(R.id.imageView2).setOnClickListener(this)
        findViewById<TextView>(R.id.textView2).setOnClickListener(this)

        agedialog = AgeDialog(context)
        areadialog = AreaDialog(context)

        // The safe call inside apply sets the context only when getViewModel returns a non-null
        // model.
        userdataViewModel = getViewModel(UserDataViewModle::class.java).apply { this?.context = this@MeasureUserInfoActivity.context }
        mineViewModle = getViewModel(MineViewModle::class.java).apply { this?.context = this@MeasureUserInfoActivity.context }

        // With these defaults, EnsureRequest's checks pass even if the profile never arrives.
        userbean?.gender ="1"
        userbean?.age_range ="0"

        // A stored session hint takes priority over the side-based default, and the hint matters
        // because doNext uses it when the description is left blank.
        if(sessionInfo.measureDescHint.isEmpty()){
            if(startType == LEFT){
                findViewById<EditText>(R.id.et_desc).hint = getString(R.string.desc_left)
            }else{
                findViewById<EditText>(R.id.et_desc).hint = getString(R.string.desc_right)
            }
        }else{
            findViewById<EditText>(R.id.et_desc).hint = sessionInfo.measureDescHint
        }
    }

    override fun initData() {

        userdataViewModel?.getCommon()?.setCallback(object :OnChangeCallback<CommonBean>{
            override fun onChange(t: CommonBean?) {
                if(t!=null){
                    if(t.age_range!=null){
                        updateAge(t.age_range)
                    }
                }
            }

        })
        // This fixed label stays until updateInfo replaces it with the profile's age_range_txt, or
        // with empty text if that is blank.
        findViewById<TextView>(R.id.tv_ageselect).text ="成人"

        mineViewModle?.getUserInfo()?.setCallback(object :OnChangeCallback<UserInfo>{
            override fun onChange(t: UserInfo?) {
                if(t!=null){
                    updateInfo(t)
                }
            }
        })
        // Only a true value navigates, so confirming moves on only after the save reports success.
        userdataViewModel!!.isSuccess.observe(this, Observer { t ->
            if(t){
                doNext()
            }
        })
    }

    /**
     * Gender "1" selects the man icon and "2" the woman icon; any other value, including null,
     * clears both icons while the gender already held in userbean stays unchanged.
     */
    private fun updateInfo(it: UserInfo?) {
        if(it?.gender =="1"){
            findViewById<ImageView>(R.id.iv_man_select).isSelected = true
            findViewById<ImageView>(R.id.iv_woman_select).isSelected = false
        }else if(it?.gender=="2"){
            findViewById<ImageView>(R.id.iv_man_select).isSelected = false
            findViewById<ImageView>(R.id.iv_woman_select).isSelected = true
        }else{
            findViewById<ImageView>(R.id.iv_man_select).isSelected = false
            findViewById<ImageView>(R.id.iv_woman_select).isSelected = false
        }
        findViewById<TextView>(R.id.tv_ageselect).text = if(HlUtils.isNoEmpty(it?.age_range_txt)) it?.age_range_txt else ""
        // A null age_range, province, city or gender in the UserInfo leaves that field of userbean
        // as it was.
        it?.age_range?.let { v -> userbean?.age_range = v }

        // Province and city texts are joined with no separator; for example "A" and "B" give "AB",
        // and a blank part adds nothing.
        findViewById<TextView>(R.id.tv_areaselect).text = (if(HlUtils.isNoEmpty(it?.province_txt)) it?.province_txt else "") +  (if(HlUtils.isNoEmpty(it?.city_txt)) it?.city_txt else "")
        it?.province?.let { v -> userbean?.province = v }
        it?.city?.let { v -> userbean?.city = v }
        it?.gender?.let { v -> userbean?.gender = v }
    }

    /**
     * Cuts the shared list in place down to its first two entries; with five entries, indices 4, 3
     * and 2 are removed. Removing from the end keeps the remaining indices from shifting.
     */
    private fun updateAge(ageRange: MutableList<CommonAgeRange>) {
        if(ageRange.size > 2){
            for(i in (ageRange.size -1) downTo 2){
                ageRange.removeAt(i)
            }
        }
        agedialog?.strdatas = ageRange
    }

    override fun onViewClick(v: View) {
        when(v.id){
            // The icon and its two neighbouring views act as one target, so a tap on any of them
            // selects that gender.
            R.id.iv_woman_select,R.id.textView1,R.id.imageView1->
            {
                findViewById<ImageView>(R.id.iv_woman_select).isSelected = true
                findViewById<ImageView>(R.id.iv_man_select).isSelected = false
                userbean?.gender ="2"
            }

            R.id.iv_man_select,R.id.textView2,R.id.imageView2->
            {
                findViewById<ImageView>(R.id.iv_man_select).isSelected = true
                findViewById<ImageView>(R.id.iv_woman_select).isSelected = false
                userbean?.gender ="1"
            }

            R.id.tv_ageselect  //选择年龄范围
            ->showAgeDialog()

            R.id.tv_areaselect  //选择地区
            ->showAreaDialog()

            R.id.tv_ensure ->
               EnsureRequest()
            R.id.tv_jump ->
                doNext()

        }
    }

    /**
     * Copies the values without checking them, because the skip button calls this directly too.
     */
    private fun doNext() {
        measureInfo.gender = userbean?.gender
        measureInfo.age_range = userbean?.age_range
        var text = findViewById<EditText>(R.id.et_desc).text.toString()
        // A blank description falls back to the hint chosen in initView.
        if(text.isEmpty()){
            text = findViewById<EditText>(R.id.et_desc).hint.toString()
        }
        measureInfo.measure_desc = text
        startAct(MeasureStartSplashActivity::class.java)
    }

    /**
     * Checks gender first, then age; the first failure shows a toast and returns without sending a
     * request.
     */
    private fun EnsureRequest() {
        if(HlUtils.isEmpty(userbean?.gender)){
            MyToast.show(context.getString(R.string.sex_select))
            return
        }

        if(HlUtils.isEmpty(userbean?.age_range)){
            MyToast.show(context.getString(R.string.age_select))
            return
        }
        // The elvis throw only fires if userbean is null; initView always assigns it.
        userdataViewModel?.updateUserInfo(userbean ?: throw NullPointerException())

    }

    /**
     * The listener is set again each time the dialog opens; the label shows content, while
     * userbean stores key.
     */
    private fun showAgeDialog(){
        agedialog!!.setListeners(object :AgeDialog.EnsureListener{
            override fun ensure(content: String,key: String) {
               findViewById<TextView>(R.id.tv_ageselect).text =content
                userbean?.age_range = key
            }
        })
        agedialog!!.show()
    }

    private fun showAreaDialog() {
        // The dialog is shown before its listeners are attached; each request below fetches the
        // children of pid and passes them to the matching level of the dialog.
        areadialog?.show()
        areadialog?.setRequestListeners(object :AreaDialog.RequestAreaListener{
            override fun requestCity(pid: String) {
                userdataViewModel!!.getArea(pid)?.setCallback(object :OnChangeCallbackList<AreaBean>{
                    override fun onChange(list: List<AreaBean>) {
                        areadialog?.setcityData(list)
                    }
                })
            }

            override fun requestArea(pid: String) {
                userdataViewModel!!.getArea(pid)?.setCallback(object :OnChangeCallbackList<AreaBean>{
                    override fun onChange(list: List<AreaBean>) {
                        areadialog?.setareaData(list)
                    }

                })

            }

            override fun ensure(provinceBean: AreaBean, cityBean: AreaBean) {
                // For these four province names only the city name is shown; every other province
                // shows the province name followed by the city name.
                if(provinceBean.name =="天津" || provinceBean.name =="北京" || provinceBean.name == "上海" || provinceBean.name =="重庆"){
                    findViewById<TextView>(R.id.tv_areaselect).text = cityBean.name.toString()
                }else{
                    findViewById<TextView>(R.id.tv_areaselect).text = provinceBean.name + cityBean.name
                }

                // Only the ids go into userbean; the names are used just for the label.
                userbean!!.province = provinceBean.id.toString()
                userbean!!.city = cityBean.id.toString()
            }
        })
    }

    /**
     * Layout that holds every view id looked up in this activity.
     */
    override fun initLayout(): Int {
        return R.layout.activity_measureuserinfo
    }
}
