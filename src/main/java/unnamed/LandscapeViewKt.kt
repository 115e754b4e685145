/*
 * Draws the landscape live-stream screen: a 16:9 stream surface spans the screen height, with a
 * live label, a recording indicator, a lock button and a row of controls laid over it through
 * ConstraintLayout references. A single tap on the video's texture view flips a remembered flag
 * that fades the lock button and the control row in and out. Overlays appear only while the stream
 * state equals ScreenState.Connected. Buttons do no work themselves; each calls a lambda from the
 * caller, and their state is read from the screen model.
 */
package unnamed

import android.graphics.Bitmap
import android.view.MotionEvent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.bradalia.luna.R as LR
import com.bradalia.luna.cameras.livestream.view.RecordingIndicator
import com.bradalia.luna.cameras.livestream.view.LockStateButton
import com.bradalia.luna.cameras.livestream.view.MicrophoneButton
import com.bradalia.luna.cameras.livestream.view.RecordButton
import com.bradalia.luna.cameras.livestream.view.SnapshotButton
import com.bradalia.luna.cameras.livestream.view.SpeakerButton
import com.bradalia.luna.cameras.livestream.view.SpotlightButton
import com.bradalia.luna.cameras.livestream.view.StreamContainer
import com.bradalia.luna.ui.main.doorbell.IVZoomTextureView
import com.bradalia.luna.ui.main.doorbell.TextureViewRenderer

