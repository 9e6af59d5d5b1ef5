/*
 * Shows a foot-fit report: it reads the current measure id from the application object, asks
 * FootFitViewModle for fit data, shows the first size code and up to four brand tabs, and lists
 * the chosen brand's items through FootFitAdapter. initView wires the four tabs, gets the view
 * model and reads isfree from the intent. initData builds the adapter and starts the request. Its
 * callback stores the brand list and fills the tabs through updateBrand. Tapping a tab restyles
 * the tabs in initShoes and swaps in that brand's data, so the brand field is shared between the
 * network callback and the click handler.
 */
package com.lorvarex.mfoot.Ui.Main.Report.FootFit

import android.os.Build
import android.view.View

import com.frame.Util.HlUtils
import com.lorvarex.mfoot.Base.Bean.FootFitBean
import com.lorvarex.mfoot.Base.Bean.ReportBrandCommentBrandBean
import com.lorvarex.mfoot.Base.Bean.ReportBrandCommentBrandDataBean
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Common.MyApplication
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Ui.Web.WebActivity
import kotlinx.android.synthetic.main.activity_footfit.*

class FootFitActivity : BaseActivity() {

    var adapter : FootFitAdapter ?= null
    // Read from the Constant.FLAG_1 intent extra in initView (false when absent) and passed to the
    // FootFitAdapter constructor in initData.
    var isfree : Boolean = false
    var viewModle : FootFitViewModle ?= null
    var datas : MutableList<FootFitBean> ?= mutableListOf()
    // Starts empty and is replaced by the callback's brand list; until then the size checks in
    // onViewClick make tab taps change only the tab styling.
    var brand : MutableList<ReportBrandCommentBrandBean> ?= mutableListOf()

    override fun initLayout(): Int {
        return R.layout.activity_footfit
    }

    override fun initView() {
        setTootbarRight(R.string.measure_report_fit,R.string.order_btn_checkreport)
        tv1.setOnClickListener(this)
        tv2.setOnClickListener(this)
        tv3.setOnClickListener(this)
        tv4.setOnClickListener(this)

        viewModle = this.getViewModel(FootFitViewModle::class.java)
        viewModle?.context = context
        if(intent != null){
            isfree = intent.getBooleanExtra(Constant.FLAG_1,false)
        }

    }

    // The right toolbar button simply closes this screen.
    override fun onRightClick() {
        super.onRightClick()
        finish()
    }

    override fun initData() {
        if(MyApplication.getApplication() != null){
            if(MyApplication.getApplication().measure_id != null){
                // The adapter is created only when a measure id exists; otherwise clearAllAct is
                // called and no request is made.
                adapter = FootFitAdapter(isfree)
                //ADAPTER
                adapter?.setOnItemChildClickListener { adapter, view, i ->
                    if(adapter.getItem(i) != null){
                        // Child items are cast to ReportBrandCommentBrandDataBean, and both name
                        // and link are asserted non-null before WebActivity opens the link with
                        // the name.
                        var bean : ReportBrandCommentBrandDataBean =adapter.getItem(i) as ReportBrandCommentBrandDataBean
                        WebActivity.start(context,bean.name!!,bean.link!!)
                    }
                }
                rv.setAdapter(adapter)

                //NET
                viewModle?.getFootfit(MyApplication.getApplication().measure_id)?.setCallback { bean ->
                    if(bean != null && bean.brand != null ){
                        brand = bean.brand
                        //SIZECODE
                        var sizecode : String ?= null
                        // Only the first size_list entry is used: a size of "39" shows "39码",
                        // while a null or empty list or an empty size falls back to "0", giving
                        // "0码".
                        if(HlUtils.isNoEmpty(bean.size_list?.getOrNull(0)?.size)){
                            sizecode = bean.size_list?.getOrNull(0)?.size
                        }else{
                            sizecode = "0"
                        }
                        tv_content.setText(sizecode +"码")
                        updateBrand(brand!!,sizecode!!)
                    }
                }
            }else{
                clearAllAct()
            }
        }else{
            clearAllAct()
        }
    }

