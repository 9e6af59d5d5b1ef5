/*
 * Routes still photos from CameraCapture to the app's ImageReader. nativeGetSurface records
 * whichever reader last handed out its surface. write wraps the JPEG bytes in an in-memory Image,
 * queues it, then posts an empty canvas on the recorded reader's surface. acquireNextImage hands
 * queued images out first in, first out. The queue and the recorded reader are static, so every
 * reader shares them.
 */
package com.lorvarex.mfoot.host;

import android.media.Image;
import android.media.ImageReader;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowImageReader;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

/** The images the camera writes into an ImageReader, a device stand-in: the JPEG frames CameraCapture takes. */
@Implements(ImageReader.class)
public class CameraImages extends ShadowImageReader {

    /**
     * Volatile so that a reader recorded on one thread is seen by capture code running on the
     * handler's thread.
     */
    static volatile ImageReader latest;
    /**
     * One queue for all readers; an image written for one reader can be taken by any reader that
     * acquires next.
     */
    private static final ConcurrentLinkedQueue<Image> frames = new ConcurrentLinkedQueue<>();

    @RealObject
    private ImageReader reader;

    @Override
    @Implementation
    protected Surface nativeGetSurface() {
        // The reader that most recently asked for its surface becomes the target of every later
        // write.
        latest = reader;
        return super.nativeGetSurface();
    }

    @Implementation
    protected Image acquireNextImage() {
        // Returns null when no image is queued.
        return frames.poll();
    }

    /** Hands the last reader a JPEG frame of width x height and tells its listener. */
    static void write(byte[] jpeg, int width, int height, long timestamp) {
        Image.Plane plane = new Image.Plane() {
            @Override
            public int getRowStride() {
                // Strides of 0 fit a JPEG plane, whose bytes are compressed data rather than rows
                // of pixels.
                return 0;
            }

            @Override
            public int getPixelStride() {
                return 0;
            }

            @Override
            public ByteBuffer getBuffer() {
                // Each call wraps the array anew, so every caller gets a buffer positioned at the
                // start of the JPEG.
                return ByteBuffer.wrap(jpeg);
            }
        };
        frames.add(new Image() {
            @Override
            public int getFormat() {
                return android.graphics.ImageFormat.JPEG;
            }

            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }

            @Override
            public long getTimestamp() {
                return timestamp;
            }

            @Override
            public int getTransform() {
                return 0;
            }

            @Override
            public int getScalingMode() {
                return 0;
            }

            @Override
            public Image.Plane[] getPlanes() {
                return new Image.Plane[]{plane};
            }

            // Empty body: closing an image releases nothing, and the queue has already dropped it
            // once polled.
            @Override
            public void close() {
            }
        });
        // write requires latest to be set, because it reuses that reader's surface.
        Surface surface = latest.getSurface();
        // The image is queued before the canvas is posted, so whatever the post sets off finds it
        // through acquireNextImage.
        surface.unlockCanvasAndPost(surface.lockCanvas(null));
    }
}
