/*
 * Shows a crash screen with the current time, the app's version name, the device model and the
 * exception text from the intent extra "content". Its buttons close the screen, start
 * MainActivity, or capture the window. onCreate runs initView, which stores the extra in
 * exception, then initData, which builds a timestamped log file name; the Parcelable methods write
 * and read those two fields in the same order. saveDataToFile joins that text with version,
 * carrier and telephony details and writes it under the external crash folder as fileName.
 */
package com.hl.mushroomcredit.Exception

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcel
import android.os.Parcelable
import android.telephony.TelephonyManager
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.View.KeyValueView
import com.lorvarex.mfoot.Ui.MainActivity

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date

@SuppressLint("SimpleDateFormat")
class ExceptionActivity : AppCompatActivity, View.OnClickListener, Parcelable {

    /**
     * The pattern uses dashes instead of colons and spaces so the formatted time can sit inside a
     * file name.
     */
    val formatter = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")

    /**
     * Holds a single newline until initView or the Parcel constructor replaces it.
     */
    var exception: String? = "\n"
    var fileName: String = ""

    /**
     * Named CREATOR so the Parcelable machinery can find it. It rebuilds an instance through the
     * Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<ExceptionActivity> {
        override fun createFromParcel(parcel: Parcel): ExceptionActivity {
            return ExceptionActivity(parcel)
        }

        override fun newArray(size: Int): Array<ExceptionActivity?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the strings in the order writeToParcel writes them. A null second string becomes the
     * text "null" through toString().
     */
    constructor(parcel: Parcel) : this() {
        exception = parcel.readString()
        fileName = parcel.readString().toString()
    }

    constructor()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.act_exception)

        // initView has to run after setContentView because it looks up views in the act_exception
        // layout.
        initView()
        initData()
    }

    fun initView() {
        title = "异常"

        // The time shown is when this screen is created, not when the exception was thrown.
        findViewById<KeyValueView>(R.id.kv_time).txtValue.text =
            SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(Date(System.currentTimeMillis()))
        findViewById<KeyValueView>(R.id.kv_vername).txtValue.text = packageName(this)
        findViewById<KeyValueView>(R.id.kv_phonemodle).txtValue.text = Build.MODEL

        // When the extra is absent, exception keeps its earlier value and txt_content keeps its
        // layout text.
        if (intent.getStringExtra("content") != null) {
            exception = intent.getStringExtra("content")
            findViewById<TextView>(R.id.txt_content).text = exception
        }

        findViewById<TextView>(R.id.txt_exit).setOnClickListener(this)
        findViewById<TextView>(R.id.txt_restart).setOnClickListener(this)
        findViewById<TextView>(R.id.txt_upload).setOnClickListener(this)
    }

    fun initData() {
        val timestamp = System.currentTimeMillis()
        // Joins the formatted time with the raw millisecond count, giving names of the form
        // "crash-yyyy-MM-dd-HH-mm-ss-<millis>.log".
        fileName = ("crash-"
                + formatter.format(Date())
                + "-" + timestamp
                + ".log")
    }

    override fun onClick(p0: View?) {
        // Ids other than the three buttons match no branch and do nothing.
        when (p0!!.id) {
            R.id.txt_exit -> finish()
            R.id.txt_restart -> restartApp()
            R.id.txt_upload -> screenShotWholeScreen()
        }
    }

    private fun restartApp() {
        // Starts MainActivity without calling finish, so this screen is not closed here.
        startActivity(Intent(applicationContext, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * 获取apk版本号
     */
    fun packageCode(context: Context): Int? {
        var packageCode: Int? = null
        val packageManager = context.packageManager
        try {
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            packageCode = packageInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return packageCode
    }

    /**
     * Returns the package's versionName, not its package name, or null when the lookup fails.
     */
    fun packageName(context: Context): String? {
        var packageName: String? = null
        val packageManager = context.packageManager
        try {
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            packageName = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return packageName
    }


    /**
     * 保存获取的 软件信息，设备信息和出错信息保存在Sdcard中
     */
    private fun saveDataToFile() {
        // deviceId, simSerialNumber and line1Number need phone-state permissions, and without them
        // these getters throw SecurityException.
        val phone: TelephonyManager = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        val operatorName = (applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simOperatorName

        val sb = StringBuffer()
        // Appends each piece in order, so every label is followed by its value and the error text
        // comes last.
        sb.append(
            "\n时间:",
            SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(
                Date(
                    System.currentTimeMillis()
                )
            ), "\n版本名称:", packageName(this), "\n版本号:", packageCode(this).toString(), "\n运营商:", operatorName, "\n手机品牌:",
            Build.BRAND, "\n手机型号:", Build.MODEL, "\n设备唯一编号 :", phone.deviceId,
            "\nSIM卡序列号:", phone.simSerialNumber, "\n本机号码:", phone.line1Number, "\n错误日志:\n", exception
        )

        // Writes only when external storage is mounted. Otherwise nothing is saved.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val file = File("/mnt/sdcard/crash/")
            if (!file.exists()) {
                file.mkdirs()
            }
            // FileOutputStream replaces any file with the same name. The millisecond suffix in
            // fileName separates reports from different screen instances.
            val fos = FileOutputStream("/mnt/sdcard/crash/" + fileName)
            fos.write(sb.toString().toByteArray())
            fos.close()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order must match the Parcel constructor: exception first, then fileName.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(exception)
        parcel.writeString(fileName)
    }

    // 获取当前Activity整个窗口的截屏
    fun screenShotWholeScreen(): Bitmap {
        val decorView = window.decorView
        // The drawing cache is enabled and built before it is read, and it stays enabled after
        // this method returns.
        decorView.isDrawingCacheEnabled = true
        decorView.buildDrawingCache()
        val bitmap: Bitmap = Bitmap.createBitmap(decorView.drawingCache)
        return bitmap
    }
}
