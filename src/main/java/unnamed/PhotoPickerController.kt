/*
 * Obtains one image for a UriCallback, either from the camera or from the system photo picker.
 * Both launchers are registered in the constructor, from a fragment or an activity, which AndroidX
 * allows only before the host is started, so the controller must be built early. onFirst starts
 * the camera, which writes into a new cache file whose FileProvider URI is kept in pendingUri;
 * onSecond opens the image-only picker. Results pass through the companion forwarders to
 * handleCameraResult or handlePickerUri, which call onSuccess with a URI or onFailure with an
 * exception; errors while launching also become onFailure.
 */
package unnamed

import android.content.Context
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.joda.time.DateTime
import java.io.File

open class PhotoPickerController : TwoStepCallback {
    private val listener: UriCallback
    private val context: Context
    private val pickerLauncher: ActivityResultLauncher<androidx.activity.result.PickVisualMediaRequest>
    private val cameraLauncher: ActivityResultLauncher<Uri>
    
    /**
     * TakePicture reports only a Boolean, so the URI handed to the camera is kept here for
     * handleCameraResult; each capture overwrites it and nothing clears it.
     */
    private var pendingUri: Uri? = null

    /**
     * requireContext needs the fragment to be attached when this runs.
     */
    constructor(fragment: Fragment, listener: UriCallback) {
        this.listener = listener
        this.context = fragment.requireContext()
        this.pickerLauncher = fragment.registerForActivityResult(
            ActivityResultContracts.PickVisualMedia()
        ) { uri -> forwardPickerResult(this, uri) }
        this.cameraLauncher = fragment.registerForActivityResult(
            ActivityResultContracts.TakePicture()
        ) { success -> forwardCameraResult(this, success) }
    }

    constructor(activity: FragmentActivity, listener: UriCallback) {
        this.listener = listener
        this.context = activity
        this.pickerLauncher = activity.registerForActivityResult(
            ActivityResultContracts.PickVisualMedia()
        ) { uri -> forwardActivityPickerResult(this, uri) }
        this.cameraLauncher = activity.registerForActivityResult(
            ActivityResultContracts.TakePicture()
        ) { success -> forwardActivityCameraResult(this, success) }
    }

    /**
     * Both pairs reach the same handlers, so fragment and activity hosts report results alike.
     */
    companion object {
        @JvmStatic
        private fun forwardPickerResult(controller: PhotoPickerController, uri: Uri?) {
            controller.handlePickerUri(uri)
        }

        @JvmStatic
        private fun forwardCameraResult(controller: PhotoPickerController, success: Boolean) {
            controller.handleCameraResult(success)
        }

        @JvmStatic
        private fun forwardActivityPickerResult(controller: PhotoPickerController, uri: Uri?) {
            controller.handlePickerUri(uri)
        }

        @JvmStatic
        private fun forwardActivityCameraResult(controller: PhotoPickerController, success: Boolean) {
            controller.handleCameraResult(success)
        }
    }

    override fun onFirst() {
        startCameraCapture()
    }

    override fun onSecond() {
        startPhotoPicker()
    }

    /**
     * Errors from building the file, from getUriForFile or from launching are caught and sent to
     * onFailure instead of being thrown to the caller.
     */
    private fun startCameraCapture() {
        try {
            val file = createPhotoFile(context)
            val imageUri: Uri? = FileProvider.getUriForFile(
                context,
                "com.bradalia.bennu.fileprovider.photo",
                file
            )

            pendingUri = imageUri
            imageUri?.let { cameraLauncher.launch(it) }
                ?: listener.onFailure(IllegalStateException("Camera URI is null"))
        } catch (e: Exception) {
            listener.onFailure(e)
        }
    }

    private fun startPhotoPicker() {
        try {
            pickerLauncher.launch(
                androidx.activity.result.PickVisualMediaRequest(
                    ActivityResultContracts.PickVisualMedia.ImageOnly
                )
            )
        } catch (e: Exception) {
            listener.onFailure(e)
        }
    }

    /**
     * Only the photos folder under cacheDir is created here; the file is named from the current
     * time and left for the camera app to write.
     */
    private fun createPhotoFile(context: Context): File {
        val timeStamp: String = DateFormatter.formatTimestamp(DateTime())
        val imageFileName: String = "user_photo_$timeStamp.jpg"
        val storageDir: File = File(context.cacheDir, "photos")
        if (!storageDir.exists()) {
            storageDir.mkdirs()
        }
        return File(storageDir, imageFileName)
    }

    /**
     * A false result covers both a failed capture and a cancel; on success the reported URI is the
     * one stored before launch.
     */
    private fun handleCameraResult(success: Boolean) {
        if (success) {
            pendingUri?.let { uri ->
                listener.onSuccess(uri)
            } ?: listener.onFailure(IllegalStateException("Camera succeeded but URI is null"))
        } else {
            listener.onFailure(IllegalArgumentException("Camera capture failed or was cancelled"))
        }
    }

    /**
     * A null URI means nothing was chosen, for example when the user backs out, and it is reported
     * as a failure.
     */
    private fun handlePickerUri(uri: Uri?) {
        if (uri != null) {
            listener.onSuccess(uri)
        } else {
            listener.onFailure(IllegalArgumentException("Photo picker failed or was cancelled"))
        }
    }
}
