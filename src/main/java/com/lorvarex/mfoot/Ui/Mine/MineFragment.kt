/*
 * Drives the user's profile screen, showing avatar, name, balance, invite count, VIP badge and
 * measurement history. The first load, a pull-to-refresh and a successful return from profile
 * editing all go through loadPost. loadPost asks MineViewModle for the user, and its callback
 * stores the result in info, saves it through LoginUtil and redraws the views in UpdateUserInfo.
 * Taps on icons and labels are routed in onClick to other activities, and the withdraw screen
 * receives the money value kept in info.
 */
package com.lorvarex.mfoot.Ui.Mine

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.callback.OnChangeCallback
import com.frame.Util.DpUitl
import com.frame.Util.HlUtils
import com.frame.View.MyListview
import com.frame.View.RoundImageView
import com.lorvarex.mfoot.Base.Bean.UserInfo
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Common.BaseFragment
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Interface.OnItemClickListener
import com.lorvarex.mfoot.Tool.Util.Comutil
import com.lorvarex.mfoot.Tool.Util.LoginUtil
import com.lorvarex.mfoot.Ui.Main.FootList.FootListActivity
import com.lorvarex.mfoot.Ui.Main.Measure3.MeasureEntryActivity
import com.lorvarex.mfoot.Ui.Mine.Comment.CommentListActivity
import com.lorvarex.mfoot.Ui.Mine.Customer.CustomerDetailActivity
import com.lorvarex.mfoot.Ui.Mine.Invite.InviteActivity
import com.lorvarex.mfoot.Ui.Mine.MyOrder.MyOrderActivity
import com.lorvarex.mfoot.Ui.Mine.Problem.NormalProblemActivity
import com.lorvarex.mfoot.Ui.Mine.Report.ReportActivity
import com.lorvarex.mfoot.Ui.Mine.Reward.RewardActivity
import com.lorvarex.mfoot.Ui.Mine.Size.SizeActivity
import com.lorvarex.mfoot.Ui.Mine.UserData.UserDataActivity
import com.lorvarex.mfoot.Ui.Mine.WithDraw.WithdrawActivity
import com.lorvarex.mfoot.utils.JumpUrlUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * Registered with the refresh layout in initView, so a pull-down calls onRefresh. Click listeners
 * are set with this, and the taps land in the overridden onClick.
 */
class MineFragment : BaseFragment(), OnRefreshListener {

    /**
     * Assigned in initView. Until then each loadPost call is a no-op because of the safe calls.
     */
    var mineViewModle: MineViewModle? = null
    var adapter: MineAdapter? = null
    /**
     * Real screen width in pixels, used only to size the banner image.
     */
    var width = 0
    /**
     * The last non-null user from loadPost. It stays null until the first successful load, and a
     * failed reload keeps the old value.
     */
    var info: UserInfo? = null

    override fun initLayout(): Int {
        return R.layout.fragment_mine
    }

