/*
 * Gathers Rx subscriptions in one CompositeDisposable that is disposed when the ViewModel is
 * cleared, and feeds paged list results into a BaseGlideAdapter: page 1 replaces the list and
 * later pages append to it.
 */
package com.lorvarex.mfoot.Base.Common

import androidx.lifecycle.ViewModel

import com.frame.Util.HlUtils
import com.lorvarex.mfoot.Base.Bean.BaseListRsp
import com.lorvarex.mfoot.Tool.View.recyclerview.BaseGlideAdapter

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseViewModel : ViewModel() {
    private var mCurPage = 1
    private val mDisposable = CompositeDisposable()

    override fun onCleared() {
        mDisposable.dispose()
    }

    fun addDisposable(disposable: Disposable?) {
        // A null argument throws here because of the non-null assertion.
        mDisposable.add(disposable!!)
    }

    /**
     * Exposes the protected onCleared; once the composite is disposed, it disposes any later
     * additions immediately.
     */
    fun onClear() {
        onCleared()
    }

    fun <T> updateListData(adapter: BaseGlideAdapter<T>, result: BaseListRsp<out T>, page: Int) {
        val datas = result.data
        if (HlUtils.isNoEmpty(datas)) {
            if (page == 1) {
                adapter.replaceData(datas)
            } else {
                adapter.addData(datas)
            }
        } else if (page == 1) {
            // An empty page 1 clears the list, while an empty later page leaves it unchanged.
            adapter.replaceData(ArrayList())
        }
    }

    fun <T> updateListData(adapter: BaseGlideAdapter<T>, datas: List<T>) {
        adapter.replaceData(datas)
    }
}
