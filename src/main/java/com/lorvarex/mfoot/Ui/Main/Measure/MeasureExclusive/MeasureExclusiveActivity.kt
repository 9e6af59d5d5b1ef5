/*
 * Shows the measurement purchase screen in one of two modes, chosen by the shared
 * BaseActivity.isfree flag: a self-measurement mode and an exclusive-plan mode. initView wires
 * listeners and view models, and initData then requests the price. The price callback fills the
 * price views, installs the pay button handler, and jumps straight to MeasureUserInfoActivity when
 * the measure log already holds an entry of the matching type. Both modes also show a paged
 * comment list that is driven by pull-to-refresh and load-more through loadPost, with PAGE_INDEX
 * as the shared cursor.
 */
package com.lorvarex.mfoot.Ui.Main.Measure.MeasureExclusive

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.frame.Util.HlUtils
import com.frame.Util.MyToast
import com.frame.View.MyRecycleView
import com.lorvarex.mfoot.Base.Bean.BaseListRsp
import com.lorvarex.mfoot.Base.Bean.MeasureExclusiveBean
import com.lorvarex.mfoot.Base.Bean.UserInfo
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Common.MyApplication
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.Tool.Util.UnlockUtil
import com.lorvarex.mfoot.Tool.View.MeasureExclusivebottomView
import com.lorvarex.mfoot.Tool.View.MeasurePriceStaticView
import com.lorvarex.mfoot.Tool.View.recyclerview.BaseGlideAdapter
import com.lorvarex.mfoot.Ui.Main.Measure.MeasurePay.MeasurePayActivity
import com.lorvarex.mfoot.Ui.Main.Measure.MeasurePayResult.MeasurePrepareActivity
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureUserInfo.MeasureUserInfoActivity
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureViewModle
import com.lorvarex.mfoot.Ui.Mine.Comment.CommentViewModle
import com.lorvarex.mfoot.sdk.data.MeasureTask
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class MeasureExclusiveActivity : BaseActivity(), OnRefreshLoadMoreListener {
    override fun onViewClick(v: View) {
        // Only the measure-now button is handled here; the button is gated on UnlockUtil, so a
        // locked user gets a toast and stays on this screen.
        if (v.getId() == R.id.tv_measurenow) {
            if (!UnlockUtil.isUnlock()) {
                Toast.makeText(context, "请先完成测量挑战！", Toast.LENGTH_LONG).show()
                return
            }
            startAct(MeasurePrepareActivity::class.java)
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is advanced before the request and is rolled back if the request fails.
        PAGE_INDEX++
        loadPost()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // A refresh always restarts from the first page. The adapter is then updated with
        // PAGE_INDEX 1 by loadPost.
        PAGE_INDEX = 1
        loadPost()
    }

    override fun initView() {
        // Sets a shared static target type, which other screens reading BaseActivity.targetType
        // will see after this screen opens.
        BaseActivity.targetType = MeasureTask.TargetType.self
        findViewById<TextView>(R.id.tv_measurenow).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(this)
        // The view models must be created here, because initData and loadPost dereference them.
        // measureViewModle is lateinit and would throw if used before this line.
        measureViewModle = getViewModel(MeasureViewModle::class.java)
        measureViewModle.context = context
        commentViewModle = getViewModel(CommentViewModle::class.java)
        commentViewModle?.context = context
    }

    override fun initData() {

        // The mode flag is static state set outside this screen. It selects the title, the visible
        // bottom controls and which price callback runs.
        if (BaseActivity.isfree){//免费测量
            setTootbarLeft(R.string.measure_free)
            measureViewModle.getMeasurePrice().setCallback {
                doOnCallback_getMeasurePrice_free(it)
            }
        }else {//专属方案
            setTootbarLeft(R.string.measure_exclusive)
            // In exclusive mode, measuring goes only through the bottom bar's ensure handler, so
            // the standalone button is hidden.
            findViewById<TextView>(R.id.tv_measurenow).visibility = View.GONE
            findViewById<MeasureExclusivebottomView>(R.id.meview).visibility = View.VISIBLE
            measureViewModle.getMeasurePrice().setCallback {
                doOnCallback_getMeasurePrice_exlusive(it)
            }
        }
        //底部评价
        adapter = MeasureExclusive_CommentAdapter()
        findViewById<MyRecycleView>(R.id.rv).setAdapter(adapter)
        // Loads the first comment page; PAGE_INDEX is still 1 here.
        loadPost()
    }

    private fun doOnCallback_getMeasurePrice_exlusive(it: MeasureExclusiveBean) {
        //是否有未处理的测量
        val measure_id = getExistUnmeasureItemForExclusiveId(it.measure_log)

        // The price views and the pay handler are installed before any redirect, so they are ready
        // if the user comes back.
        updatePrice(it)
        if (measure_id.isNotEmpty()) {
            MyApplication.getApplication().measure_id = measure_id
            startAct(MeasureUserInfoActivity::class.java)
        }
    }

    private fun doOnCallback_getMeasurePrice_free(it: MeasureExclusiveBean) {
        // A self price of exactly "0" is treated as free. A value such as "0.00" would fail this
        // comparison and take the paid branch.
        if (it.self_price.equals("0")) {//免费
            // INVISIBLE keeps the button's layout space. updateSelfPriceZero shows it again once
            // its start-measure request answers.
            findViewById<TextView>(R.id.tv_measurenow).visibility = View.INVISIBLE
            findViewById<MeasureExclusivebottomView>(R.id.meview).visibility = View.GONE
            updateSelfPriceZero(it)
        } else {
            // Sets a shared static flag that marks this self-measurement as paid.
            BaseActivity.isPay = true
            val measure_id = getExistUnmeasureItemForFreeId(it.measure_log)
            findViewById<TextView>(R.id.tv_measurenow).visibility = View.GONE
            findViewById<MeasureExclusivebottomView>(R.id.meview).visibility = View.VISIBLE

            updateSelfPrice(it)
            if (measure_id.isNotEmpty()) {
                MyApplication.getApplication().measure_id = measure_id
                startAct(MeasureUserInfoActivity::class.java)
            }
        }
    }

    private fun getExistUnmeasureItemForFreeId(measure_log: List<UserInfo.MeasureLog>?): String {
        // Returns the id of the first log entry whose type is "0", or "" when the list is null or
        // has no such entry. For example, with types ["1","0","0"] it returns the id of the second
        // entry.
        var mid = ""
        if (measure_log != null) {
            for (item in measure_log!!) {
                if (item.type.equals("0")) {
                    mid = item.id
                    break
                }
            }

        }
        return mid
    }

    private fun getExistUnmeasureItemForExclusiveId(measure_log: List<UserInfo.MeasureLog>?): String {
        // Same scan as the free variant, but it matches type "1". With types ["0","1"] it yields
        // the second entry's id.
        var mid = ""
        if (measure_log != null) {
            for (item in measure_log!!) {
                if (item.type.equals("1")) {
                    mid = item.id
                    break
                }
            }

        }
        return mid
    }

    private fun updateSelfPriceZero(it: MeasureExclusiveBean) {
        bean = it
        //更新价格区域
        findViewById<MeasurePriceStaticView>(R.id.mview_price).setPrice(BaseActivity.isfree, it.self_price, it.self_discount)
        //更新底部价格区域
        findViewById<MeasureExclusivebottomView>(R.id.meview).setPriceTotal(it.self_price)
        // A free measurement is started at once with type 0. The returned measure_id is stored
        // globally for later screens.
        measureViewModle.startMeasusre(0).setCallback {
            if (HlUtils.isNoEmpty(it?.measure_id)) {
                MyApplication.getApplication().measure_id = it?.measure_id
            } else {
                MyToast.show("报告id获取失败,请重新获取")
            }
            // The button is shown again whether or not an id came back.
            findViewById<TextView>(R.id.tv_measurenow).visibility = View.VISIBLE
        }

    }

    private fun updateSelfPrice(it: MeasureExclusiveBean) {
        bean = it
        //更新价格区域
        findViewById<MeasurePriceStaticView>(R.id.mview_price).setPrice(BaseActivity.isfree, it.self_price, it.self_discount)
        //更新底部价格区域
        findViewById<MeasureExclusivebottomView>(R.id.meview).setPriceTotal(it.self_price)
        //点击底部按钮发起测量并跳转支付
        findViewById<MeasureExclusivebottomView>(R.id.meview).setListeners(object : MeasureExclusivebottomView.ClickListener {
            override fun ensure() {
                // The start-measure request goes out before the unlock check. The check only
                // decides whether to continue to payment.
                measureViewModle.startMeasusre(0).setCallback {
                    if (!UnlockUtil.isUnlock()) {
                        Toast.makeText(context, R.string.unlock_first, Toast.LENGTH_LONG).show()
                        return@setCallback
                    }
                    // Navigation happens only when an order number came back. A missing measure_id
                    // shows a toast but still proceeds to payment.
                    if (it != null && it.payment_info != null && HlUtils.isNoEmpty(it.payment_info.order_sn)) {
                        val mBundle: Bundle = Bundle()
                        // For self-measurement, both the amount to pay and the original price are
                        // the self price.
                        mBundle.putString(Constant.FLAG_1, bean!!.self_price)
                        mBundle.putString(Constant.FLAG_3, bean!!.self_price)
                        mBundle.putString(Constant.FLAG_2, it?.payment_info?.order_sn)
                        if (HlUtils.isNoEmpty(it?.measure_id)) {
                            MyApplication.getApplication().measure_id = it?.measure_id
                        } else {
                            MyToast.show("报告id获取失败,请重新获取")
                        }
                        startAct(MeasurePayActivity::class.java, mBundle)
                    }
                }
            }
        })
    }

    /**
     * Holds the last price response. It is assigned before each ensure handler is registered, so
     * the non-null assertions in those handlers hold when clicked.
     */
    var bean: MeasureExclusiveBean? = null
    private fun updatePrice(it: MeasureExclusiveBean) {
        bean = it
        //更新价格区域
        findViewById<MeasurePriceStaticView>(R.id.mview_price).setPrice(BaseActivity.isfree, it.price, it.discount)
        //更新底部价格区域
        findViewById<MeasureExclusivebottomView>(R.id.meview).setPriceTotal(if (HlUtils.isNoEmpty(it.discount_price)) it.discount_price else it.price)
        findViewById<MeasureExclusivebottomView>(R.id.meview).setDiscount(it.discount,it.price,it.discount_price)
        //点击底部按钮发起测量并跳转支付
        findViewById<MeasureExclusivebottomView>(R.id.meview).setListeners(object : MeasureExclusivebottomView.ClickListener {
            override fun ensure() {
                // The exclusive plan starts the measurement with type 1, in contrast to type 0 for
                // self-measurement.
                measureViewModle.startMeasusre(1).setCallback {
                    if (!UnlockUtil.isUnlock()) {
                        Toast.makeText(context, R.string.unlock_first, Toast.LENGTH_LONG).show()
                        return@setCallback
                    }
                    if (it != null && it.payment_info != null && HlUtils.isNoEmpty(it.payment_info.order_sn)) {
                        val mBundle: Bundle = Bundle()
                        // FLAG_1 carries the amount due, using the discounted price when present.
                        // In the example above this is "149" with FLAG_3 "199", and FLAG_3 falls
                        // back to "0.0" when price is empty.
                        mBundle.putString(Constant.FLAG_1, if (HlUtils.isNoEmpty(bean!!.discount_price)) bean!!.discount_price else bean?.price)
                        val price = if (HlUtils.isNoEmpty(bean!!.price)) bean!!.price else "0.0"
                        mBundle.putString(Constant.FLAG_3, price)
                        mBundle.putString(Constant.FLAG_2, it?.payment_info?.order_sn)
                        if (HlUtils.isNoEmpty(it?.measure_id)) {
                            MyApplication.getApplication().measure_id = it?.measure_id
                        } else {
                            MyToast.show("报告id获取失败,请重新获取")
                        }
                        startAct(MeasurePayActivity::class.java, mBundle)
                    }
                }
            }
        })
    }

    var adapter: MeasureExclusive_CommentAdapter? = null
    var datas: List<MeasureExclusiveBean.MeasureExclusiveCommenBean> = mutableListOf()
    /**
     * Current comment page, starting at 1. It is changed by onRefresh, onLoadMore and the failure
     * rollback in loadPost.
     */
    var PAGE_INDEX = 1
    lateinit var measureViewModle: MeasureViewModle
    var commentViewModle: CommentViewModle? = null

    override fun initLayout(): Int {
        return R.layout.activity_measureexclusive
    }

    private fun loadPost() {
        // Nothing loads if the comment view model was not created.
        commentViewModle?.let {
            it.getCommentAll(PAGE_INDEX, BaseActivity.isfree)?.setCallback {
                // Both the load-more and refresh indicators are closed, since either kind of
                // request may have led here.
                findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                if (it != null) {
                    // Load-more stays enabled only while pages remain. On page 2 of 3 it is
                    // enabled; on page 3 of 3 it is disabled.
                    if (PAGE_INDEX < it.total_page) {
                        findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(true)
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
                    }
                    commentViewModle?.updateListData(adapter as BaseGlideAdapter<MeasureExclusiveBean.MeasureExclusiveCommenBean>, it as BaseListRsp<MeasureExclusiveBean.MeasureExclusiveCommenBean>, PAGE_INDEX)
                } else if (PAGE_INDEX > 1) {
                    PAGE_INDEX--
                }
                // This runs on success and failure alike. On failure the total argument is null.
                findViewById<TextView>(R.id.tv_total).setText(String.format(context.getString(R.string.total_common), it?.total))
            }
        }
    }

}
