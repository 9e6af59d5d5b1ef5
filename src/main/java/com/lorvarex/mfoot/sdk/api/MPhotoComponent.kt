/*
 * Shows a live camera preview under a guide overlay, in a view whose height is always four thirds
 * of its width, and turns one shot into saved measurement files. start picks a capture size from
 * the screen width and starts the camera, level sensor and focus helper. On each guide anchor
 * change it moves the oversized camera view so the guide's anchor in the view meets its anchor in
 * the photo, and records which part of the photo is visible. takePicture gathers that rectangle,
 * the camera angle and the guide points, then doOnDataBack saves them in a new measure session,
 * may upload them and reports the files.
 */
package com.lorvarex.mfoot.sdk.api

import android.app.Activity
import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.util.Size
import android.widget.FrameLayout

import com.lorvarex.mfoot.sdk.SDKManager
import com.lorvarex.mfoot.sdk.Utils
import com.lorvarex.mfoot.sdk.camera.CameraModule
import com.lorvarex.mfoot.sdk.camera.CameraPosition
import com.lorvarex.mfoot.sdk.camera.FocusManager
import com.lorvarex.mfoot.sdk.camera.LevelSensorManager
import com.lorvarex.mfoot.sdk.camera.PhotoGuideView2
import com.lorvarex.mfoot.sdk.camera.PhotoGuideView2.OnPositionChangeListener
import com.lorvarex.mfoot.sdk.camera.getDisplaySmartSize
import com.lorvarex.mfoot.sdk.data.MDataService_Sync
import com.lorvarex.mfoot.sdk.data.MHttpTask_UploadFile
import com.lorvarex.mfoot.sdk.data.MHttpTask_UploadWholePhoto
import com.lorvarex.mfoot.sdk.data.MeasureSession
import com.lorvarex.mfoot.sdk.data.MeasureTask.FootType
import com.lorvarex.mfoot.sdk.data.MeasureTask.PhotoType
import com.lorvarex.mfoot.sdk.data.MeasureTask.TargetType
import com.lorvarex.mfoot.sdk.data.PhotoInfo

import java.io.File
import java.io.IOException

import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 输出固定大小的相机视图（上侧无框，中间引导框，下侧无框）
 */
class  MPhotoComponent @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0): FrameLayout(context, attrs, defStyle) {
    
    private var _cameraModule: CameraModule
    private var _photoGuideView: PhotoGuideView2
    private val _cameraPosition = CameraPosition()
    private var _levelSensorManager: LevelSensorManager
    private var _screenWidth = 0
    /**
     * Set by start and stop; photo data that arrives after stop is dropped instead of being saved.
     */
    private var _isStop = false
    private var _viewWidth = 0
    /**
     * Filled in onMeasure together with _viewWidth and used to place the camera view inside this
     * layout.
     */
    var _viewHeight = 0
    /**
     * Assigned only in the anchor change callback, yet takePicture reads it, so a shot taken
     * before the first anchor change throws UninitializedPropertyAccessException.
     */
    private lateinit var _normalizationViewRectInPhoto: RectF
    private var _focusManager: FocusManager
    private var _footType = FootType.left
    private var _targetType = TargetType.self
    /**
     * Both flags are read only when a shot is processed, so changing them affects later captures
     * only.
     */
    private var _isSaveWholePhoto = false
    private var _isUploadPhoto = true

    init {
        _cameraModule = CameraModule(this)
        _photoGuideView = PhotoGuideView2(context, null)
        val lay = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        _photoGuideView.layoutParams = lay

        addView(_photoGuideView)

        // The level sensor shares _cameraPosition with takePicture, which reads the camera angle
        // from it.
        _levelSensorManager = LevelSensorManager(context, _photoGuideView, _cameraPosition)
        _focusManager = FocusManager(this, _cameraModule, false)
    }
    
