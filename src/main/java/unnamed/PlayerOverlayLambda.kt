/*
 * Keeps a video controller, a snapshot state and a reset callback, and renders them together as a
 * VideoContainer.
 */
package unnamed

import androidx.compose.runtime.Composable
import com.bradalia.luna.cameras.videoplayback.SnapshotState

internal class PlayerOverlayLambda(
    private val controller: LunaVideoController,
    private val snapshotState: SnapshotState,
    private val onReset: () -> Unit,
) {

    @Composable
    fun Content() {
        VideoContainer(
            videoController = controller,
            cameraSnapshotState = snapshotState,
            onCameraSnapshotEventProcessed = onReset,
        )
    }
}
