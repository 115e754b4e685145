/*
 * Builds the camera video playback screen in Compose from the view model's flows and sends user
 * actions back to it. RenderContent collects the playback URL, download URL and snapshot flows as
 * state, creates a video controller whose size listener updates the aspect ratio, and tracks the
 * screen orientation. All of this goes to showCameraVideoPlayback along with callbacks. The back
 * and error-retry callbacks request a download URL directly from Android Q on; on older versions
 * they need write-storage permission and otherwise raise a dialog that offers the app settings
 * screen.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.res.Configuration
import android.os.Build
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.DialogProperties
import com.bradalia.luna.cameras.videoplayback.CameraVideoPlaybackViewModel
import com.bradalia.luna.cameras.videoplayback.SnapshotState
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState

class CameraPlaybackContent(private val viewModel: CameraVideoPlaybackViewModel, private val onClose: () -> Unit, private val onCameraSettings: () -> Unit, private val activity: Activity) {
    @OptIn(ExperimentalPermissionsApi::class)
    @Composable
    fun RenderContent() {
        // Render UI for CameraVideoPlaybackScreen
        val uriFlow = viewModel.videoUrlFlow
        val videoUri by uriFlow.collectAsState()
        val downloadUrlFlow = viewModel.downloadUrlFlow
        val downloadUrlState by downloadUrlFlow.collectAsState()
        // Holds the aspect ratio given to the player, starting at 16/9 (about 1.78) until the size
        // listener added below writes to this state.
        val videoWidth = remember { mutableStateOf(16f / 9f) }

        // Handle snapshot behavior
        val snapshotFlow = viewModel.snapshotFlow
        // SnapshotState.Empty is shown until the snapshot flow first emits.
        val snapshotState by snapshotFlow.collectAsState(SnapshotState.Empty)
        val writeExternalPermission = rememberPermissionState(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // Set up video player
        val playerController = rememberVideoController()
        // Keyed on the controller so the listener is added once per controller instance, not on
        // every recomposition.
        remember(playerController) { playerController.addListener(VideoSizeListener(videoWidth)) }

        // Handle screen-related properties
        val currentOrientation = LocalConfiguration.current.orientation
        // Seeded from the orientation at first composition; the LaunchedEffect below reruns on
        // each orientation change and keeps it in sync.
        val isPortrait = remember { mutableStateOf(currentOrientation == Configuration.ORIENTATION_PORTRAIT) }
        var isRequestingPermission by remember { mutableStateOf(false) }
        // Read once from the view model and remembered, so the title does not follow later
        // changes.
        val toolbarTitle = remember { mutableStateOf(viewModel.getDoorbellName()) }
        LaunchedEffect(currentOrientation) {
            isPortrait.value = currentOrientation == Configuration.ORIENTATION_PORTRAIT
        }

        // Permission request dialog
        val localContext = LocalContext.current
        // The dialog is composed only while this flag is true, and every button and dismissal sets
        // it back to false.
        if (isRequestingPermission) {
            PelneTroAlertDialog(
                modifier = Modifier.fillMaxWidth(),
                title = stringResource(R.string.frag_alarm_permission_access_storage_header),
                text = stringResource(R.string.frag_alarm_permission_access_storage),
                rightButtonText = stringResource(R.string.go_to_settings),
                leftButtonText = stringResource(R.string.cancel),
                properties = DialogProperties(
                    dismissOnClickOutside = true
                ),
                onLeftClick = remember { { isRequestingPermission = false } },
                onRightClick = remember(localContext) {
                    {
                        // Opens the app's settings, where storage access can be granted, then
                        // closes the dialog.
                        localContext.startActivity(IntentUtils.createAppSettingsIntent())
                        isRequestingPermission = false
                    }
                },
                onDismissRequest = remember { { isRequestingPermission = false } }
            )
        }

        // Handle Ui State
        showCameraVideoPlayback(
            isPortrait = isPortrait.value,
            snapshotState = snapshotState,
            playbackState = videoUri,
            streamState = downloadUrlState,
            title = toolbarTitle.value,
            onNavClick = onClose,
            onSnapshotClick = remember(viewModel) { {
                // The snapshot button passes null, while the share callback below passes a
                // captured frame.
                viewModel.saveSnapshot(null)
            }},
            onSettingsClick = onCameraSettings,
            eventTime = viewModel.getEventTimeMillis(),
            onOrientationChange = remember(activity) { { activity.requestedOrientation = it } },
            onBackClick = remember(viewModel, writeExternalPermission) { {
                // From API 29 (Q) on, the download URL is requested without checking
                // WRITE_EXTERNAL_STORAGE; below that it is requested only if the permission is
                // granted, else the dialog is shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    viewModel.requestVideoDownloadUrl()
                } else if (writeExternalPermission.status.isGranted) {
                    viewModel.requestVideoDownloadUrl()
                } else {
                    isRequestingPermission = true
                }
            }},
            onShareClick = remember(playerController, viewModel) { {
                // A frame is captured and saved only while isBuffering is true; otherwise the
                // click does nothing.
                if (playerController.isBuffering) {
                    viewModel.saveSnapshot(playerController.captureFrame())
                }
            }},
            onErrorRetry = remember(viewModel, writeExternalPermission) { {
                // Same permission branching as the back callback.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    viewModel.requestVideoDownloadUrl()
                } else if (writeExternalPermission.status.isGranted) {
                    viewModel.requestVideoDownloadUrl()
                } else {
                    isRequestingPermission = true
                }
            }},
            videoController = playerController,
            aspectRatio = videoWidth.value
        )
    }
}
