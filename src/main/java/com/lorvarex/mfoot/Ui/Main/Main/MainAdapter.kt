/*
 * Drives the home screen list. Each MainBean row carries a viewType, which picks both the layout
 * inflated in onCreateViewHolder and the branch in onBindViewHolder that reads the row's matching
 * field (banner, message, activity, fate_list, top_list_new or ads). Taps lead to web pages,
 * report screens or the measurement entry screen; the entry buttons first check the login state.
 * startAct and jumpToReport build the intents, and refreshData swaps in a whole new list and
 * redraws every row.
 */
package com.lorvarex.mfoot.Ui.Main.Main

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.frame.Util.HlUtils
import com.lorvarex.mfoot.Base.Bean.FootFateBean
import com.lorvarex.mfoot.Base.Bean.MainBean
import com.lorvarex.mfoot.Base.Common.MyApplication
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Interface.OnItemClickListener
import com.lorvarex.mfoot.Tool.Util.Comutil
import com.lorvarex.mfoot.Tool.Util.LoginUtil
import com.lorvarex.mfoot.Tool.View.UpRollView
import com.lorvarex.mfoot.Ui.Main.Main.ViewHolder.ADViewHolder
import com.lorvarex.mfoot.Ui.Main.Main.ViewHolder.ActivityViewHolder
import com.lorvarex.mfoot.Ui.Main.Main.ViewHolder.BannerViewHolder
import com.lorvarex.mfoot.Ui.Main.Main.ViewHolder.EmptyViewHolder
import com.lorvarex.mfoot.Ui.Main.Main.ViewHolder.FootListViewHolder
import com.lorvarex.mfoot.Ui.Main.Main.ViewHolder.RecommedViewHolder
import com.lorvarex.mfoot.Ui.Main.Main.ViewHolder.SameViewHolder
import com.lorvarex.mfoot.Ui.Main.Main.ViewHolder.ViewType
import com.lorvarex.mfoot.Ui.Main.Measure3.MeasureEntryActivity
import com.lorvarex.mfoot.Ui.Main.Measure3.report.ExclusiveReportActivity
import com.lorvarex.mfoot.Ui.Main.Measure3.report.SimpleReportActivity
import com.lorvarex.mfoot.Ui.Main.Report.ReportDetailActivity
import com.lorvarex.mfoot.Ui.Web.WebActivity
import com.lorvarex.mfoot.utils.JumpUrlUtils
import com.youth.banner.Transformer
import com.youth.banner.loader.ImageLoader

import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * The context, fragment and list passed in are stored by reference, not copied. Later edits to the
 * caller's list only show up after refreshData or a notify call.
 */
