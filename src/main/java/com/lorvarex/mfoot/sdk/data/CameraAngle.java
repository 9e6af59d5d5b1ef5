package com.lorvarex.mfoot.sdk.data;

/**
 * The phone's tilt while a photo was exposed: averaged angles, the raw samples as JSON and the exposure window.
 */
public class CameraAngle {
    public float xAngle;
    public float yAngle;
    public String rawAngleData;
    public long startExposureTime;
    public long endExposureTime;
}
