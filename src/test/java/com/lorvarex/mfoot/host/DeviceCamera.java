/*
 * Registers a back camera "0" the first time the app queries cameras. Both getCameraIdList and
 * getCameraCharacteristics call ensureBackCamera first, so the camera exists whichever query comes
 * first. Later calls find it and add nothing.
 */
package com.lorvarex.mfoot.host;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;

/**
 * The host's camera, a device stand-in: the phone has a back camera "0" (full hardware level, sensor turned 90
 * degrees, autofocus regions), as the app expects from the moment it starts.
 */
@Implements(CameraManager.class)
public class DeviceCamera extends ShadowCameraManager {

    private void ensureBackCamera() {
        try {
            // A lookup that throws IllegalArgumentException means "0" is not registered yet; a
            // successful lookup skips the setup, so the camera is added once.
            super.getCameraCharacteristics("0");
        } catch (IllegalArgumentException missing) {
            CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
            // CameraCharacteristics has no public setters, so the values are set on its shadow.
            ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
            shadow.set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_BACK);
            shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
            shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
            shadow.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AF, 1);
            addCamera("0", characteristics);
        }
    }

    @Override
    @Implementation
    protected CameraCharacteristics getCameraCharacteristics(String cameraId) {
        ensureBackCamera();
        // Other ids pass straight to ShadowCameraManager after the check, so they behave as they
        // do there.
        return super.getCameraCharacteristics(cameraId);
    }

    @Override
    @Implementation
    protected String[] getCameraIdList() throws CameraAccessException {
        ensureBackCamera();
        return super.getCameraIdList();
    }
}
