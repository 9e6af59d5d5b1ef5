/*
 * Shows whether an unlock measurement passed. initView reads the reference value, the measured
 * value and a width-or-length flag from the bundle. A difference under 1.0 counts as success,
 * which calls the matching UnlockUtil method and fills the success text and icon; otherwise the
 * failure text and hint are shown. The click handlers rely on UnlockUtil.isUnlock() rather than on
 * that comparison to choose between clearing all activities and simply closing or toasting.
 */
package com.lorvarex.mfoot.Ui.Main.Measure3

import android.view.View
import android.widget.Toast

import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Util.UnlockUtil

import kotlinx.android.synthetic.main.activity_measure_unlock_result.*

class MeasureUnlockResultActivity : BaseActivity(){
    // Reference value shown as the model's size in the description text.
    var unlockResult = 0f
    // True when the width was measured; false means length, which changes the texts, hints and
    // unlock call.
    var unlockWidth = false
    // Measured value compared against unlockResult and shown in tv_result_title.
    var result = 0f
    var desc: String? = ""
    override fun initLayout(): Int {
        return R.layout.activity_measure_unlock_result
    }

    override fun initView() {
        setTootbarLeft(R.string.unlock_measure_result)
        unlockResult = getBundle()!!.getFloat(Constant.FLAG_1) ?: throw NullPointerException()
        result = getBundle()!!.getFloat(Constant.FLAG_2) ?: throw NullPointerException()
        desc = getBundle()?.getString(Constant.FLAG_3)
        unlockWidth = getBundle()!!.getBoolean(Constant.FLAG_4,false) ?: throw NullPointerException()
        // For example, reference 250.0 and result 250.6 differ by 0.6 and pass, while 251.2
        // differs by 1.2 and fails.
        if(Math.abs(unlockResult - result) < 1.0){
            tv_unlock_title.setText(R.string.unlock_sucess)
            iv_result.setImageDrawable(context.getDrawable(R.mipmap.success))
            if(unlockWidth){
                // A width success calls unlock_exclusive, while a length success calls unlock.
                UnlockUtil.unlock_exclusive(this)
                tv_result_desc.setText("脚模宽度："+unlockResult+" 毫米 ，误差 < 1毫米")
            }else{
                UnlockUtil.unlock(this)
                tv_result_desc.setText("脚模长度："+unlockResult+" 毫米 ，误差 < 1毫米")
            }
        }else{
            // On failure the reset button is relabelled as back.
            tv_reset.setText(R.string.back)
            tv_unlock_title.setText(R.string.unlock_fail)
            iv_result.setImageDrawable(context.getDrawable(R.mipmap.fail))
            if(unlockWidth){
                tv_result_desc.setText("脚模宽度："+unlockResult+" 毫米")
                tv_result_more.setText(R.string.unlock_width_fail_more)
            }else{
                tv_result_desc.setText("脚模长度："+unlockResult+" 毫米")
                tv_result_more.setText(R.string.unlock_fail_more)
            }
        }
        tv_result_title.setText("测量结果："+result)
        tv_reset.setOnClickListener(this)
        tv_next.setOnClickListener(this)
    }

    override fun onViewClick(v: View) {
        when(v.id){
            R.id.tv_reset ->{
                // When unlocked, every activity is cleared; otherwise only this screen closes so
                // the measurement can be retried.
                if(UnlockUtil.isUnlock()){
                   clearAllAct()
                }else{
                    finish()
                }
            }
            R.id.tv_next ->{
                // When unlocked, the stack is cleared and MeasureEntryActivity opens fresh;
                // otherwise next only repeats the failure hint for width or length.
                if(UnlockUtil.isUnlock()){
                    clearAllAct()
                    startAct(MeasureEntryActivity::class.java)
                }else{
                    if(unlockWidth){
                        Toast.makeText(context, R.string.unlock_width_fail_more, Toast.LENGTH_LONG).show()
                    }else{
                        Toast.makeText(context, R.string.unlock_fail_more, Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    override fun initData() {

    }
}
