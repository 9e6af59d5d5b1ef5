/*
 * Lets the user choose to measure the left foot, the right foot or both before moving on to the
 * user-info step. Each foot option has a select icon, a picture and a label. All three route to
 * initFootView, which keeps exactly one option marked through the views' selected state. On
 * confirm, that selected state is turned into the shared startType. When isfree is set, the
 * both-feet option is hidden.
 */
package com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureUserInfo.MeasureUserInfoActivity

class MeasureStartActivity : BaseActivity() {
    override fun initView() {
        setTootbarLeft(R.string.measure_start_select)
        findViewById<ImageView>(R.id.iv_leftfoot_select).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_rightfoot_select).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_leftfoot).setOnClickListener(this)
        findViewById<TextView>(R.id.textView1).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_rightfoot).setOnClickListener(this)
        findViewById<TextView>(R.id.textView2).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_foot).setOnClickListener(this)
        findViewById<TextView>(R.id.textView3).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_rightfoot_select).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_foot_select).setOnClickListener(this)

        findViewById<TextView>(R.id.tv_ensure).setOnClickListener(this)
        // Views set to GONE cannot be clicked, so in this mode only options 1 and 2 can be
        // reached.
        if(Companion.isfree){
            findViewById<ImageView>(R.id.iv_foot).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_foot_select).visibility = View.GONE
            findViewById<TextView>(R.id.textView3).visibility = View.GONE
        }
    }

    /**
     * Preselects from the current startType: LEFT gives option 1, and any other value gives 2. So
     * an earlier FOOTLEFT opens with the right foot marked, not both feet.
     */
    override fun initData() {
        if(Companion.startType == Companion.LEFT){
            initFootView(1)
        }else{
            initFootView(2)
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_measurestart
    }

    /**
     * Any view in an option's icon, picture or label group selects the same option.
     */
    override fun onViewClick(v: View) {
        when(v.id){
            R.id.iv_leftfoot_select,  R.id.textView1, R.id.iv_leftfoot -> {
                initFootView(1)
            }
            R.id.iv_rightfoot_select,  R.id.textView2,  R.id.iv_rightfoot-> {
                initFootView(2)
            }
            R.id.iv_foot_select,  R.id.textView3,  R.id.iv_foot-> {
                initFootView(3)
            }
            R.id.tv_ensure -> {
                // Confirming with nothing selected is ignored, so the screen stays open.
                if(!findViewById<ImageView>(R.id.iv_leftfoot_select).isSelected && !findViewById<ImageView>(R.id.iv_rightfoot_select).isSelected && !findViewById<ImageView>(R.id.iv_foot_select).isSelected){
                    return
                }
                // The checks run in order left, right, then both. Because initFootView marks only
                // one option, exactly one branch applies.
                if(findViewById<ImageView>(R.id.iv_leftfoot_select).isSelected){//左脚
                    startType = Companion.LEFT
                }else if(findViewById<ImageView>(R.id.iv_rightfoot_select).isSelected){//右脚
                    startType = Companion.RIGHT
                }else{//双脚
                    startType = Companion.FOOTLEFT
                }
                startAct(MeasureUserInfoActivity::class.java)
            }
        }
    }

    /**
     * type 1 is the left foot, 2 the right foot and 3 both feet. All six views are cleared first,
     * so any earlier mark is dropped. A value outside 1 to 3 leaves everything unselected, and
     * tv_ensure will then do nothing.
     */
    private fun initFootView(type:Int){
        findViewById<ImageView>(R.id.iv_leftfoot_select).isSelected = false
        findViewById<ImageView>(R.id.iv_rightfoot_select).isSelected = false
        findViewById<ImageView>(R.id.iv_foot_select).isSelected = false

        findViewById<ImageView>(R.id.iv_leftfoot).isSelected = false
        findViewById<ImageView>(R.id.iv_rightfoot).isSelected = false
        findViewById<ImageView>(R.id.iv_foot).isSelected = false

        if(type == 1){
            findViewById<ImageView>(R.id.iv_leftfoot_select).isSelected = true
            findViewById<ImageView>(R.id.iv_leftfoot).isSelected = true
        }else if(type == 2){
            findViewById<ImageView>(R.id.iv_rightfoot_select).isSelected = true
            findViewById<ImageView>(R.id.iv_rightfoot).isSelected = true
        }else if(type == 3){
            findViewById<ImageView>(R.id.iv_foot_select).isSelected = true
            findViewById<ImageView>(R.id.iv_foot).isSelected = true
        }
    }
    }
