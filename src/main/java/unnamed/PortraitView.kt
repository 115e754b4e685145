/*
 * Builds two portrait-orientation screens with Jetpack Compose: a live doorbell stream screen and
 * a recorded-event playback screen. PortraitContent stacks a 16:9 stream area, a date line for the
 * current moment, a three-column grid of control buttons filled by addGridItems, and an optional
 * lock button. PortraitView picks what fills its video area from the VideoPlaybackState and
 * enables its timeline and action buttons only in the live state. Both screens read their state
 * from parameters and hand user actions to callbacks. Both build their date line with formatDate,
 * which uses the device locale and time zone.
 */
package unnamed

import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.bradalia.luna.R
import com.bradalia.luna.cameras.livestream.view.LockStateButton
import com.bradalia.luna.cameras.livestream.view.MicrophoneButton
import com.bradalia.luna.cameras.livestream.view.RecordButton
import com.bradalia.luna.cameras.livestream.view.RecordingIndicator
import com.bradalia.luna.cameras.livestream.view.SnapshotButton
import com.bradalia.luna.cameras.livestream.view.SpeakerButton
import com.bradalia.luna.cameras.livestream.view.SpotlightButton
import com.bradalia.luna.cameras.livestream.view.StreamContainer
import com.bradalia.luna.cameras.videoplayback.VideoPlaybackState
import com.bradalia.luna.ui.main.doorbell.TextureViewRenderer
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import unnamed.TextLabel.labelMediumText

/**
 * Reads live values straight from screenModel on each recomposition: isRecording,
 * hasConnectedLock, lockStatus, the sound flags and isSpotlightOn. The caller's modifier goes to
 * the Box around the stream, not to the outer Column.
 */
@Composable
fun PortraitContent(
    modifier: Modifier = Modifier,
    screenState: ScreenState,
    screenModel: LiveStreamScreenModel,
    onToggleIncomingSound: () -> Unit,
    onLandscapeOrientation: () -> Unit,
    onToggleOutgoingSound: () -> Unit,
    onToggleStreamRecording: () -> Unit,
    onSnapshotAvailable: (Bitmap) -> Unit,
    onSurfaceAvailable: (TextureViewRenderer) -> Unit,
    onLockButtonClicked: () -> Unit,
    onTakeSnapshot: () -> Unit,
    onToggleSpotlight: () -> Unit,
    onGetHelp: () -> Unit,
) {
    // True only in the Connected state. It enables every grid button and gates the lock button, so
    // in any other screen state the controls are shown but disabled.
    val isPortrait: Boolean = screenState == ScreenState.Connected
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Stacks the stream and, when connected, the label and bottom controls in the same area,
        // so the overlays are drawn on top of the video.
        Box(
            modifier = modifier,
            contentAlignment = Alignment.Center
        ) {
            // The width fills the parent and the height follows from 16:9. For example, 360dp wide
            // gives 202.5dp tall. clipToBounds keeps the rendered stream from drawing outside that
            // box.
            StreamContainer(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(16f / 9f)
                    .clipToBounds()
                    .background(AppThemeInstance.colors.background),
                screenState = screenState,
                screenModel = screenModel,
                onSnapshotAvailable = onSnapshotAvailable,
                onSurfaceAvailable = onSurfaceAvailable,
                onGetHelp = onGetHelp
            )

            // The label, recording indicator and expand icon appear only once connected. Other
            // states show StreamContainer alone.
            if (screenState == ScreenState.Connected) {
                smallLabel(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(top = 36.dp)
                        .padding(start = AppThemeInstance.dimens.horizontalPadding),
                    label = stringResource(id = R.string.now_watching_doorbell_camera)
                )
                // A full-width strip pinned to the bottom of the stream and inset by the theme
                // paddings. Its children align inside it: the indicator at the centre and the
                // expand icon at the end.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            vertical = AppThemeInstance.dimens.verticalPadding,
                            horizontal = AppThemeInstance.dimens.horizontalPadding
                        )
                        .align(Alignment.BottomCenter)
                ) {
                    if (screenModel.isRecording) {
                        RecordingIndicator(
                            modifier = Modifier
                                .align(Alignment.BottomCenter)
                        )
                    }
                    // Expand icon switches the stream to landscape
                    PelneTroIcon(
                        Modifier
                            .align(Alignment.BottomEnd)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = { onLandscapeOrientation() }
                            ),
                        IconType.EXPAND,
                        Color.White
                    )
                }
            }
        }
        // The date comes from Date().time, read at composition. It changes only when this
        // composable recomposes; it does not tick by itself.
        verticalSpacer8()
        labelMediumText(
            Modifier.fillMaxWidth(),
            text = formatDate(Date().time),
            textAlign = TextAlign.Center
        )
        verticalSpacer16()

        // Three fixed columns hold four or five cells, depending on the spotlight. The second row
        // therefore holds one or two buttons.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier
                .fillMaxWidth()  // Fill the width of the parent
                .padding(horizontal = AppThemeInstance.dimens.gridSpacing),
            verticalArrangement = Arrangement.spacedBy(AppThemeInstance.dimens.gridSpacing),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            addGridItems(
                screenModel,
                onToggleIncomingSound,
                isPortrait,
                onToggleOutgoingSound,
                onToggleStreamRecording,
                onTakeSnapshot,
                onToggleSpotlight
            )
        }
        // The Column fills the screen, so this weighted spacer takes all leftover height and
        // pushes the lock button to the bottom.
        Spacer(modifier = Modifier.weight(1f))
        // The lock button needs both a connected lock and the Connected state.
        if (screenModel.hasConnectedLock && isPortrait) {
            LockStateButton(
                modifier = Modifier
                    .padding(bottom = AppThemeInstance.dimens.smallSpacer),
                onLockButtonClicked = onLockButtonClicked,
                size = 64.dp,
                statusFlow = screenModel.lockStatus,
                textSize = AppThemeInstance.colors.background
            )
        }
    }
}

