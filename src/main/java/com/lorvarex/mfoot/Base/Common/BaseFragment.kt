package com.lorvarex.mfoot.Base.Common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders

abstract class BaseFragment: com.frame.Common.BaseFragment() {
    /**
     * 得到fragment 的viewmodel
     *
     * @param modelClass
     * @param <V>
     * @return
    </V> */
    protected fun <V : ViewModel> getViewModel(modelClass: Class<V>): V {
        // Scoped to this fragment, not its activity, so sibling fragments get separate instances.
        return ViewModelProviders.of(this).get(modelClass)
    }

    /**
     * 按key得到fragment 的viewmodel
     *
     * @param key
     * @param modelClass
     * @param <V>
     * @return
    </V> */
    protected fun <V : ViewModel> getViewModel(key: String, modelClass: Class<V>): V {
        // The key lets one fragment hold several instances of the same class.
        return ViewModelProviders.of(this).get(key,modelClass)
    }

}
