/*
 * Builds the measurement entry screen, where the unlock state decides which mode tiles are usable,
 * and shows a paged comment list with pull-to-refresh and load-more. Clicks set the shared
 * targetType, startType and sessionInfo fields, then hand off to another activity. The companion
 * functions start a new measurement or resume a stored one. Each of them records the id in
 * MyApplication.measure_id before opening MeasurePrepareActivity, or opens MeasurePayActivity when
 * the user is not VIP. A new measurement sends a network request whose answer fills measure_id
 * later, while the prepare screen is opened straight after the request is sent.
 */
package com.lorvarex.mfoot.Ui.Main.Measure3

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View

import com.callback.CallbackData
import com.callback.OnChangeCallback
import com.frame.Util.HlUtils
import com.frame.Util.MyToast
import com.lorvarex.mfoot.Base.Api.MeasureService
import com.lorvarex.mfoot.Base.Bean.CommentBean
import com.lorvarex.mfoot.Base.Bean.CommentListBean
import com.lorvarex.mfoot.Base.Bean.MeasureStartBean
import com.lorvarex.mfoot.Base.Bean.UserInfo
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Common.MyApplication
import com.lorvarex.mfoot.Base.Core.DefaultNetworkObserver
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Util.LoginUtil
import com.lorvarex.mfoot.Tool.Util.UnlockUtil
import com.lorvarex.mfoot.Tool.View.recyclerview.BaseGlideAdapter
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureExclusive.MeasureExclusive_CommentAdapter
import com.lorvarex.mfoot.Ui.Main.Measure.MeasurePayResult.MeasurePrepareActivity
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureViewModle
import com.lorvarex.mfoot.Ui.Main.Measure3.Pay.MeasurePayActivity
import com.lorvarex.mfoot.Ui.Mine.Comment.CommentViewModle
import com.lorvarex.mfoot.Ui.Web.WebViewModle
import com.lorvarex.mfoot.sdk.api.ApiManager
import com.lorvarex.mfoot.sdk.data.MeasureTask
import com.network.NetworkFactory
import com.network.NetworkObservableTransformer
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_measure_entry.*

class MeasureEntryActivity : BaseActivity(), OnRefreshLoadMoreListener {
    // Assigned in initView and read in initData, so initView has to run before initData or the
    // lateinit access throws.
    lateinit var measureViewModle: MeasureViewModle
    var viewModle: WebViewModle? = null
    // Both unlock flags are read once, when the activity object is created, and nothing here
    // reassigns them, so initView always works from these captured values.
    var isUnlock = UnlockUtil.isUnlock()
    var isUnlock_exclusive = UnlockUtil.isUnlock_Exclusive()
    var adapter: MeasureExclusive_CommentAdapter? = null
    var commentViewModle: CommentViewModle? = null
    // One-based page of the comment list: refresh resets it to 1, load-more advances it before
    // loading, and a failed later page moves it back.
    var PAGE_INDEX = 1
    override fun initLayout(): Int {
        return R.layout.activity_measure_entry
    }

    override fun initView() {
        setTootbarLeft(R.string.measure_way)
        // In the locked state only container_unlock and button_unlock get click listeners, so the
        // covered tiles stay inert.
        if (!isUnlock) {
            // The same overlay drawable is set as the foreground of all three tiles to cover them.
            var drawable = ColorDrawable(-0x55555556)
            container_simple.foreground = drawable
            container_exclusive.foreground = drawable
            container_unlock_width.foreground = drawable
            container_unlock.visibility = View.VISIBLE
            container_free_test.visibility = View.INVISIBLE
            button_unlock.visibility = View.VISIBLE
            button_simple.visibility = View.INVISIBLE
            container_unlock.setOnClickListener(this)
            button_unlock.setOnClickListener(this)

        } else {
            // Exclusive measuring needs its own unlock on top of the general one; without it the
            // tile is covered and gets no listener.
            if (!isUnlock_exclusive) {
                var drawable = ColorDrawable(-0x55555556)
                container_exclusive.foreground = drawable
            } else {
                button_exclusive.visibility = View.VISIBLE
                button_exclusive.setOnClickListener(this)
                container_exclusive.setOnClickListener(this)
            }
            container_free_test.setOnClickListener(this)
            button_simple.setOnClickListener(this)
            container_simple.setOnClickListener(this)
            container_unlock_width.setOnClickListener(this)

            container_unlock.visibility = View.INVISIBLE
            container_free_test.visibility = View.VISIBLE
            button_unlock.visibility = View.GONE
            button_simple.visibility = View.VISIBLE
            // Once unlocked, the width tile swaps to the unlock icon and its free-trial title and
            // description.
            iv_free_width.setImageDrawable(context.getDrawable(R.mipmap.unlock))
            tv_free_width_title.text = "体验测量脚宽"
            tv_free_width_desc.text = "免费体验标准脚模的脚宽测量过程"
        }
        // The non-null assertion makes initView fail at once if the view model cannot be created,
        // whereas the comment view model below is allowed to be null.
        measureViewModle = getViewModel(MeasureViewModle::class.java)!!
        measureViewModle.context = context
        refresh.setOnRefreshLoadMoreListener(this)
        commentViewModle = getViewModel(CommentViewModle::class.java)
        if (null != commentViewModle) {
            commentViewModle!!.context = context
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            // Any of the three unlock entry points starts the foot-model introduction on the left
            // foot.
            R.id.button_unlock, R.id.container_free_test, R.id.container_unlock -> {
                targetType = MeasureTask.TargetType.foot_model
                startType = LEFT
                startAct(MeasureIntroduceUnlockActivity::class.java)
            }
            R.id.container_unlock_width -> {
                targetType = MeasureTask.TargetType.foot_model
                startType = LEFT
                // The width trial starts a session from this fixed image address before the
                // width-locating screen opens.
                ApiManager.startNewMeasure("http://www.demo-host.example:18081/mfoot-3.0/server0/china/2022/6/4/a18c548e1a39e8a6-session-1654337378179-right-src.jpg")
                startAct(MeasureLocateFootWidthUnlockActivity::class.java)
            }

            // startType is set here, but enterMeasure also sets it to LEFT, so the value is the
            // same either way.
            R.id.button_exclusive, R.id.container_exclusive -> {
                targetType = MeasureTask.TargetType.self
                startType = LEFT
                enterExclusiveMeasure(context)
            }
            // Unlike the other branches, startType is not set here because enterMeasure sets it.
            R.id.button_simple, R.id.container_simple -> {
                targetType = MeasureTask.TargetType.self
                enterSimpleMeasure(context)
            }


        }

    }

