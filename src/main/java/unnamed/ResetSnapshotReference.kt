/*
 * A function object whose invoke() calls resetSnapshot(), which asks the view model to reset its
 * camera snapshot state.
 */
package unnamed

import com.bradalia.luna.cameras.videoplayback.CameraVideoPlaybackViewModel

private class ResetSnapshotReference(private val viewModel: CameraVideoPlaybackViewModel) : (() -> Unit) {

    override fun invoke() {
        return resetSnapshot()
    }

    fun resetSnapshot() {
        viewModel.resetCameraSnapshotState()
    }
}
