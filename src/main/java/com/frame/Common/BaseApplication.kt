/*
 * Keeps a list of live activities that BaseActivity registers and unregisters, a key-value map,
 * and a static reference to itself. onCreate replaces the initial ArrayList with a
 * CopyOnWriteArrayList, so clear and removeFinish can loop over a snapshot while finish() calls
 * remove on the same list without throwing. exit and BaseActivity's startActClear both go through
 * clear to close tracked activities.
 */
package com.frame.Common

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.text.TextUtils

import com.frame.Util.LogUtils
import com.frame.Util.MyToast

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Application类 记录当前的所有Android 对象
 */
open class BaseApplication : Application() {

    var acts: MutableList<Activity>? = ArrayList()
    private var hashMap: HashMap<String, Any>? = null


    override fun onCreate() {
        super.onCreate()
        acts = CopyOnWriteArrayList()
        hashMap = HashMap()

        myapplication = this

        MyToast.init(this)
        initLog()
    }

    /**
     * 添加新的Activity
     * 在该Activity中
     * @param act
     */
    fun addActivity(act: Activity) {
        remove(act)
        // Calling remove first keeps a single entry per instance and moves a re-added activity to
        // the end.
        acts!!.add(act)
    }

    fun getActlist(): List<Activity> = acts!!


    fun exit() {
        clear(true)
        // FLAG_ACTIVITY_NEW_TASK is needed because the home screen is started from the application
        // context, not from an activity.
        val home = Intent(Intent.ACTION_MAIN) //隐式启动
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        home.addCategory(Intent.CATEGORY_HOME)
        startActivity(home)
    }

    /**
     * 删除指定Activity
     * @param activity
     */
    fun remove(activity: Activity?) {
        if (acts != null && !acts!!.isEmpty()) {
            acts!!.remove(activity)
        }
    }

    /**
     * 删除指定name=急速删除
     * @param act
     */
    fun removeFinish(act: Class<*>) {
        if (acts != null && !acts!!.isEmpty()) {
            var a: Activity? = null
            for (cls in acts!!) {
                // Matches on the exact class name, and only the first match is finished and
                // removed.
                if (TextUtils.equals(cls.javaClass.name, act.name)) {
                    a = cls
                    break
                }
            }
            if (a != null) {
                a.finish()
                acts!!.remove(a)
            }
        }
    }

    /**
     * 关闭所有Activity，isMain为true时保留MainActivity
     */
    fun clear(isMain: Boolean) {
        if (acts != null && !acts!!.isEmpty()) {
            for (cls in acts!!) {
                if (isMain) {
                    // Any activity whose local class name contains "MainActivity" stays open, but
                    // clear() below still drops it from tracking.
                    if (!cls.getLocalClassName().contains("MainActivity")) {
                        cls.finish()
                    }
                } else {
                    cls.finish()
                }
            }
            acts!!.clear()
        }
    }

    /**
     * 通过Key 存入map值
     * @param key
     * @param value
     */
    fun putValue(key: String, value: Any) {
        // Creates the map on demand in case this is called before onCreate.
        if (hashMap == null) {
            hashMap = HashMap()
        }
        hashMap!!.put(key, value)
    }

    /**
     * 通过Key 获取map值
     * @param key
     * @return
     */
    fun getValue(key: String?): Any? {
        // Returns null both for a missing key and when the map does not exist yet.
        return hashMap?.get(key)
    }

    /**
     * 根据Config.ISLOG设置是否打印日志
     */
    fun initLog() {
        LogUtils.isShow = Config.ISLOG
    }

    companion object {
        /**
         * Assigned in onCreate and null before that.
         */
        var myapplication: Application? = null
    }

}
