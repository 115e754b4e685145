package unnamed

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The player's debug line as a flow (LunaVideoPlayerView builds one per player; LunaVideoController
 * collects debugTextFlow() with collectLatest and shows each text).
 * Written after ExoPlayer's own DebugTextViewHelper, which refreshes its TextView once a second with
 * the playback state, the window index and the video/audio formats; the first commit's exact text
 * is not in the tree. Collect it on the main thread: ExoPlayer is read here.
 */
class DebugTextViewHelper(private val player: ExoPlayer) {

    fun debugTextFlow(): Flow<String> = flow {
        while (true) {
            emit(debugString())
            delay(REFRESH_INTERVAL_MS)
        }
    }

    private fun debugString(): String {
        val state = when (player.playbackState) {
            Player.STATE_BUFFERING -> "buffering"
            Player.STATE_ENDED -> "ended"
            Player.STATE_IDLE -> "idle"
            Player.STATE_READY -> "ready"
            else -> "unknown"
        }
        val video = player.videoFormat?.let { "\n${it.sampleMimeType}(id:${it.id} r:${it.width}x${it.height})" } ?: ""
        val audio = player.audioFormat?.let { "\n${it.sampleMimeType}(id:${it.id} hz:${it.sampleRate} ch:${it.channelCount})" } ?: ""
        return "playWhenReady:${player.playWhenReady} playbackState:$state item:${player.currentMediaItemIndex}$video$audio"
    }

    private companion object {
        const val REFRESH_INTERVAL_MS = 1000L
    }
}
