/*
 * Login-screen footer that inflates the third-party login layout and listens for taps on its links
 * and icons. onClick picks the target by view id and opens the register screen or the
 * password-recovery screen through the stored contexts. The constructor forces both context and
 * defStyleAttr with !!, so passing null for either throws.
 */
package com.lorvarex.mfoot.Tool.View

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Ui.Login.FindPassword.FindpasswordActivity
import com.lorvarex.mfoot.Ui.Login.Register.RegisterActivity

class LoginThirdView @JvmOverloads constructor(
    context: Context?,
    attr: AttributeSet? = null,
    defStyleAttr: Int? = 0
) : FrameLayout(context!!, attr, defStyleAttr!!), View.OnClickListener {

    /**
     * Holds the constructor's context until setContexts replaces it; onClick requires it to be
     * non-null.
     */
    private var contexts: Context?=null
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_thirdlogin, this, true);
        contexts = context
        initView()
    }

    private fun initView() {

        findViewById<TextView>(R.id.tv_registernow).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_pwdfind).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_qq).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_wx).setOnClickListener(this)


    }

    /**
     * Clicks on views other than the two matched ids start no activity.
     */
    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.tv_registernow->{
                val ct = contexts!!
                ct.startActivity(Intent(contexts,
                    RegisterActivity::class.java))
            }
            R.id.tv_pwdfind->{
                val ct = contexts!!
                ct.startActivity(Intent(contexts,
                    FindpasswordActivity::class.java))
            }

        }
    }

    /**
     * Gives back the context that onClick uses to start screens.
     */
    fun getContexts(): Context? {
        return contexts
    }

    fun setContexts(contexts: Context?) {
        this.contexts = contexts
    }

}
