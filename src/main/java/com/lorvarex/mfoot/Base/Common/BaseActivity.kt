/*
 * Shared base for the app's activities. It locks every screen to portrait, keeps process-wide
 * measuring and session state in its companion, and renders HTML into a WebView with image fixes.
 * Subclasses use its helpers to finish groups of activities from the list returned by getActs():
 * everything from the measuring splash screen on, everything but the main screen, or the last few.
 * On an image-upload failure, doOnErrorWithRetry posts a message to MyHandler, which shows a
 * warning dialog whose confirm button calls ApiManager.server_retry(). onDestroy clears pending
 * messages from that handler.
 */
package com.lorvarex.mfoot.Base.Common

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Handler
import android.os.Message
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders

import com.frame.Util.HlUtils
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.Exception.CrashHandler
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Dialog.WarningDialog
import com.lorvarex.mfoot.Tool.Interface.IEnsureListener
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureStartSplash.MeasureStartSplashActivity
import com.lorvarex.mfoot.sdk.api.ApiManager
import com.lorvarex.mfoot.sdk.data.MeasureTask

import java.lang.ref.WeakReference

abstract class BaseActivity : com.frame.Common.BaseActivity() {
    /**
     * Created by doOnErrorWithRetry and null until then, so the null check in onDestroy skips it
     * for activities that never hit an upload error.
     */
    var handler: MyHandler? = null

    /**
     * Holds the current user's level and measuring mode; expireTime stays -1 until something sets
     * it.
     */
    class SessionInfo {
        var userLevel = UserLevel.normal
        var expireTime: Long = -1L
        var measureType = MeasureType.free_test
        var measureDescHint = ""
    }

    enum class MeasureType {
        free_test,
        simple,
        exclusive
    }

    class MeasureInfo {
        var foot_type = 0
        var foot_length: Float? = 0f
        var foot_width: Float? = 0f
        var gender: String? = null
        var age_range: String? = null
        var measure_desc: String? = null
    }

    enum class UserLevel(val level: Int) {
        normal(0),    // 免费用户
        vip(1)      // vip用户
    }