    private fun loadPost() {
        if (null != commentViewModle) {
            // Fetches the current PAGE_INDEX; if commentViewModle is null nothing is requested.
            val callback = commentViewModle!!.getCommentAll(PAGE_INDEX, isfree)
            callback?.callback = object : OnChangeCallback<CommentListBean> {
                override fun onChange(bean: CommentListBean?) {
                    // Both spinners are stopped on every answer, whichever gesture started the
                    // load.
                    refresh.finishLoadMore()
                    refresh.finishRefresh()
                    // Rolls back the increment from onLoadMore on a failed page. For example, a
                    // failed page 3 goes back to 2, so the next load-more asks for 3 again, while
                    // page 1 is never lowered.
                    if (bean == null && PAGE_INDEX > 1) PAGE_INDEX--

                    if (null != bean) {
                        // Load-more stays on only while pages remain: page 2 of 3 keeps it on,
                        // page 3 of 3 turns it off.
                        if (PAGE_INDEX < bean!!.total_page) {
                            refresh.setEnableLoadMore(true)
                        } else {
                            refresh.setEnableLoadMore(false)
                        }
                        if (null != commentViewModle) {
                            // Requires adapter, which initData creates; updateListData gets the
                            // page number so it can handle the first page differently from later
                            // ones.
                            commentViewModle!!.updateListData(
                                adapter!! as BaseGlideAdapter<CommentBean>,
                                bean!!,
                                PAGE_INDEX
                            )
                        }
                    }
                    // The total is formatted even when the answer is null, in which case null is
                    // passed to the format string.
                    tv_comment_total.text = String.format(
                        context.getString(R.string.total_common),
                        if (bean == null) null else bean.total
                    )
                }
            }
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is advanced before loading; loadPost undoes this if the answer is null.
        PAGE_INDEX++
        loadPost()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        PAGE_INDEX = 1
        loadPost()
    }

    override fun initData() {
        // Stores the level from the answer; info is asserted non-null.
        measureViewModle.checkLevel().callback = object : OnChangeCallback<UserInfo?> {
            override fun onChange(info: UserInfo?) {
                LoginUtil.saveLevel(context, info!!.level)
            }
        }
        // Clears any earlier measurement id so this screen starts without one.
        MyApplication.getApplication().measure_id = ""
        adapter = MeasureExclusive_CommentAdapter()
        // The adapter is attached before the first loadPost, because the answer callback casts and
        // fills it.
        rv.setAdapter(adapter)
        loadPost()
    }

    companion object {
        fun enterExclusiveMeasure(context: Context) {
            enterMeasure(context, MeasureType.exclusive)
        }

        fun enterSimpleMeasure(context: Context) {
            enterMeasure(context, MeasureType.simple)
        }

        /**
         * 进入已经测量退出的专业测量
         */
        fun enterExistExclusiveMeasure(
            context: Context,
            measureId: String,
            startType: String
        ) {
            enterExistMeasure(
                context, measureId, startType,
                MeasureType.exclusive, false
            )
        }

        /**
         * 进入已经测量退出的简单测量
         */
        fun enterExistSimpleMeasure(
            context: Context,
            measureId: String,
            startType: String
        ) {
            enterExistMeasure(
                context, measureId, startType,
                MeasureType.simple, false
            )
        }

        fun enterExistMeasure(
            context: Context,
            measureId: String,
            startType: String,
            measureType: MeasureType,
            isPaid: Boolean
        ) {
            // Resuming with no hint supplies a fixed default description hint.
            enterExistMeasure(
                context, measureId, startType, measureType, isPaid,
                "我的双脚"
            )
        }

        fun enterExistMeasure(
            context: Context,
            measureId: String,
            _startType: String,
            measureType: MeasureType,
            isPaid: Boolean,
            measureDescHint: String
        ) {
            // Resuming always targets the user's own feet and keeps the given start side, unlike
            // new measurements, which always start with LEFT.
            targetType =MeasureTask.TargetType.self
            sessionInfo!!.measureType = measureType
            startType = _startType
            sessionInfo!!.measureDescHint = measureDescHint
            startExistMeasure(context, measureId)
        }

        private fun startExistMeasure(context: Context, measureId: String) {
            // Stores the existing id so MeasurePrepareActivity picks up that measurement instead
            // of a new one.
            MyApplication.getApplication().measure_id = measureId
            val intent = Intent()
            intent.setClass(context, MeasurePrepareActivity::class.java)
            context.startActivity(intent)
        }

        fun enterMeasure(context: Context, measureType: MeasureType) {
            // Clears the id first, because startMeasusre2 sends the current measure_id with its
            // request.
            MyApplication.getApplication().measure_id = ""
            targetType = MeasureTask.TargetType.self
            sessionInfo!!.measureType = measureType
            startType = LEFT
            sessionInfo!!.measureDescHint = ""
            // VIP users start at once; everyone else is sent to the pay screen with FLAG_1 set to
            // 1 in the bundle stored under BUNDLE.
            if (LoginUtil.isVip(context)) {
                startMeasure(context, com.lorvarex.mfoot.Base.Common.BaseActivity.convertMeasureLogType(measureType))
            } else {
                val bundle = Bundle()
                bundle.putInt(Constant.FLAG_1, 1)
                val intent = Intent()
                intent.setClass(context, MeasurePayActivity::class.java)
                intent.putExtra(com.frame.Common.BaseActivity.BUNDLE, bundle)
                context.startActivity(intent)
            }
        }

        /**
         * Sets up the same state as enterMeasure for a simple measurement, but skips the VIP check
         * and sends an order type of -2 instead of -1.
         */
        fun startSimpleMeasure(context: Context) {
            MyApplication.getApplication().measure_id = ""
            targetType = MeasureTask.TargetType.self
            sessionInfo!!.measureType = MeasureType.simple
            startType = LEFT
            sessionInfo!!.measureDescHint = ""
            startMeasure(
                context,
                com.lorvarex.mfoot.Base.Common.BaseActivity.convertMeasureLogType(sessionInfo!!.measureType),
                -2
            )
        }

        private fun startMeasure(context: Context, type: Int) {
            // Orders started this way use -1 as the order type.
            startMeasure(context, type, -1)
        }

        private fun startMeasure(context: Context, type: Int, orderType: Int) {
            // The callback only stores measure_id when the answer has one, and shows a toast
            // asking the user to retry otherwise.
            startMeasusre2(context, type, orderType).setCallback(object :
                OnChangeCallback<MeasureStartBean?> {
                override fun onChange(bean: MeasureStartBean?) {
                    if (HlUtils.isNoEmpty(bean?.measure_id)) {
                        MyApplication.getApplication().measure_id = bean?.measure_id

                    } else {
                        MyToast.show("报告id获取失败,请重新获取")
                    }
                }
            })
            // Runs right after the request is sent, without waiting for its answer, so the prepare
            // screen may start before measure_id is filled in.
            val intent = Intent()
            intent.setClass(context, MeasurePrepareActivity::class.java)
            context.startActivity(intent)
        }

        fun startMeasusre2(context: Context, type: Int): CallbackData<MeasureStartBean?> {
            return startMeasusre2(context, type, -1)
        }

        /**
         * Returns at once with an empty CallbackData, so callers can attach their callback to it
         * after this returns and before the answer arrives.
         */
        fun startMeasusre2(
            context: Context,
            type: Int,
            orderType: Int
        ): CallbackData<MeasureStartBean?> {
            val data =
                CallbackData<MeasureStartBean?>()
            // The request carries the type, the order type and whatever measure_id is current at
            // call time.
            NetworkFactory.createService(MeasureService::class.java).startMeasure2(
                type,
                orderType,
                MyApplication.getApplication().measure_id
            ).compose(NetworkObservableTransformer())
                .subscribe(object :
                    DefaultNetworkObserver<MeasureStartBean?>(false, context) {


                    // The answer is written into data.data, which is how it reaches the caller's
                    // callback.
                    override fun onResponse(response: MeasureStartBean?) {
                        if (null != data) {
                            data.data = response
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }

                    // The Disposable is not kept, so nothing here cancels the request once it has
                    // been sent.
                    override fun onSubscribe(d: Disposable) {}
                })
            // Returned before the request completes; its data stays unset until onResponse runs.
            return data
        }
    }
}