/**
 * Playback screen. timestamp drives the date line and aspectRatio sizes the video area.
 * onChangeOrientation receives an ActivityInfo screen-orientation constant. videoController may be
 * null, and is then treated as having hidden controls.
 */
@Composable
internal fun PortraitView(
    modifier: Modifier = Modifier,
    onChangeOrientation: (Int) -> Unit,
    videoController: LunaVideoController?,
    cameraEventDataState: VideoPlaybackState,
    videoContainer: @Composable () -> Unit,
    onDownloadVideo: () -> Unit,
    onTakeSnapshot: () -> Unit,
    onGetHelp: () -> Unit,
    timestamp: Long,
    aspectRatio: Float,
) {

    Column(
        modifier = modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // Gates the timeline slider and all three action buttons. In the error, loading and empty
        // states they are shown disabled.
        val isLive = cameraEventDataState is VideoPlaybackState.LiveState

        Box(
            contentAlignment = Alignment.Center,
        ) {

            // Every state's content uses this modifier, so the area keeps the same footprint while
            // the content changes. With matchHeightConstraintsFirst, sizing from the height is
            // tried first and falls back to the width when that does not fit. For example, 360dp
            // wide at ratio 1.5 ends up 240dp tall.
            val videoViewModifier = Modifier
                .fillMaxWidth()
                .aspectRatio(
                    ratio = aspectRatio,
                    matchHeightConstraintsFirst = true,
                )
                .background(AppTheme.colors.videoBackground)

            // ErrorState and LiveState are matched by type and checked with is. LoadingState and
            // EmptyState are matched by equality. EmptyState reuses the loading view with a
            // no-events message.
            when (cameraEventDataState) {
                is VideoPlaybackState.ErrorState ->
                    CameraMessage(
                        modifier = videoViewModifier,
                        message = stringResource(R.string.history_error),
                        onCtaButtonTap = onGetHelp,
                        isLandscape = false,
                    )
                VideoPlaybackState.LoadingState -> CameraLoading(videoViewModifier)
                VideoPlaybackState.EmptyState ->
                    CameraLoading(videoViewModifier, stringResource(R.string.no_events_found))
                is VideoPlaybackState.LiveState -> {
                    // When the controller reports visible controls, the overlay replaces the video
                    // and the play/pause button. A null controller makes the check false, so the
                    // video is shown.
                    if (videoController?.isControlsVisible == true) {
                        PlayAgainOverlay(
                            modifier = videoViewModifier,
                            videoController = videoController,
                        )
                    } else {
                        Box(
                            modifier = videoViewModifier,
                            contentAlignment = Alignment.TopStart,
                        ) {
                            videoContainer()
                        }
                        // Declared after the video Box, so it is drawn above the video, centred in
                        // the outer Box.
                        PlayPauseButton(
                            modifier =
                                Modifier
                                    .wrapContentSize()
                                    .align(Alignment.Center),
                            videoController = videoController,
                        )
                    }
                    // Remembered so the same source survives recomposition. Passing null as the
                    // indication below removes the press ripple.
                    val interactionSource = remember { MutableInteractionSource() }
                    // The padding before clickable keeps the icon off the corner. The padding
                    // after it sits inside the clickable area and enlarges the touch target around
                    // the icon.
                    PelneTroIcon(
                        modifier =
                            Modifier
                                .align(Alignment.BottomEnd)
                                .padding(AppTheme.spacing.iconPadding)
                                .clickable(interactionSource, null) {
                                    // SENSOR_LANDSCAPE allows either landscape rotation, following
                                    // the device sensor.
                                    onChangeOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
                                }.padding(AppTheme.spacing.iconPadding),
                        icon = IconType.EXPAND,
                        tint = Color.White,
                    )
                }
            }
        }

        verticalSpacer12()

        // Uses the timestamp parameter, so the date shows when the event happened, not the current
        // date.
        labelMediumText(
            modifier = Modifier.fillMaxWidth(),
            text = formatDate(timestamp),
            textAlign = TextAlign.Center,
        )

        verticalSpacer24()

        // Time labels are hidden, and the slider accepts input only in the live state.
        TimelineSlider(
            modifier = Modifier.padding(horizontal = AppTheme.spacing.horizontalPadding),
            showTimeLabels = false,
            videoController = videoController,
            isEnabled = isLive,
        )

        // Leftover height is split 2:1 between this spacer and the last one. For example, 300dp
        // spare puts 200dp above the button row and 100dp below it.
        Spacer(modifier = Modifier.weight(2f))

        // The three buttons are 44dp apart and centred as a group.
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(44.dp),
            modifier = Modifier.align(Alignment.CenterHorizontally),
        ) {
            roundIconButton(
                icon = IconType.CAMERA,
                text = stringResource(R.string.take_snapshot),
                onClick = onTakeSnapshot,
                enabled = isLive,
            )
            roundIconButton(
                icon = IconType.ARROW_DOWNLOAD,
                text = stringResource(R.string.download),
                onClick = onDownloadVideo,
                enabled = isLive,
            )
            roundIconButton(
                icon = IconType.DELETE,
                text = stringResource(R.string.delete_all_subscription),
                onClick = { /* Do nothing */ },
                enabled = isLive,
            )
        }

        Spacer(modifier = Modifier.weight(1f))
    }
}

