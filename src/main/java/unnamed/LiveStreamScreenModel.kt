/*
 * Holds the immutable state of a live stream screen: title, recording and snapshot flags, sound
 * directions, orientation, the last snapshot, lock and spotlight status, and a default instance.
 */
package unnamed

import android.net.Uri
import com.bradalia.luna.model.bridge.RemoteLockStatus

data class LiveStreamScreenModel(
    val title: String,
    val isRecording: Boolean,
    val enableOutgoingSound: Boolean,
    val isTakingSnapshot: Boolean,
    val enableIncomingSound: Boolean,
    val isPortrait: Boolean,
    val lastSnapshotUri: Uri?,
    val currentDisappearingIcon: IconType,
    val hasConnectedLock: Boolean,
    val lockStatus: RemoteLockStatus?,
    val isSpotlightOn: Boolean?,
) {
    companion object {
        /**
         * Starting state: incoming sound on but outgoing off, portrait, empty title, no snapshot
         * or lock, and null lock status and spotlight.
         */
        val DEFAULT = LiveStreamScreenModel(
            title = "",
            isRecording = false,
            enableOutgoingSound = false,
            isTakingSnapshot = false,
            enableIncomingSound = true,
            isPortrait = true,
            lastSnapshotUri = null,
            currentDisappearingIcon = IconType.SPEAKER_ENABLED,
            hasConnectedLock = false,
            lockStatus = null,
            isSpotlightOn = null,
        )
    }
}
