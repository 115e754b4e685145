/*
 * Maps the playback state to a snackbar and suspends while the snackbar is on screen. Null and
 * Idle show nothing. Dismissed shows the dismiss label as the message. An info message first sets
 * the icon state to the info circle, then runs onInfoAction if its action is tapped. A saved video
 * offers to open the file in a viewer as MP4.
 */
package unnamed

import android.content.Context
import android.content.Intent
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.SnackbarResult
import androidx.compose.runtime.MutableState
import com.bradalia.luna.cameras.videoplayback.VideoPlaybackState2

suspend fun VideoPlaybackSnackbarEffect(
    playbackState: VideoPlaybackState2?,
    snackbarHostState: SnackbarHostState,
    infoMessage: String,
    infoActionLabel: String,
    onInfoAction: () -> Unit,
    dismissLabel: String,
    savedMessage: String,
    savedActionLabel: String,
    context: Context,
    iconState: MutableState<IconType?>,
) {
    // The early return keeps null out of the when, so every branch works with a real state.
    if (playbackState == null) return
    when (playbackState) {
        is VideoPlaybackState2.Idle -> {}
        VideoPlaybackState2.Dismissed -> {
            snackbarHostState.showSnackbar(dismissLabel)
        }

        is VideoPlaybackState2.InfoMessage -> {
            setIconState(
                state = iconState,
                icon = IconType.INFO_CIRCLE
            )
            // onInfoAction runs only if the user taps the action before the snackbar is dismissed.
            if (snackbarHostState.showSnackbar(infoMessage, infoActionLabel) == SnackbarResult.ActionPerformed) {
                onInfoAction()
            }
        }

        is VideoPlaybackState2.VideoSaved -> {
            val uri = playbackState.uri
            val result = snackbarHostState.showSnackbar(savedMessage, savedActionLabel)
            if (result == SnackbarResult.ActionPerformed) {
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    setDataAndType(uri, "video/mp4")
                    // Gives the opened viewer read access to the video URI.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                context.startActivity(intent)
            }
        }
    }
}
