/*
 * Shows snackbar feedback for a snapshot state. A failed snapshot gets a fixed error text. A saved
 * snapshot gets the given message and action, and the image opens in a viewer if the action is
 * tapped. Any other state shows nothing.
 */
package unnamed

import android.content.Context
import android.content.Intent
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.SnackbarResult
import com.bradalia.luna.cameras.videoplayback.SnapshotState
import kotlinx.coroutines.delay

suspend fun SnapshotSnackbarEffect(
    snapshotState: SnapshotState,
    snackbarHostState: SnackbarHostState,
    message: String,
    actionLabel: String,
    context: Context,
) {
    when (snapshotState) {
        is SnapshotState.SnapshotFailed -> snackbarHostState.showSnackbar(
            "Error saving snapshot"
        )

        is SnapshotState.SnapshotSaved -> {
            // Waits 700 ms before the snackbar appears.
            delay(700)
            val result = snackbarHostState.showSnackbar(
                message = message,
                actionLabel = actionLabel
            )
            // showSnackbar suspends until the snackbar is dismissed or its action is tapped, so
            // the viewer opens only after the tap.
            if (result == SnackbarResult.ActionPerformed) {
                val uri = snapshotState.uri
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    setDataAndType(uri, "image/jpeg")
                    // Lets the receiving viewer read the URI, which it could not otherwise open.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                context.startActivity(intent)
            }
        }

        else -> {}
    }
}
