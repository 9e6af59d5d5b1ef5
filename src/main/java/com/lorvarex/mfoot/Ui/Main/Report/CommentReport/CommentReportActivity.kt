/*
 * Collects a written comment, two star grades and optional images for a measure report, then
 * submits them. initView sets up a three-column image grid, two rating bars and the confirm
 * button, and images picked in MatisseActivity reach the adapter through addImageUrls. On confirm,
 * onViewClick builds the form fields and hands them, with the adapter's image list, to FileUtils
 * for the comment endpoint. On success the screen returns RESULT_OK and closes. fileUtils is kept
 * in a field so onDestroy can release it.
 */
package com.lorvarex.mfoot.Ui.Main.Report.CommentReport

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.callback.OnChangeCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.frame.Util.HlUtils
import com.frame.Util.MyToast
import com.frame.View.RatingBar
import com.lorvarex.mfoot.Base.Bean.UploadImgBean
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Common.MyApplication
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Util.FileUtils
import com.lorvarex.mfoot.Tool.View.recyclerview.DefaultItemDecoration
import com.lorvarex.mfoot.Tool.View.selectimage.MatisseActivity
import com.lorvarex.mfoot.Ui.Main.Customer.CustomerImgAdapter
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureViewModle
import kotlinx.android.synthetic.main.activity_commentreport.*

class CommentReportActivity : BaseActivity() {
    var imgAdapter: CustomerImgAdapter? = null
    var measureViewModle: MeasureViewModle? = null
    var fileUtils: FileUtils? = null
    var isfree = false
    var price=""
    // Starts at 5 to match rb2.setStar(5f), so a bar the user never touches still sends 5.
    var grade_a = 5
    var grade_b = 5

    override fun initLayout(): Int {
        return R.layout.activity_commentreport
    }


    override fun initView() {
        setTootbarLeft(R.string.measure_report_comment)
        hideTitleView()
        rv_image.layoutManager = GridLayoutManager(this, 3)
        rv_image.addItemDecoration(DefaultItemDecoration(context))
        rv_image.itemAnimator = null
        imgAdapter = CustomerImgAdapter()
        rv_image.adapter = imgAdapter
        imgAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, i: Int) {
                val id = view.id
                 if (id == R.id.iv_delete) {
                    // The tapped item is removed from the adapter's data, then addImg runs with no
                    // new paths, which is the same call made at startup.
                    imgAdapter?.data?.remove(imgAdapter?.getData(i))
                    addImageUrls(ArrayList())
                    imgAdapter?.notifyDataSetChanged()
                } else if (id == R.id.iv_img) {
                     // Only the tile that isAddImg recognises by its view tag opens the picker.
                     // Tapping an image that is already chosen does nothing.
                     if (imgAdapter!!.isAddImg(view.tag)) {
                        MatisseActivity.start(
                            this@CommentReportActivity,
                            object : OnChangeCallback<List<String>> {
                                override fun onChange(result: List<String>) {
                                    addImageUrls(result)
                                }
                            })
                    }
                }

            }

        })
        imgAdapter?.addImg(ArrayList())

        measureViewModle = getViewModel(MeasureViewModle::class.java)
        measureViewModle?.context = context

        rb2.setStar(5f)
        rb2.setOnRatingChangeListener(object : RatingBar.OnRatingChangeListener{
            override fun onRatingChange(ratingCount: Float) {
                // toInt truncates, so 3.5 stars is sent as 3.
                grade_a=ratingCount.toInt()
            }

    })
        rb3.setStar(5f)
        rb3.setOnRatingChangeListener(object : RatingBar.OnRatingChangeListener {
            override fun onRatingChange(ratingCount: Float) {
                // Truncated like grade_a, so 4.5 stars becomes 4. grade_b starts at the 5 shown
                // by setStar.
                grade_b = ratingCount.toInt()
            }
        })

        tv_ensure.setOnClickListener(this)
        getBundle()
    }

    fun addImageUrls(result: List<String>?) {
        // The !! throws if result is null. The picker callback passes a non-null List.
        imgAdapter?.addImg(result!!)
    }

    override fun initData() {}
    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.tv_ensure -> {
                val trim = edit_comment.text.toString()
                // A blank comment blocks the submit, and the field's hint text is shown as the
                // toast message.
                if(HlUtils.isEmpty(trim)===true){
                    MyToast.show(edit_comment.hint.toString())
                    return
                }
                val params: MutableMap<String, String?> = HashMap()
                params["grade_a"] = grade_a.toString()
                params["grade_b"] = grade_b.toString()
                params["content"] = trim
              // measure_id is read from the application object, not from this screen's bundle.
              params["measure_id"] = MyApplication.getApplication().measure_id
                fileUtils = FileUtils(object : FileUtils.ObjListener {
                    override fun success() {
                        MyToast.show(context.getString(R.string.commit_success))
                        // RESULT_OK tells the calling screen that the comment was posted.
                        setResult(RESULT_OK)
                        finish()
                    }

                    override fun ensureListener(bean: UploadImgBean.DataDTO?) {
                    }
                }, this)
                if (fileUtils != null) {
                    // The !! throws if the adapter's img list is null.
                    fileUtils!!.uploadFile(imgAdapter!!.img!!, params, "/api/common/post_comment")
                }

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // fileUtils is set only after a submit starts, so if the user never confirmed there is
        // nothing to release.
        if (fileUtils != null) fileUtils!!.onDestroy()
    }
}
