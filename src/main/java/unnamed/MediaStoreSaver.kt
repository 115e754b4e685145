/*
 * Saves a Bitmap as a JPEG in the shared image collection and returns the new content Uri, or null
 * on failure. saveBitmap picks a path by SDK level; both paths insert a MediaStore row first, then
 * write the encoded bytes into it through writeBitmapOrThrow, deleting the row if that throws an
 * IOException. Only the Q-and-later path marks the row pending during the write and clears the
 * flag afterwards.
 */
package unnamed

import android.app.Application
import android.content.ContentValues
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Helper to save bitmap to local gallery
 */
class MediaStoreSaver(context: Application) {

    private val application = context

    fun saveBitmap(
        bitmap: Bitmap,
        imagePath: String,
        imageName: String
    ): Uri? {
        // On Q and later, imagePath is a relative folder; below Q it is a directory joined with
        // imageName into an absolute DATA path.
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> saveToScopedGallery(
                bitmap = bitmap,
                imagePath = imagePath,
                imageName = imageName
            )
            else -> saveToLegacyGallery(
                bitmap = bitmap,
                imagePath = imagePath,
                imageName = imageName
            )
        }
    }

    /**
     * For Q and higher.
     * Saves the image to the gallery through MediaStore.insert, marked pending while it is written.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun saveToScopedGallery(
        bitmap: Bitmap,
        imagePath: String,
        imageName: String
    ): Uri? {
        val currentTime = System.currentTimeMillis()
        val resolver = application.contentResolver
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.RELATIVE_PATH, imagePath)
            put(MediaStore.MediaColumns.TITLE, imageName)
            put(MediaStore.MediaColumns.DISPLAY_NAME, imageName)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            put(MediaStore.MediaColumns.DATE_ADDED, currentTime)
            // A pending row stays hidden from other apps until the flag is reset to 0 after the
            // write.
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }
        // Targets the image collection on the primary external volume.
        val collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        resolver
            .insert(collection, contentValues)
            ?.let { picture ->
                try {
                    writeBitmapOrThrow(picture, bitmap)
                } catch (e: IOException) {
                    logger.error("Error saving snapshot to device gallery")
                    // The inserted row is removed so no empty entry stays in the gallery.
                    resolver.delete(picture, null, null)
                    return null
                }
                contentValues.apply {
                    // clear() drops the insert values, so the update changes only the pending
                    // flag; Audio.Media.IS_PENDING names the same MediaColumns column.
                    clear()
                    put(MediaStore.Audio.Media.IS_PENDING, 0)
                }
                resolver.update(picture, contentValues, null, null)
                return picture
            } ?: let {
                // Reached when insert returns null, so nothing was created and nothing needs
                // deleting.
                logger.error("Error saving snapshot to gallery. Uri of saved picture is null")
                return null
            }
    }

    /**
     * For below Q.
     * Saves the image to the gallery through MediaStore.insert.
     */
    fun saveToLegacyGallery(bitmap: Bitmap, imagePath: String, imageName: String): Uri? {
        val currentTime = System.currentTimeMillis()
        val resolver = application.contentResolver

        val contentValues = ContentValues().apply {
            // For example imagePath "/sdcard/Pictures" and imageName "a.jpg" give
            // "/sdcard/Pictures/a.jpg".
            val file = File(imagePath, imageName)
            put(MediaStore.MediaColumns.TITLE, imageName)
            put(MediaStore.MediaColumns.DISPLAY_NAME, imageName)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            put(MediaStore.MediaColumns.DATE_ADDED, currentTime)
            put(MediaStore.MediaColumns.DATE_TAKEN, currentTime)
            put(MediaStore.MediaColumns.DATA, file.absolutePath)
        }

        resolver
            .insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                contentValues
            )
            ?.let { picture ->
                try {
                    writeBitmapOrThrow(picture, bitmap)
                } catch (e: IOException) {
                    logger.error("Error saving snapshot to device gallery")
                    resolver.delete(picture, null, null)
                    return null
                }
                // No pending flag is set below Q, so no follow-up update is made.
                return picture
            } ?: let {
                logger.error("Error saving snapshot to gallery. Uri of saved picture is null")
                return null
            }
    }

    fun writeBitmap(picture: Uri, bitmap: Bitmap) {
        try {
            writeBitmapOrThrow(picture, bitmap)
        } catch (e: IOException) {
            // The error is only logged; callers of this method are not told.
            logger.error("Error saving snapshot to device gallery")
        }
    }

    private fun writeBitmapOrThrow(picture: Uri, bitmap: Bitmap) {
        // Opened in write mode; use closes the descriptor and stream even when compressing or
        // writing throws.
        application.contentResolver.openFileDescriptor(picture, "w").use { parcelFileDescriptor ->
            FileOutputStream(parcelFileDescriptor?.fileDescriptor).use { outputStream ->
                val stream = ByteArrayOutputStream()
                // The whole JPEG at quality 100 is encoded into memory first, then written in one
                // call.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                val byteArray = stream.toByteArray()
                outputStream.write(byteArray)
            }
        }
    }

    companion object {
        /**
         * One logger is shared by every instance.
         */
        private val logger = LoggerProvider.getLogger(MediaStoreSaver::class.java)
    }
}