    private fun updateBrand(brand: MutableList<ReportBrandCommentBrandBean>, sizecode: String) {
        // Each tab is shown only when the list has that many brands; for example, two brands make
        // tv1 and tv2 visible with their titles, and tv3 and tv4 keep their layout visibility.
        if(brand.size >= 1){
            tv1.visibility = View.VISIBLE
            tv1.setText(if(HlUtils.isNoEmpty(brand[0]?.title!!)){ brand[0]?.title!! } else{ "" })
        }

        if(brand.size >= 2){
            tv2.visibility = View.VISIBLE
            tv2.setText(if(HlUtils.isNoEmpty(brand[1]?.title!!)){ brand[1]?.title!! } else{ "" })
        }

        if(brand.size >= 3){
            tv3.visibility = View.VISIBLE
            tv3.setText(if(HlUtils.isNoEmpty(brand[2]?.title!!)){ brand[2]?.title!! } else{ "" })
        }

        if(brand.size >= 4){
            tv4.visibility = View.VISIBLE
            tv4.setText(if(HlUtils.isNoEmpty(brand[3]?.title!!)){ brand[3]?.title!! } else{ "" })
        }


        // The first brand's items are set on the adapter, together with the size code, only on API
        // level N or higher; below that, the list is first filled when a tab is tapped.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            if(brand != null && brand.size >=1){
                adapter?.setSizeCode(sizecode)


                adapter!!.updateData(brand[0]?.data!!)
            }
        }



    }

    override fun onViewClick(v: View) {
        // Tab n maps to brand[n - 1]; the highlight changes first, and the data is swapped only if
        // the list has at least n brands.
        when(v.id){
            R.id.tv1 -> {
                initShoes(1)
                if(brand != null){
                    if(brand!!.size >= 1){
                        adapter!!.updateData(brand!![0]?.data!!)
                    }
                }
            }
            R.id.tv2 -> {
                initShoes(2)
                if(brand != null){
                    if(brand!!.size >= 2){
                        adapter!!.updateData(brand!![1]?.data!!)
                    }
                }
            }
            R.id.tv3 -> {
                initShoes(3)
                if(brand != null){
                    if(brand!!.size >= 3){
                        adapter!!.updateData(brand!![2]?.data!!)
                    }
                }
            }
            R.id.tv4 -> {
                initShoes(4)
                if(brand != null){
                    if(brand!!.size >= 4){
                        adapter!!.updateData(brand!![3]?.data!!)
                    }
                }
            }
            else -> {

            }
        }

    }

    // Resets all four tabs to the unselected background with black text, then gives the tab
    // numbered type the theme background with white text; any value outside 1 to 4 leaves all four
    // tabs unselected.
    private fun initShoes(type : Int) {
        tv1.setBackground(context.resources.getDrawable(R.drawable.shape_lightblue_cir5_noline))
        tv2.setBackground(context.resources.getDrawable(R.drawable.shape_lightblue_cir5_noline))
        tv3.setBackground(context.resources.getDrawable(R.drawable.shape_lightblue_cir5_noline))
        tv4.setBackground(context.resources.getDrawable(R.drawable.shape_lightblue_cir5_noline))

        tv1.setTextColor(context.resources.getColor(R.color.tv_black))
        tv2.setTextColor(context.resources.getColor(R.color.tv_black))
        tv3.setTextColor(context.resources.getColor(R.color.tv_black))
        tv4.setTextColor(context.resources.getColor(R.color.tv_black))

        //CHOOSE
        when(type){
            1 -> {
                tv1.setBackground(context.resources.getDrawable(R.drawable.shape_theme_cir5))
                tv1.setTextColor(context.resources.getColor(R.color.tv_white))
            }
            2 -> {
                tv2.setBackground(context.resources.getDrawable(R.drawable.shape_theme_cir5))
                tv2.setTextColor(context.resources.getColor(R.color.tv_white))
            }
            3 -> {
                tv3.setBackground(context.resources.getDrawable(R.drawable.shape_theme_cir5))
                tv3.setTextColor(context.resources.getColor(R.color.tv_white))
            }
            4 -> {
                tv4.setBackground(context.resources.getDrawable(R.drawable.shape_theme_cir5))
                tv4.setTextColor(context.resources.getColor(R.color.tv_white))
            }
            else -> {

            }
        }
    }
}
