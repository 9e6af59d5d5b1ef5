/*
 * Fetches comment pages from CommentService and publishes each result into one shared CallbackData
 * that the caller subscribes to.
 */
package com.lorvarex.mfoot.Ui.Mine.Comment

import android.content.Context

import com.callback.CallbackData
import com.lorvarex.mfoot.Base.Api.CommentService
import com.lorvarex.mfoot.Base.Bean.CommentListBean
import com.lorvarex.mfoot.Base.Common.BaseViewModel
import com.lorvarex.mfoot.Base.Core.DefaultNetworkObserver
import com.network.NetworkFactory
import com.network.NetworkObservableTransformer

import io.reactivex.disposables.Disposable

class CommentViewModle : BaseViewModel() {
    var context: Context?=null

    /**
     * Both request methods write to this same holder, so a callback attached via setCallback
     * receives whichever response arrives; null signals failure.
     */
    var commentbean: CallbackData<CommentListBean>? = CallbackData()
    /**
     * Starts the request and returns the holder at once; the response comes later through setData,
     * and the subscription is registered with addDisposable.
     */
    fun getCommentList(page: Int): CallbackData<CommentListBean> {
        NetworkFactory.createService(CommentService::class.java)
            .getCommentList(page)
            .compose(NetworkObservableTransformer())
            .subscribe(object : DefaultNetworkObserver<CommentListBean>(false,context) {
                override fun onResponse(response: CommentListBean?) {
                    commentbean?.setData(response)
                }
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // After the base error handling, null is pushed so the screen can stop its
                    // spinners and roll back the page.
                    commentbean?.setData(null)
                }
            })
        return commentbean!!
    }

    fun getCommentAll(page: Int,isfree:Boolean): CallbackData<CommentListBean> {
        NetworkFactory.createService(CommentService::class.java)
            .getCommentAll(page,if(isfree)0 else 1)
            .compose(NetworkObservableTransformer())
            .subscribe(object : DefaultNetworkObserver<CommentListBean>(false,context) {
                override fun onResponse(response: CommentListBean?) {
                    commentbean?.setData(response)
                }
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    commentbean?.setData(null)
                }
            })
        return commentbean!!
    }
}
