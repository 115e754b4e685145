/*
 * A no-argument function object that keeps a view model, a permission state and a Boolean state.
 * Each invoke() passes those three stored values to downloadVideo.
 */
package unnamed

import androidx.compose.runtime.MutableState
import com.bradalia.luna.cameras.videoplayback.CameraVideoPlaybackViewModel
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState

@OptIn(ExperimentalPermissionsApi::class)
internal class DownloadVideoReference(
    private val viewModel: CameraVideoPlaybackViewModel,
    private val permissionState: PermissionState,
    private val state: MutableState<Boolean>,
) : (() -> Unit) {

    override fun invoke() {
        downloadVideo(
            viewModel = viewModel,
           permissionState =  permissionState,
            state = state,
        )
    }
}
