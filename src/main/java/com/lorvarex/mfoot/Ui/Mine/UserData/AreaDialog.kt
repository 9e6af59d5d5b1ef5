/*
 * Shows a bottom-anchored dialog for picking a province and then a city, with a third list level
 * for a smaller area. Three tab labels (tv_1, tv_2, tv_3) sit above three lists (rv, rv2, rv3),
 * and one tab is shown in red while only its list is visible. The dialog has no data source of its
 * own. Tapping a province asks the RequestAreaListener for cities, and the caller passes lists
 * back through setcityData or setareaData. Each of those rebuilds that level's adapter and
 * switches to its tab. A tap on a city or area row reports a province and a city through ensure
 * and then closes the dialog.
 */
package com.lorvarex.mfoot.Ui.Mine.UserData

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.frame.Dialog.BaseDialog
import com.frame.View.MyRecycleView
import com.lorvarex.mfoot.Base.Bean.AreaBean
import com.lorvarex.mfoot.R

/**
 * 类说明：选择地区
 */
class AreaDialog(context: Context) : BaseDialog(context) {
    /**
     * There is one adapter per level. The city and area adapters stay null until their data is
     * first set, and each later set replaces them with a new instance, so any earlier highlight is
     * dropped.
     */
    var provinceAdapter: AreaAdapter? = null
    var cityAdapter: AreaAdapter? = null
    var areaAdapter: AreaAdapter? = null
    var requestlistener: RequestAreaListener? = null
    /**
     * initData reads this list once. It must be non-null at that point, and a list assigned later
     * never reaches the province adapter.
     */
    var provincedatas: List<AreaBean>? = ArrayList()
    var citydatas: List<AreaBean>? = ArrayList()
    var areadatas: List<AreaBean>? = ArrayList()
    var contexts: Context = context

    fun setRequestListeners(requestlistener: RequestAreaListener) {
        this.requestlistener = requestlistener
    }

    //设置城市数据
    fun setcityData(citydatas: List<AreaBean>) {
        // This is kept so that an area-row tap can look up the chosen city through
        // cityAdapter.posi.
        this.citydatas = citydatas
        updateCityUI(citydatas)
    }

    //设置地区数据
    fun setareaData(areadatas: List<AreaBean>) {
        this.areadatas = areadatas
        updateAreaUI(areadatas)
    }

    override fun initView() {
        setOnClickListener(R.id.iv_cancle)
        setOnClickListener(R.id.tv_1)
        setOnClickListener(R.id.tv_2)
        setOnClickListener(R.id.tv_3)
    }