    fun start(footType: FootType, lifecycleCoroutineScope: CoroutineScope? = null, activity: Activity) {
        _isStop = false

        // Without a caller scope the camera work runs in GlobalScope and is not cancelled with any
        // lifecycle.
        val lifecycleCoroutineScope2 = lifecycleCoroutineScope ?: GlobalScope

        val displayMetrics = activity.windowManager.defaultDisplay
        val outSize = displayMetrics.getDisplaySmartSize()
        _screenWidth = outSize.size.width

        // Capture sizes are 3:4 tiers chosen by screen width, for example 1080 gives 2100x2800,
        // 1200 gives 2700x3600 and 1440 gives 3000x4000; they are kept in the companion object, so
        // every instance shares them.
        if (outSize.size.width <= 1080) {
            CameraWidth = 2100
            CameraHeight = 2800
        }
        else if (outSize.size.width > 1080 && outSize.size.width <= 1344) {
            CameraWidth = 2700
            CameraHeight = 3600
        }
        else {
            CameraWidth = 3000
            CameraHeight = 4000
        }
        _cameraModule.start(
            lifecycleCoroutineScope2,
            outSize.size.width,
            Size(CameraWidth, CameraHeight)
        )

        _levelSensorManager.start()
        _focusManager.start()

        _photoGuideView.setOnAnchorPointInViewChangeListener(object: PhotoGuideView2.OnAnchorPointInViewChangeListener{
            override fun anchorPointInViewChange() {
                // The camera view is laid out at the full capture size, larger than this
                // component, and the margins shift it so only part of it shows.
                val lay = LayoutParams(
                    CameraWidth,
                    CameraHeight
                )
                val normalizationAnchorPointInView = _photoGuideView.getNormalizationAnchorPointInView()
                val normalizationAnchorPointInPhoto = _photoGuideView.getNormalizationAnchorPointInPhoto()
                // Example: view 1080x1440, capture 2100x2800, both anchors at (0.5, 0.5) give left
                // 540-1050 = -510 and top 720-1400 = -680, so the photo's anchor pixel lands on
                // the view's anchor.
                val leftTop = PointF(
                    normalizationAnchorPointInView.x * _viewWidth - normalizationAnchorPointInPhoto.x * CameraWidth,
                    normalizationAnchorPointInView.y * _viewHeight - normalizationAnchorPointInPhoto.y * CameraHeight
                )
                lay.leftMargin = leftTop.x.roundToInt()
                lay.topMargin = leftTop.y.roundToInt()

                _cameraModule.cameraView?.layoutParams = lay
                // The negated margins are the view's top-left corner in photo pixels; with (510,
                // 680) the rectangle becomes about (0.243, 0.243, 0.757, 0.757).
                _normalizationViewRectInPhoto = buildNormalizationViewRectInPhoto(
                    -lay.leftMargin,
                    -lay.topMargin,
                    _viewWidth,
                    _viewHeight,
                    CameraWidth,
                    CameraHeight
                )

                // Refocuses on the hint card each time the preview is moved.
                autoFocus()
            }
        })

        // Runs after the anchor listener is set, and sends the current target type and foot type
        // to the guide view.
        setFootType(footType)
    }

    fun showHintFoot() {
        _photoGuideView.showHintFoot()
    }

    private fun autoFocus() {
        autoFocus(200)
    }
    /**
     * The delay goes to the focus manager: 200 after a relayout, 0 for a manual request.
     */
    private fun autoFocus(delay: Int) {
        val hintCardRectCenter = _photoGuideView.getHintCardRectCenter()
        _focusManager.showFocusDelay(hintCardRectCenter.x, hintCardRectCenter.y, delay)
    }

    /**
     * Clamps the visible window to the photo bounds and divides by the photo size, giving
     * fractions from 0 to 1; a left of -30 becomes 0, and a right past the photo width becomes 1.
     */
    private fun buildNormalizationViewRectInPhoto(left:Int, top: Int, viewWidth: Int, viewHeight: Int, photoWidth: Int, photoHeight: Int): RectF {

        val clampedLeft = if (left.toFloat() < 0) 0f else left.toFloat()
        val clampedTop = if (top.toFloat() < 0) 0f else top.toFloat()

        val right = if ((left + viewWidth).toFloat() > photoWidth) photoWidth.toFloat() else (left + viewWidth).toFloat()
        val bottom = if ((top + viewHeight).toFloat() > photoHeight) photoHeight.toFloat() else (top + viewHeight).toFloat()

        return RectF(
            clampedLeft / photoWidth,
            clampedTop / photoHeight,
            right / photoWidth,
            bottom / photoHeight
        )
    }
    /**
     * Stops the camera, the level sensor and the focus helper; data from a shot still in flight is
     * then ignored because _isStop is set first.
     */
    fun stop() {
        _isStop = true
        _cameraModule.stop()
        _levelSensorManager.stop()
        _focusManager.stop()
    }

    /**
     * Both this and setTargetType pass both current values, so the guide always shows the latest
     * pair.
     */
    fun setFootType(value: FootType) {
        _footType = value
        _photoGuideView.setData(_targetType, _footType)
    }
    fun getFootType(): FootType {
        return _footType
    }

    fun manualFocus() {
        autoFocus(0)
    }

    fun setIsSaveWholePhoto(isSaveWholePhoto: Boolean) {
        _isSaveWholePhoto = isSaveWholePhoto
    }

    fun setIsUploadPhoto(isUploadFile: Boolean) {
        _isUploadPhoto = isUploadFile
    }

    fun setTargetType(targetType: TargetType) {
        _targetType = targetType
        _photoGuideView.setData(_targetType, _footType)
    }

    fun reverseTorch() {
        _cameraModule.reverseTorch()
    }
    
