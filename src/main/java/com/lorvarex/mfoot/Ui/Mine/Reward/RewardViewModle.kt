/*
 * Fetches one page of reward records for a date range through RewardService, passes the call
 * through NetworkObservableTransformer, and publishes the outcome through the single CallbackData
 * field rewardBean. getReward starts the request and returns rewardBean at once, so the caller
 * attaches its callback to that holder after the call. Success sets the response and failure sets
 * null after the base error handling. Each subscription is registered with addDisposable.
 */
package com.lorvarex.mfoot.Ui.Mine.Reward

import android.content.Context
import com.callback.CallbackData
import com.lorvarex.mfoot.Base.Api.RewardService
import com.lorvarex.mfoot.Base.Bean.RewardListBean
import com.lorvarex.mfoot.Base.Common.BaseViewModel
import com.lorvarex.mfoot.Base.Core.DefaultNetworkObserver
import com.network.NetworkFactory
import com.network.NetworkObservableTransformer
import io.reactivex.disposables.Disposable

class RewardViewModle: BaseViewModel() {
    /**
     * Given to DefaultNetworkObserver, so it must be set before getReward is called; the activity
     * sets it right after creating the view model.
     */
    var context: Context? = null
    var rewardBean=CallbackData<RewardListBean>()
    /**
     *  获取打赏记录
     */
    fun getReward(starttime:String,endtime:String,page:Int): CallbackData<RewardListBean> {
        var service = NetworkFactory.createService(RewardService::class.java)
        service.getAward(starttime,endtime,page).compose(NetworkObservableTransformer())
            .subscribe(object : DefaultNetworkObserver<RewardListBean>(context) {
                override fun onResponse(response: RewardListBean?) {
                    rewardBean.setData(response)
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                   rewardBean.setData(null)
                }
        })
        // The same holder instance is returned for every page and every date range.
        return rewardBean
    }

}