    override fun initData() {
        provinceAdapter = AreaAdapter().apply {
            setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    provinceAdapter?.isImgvisible(position)
                    // The province tab label takes the chosen name, so the header shows the
                    // choices made so far.
                    findViewById<TextView>(R.id.tv_1).text = provincedatas!![position].name
                    if (requestlistener != null) {
                        // The id is sent as a string, and cities appear only after the caller
                        // passes them to setcityData.
                        requestlistener!!.requestCity(provincedatas!![position].id.toString())
                    }
                }
            })

        }
        findViewById<MyRecycleView>(R.id.rv).adapter = provinceAdapter
        // This throws a null error if provincedatas was set to null before this runs.
        provinceAdapter?.updateData(provincedatas!!)
    }

    //加载城市数据
    private fun updateCityUI(datas: List<AreaBean>?) {
        // This switches to the city tab. After a province is chosen, tv_2 turns red and reads
        // please-select, tv_3 is hidden, and only rv2 is shown.
        initRview(2)
        cityAdapter = AreaAdapter()
        cityAdapter?.updateData(datas!!)
        cityAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                cityAdapter?.isImgvisible(position)
                // datas is the list captured when this adapter was built, so it always matches the
                // rows on screen.
                findViewById<TextView>(R.id.tv_2).text = datas!![position].name

                if (requestlistener != null) {
                    // The province and city are found through each adapter's posi rather than
                    // through the tapped position, so both must match the current choices. The
                    // tapped position was passed to isImgvisible just above.
                    requestlistener!!.ensure(provincedatas!![provinceAdapter!!.posi], datas!![cityAdapter!!.posi])
                }
                // The dialog closes after a city tap even when no listener is set.
                dismiss()
            }
        })
        findViewById<MyRecycleView>(R.id.rv2).adapter = cityAdapter
    }

    //加载地区街道数据
    private fun updateAreaUI(datas: List<AreaBean>?) {
        initRview(3)
        areaAdapter = AreaAdapter()
        areaAdapter?.updateData(datas!!)
        areaAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                areaAdapter?.isImgvisible(position)
                findViewById<TextView>(R.id.tv_3).text = datas!![position].name
                if (requestlistener != null) {
                    // This reports the province and city chosen on the earlier tabs. The tapped
                    // area row appears only in the tv_3 label.
                    requestlistener!!.ensure(provincedatas!![provinceAdapter!!.posi], citydatas!![cityAdapter!!.posi])
                }
                dismiss()
            }

        })
        findViewById<MyRecycleView>(R.id.rv3).adapter = areaAdapter
    }

    override fun initWindow() {
        windowDeploy(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
        this.setCancelable(true)
        this.setCanceledOnTouchOutside(true)
    }

    /**
     * v!! throws if this is called with a null view. A tab tap only changes the colors and which
     * list is visible, and the loaded data and choices stay as they are.
     */
    override fun onViewClick(v: View?) {
        when (v!!.id) {
            R.id.iv_cancle -> dismiss()
            R.id.tv_1 -> {
                findViewById<TextView>(R.id.tv_1).setTextColor(contexts.resources.getColor(R.color.red))
                findViewById<TextView>(R.id.tv_2).setTextColor(contexts.resources.getColor(R.color.black))
                findViewById<TextView>(R.id.tv_3).setTextColor(contexts.resources.getColor(R.color.black))
                findViewById<MyRecycleView>(R.id.rv).visibility = View.VISIBLE
                findViewById<MyRecycleView>(R.id.rv2).visibility = View.GONE
                findViewById<MyRecycleView>(R.id.rv3).visibility = View.GONE
            }

            R.id.tv_2 -> {
                findViewById<TextView>(R.id.tv_1).setTextColor(contexts.resources.getColor(R.color.black))
                findViewById<TextView>(R.id.tv_2).setTextColor(contexts.resources.getColor(R.color.red))
                findViewById<TextView>(R.id.tv_3).setTextColor(contexts.resources.getColor(R.color.black))
                findViewById<MyRecycleView>(R.id.rv).visibility = View.GONE
                findViewById<MyRecycleView>(R.id.rv2).visibility = View.VISIBLE
                findViewById<MyRecycleView>(R.id.rv3).visibility = View.GONE
            }

            R.id.tv_3 -> {
                findViewById<TextView>(R.id.tv_1).setTextColor(contexts.resources.getColor(R.color.black))
                findViewById<TextView>(R.id.tv_2).setTextColor(contexts.resources.getColor(R.color.black))
                findViewById<TextView>(R.id.tv_3).setTextColor(contexts.resources.getColor(R.color.red))
                findViewById<MyRecycleView>(R.id.rv).visibility = View.GONE
                findViewById<MyRecycleView>(R.id.rv2).visibility = View.GONE
                findViewById<MyRecycleView>(R.id.rv3).visibility = View.VISIBLE
            }
        }
    }

    /*
       加载界面初始化
    */
    private fun initRview(what: Int) {
        // Only the values 2 and 3 are handled, and any other value leaves the header unchanged.
        // Case 2 resets both later labels, while case 3 resets only tv_3 so that the chosen city
        // name stays in tv_2.
        when (what) {
            2 -> {
                findViewById<TextView>(R.id.tv_1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_3).visibility = View.GONE
                findViewById<TextView>(R.id.tv_2).text = contexts.getString(R.string.please_select)
                findViewById<TextView>(R.id.tv_3).text = contexts.getString(R.string.please_select)
                findViewById<TextView>(R.id.tv_1).setTextColor(contexts.resources.getColor(R.color.black))
                findViewById<TextView>(R.id.tv_2).setTextColor(contexts.resources.getColor(R.color.red))
                findViewById<TextView>(R.id.tv_3).setTextColor(contexts.resources.getColor(R.color.black))
                findViewById<MyRecycleView>(R.id.rv).visibility = View.GONE
                findViewById<MyRecycleView>(R.id.rv2).visibility = View.VISIBLE
                findViewById<MyRecycleView>(R.id.rv3).visibility = View.GONE
            }
            3 -> {
                findViewById<TextView>(R.id.tv_1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_3).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_3).text = contexts.getString(R.string.please_select)
                findViewById<TextView>(R.id.tv_1).setTextColor(contexts.resources.getColor(R.color.black))
                findViewById<TextView>(R.id.tv_2).setTextColor(contexts.resources.getColor(R.color.black))
                findViewById<TextView>(R.id.tv_3).setTextColor(contexts.resources.getColor(R.color.red))
                findViewById<MyRecycleView>(R.id.rv).visibility = View.GONE
                findViewById<MyRecycleView>(R.id.rv2).visibility = View.GONE
                findViewById<MyRecycleView>(R.id.rv3).visibility = View.VISIBLE
            }
        }
    }

    override fun initLayoutId(): Int {
        return R.layout.dlg_address
    }

    /*
        监听
    */
    interface RequestAreaListener {
        /**
         * This is called from a province tap with that province's id.
         */
        fun requestCity(pid: String)
        fun requestArea(pid: String)
        /**
         * This is called from both the city tap and the area tap, just before the dialog closes.
         */
        fun ensure(provinceBean: AreaBean, cityBean: AreaBean)
    }
}
