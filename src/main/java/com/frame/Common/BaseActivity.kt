/*
 * Serves as the base for activities: it builds a shared layout with a title bar and a frame into
 * which the subclass layout is inflated, and registers the activity with BaseApplication's
 * activity list. onCreate runs the no-argument onCreate hook first, then logs the navigation-bar
 * check, sets the content view, runs init (registration and reading LAST_ACT), and finally
 * initView and initData. Every launch helper adds this class's simple name under LAST_ACT and an
 * optional Bundle under BUNDLE. finish unregisters the activity, and if setLastAct named a class
 * whose simple name equals the received LAST_ACT, it clears all tracked activities and opens that
 * class. Clicks sent to onClick pass a fast-click guard before reaching onViewClick.
 */
package com.frame.Common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.frame.InterFace.IBaseActivity
import com.frame.R
import com.frame.Util.FastclickUtil
import com.frame.Util.LogUtils

import kotlinx.android.synthetic.main.activity_base.*

abstract class BaseActivity : AppCompatActivity(), View.OnClickListener, IBaseActivity {

    protected var act: Activity = this // what-是一样的
    var context: Context = this//getApplicationContext()不同- 不能用于Dialog 等
        protected set

    // The layout is not set yet when this hook runs, so views from activity_base cannot be touched
    // here.
    open fun onCreate() {}
    open fun requestData() {}
    open fun onRightClick() {}


    companion object {
        const val BUNDLE = "TAG_BUNDLE"
        const val LAST_ACT = "LAST_ACT"
    }


    // Stays null until init runs inside onCreate.
    var apps: BaseApplication? = null
    // Null when the starting intent had no LAST_ACT extra, for example when it was not opened
    // through startAct or startActForResult.
    var lastSkipAct: String? = null //跳转的Actvity类名称
        private set /*保证外部访问不修改值*/
    // Only setLastAct assigns this, and finish compares its simple name with lastSkipAct.
    private var lastAct: Class<*>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onCreate()
        initBottom()



