/*
 * Shows whether an unlock measurement passed by comparing the foot-model length (`unlockResult`)
 * with the measured value (`result`). Both values arrive in the bundle from
 * `MeasureLocateFootActivity`. A difference under 1 mm calls `UnlockUtil.unlock` and shows
 * success; otherwise failure text is shown. The buttons then act on the stored unlock state from
 * `UnlockUtil.isUnlock`, not on this screen's comparison.
 */
package com.lorvarex.mfoot.Ui.Main.Measure.Measure3

import android.view.View
import android.widget.Toast

import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Util.UnlockUtil
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureExclusive.MeasureExclusiveActivity
import com.lorvarex.mfoot.sdk.data.MeasureTask

import kotlinx.android.synthetic.main.activity_measure_unlock_result.*

class MeasureUnlockResultActivity : BaseActivity() {

    // Filled from the bundle keys `FLAG_1`, `FLAG_2` and `FLAG_3` in `initView`.
    var unlockResult: Float = 0.0f
    var result:Float=0.0f
    var desc:String?=""


    override fun initView() {

        setTootbarLeft(R.string.unlock_measure_result)


        // A missing key gives 0; `!!` throws only when there is no bundle at all.
        unlockResult=getBundle()?.getFloat(Constant.FLAG_1)!!
        result=getBundle()?.getFloat(Constant.FLAG_2)!!
        desc=getBundle()?.getString(Constant.FLAG_3)


        // The check is strict: 250.0 against 249.2 differs by 0.8 and unlocks, while 250.0 against
        // 249.0 differs by exactly 1.0 and fails.
        if(Math.abs(unlockResult-result)<1.0){

            tv_unlock_title.setText(R.string.unlock_sucess)
            iv_result.setImageDrawable(getContext().getDrawable(R.mipmap.success))
            UnlockUtil.unlock()
            tv_result_desc.text="脚模长度：$unlockResult 毫米 ，误差 < 1毫米"

        }else{

            tv_reset.setText(R.string.back)
            tv_unlock_title.setText(R.string.unlock_fail)
            iv_result.setImageDrawable(getContext().getDrawable(R.mipmap.fail))
            tv_result_desc.text="脚模长度：$unlockResult 毫米"

            tv_result_more.setText(R.string.unlock_fail_more)


        }

        tv_result_title.text="测量结果："+result

        tv_reset.setOnClickListener(this)
        tv_next.setOnClickListener(this)




    }




    override fun onViewClick(v: View) {
        var id = v.getId()
        when (id) {

            R.id.tv_reset -> {

                // Once unlocked, every activity is cleared; before that, only this screen closes,
                // going back for another try.
                if(UnlockUtil.isUnlock()){
                    clearAllAct()
                }else{
                    finish()
                }
            }

            R.id.tv_next -> {

                if(UnlockUtil.isUnlock()){
                    // Switches the shared flags to self-measurement in free mode before opening
                    // the exclusive measure screen, so the following screens take that path.
                    Companion.targetType=MeasureTask.TargetType.self
                    Companion.isfree=true
                    startAct(MeasureExclusiveActivity::class.java)
                }else{
                    Toast.makeText(getContext(),R.string.unlock_fail_more,Toast.LENGTH_LONG).show()

                }

            }
        }
    }


    override fun initData() {

    }

    override fun initLayout(): Int {
        return R.layout.activity_measure_unlock_result
    }
}
