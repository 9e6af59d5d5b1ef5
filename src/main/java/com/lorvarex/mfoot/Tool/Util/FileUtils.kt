/*
 * Uploads form fields and images as one multipart POST and reports the parsed result to an
 * ObjListener. uploadFile shows a loading dialog, adds the map's non-empty pairs and compresses
 * the images with Luban. Once the compressed files are attached, it calls resultGet, which
 * enqueues the request on OkHttp. Compression errors and both OkHttp callbacks post a String to
 * MyHandlers, so JSON parsing, listener calls, toasts and logout run on the handler's thread
 * rather than the network thread. Build this object on a thread with a Looper, because the
 * no-argument Handler binds to the creating thread.
 */
package com.lorvarex.mfoot.Tool.Util

import android.content.Context
import android.os.Handler
import android.os.Message

import com.frame.Util.HlUtils
import com.frame.Util.LogUtils
import com.frame.Util.MyToast
import com.google.gson.Gson
import com.lorvarex.mfoot.Base.Bean.UploadImgBean
import com.lorvarex.mfoot.Base.Common.MyApplication
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Dialog.RequestLoadingDialog

import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class FileUtils(var listener: ObjListener?, var context: Context?) {
    var dialog: RequestLoadingDialog? = null
    var handler: MyHandlers? = null
    init {
        // context must be non-null, since both the dialog and the handler are built from it with
        // !!.
        dialog=RequestLoadingDialog(context!!)
        handler=MyHandlers(context!!)
    }
     //上传多张照片和文件
     fun uploadFile(urls: List<String>, map: Map<out String?, String?>?, uri: String,type:String="all",wishSize:Int=0,quality:Int= 60) {
        // The dialog appears only when there are files; a call with form fields only still posts
        // but shows no dialog.
        if (dialog != null&&urls.size>0) {
            dialog!!.msg = context!!.resources.getString(R.string.img_uploading)
            dialog!!.show()
        }
        val okHttpClient = OkHttpClient()
        val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
        //添加其他参数,遍历map
        if (map != null) {
            for ((key, value) in map) {
                // Pairs whose key or value is null or empty are left out of the form.
                if (HlUtils.isNoEmpty(key) && HlUtils.isNoEmpty(value)) {
                    requestBody.addFormDataPart(key!!, value!!)
                }
            }
        }
        // Collects compressed files; the upload starts only when its size reaches urls.size, that
        // is after Luban has reported success for every path.
        val allSize = mutableListOf<File>()
        if (HlUtils.isNoEmpty(urls)) {
            // Type "all" compresses every path; any other type compresses only urls[0] and ignores
            // the rest.
            if(type=="all"){
                // ignoreBy(10) leaves files under 10 KB uncompressed, while the single-file branch
                // uses 100 KB.
                Luban.with(context).load(urls).ignoreBy(10).wishSize(wishSize).quality(quality).setCompressListener(object : OnCompressListener {
                    override fun onStart() {
                        LogUtils.e("图片开始")
                    }
                    override fun onSuccess(file: File?) {
                        allSize.add(file!!)
                        // Example: with three paths, the third onSuccess attaches all three as
                        // "file[]" parts and sends. An error on any path dismisses the dialog and
                        // posts a failure text, so the count never reaches three and nothing is
                        // sent.
                        if (allSize.size==urls.size){
                            for (i in allSize.indices){
                                requestBody.addFormDataPart("file[]", allSize[i].name, RequestBody.create(MediaType.parse("image/*"), allSize[i]))
                            }
                            resultGet(okHttpClient,requestBody,uri)
                        }
                    }
                    override fun onError(e: Throwable?) {
                        LogUtils.e("图片上传失败=" + e)
                        dialog?.dismiss()
                        handler?.sendMessage(Message().apply { obj = "图片上传失败" })
                    }
                }).launch()
            }else{
                Luban.with(context).load(urls[0]).ignoreBy(100).wishSize(wishSize).quality(quality).setCompressListener(object : OnCompressListener {
                    override fun onStart() {
                    }
                    override fun onSuccess(file: File?) {
                       // "side" sends the single file under "file[]" like the multi-file form; any
                       // other type uses the field name "file".
                       if (type=="side"){
                           requestBody.addFormDataPart("file[]", file?.name, RequestBody.create(MediaType.parse("image/*"), file!!))
                           resultGet(okHttpClient,requestBody,uri)
                       }else{
                           requestBody.addFormDataPart("file", file?.name, RequestBody.create(MediaType.parse("image/*"), file!!))
                           resultGet(okHttpClient,requestBody,uri)
                       }
                    }
                    override fun onError(e: Throwable?) {
                        dialog?.dismiss()
                        handler?.sendMessage(Message().apply { obj = "图片上传失败" })
                    }
                }).launch()
            }
        }else{
            // With no paths, the request carries only the form fields.
            resultGet(okHttpClient,requestBody,uri)
        }
    }
    /**
     * Builds the body, POSTs it to the base URL plus uri with the login token header, and passes
     * the raw outcome to the handler.
     */
    private fun resultGet(okHttpClient:OkHttpClient,multipartBuilder:MultipartBody.Builder,uri: String){
        val requestBody = multipartBuilder.build()
        val request = Request.Builder()
            .url("http://upload-server.example:39831/" + uri)
            .addHeader("token", LoginUtil.getToken())
            .post(requestBody)
            .build()
        try {
            // The try only covers enqueueing; the callbacks run later on an OkHttp thread.
            okHttpClient.newCall(request).enqueue(object : Callback{
                override fun onFailure(call: Call, e: IOException) {
                    dialog!!.dismiss()
                    LogUtils.e(e.toString())
                    val m = Message()
                    // The exception text contains neither "code" nor "data", so MyHandlers shows
                    // it as a plain toast.
                    m.obj = if (HlUtils.isNoEmpty(e.toString())) e.toString() else "图片上传失败"
                    handler?.sendMessage(m)
                }
                override fun onResponse(call: Call, response: Response) {
                    dialog!!.dismiss()
                    // string() reads the whole body and closes it; the text is forwarded unparsed.
                    val result = response.body()!!.string()
                    LogUtils.e(result)
                    val m = Message()
                    m.obj = result
                    handler?.sendMessage(m)
                }
            })
        } catch (e: Exception) {
        }
    }

    inner class MyHandlers(act: Context) : Handler() {
        private val weakReference = WeakReference(act)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.obj != null) {
                val resultMsg = msg.obj as String
                // Only text containing both "code" and "data" is parsed as UploadImgBean; anything
                // else, such as an error page, is toasted as it is.
                if (resultMsg.contains("code") && resultMsg.contains("data")) {
                    try {
                        val resultData = Gson().fromJson<UploadImgBean>(resultMsg, UploadImgBean::class.java)
                        // Code 1 with data calls ensureListener and code 1 without data calls
                        // success. Code 401 toasts and returns the user to login, and any other
                        // code toasts the server message.
                        if (resultData.code == 1) {
                            when {
                                resultData.data != null -> {
                                    listener!!.ensureListener(resultData.data!!)
                                }
                                else -> {
                                    listener!!.success()
                                }
                            }
                        } else if (resultData.code==401) {
                            MyToast.show(resultData.msg)
                            MyApplication.getApplication().exitToLogin()

                        }else {
                            MyToast.show(resultData.msg)
                        }
                    } catch (e: Exception) {
                        // A JSON parse failure is shown as the exception text.
                        MyToast.show(e.toString())
                    }
                } else {
                    MyToast.show(resultMsg.toString())
                }
            }
        }
    }

    /**
     * Called on the handler's thread: ensureListener receives the returned data, and success means
     * code 1 with no data.
     */
    interface ObjListener {
        fun ensureListener(bean: UploadImgBean.DataDTO?)
        fun success()
    }

    fun onDestroy(){
        // Passing null removes every callback and message still queued on this handler.
        handler?.removeCallbacksAndMessages(null)
    }
}