        initContentView()
        init()
        initView()
        initData()
    }

    private fun initBottom(){
        LogUtils.e(checkDeviceHasNavigationBar(this))
    }


    // Starts from the platform bool resource, which is false when the resource is absent, and then
    // lets the system property override it.
    open fun checkDeviceHasNavigationBar(context: Context): Boolean {
        var hasNavigationBar = false
        val rs = context.resources
        val id = rs.getIdentifier("config_showNavigationBar", "bool", "android")
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id)
        }
        try {
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            val m = systemPropertiesClass.getMethod("get", String::class.java!!)
            // A value of "1" forces false and "0" forces true. Any other value, or an exception
            // from reflection, leaves the resource result in place.
            val navBarOverride = m.invoke(systemPropertiesClass, "qemu.hw.mainkeys") as String
            if ("1" == navBarOverride) {
                hasNavigationBar = false
            } else if ("0" == navBarOverride) {
                hasNavigationBar = true
            }
        } catch (e: Exception) {
        }

        return hasNavigationBar
    }

    private fun initContentView() {
        setContentView(R.layout.activity_base)
        // A return of 0 means no subclass layout, so only the base frame is shown. Otherwise the
        // layout is inflated and attached inside flayout.
        if (initLayout() != 0) {
            View.inflate(context, initLayout(), flayout)
        }
    }


    // showTitle undoes this by making both container and view visible again.
    fun hideTitle() {
        container.visibility = View.GONE
        hideTitleView()
    }

    fun hideTitleView() {
        view.visibility = View.GONE
    }

    fun showTitle() {
        container.visibility = View.VISIBLE
        view.visibility = View.VISIBLE
    }


    fun setTootbarLeft(title: String) {
        tv_titleright.visibility = View.GONE
        tv_title.text = title
        iv_title_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }


    // Leaves no back arrow and no right text, so the bar only shows a title.
    fun setTootbar(title: Int) {
        tv_titleright.visibility = View.GONE
        tv_title.text = getString(title)
        iv_title_back.visibility = View.GONE
    }

    fun setTootbarLeft(title: Int) {
        tv_titleright.visibility = View.GONE
        tv_title.text = getString(title)
        iv_title_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }



    // When titleRight is 0, the right text keeps whatever text the layout gives it. A tap on it
    // goes to the onRightClick hook.
    fun setTootbarRight(title: Int, titleRight: Int) {
        if (titleRight !== 0) {
            tv_titleright.text = getString(titleRight)
        }

        tv_title.text = getString(title)
        iv_title_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        tv_titleright.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onRightClick()
            }
        })
    }


    /**
     *初始化获取Application
     */
    private fun init() {
        lastSkipAct = intent.getStringExtra(LAST_ACT)
        apps = getApplication() as BaseApplication
        // Registration happens on every onCreate. addActivity removes the instance first, so it is
        // never listed twice.
        apps!!.addActivity(this)
    }

    /**
     * 获取状态栏高度
     */
    fun getStatusBarHeight(): Int {
        val resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android")
        // The height is in pixels, or 0 when the platform resource is missing.
        return if (resourceId > 0) getResources().getDimensionPixelSize(resourceId) else 0
    }

    // Throws if called before init has set apps.
    fun getActs(): List<Activity> = apps!!.getActlist()

    fun getApp(): BaseApplication? = apps

    protected fun setLastAct(cls: Class<*>?) {
        lastAct = cls
    }

    /**
     * 发送请求到下一个界面
     *
     * @param act    Android类
     * @param bundle Bundle集合对象
     */
    fun startAct(act: Class<*>?, bundle: Bundle?=null) {
        startAct(null, act, bundle)
    }


    protected fun startAct(intent: Intent?, act: Class<*>?, bundle: Bundle?) {
        // A caller-supplied intent is reused as is, and only the extras and target class are
        // added. If act is null, the !! on it throws.
        var intent = intent
        if (intent == null) {
            intent = Intent()
        }
        if (bundle != null) {
            intent.putExtra(BUNDLE, bundle)
        }
        intent.putExtra(LAST_ACT, javaClass.simpleName)
        intent.setClass(this, act!!)
        startActivity(intent)
    }

    @Deprecated("")
    protected fun startActClear(act: Class<*>?) {
        startActClear(null, act)
    }

    @Deprecated("")
    protected fun startActClear(intent: Intent?, act: Class<*>?) {
        if (apps != null) {
            // clear(false) finishes every tracked activity, including this one, and empties the
            // list before the new activity starts.
            apps!!.clear(false)
        }
        startAct(intent, act, null)

    }


    protected fun startActForResult(act: Class<*>?, requestCode: Int) {
        startActForResult(act, null, requestCode)
    }

    /**
     * 带请求码跳转
     *
     * @param act
     * @param requestCode
     */
    protected fun startActForResult(act: Class<*>?, bundle: Bundle?,
                                    requestCode: Int) {

        // Adds the same extras as startAct, but the result comes back through onActivityResult
        // with requestCode.
        val it = Intent(this, act)
        it.putExtra(LAST_ACT, javaClass.simpleName)
        if (bundle != null) {
            it.putExtra(BUNDLE, bundle)
        }
        startActivityForResult(it, requestCode)
    }


    /**
     * 获取传递过来的数据
     * @return
     */
    protected fun getBundle(): Bundle? {
        return if (intent.hasExtra(BUNDLE)) {
            intent.getBundleExtra(BUNDLE)
        } else null
    }


    override fun finish() {
        if (apps != null) {
            // Unregistering first means a later clear from startActClear only finishes the other
            // tracked activities.
            apps!!.remove(this)
        }
        // TextUtils.equals is null-safe, so an absent LAST_ACT never matches. On a match,
        // startActClear runs and then super.finish() closes this activity.
        if (lastAct != null && TextUtils.equals(lastAct!!.simpleName, lastSkipAct)) {
            startActClear(lastAct!!)
            super.finish()
            return
        }

        super.finish()
    }


    // Joins the strings with no separator. For example, ids for "A" and "B" give "AB", and no ids
    // give an empty string.
    protected fun getStrings(vararg id: Int): String {
        if (id.size > 0) {
            val sb = StringBuilder()
            for (i in id) {
                sb.append(getString(i))
            }
            return sb.toString()
        }
        return ""
    }


    /**
     * 页面跳转和回调值
     * @param intent
     */
    protected open fun intentValue(intent: Intent) {
    }

    // Hands the current intent to the intentValue hook when it is not null.
    open fun getIntentValue() {
        val intent = intent
        if (intent != null) {
            //intent传值
            intentValue(intent)
        }
    }

    override fun onClick(v: View?) {
        if (FastclickUtil.isFastClick()) return
        // A null view makes the !! throw.
        onViewClick(v!!)
    }


}
