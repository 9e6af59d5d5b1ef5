/*
 * Records unlocks locally and reports them to the server with updateUserInfo_unlock, using 1 for
 * the regular unlock and 2 for the exclusive one, the same numbers LoginUtil.login reads from
 * unlock_type. The local flag is written before the request and the response is ignored, so the
 * flag stays set whether or not the request succeeds. The isUnlock checks read only local storage.
 */
package com.lorvarex.mfoot.Tool.Util

import android.content.Context
import com.frame.Util.HlUtils
import com.frame.Util.SaveUtil
import com.lorvarex.mfoot.Base.Api.UserDataService
import com.lorvarex.mfoot.Base.Common.MyApplication
import com.lorvarex.mfoot.Base.Core.DefaultNetworkObserver
import com.lorvarex.mfoot.Base.Cosntant.Constant.Companion.UNLOCK
import com.lorvarex.mfoot.Base.Cosntant.Constant.Companion.UNLOCK_EXCLUSIVE
import com.network.NetworkFactory
import com.network.NetworkObservableTransformer
import io.reactivex.disposables.Disposable

class UnlockUtil {
    companion object {
        fun unlock(context: Context) {
            // Written first, so isUnlock returns true at once, even if the request below later
            // fails.
            SaveUtil.get(MyApplication.getApplication()).putString(UNLOCK, "TRUE")
            NetworkFactory.createService(UserDataService::class.java).updateUserInfo_unlock(1)
                    .compose(NetworkObservableTransformer())
                    .subscribe(object : DefaultNetworkObserver<String>(false, context){
                        override fun onResponse(response: String?) {

                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                        }

                        override fun onSubscribe(d: Disposable) {
                        }

                    })
        }

        fun isUnlock(): Boolean {
            // Any value that HlUtils.isNoEmpty accepts counts as unlocked, not just the "TRUE"
            // string written here; isUnlock_Exclusive checks its own key the same way.
            if (HlUtils.isNoEmpty(SaveUtil.get(MyApplication.getApplication()).getString(UNLOCK))){
                return true
            }
            return false
        }

        /**
         * Sets only UNLOCK_EXCLUSIVE: unlike a login with unlock_type 2, this leaves UNLOCK unset,
         * so isUnlock can still return false afterwards.
         */
        fun unlock_exclusive(context: Context) {
            SaveUtil.get(MyApplication.getApplication()).putString(UNLOCK_EXCLUSIVE, "TRUE")
            NetworkFactory.createService(UserDataService::class.java).updateUserInfo_unlock(2)
                    .compose(NetworkObservableTransformer())
                    .subscribe(object : DefaultNetworkObserver<String>(false, context){
                        override fun onResponse(response: String?) {

                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                        }

                        override fun onSubscribe(d: Disposable) {
                        }

                    })
        }

        fun isUnlock_Exclusive(): Boolean {
            if (HlUtils.isNoEmpty(SaveUtil.get(MyApplication.getApplication()).getString(UNLOCK_EXCLUSIVE))){
                return true
            }
            return false
        }
    }
}
