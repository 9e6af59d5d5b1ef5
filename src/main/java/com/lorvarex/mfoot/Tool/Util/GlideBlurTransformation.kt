/*
 * Blurs a Glide bitmap. It first shrinks the bitmap by sampling, then runs a box blur of the given
 * radius along rows and then along columns on the same pixel array, and returns the small result.
 * Radius and sampling together form the cache key and the equality, so the same settings share
 * cached results.
 */
package com.lorvarex.mfoot.Tool.Util

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide 毛玻璃：先按 sampling 缩小，再以 radius 做均值模糊
 */
class GlideBlurTransformation(context: Context?, private val radius: Int, private val sampling: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // 1000x600 with sampling 4 gives 250x150. maxOf keeps each side at least 1px. sampling
        // must be positive, because 0 throws ArithmeticException.
        val width = maxOf(1, toTransform.width / sampling)
        val height = maxOf(1, toTransform.height / sampling)
        val small = Bitmap.createScaledBitmap(toTransform, width, height, true)
        val pixels = IntArray(width * height)
        small.getPixels(pixels, 0, width, 0, 0, width, height)
        // A horizontal pass followed by a vertical pass averages a square window, which is cheaper
        // than a 2D kernel.
        blur(pixels, width, height, true)
        blur(pixels, width, height, false)
        // The pool may return a reused bitmap, and setPixels overwrites all of its pixels.
        val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
        result.setPixels(pixels, 0, width, 0, 0, width, height)
        // createScaledBitmap can return the input itself when the size doesn't change, and
        // recycling that would destroy Glide's source.
        if (small != toTransform) small.recycle()
        return result
    }

    /** 一个方向上的均值模糊 */
    private fun blur(pixels: IntArray, width: Int, height: Int, horizontal: Boolean) {
        val lines = if (horizontal) height else width
        val length = if (horizontal) width else height
        val line = IntArray(length)
        for (l in 0 until lines) {
            // Copies the line first so that every average uses this pass's input and not pixels
            // already blurred.
            for (i in 0 until length) line[i] = pixels[if (horizontal) l * width + i else i * width + l]
            for (i in 0 until length) {
                var a = 0; var r = 0; var g = 0; var b = 0
                // The window is clipped at the edges. With radius 2 on a line of 10, i=0 averages
                // pixels 0–2 (n=3) and i=5 averages 3–7 (n=5).
                val from = maxOf(0, i - radius)
                val to = minOf(length - 1, i + radius)
                for (j in from..to) {
                    val c = line[j]
                    // ushr keeps alpha unsigned, whereas shr would make opaque pixels negative.
                    a += c ushr 24; r += (c shr 16) and 0xff; g += (c shr 8) and 0xff; b += c and 0xff
                }
                val n = to - from + 1
                pixels[if (horizontal) l * width + i else i * width + l] =
                    ((a / n) shl 24) or ((r / n) shl 16) or ((g / n) shl 8) or (b / n)
            }
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The text matches hashCode, so radius 2 with sampling 10 and radius 21 with sampling 0
        // produce the same key.
        messageDigest.update("GlideBlurTransformation$radius$sampling".toByteArray())
    }

    override fun equals(other: Any?) =
        other is GlideBlurTransformation && other.radius == radius && other.sampling == sampling

    override fun hashCode() = "GlideBlurTransformation$radius$sampling".hashCode()
}