    override fun initView() {
        val metrics: DisplayMetrics = DisplayMetrics()
        // getRealMetrics reports the full display size, not the area left after system decoration.
        requireActivity().windowManager.defaultDisplay.getRealMetrics(metrics)
        width = metrics.widthPixels

        // Banner width is the screen width minus 10dp. For example, a 1080 px screen at density 3
        // gives 1080 - 30 = 1050 px.
        requireView().findViewById<ImageView>(R.id.imageView).layoutParams.width = (width - DpUitl.dip2px(
            context, 10f
        )).toInt()
        // banner keeps a 716:154 aspect ratio
        requireView().findViewById<ImageView>(R.id.imageView).layoutParams.height =
            ((width - DpUitl.dip2px(
                context, 10f
            )) / 716 * 154).toInt()

        // Each icon and its text label are registered together because onClick handles both ids in
        // the same branch.
        requireView().findViewById<ImageView>(R.id.imageView1).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.textView1).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imageView2).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.textView2).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imageView3).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.textView3).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imageView4).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.textView4).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imageView5).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.textView5).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_size).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_size).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imageView6).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.textView6).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imageView7).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.textView7).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imageView8).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.textView8).setOnClickListener(this)

        requireView().findViewById<TextView>(R.id.tv_edit).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_reward).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_money).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_invite).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_people).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_withdraw).setOnClickListener(this)

        // Only pull-down refresh is used here; load-more is switched off on the next line.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)

        mineViewModle = getViewModel(MineViewModle::class.java)
        // The view model passes this context to its network observer, so it is set before any load
        // starts.
        mineViewModle?.context = context
    }

    /**
     * Left empty; all click handling is done in onClick.
     */
    override fun onViewClick(v: View) {

    }

    override fun onResume() {
        super.onResume()
    }

    override fun initData() {
        // First load. Later loads come from onRefresh and onActivityResult.
        loadPost()
    }

    private fun loadPost() {
        // Each call registers a new callback on the CallbackData the view model returns. The
        // spinner is stopped whether or not a user arrives, so a failed request (null) also ends
        // the refresh. A null user leaves info and the views unchanged.
        mineViewModle?.getUserInfo()?.setCallback(object : OnChangeCallback<UserInfo> {
            override fun onChange(user: UserInfo?) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                if (user != null) {
                    // The user is saved before the views are updated; both happen only for a
                    // non-null response.
                    LoginUtil.saveUser(context, user)
                    info = user
                    UpdateUserInfo(user)
                }
            }
        })
    }

    /**
     * Fills every header field from user. An empty nickname, money or invite count shows as an
     * empty string rather than being skipped.
     */
    private fun UpdateUserInfo(user: UserInfo) {

        val url: String = user.avatar
        Comutil.GlideUtilHead(activity as Context?, url, requireView().findViewById<RoundImageView>(R.id.riv_head) as ImageView)
        requireView().findViewById<TextView>(R.id.tv_name).text =
            if (HlUtils.isNoEmpty(user.nickname)) user.nickname else ""
        // Money is inserted into the R.string.RMB template, so an empty balance still shows the
        // template's fixed text.
        requireView().findViewById<TextView>(R.id.tv_money).text = String.format(
            context.resources.getString(R.string.RMB),
            if (HlUtils.isNoEmpty(user.money)) user.money else ""
        )
        val style = SpannableString(requireView().findViewById<TextView>(R.id.tv_money).text)
        // The span runs from index 1 to the end of the text. The first character keeps the
        // TextView's own size, and the rest is drawn at 18dip (true means the size is in dip).
        style.setSpan(
            AbsoluteSizeSpan(18, true),
            1,
            requireView().findViewById<TextView>(R.id.tv_money).text.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        requireView().findViewById<TextView>(R.id.tv_money).text = style
        requireView().findViewById<TextView>(R.id.tv_people).text =
            if (HlUtils.isNoEmpty(user.invite_num)) user.invite_num else ""

        // The history list and the no-data image are toggled so that only one of them is visible.
        if (HlUtils.isNoEmpty(user.measure_log)) {
            requireView().findViewById<ImageView>(R.id.iv_nodata).visibility = View.GONE
            requireView().findViewById<MyListview>(R.id.ml).visibility = View.VISIBLE
            // The non-null assertion relies on the isNoEmpty check just above.
            updateUI(user.measure_log!!)
        } else {
            requireView().findViewById<ImageView>(R.id.iv_nodata).visibility = View.VISIBLE
            requireView().findViewById<MyListview>(R.id.ml).visibility = View.GONE
        }


        // VIP status is read through LoginUtil, not from user. INVISIBLE keeps the badge's layout
        // space, so the header does not shift.
        if (LoginUtil.isVip(context)) {
            requireView().findViewById<ImageView>(R.id.iv_vip).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_vip).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.iv_vip).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.tv_vip).visibility = View.INVISIBLE

        }
    }

    /**
     * Creates and binds the adapter on the first call only; later calls pass the new list to
     * refreshData. The item click reads the adapter's datas at click time, so it follows refreshed
     * data.
     */
    private fun updateUI(user: List<UserInfo.MeasureLog>) {
        adapter.apply {
            if (adapter == null) {
                adapter = MineAdapter(context, user)
                adapter!!.setListeners(object : OnItemClickListener {
                    override fun itemClick(position: Int) {
                        startMeasure(adapter!!.datas[position].type, adapter!!.datas[position].id)
                    }
                })
                requireView().findViewById<MyListview>(R.id.ml).adapter = adapter
            } else if (adapter != null) {
                adapter!!.refreshData(user)
            }
        }
    }

    /**
     * Converts the log's type string to a measure type and opens the existing measurement on the
     * left side with a fixed label. A null id throws at the non-null assertion.
     */
    private fun startMeasure(type: String, id: String?) {
        var measureType = BaseActivity.convertToMeasureType(type);
        MeasureEntryActivity.enterExistMeasure(
            context,
            id!!,
            BaseActivity.LEFT,
            measureType,
            true,
            "我的左脚"
        )
    }

    /**
     * The base handler runs first. A null view or an unlisted id matches no branch and does
     * nothing.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.imageView1, R.id.textView1 -> {
                startAct(MyOrderActivity::class.java)
            }
            R.id.imageView2, R.id.textView2 -> {
                startAct(ReportActivity::class.java)
            }
            R.id.imageView3, R.id.textView3 -> {
                startAct(FootListActivity::class.java)
            }
            R.id.imageView4, R.id.textView4 -> {
                startAct(CommentListActivity::class.java)
            }
            R.id.imageView5, R.id.textView5 -> {
                startAct(AboutActivity::class.java)
            }

            R.id.iv_size, R.id.tv_size -> {
                startAct(SizeActivity::class.java)
            }
            R.id.imageView6, R.id.textView6 -> {
                startAct(NormalProblemActivity::class.java)
            }
            R.id.imageView7, R.id.textView7 -> {
                startAct(CustomerDetailActivity::class.java)
            }
            R.id.imageView8, R.id.textView8 -> {
                // Privacy opens through JumpUrlUtils instead of an activity class.
                JumpUrlUtils.jumpToPrivacy(activity as Context?)
            }

            // Opened for result with FLAG_RESQUEST1 and FLAG_1 set to "mine". onActivityResult
            // reloads the user when this request returns RESULT_OK.
            R.id.tv_edit -> {
                val b: Bundle = Bundle()
                b.putString(Constant.FLAG_1, "mine")
                startActForResult(UserDataActivity::class.java, b, Constant.FLAG_RESQUEST1)
            }

            R.id.tv_reward, R.id.tv_money -> {
                startAct(RewardActivity::class.java)
            }
            R.id.tv_invite, R.id.tv_people -> {
                startAct(InviteActivity::class.java)
            }
            // Passes the cached money string, which is null if no user has loaded yet.
            R.id.tv_withdraw -> {
                var bundle1 = Bundle()
                bundle1.putString(Constant.FLAG_1, info?.money)
                startAct(WithdrawActivity::class.java, bundle1)
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Pull-down reload; loadPost's callback finishes the spinner.
        loadPost()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both conditions must hold, so a cancelled edit or any other request code does not
        // trigger a reload.
        if (resultCode == RESULT_OK && requestCode == Constant.FLAG_RESQUEST1) {
            loadPost()
        }
    }
}
