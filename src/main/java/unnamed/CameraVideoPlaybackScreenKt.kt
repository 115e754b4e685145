/*
 * Renders the playback screen for a camera event video and routes user actions to a shared
 * LunaVideoController. CameraVideoPlaybackScreen applies the theme and hands the view model to
 * CameraPlaybackContent, while CameraVideoPlaybackContent builds a Scaffold with a portrait-only
 * top bar, an icon snackbar host and a portrait or landscape body. Player widgets read the
 * controller's volume, position, duration and buffering flags and call seekTo, play, pause and
 * toggleMute on it. UI flags for the overlay, play-again, scrubbing and snackbar icon live in
 * remembered MutableState holders that the small top-level helpers read and write. Snackbars are
 * started from LaunchedEffects keyed on the stream and snapshot states.
 */
package unnamed

import android.app.Activity
import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bradalia.luna.cameras.livestream.view.SnapshotOverlay
import com.bradalia.luna.cameras.videoplayback.CameraVideoPlaybackViewModel
import com.bradalia.luna.cameras.videoplayback.SnapshotState
import com.bradalia.luna.cameras.videoplayback.VideoPlaybackState2
import com.bradalia.luna.cameras.videoplayback.VideoPlaybackState
import com.bradalia.luna.model.doorbell.Doorbell
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Only the slider's local position changes here; the controller is not seeked until
 * onTimelineSeekFinished runs.
 */
fun setPlaybackPosition(state: MutableState<Long>, l: Long) {
    state.value= l
}

/**
 * Runs on each drag step of the timeline. When isSeekable is false it does nothing, so the slider
 * keeps showing the stored position.
 */
fun onTimelineSeekChange(
    isSeekable: Boolean,
    scrubbing: MutableState<Boolean>,
    position: MutableState<Long>,
    value: Long
) {
    if (isSeekable) {
        // Setting scrubbing first stops TimelineSlider from copying controller.position over the
        // dragged value on the next recomposition.
        setScrubbing(scrubbing, true)
        setPlaybackPosition(position, value)
    }
}

/**
 * Runs once when the drag ends. It seeks to the last dragged value and then clears scrubbing so
 * syncing from the controller resumes. With a null controller, only the flag is cleared.
 */
fun onTimelineSeekFinished(
    isSeekable: Boolean,
    controller: LunaVideoController?,
    position: MutableState<Long>,
    scrubbing: MutableState<Boolean>
) {
    if (isSeekable) {
        controller?.seekTo(getPositionValue(position))
        setScrubbing(scrubbing, false)
    }
}

/**
 * Wired to the slider's volume icon. isSeekable is not consulted, so it works on non-seekable
 * timelines too, and a null controller is ignored.
 */
fun onScrubFinished(
    isSeekable: Boolean,
    controller: LunaVideoController?
) {
    if (controller != null) {
        controller.toggleMute()
    }
}

fun isVideoOverlayShown(state: MutableState<Boolean>): Boolean {
    return state.value
}

fun setOverlayFlag(state: MutableState<Boolean>, z: Boolean) {
    state.value= z
}

fun isPlayAgainShown(state: MutableState<Boolean>): Boolean {
    return state.value
}

fun setPlayAgainFlag(state: MutableState<Boolean>, z: Boolean) {
    state.value= z
}

fun onPlayAgainDismissed(
    onDismiss: () -> Unit,
    state: MutableState<Boolean>
) {
    // The flag is cleared before the callback runs, so the overlay leaves composition on the next
    // recomposition whatever onDismiss does.
    setPlayAgainFlag(state, false)
    onDismiss()
}

/**
 * Stacks the player, a fading speaker icon and the snapshot overlay. Both flags are remembered
 * here, so they start false again whenever this composable re-enters composition.
 */
