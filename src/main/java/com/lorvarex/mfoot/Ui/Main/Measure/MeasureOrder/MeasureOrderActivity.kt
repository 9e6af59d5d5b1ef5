/*
 * Order confirmation screen for a measurement. initView reads the discount price, order number and
 * price from the launch bundle, and the later updateUI shows that discount price in the price
 * layout and an enlarged total. The confirm button forwards the discount price and order number to
 * MeasurePayActivity, and the drag view's two callbacks open the customer and about screens. If
 * the bundle lacks FLAG_1 or FLAG_2, the "0.0" defaults are shown.
 */
package com.lorvarex.mfoot.Ui.Main.Measure.MeasureOrder

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.TextView

import com.lorvarex.mfoot.Base.Bean.DiscountPayBean
import com.lorvarex.mfoot.Base.Bean.MeasureExclusiveBean
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.View.DragginView
import com.lorvarex.mfoot.Tool.View.MeasurePriceStaticView
import com.lorvarex.mfoot.Tool.View.PriceLayout
import com.lorvarex.mfoot.Ui.Main.Customer.CustomerActivity
import com.lorvarex.mfoot.Ui.Main.Measure.MeasurePay.MeasurePayActivity
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureViewModle
import com.lorvarex.mfoot.Ui.Mine.AboutActivity

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.ArrayList
import java.util.Locale

class MeasureOrderActivity() :BaseActivity(), DragginView.ClickListener {
    var bean: MeasureExclusiveBean? = null
    var datas: List<DiscountPayBean> = ArrayList()
    var discount_price:String? ="0.0"
    var price:String? ="0.0"
    var  order_sn:String?=null
    lateinit var measureViewModle:MeasureViewModle

    override fun initView() {
        setTootbarLeft(R.string.ensure_order)
        findViewById<DragginView>(R.id.drag).listener = this
        findViewById<TextView>(R.id.tv_ensure).setOnClickListener(this)
        if(getBundle()!=null){

            // Values are taken only when both FLAG_1 and FLAG_2 are present; FLAG_3 is read in the
            // same branch without its own check.
            if(getBundle()?.getString(Constant.FLAG_1)!=null&&getBundle()?.getString(Constant.FLAG_2)!=null){

                discount_price=getBundle()?.getString(Constant.FLAG_1)
                order_sn=getBundle()?.getString(Constant.FLAG_2)
                price=getBundle()?.getString(Constant.FLAG_3)
            }
        }
        measureViewModle=getViewModel(MeasureViewModle::class.java)
        measureViewModle.context = context
        findViewById<MeasurePriceStaticView>(R.id.mpview).setPrice(Companion.isfree,price!!,"")
    }

    override fun initData() {
       updateUI()
    }

    private fun updateUI() {
        // The same discount price fills the measure, discount and pay fields.
        findViewById<PriceLayout>(R.id.playout).setMeasurePrice(discount_price!!)
        findViewById<PriceLayout>(R.id.playout).setDiscountPrice(discount_price!!)
        findViewById<PriceLayout>(R.id.playout).setPayPrice(discount_price!!)
        // Locale.US symbols fix "." as the decimal separator and "," for grouping, so "1234.5"
        // formats as "1,234.50", and the span below looks for that ".".
        findViewById<TextView>(R.id.tv_pricetotal).text= String.format(context.getString(R.string.RMB),DecimalFormat("#,##0.00",DecimalFormatSymbols(Locale.US)).format(discount_price!!.toDouble()))
        // enlarge the amount after the currency sign, up to and including the decimal point
        val text=findViewById<TextView>(R.id.tv_pricetotal).text
        val builder=SpannableString(text)
        val sizespan= AbsoluteSizeSpan(20,true)
        // AbsoluteSizeSpan's true flag makes 20 a dp size; for a text like "¥1,234.50", start 1
        // and end indexOf(".")+1 = 7 enlarge "1,234.", and "50" keeps the default size.
        builder.setSpan(sizespan,1,findViewById<TextView>(R.id.tv_pricetotal).text.toString().indexOf(".",0,false)+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_pricetotal).setText(builder)
    }




    override fun onViewClick(v: View) {
        when(v.id){
           R.id.tv_ensure->{
               // Only the discount price and order number are passed on; price is not.
               val bundle=Bundle().apply {
                   putString(Constant.FLAG_1,discount_price)
                   putString(Constant.FLAG_2,order_sn)
               }
               startAct(MeasurePayActivity::class.java,bundle)
           }
        }
    }

    override fun CustomerClick() {
        startAct(CustomerActivity::class.java)
    }

    override fun ProblemClick() {
        startAct(AboutActivity::class.java)
    }

    override fun initLayout(): Int {
      return R.layout.activity_measureorder
    }

}
