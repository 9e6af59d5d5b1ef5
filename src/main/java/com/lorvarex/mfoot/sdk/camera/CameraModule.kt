/*
 * Runs one Camera2 device for preview and still capture, inside a layout it inflates into the
 * given root view. start stores the coroutine scope and sizes, starts two handler threads and
 * registers a surface callback. initializeCamera opens camera "0" and builds a session that
 * targets the preview surface and a JPEG ImageReader. It then starts a repeating preview, and each
 * completed preview frame is passed to doOnCaptureCompleted. A photo request sets mState to
 * STATE_WAITING_LOCK, and the per-frame handler then steps through focus lock, an optional
 * exposure precapture and an exposure lock before it fires the still capture. stop tears the
 * pieces down in order.
 */
package com.lorvarex.mfoot.sdk.camera

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCaptureSession.CaptureCallback
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.params.MeteringRectangle
import android.media.Image
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.util.Size
import android.view.LayoutInflater
import android.view.Surface
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup

import com.lorvarex.mfoot.sdk.R
import com.lorvarex.mfoot.sdk.api.ApiManager

import java.io.Closeable
import java.io.File
import java.util.concurrent.ArrayBlockingQueue

import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class CameraModule(rootView: ViewGroup) {

    companion object {
        val TAG = CameraModule::class.java.simpleName

        /** Maximum number of images that will be held in the reader's buffer */
        private const val IMAGE_BUFFER_SIZE: Int = 3
        /** Maximum time allowed to wait for the result of an image capture */
        private const val IMAGE_CAPTURE_TIMEOUT_MILLIS: Long = 5000
        /** Defaults that use constant */
        const val args_cameraId = "0"
        /**
         * JPEG output means each reader image has a single plane holding the compressed file,
         * which saveResult copies out whole.
         */
        const val args_pixelFormat = ImageFormat.JPEG

        /** Helper data class used to hold capture metadata with their associated image */
        data class CombinedCaptureResult(
            val image: Image,
            val metadata: CaptureResult,
            val format: Int,
            val rotation: Int,
            ) : Closeable {
            /**
             * Closing hands the image back to the ImageReader, whose maxImages is
             * IMAGE_BUFFER_SIZE (3); once three images are held unclosed, acquireNextImage throws
             * instead of returning more.
             */
            override fun close() = image.close()
        }

        /**
         * Returns the sensor orientation folded into 0..359, or 0 when the characteristic is
         * absent; for example 90 gives (90+360)%360 = 90, 360 gives 0 and -90 gives 270.
         */
        fun getJpgRotation(c: CameraCharacteristics): Int {

            var orientation = c[CameraCharacteristics.SENSOR_ORIENTATION]
                ?: return 0

            orientation = (orientation + 360) % 360

            return orientation
        }
    }

    private val _context = rootView.context

    internal val _rootView: ViewGroup = rootView
    internal val cameraManager: CameraManager by lazy {
        _context.applicationContext.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    }
    /**
     * Resolved on first access by querying CameraManager for camera args_cameraId; later reads
     * reuse the cached object.
     */
    val characteristics: CameraCharacteristics by lazy {
        cameraManager.getCameraCharacteristics(args_cameraId)
    }

    private lateinit var _cameraView: View
    internal lateinit var _autoFitSurfaceView: AutoFitSurfaceView

    /**
     * attachToRoot is true, so inflate returns rootView itself, and view_finder is looked up
     * across the whole root; building the module therefore adds the camera layout to the screen at
     * once.
     */
    init {
        val inflater = _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        _cameraView = inflater.inflate(R.layout.layout_camera, _rootView, true)
        _autoFitSurfaceView = _cameraView.findViewById(R.id.view_finder)
    }

    /**
     * These threads and handlers exist only after start; any method that touches them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var cameraThread: HandlerThread
    internal lateinit var cameraHandler: Handler
    private lateinit var imageReaderThread: HandlerThread
    internal lateinit var imageReaderHandler: Handler
    private lateinit var surfaceCallback: SurfaceHolder.Callback
    internal var isStop = false
    internal var isTaking = false

    internal lateinit var _lifecycleCoroutineScope: CoroutineScope
    /**
     * Exposes the surface view rather than the inflated layout.
     */
    val cameraView: View
        get() = _autoFitSurfaceView

    internal lateinit var cameraDevice: CameraDevice
    internal lateinit var imageReader: ImageReader
    internal lateinit var session: CameraCaptureSession
    internal lateinit var _captureRequest: CaptureRequest.Builder

    private lateinit var _cameraViewSize: Size
    private var _screenWidth = 0
    val screenWidth: Int
        get() = _screenWidth

    /**
     * The scope must be stored before the surface callback is registered, because initializeCamera
     * launches on it. The handlers must exist first too, because camera callbacks are posted to
     * them. wishPictureSize (3000x4000 by default) is passed on to the surface callback.
     */
    fun start(
        lifecycleCoroutineScope: CoroutineScope,
        screenWidth: Int,
        cameraViewSize: Size,
        wishPictureSize: Size = Size(3000, 4000)
    ) {
        _lifecycleCoroutineScope = lifecycleCoroutineScope
        isStop = false
        _cameraViewSize = cameraViewSize
        _screenWidth = screenWidth
        cameraThread = HandlerThread("CameraThread").apply { start() }
        cameraHandler = Handler(cameraThread.looper)
        imageReaderThread = HandlerThread("imageReaderThread").apply { start() }
        imageReaderHandler = Handler(imageReaderThread.looper)
        surfaceCallback = CameraSurfaceCallback(this, cameraViewSize, wishPictureSize)
        _autoFitSurfaceView.holder.addCallback(surfaceCallback)
    }

    /**
     * Each close sits in its own try, so a lateinit that was never set, or a device that is
     * already closed, does not skip the later steps. The order is reader, then session, then
     * device, then the threads. quitSafely lets messages already due run before each looper ends.
     */
    fun stop() {
        isStop = true
        if (this::_captureRequest.isInitialized) {
            _captureRequest.removeTarget(_autoFitSurfaceView.holder.surface)
        }
        _autoFitSurfaceView.holder.surface.release()
        _autoFitSurfaceView.holder.removeCallback(surfaceCallback)
        _cameraDeviceCallback = null
        try {
            imageReader.close()
        } catch (e: Throwable) {
        }
        try {
            session.stopRepeating()
            session.abortCaptures()
            session.close()
        } catch (e: Throwable) {
        }
        try {
            cameraDevice.close()
        } catch (e: Throwable) {
        }
        cameraHandler.removeCallbacksAndMessages(null)
        cameraThread.quitSafely()
        imageReaderThread.quitSafely()
    }

    /**
     * Runs on Main and suspends twice, first for the device and then for the session. The
     * ImageReader must exist first because its surface has to be in the session's target list. The
     * preview request targets only the preview surface, so frames reach the reader only when
     * captureStillPicture adds it. The builder is kept in _captureRequest so that stop can detach
     * the surface.
     */
    internal fun initializeCamera(wishPictureSize: Size): Job = _lifecycleCoroutineScope.launch(Dispatchers.Main) {
        imageReader = ImageReader.newInstance(
            wishPictureSize.width, wishPictureSize.height, args_pixelFormat, IMAGE_BUFFER_SIZE
        )
        val targets = listOf(_autoFitSurfaceView.holder.surface, imageReader.surface)

        cameraDevice = openCamera(cameraManager, args_cameraId, cameraHandler)

        session = createCaptureSession(cameraDevice, targets, cameraHandler)

        val previewRequest = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply {
            _captureRequest = this
            addTarget(_autoFitSurfaceView.holder.surface)
            // CONTROL_AF_MODE_CONTINUOUS_VIDEO: 支持视频模式下的自动对焦 | CONTROL_AF_MODE_CONTINUOUS_PICTURE
            set(
                CaptureRequest.CONTROL_AF_MODE,
                CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO
            )
        }
        // Every completed preview frame drives the focus / exposure state machine
        _repeatingCallback = object : CaptureCallback() {
            override fun onCaptureCompleted(
                session: CameraCaptureSession,
                request: CaptureRequest,
                result: TotalCaptureResult
            ) {
                doOnCaptureCompleted(result)
            }
        }
        // Results arrive on cameraHandler, so doOnCaptureCompleted runs on the camera thread.
        session.setRepeatingRequest(previewRequest.build(), _repeatingCallback, cameraHandler)
    }

    /**
     * Holds the open callback strongly while the device is in use; stop clears it.
     */
    private var _cameraDeviceCallback: CameraDevice.StateCallback? = null
    /** Opens the camera and returns the opened device (as the result of the suspend coroutine) */
    @SuppressLint("MissingPermission")
    internal suspend fun openCamera(
        manager: CameraManager,
        cameraId: String,
        handler: Handler? = null
    ): CameraDevice = suspendCancellableCoroutine { cont ->
        _cameraDeviceCallback = CameraOpenCallback(cont, this, cameraId, manager, handler)
        // The coroutine stays suspended until the continuation handed to CameraOpenCallback is
        // resumed.
        manager.openCamera(cameraId, _cameraDeviceCallback as CameraDevice.StateCallback, handler)
    }

    /**
     * Starts a [CameraCaptureSession] and returns the configured session (as the result of the
     * suspend coroutine
     */
    internal suspend fun createCaptureSession(
        device: CameraDevice,
        targets: List<Surface>,
        handler: Handler? = null
    ): CameraCaptureSession = suspendCoroutine { cont ->

        @Suppress("DEPRECATION")
        device.createCaptureSession(targets, CameraSessionStateCallback(cont, device, targets, handler), handler)
    }

    /**
     * Set in initializeCamera and reused by lockAe and _tapToFocus, so frames from a replaced
     * repeating request still feed the state machine.
     */
    internal lateinit var _repeatingCallback: CaptureCallback

    /**
     * Attached only to the still capture issued in captureStillPicture.
     */
    private lateinit var _takePhotoCallback: CaptureCallback

    /**
     * Used only to log how long a photo took, from request to still capture.
     */
    private var beginTakePhoto = 0L

    /**
     * While isTaking is true, further calls are dropped. The work runs on the IO dispatcher: it
     * suspends in the internal takePhoto and then passes the image to saveResult.
     */
    fun takePhoto(resultListener: ((buffer: ByteArray, width: Int, height: Int, rotation: Int) -> Unit), processListener: ((process: Long) -> Unit)) {
        if (!isTaking) {
            isTaking = true
            beginTakePhoto = System.currentTimeMillis()
            _lifecycleCoroutineScope.launch(Dispatchers.IO) {
                val captureResult = takePhoto(processListener)
                saveResult(captureResult, resultListener)
            }
        }
    }

    /**
     * Copies the remaining bytes of plane 0, which for JPEG is the whole encoded picture. It calls
     * the listener on the caller's thread and then closes the image, freeing its reader slot.
     */
    internal suspend fun saveResult(result: CombinedCaptureResult, resultListener: ((buffer: ByteArray, width: Int, height: Int, rotation: Int) -> Unit)): File = suspendCoroutine { cont ->
        with (result.image.planes[0]) {
            val bytes = ByteArray(buffer.remaining()).apply { buffer.get(this) }
            resultListener(bytes, result.image.width, result.image.height, result.rotation)
            Log.d(TAG, "Result received: ${bytes.size}")
        }
        result.close()
    }

    /**
     * Drains stale images so that the queue receives only frames from this capture;
     * acquireNextImage returns null once the reader is empty. The queue's capacity matches the
     * reader's, and add throws if it is full. Rotation is worked out once and boxed so that
     * TakePhotoCallback can read it. takePicture only changes state; the capture itself starts on
     * a later preview frame.
     */
    internal suspend fun takePhoto(processListener: ((process: Long) -> Unit)): CombinedCaptureResult = suspendCoroutine { cont ->
        // Flush any images left in the image reader
        while (imageReader.acquireNextImage()?.apply { close() } != null) {
        }

        val imageQueue = ArrayBlockingQueue<Image>(IMAGE_BUFFER_SIZE)
        imageReader.setOnImageAvailableListener({ reader ->
            val image = reader.acquireNextImage()
            imageQueue.add(image)
        }, imageReaderHandler)

        val rotation = Ref.IntRef().apply { this.element = getJpgRotation(characteristics) }

        _takePhotoCallback = TakePhotoCallback(cont, imageQueue, rotation, this, processListener)

        takePicture()
    }

    /**
     * States 0 to 4 of the capture state machine; STATE_INIT (0) is the idle state between photos.
     */
    private var STATE_INIT = 0
    private val STATE_WAITING_LOCK = 1
    private val STATE_WAITING_PRECAPTURE = 2
    private val STATE_WATTING_LOCK_AE = 3
    private val STATE_WAITING_NON_PRECAPTURE = 4
    /**
     * Written from the photo coroutine's thread and read on the camera thread, hence volatile.
     */
    @Volatile
    private var mState = 0
    /**
     * old_mState and old_afState exist only to log changes, not every frame.
     */
    private var old_mState = 0

    private fun takePicture() {
        mState = STATE_WAITING_LOCK
    }

    /**
     * A zero-sized region with weight 0, which Camera2 treats as don't-care; it stays the default
     * until tapToFocus supplies real regions.
     */
    private val ZeroRect = arrayOf(MeteringRectangle(0, 0, 0, 0, 0))
    private var _afRegions = ZeroRect
    private var _aeRegions = ZeroRect
    private var old_afState: Int? = 0
    /**
     * Called for every completed repeating frame. Example trace: with mState 1, a frame with AF
     * FOCUSED_LOCKED and AE SEARCHING calls runPrecaptureSequence, so mState becomes 2. A later
     * frame with AE PRECAPTURE sets 3, which lockAe at once replaces with 4. A frame reporting AE
     * LOCKED then calls captureStillPicture, and mState returns to 0. While AF is still scanning
     * in state 1, nothing happens until a locked state arrives.
     */
    internal fun doOnCaptureCompleted(result: TotalCaptureResult) {
        val afState = result.get<Int>(CaptureResult.CONTROL_AF_STATE)
        if (afState != old_afState || mState != old_mState) {
            Log.i(TAG, "afstate \uff1a$afState,mState:$mState")
            old_afState = afState
            old_mState = mState
        }
        if (mState == STATE_WAITING_LOCK) { // do lock message
            // A null AF state means the device reports no autofocus, so the capture fires without
            // waiting.
            if (afState == null) {
                captureStillPicture()
            } else if (afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED || afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED) {
                val aeState = result.get(CaptureResult.CONTROL_AE_STATE)
                if (aeState == null || aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                    captureStillPicture()
                } else {
                    Log.i(TAG, "afstate do AE_trigger_start")
                    runPrecaptureSequence()
                }
            }
        } else if (mState == STATE_INIT) {
            // When idle and focus is locked but exposure has not converged, this sends a one-shot
            // AF trigger to refocus.
            if (afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED || afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED) {
                val aeState = result.get(CaptureResult.CONTROL_AE_STATE)
                if (aeState == null || aeState != CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                    Log.i(TAG, "afstate do newCaptureRequest")
                    val builder = createCaptureFocusCaptureRequest()
                    session.capture(
                        builder.build(),
                        null,
                        cameraHandler
                    )
                }
            }
        } else if (mState == STATE_WAITING_PRECAPTURE) {
            val aeState = result.get(CaptureResult.CONTROL_AE_STATE)
            if (aeState == null
                || aeState == CaptureResult.CONTROL_AE_STATE_PRECAPTURE
                || aeState == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED) {
                // lockAe sets mState to STATE_WAITING_NON_PRECAPTURE straight away, so no branch
                // below ever sees value 3.
                mState = STATE_WATTING_LOCK_AE
                lockAe()
            } else {
                // Precapture has already ended, so this restarts the focus trigger and waits for a
                // lock again.
                val builder = createCaptureFocusCaptureRequest()
                session.capture(
                    builder.build(),
                    null,
                    cameraHandler
                )
                mState = STATE_WAITING_LOCK
            }
        } else if (mState == STATE_WAITING_NON_PRECAPTURE) {
            val aeState = result.get(CaptureResult.CONTROL_AE_STATE)
            if (aeState == null
                || aeState == CaptureResult.CONTROL_AE_STATE_LOCKED) {
                captureStillPicture()
            }
        }
    }

    /**
     * Swaps in a repeating request with AE_LOCK set, holding the exposure found by precapture, and
     * moves to waiting for the AE LOCKED report.
     */
    private fun lockAe() {
        mState = STATE_WAITING_NON_PRECAPTURE
        val builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
        builder.addTarget(_autoFitSurfaceView.holder.surface)
        builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
        builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON)
        builder.set(CaptureRequest.CONTROL_AE_LOCK, true)
        session.setRepeatingRequest(
            builder.build(),
            _repeatingCallback,
            cameraHandler
        )
    }
    /**
     * mState is set before the capture is submitted, so results from the trigger are read in
     * STATE_WAITING_PRECAPTURE. The torch flash mode is added when ApiManager reports the torch
     * on.
     */
    private fun runPrecaptureSequence() {
        val builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
        builder.addTarget(_autoFitSurfaceView.holder.surface)
        builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
        builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON)
        if (ApiManager.getTorch()) {
            builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH)
        }
        builder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START)
        mState = STATE_WAITING_PRECAPTURE
        session.capture(builder.build(), null, cameraHandler)
    }

    /**
     * mState is reset first so that later preview frames cannot start a second capture. The still
     * request writes to both the preview surface and the reader, and stopRepeating halts the
     * preview without cancelling the capture already queued.
     */
    private fun captureStillPicture() {
        val spend = System.currentTimeMillis() - beginTakePhoto
        Log.i(TAG, "afstate spend:$spend")
        mState = STATE_INIT
        Log.i(TAG, "afstate do captureStillPicture")
        val builder = createStillPictureCaptureRequest()
        builder.addTarget(imageReader.surface)
        session.capture(builder.build(), _takePhotoCallback, cameraHandler)
        session.stopRepeating()
    }

    /**
     * STILL_CAPTURE template with AF AUTO and the stored regions, which are ZeroRect until
     * tapToFocus runs. AE ON and the torch flash mode are added only when the torch is on.
     */
    private fun createStillPictureCaptureRequest(): CaptureRequest.Builder {
        val builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)
        builder.addTarget(_autoFitSurfaceView.holder.surface)
        if (_afRegions != null) {
            builder.set(
                CaptureRequest.CONTROL_AF_MODE,
                CaptureRequest.CONTROL_AF_MODE_AUTO
            )
            builder.set(
                CaptureRequest.CONTROL_MODE,
                CaptureRequest.CONTROL_MODE_AUTO
            )
            if (ApiManager.getTorch()) {
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON)
                builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH)
            }
            builder.set(CaptureRequest.CONTROL_AF_REGIONS, _afRegions)
            builder.set(CaptureRequest.CONTROL_AE_REGIONS, _aeRegions)
        }
        return builder
    }

    /**
     * AF_TRIGGER_IDLE keeps the repeating request from restarting the focus scan every frame. AE
     * mode is always ON here, unlike the other two builders.
     */
    internal fun createRepeatingFocusCaptureRequest(): CaptureRequest.Builder {
        val builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
        builder.addTarget(_autoFitSurfaceView.holder.surface)
        if (_afRegions != null) {
            builder.set(
                CaptureRequest.CONTROL_AF_MODE,
                CaptureRequest.CONTROL_AF_MODE_AUTO
            )
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON)
            if (ApiManager.getTorch()) {
                builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH)
            }
            builder.set(CaptureRequest.CONTROL_AF_REGIONS, _afRegions)
            builder.set(CaptureRequest.CONTROL_AE_REGIONS, _aeRegions)
        }
        builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE)
        return builder
    }

    /**
     * Same settings with AF_TRIGGER_START, so it is meant for single captures; sent as a repeating
     * request, it would restart focus on every frame.
     */
    internal fun createCaptureFocusCaptureRequest(): CaptureRequest.Builder {
        val builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
        builder.addTarget(_autoFitSurfaceView.holder.surface)
        if (_afRegions != null) {
            builder.set(
                CaptureRequest.CONTROL_AF_MODE,
                CaptureRequest.CONTROL_AF_MODE_AUTO
            )
            builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO)
            if (ApiManager.getTorch()) {
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON)
                builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH)
            }
            builder.set(CaptureRequest.CONTROL_AF_REGIONS, _afRegions)
            builder.set(CaptureRequest.CONTROL_AE_REGIONS, _aeRegions)
        }
        builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START)
        return builder
    }

    /**
     * Rebuilds the focus requests so the new torch flash mode takes effect. Before a session
     * exists, _tapToFocus's catch absorbs the uninitialized-session error.
     */
    fun reverseTorch() {
        ApiManager.reverseTorch()
        _tapToFocus()
    }

    /**
     * Returns silently when the device allows no AF regions. The regions are stored before the
     * session check, so later requests use them even when there is no session yet.
     */
    fun tapToFocus(afRegions: Array<MeteringRectangle>, aeRegions: Array<MeteringRectangle>) {
        if (!isMeteringAreaAFSupported()) {
            return
        }
        _afRegions = afRegions
        _aeRegions = aeRegions
        if (this::session.isInitialized) {
            _tapToFocus()
        }
    }

    /**
     * The repeating request with AUTO mode and the IDLE trigger goes in first; the one-shot START
     * capture then begins the focus scan under those settings.
     */
    private fun _tapToFocus() {
        try {
            val repeatingFocusCaptureRequest = createRepeatingFocusCaptureRequest()
            session.setRepeatingRequest(
                repeatingFocusCaptureRequest.build(),
                _repeatingCallback,
                cameraHandler
            )
            val captureRequest = createCaptureFocusCaptureRequest()
            session.capture(
                captureRequest.build(),
                null,
                cameraHandler
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun isMeteringAreaAFSupported(): Boolean {
        val mAFRegions = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF)
        // A null value or 0 regions both mean tap-to-focus is unsupported.
        return mAFRegions != null && mAFRegions >= 1
    }

    /**
     * Has no body; teardown happens in stop.
     */
    fun destroy() {

    }
}
