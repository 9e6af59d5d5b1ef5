/*
 * Bridges camera2's callbacks to coroutines: each class resumes a continuation handed to it,
 * either with its result or with a RuntimeException. The surface callback starts camera setup once
 * the preview surface exists; opening, session setup and still capture each finish their own
 * continuation. The shared CameraModule carries the preview view, the isTaking flag and the image
 * reader whose listener is cleared after a shot.
 */
package com.lorvarex.mfoot.sdk.camera

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.media.Image
import android.os.Handler
import android.util.Log
import android.util.Size
import android.view.Surface
import android.view.SurfaceHolder
import kotlinx.coroutines.CancellableContinuation
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.jvm.internal.Ref

/**
 * 预览Surface就绪后设定预览比例并打开相机
 */
class CameraSurfaceCallback(
    private val cameraModule: CameraModule,
    private val viewSize: Size,
    private val wishPictureSize: Size
) : SurfaceHolder.Callback {

    override fun surfaceCreated(holder: SurfaceHolder) {
        cameraModule._autoFitSurfaceView.setAspectRatio(viewSize.width, viewSize.height)
        // post runs initializeCamera in a later main-thread message, after surfaceCreated has
        // returned.
        cameraModule._autoFitSurfaceView.post { cameraModule.initializeCamera(wishPictureSize) }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {}
}

/**
 * 打开相机：成功时交出 CameraDevice，断开或出错时关闭相机并结束协程
 */
class CameraOpenCallback(
    private val cont: CancellableContinuation<CameraDevice>,
    private val cameraModule: CameraModule,
    private val cameraId: String,
    private val manager: CameraManager,
    private val handler: Handler?
) : CameraDevice.StateCallback() {

    override fun onOpened(device: CameraDevice) {
        // The isActive checks keep a cancelled or already-finished continuation from being resumed
        // again, which would throw.
        if (cont.isActive) cont.resume(device)
    }

    override fun onDisconnected(device: CameraDevice) {
        Log.w(CameraModule.TAG, "Camera $cameraId has been disconnected")
        // The device is closed in both failure paths so the camera is released even when nobody is
        // waiting any more.
        device.close()
        if (cont.isActive) cont.resumeWithException(RuntimeException("Camera $cameraId has been disconnected"))
    }

    override fun onError(device: CameraDevice, error: Int) {
        val exc = RuntimeException("Camera $cameraId error: ($error)")
        Log.e(CameraModule.TAG, exc.message, exc)
        device.close()
        if (cont.isActive) cont.resumeWithException(exc)
    }
}

/**
 * 创建会话：配置完成时交出会话，失败时以异常结束
 */
class CameraSessionStateCallback(
    private val cont: Continuation<CameraCaptureSession>,
    private val device: CameraDevice,
    private val targets: List<Surface>,
    private val handler: Handler?
) : CameraCaptureSession.StateCallback() {

    override fun onConfigured(session: CameraCaptureSession) = cont.resume(session)

    override fun onConfigureFailed(session: CameraCaptureSession) {
        val exc = RuntimeException("Camera ${device.id} session configuration failed")
        Log.e(CameraModule.TAG, exc.message, exc)
        cont.resumeWithException(exc)
    }
}

/**
 * 拍照回调：曝光开始时报告时间戳（纳秒），完成时取出对应的图像交给协程，并允许下一次拍照
 */
class TakePhotoCallback(
    private val cont: Continuation<CameraModule.Companion.CombinedCaptureResult>,
    private val imageQueue: ArrayBlockingQueue<Image>,
    private val rotation: Ref.IntRef,
    private val cameraModule: CameraModule,
    private val processListener: (Long) -> Unit
) : CameraCaptureSession.CaptureCallback() {

    override fun onCaptureStarted(session: CameraCaptureSession, request: CaptureRequest, timestamp: Long, frameNumber: Long) {
        // The exposure start timestamp, in nanoseconds, goes to the listener before the image
        // arrives.
        processListener(timestamp)
    }

    override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
        // Waits up to five seconds on this callback's thread for the next image in the queue;
        // isTaking is cleared on both outcomes, so a timeout does not block a later shot.
        val image = imageQueue.poll(5, TimeUnit.SECONDS)
        cameraModule.isTaking = false
        if (image == null) {
            cont.resumeWithException(RuntimeException("Image capture timed out"))
            return
        }
        // Clears the reader's listener before handing on the Image, which is not closed here;
        // rotation is read now, so a value set after this callback was built is used.
        cameraModule.imageReader.setOnImageAvailableListener(null, null)
        cont.resume(CameraModule.Companion.CombinedCaptureResult(image, result, image.format, rotation.element))
    }
}
