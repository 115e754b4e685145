/*
 * Draws a landscape video screen as a 16:9 area fitted to the available height and centered on a
 * themed background. When the controller reports its controls visible, that area shows
 * PlayAgainOverlay. Otherwise it shows the video container, a top-left menu icon, PlayPauseButton
 * and, in the bottom row, TimelineSlider. The only local state is menuVisible: tapping the
 * top-left icon sets it, and dismissing the popup or choosing a snapshot or download action clears
 * it. Orientation changes, snapshots and downloads leave through caller-supplied callbacks.
 */
package unnamed

import android.content.pm.ActivityInfo
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

/**
 * videoController may be null; null is handled like hidden controls, so the video, menu, play
 * button and slider all appear, and the null controller is passed on to PlayPauseButton and
 * TimelineSlider.
 */
@Composable
internal fun LandscapeVideoView(
    modifier: Modifier = Modifier,
    onChangeOrientation: (Int) -> Unit,
    videoController: LunaVideoController?,
    videoContainer: @Composable () -> Unit,
    onTakeSnapshot: () -> Unit,
    onDownloadVideo: () -> Unit,
    onGetHelp: () -> Unit
) {
    // Held with remember rather than a saveable state, so the menu starts closed again whenever
    // this composable re-enters composition.
    var menuVisible by remember { mutableStateOf(false) }

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(AppTheme.colors.background),
        contentAlignment = Alignment.Center
    ) {
        // Width follows the full height at a 16:9 ratio, so a 360dp-tall box becomes 640dp wide,
        // and the outer Box centers it.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .aspectRatio(16f / 9f),
            contentAlignment = Alignment.Center
        ) {
            // The null check must come first so that isControlsVisible is read only on a non-null
            // controller. The overlay replaces the whole else branch, menu included, but
            // menuVisible keeps its value, so a menu left open reappears once the controls hide
            // again.
            if (videoController != null && videoController.isControlsVisible) {
                PlayAgainOverlay(Modifier.fillMaxSize(), videoController)
            } else {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The container is the first child of the 16:9 Box, so the icon, menu and play
                    // button that follow are drawn over the video.
                    videoContainer()
                }

                // Small top-left icon
                PelneTroIcon(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = {
                                menuVisible = true
                            }
                        )
                        .padding(AppTheme.dimens.padding),
                    icon = IconType.THREE_DOTS_SLASH,
                    tint = AppTheme.colors.icon
                )

                // This anchor uses the same top-left alignment and padding as the icon, so the
                // popup, placed relative to it, opens at the icon's corner.
                AnimatedVisibility(
                    visible = menuVisible,
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(AppTheme.dimens.padding),
                    enter = fadeIn(),
                    exit = fadeOut()
                ) {
                    // A dismiss request is one of only three ways menuVisible goes back to false;
                    // the other two are the snapshot and download entries below.
                    Popup(
                        onDismissRequest = { menuVisible = false },
                        properties = PopupProperties()
                    ) {
                        Column(
                            modifier = Modifier
                                .width(150.dp)
                                .background(Color.White),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Each entry appends this modifier after clickable, so the tap area
                            // includes the full width and the spacing padding, not just the text.
                            val textModifier = Modifier
                                .fillMaxWidth()
                                .padding(AppTheme.dimens.spacing)

                            // The caller's callback runs before the menu closes, and both happen
                            // within the same click.
                            TextLabel.labelMediumText(
                                modifier = Modifier.clickable {
                                    onTakeSnapshot()
                                    menuVisible = false
                                }.then(textModifier),
                                text = stringResource(R.string.take_snapshot)
                            )
                            TextLabel.labelMediumText(
                                modifier = Modifier.clickable {
                                    onDownloadVideo()
                                    menuVisible = false
                                }.then(textModifier),
                                text = stringResource(R.string.video_settings_download_video)
                            )
                            TextLabel.labelMediumText(
                                modifier = Modifier.clickable {
                                }.then(textModifier),
                                text = stringResource(R.string.video_volume_settings)
                            )
                        }
                    }
                }

                // Centered over the video and given the controller as is, even when it is null.
                PlayPauseButton(
                    modifier = Modifier
                        .wrapContentSize()
                        .align(Alignment.Center),
                    videoController = videoController
                )
            }

            // Row for TimelineSlider and Minimize icon - the slider is hidden while the controls are visible
            Row(
                modifier = Modifier
                    .padding(
                        bottom = AppTheme.dimens.bottomPadding
                    )
                    .padding(horizontal = AppTheme.dimens.spacing)
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This is the exact negation of the overlay condition above, so the slider appears
                // only alongside the video, never over PlayAgainOverlay.
                if (videoController == null || !videoController.isControlsVisible) {
                    // weight(1f) gives the slider all width the icon doesn't take, which keeps the
                    // minimize icon at the row's end; the 36dp start padding offsets it from the
                    // left edge.
                    TimelineSlider(
                        modifier = Modifier
                            .padding(start = 36.dp)
                            .weight(1f),
                        isEnabled = true,
                        showTimeLabels = true,
                        videoController = videoController
                    )
                }

                // Shown in both states. It passes the portrait constant to the caller, which is
                // responsible for applying the orientation.
                PelneTroIcon(
                    modifier = Modifier
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = {
                                onChangeOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                            }
                        )
                        .padding(AppTheme.dimens.padding),
                    icon = IconType.MINIMIZE,
                    tint = Color.White
                )
            }
        }
    }
}
