package com.bradalia.luna.cameras.videoplayback

import android.net.Uri

/**
 * Where saving a snapshot of the playing video stands. Empty is the state before the first
 * snapshot flow value, Idle the state between snapshots.
 */
sealed class SnapshotState {

    object Empty : SnapshotState()

    object Idle : SnapshotState()

    object Saving : SnapshotState()

    data class SnapshotSaved(val uri: Uri) : SnapshotState()

    data class SnapshotFailed(val error: Throwable) : SnapshotState()
}