@Composable
fun LandscapeView(
    modifier: Modifier = Modifier,
    streamState: ScreenState,
    screenModel: LiveStreamScreenModel,
    onToggleIncomingSound: () -> Unit,
    onPortraitOrientation: () -> Unit,
    onToggleOutgoingSound: () -> Unit,
    onToggleStreamRecording: () -> Unit,
    onSnapshotAvailable: (Bitmap) -> Unit,
    onSurfaceAvailable: (TextureViewRenderer) -> Unit,
    onLockButtonClicked: () -> Unit,
    onTakeSnapshot: () -> Unit,
    onToggleSpotlight: () -> Unit,
    onGetHelp: () -> Unit,
) {
    // Starts false, so the overlay controls stay hidden until the first tap. Because it uses
    // remember rather than rememberSaveable, the flag is lost when this composable leaves
    // composition.
    val showControlButtons = remember { mutableStateOf(false) }
    // Any state other than Connected hides the live label and both animated overlays, even if the
    // tap flag is true.
    val showStreamControls = streamState == ScreenState.Connected
    // Together with fillMaxHeight below, the height sets the width. For example, a height of 1080
    // px gives a width of 1920 px. On wider screens the centred Box leaves the side areas in the
    // canvas background colour.
    val streamContainerModifier = Modifier.aspectRatio(16f / 9f)
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(AppTheme.colors.backgroundCanvas),
        contentAlignment = Alignment.Center
    ) {
        ConstraintLayout(
            modifier = Modifier
                .fillMaxHeight()
                .then(streamContainerModifier)
        ) {
            // ivRecording is the anchor that both the recording indicator and the lock button
            // position themselves against.
            val (recordDuration, ivRecording, ivLock, ivControlButtons) = createRefs()
            // The lambda gets the texture view. It installs the tap listener before passing the
            // view to the caller through onSurfaceAvailable.
            StreamContainer(
                modifier = Modifier.fillMaxSize(), streamState, screenModel, onSnapshotAvailable, { textureView ->
                    // Tapping the video toggles the overlay controls.
                    textureView.setOnSingleTapUpListener(object : IVZoomTextureView.OnSingleTapUpListener {
                        override fun onSingleTapUp(event: MotionEvent?): Boolean {
                            showControlButtons.value = !showControlButtons.value
                            // Returning true marks the tap as handled.
                            return true
                        }
                    })
                    onSurfaceAvailable(textureView)
                }, onGetHelp)
            // The label is pinned to the top-start corner, using the large top margin and the
            // extra-large start margin.
            if (showStreamControls) {
                smallLabel(
                    label = stringResource(id = LR.string.liveStream_label_liveVideo),
                    modifier = Modifier.constrainAs(ivRecording) {
                        top.linkTo(parent.top, margin = AppTheme.margins.large)
                        start.linkTo(parent.start, margin = AppTheme.margins.extraLarge)
                    },
                )
            }
            // The indicator is centred on the label's top and bottom, and it starts a medium
            // margin after the label's end.
            if (screenModel.isRecording) {
                RecordingIndicator(
                    modifier = Modifier.constrainAs(recordDuration) {
                        top.linkTo(ivRecording.top)
                        bottom.linkTo(ivRecording.bottom)
                        start.linkTo(ivRecording.end, margin = AppTheme.margins.medium)
                    }
                )
            }

            // All three must hold: the tap flag is on, the model reports a connected lock, and the
            // stream is Connected.
            val showLockButton = showControlButtons.value && screenModel.hasConnectedLock && showStreamControls

            AnimatedVisibility(
                visible = showLockButton,
                modifier = Modifier.constrainAs(ivLock) {
                    start.linkTo(ivRecording.start)
                    // This keeps the lock on the same horizontal line as the control row, and
                    // aligns it with the live label's start.
                    centerVerticallyTo(ivControlButtons)
                },
                enter = fadeIn(), exit = fadeOut()
            ) {
                // Lock state comes from screenModel.lockStatus. The label text is hidden, so only
                // the icon shows.
                LockStateButton(
                    onLockButtonClicked = onLockButtonClicked,
                    size = AppTheme.margins.large,
                    statusFlow = screenModel.lockStatus,
                    textSize = AppTheme.colors.panelPrimary,
                    showText = false
                )
            }

            // This local value shadows the function's modifier parameter, so below this point
            // modifier means the constraint modifier. Linking both parent edges with
            // fillToConstraints stretches the row area across the full width, just above the
            // bottom edge.
            val modifier = Modifier.constrainAs(ivControlButtons) {
                linkTo(parent.start, parent.end)
                bottom.linkTo(parent.bottom, margin = AppTheme.margins.extraMedium)
                width = Dimension.fillToConstraints
            }

            AnimatedVisibility(
                visible = showControlButtons.value && showStreamControls,
                modifier = modifier,
                enter = fadeIn(), exit = fadeOut(),
            ) {
                // The full-width Box lets the Row stay centred while the minimize icon is pinned
                // to the end edge.
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    Row(
                        modifier = Modifier,
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.spacedBy(AppTheme.margins.small, Alignment.CenterHorizontally),
                    ) {
                        // The button receives the negation of enableIncomingSound, so isEnabled is
                        // true when incoming sound is off.
                        SpeakerButton(
                            isEnabled = screenModel.enableIncomingSound.not(),
                            showAlt = true,
                            onSpeakerMute = onToggleIncomingSound,
                            enabled = showStreamControls,
                            showText = false
                        )
                        // As with the speaker button, the button gets the inverse of
                        // enableOutgoingSound.
                        MicrophoneButton(
                            isEnabled = screenModel.enableOutgoingSound.not(),
                            showAlt = true,
                            enabled = showStreamControls,
                            onMicrophoneMute = onToggleOutgoingSound,
                            showText = false
                        )
                        RecordButton(
                            isRecording = screenModel.isRecording,
                            showAlt = true,
                            onLiveRecord = onToggleStreamRecording,
                            enabled = showStreamControls,
                            showText = false
                        )
                        SnapshotButton(
                            onSnapshot = onTakeSnapshot,
                            alt = true,
                            enabled = showStreamControls,
                            showText = false
                        )
                        // When isSpotlightOn is null, no spotlight button is composed. The row
                        // then has four buttons and stays centred.
                        screenModel.isSpotlightOn?.let { spotlightOn ->
                            SpotlightButton(
                                isActive = spotlightOn,
                                showAlt = true,
                                onToggleSpotlight = onToggleSpotlight,
                                enabled = showStreamControls,
                                showText = false
                            )
                        }
                    }

                    // Remembered so the clickable keeps the same interaction source across
                    // recompositions. With indication set to null, taps show no ripple.
                    val interactionSource = remember { MutableInteractionSource() }
                    // Tapping this small white minimize icon calls onPortraitOrientation. It is
                    // visible only while the control overlay is shown.
                    PelneTroIcon(
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .padding(end = AppTheme.margins.extraSmall)
                            .size(AppTheme.margins.small)
                            .clickable(
                                interactionSource = interactionSource,
                                indication = null,
                                onClick = onPortraitOrientation
                            ), icon = IconType.MINIMIZE, tint = Color.White
                    )
                }
            }
        }
    }
}