@Composable
fun VideoContainer(
    modifier: Modifier = Modifier,
    videoController: LunaVideoController,
    cameraSnapshotState: SnapshotState,
    onCameraSnapshotEventProcessed: () -> Unit
) {
    val overlayVisible = remember { mutableStateOf(false) }
    val playAgainVisible = remember { mutableStateOf(false) }

    // Each new SnapshotSaved value turns the play-again overlay on. Other snapshot states leave
    // the flag unchanged.
    LaunchedEffect(cameraSnapshotState) {
        if (cameraSnapshotState is SnapshotState.SnapshotSaved) {
            showPlayAgain(playAgainVisible, true)
        }
    }
    val volume = videoController.volume
    // Keying on volume restarts this effect whenever the volume changes, which cancels a pending
    // delay from the previous run.
    LaunchedEffect(volume) {
        // While muted, the icon stays shown with no timeout.
        if (videoController.volume == 0f) {
            setOverlayVisible(overlayVisible, true)
            return@LaunchedEffect
        }
        // When unmuted, the icon is kept only if it was already showing, and then it hides after
        // 3000 ms. Example: volume goes from 0 to 1 while the icon is up, so the icon switches to
        // SPEAKER_ENABLED and disappears 3 s later, unless the volume changes again first.
        if (isOverlayVisible(overlayVisible) && videoController.volume != 0f) {
            setOverlayVisible(overlayVisible, true)
            // Show the icon briefly and then hide it
            delay(3000)
            setOverlayVisible(overlayVisible, false)
        }
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        LunaVideoPlayer(
            modifier = Modifier.fillMaxSize(),
            videoController = videoController
        )

        AnimatedVisibility(
            visible = isVideoOverlayShown(overlayVisible),
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            PelneTroIcon(
                modifier = Modifier.size(AppTheme.dimensions.iconSize),
                icon = if (videoController.volume == 0f) {
                    IconType.SPEAKER_SLASH
                } else {
                    IconType.SPEAKER_ENABLED
                },
                tint = AppTheme.colors.onSurface
            )
        }

        if (isPlayAgainShown(playAgainVisible)) {
            // Dismissing hides the overlay and then reports the snapshot event as processed.
            SnapshotOverlay {
                onPlayAgainDismissed(onCameraSnapshotEventProcessed, playAgainVisible)
            }
        }
    }
}
fun isScrubbing(state: MutableState<Boolean>): Boolean {
    return state.value
}

fun setScrubbing(state: MutableState<Boolean>, z: Boolean) {
    state.value= z
}

fun getPositionValue(state: MutableState<Long>): Long {
    return state.value
}

fun isOverlayVisible(state: MutableState<Boolean>): Boolean {
    return isVideoOverlayShown(state)
}

fun setOverlayVisible(state: MutableState<Boolean>, z: Boolean) {
    setOverlayFlag(state, z)
}

fun showPlayAgain(state: MutableState<Boolean>, z: Boolean) {
    setPlayAgainFlag(state, z)
}

/**
 * The holder is handed to VideoPlaybackSnackbarEffect as iconState and read by IconSnackbarHost on
 * each recomposition.
 */
fun getIconState(state: MutableState<IconType?>): IconType? {
    return getIconValue(state)
}

fun getIconValue(state: MutableState<IconType?>): IconType? {
    return state.value
}

fun setIconState(state: MutableState<IconType?>, icon: IconType?) {
    setIconValue(state, icon)
}

fun setIconValue(state: MutableState<IconType?>, icon: IconType?) {
    state.value= icon
}

/**
 * Forwards every argument unchanged to CameraVideoPlaybackContent. Unlike the callee, isPortrait
 * has no default here.
 */
@Composable
fun showCameraVideoPlayback(
    isPortrait: Boolean,
    snapshotState: SnapshotState,
    playbackState: VideoPlaybackState,
    streamState: VideoPlaybackState2?,
    title: String,
    onSettingsClick: () -> Unit,
    onSnapshotClick: () -> Unit,
    onNavClick: () -> Unit,
    eventTime: Long,
    onOrientationChange: (Int) -> Unit,
    onBackClick: () -> Unit,
    onShareClick: () -> Unit,
    onErrorRetry: () -> Unit,
    videoController: LunaVideoController,
    aspectRatio: Float,
) {
    CameraVideoPlaybackContent(
        isPortrait = isPortrait,
        snapshotState = snapshotState,
        playbackState = playbackState,
        streamState = streamState,
        title = title,
        onSettingsClick = onSettingsClick,
        onSnapshotClick = onSnapshotClick,
        onNavClick = onNavClick,
        eventTime = eventTime,
        onOrientationChange = onOrientationChange,
        onBackClick = onBackClick,
        onShareClick = onShareClick,
        onErrorRetry = onErrorRetry,
        videoController = videoController,
        aspectRatio = aspectRatio,
    )
}

/**
 * The snackbar host, coroutine scope and snackbar icon holder are remembered, so they survive
 * recompositions while this content stays composed.
 */
