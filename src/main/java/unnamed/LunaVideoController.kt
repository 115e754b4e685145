/*
 * Wraps a LunaVideoPlayerView and mirrors its playback, volume, buffering, position and debug text
 * into Compose state, so composables reading these properties recompose on change. Construction
 * registers a player listener, seeks to the initial position when it is nonzero, installs a tap
 * listener and starts collecting debug text, all on a main-thread coroutine scope. The listener
 * passes play and pause changes to handlePlaybackState, which polls the position once per second
 * while playing. The public setters write state directly. Play, pause, seek and mute act on the
 * view, and the view's callbacks then update the state.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateOf
import com.talrabex.videoplayer.LunaVideoPlayerView
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@Stable
class LunaVideoController(context: Context, private val initialPosition: Long) {
    /**
     * Uses the main dispatcher because its coroutines read the view and write Compose state.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Holds the current position-polling job so that a pause can cancel it.
     */
    private var playbackJob: Job? = null
    /** Read by LunaVideoPlayer (the composable hosting this view). */
    val playerView = LunaVideoPlayerView(context)

    private val debugTextViewHelper = playerView.debugTextViewHelper
    private val positionState = mutableStateOf(0L)
    private val durationState = mutableStateOf(0L)
    private val playingState = mutableStateOf(false)
    private val bufferingState = mutableStateOf(false)
    /**
     * Starts from the view's current volume, while the other states start at zero, false or empty.
     */
    private val volumeState = mutableStateOf(playerView.volume)
    private val debugTextState = mutableStateOf("")
    private val controlsVisibleState = mutableStateOf(false)

    val position: Long
        get() = positionState.value

    val duration: Long
        get() = durationState.value

    val isPlaying: Boolean
        get() = playingState.value

    val volume: Float
        get() = volumeState.value

    val isControlsVisible: Boolean
        get() = controlsVisibleState.value

    val isBuffering: Boolean
        get() = bufferingState.value

    init {
        registerPlayerListener()

        // A zero position skips the seek, so playback starts wherever the view begins.
        if (initialPosition != 0L) {
            seekTo(initialPosition)
        }

        registerSingleTapListener()
        collectDebugText()
    }

    fun seekTo(position: Long) {
        playerView.seekTo(position)
    }

    fun addListener(listener: PlayerListener) {
        playerView.addListener(listener)
    }

    fun setPosition(position: Long) {
        positionState.value = position
    }

    fun setDuration(value: Long) {
        durationState.value = value
    }

    fun setControlsVisible(visible: Boolean) {
        controlsVisibleState.value = visible
    }

    fun setDebugText(text: String) {
        debugTextState.value = text
    }

    fun setVolume(volume: Float) {
        volumeState.value = volume
    }

    fun setPlaying(playing: Boolean) {
        playingState.value = playing
    }

    fun setBuffering(buffering: Boolean) {
        bufferingState.value = buffering
    }

    fun loadMedia(uri: Uri) {
        playerView.loadVideo(uri)
    }

    fun play() = playerView.play()

    fun pause() = playerView.pause()

    fun toggleMute() {
        // Only an exact 0f counts as muted, and unmuting sets full volume 1f, not the earlier
        // level.
        if (playerView.volume == 0f) {
            playerView.volume = 1f
        } else playerView.mute()
    }

    fun captureFrame(): Bitmap? = playerView.captureFrame()

    private fun collectDebugText() {
        scope.launch {
            // collectLatest cancels work for an older debug text when a newer one arrives.
            debugTextViewHelper.debugTextFlow().collectLatest { debugText ->
                setDebugText(debugText)
            }
        }
    }

    private fun registerPlayerListener() {
        playerView.addListener(object : PlayerListenerAdapter() {
            override fun onPlayingChanged(isPlaying: Boolean) {
                // The duration is read again on every play or pause change, not only when the
                // media is prepared.
                setDuration(playerView.getDuration())
                handlePlaybackState(isPlaying)
                if (isPlaying) setControlsVisible(false)
                setBuffering(isPlaying)
            }

            override fun onVolumeChanged(volume: Float) {
                setVolume(volume)
            }

            override fun onPrepared() {
                setControlsVisible(true)
            }
        })
    }

    // While playing, the current position is published once per second.
    private fun handlePlaybackState(isPlaying: Boolean) {
        // The loop ends only through cancellation, which the else branch triggers when playback
        // stops.
        if (isPlaying) playbackJob = scope.launch {
            while (true) {
                setPosition(playerView.currentPosition)
                delay(1000L)
            }
        } else playbackJob?.cancel(CancellationException("Video playback has been stopped"))
    }

    private fun registerSingleTapListener() {
        playerView.setTapListener {
            toggleWithAutoHide()
        }
    }

    private fun toggleWithAutoHide() {
        // Only the exposed playing flag is flipped; the view is not told to play or pause.
        setPlaying(!isPlaying)

        scope.launch {
            if (isPlaying) {
                delay(Long.MAX_VALUE)
                setPlaying(false)
            }
        }
    }

    companion object
}
