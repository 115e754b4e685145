/*
 * Wraps an ExoPlayer in a FrameLayout that draws video onto a ZoomTextureView, which handles pinch
 * and double-tap zoom, and lays a styled control view over it. The init block builds the player
 * first, then initViews adds the texture and controls and connects the player to the texture, then
 * registerPlayerListener relays player events to the PlayerListener list. A single tap on the
 * texture toggles the controls, but only after setControlsVisible(true), and then runs the
 * external tap listener. A lifecycle owner, if added, pauses the player on stop and releases it on
 * destroy.
 */
package com.talrabex.videoplayer

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ui.StyledPlayerControlView
import unnamed.DebugTextViewHelper
import unnamed.Executable
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.PlayerListener
import com.google.android.exoplayer2.video.VideoSize

class LunaVideoPlayerView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

  val debugTextViewHelper: DebugTextViewHelper
  private val player: ExoPlayer
  private lateinit var zoomTextureView: ZoomTextureView

  /**
   * Nullable, but initViews assigns it during init; it stays hidden and detached from the player
   * until setControlsVisible(true).
   */
  private var controlView: StyledPlayerControlView? = null
  /**
   * Gate read by toggleControlsVisibility; while false, taps never show the controls.
   */
  private var controlsEnabled = false
  private var tapListener: Executable? = null
  /**
   * Read at event time by the callbacks in registerPlayerListener, so listeners added after init
   * still receive later events.
   */
  private val listeners: MutableList<PlayerListener> = ArrayList()

  /**
   * Runs from the texture view's confirmed single tap; the controls toggle first, then the
   * external tap listener runs.
   */
  private fun notifyTap() {
    toggleControlsVisibility()
    tapListener?.execute()
  }

  private val lifecycleObserver = object : DefaultLifecycleObserver {
    override fun onStop(owner: LifecycleOwner) {
      super.onStop(owner)
      player.pause()
    }

    override fun onDestroy(owner: LifecycleOwner) {
      super.onDestroy(owner)
      // A released player cannot play again, so this view should not be used after its owner is
      // destroyed.
      player.release()
    }
  }

  /**
   * Pauses the player when the owner stops and releases it when the owner is destroyed.
   * */
  fun addLifecycleObserver(lifecycleOwner: LifecycleOwner) {
    lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
  }

  fun addListener(listener: PlayerListener) {
    listeners.add(listener)
  }

  /**
   * Already called from init; calling it again adds a second Player.Listener, and every
   * PlayerListener then gets each event twice.
   */
  fun registerPlayerListener() {
    player.addListener(object : Player.Listener {
      override fun onPlayerError(error: PlaybackException) {
        listeners.forEach { listener ->
          listener.onError(error)
        }
      }

      override fun onPlaybackStateChanged(playbackState: Int) {
        // Only state 4 is forwarded, as onPrepared; all other state changes are dropped.
        if (playbackState == 4) {
          listeners.forEach { listener ->
            listener.onPrepared()
          }
        }
      }

      override fun onIsPlayingChanged(isPlaying: Boolean) {
        // Keeps the display awake only while the video is actually playing.
        this@LunaVideoPlayerView.keepScreenOn = isPlaying
        listeners.forEach { listener ->
          listener.onPlayingChanged(isPlaying)
        }
      }

      override fun onVideoSizeChanged(videoSize: VideoSize) {
        listeners.forEach { listener ->
          listener.onVideoSizeChanged(videoSize.width, videoSize.height)
        }
      }

      override fun onDeviceVolumeChanged(volume: Int, isMuted: Boolean) {
        listeners.forEach { listener ->
          listener.onVolumeAndMuteChanged(volume, isMuted)
        }
      }

      override fun onVolumeChanged(volume: Float) {
        listeners.forEach { listener ->
          listener.onVolumeChanged(volume)
        }
      }

      override fun onRenderedFirstFrame() {
        listeners.forEach { listener ->
          listener.onPlaybackEnded()
        }
      }

      override fun onIsLoadingChanged(isLoading: Boolean) {
        listeners.forEach { listener ->
          listener.onLoadingChanged(isLoading)
        }
      }
    })
  }

  val currentPosition: Long
    get() = player.currentPosition

  /**
   * Callers get -1 rather than the player's huge negative marker, so a simple check against -1 is
   * enough.
   */
  fun getDuration(): Long {
    // the player reports an unset duration with this value
    return if (player.duration != -9223372036854775807L) player.duration else -1
  }

  /**
   * Enables or disables the playback controls.
   *
   * @param isControlVisible
   * */
  fun setControlsVisible(isControlVisible: Boolean) {
    controlsEnabled = isControlVisible
    if (isControlVisible) {
      controlView?.visibility = VISIBLE
      controlView?.player = player
      // Shown controls hide on their own after 3000 ms without interaction.
      controlView?.showTimeoutMs = 3000
    } else {
      controlView?.visibility = GONE
      // With the player detached, the hidden controls stop tracking playback.
      controlView?.player = null
    }
  }

  fun initViews() {
    val context = context

    // Zoomable Texture View
    zoomTextureView = ZoomTextureView(context).apply {
      layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
      visibility = VISIBLE
    }

    // Exoplayer playback controls
    controlView = StyledPlayerControlView(context).apply {
      layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
      visibility = GONE
    }

    // Order of adding views matter in FrameLayout
    addView(zoomTextureView)
    // The controls are added last, so they draw above the video and receive touches first.
    addView(controlView)

    // user tapped while playback
    zoomTextureView.setTapListener { notifyTap() }

    // Update aspect ratio:
    player.addListener(object : Player.Listener {
      // resetZoom = true bypasses fitToContent's same-size check, so each reported size refits the
      // view and restarts zoom from the fitted state.
      override fun onVideoSizeChanged(videoSize: VideoSize) {
        // Resizes the zoomable texture to maintain the same aspect ratio as the video
        zoomTextureView.fitToContent(videoSize.width.toFloat(), videoSize.height.toFloat(), resetZoom = true)
      }
    })
    player.setVideoTextureView(zoomTextureView)
  }

  fun loadVideo(videoUri: Uri) {
    val mediaItem = MediaItem.fromUri(videoUri)
    player.setMediaItem(mediaItem)
    // prepare starts loading right away; playback only begins once play() is called.
    player.prepare()
  }

  fun mute() {
    // Changes only the player's own volume, not the device volume, and the earlier level is not
    // saved for unmuting.
    volume = 0f
  }

  fun pause() {
    player.pause()
  }

  fun play() {
    // Calling prepare before play lets play() restart a player that has gone idle, for example
    // after an error.
    player.prepare()
    player.play()
  }

  init {
    // The player must be built before initViews and registerPlayerListener run, because both
    // attach to it.
    player = ExoPlayer.Builder(context, DefaultRenderersFactory(context).setExtensionRendererMode(1))
      .setAudioAttributes(
        AudioAttributes.Builder()
          .setUsage(1)
          .setContentType(3)
          .build(),
        true
      )
      // Decoded letters (the Builder's h(2)/g(true)): the wake lock that keeps a network stream
      // playing (C.WAKE_MODE_NETWORK = 2) and pausing when the audio becomes noisy (headphones
      // pulled), the usual pair after setAudioAttributes(.., true) for streamed video.
      .setWakeMode(C.WAKE_MODE_NETWORK)
      .setHandleAudioBecomingNoisy(true)
      .build()
    debugTextViewHelper = DebugTextViewHelper(player)

    initViews()

    registerPlayerListener()
  }

  fun setTapListener(listener: Executable) {
    tapListener = listener
  }

  fun seekTo(seekPosition: Long) {
    player.seekTo(seekPosition)
  }

  var volume: Float
    get() = player.volume
    set(volume) {
      player.volume = volume
    }

  fun captureFrame(): Bitmap? {
    // Null when the texture's surface is not available yet, for example before the view is
    // attached.
    return zoomTextureView.getBitmap()
  }

  fun toggleControlsVisibility() {
    if (!controlsEnabled) {
      LOG.log("toggleVideoControlsVisibility: Video controls are disabled, unable to toggle")
      return
    }
    val local = controlView
    // Visible controls are hidden; in every other case show() is called, and a null view is
    // skipped.
    if (local != null && local.isVisible) {
      local.hide()
    } else {
      local?.show()
    }
  }

  companion object {
    private val LOG: Logger4 = LoggerProvider.getLogger(LunaVideoPlayerView::class.java)
  }
}
