/*
 * Gives fragments the lifecycle hooks of the activity base. onCreateView inflates the layout id
 * from initLayout. Once the view exists, onViewCreated calls initView and then initData, so both
 * can look up views inside it. startAct and startActForResult build an Intent that carries the
 * optional Bundle under BaseActivity.BUNDLE and this fragment's simple class name under LAST_ACT.
 * Clicks that reach this listener are dropped while FastclickUtil reports a fast click; the rest
 * go to onViewClick.
 */
package com.frame.Common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.frame.InterFace.IBaseActivity
import com.frame.Util.FastclickUtil

/**
 * Fragment基类：与 BaseActivity 相同的钩子，布局创建后调用 initView、initData
 */
abstract class BaseFragment : Fragment(), View.OnClickListener, IBaseActivity {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Passing false inflates the view without attaching it to container, because the fragment
        // manager adds the returned view itself.
        return inflater.inflate(initLayout(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    /**
     * 依附Activity后不为空
     */
    override fun getContext(): Context = requireActivity()

    fun startAct(act: Class<*>?, bundle: Bundle? = null) {
        val intent = Intent(context, act)
        if (bundle != null) {
            intent.putExtra(BaseActivity.BUNDLE, bundle)
        }
        intent.putExtra(BaseActivity.LAST_ACT, javaClass.simpleName)
        startActivity(intent)
    }

    fun startActForResult(act: Class<*>?, bundle: Bundle?, requestCode: Int) {
        val intent = Intent(context, act)
        if (bundle != null) {
            intent.putExtra(BaseActivity.BUNDLE, bundle)
        }
        intent.putExtra(BaseActivity.LAST_ACT, javaClass.simpleName)
        startActivityForResult(intent, requestCode)
    }

    override fun onClick(v: View?) {
        if (FastclickUtil.isFastClick()) return
        // v!! throws on a null view, because onViewClick here takes a non-null View.
        onViewClick(v!!)
    }
}
