/*
 * Shows the screen reached after payment or before measuring, with a title and success icons that
 * depend on isfree, isPay and targetType. The confirm button then moves on to the measuring flow.
 * The DragginView callbacks open the customer-service screen or the about screen.
 */
package com.lorvarex.mfoot.Ui.Main.Measure.MeasurePayResult

import android.view.View

import com.frame.Util.MyToast
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Common.MyApplication
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.View.DragginView
import com.lorvarex.mfoot.Ui.Main.Customer.CustomerActivity
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureStartActivity
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureStartSplash.MeasureStartSplashActivity
import com.lorvarex.mfoot.Ui.Mine.AboutActivity
import com.lorvarex.mfoot.Ui.Web.WebType
import com.lorvarex.mfoot.Ui.Web.WebViewModle
import com.lorvarex.mfoot.sdk.data.MeasureTask
import kotlinx.android.synthetic.main.activity_measureprepare.*

//准备工作Activity
class MeasurePrepareActivity : BaseActivity(), DragginView.ClickListener {

    override fun initLayout(): Int {
        return R.layout.activity_measureprepare
    }

    override fun initView() {
        // The view model gets this activity as its context right after it is created.
        viewModle = getViewModel(WebViewModle::class.java)
        viewModle?.context = this
        // Only a free, unpaid case gets the preparation title and hidden success icons. Every
        // other case shows the paid title.
        if(isfree){
            if (isPay){//已交钱
                setTootbarLeft(R.string.pay_success)
                loadPost(WebType.Example_PaySuccess)
            }else{
                setTootbarLeft(R.string.preparwork)
                iv_paysuccess.visibility=View.GONE
                tv_paysuccess.visibility=View.GONE
                loadPost(WebType.Example_MakeSuccess)
            }
        }else{
            setTootbarLeft(R.string.pay_success)
            loadPost(WebType.Example_PaySuccess)
        }

        // Runs after the branch above, so for foot_model it always overrides the title and hides
        // the success icons.
        if (targetType== MeasureTask.TargetType.foot_model){
            setTootbarLeft(R.string.preparwork)
            iv_paysuccess.visibility=View.GONE
            tv_paysuccess.visibility=View.GONE
        }
        drag.listener = this
        tv_ensure.setOnClickListener(this)
    }

    /**要加载的Html文件位置*/
    private fun loadPost(index: Int) {

    }

    var viewModle: WebViewModle? =null

    override fun initData() {
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onViewClick(v: View) {
        when(v.id){
            R.id.tv_ensure->{//确定
                // foot_model skips the measure_id check and goes straight to the splash.
                if (targetType== MeasureTask.TargetType.foot_model){
                    startAct(MeasureStartSplashActivity::class.java)
                }else{
                    var measure_id:String= MyApplication.getApplication().measure_id
                    // An empty measure_id blocks the start and shows a retry toast instead.
                    if (measure_id.length==0){
                        MyToast.show("服务端还没准备好，请稍后重试")
                    }else{
                        startAct(MeasureStartActivity::class.java)
                    }
                }

            }
        }

    }

    // DragginView.ClickListener callbacks, active because drag.listener was set in initView.
    override fun CustomerClick() {
        startAct(CustomerActivity::class.java)
    }

    override fun ProblemClick() {
        startAct(AboutActivity::class.java)
    }


}