@Composable
fun CameraVideoPlaybackContent(
    isPortrait: Boolean = true,
    snapshotState: SnapshotState,
    playbackState: VideoPlaybackState,
    streamState: VideoPlaybackState2?,
    title: String,
    onSettingsClick: () -> Unit,
    onSnapshotClick: () -> Unit,
    onNavClick: () -> Unit,
    eventTime: Long,
    onOrientationChange: (Int) -> Unit,
    onBackClick: () -> Unit,
    onShareClick: () -> Unit,
    onErrorRetry: () -> Unit,
    videoController: LunaVideoController,
    aspectRatio: Float,
) {
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    val snapshotType = remember { mutableStateOf<IconType?>(null) }
    val context = LocalContext.current

    // Each new LiveState loads the state's url and pauses at once, so the media is ready but not
    // playing. Other states leave the controller as it is.
    LaunchedEffect(playbackState) {
        if (playbackState is VideoPlaybackState.LiveState) {
            videoController.loadMedia(Uri.parse(playbackState.url))
            videoController.pause()
        }
    }
    // stringResource is composable, so the texts are resolved here and captured by the effect
    // coroutines below.
    val errorMessage = stringResource(R.string.video_playback_error_message)
    val retryLabel = stringResource(R.string.video_playback_retry_button)
    val dismissLabel = stringResource(R.string.common_dismiss_button)
    val snapshotMessage = stringResource(R.string.snapshot_saved_snackbar_title)
    val snapshotLabel = stringResource(R.string.video_playback_share_button)
    val snapshotDismissLabel = stringResource(R.string.settings_open_photo_album)
    val videoSavedMessage = stringResource(R.string.video_downloaded)


    LaunchedEffect(streamState) {
        // The job runs in the remembered composable scope, not in the effect's own coroutine. It
        // therefore survives a later streamState change and ends only when this content leaves
        // composition.
        scope.launch {
            VideoPlaybackSnackbarEffect(
                playbackState = streamState,
                snackbarHostState = snackbarHostState,
                infoActionLabel = retryLabel,
                savedMessage = videoSavedMessage,
                onInfoAction = onErrorRetry,
                infoMessage = errorMessage,
                dismissLabel = dismissLabel,
                savedActionLabel = snapshotDismissLabel,
                context = context,
                iconState = snapshotType,
            )
        }
    }

    LaunchedEffect(snapshotState) {
        // This uses the same pattern as above and the same snackbar host, but it is keyed on
        // snapshotState.
        scope.launch {
            SnapshotSnackbarEffect(
                snapshotState = snapshotState,
                snackbarHostState = snackbarHostState,
                message = snapshotMessage,
                actionLabel = snapshotDismissLabel,
                context = context,
            )
        }
    }

    // One overlay lambda is passed to both layouts, with onSnapshotClick as its reset callback.
    val playerOverlay = @Composable {
        PlayerOverlayLambda(
            controller = videoController,
            snapshotState = snapshotState,
            onReset = onSnapshotClick
        ).Content()
    }


    // Opens the Hydra doorbell guide for video playback errors. Both layouts share it.
    val help = { launchInstallHelp(context, Doorbell.DoorbellType.Hydra, GuideType.VideoPlaybackErrorGuide) }
    // In landscape the top bar slot is empty, so the body is laid out using only the scaffold
    // padding.
    Scaffold(
        topBar = {
            if (isPortrait) {
                AppTopBar(
                    title = title,
                    navIconRes = IconType.XMARK.resId,
                    actionIconRes = IconType.COG.resId,
                    onNavClick = onNavClick,
                    onActionClick = onSettingsClick,
                )
            }
        },
        snackbarHost = {
            IconSnackbarHost(
                hostState = snackbarHostState,
                icon = getIconState(snapshotType)
            )
        }
    ) { padding ->
        if (isPortrait) {
            // In both layouts the download action calls onBackClick and the snapshot action calls
            // onShareClick.
            PortraitView(
                modifier = Modifier.padding(padding),
                onChangeOrientation = onOrientationChange,
                videoController = videoController,
                cameraEventDataState = playbackState,
                videoContainer = playerOverlay,
                onDownloadVideo = onBackClick,
                onTakeSnapshot = onShareClick,
                onGetHelp = help,
                timestamp = eventTime,
                aspectRatio = aspectRatio,
            )
        } else {
            // Unlike the portrait view, the landscape view gets no playback state, timestamp or
            // aspect ratio.
            LandscapeVideoView(
                modifier = Modifier.padding(padding),
                onChangeOrientation = onOrientationChange,
                videoController = videoController,
                videoContainer = playerOverlay,
                onTakeSnapshot = onShareClick,
                onDownloadVideo = onBackClick,
                onGetHelp = help
            )
        }
    }

}