    /**
     * The height spec is ignored; the height comes from the width by integer division, for example
     * 1080 gives 1440. A width of 0 keeps the size chosen by FrameLayout.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val outWidth = MeasureSpec.getSize(widthMeasureSpec)
        if (outWidth > 0) {
            val outHeight = 4 * outWidth / 3
            _viewWidth = outWidth
            _viewHeight = outHeight
            this.setMeasuredDimension(outWidth, outHeight)
        }
    }

    fun takePicture(listener: OnTakePictureListener) {
        // Starts at 0 and is filled in by the second callback given to takePhoto; the data
        // callback uses it as the start of the angle window.
        var takePictureBeginTime = 0L

        // Angle capture begins before the shot and ends only once the data is back, so samples
        // taken during the exposure can be used.
        _cameraPosition.beginTakeCameraAngle()
        _cameraModule.takePhoto(
            {data, height, width, rotation ->

            if (!_isStop) {
                val photoInfo = PhotoInfo()
                photoInfo.cameraAngle = _cameraPosition.getCameraAngle(
                    takePictureBeginTime,
                    takePictureBeginTime + 99000000
                )
                photoInfo.normalizationAnchorPoint = _photoGuideView.getNormalizationAnchorPointInPhoto()
                photoInfo.normalizationFocusPoint = _photoGuideView.getNormalizationFocusPointInView()
                photoInfo.normalizationViewRectInPhoto = _normalizationViewRectInPhoto
                // The callback supplies height before width, and they are stored under the
                // matching fields.
                photoInfo.virtualPhotoWidth = width
                photoInfo.virtualPhotoHeight = height
                photoInfo.originalData = data
                photoInfo.rotation = rotation
                _cameraPosition.endTakeCameraAngle()
                doOnDataBack(listener, photoInfo)
            }

        }, {beginTime->
            takePictureBeginTime = beginTime
        })
    }

    interface OnTakePictureListener {
        @Throws(IOException::class)
        fun onDataOk(photo: File, info: File)
        fun onError(error: String)
    }

    fun setPositionChangeListener(listener: OnPositionChangeListener) {
        _photoGuideView.setOnPositionChangeListener(listener)
    }

    private fun doOnDataBack(
        listener: OnTakePictureListener,
        photoInfo: PhotoInfo
    ) {
        // Each processed shot opens a new measure session with the current foot type and target
        // type; the whole-photo flag is copied into it here.
        val measureSession = ApiManager.startNewMeasure(_footType, _targetType)
        measureSession.setIsSaveWholePhoto(_isSaveWholePhoto)
        try {
            // Removes the canny files of the session ApiManager returns, if they exist, before the
            // new photo data is saved.
            deleteCannyFile()
            SDKManager.savePhotoInfo(
                measureSession,
                photoInfo,
                PhotoType.forTail
            )

            if (_isUploadPhoto) {
                uploadFile(measureSession)
            }

            val file = ApiManager.getPhotoFile()
            val file2 = ApiManager.getPhotoInfoFile()
            listener.onDataOk(file, file2)
        } catch (e: IOException) {
            e.printStackTrace()
            listener.onError(e.toString())
        }
    }

    private fun deleteCannyFile() {
        val cannyFile = ApiManager.getMeasureSession().getCannyFile()
        if (cannyFile.exists()) {
            cannyFile.delete()
        }
        val cannyMoreFile = ApiManager.getMeasureSession().getCannyMoreFile()
        if (cannyMoreFile.exists()) {
            cannyMoreFile.delete()
        }
    }
    companion object {
        val TAG = CameraComponent::class.java.simpleName

        @Throws(IOException::class)
        fun uploadFile(measureSession: MeasureSession) {
            // Both branches queue the tail photo upload; only the non-emulator branch may also
            // send the whole photo.
            if (Utils.isEmulator()) {
                measureSession.mHttpTask_uploadFile_tail = MHttpTask_UploadFile(
                    measureSession,
                    PhotoType.forTail
                )
                SDKManager.execute(measureSession.mHttpTask_uploadFile_tail)
            }
            else {
                measureSession.mHttpTask_uploadFile_tail = MHttpTask_UploadFile(
                    measureSession,
                    PhotoType.forTail
                )
                SDKManager.execute(measureSession.mHttpTask_uploadFile_tail)
                if (measureSession.getIsSaveWholePhoto()) {

                    saveWholePhoto(measureSession)
                }
            }
        }

        /**
         * Default size used until start picks a tier.
         */
        private var CameraWidth = 2400
        var CameraHeight = 3200

        private fun saveWholePhoto(measureSession: MeasureSession) {
            // Runs in its own IO scope, not tied to this view, so stop does not cancel it; the
            // result is only logged and never reaches the listener.
            CoroutineScope(Dispatchers.IO).launch {
                val task = MHttpTask_UploadWholePhoto(
                    measureSession,
                    PhotoType.forTail
                )

                val task_client = task.createOkHttpClient()
                // Uses the task's own client when it gives one, and otherwise a shared client from
                // MDataService_Sync.
                val client = if (task_client != null) task_client else MDataService_Sync.createOkHttpClient()

                val response = task.execute(client)
                if (!response.isSuccessful) {
                    // Both outcomes are logged at error level.
                    Log.e(TAG, "response error:$response")
                }
                else {
                    Log.e(TAG, "response Ok")
                }
            }
        }
    }
}
