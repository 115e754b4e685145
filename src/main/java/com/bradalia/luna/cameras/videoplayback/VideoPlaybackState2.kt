package com.bradalia.luna.cameras.videoplayback

import android.net.Uri

/**
 * Where a download of the event video stands: downloading from its url, saved to the device,
 * stopped with a message, or dismissed by the user.
 */
sealed class VideoPlaybackState2 {

    data class Idle(val url: String, val transactionId: String, val size: Long) : VideoPlaybackState2()

    data class VideoSaved(val uri: Uri) : VideoPlaybackState2()

    data class InfoMessage(val error: Throwable) : VideoPlaybackState2()

    object Dismissed : VideoPlaybackState2()
}
