package com.quadaro.gramhaat.image_optimizer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * Shrinks an image before it is uploaded.
 */
object ImageOptimizer {

    /**
     * Reads the image at uri (upright, by its EXIF orientation), scales it to fit maxWidth x maxHeight
     * when shouldResize, and encodes it in compressFormat at quality. While the result is larger
     * than thresholdFile + limit KB, the quality drops to percentToReduce percent of itself.
     * Returns a file Uri of the result in the app's cache, or null when the image cannot be read.
     */
    suspend fun optimize(
        context: Context,
        uri: Uri,
        compressFormat: Bitmap.CompressFormat,
        maxWidth: Float,
        maxHeight: Float,
        shouldResize: Boolean,
        quality: Int,
        percentToReduce: Int,
        thresholdFile: Int,
        limit: Int
    ): Uri? = withContext(Dispatchers.IO) {
        val source = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
            ?: return@withContext null
        var bitmap = rotate(source, context.contentResolver.openInputStream(uri)?.use {
            ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        } ?: ExifInterface.ORIENTATION_NORMAL)
        if (shouldResize && (bitmap.width > maxWidth || bitmap.height > maxHeight)) {
            val scale = minOf(maxWidth / bitmap.width, maxHeight / bitmap.height)
            bitmap = Bitmap.createScaledBitmap(
                bitmap,
                (bitmap.width * scale).toInt().coerceAtLeast(1),
                (bitmap.height * scale).toInt().coerceAtLeast(1),
                true
            )
        }
        var currentQuality = quality
        val bytes = ByteArrayOutputStream()
        while (true) {
            bytes.reset()
            bitmap.compress(compressFormat, currentQuality, bytes)
            val nextQuality = currentQuality * percentToReduce / 100
            if (bytes.size() <= (thresholdFile + limit) * 1024 || nextQuality < 1 || nextQuality >= currentQuality) break
            currentQuality = nextQuality
        }
        val extension = when (compressFormat) {
            Bitmap.CompressFormat.PNG -> "png"
            Bitmap.CompressFormat.JPEG -> "jpg"
            else -> "webp"
        }
        val file = File(context.cacheDir, "optimized_" + System.currentTimeMillis() + "." + extension)
        FileOutputStream(file).use { bytes.writeTo(it) }
        Uri.fromFile(file)
    }

    private fun rotate(bitmap: Bitmap, orientation: Int): Bitmap {
        val degrees = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> return bitmap
        }
        val matrix = Matrix()
        matrix.postRotate(degrees)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
