package com.bradalia.luna.cameras.videoplayback

import org.joda.time.DateTime

/**
 * Where the recorded video of a camera event stands: loading, not found, failed, or ready to play
 * from its url until the url expires.
 */
sealed class VideoPlaybackState {

    object LoadingState : VideoPlaybackState()

    object EmptyState : VideoPlaybackState()

    data class ErrorState(val error: Throwable) : VideoPlaybackState()

    data class LiveState(val url: String, val expiration: DateTime?) : VideoPlaybackState()
}
