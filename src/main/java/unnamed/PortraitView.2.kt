package unnamed

import android.content.pm.ActivityInfo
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.bradalia.luna.cameras.videoplayback.VideoPlaybackState
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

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

        // Computed once per composition so the timeline and all three buttons agree on whether
        // playback is live.
        val isLive = cameraEventDataState is VideoPlaybackState.LiveState

        Box(
            contentAlignment = Alignment.Center,
        ) {

            // Every state uses this modifier, so error, loading, empty and live views all take the
            // same box. With matchHeightConstraintsFirst, a tight height limit sets the height
            // first, so the box may end up narrower than full width.
            val videoViewModifier = Modifier
                .fillMaxWidth()
                .aspectRatio(
                    ratio = aspectRatio,
                    matchHeightConstraintsFirst = true,
                )
                .background(AppTheme.colors.videoBackground)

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
                    // A null controller compares as not true, so it falls through to the video and
                    // play/pause branch rather than the overlay.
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
                        // Placed in the outer Box after the video, so it draws centered on top of
                        // it.
                        PlayPauseButton(
                            modifier =
                                Modifier
                                    .wrapContentSize()
                                    .align(Alignment.Center),
                            videoController = videoController,
                        )
                    }
                    // Remembered so the same source survives recomposition; passing null as the
                    // indication shows no ripple on tap.
                    val interactionSource = remember { MutableInteractionSource() }
                    // Padding on both sides of clickable: the inner padding is inside the tap
                    // area, making the touch target larger than the icon, while the outer padding
                    // keeps it off the edge.
                    PelneTroIcon(
                        modifier =
                            Modifier
                                .align(Alignment.BottomEnd)
                                .padding(AppTheme.spacing.iconPadding)
                                .clickable(interactionSource, null) {
                                    // Sensor landscape lets either landscape direction be used,
                                    // following the device sensor.
                                    onChangeOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
                                }.padding(AppTheme.spacing.iconPadding),
                        resId = IconType.EXPAND,
                        tint = Color.White,
                    )
                }
            }
        }

        verticalSpacer12()

        labelMediumText(
            modifier = Modifier.fillMaxWidth(),
            text = formatDate(timestamp),
            textAlign = TextAlign.Center,
        )

        verticalSpacer24()

        TimelineSlider(
            modifier = Modifier.padding(horizontal = AppTheme.spacing.horizontalPadding),
            mute = videoController?.volume == 0f,
            showControls = false,
            videoController = videoController,
            isLive = isLive,
        )

        // Weights 2 and 1 split the leftover height two thirds above the buttons and one third
        // below. For example, 90dp left over gives 60dp above and 30dp below.
        Spacer(modifier = Modifier.weight(2f))

        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(44.dp),
            modifier = Modifier.align(Alignment.CenterHorizontally),
        ) {
            roundIconButton(
                iconType = IconType.CAMERA,
                description = stringResource(R.string.take_snapshot),
                onClick = onTakeSnapshot,
                isLive = isLive,
            )
            roundIconButton(
                iconType = IconType.ARROW_DOWNLOAD,
                description = stringResource(R.string.download),
                onClick = onDownloadVideo,
                isLive = isLive,
            )
            roundIconButton(
                iconType = IconType.DELETE,
                description = stringResource(R.string.delete_all_subscription),
                onClick = { /* Do nothing */ },
                isLive = isLive,
            )
        }

        Spacer(modifier = Modifier.weight(1f))
    }
}

/**
 * Uses the device's default zone and locale, so the same millis can show a different day on
 * another device. The pattern gives the full weekday name, a short month and a two-digit day, so
 * day 5 prints as "05".
 */
fun formatDate(epochMillis: Long): String {
    val formatter = DateTimeFormatter.ofPattern("EEEE, MMM dd", Locale.getDefault())
    val instant = Instant.ofEpochMilli(epochMillis)
    val zonedDateTime = instant.atZone(ZoneId.systemDefault())
    return formatter.format(zonedDateTime)
}
