/*
 * Fetches one page of messages from MessageService and publishes the result through a CallbackData
 * held in a field. getMsglist starts the request and returns that holder at once, before any
 * answer arrives, and callers register their callback on it. A successful response is stored as
 * its data. An error stores null after the base observer's own handling. Each subscription is
 * passed to addDisposable.
 */
package com.lorvarex.mfoot.Ui.Main.Message

import android.content.Context

import com.callback.CallbackData
import com.lorvarex.mfoot.Base.Api.MessageService
import com.lorvarex.mfoot.Base.Bean.MessageListBean
import com.lorvarex.mfoot.Base.Common.BaseViewModel
import com.lorvarex.mfoot.Base.Core.DefaultNetworkObserver
import com.network.NetworkFactory
import com.network.NetworkObservableTransformer

import io.reactivex.disposables.Disposable

class MessageViewModle : BaseViewModel() {
    var context: Context? = null
    /**
     * This holder is created once with the view model, so every getMsglist call returns the same
     * instance.
     */
    var messagelistBean: CallbackData<MessageListBean?>? = CallbackData<MessageListBean?>()
    public fun getMsglist(page: Int): CallbackData<MessageListBean?> {
        NetworkFactory.createService(MessageService::class.java).getMsg(page)
                .compose(NetworkObservableTransformer())
                .subscribe(object : DefaultNetworkObserver<MessageListBean?>(false,context) {
                    override fun onResponse(response: MessageListBean?) {
                        messagelistBean?.data = response;
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        messagelistBean?.data = null;
                    }

                })

        return messagelistBean!!
    }
}
