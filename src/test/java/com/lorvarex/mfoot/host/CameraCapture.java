/*
 * Drives the camera2 capture session from the handler the app passes in. setRepeatingRequest
 * replaces any running preview loop with a self-reposting Runnable, and stopRepeating removes it.
 * The previewHandler and preview fields are the loop state the two methods share. A still capture
 * posts one started/completed pair on the handler and writes a generated JPEG into CameraImages
 * between the two events. CameraImages.latest must already hold a reader, which means some
 * reader's surface was requested, before a still capture runs.
 */
package com.lorvarex.mfoot.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.TotalCaptureResultBuilder;

import java.io.ByteArrayOutputStream;

/**
 * The camera's capture session, a device stand-in: a repeating request gets a preview frame every 33 ms (the lens
 * reports no focus state), and a still capture writes a plain placeholder photo of the reader's size, landscape as the
 * sensor sees it (a white card and a foot on the floor), into the image reader.
 */
@Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl")
public class CameraCapture extends ShadowCameraCaptureSessionImpl {

    /**
     * The real session object, handed back to every callback as the session that produced the
     * result.
     */
    @RealObject
    private CameraCaptureSession session;
    /**
     * previewHandler and preview remember the running loop so stopRepeating can remove its pending
     * post; preview is null when no loop runs.
     */
    private Handler previewHandler;
    private Runnable preview;

    @Override
    @Implementation
    protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
        // A new repeating request first cancels the previous loop, so only one preview loop is
        // posted at a time.
        stopRepeating();
        previewHandler = handler;
        preview = new Runnable() {
            @Override
            public void run() {
                callback.onCaptureCompleted(session, request, TotalCaptureResultBuilder.newBuilder().build());
                // Paced in real time: the test clock stands still while the main thread waits.
                try {
                    // The sleep runs inside the posted Runnable and holds the handler's thread for
                    // 33 ms per frame; an interrupt ends the loop without reposting.
                    Thread.sleep(33);
                } catch (InterruptedException e) {
                    return;
                }
                // Reposting on the same handler keeps frames coming until stopRepeating removes
                // the pending post.
                handler.post(this);
            }
        };
        handler.post(preview);
        // Every request reports the fixed sequence id 1.
        return 1;
    }

    @Implementation
    protected void stopRepeating() {
        if (preview != null) {
            previewHandler.removeCallbacks(preview);
            preview = null;
        }
    }

    /**
     * Empty body: queued still captures and the preview loop are left running.
     */
    @Implementation
    protected void abortCaptures() {
    }

    @Override
    @Implementation
    protected int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
        // With a null callback nothing is posted, so no photo is written into the reader either.
        if (callback != null) {
            handler.post(() -> {
                // One timestamp is shared by onCaptureStarted and the written image, so both carry
                // the same value.
                long timestamp = SystemClock.elapsedRealtimeNanos();
                callback.onCaptureStarted(session, request, timestamp, 1);
                // Width takes the larger side and height the smaller: a 1080x1920 reader gives a
                // 1920x1080 photo.
                int width = Math.max(CameraImages.latest.getWidth(), CameraImages.latest.getHeight());
                int height = Math.min(CameraImages.latest.getWidth(), CameraImages.latest.getHeight());
                // The image is queued before onCaptureCompleted is called, so it is already
                // waiting when completion is reported.
                CameraImages.write(photo(width, height), width, height, timestamp);
                callback.onCaptureCompleted(session, request, TotalCaptureResultBuilder.newBuilder().build());
            });
        }
        return 1;
    }

    /**
     * Draws proportional rectangles on a dark background and compresses the result to JPEG at
     * quality 90. For a 1920x1080 photo, the white card spans x 729.6 to 1132.8 and y 108 to
     * 302.4, and the second rectangle spans x 480 to 1689.6 and y 432 to 756.
     */
    private static byte[] photo(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(60, 70, 80));
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(width * 0.38f, height * 0.1f, width * 0.59f, height * 0.28f, paint);
        paint.setColor(Color.rgb(210, 160, 120));
        canvas.drawRect(width * 0.25f, height * 0.4f, width * 0.88f, height * 0.7f, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
