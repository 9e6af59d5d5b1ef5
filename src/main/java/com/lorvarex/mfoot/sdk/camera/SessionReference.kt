package com.lorvarex.mfoot.sdk.camera

import android.hardware.camera2.CameraCaptureSession
import kotlin.reflect.KMutableProperty0

/**
 * Mutable reference to the camera module's capture session.
 */
fun CameraModule.sessionReference(): KMutableProperty0<CameraCaptureSession> {
    // Bound reference: reads and writes go to the module's current session, never a snapshot.
    return this::session
}
