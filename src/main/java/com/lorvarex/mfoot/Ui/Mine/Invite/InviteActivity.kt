/*
 * Shows the user's invite total and invite list. initView gets InviteViewModle, gives it the
 * context and starts the request. The callback writes the total into tv_total and hands the
 * response to updateListData, together with the adapter that initData attaches to the
 * RecyclerView.
 */
package com.lorvarex.mfoot.Ui.Mine.Invite

import android.view.View
import android.widget.TextView

import com.frame.View.MyRecycleView
import com.lorvarex.mfoot.Base.Bean.InviteListBean
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.R

class InviteActivity : BaseActivity() {
    var viewModle:InviteViewModle?=null;
    var adapter:InviteAdapter?=null;
    var datas:List<String> = ArrayList<String>()
    override fun initView() {
        setTootbarLeft(R.string.my_invite)
        viewModle= getViewModel(InviteViewModle::class.java)
         // The network observer is built with this context, so it has to be set before loadPost.
         viewModle?.context = context
        loadPost()

    }
    private fun loadPost(){
        viewModle?.getInviteList()?.setCallback { data: InviteListBean? ->
            if (data!=null){
                findViewById<TextView>(R.id.tv_total)
                    .setText(String.format(context.getString(R.string.invite_total),data.total))
                viewModle?.updateListData(adapter!!, data, 1)
            }
        }
    }

    override fun initData() {
        adapter = InviteAdapter()
        var rv = findViewById<MyRecycleView>(R.id.rv)
        rv?.adapter = adapter
    }

    override fun initLayout(): Int {
        return R.layout.activity_invite
    }

    override fun onViewClick(v: View) {
    }
}