/**
 * Adds one grid cell per control in a fixed order: speaker, microphone, record, snapshot, then the
 * spotlight when it is available. Each button's enabled flag is isPortrait, so all of them switch
 * on or off together.
 */
private fun LazyGridScope.addGridItems(
    screenModel: LiveStreamScreenModel,
    onToggleIncomingSound: () -> Unit,
    isPortrait: Boolean,
    onToggleOutgoingSound: () -> Unit,
    onToggleStreamRecording: () -> Unit,
    onTakeSnapshot: () -> Unit,
    onToggleSpotlight: () -> Unit
) {
    item {
        // isEnabled is the negation of enableIncomingSound. It is true while incoming sound is
        // off.
        SpeakerButton(
            isEnabled = screenModel.enableIncomingSound.not(),
            showAlt = false,
            onSpeakerMute = onToggleIncomingSound,
            enabled = isPortrait
        )
    }
    item {
        // Same inversion as the speaker: isEnabled is true while outgoing sound is off.
        MicrophoneButton(
            isEnabled = screenModel.enableOutgoingSound.not(),
            showAlt = false,
            enabled = isPortrait,
            onMicrophoneMute = { onToggleOutgoingSound() }
        )
    }
    item {
        RecordButton(
            isRecording = screenModel.isRecording,
            onLiveRecord = onToggleStreamRecording,
            enabled = isPortrait
        )
    }
    item {
        SnapshotButton(
            onSnapshot = onTakeSnapshot,
            alt = false,
            enabled = isPortrait
        )
    }
    // A null isSpotlightOn leaves out the fifth cell entirely. A false value still shows the
    // button in its inactive state.
    if (screenModel.isSpotlightOn != null) {
        item {
            SpotlightButton(
                isActive = screenModel.isSpotlightOn,
                showAlt = false,
                onToggleSpotlight = onToggleSpotlight,
                enabled = isPortrait
            )
        }
    }
}

/**
 * Formats epoch milliseconds as the full weekday, short month and two-digit day. In an English
 * locale at UTC, 0L gives "Thursday, Jan 01". In a zone behind UTC the same value becomes
 * Wednesday, Dec 31, because the device's default zone is applied.
 */
fun formatDate(timestamp: Long): String {
    val pattern = "EEEE, MMM dd"
    val formatter = DateTimeFormatter.ofPattern(pattern, Locale.getDefault())
    val instant = Instant.ofEpochMilli(timestamp)
    val zonedDateTime = instant.atZone(ZoneId.systemDefault())
    return formatter.format(zonedDateTime)
}
