package com.lorvarex.mfoot.sdk.camera

import android.media.Image
import android.media.ImageReader
import android.util.Log
import java.util.concurrent.ArrayBlockingQueue

class TakePhotoImageListener(private val imageQueue: ArrayBlockingQueue<Image>) : ImageReader.OnImageAvailableListener {
    /**
     * Acquires the next image from [reader] and puts it into the queue.
     *
     * @param reader The ImageReader the callback is associated with.
     */
    override fun onImageAvailable(reader: ImageReader) {
        val image = reader.acquireNextImage()
        Log.d(CameraModule.TAG, "Image available in queue: " + image.timestamp)
        // add throws IllegalStateException when the queue is full instead of blocking this
        // callback.
        imageQueue.add(image)
    }
}
