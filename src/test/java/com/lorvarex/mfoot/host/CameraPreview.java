package com.lorvarex.mfoot.host;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The screen under a SurfaceView, a device stand-in: each view has a surface, created as soon as a callback asks
 * for it, as the camera preview expects.
 */
@Implements(SurfaceView.class)
public class CameraPreview extends ShadowSurfaceView {

    private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
        private final Surface surface = new Surface();

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public void addCallback(SurfaceHolder.Callback callback) {
            super.addCallback(callback);
            callback.surfaceCreated(this);
        }
    };

    @Override
    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }
}