@Composable
fun CameraVideoPlaybackScreen(
    viewModel: CameraVideoPlaybackViewModel,
    onNavigateUp: () -> Unit,
    onOpenSettings: () -> Unit
) {
    // The screen must be hosted where LocalContext is an Activity, or this cast throws
    // ClassCastException.
    val context = LocalContext.current as Activity
    MainTheme {
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .hideSystemBarInLandscape()
        ) {
            CameraPlaybackContent(
                viewModel = viewModel,
                onCameraSettings = onOpenSettings,
                onClose = onNavigateUp,
                activity = context
            ).RenderContent()
        }
    }

}

/**
 * Shows a scrim with one bordered button whose click restarts playback on the given controller.
 */
@Composable
fun PlayAgainOverlay(
    modifier: Modifier = Modifier,
    videoController: LunaVideoController,
) {
    Box(
        modifier = modifier.background(AppTheme.colors.scrimColor),
        contentAlignment = Alignment.Center
    ) {
        destructiveButton(
            text = stringResource(R.string.play_again_button),
            icon = IconType.SPIRAL_ARROW,
            colors = ButtonDefaults.buttonColors(backgroundColor = AppTheme.colors.scrimColor, contentColor = AppTheme.colors.onSurface),
            modifier = Modifier
                .border(1.dp, Color.White, RoundedCornerShape(AppTheme.dimensions.cornerRadius))
                .width(AppTheme.dimensions.buttonWidth)
                .height(AppTheme.dimensions.iconSize),
            onClick = { replayVideo(videoController) },
        )
    }
}

/**
 * Seeking to 0 before play makes playback restart from the beginning rather than resume where it
 * stopped.
 */
fun replayVideo(videoController: LunaVideoController) {
    videoController.seekTo(0)
    videoController.play()
}

@Composable
fun PlayPauseButton(
    modifier: Modifier = Modifier,
    videoController: LunaVideoController?,
) {
    // The button is hidden only when a non-null controller is buffering and not playing. In every
    // other case, including a null controller, it is shown.
    AnimatedVisibility(
        visible = videoController?.isPlaying == true || videoController == null || !videoController.isBuffering,
        modifier = modifier,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        // Example trace: a playing, buffering controller shows PAUSE, and a click pauses it. A
        // paused controller that is not buffering shows PLAY, and a click plays it. With a null
        // controller, the click does nothing.
        val showPause = videoController?.isBuffering == true
        roundIconButton(
            icon = if (showPause) IconType.PAUSE else IconType.PLAY,
            selected = true,
            onClick = {
                if (videoController?.isBuffering == true) {
                    videoController.pause()
                } else {
                    videoController?.play()
                }
            }
        )
    }
}
@Composable
fun TimelineSlider(
    modifier: Modifier = Modifier,
    isEnabled: Boolean,
    showTimeLabels: Boolean,
    videoController: LunaVideoController?,
    isSeekable: Boolean = true
) {
    // Keeping a local position holder lets a drag move the thumb without seeking until the drag is
    // released.
    val scrubbing = remember { mutableStateOf(false) }
    val position = remember { mutableStateOf(0L) }
    // Runs during composition. It copies the controller position only while not scrubbing and
    // while the controller reports buffering; otherwise the last stored value stays. With a null
    // controller the position stays 0.
    if (!isScrubbing(scrubbing) && videoController?.isBuffering == true) {
        setPlaybackPosition(position, videoController.position)
    }
    // A null controller gives a duration of 0 and an unmuted volume icon.
    pelneTroVideoTimelineSlider(
        modifier = modifier,
        duration = videoController?.duration ?: 0L,
        position = getPositionValue(position),
        onValueChange = { value ->
            onTimelineSeekChange(isSeekable, scrubbing, position, value)
        },
        onValueChangeFinished = {
            onTimelineSeekFinished(isSeekable, videoController, position, scrubbing)
        },
        onVolumeIconClicked = {
            onScrubFinished(isSeekable, videoController)
        },
        muted = videoController?.volume == 0f,
    )
}