class MainAdapter(context: Context, fragment: MainFragment, datas: MutableList<MainBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    lateinit var listener: OnItemClickListener
    var  mContext: Context
    var datas: MutableList<MainBean> = ArrayList()
    var fragment:MainFragment
    var mLayoutInflater: LayoutInflater? = null
    /**
     * Holds the pager adapter from the most recent TOPLIST bind; each such bind replaces it.
     */
    var adapter:MainFootlistPagerAdapter? = null
    init {
        this.mContext = context
        this.fragment = fragment
        this.datas = datas
        // The inflater is built once here, and every branch of onCreateViewHolder relies on it
        // through !!.
        mLayoutInflater = LayoutInflater.from(mContext)
    }

    /**
     * Any viewType not listed here, including unknown values, gets the empty layout and an
     * EmptyViewHolder, which onBindViewHolder never fills.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ViewType.BANNER -> { // banner
                val inflate = mLayoutInflater!!.inflate(R.layout.item_main_banner, parent, false)
                BannerViewHolder(inflate)
            }
            ViewType.MESSAGE-> { // ad
                val inflate = mLayoutInflater!!.inflate(R.layout.item_main_ad, parent, false)
                ADViewHolder(inflate)
            }
            ViewType.ACTIVITY-> { // activity
                val inflate = mLayoutInflater!!.inflate(R.layout.item_main_imgback, parent, false)
                ActivityViewHolder(inflate)
            }
            ViewType.FATELIST-> { // same
                val inflate = mLayoutInflater!!.inflate(R.layout.item_main_same, parent, false)
                SameViewHolder(inflate)
            }
            ViewType.TOPLIST-> { // top
                val inflate = mLayoutInflater!!.inflate(R.layout.item_main_footlist, parent, false)
                FootListViewHolder(inflate)
            }
            ViewType.ADS-> { // recommend
                val inflate = mLayoutInflater!!.inflate(R.layout.item_main_recommed, parent, false)
                RecommedViewHolder(inflate)
            }
            else -> {
                val inflate = mLayoutInflater!!.inflate(R.layout.item_main_emptyview, parent, false)
                EmptyViewHolder(inflate)
            }
        }
    }

    override fun getItemCount(): Int {
        return this.datas.size
    }

    /**
     * The row's own viewType field drives the holder choice, so a row must set the data field that
     * matches its type, or the bind branch finds null.
     */
    override fun getItemViewType(position: Int): Int {
        return this.datas[position].viewType;
    }

    /**
     * Each branch re-reads the row's view type. For the message, fate, top list and ads types, a
     * null field skips the body entirely, so the holder keeps whatever it showed before.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val itemViewType = getItemViewType(position)
        if (itemViewType == ViewType.BANNER) { // banner
            val bannersbean = this.datas[position].banner
            // Collects each banner's image in order. A null banners list, a null item or a null
            // image throws through !!.
            val datas = mutableListOf<Any>()
            bannersbean!!.forEach {
               datas.add(it?.image!!)
            }
            val mviewHolder = holder as BannerViewHolder
            val mbanner = mviewHolder.banner
            //先设置基本属性
            mbanner.setBannerStyle(1)
            mbanner.setImageLoader(MyLoader())
            // An empty image list is swapped for one local placeholder drawable, so the banner
            // always gets at least one image.
            if(HlUtils.isNoEmpty(datas)){
                mbanner.setImages(datas)
            }else{
                val datas1 = mutableListOf<Any>()
                datas1.add(R.mipmap.ico_defbanner)
                mbanner.setImages(datas1)
            }
            mbanner.setBannerAnimation(Transformer.Default)
            mbanner.setDelayTime(3000)
            mbanner.isAutoPlay(true)

            // The click index is treated as 1-based: index 1 reads banner item 0. With no banner
            // data, or an item with no jump_url, the tap opens the measurement entry screen
            // instead of a web page.
            mbanner.setOnBannerClickListener { index ->
                if(HlUtils.isNoEmpty(bannersbean) && bannersbean!![index - 1] !=null && bannersbean[index - 1]?.jump_url != null){
                    WebActivity.start(mbanner.context, bannersbean[index - 1]?.name, bannersbean[index - 1]?.jump_url!!);
                }else{
                    startAct(MeasureEntryActivity::class.java  ,Bundle())
                }
            }
            // All settings are applied before start(), which begins display and autoplay with the
            // 3000 ms delay set above.
            mbanner.setIndicatorGravity(5)
                .setOnBannerListener(null).start()
        } else if (itemViewType == ViewType.MESSAGE) { // ad
           // One black TextView is built per message title, in list order, and handed to the
           // UpRollView found by id inside the holder's ad view. A null item or title throws.
           val messagebean= this.datas[position].message
            if(HlUtils.isNoEmpty(messagebean)){
                val mviewHolder = holder as ADViewHolder
                val mad = mviewHolder.ad
                val views = mutableListOf<TextView>()
               if(HlUtils.isNoEmpty(messagebean)){
                   for (i in messagebean!!.indices) {
                       val view = TextView(mContext)
                       view.setTextColor(mContext.resources.getColor(R.color.black))
                       view.text = messagebean!![i]!!.title!!
                       views.add(view)
                   }
               }
                val mUpRollView = mad.findViewById<UpRollView>(R.id.ad)
                mUpRollView.setViews(views)
            }
        }else if (itemViewType == ViewType.ACTIVITY) { // activity
            val bean = this.datas[position].activity
            val url  = bean?.image
            val mviewHolder = holder as ActivityViewHolder
            // Passes the activity image url to Comutil.GlideUtil together with ico_defactivity and
            // the target ImageView.
            Comutil.GlideUtil(mContext,url,R.mipmap.ico_defactivity,mviewHolder.iv_back)
            // A tap opens the activity's content in a web page only when the content is non-empty;
            // otherwise it does nothing.
            mviewHolder.iv_back.setOnClickListener(object:View.OnClickListener{
                override fun onClick(v: View?) {
                    val content = bean?.content
                    if (HlUtils.isNoEmpty(content)) {
                       WebActivity.start(mContext,mContext.getString(R.string.new_act),content!!)
                    }
                }
            })
        }else if (itemViewType == ViewType.FATELIST) { // same
            val fatesbean = this.datas[position].fate_list
            if(fatesbean!=null){
                val mviewHolder = holder as SameViewHolder
                // The formatted text's digits for total are colored red starting at character 3.
                // For example, total 128 has 3 digits, so the span covers characters 3 to 6. This
                // only lines up if the string resource places the number at offset 3.
                mviewHolder.tv_content.text =String.format(mContext.getString(R.string.main_same_content),fatesbean.total)
                val spanBuilder = SpannableStringBuilder(mviewHolder.tv_content.text)
                spanBuilder.setSpan(ForegroundColorSpan(Color.RED), 3, 3+fatesbean.total.toString().length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                mviewHolder.tv_content.text = spanBuilder
                // A non-empty list gets a horizontal list with a fresh MainSameAdapter on every
                // bind. A child click passes the item at that position to jumpToReport.
                if(HlUtils.isNoEmpty(fatesbean.list)){
                    mviewHolder.rv.layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false)
                    val adapter = MainSameAdapter()
                    mviewHolder.rv.adapter = adapter
                    adapter.updateData(fatesbean.list!!,true);
                    adapter.setOnItemChildClickListener { adapter, view, position ->
                          jumpToReport(fatesbean.list?.get(position))
                    }
                    mviewHolder.ll.setVisibility(View.GONE)
                    mviewHolder.rv.setVisibility(View.VISIBLE)
                }else{// empty
                    mviewHolder.rv.setVisibility(View.GONE)
                    mviewHolder.ll.setVisibility(View.VISIBLE)
                    // The first_fate text shows only when fast_measure is non-empty and not "1". A
                    // null, empty or "1" value shows no_fate.
                    if(HlUtils.isNoEmpty(fatesbean.fast_measure) && fatesbean.fast_measure !="1"){
                        mviewHolder.tv_content1.text = mContext.getString(R.string.first_fate)
                    }else{
                        mviewHolder.tv_content1.text = mContext.getString(R.string.no_fate)
                    }
                }
                // Both buttons behave the same way: logged-out users go to login or register, and
                // logged-in users go to the measurement entry screen with an empty bundle.
                mviewHolder.tv_ensure.setOnClickListener(object:View.OnClickListener{
                    override fun onClick(v: View?) {
                        if (LoginUtil.isNoLogin()) {
                            LoginUtil.goToLoginOrRegister(mContext);
                        } else {
                            startAct(MeasureEntryActivity::class.java , Bundle())
                        }
                }
                 })
                mviewHolder.tv_go.setOnClickListener(object:View.OnClickListener{
                    override fun onClick(v: View?) {
                        if (LoginUtil.isNoLogin()) {
                            LoginUtil.goToLoginOrRegister(mContext);
                        } else {
                            startAct(MeasureEntryActivity::class.java, Bundle())
                        }
                    }
                })
            }
        }else if (itemViewType == ViewType.TOPLIST) { // top
            val listbean = this.datas[position].top_list_new
            if(listbean !=null){
                val mviewHolder = holder as FootListViewHolder
                // A new pager adapter is built on the fragment's child fragment manager at each
                // bind. Its type and data are set before it is attached to the pager.
                adapter = MainFootlistPagerAdapter(fragment.childFragmentManager)
                adapter!!.type = 1
                adapter!!.datas = listbean
                mviewHolder.viewpager.adapter = adapter
                // Keeps up to four pages on each side of the current page alive instead of
                // recreating them while swiping.
                mviewHolder.viewpager.offscreenPageLimit = 4
                // The pager's view id becomes the row position, so it changes if the row moves in
                // the list.
                mviewHolder.viewpager.id = position
                mviewHolder.tab.setupWithViewPager(mviewHolder.viewpager)
                // scrollable tabs
                mviewHolder.tab.tabMode = 0

                mviewHolder.tv_go.setOnClickListener(object:View.OnClickListener{
                    override fun onClick(v: View?) {
                        if (LoginUtil.isNoLogin()) {
                            LoginUtil.goToLoginOrRegister(mContext);
                        } else {
                            startAct(MeasureEntryActivity::class.java, Bundle())
                        }
                    }
                })
            }

        }else if (itemViewType == ViewType.ADS) { // recommend
            val adsbean = this.datas[position].ads
            if(adsbean !=null){
                val mviewHolder = holder as RecommedViewHolder
                // Builds the image list in the same order as adsbean, so the click position can
                // index straight back into adsbean. A null item, image or jump_url throws.
                val strurl= mutableListOf<String>()
                 adsbean.forEach{
                     strurl!!.add(it?.image!!)
                 }
                val  mImgAdapter = ImgAdapter(mContext,strurl,"main")
                mImgAdapter.setListener(object : OnItemClickListener {
                    override fun itemClick(position: Int) {
                        JumpUrlUtils.jumpUrl(mContext, adsbean[position]?.name,adsbean[position]?.jump_url!!)
                    }
                })
               mviewHolder.gv.adapter = mImgAdapter
            }

        }
    }

    /**
     * Glide image loader for the banner. A path made only of digits, such as the Int resource id
     * used for the placeholder, is passed to Glide unchanged. Any other path is treated as a URL.
     * Both cases get a center crop with 15 px rounded corners.
     */
    private class MyLoader : ImageLoader() {

        override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
            if (path != null) {
                // matches() requires the whole string to be digits, so "123" takes the raw path
                // while "123.jpg" takes the URL branch.
                val mCompile: Pattern = Pattern.compile("[0-9]*")
                val match: Matcher = mCompile.matcher(path.toString())
                if (!match.matches()) {
                    var finalPath = ""
                    // Paths without an "http" prefix are joined to a fixed image host. "https"
                    // links also start with "http" and are kept as is.
                    if (!path.toString().startsWith("http")) {
                        finalPath = "http://images.example:39831/" + path
                    } else {
                        finalPath = path.toString()
                    }
                    val mCreate: RequestBuilder<Drawable> = Glide.with(context!!).load(finalPath)
                        .apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(15)))
                    mCreate.into(imageView!!)
                } else {
                    val mCreate: RequestBuilder<Drawable> = Glide.with(context!!).load(path)
                        .apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(15)))
                    mCreate.into(imageView!!)
                }
            }
        }
    }
    /** 一次测量 , 丰富测量 */
    private fun jumpToReport(footFateBean: FootFateBean?) {
        val instance = MyApplication.getApplication()
        instance.measure_id = footFateBean?.id
        if (footFateBean?.type == Constant.MEASURE_TYPE_SIMPLE) {
            val mIntent = Intent()
            mIntent.putExtra(Constant.FLAG_3, false)
            mIntent.setClass(mContext, SimpleReportActivity::class.java)
            mContext.startActivity(mIntent)
        } else if (footFateBean?.type == Constant.MEASURE_TYPE_EXCLUSIVE) {
            startAct(ExclusiveReportActivity::class.java, null)
        } else {
            // 跳转至测量报告
            val user_id = footFateBean?.user_id!!.toString()
            if (user_id == LoginUtil.getUserId()) {
                // 丰富测量
                ReportDetailActivity.start(mContext, true, false)
            } else {
                // 丰富测量
                ReportDetailActivity.start(mContext, false, false)
            }
        }
    }
    /**
     * Starts mClass from mContext. The bundle is nested under "TAG_BUNDLE" only when it is
     * non-null. "LAST_ACT" is always set, and its value is this adapter's simple class name,
     * "MainAdapter". A null mClass throws.
     */
    fun startAct(  mClass:Class<*>?,bundle:Bundle?) {
        val intent = Intent()
        if(bundle!=null){
            intent.putExtra("TAG_BUNDLE", bundle);
        }
        intent.putExtra("LAST_ACT", this::class.java.simpleName);
        intent.setClass(mContext,mClass!!);
        mContext.startActivity(intent);
    }
    /**
     * Replaces the list reference and redraws every row. Banner, pager and inner adapters are
     * rebuilt on the next bind of each row.
     */
    fun refreshData(datas: MutableList<MainBean>) {
        this.datas = datas
        notifyDataSetChanged()
    }
}
