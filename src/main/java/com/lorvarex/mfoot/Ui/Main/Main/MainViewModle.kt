/*
 * Requests a MainBean and a MessageCountBean through NetworkFactory services and delivers each
 * result by setting data on a CallbackData holder. buildClientInfo collects the app version code,
 * the version name and the default locale language into a ClientInfo, then flattens it into a
 * string map that getMain and getMainData send with getMain2. The instance methods pass their
 * subscriptions to addDisposable and return their holder before the response arrives, so callers
 * must observe the holder rather than read it at once. context must be set before getMain runs.
 */
package com.lorvarex.mfoot.Ui.Main.Main

import android.content.Context

import com.callback.CallbackData
import com.frame.Util.MyToast
import com.lorvarex.mfoot.Base.Api.MainService
import com.lorvarex.mfoot.Base.Api.MessageService
import com.lorvarex.mfoot.Base.Bean.ClientInfo
import com.lorvarex.mfoot.Base.Bean.MainBean
import com.lorvarex.mfoot.Base.Bean.MessageCountBean
import com.lorvarex.mfoot.Base.Common.BaseViewModel
import com.lorvarex.mfoot.Base.Core.DefaultNetworkObserver
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.utils.Utils
import com.network.NetworkFactory
import com.network.NetworkObservableTransformer

import io.reactivex.disposables.Disposable

import java.util.Locale

import org.json.JSONObject

class MainViewModle : BaseViewModel() {
    /**
     * Must be assigned before getMain is called, because buildClientInfo dereferences it with !!
     * and throws NullPointerException when it is null.
     */
    var context: Context? = null
    /**
     * There is one holder per view model, so repeated getMsgCount calls return the same object and
     * each response overwrites its data.
     */
    private val aboutBean = CallbackData<MessageCountBean>()
    private val mainBean = CallbackData<MainBean>()


    companion object {
        fun buildClientInfo(context: Context?): HashMap<String, String> {
            val clientInfo = ClientInfo()
            clientInfo.apk_versionCode = Utils.getPackageVersionCode(context!!)
            clientInfo.apk_versionName = Utils.getPackageVersionName(context)
            clientInfo.language = Locale.getDefault().language
            val json = com.lorvarex.mfoot.sdk.Utils.getGson().toJson(clientInfo)
            return parseJsonToUrlParams(json)
        }

        // Copies each top-level key with getString, so numbers become text: {"apk_versionCode":12}
        // yields "12". A null or malformed string throws inside the try, is logged, and an empty
        // map is returned.
        fun parseJsonToUrlParams(json: String?): HashMap<String, String> {
            val map = HashMap<String, String>()
            try {
                val jsonObject = JSONObject(json)
                val keys = jsonObject.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    map[key] = jsonObject.getString(key)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return map
        }

        // Static path with no view model. onSubscribe ignores the disposable, so nothing cancels
        // the request, and the result goes into the holder that the caller passes in.
        fun getMainData(context: Context, mainBean: CallbackData<MainBean>) {
            val mainService = NetworkFactory.createService<MainService>(MainService::class.java)
            mainService.getMain2(buildClientInfo(context))
                    .compose(NetworkObservableTransformer())
                    .subscribe(object : DefaultNetworkObserver<MainBean>(false, context) {
                        override fun onResponse(t: MainBean?) {
                            mainBean.data = t!!
                        }

                        override fun onError(e: Throwable) {
                            MyToast.show(R.string.network_error, 1)
                        }

                        override fun onSubscribe(d: Disposable) {}
                    })
        }
    }

    /**
     * Errors are swallowed, so after a failure the returned holder keeps whatever data it had
     * before.
     */
    fun getMsgCount(): CallbackData<MessageCountBean> {
        val mainService = NetworkFactory.createService<MessageService>(MessageService::class.java)
        mainService.getMsgCount()
                .compose(NetworkObservableTransformer())
                .subscribe(object : DefaultNetworkObserver<MessageCountBean>(false, context) {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onResponse(t: MessageCountBean?) {
                        aboutBean.data = t!!
                    }

                    override fun onError(e: Throwable) {

                    }
                })
        return aboutBean
    }

    fun getMain(): CallbackData<MainBean> {
        val mainService = NetworkFactory.createService<MainService>(MainService::class.java)
        mainService.getMain2(buildClientInfo(context))
                .compose(NetworkObservableTransformer())
                .subscribe(object : DefaultNetworkObserver<MainBean>(false, context) {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }


                    override fun onResponse(t: MainBean?) {
                        mainBean.data = t!!
                    }

                    override fun onError(e: Throwable) {
                        MyToast.show(R.string.network_error, 1)
                    }
                })
        return mainBean
    }
}