    /**
     * These fields are static, so every activity subclass reads and writes the same values for the
     * life of the process.
     */
    companion object {
        // 开始动作类型
        val LEFT = "LEFT"
        val RIGHT = "RIGHT"
        val FOOTLEFT = "FOOTLEFT"
        val FOOTRIGHT = "FOOTRIGHT"
        val FOOTLEFTDOUBLE = "FOOTLEFTDOUBLE"
        val FOOTRIGHTDOUBLE = "FOOTRIGHTDOUBLE"

        var startType: String = ""
        var targetType = MeasureTask.TargetType.self
        var isfree = true
        var imgurl = ""
        var measureInfo = MeasureInfo()
        var sessionInfo = SessionInfo()
        var isPay = false

        /**
         * Loads nothing when content is empty, so the WebView keeps whatever it already shows;
         * image handling runs only when the markup contains "<img".
         */
        fun updateWeb(content: String, webview: WebView, ispadding: Boolean = false) {
            var content = content
            // 设置webview
            val webSettings: WebSettings = webview.getSettings()
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
            webSettings.setJavaScriptEnabled(true)

            if (HlUtils.isNoEmpty(content)) {
                if (content.contains("<img")) {
                    // The margin reset is added only for markup with images, so ispadding has no
                    // effect on image-free content.
                    if (ispadding) {
                        content = "<body style=\"margin: 0; padding: 0\" > $content"
                    }
                    // Each img tag gets an inline style that shrinks it to the view width while
                    // keeping its aspect ratio.
                    content = content.replace("<img", "<img style=\"display: block;max-width:100%;height:auto;\"")
                    // Every src=" is examined in turn, and substring is everything after it to
                    // the end of the content, not just the URL.
                    var src = content.indexOf("src=\"", 0, false)
                    while (src >= 0) {
                        var substring = content.substring(src + 5)
                        // 相对路径的图片补全服务器地址
                        if (!substring.startsWith("http")) {
                            // For src="a.png">, the text after the quote is a.png"> and the rest
                            // of the page, so the fixed image server address is inserted in front
                            // of it; src values already starting with http are left unchanged.
                            content = content.substring(0, src + 5) + "http://images.example:39831/$substring"
                        }
                        // Searching from src + 5 moves past the match just handled, so the loop
                        // ends once no later src=" remains.
                        src = content.indexOf("src=\"", src + 5, false)
                    }
                }
                webview.loadData(content, "text/html;charset=UTF-8", "UTF-8")
            }
        }

        /**
         * Maps a measuring mode to its Constant code for logging; it is the inverse of
         * convertToMeasureType.
         */
        fun convertMeasureLogType(measureType: MeasureType): Int {
            return when (measureType) {
                MeasureType.free_test -> Constant.MEASURE_TYPE_FREE_TEST
                MeasureType.simple -> Constant.MEASURE_TYPE_SIMPLE
                MeasureType.exclusive -> Constant.MEASURE_TYPE_EXCLUSIVE
                else -> throw UnsupportedOperationException()
            }
        }

        fun convertToMeasureType(measureLogType: String): MeasureType {
            // A non-numeric string makes parseInt throw NumberFormatException, and a number
            // matching none of the three codes throws UnsupportedOperationException.
            var parseInt = Integer.parseInt(measureLogType)
            return when (parseInt) {
                Constant.MEASURE_TYPE_FREE_TEST -> MeasureType.free_test
                Constant.MEASURE_TYPE_SIMPLE -> MeasureType.simple
                Constant.MEASURE_TYPE_EXCLUSIVE -> MeasureType.exclusive
                else -> throw UnsupportedOperationException()
            }
        }

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onCreate() {
        super.onCreate()
        // Every subclass is fixed to portrait once the base onCreate has run.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * 释放webview资源
     *
     * @param webview
     */
    fun ondestroyWebview(webview: WebView) {
        webview.removeAllViews()
        webview.destroy()
    }

    override fun onDestroy() {
        // Drops any queued retry message, so the dialog is not shown after this activity is gone.
        handler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * 得到activity的viewmodel
     *
     * @param modelClass
     * @param <V>
     * @return
    </V> */
    protected fun <V : ViewModel> getViewModel(modelClass: Class<V>): V {
        // The ViewModel is scoped to this activity, so repeated calls with the same class return
        // the same instance, which survives configuration changes.
        return ViewModelProviders.of(this).get(modelClass)
    }

    /**
     * 清除MeasureStartSplashActivity 以上的act，用于重新开始动作
     */
    fun finishActsNo() {

        if(HlUtils.isNoEmpty(getActs())) {
            var results = getActs()
            var datas: MutableList<Any?> = mutableListOf()
            var max = results.size - 1
            var maxindex = 0
            for (i in 0..max) {
                var className = results[i].javaClass.simpleName
                // maxindex ends at the last index whose class name contains
                // MeasureStartSplashActivity, and every activity from that index on is collected,
                // the splash screen included.
                if (className.contains("MeasureStartSplashActivity")) {
                    maxindex = i
                }
                // Example: [Main, Splash, A, B] gives maxindex 1 and finishes Splash, A and B. A
                // splash found only at index 0, or not found at all, leaves maxindex at 0, and
                // nothing is finished.
                if (i >= maxindex && maxindex != 0) {
                    datas.add(results[i])
                }
            }

            var endMax = datas.size - 1
            for (i in 0..endMax) {
                (datas[i] as Activity).finish()
            }
        }

    }

    /**
     * 清除MeasureStartSplashActivity 以上的act，用于重新开始动作
     */
    fun finishActs() {
        // The old splash screen is finished along with the screens above it, then a fresh one is
        // started from this activity.
        finishActsNo()

        // 重新跳入MeasureStartSplashActivity
        startAct(MeasureStartSplashActivity::class.java)
    }

    /**
     * 清除除主页面之外的所有act
     */
    fun clearAllAct() {
        // When apps is null, the whole app is restarted through CrashHandler and no activity is
        // finished here.
        if (apps == null) {
            CrashHandler.restartApp(context)
            return
        }

        if(HlUtils.isNoEmpty(getActs())) {

            var results = getActs()
            var datas: MutableList<Any?> = mutableListOf()
            var max = results.size - 1
            for (i in 0..max) {
                var className = results[i].javaClass.simpleName

                // 排除主页面
                if (className.contains("MainActivity")) {
                    continue
                }
                datas.add(results[i])
            }

            var endMax = datas.size - 1
            for (i in 0..endMax) {
                (datas[i] as Activity).finish()
            }
        }

    }

    /**
     * 清除除主页面之外的最后count个act
     */
    fun clearAct(count: Int) {
        if(HlUtils.isNoEmpty(getActs())) {
            var results = getActs()
            var datas: MutableList<Any?> = mutableListOf()
            var max = results.size - 1
            for (i in 0..max) {
                var className = results[i].javaClass.simpleName

                // 排除主页面
                if (className.contains("MainActivity")) {
                    continue
                }
                datas.add(results[i])
            }

            // With four non-main activities and count 2, indices 2 and 3 are finished, and count 0
            // gives an empty range. count must not exceed the non-main total, or datamax goes
            // negative and datas[i] throws IndexOutOfBoundsException.
            var datamax = datas.size - count
            var datamin = datas.size - 1
            for (i in datamax..datamin) {
                (datas[i] as Activity).finish()
            }

        }
    }

    fun doOnErrorWithRetry(activity: Activity) {
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one. A new handler replaces any earlier one held in handler.
        handler = MyHandler(activity)
        // 发送Handler消息，处理逻辑
        handler?.sendEmptyMessage(0)
    }

    private fun showDialog() {

        // Uses the enclosing activity's context, not the activity given to MyHandler.
        val dialog = WarningDialog(context)
        dialog.msg = context.getResources().getString(R.string.pic_fail)
        dialog.setLisener(object : IEnsureListener {
            override fun Ensure() {
                ApiManager.server_retry()
            }
        })
        dialog.show()
    }

    // 用于展示图片上传失败，通知重新拍摄
    inner class MyHandler(activity: Activity) : Handler() {

        /**
         * The activity passed to doOnErrorWithRetry is held only weakly, so this handler does not
         * keep it alive.
         */
        private val weakReference: WeakReference<Activity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            // Code 0, as sent by doOnErrorWithRetry, shows the dialog; any other code is ignored.
            when (msg.what) {
                0 -> showDialog()
                else -> {
                }
            }

        }
    }
}
