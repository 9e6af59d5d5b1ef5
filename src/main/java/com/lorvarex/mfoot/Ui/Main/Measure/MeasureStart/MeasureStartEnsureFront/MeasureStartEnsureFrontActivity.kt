/*
 * Shows the stored foot picture for the user to confirm before it is uploaded. setupViews decodes
 * the foot tail file into the back image and fills the top title view, labelling it left or right
 * foot from userState.current(). tv_reset simply closes the screen, and tv_next shows a loading
 * dialog and calls ApiManager.server_exploreCard with an ExploreCardCallback built from this
 * activity. The companion helpers give that callback the context and a way to start the next
 * screen for a result. onActivityResult passes an OK from that screen back up and finishes.
 */
package com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureStartEnsureFront

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import android.widget.TextView
import c.j.a.a.b.BaseActivity
import c.j.a.a.c.ActivityRequests
import c.j.a.c.a.LoadingDialog
import c.j.a.c.a.MeasureHints
import c.j.a.d.b.d.c.a.ExploreCardCallback
import c.j.a.d.b.d.c.a.ToptitleListener
import com.frame.View.RoundImageView
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.View.MeasureToptitleView
import com.lorvarex.mfoot.sdk.Utils
import com.lorvarex.mfoot.sdk.api.ApiManager
import java.io.IOException

class MeasureStartEnsureFrontActivity : BaseActivity() {
    var loadingDialog: LoadingDialog? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_measurestartensurefront
    }

    override fun bindDeviceListener() {}
    override fun setupViews() {
        loadingDialog = LoadingDialog(this)
        MeasureHints(activityContext())
        setTitle(R.string.ensure_pic_front)
        findViewById<TextView>(R.id.tv_reset).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_next).setOnClickListener(this)
        refreshState()
        findViewById<MeasureToptitleView>(R.id.mtview).setPosition(0)
        // Any of the three foot states (right, left, other) gets the left-foot label, and every
        // other state gets the right-foot label.
        if (userState.current() == userState.rightFoot() || userState.current() == userState.leftFoot() || userState.current() == userState.otherFoot()) {
            findViewById<MeasureToptitleView>(R.id.mtview).setTitle(activityContext().getString(R.string.foot_left))
        } else {
            findViewById<MeasureToptitleView>(R.id.mtview).setTitle(activityContext().getString(R.string.foot_right))
        }
        findViewById<MeasureToptitleView>(R.id.mtview).setTitleText(activityContext().getString(R.string.ensure_pic_front))
        findViewById<MeasureToptitleView>(R.id.mtview).setTitleTextContent(activityContext().getString(R.string.ensure_pic_frontcontent))
        findViewById<MeasureToptitleView>(R.id.mtview).setListeners(ToptitleListener(this))
        val footTailFile = Utils.getFootTailFile()
        try {
            val data = Utils.toByteArray(footTailFile)
            val options = BitmapFactory.Options()
            // Pixels are decoded, not just bounds, and a sample size of 1 keeps full resolution,
            // so a 4000x3000 picture yields a 4000x3000 bitmap.
            options.inJustDecodeBounds = false
            options.inSampleSize = 1
            val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size, options)
            val iv_backpicture = findViewById<RoundImageView>(R.id.iv_back)
            iv_backpicture.setImageBitmap(bitmap)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes, or without RESULT_OK, leave this screen open.
        if (requestCode == ActivityRequests.requestCode()) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.tv_reset -> {
                finish()
            }
            R.id.tv_next -> {
                loadingDialog!!.show()
                loadingDialog!!.setMessage(activityContext().resources.getString(R.string.pic_uping))
                ApiManager.server_exploreCard(ExploreCardCallback(this))
            }
        }
    }

    companion object {
        /**
         * Lets Java callers invoke these as static methods on the class.
         */
        @JvmStatic
        fun contextOf(activity: MeasureStartEnsureFrontActivity): Context {
            return activity.activityContext()
        }

        @JvmStatic
        fun launchForResult(
            activity: MeasureStartEnsureFrontActivity,
            c: Class<*>?,
            requestCode: Int
        ) {
            activity.startForResult(c, requestCode)
        }
    }
}
