/*
 * A screen that submits a text message along with up to nine picked images. initView fills the
 * text from an intent extra, sets up a three-column grid backed by CustomerImgAdapter, and handles
 * taps: the delete view removes an image, and the add tile opens MatisseActivity, whose picked
 * paths come back through addImageUrls. Pressing the ensure view runs submitRequest, which checks
 * the text and then has FileUtils upload the adapter's path strings with the content to
 * "/api/common/guestbook". On success a CustomerDialog is shown, and confirming it finishes the
 * activity. fileUtils is kept as a field so that onDestroy can release it.
 */
package com.lorvarex.mfoot.Ui.Main.Customer

import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.callback.OnChangeCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.frame.Util.HlUtils
import com.frame.Util.MyToast
import com.lorvarex.mfoot.Base.Bean.UploadImgBean
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Interface.IEnsureListener
import com.lorvarex.mfoot.Tool.Util.FileUtils
import com.lorvarex.mfoot.Tool.View.recyclerview.DefaultItemDecoration
import com.lorvarex.mfoot.Tool.View.selectimage.MatisseActivity
import com.lorvarex.mfoot.Ui.Mine.Problem.NormalProblemActivity

class CustomerActivity : BaseActivity() {

    var imgAdapter: CustomerImgAdapter? = null

    //文件上传
    var fileUtils: FileUtils? = null

    override fun initLayout(): Int {
        return R.layout.activity_customer
    }

    override fun initView() {
        //获取问题
        val content = intent.getStringExtra(Constant.FLAG_1)
        // A null or empty extra leaves whatever text the layout already has.
        if (content != null && content.isNotEmpty()) {
            findViewById<TextView>(R.id.et_content).text = content
        }

        // The right toolbar item is handled in onRightClick, which opens NormalProblemActivity.
        setTootbarRight(R.string.customer_contact, R.string.problem_common)

        findViewById<View>(R.id.tv_ensure).setOnClickListener(this)

        findViewById<RecyclerView>(R.id.rv_image).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rv_image).addItemDecoration(
            DefaultItemDecoration(
                context
            )
        )
        // With no item animator, the notifyDataSetChanged redraws after a delete happen without
        // change animations.
        findViewById<RecyclerView>(R.id.rv_image).setItemAnimator(null)



        imgAdapter = CustomerImgAdapter()
        findViewById<RecyclerView>(R.id.rv_image).adapter = imgAdapter
        imgAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                i: Int
            ) {
                val id = view.id
                if (id == R.id.iv_delete) {
                    //移除数据
                    if (imgAdapter?.data != null) {
                        // The item at the tapped position is removed from the list by value, since
                        // the data holds plain objects.
                        imgAdapter?.data?.remove(imgAdapter?.getData(i))
                    }
                    // Running addImg with no new paths strips and re-adds the add tile, so it
                    // comes back after a delete from a full grid. For example, with nine photos
                    // and no tile, deleting one leaves eight, and the tile is appended as the
                    // ninth item.
                    addImageUrls(java.util.ArrayList())
                    imgAdapter?.notifyDataSetChanged()
                } else if (id == R.id.iv_img) {
                    if (imgAdapter == null) throw NullPointerException()
                    // convert sets each image's tag to its item, so only the Int add tile opens
                    // the picker, and taps on photos do nothing.
                    if (imgAdapter!!.isAddImg(view.tag)) {
                        MatisseActivity.start(this@CustomerActivity, object : OnChangeCallback<List<String?>> {
                            override fun onChange(result: List<String?>) {
                                addImageUrls(result)
                            }
                        })
                    }
                }
            }
        })


        // On an empty adapter, this produces a list holding just the add tile.
        imgAdapter?.addImg(ArrayList())
    }

    /**
     * The picked paths are appended, and the adapter caps how many are kept.
     */
    internal fun addImageUrls(paths: List<String?>) {
        imgAdapter?.addImg(paths)
    }


    override fun onRightClick() {
        super.onRightClick()
        startAct(NormalProblemActivity::class.java)
    }


    override fun initData() {

    }

    override fun onViewClick(v: View) {
        if (v.id == R.id.tv_ensure) {
            //提交
            submitRequest()
        }
    }

    //提交请求
    private fun submitRequest() {
        val content = findViewById<EditText>(R.id.et_content).text.toString()
        // When the content is empty, the field's hint text is shown as the toast message.
        if (HlUtils.isEmpty(content)) {
            MyToast.show(findViewById<EditText>(R.id.et_content).hint.toString())
            return
        }

        val params: MutableMap<String, String> = HashMap()
        params["content"] = content

        //图片上传
        fileUtils = FileUtils(object : FileUtils.ObjListener {
            override fun success() {
                showDialogs()
            }
            override fun ensureListener(t: UploadImgBean.DataDTO?) {

            }
        }, this)

        // img filters out the Int add tile, so only picked path strings are uploaded alongside
        // params.
        fileUtils?.uploadFile(imgAdapter?.img!!, params, "/api/common/guestbook")
    }


    fun showDialogs() {
        val dlg = CustomerDialog(this)
        dlg.setListeners(object : IEnsureListener {
            override fun Ensure() {
                finish()
            }
        })
        dlg.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The uploader is released after the base teardown has run.
        fileUtils?.onDestroy()
    }
}
