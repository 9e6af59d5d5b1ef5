/*
 * Lets the user write feedback, attach images in a three-column grid and submit both. The grid's
 * adapter holds the chosen images. A tap on a tile's delete icon removes that image. A tap on the
 * add tile opens the MatisseActivity picker, whose result goes back into the adapter through
 * addImageUrls. Tapping tv_ensure checks the text, then uploads the adapter's images and the text
 * through FileUtils. Either upload callback shows FeedbackDialog, whose confirm button closes this
 * activity.
 */
package com.lorvarex.mfoot.Ui.Mine.FeedBack

import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.frame.Util.HlUtils
import com.frame.Util.MyToast
import com.lorvarex.mfoot.Base.Bean.UploadImgBean
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Interface.IEnsureListener
import com.lorvarex.mfoot.Tool.Util.FileUtils
import com.lorvarex.mfoot.Tool.View.recyclerview.DefaultItemDecoration
import com.lorvarex.mfoot.Tool.View.selectimage.MatisseActivity
import com.lorvarex.mfoot.Ui.Main.Customer.CustomerImgAdapter

class FeedbackActivity : BaseActivity() {

    /**
     * Created in initView. The click handlers and submitRequest read it, so they depend on
     * initView having run first.
     */
    var  imgAdapter:CustomerImgAdapter?=null
    /**
     * A new instance is made on each submit and kept here so onDestroy can release it.
     */
    var fileUtils: FileUtils?= null
    override fun initView() {
        setTootbarLeft(R.string.suggestions_feedback)
        findViewById<TextView>(R.id.tv_ensure).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.rv_image).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rv_image).addItemDecoration(DefaultItemDecoration(context))
        // With no item animator, the grid redraws without animation after notifyDataSetChanged.
        findViewById<RecyclerView>(R.id.rv_image).itemAnimator = null
         imgAdapter = CustomerImgAdapter()
        findViewById<RecyclerView>(R.id.rv_image).adapter= imgAdapter
        imgAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                when (view.id) {
                    R.id.iv_delete -> {
                        // Removes the item at this position by value, calls addImg with an empty
                        // list the same way initView seeds the grid, then redraws the whole list.
                        imgAdapter?.data?.remove(imgAdapter?.getData(position))
                        addImageUrls(ArrayList())
                        imgAdapter?.notifyDataSetChanged()
                    }

                    R.id.iv_img -> {
                        // The picker opens only when isAddImg accepts the tapped view's tag; taps
                        // on other images do nothing.
                        if (imgAdapter!!.isAddImg(view.tag)) {
                            MatisseActivity.start(this@FeedbackActivity) { result ->
                                addImageUrls(result)
                            }

                        } }
                }

            }

        })
        // Seeds the adapter with an empty list before the user has picked anything.
        imgAdapter?.addImg(ArrayList())

    }
    /**
     * Passes picked paths to the adapter's addImg; the picker callback and the delete handler both
     * use it.
     */
    fun addImageUrls(result: List<String>) {
        imgAdapter?.addImg(result)
    }

    override fun initData() {

    }

    override fun initLayout(): Int {
        return  R.layout.activity_feedback
    }

    override fun onViewClick(v: View) {
        when(v.id){
            R.id.tv_ensure ->{
                submitRequest()
            }
        }

    }

    private fun submitRequest() {
        val et_content:EditText = findViewById(R.id.et_content)
        val content = et_content.text.toString()
        // Blank text stops the submit before any upload and shows the field's hint as the toast
        // message.
        if (HlUtils.isEmpty(content)) {
            MyToast.show(et_content.hint.toString())
            return
        }
        val params: MutableMap<String, String> = HashMap()
        params["content"] = content
        // Both upload callbacks lead to the same success dialog.
        fileUtils = FileUtils(object : FileUtils.ObjListener {
            override fun success() {
                showDialogs()
            }

            override fun ensureListener(data: UploadImgBean.DataDTO?) {
                showDialogs()
            }

        }, this)
        // Sends the adapter's img list and the content map to the feedback endpoint.
        fileUtils?.uploadFile(imgAdapter!!.img!!, params, "/api/common/feedback")

    }

    override fun onDestroy() {
        super.onDestroy()
        // Only a screen that has submitted has a FileUtils to release.
        if (fileUtils != null) {
            fileUtils?.onDestroy()
        }
    }
    /**
     * Confirming the dialog finishes this activity.
     */
    fun showDialogs() {
        val dialog: FeedbackDialog = FeedbackDialog(this)
        dialog.setListeners(object:IEnsureListener{
            override fun Ensure() {
                finish()
            }
        })
        dialog.show()
    }
}
