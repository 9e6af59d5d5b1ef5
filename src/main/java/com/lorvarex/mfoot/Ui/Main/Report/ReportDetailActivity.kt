/*
 * Shows one measurement report and switches among five report panels (loading, failed, free,
 * exclusive, free-loading) according to the report state the server returns. initView sets up the
 * view models, the loading panel's buttons and a local broadcast receiver. Every onResume then
 * fetches the report, using the launch extra FLAG_1 to choose the request, and the callback passes
 * the bean to updateUI. updateUI fills a panel and shows it through initView(index), which hides
 * all five panels before showing one. The free and exclusive panels share the report as a WeChat
 * web page message, and measure_id is written back to the application on each resume.
 */
package com.lorvarex.mfoot.Ui.Main.Report

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.callback.OnChangeCallback
import com.frame.Util.MyToast
import com.lorvarex.mfoot.Base.Bean.ReportBean
import com.lorvarex.mfoot.Base.Bean.WebBean
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Common.MyApplication
import com.lorvarex.mfoot.Base.Cosntant.Config
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.View.ReportExclusiveView
import com.lorvarex.mfoot.Tool.View.ReportFailedView
import com.lorvarex.mfoot.Tool.View.ReportFreeLoadingView
import com.lorvarex.mfoot.Tool.View.ReportFreeView
import com.lorvarex.mfoot.Tool.View.ReportLoadingView
import com.lorvarex.mfoot.Ui.Main.FootList.FootListActivity
import com.lorvarex.mfoot.Ui.Main.Report.FootFit.FootFitViewModle
import com.lorvarex.mfoot.Ui.MainActivity
import com.lorvarex.mfoot.Ui.Mine.Report.ReportViewModle
import com.lorvarex.mfoot.Ui.Web.WebType
import com.lorvarex.mfoot.Ui.Web.WebViewModle
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class ReportDetailActivity : BaseActivity() {


    /**
     * Obtained in initView, which also gives it the activity's context.
     */
    var footFitViewModle : FootFitViewModle? = null

    override fun onCreate() {
        super.onCreate()
    }

    override fun initLayout(): Int {
        return R.layout.activity_reportdetail
    }

    override fun onViewClick(v: View) {
    }

    /**
     * Set from isfree in initView and copied back on every onResume, so a change to isfree made
     * while this screen was hidden is undone when it returns.
     */
    var isfree_save = false
    override fun initView() {
        isfree_save = isfree
        setTootbarLeft(R.string.measure_report)
        hideTitleView()
        // Read once at setup. onResume writes it back because the failed branch of updateUI puts
        // bean.id into the application field.
        measure_id = MyApplication.getApplication().measure_id
        viewModle = getViewModel(ReportViewModle::class.java)
        viewModle.context = context

        webviewModle = getViewModel(WebViewModle::class.java)
        webviewModle.context = this

        footFitViewModle = getViewModel(FootFitViewModle::class.java)
        footFitViewModle?.context = context

        // Index 0 matches no branch, so every panel starts hidden. When FLAG_2 is set, the
        // free-loading panel then shows until a response arrives.
        initView(0)

        if(intent.getBooleanExtra(Constant.FLAG_2,false)){
            initView(5)
        }

        // Going to the main page starts MainActivity and then clears the other activities. The
        // check list is simply pushed on top.
        findViewById<ReportLoadingView>(R.id.rloadingview)?.setLinstener(object : ReportLoadingView.clickListener{
            override fun goMainPage() {
                startAct(MainActivity::class.java)
                clearAllAct()
            }

            override fun goCheckList() {
                startAct(FootListActivity::class.java)
            }

        })
        // Listens for two actions through the app-local broadcast manager. The receiver is
        // unregistered in onDestroy.
        localBroadcastManager = LocalBroadcastManager.getInstance(context!!)
        sharefilter =IntentFilter("ACTION_WEI_XIN_LOGIN")
        mbroadcastReceiver = WeiXinShareBroadcastReceiver()
        sharefilter?.addAction("android.intent.action.DOWNLOAD_COMPLETED")
        localBroadcastManager?.registerReceiver(mbroadcastReceiver!!, sharefilter!!
        )
    }
    var mbroadcastReceiver: BroadcastReceiver? = null
    var localBroadcastManager: LocalBroadcastManager? = null
    var sharefilter: IntentFilter? = null

    /**
     * A nested class, not an inner class, so it holds no reference to this activity. It only reads
     * the extra from the intent.
     */
    class WeiXinShareBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            intent.getStringExtra("KEY_WEI_XIN_LOGIN")
        }

    }


    lateinit var viewModle : ReportViewModle

    lateinit var webviewModle : WebViewModle

    /**
     * Reloads each time the screen becomes visible, so the report refreshes after the user returns
     * from another screen. If FLAG_1 is true it calls getReport; otherwise, or if the extra is
     * absent, it calls getReportOne.
     */
    override fun onResume() {
        super.onResume()

        MyApplication.getApplication().measure_id = measure_id
        isfree  = isfree_save
        if(intent.getBooleanExtra(Constant.FLAG_1,false)){
            loadRequest()
        }else{
            loadReportOne()
        }

    }

    /**
     * A null bean is ignored, so whichever panel was showing stays visible.
     */
    private fun loadReportOne(){
        viewModle.getReportOne(measure_id)?.setCallback(object : OnChangeCallback<ReportBean>{
            override fun onChange(bean: ReportBean?) {
                bean?.let {
                    updateUI(bean)
                }
            }

        })
    }



    /**
     * The index chooses which example page to fetch, and its content goes into the failed panel's
     * web view.
     */
    private fun loadPost(index : Int){
        webviewModle.examples(index)?.setCallback(object : OnChangeCallback<WebBean>{
            override fun onChange(beans: WebBean) {
                startType = LEFT
                findViewById<ReportFailedView>(R.id.rfailedview).setWebview(beans.content )
            }

        })

    }

    var width :Int = 0

    var type =""
    /**
     * 测量id
     */
    var measure_id = ""



    /**
     * Also called after the exclusive panel's show() succeeds, so that path always uses getReport
     * whatever FLAG_1 says.
     */
    internal fun loadRequest() {
        viewModle.getReport(measure_id)?.setCallback(object : OnChangeCallback<ReportBean>{
            override fun onChange(bean: ReportBean?) {
                bean?.let {
                    updateUI(bean)
                }
            }
        })
    }

    companion object {
        /**
         * isself becomes FLAG_1 (chooses the request), isloading becomes FLAG_2 (shows the
         * free-loading panel at start), and isAllowMark becomes FLAG_3 (shows the rephoto button).
         * A null value is read back as false.
         */
        fun start(context: Context, isself : Boolean? ,isloading : Boolean? ,isAllowMark:Boolean = false) {
            val intent = Intent(context, ReportDetailActivity::class.java)
            intent.putExtra(Constant.FLAG_1, isself)
            intent.putExtra(Constant.FLAG_2, isloading)
            intent.putExtra(Constant.FLAG_3,isAllowMark)
            context.startActivity(intent)
        }
    }

    /**
     * Index mapping: 1 loading, 2 failed, 3 free, 4 exclusive, 5 free-loading. Any other value
     * leaves all panels hidden.
     */
    fun initView(index : Int){
        findViewById<ReportLoadingView>(R.id.rloadingview).visibility = View.GONE
        findViewById<ReportFailedView>(R.id.rfailedview).visibility = View.GONE
        findViewById<ReportFreeView>(R.id.rfreeview).visibility = View.GONE
        findViewById<ReportExclusiveView>(R.id.rexclusiveview).visibility = View.GONE
        findViewById<ReportFreeLoadingView>(R.id.free_loadingview).visibility = View.GONE

        when(index){
            1 ->{
                findViewById<ReportLoadingView>(R.id.rloadingview).visibility = View.VISIBLE
            }

            2 ->{
                findViewById<ReportFailedView>(R.id.rfailedview).visibility = View.VISIBLE
            }
            3 ->{
                findViewById<ReportFreeView>(R.id.rfreeview).visibility = View.VISIBLE
            }
            4 ->{
                findViewById<ReportExclusiveView>(R.id.rexclusiveview).visibility = View.VISIBLE
            }
            5 ->{
                findViewById<ReportFreeLoadingView>(R.id.free_loadingview).visibility = View.VISIBLE
            }

        }
        // Checked on every panel switch, so the rephoto button on the free panel is re-enabled
        // each time initView runs while FLAG_3 is set.
        if(intent.getBooleanExtra(Constant.FLAG_3,false)){
            findViewById<ReportFreeView>(R.id.rfreeview).showRephotoButton(true)

        }
    }

    /**
     * Examples: status "2" with type "0" goes to the free panel (3); status "2" with type "1" goes
     * to the exclusive panel (4); status "4" goes to the failed panel (2); any other status, such
     * as "1", goes to the loading panel (1).
     */
    private fun updateUI(bean: ReportBean){
        when(bean.report_status){
            "2" ->{
                if(bean.type =="0"){//免费报告
                    findViewById<ReportFreeView>(R.id.rfreeview).setBean(bean)
                    findViewById<ReportFreeView>(R.id.rfreeview).setShareListener(object : ReportFreeView.ShareListener{
                        override fun share() {
                            wxShare(bean)
                        }

                    })
                    initView(3)
                }else{
                    findViewById<ReportExclusiveView>(R.id.rexclusiveview).setBean(bean)
                    findViewById<ReportExclusiveView>(R.id.rexclusiveview).setShareListener(object : ReportExclusiveView.ShareListener{
                        override fun share() {
                            // When show is "0", sharing stops with a toast and no share request is
                            // sent.
                            if(bean.show == "0") {
                                MyToast.show(context.getString(R.string.report_share))
                                return
                            }
                            wxShare(bean)
                        }

                        // Asks the server through isShow. Only a true result triggers a reload,
                        // which then updates the panel through updateUI.
                        override fun show() {
                            viewModle.isShow(measure_id).setCallback(object : OnChangeCallback<Boolean>{
                                override fun onChange(b: Boolean) {
                                    if(b){
                                        loadRequest()
                                    }
                                }
                            })

                        }

                    })
                    initView(4)

                }
            }
            "4" -> {
                // 测量失败：显示失败页并加载示例说明
                initView(2)
                // Overwrites the application-wide id with this bean's id. onResume restores the
                // activity's own measure_id.
                MyApplication.getApplication().measure_id = bean.id
                findViewById<ReportFailedView>(R.id.rfailedview).setContent(bean)
                loadPost(WebType.Example_Front_Part)
            }
            else -> {
                initView(1)
            }
        }
    }

    override fun initData() {
    }

    /**
     * shareReport is called before the message is built, so it runs whether or not WeChat accepts
     * the request.
     */
    internal fun wxShare(bean: ReportBean) {
        viewModle.shareReport(measure_id)
        val webpage = WXWebpageObject()
        // The shared link is the fixed page address with the report's bean.id appended.
        webpage.webpageUrl = "http://reports.example:39831//index/h5/share/?id=" + bean.id
        val msg = WXMediaMessage(webpage)
        msg.title = this.context.resources.getString(R.string.measure_report)
        msg.description = "这是我在量脚码的测量报告,快来看看吧"
        msg.setThumbImage(BitmapFactory.decodeResource(this.context.resources, R.mipmap.ico_loginlogo))
        val req = SendMessageToWX.Req()
        // The current time in milliseconds serves as the transaction string that identifies this
        // request.
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        // Sends to a chat session rather than the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession
        // A new API object is created on each share with the configured app id, and sendReq hands
        // the request to WeChat.
        val api = WXAPIFactory.createWXAPI(this, Config.WEI_XIN_APP_ID)
        api.sendReq(req)
    }



    override fun onDestroy() {
        super.onDestroy()
        // Removes the receiver registered in initView. let skips the call if the receiver was
        // never created.
        mbroadcastReceiver?.let { localBroadcastManager?.unregisterReceiver(it) }
        imgurl = ""
    }
}
