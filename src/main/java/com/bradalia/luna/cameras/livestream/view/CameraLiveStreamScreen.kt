/*
 * Builds the Compose screen for watching a camera's live stream, turning two view models' state
 * flows into a stateless layout and routing user actions back to them. CameraLiveStreamScreen
 * collects stream and screen state, runs side effects for orientation, settings changes and
 * snapshot notices, and passes lambdas down through CameraLiveStreamContent, which picks a
 * portrait or landscape layout. StreamContainer shows the video surface, a loading view or an
 * error view by screen state, and hands the created renderer back up so the view model can draw
 * into it. While the screen is composed, window flags keep the display on and allow capture, and
 * both are undone on disposal. The rest are control buttons, a lock widget, a snapshot flash and a
 * recording timer used by those layouts.
 */
package com.bradalia.luna.cameras.livestream.view

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.view.WindowManager
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.SnackbarResult
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.bradalia.luna.cameras.livestream.DeviceSensorManager
import com.bradalia.luna.cameras.livestream.viewmodel.CameraLiveStreamViewModel
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel
import com.bradalia.luna.model.bridge.RemoteLockStatus
import com.bradalia.luna.model.doorbell.Doorbell
import com.bradalia.luna.ui.animation.LottieLockView
import com.bradalia.luna.ui.main.doorbell.TextureViewRenderer
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.delay
import unnamed.AppIcon
import unnamed.AppTheme
import unnamed.AppThemeValues
import unnamed.BodyText
import unnamed.ControlButton
import unnamed.ErrorView
import unnamed.LandscapeView
import unnamed.LiveStreamScreenModel
import unnamed.GuideType
import unnamed.launchInstallHelp
import unnamed.ScreenState as LiveStreamScreenState
import unnamed.LiveStreamSnackbarHost
import unnamed.LiveStreamTopBar
import unnamed.PortraitContent
import unnamed.CameraLoading
import unnamed.hideSystemBars
import unnamed.showSystemBars
import unnamed.smallLabel
import java.time.Duration

/**
 * Stateless layout. The top bar with close and settings exists only in portrait, and
 * screenModel.isPortrait alone chooses between PortraitContent and LandscapeView. Both receive the
 * same callbacks, except that the orientation callbacks are crossed: portrait gets the
 * switch-to-landscape one and landscape gets the switch-to-portrait one.
 */
@Composable
fun CameraLiveStreamContent(
    modifier: Modifier = Modifier,
    screenState: LiveStreamScreenState,
    screenModel: LiveStreamScreenModel,
    onDismiss: () -> Unit,
    onDeviceSettings: () -> Unit,
    snackbarHostState: SnackbarHostState,
    onToggleIncomingSound: () -> Unit,
    onPortraitOrientation: () -> Unit,
    onLandscapeOrientation: () -> Unit,
    onToggleOutgoingSound: () -> Unit,
    onToggleStreamRecording: () -> Unit,
    onSnapshotAvailable: (Bitmap) -> Unit,
    onLockButtonClicked: () -> Unit,
    onSurfaceAvailable: (TextureViewRenderer) -> Unit,
    onTakeSnapshot: () -> Unit,
    onToggleSpotlight: () -> Unit,
    onGetHelp: () -> Unit,
) {
    Scaffold(
        modifier = modifier,
        snackbarHost = {
            LiveStreamSnackbarHost(hostState = snackbarHostState)
        },
        topBar = {
            if (screenModel.isPortrait) {
                LiveStreamTopBar(
                    title = screenModel.title,
                    backIcon = AppIcon.XMARK.resId,
                    onBack = onDismiss,
                    settingsIcon = AppIcon.COG.resId,
                    onSettings = onDeviceSettings,
                )
            }
        },
    ) { innerPadding ->
        if (screenModel.isPortrait) {
            PortraitContent(modifier = Modifier.padding(innerPadding),
                screenState = screenState,
                screenModel= screenModel,
                onToggleIncomingSound = onToggleIncomingSound,
                onLandscapeOrientation = onLandscapeOrientation,
                onToggleOutgoingSound = onToggleOutgoingSound,
                onToggleStreamRecording = onToggleStreamRecording,
                onSnapshotAvailable = onSnapshotAvailable,
                onSurfaceAvailable = onSurfaceAvailable,
                onLockButtonClicked = onLockButtonClicked,
                onTakeSnapshot = onTakeSnapshot,
                onToggleSpotlight = onToggleSpotlight,
                onGetHelp = onGetHelp,
            )
        } else {
            // LandscapeView names its state parameter streamState, but it receives the same
            // screenState.
            LandscapeView(modifier = Modifier.padding(innerPadding),
                streamState = screenState,
                screenModel= screenModel,
                onToggleIncomingSound = onToggleIncomingSound,
                onPortraitOrientation = onPortraitOrientation,
                onToggleOutgoingSound = onToggleOutgoingSound,
                onToggleStreamRecording = onToggleStreamRecording,
                onSnapshotAvailable = onSnapshotAvailable,
                onSurfaceAvailable = onSurfaceAvailable,
                onLockButtonClicked = onLockButtonClicked,
                onTakeSnapshot = onTakeSnapshot,
                onToggleSpotlight = onToggleSpotlight,
                onGetHelp = onGetHelp,
            )
        }
    }
}

/**
 * Owns the screen's state and side effects. LocalContext must itself be an Activity, because
 * DeviceSensorManager is built with a plain cast rather than through findActivity.
 */
@Composable
fun CameraLiveStreamScreen(
    liveStreamViewModel: CameraLiveStreamViewModel,
    settingsViewModel: CameraSettingsViewModel,
    onDismiss: () -> Unit,
    onDeviceSettings: () -> Unit,
    camera: Doorbell,
) {
    KeepScreenOn()
    val context = LocalContext.current
    // Remembered so the same host survives recompositions. The snapshot effect below and the
    // scaffold share it.
    val snackbarHostState = remember { SnackbarHostState() }
    val screenModel by liveStreamViewModel.liveStreamStateFlow.collectAsState()
    val screenState by liveStreamViewModel.screenStateFlow.collectAsState()
    // Both strings are resolved here, during composition, because the snapshot effect runs in a
    // coroutine where the composable stringResource cannot be called.
    val recordingSaved = stringResource(2132020079)
    val viewRecording = stringResource(2132019684)
    val deviceSensorManager = remember {
        DeviceSensorManager(context as Activity)
    }

    // Keyed on Unit, so the microphone is switched off each time this screen enters composition.
    LaunchedEffect(Unit) {
        liveStreamViewModel.setOutgoingSound(false)
    }

    val settingsViewState = settingsViewModel.cameraViewState.collectAsState()
    // Re-runs whenever the settings result changes, and only a Success is acted on. The stream's
    // spotlight flag follows the stored white LED setting, so the spotlight toggle below
    // round-trips: settings view model, then this flow, then setSpotlightEnabled.
    LaunchedEffect(settingsViewState.value) {
        val settingsState = settingsViewState.value
        if (settingsState is OperationResult.Success) {
            // Leave the stream when the camera has been disabled
            if (settingsState.value.settings.device.enabled == false) {
                onDismiss()
            }

            liveStreamViewModel.setSpotlightEnabled(settingsState.value.settings.video.whiteLEDEnabled)
        }
    }

    val orientation = LocalConfiguration.current.orientation
    // Keyed on the configuration orientation, so it re-runs after each rotation. Portrait shows
    // the system bars; any other value hides them. If findActivity returns null, only the view
    // model is updated.
    LaunchedEffect(orientation) {
        val activity = context.findActivity()
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            liveStreamViewModel.setPortrait()
            activity?.showSystemBars()
        } else {
            liveStreamViewModel.setLandscape()
            activity?.hideSystemBars()
        }
    }

    // Keyed on the snapshot URI. A new URI cancels any pending delay or visible snackbar from the
    // previous one and starts over, and a null URI shows nothing.
    LaunchedEffect(screenModel.lastSnapshotUri) {
        if (screenModel.lastSnapshotUri == null) {
            return@LaunchedEffect
        }
        // Wait for 700ms
        delay(700)
        // showSnackbar suspends until the snackbar is dismissed or its action is pressed. Only the
        // action result opens the file.
        val result = snackbarHostState.showSnackbar(
            recordingSaved,
            viewRecording,
        )

        if (result == SnackbarResult.ActionPerformed) {
            context.startActivity(Intent().apply {
                action = Intent.ACTION_VIEW
                data = screenModel.lastSnapshotUri
            })
        }
    }

    // Inverts the outgoing sound flag from the latest screenModel value. It is defined inside the
    // composable so it reads that collected state.
    fun toggleOutgoingSound() {
        liveStreamViewModel.setOutgoingSound(!screenModel.enableOutgoingSound)
    }

    AppTheme {
        Surface(modifier = Modifier
            .fillMaxSize()
            .allowScreenshots()
            .navigationBarsPadding()) {
            // Each lambda reads screenModel when it is clicked, so toggles invert the latest
            // state. The spotlight toggle treats a null isSpotlightOn as off: null != true is
            // true, so a tap asks settings to enable the LED.
            CameraLiveStreamContent(
                screenState = screenState,
                screenModel = screenModel,
                onDismiss = onDismiss,
                onDeviceSettings = onDeviceSettings,
                snackbarHostState = snackbarHostState,
                onToggleIncomingSound = { liveStreamViewModel.updateSpeakerState(!screenModel.enableIncomingSound) },
                onPortraitOrientation = { deviceSensorManager.lockPortrait() },
                onLandscapeOrientation = { deviceSensorManager.lockLandscape() },
                onToggleOutgoingSound = { toggleOutgoingSound() },
                onToggleStreamRecording = { liveStreamViewModel.toggleRecording() },
                onSnapshotAvailable = { bitmap -> liveStreamViewModel.handleSnapshot(bitmap) },
                onLockButtonClicked = { liveStreamViewModel.operateLock() },
                onSurfaceAvailable = { renderer -> liveStreamViewModel.setRemoteRenderer(renderer) },
                onTakeSnapshot = { liveStreamViewModel.startSnapshot() },
                onToggleSpotlight = { settingsViewModel.setWhiteLedEnabled(screenModel.isSpotlightOn != true) },
                onGetHelp = { launchInstallHelp(context, camera.doorbellType, GuideType.LivestreamErrorGuide) },
            )
        }
    }
}

/** Clears FLAG_SECURE from the window while the stream is shown (put back when it leaves), so it can be captured. */
private fun Modifier.allowScreenshots(): Modifier = composed {
    val context = LocalContext.current
    // Keyed on Unit, so the flag is changed once when the modified element enters composition and
    // restored once when it leaves.
    DisposableEffect(Unit) {
        val window = context.findActivity()?.window
        // Records whether FLAG_SECURE was set before it is cleared, so dispose restores it only in
        // that case. The infix and binds tighter than !=, so this reads (flags and FLAG_SECURE) !=
        // 0.
        val wasSecure = window != null && window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0
        window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        onDispose {
            if (wasSecure) window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }
    // The returned Modifier adds nothing to layout or drawing. The effect above is its only
    // purpose.
    Modifier
}

/**
 * Adds FLAG_KEEP_SCREEN_ON for as long as this composable stays in composition. Unlike
 * allowScreenshots, the flag is cleared on dispose whether or not the window had it beforehand.
 */
@Composable
private fun KeepScreenOn() {
    val context = LocalContext.current
    DisposableEffect(Unit) {
        val window = context.findActivity()?.window
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Clear the flag when the composable leaves the screen
        onDispose {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}
/**
 * Renders the stream area for the current screen state. Snapshot capture is driven by
 * screenModel.isTakingSnapshot: while it is true and a renderer exists, a frame is requested and
 * delivered through onSnapshotAvailable. The white flash is tracked separately so it can finish
 * its animation after that flag clears.
 */
@Composable
fun StreamContainer(
    modifier: Modifier = Modifier,
    screenState: LiveStreamScreenState,
    screenModel: LiveStreamScreenModel,
    onSnapshotAvailable: (Bitmap) -> Unit,
    onSurfaceAvailable: (TextureViewRenderer) -> Unit,
    onGetHelp: () -> Unit,
) {
    // Outlives the isTakingSnapshot flag. It is set true when a snapshot starts and reset only by
    // SnapshotOverlay's finish callback.
    val isCapturingSnapshot = remember { mutableStateOf(false) }
    // This effect only ever sets the flag, never clears it, so the overlay runs its full length
    // however quickly the view model ends the snapshot.
    LaunchedEffect(key1 = screenModel.isTakingSnapshot) {
        if (screenModel.isTakingSnapshot) {
            isCapturingSnapshot.value = true
        }
    }
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        when (screenState) {
            LiveStreamScreenState.Connected -> {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    // Create a mutable state to hold a reference to the TextureViewRenderer
                    val rendererRef = remember { mutableStateOf<TextureViewRenderer?>(null) }

                    // Runs during composition, so a frame is requested on each recomposition while
                    // isTakingSnapshot stays true. On the first composition of this branch the
                    // reference is still null, and nothing is captured until the AndroidView
                    // factory has stored the renderer.
                    if (screenModel.isTakingSnapshot) {
                        // Set up the snapshot callback after the renderer is created
                        rendererRef.value?.captureFrame { bitmap ->
                            onSnapshotAvailable(bitmap!!)
                        }
                    }
                    // The factory runs once per view creation, so the renderer is announced and
                    // stored once. rendererRef is remembered inside the Connected branch, so
                    // leaving that state drops both the view and the reference, and returning
                    // creates a new renderer.
                    AndroidView(factory = { context ->
                        TextureViewRenderer(context, null).also {
                            onSurfaceAvailable(it)
                            rendererRef.value = it  // Store the created renderer instance for future use
                        }
                    },
                        modifier = Modifier.fillMaxSize(),
                    )
                    // Show overlay while snapshot is taken
                    if (isCapturingSnapshot.value) {
                        SnapshotOverlay(onAnimationFinished = { isCapturingSnapshot.value = false })
                    }
                    // Each change of currentDisappearingIcon restarts the fade cycle, and the icon
                    // stays fully visible for 1000 ms between the fades.
                    DisappearingIcon(
                        icon = screenModel.currentDisappearingIcon,
                        contentDescription = "",
                        visibilityDuration = 1000L,
                    )
                }
            }
            LiveStreamScreenState.Loading -> {
                CameraLoading(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(AppTheme.colors.videoBackground)
                )
            }
            // Disconnected draws nothing inside the centred box.
            LiveStreamScreenState.Disconnected -> {}
            is LiveStreamScreenState.Error -> {
                // The error view's try-again action is wired to onGetHelp, so it does not
                // reconnect the stream.
                ErrorView(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(color = AppTheme.colors.videoBackground),
                    message = stringResource(2132019671),
                    onTryAgain = onGetHelp,
                    showTryAgain = true)
            }
        }
    }
}

/**
 * Fades the icon in, holds it, then fades it out. With 500 ms tweens and the visibilityDuration of
 * 1000 used by StreamContainer, one cycle takes 500 + 1000 + 500 = 2000 ms. The Animatable is
 * remembered across icon changes, so a new icon restarts from whatever alpha the last cycle
 * reached. The initial icon also runs a cycle on first composition.
 */
@Composable
private fun DisappearingIcon(
    icon: AppIcon,
    modifier: Modifier = Modifier,
    contentDescription: String,
    visibilityDuration: Long,
) {
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val animationDuration = 500
    val alpha = remember { Animatable(0f) }

    LaunchedEffect(icon) {
        // Fade-in and fade-out animation using a Tween animation for smoother results
        alpha.animateTo(
            targetValue = 1f,
            animationSpec = tween(durationMillis = animationDuration)
        )
        delay(visibilityDuration)
        alpha.animateTo(
            targetValue = 0f,
            animationSpec = tween(durationMillis = animationDuration)
        )
    }

    // When hidden, the icon stays in the layout at alpha 0 and still takes its size. Landscape
    // uses the extraLarge dimension and portrait uses large.
    Icon(
        painter = painterResource(icon.resId),
        contentDescription = contentDescription,
        modifier = modifier
            .size(if (isLandscape) AppThemeValues.dimensions.extraLarge else AppThemeValues.dimensions.large)
            .graphicsLayer { this.alpha = alpha.value },
        tint = AppThemeValues.colors.iconTint
    )
}

/**
 * Flash shown after a snapshot. Alpha rises toward 0.7 while padding and corner radius grow toward
 * 8 dp and 16 dp. After 500 ms all three animate back to zero. onAnimationFinished fires 1000 ms
 * after the start, whether or not the animations have settled.
 */
@Composable
fun SnapshotOverlay(onAnimationFinished: () -> Unit) {
    // State to control the animation
    var animateOverlay by remember { mutableStateOf(false) }

    // Runs once. Setting animateOverlay to true starts the three animations and the effect keyed
    // on animateOverlay below.
    LaunchedEffect(Unit) {
        animateOverlay = true
        // Notify the caller once the overlay has run
        delay(1000)
        onAnimationFinished()
    }

    // Define animations
    val alpha by animateFloatAsState(targetValue = if (animateOverlay) 0.7f else 0f)
    val padding by animateDpAsState(targetValue = if (animateOverlay) 8.dp else 0.dp)
    val cornerRadius by animateDpAsState(targetValue = if (animateOverlay) 16.dp else 0.dp)

    // Animate the background change based on animateOverlay state
    LaunchedEffect(animateOverlay) {
        // The guard is needed because this effect also runs for the initial false value, and again
        // after it resets the flag to false.
        if (animateOverlay) {
            delay(1000L / 2) // Delay to mimic the removal of the overlay
            animateOverlay = false
        }
    }
    Box(modifier = Modifier
        .fillMaxSize()
        .graphicsLayer { this.alpha = alpha } // Apply alpha to the entire box
        .padding(padding) // Apply padding
        .background(Color.White,
            shape = RoundedCornerShape(cornerRadius)))
}

/**
 * Each control button performs a long-press haptic before calling its callback, and passes a null
 * label when showText is false. Here isRecording only drives the active styling.
 */
@Composable
fun RecordButton(
    modifier: Modifier = Modifier,
    isRecording: Boolean,
    showAlt: Boolean = false,
    onLiveRecord: () -> Unit,
    enabled: Boolean,
    showText: Boolean = true,
) {
    val haptic = LocalHapticFeedback.current

    ControlButton(modifier = modifier,
        isActive = isRecording,
        enabled = enabled,
        iconResLeft = AppIcon.VIDEO_CAMERA,
        showAlt = showAlt,
        showText = if (showText) stringResource(2132019677) else null,
        onClick = {
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            onLiveRecord()
        })
}

/**
 * isEnabled and enabled are different parameters. isEnabled is the microphone state: it picks the
 * icon and label, and it is inverted for isActive. enabled goes to ControlButton unchanged. For
 * example, isEnabled = true gives MIC_SLASH with isActive false.
 */
@Composable
fun MicrophoneButton(
    modifier: Modifier = Modifier,
    isEnabled: Boolean,
    showAlt: Boolean = false,
    enabled: Boolean,
    onMicrophoneMute: () -> Unit,
    showText: Boolean = true,
) {
    val haptic = LocalHapticFeedback.current

    ControlButton(modifier = modifier,
        isActive = !isEnabled,
        enabled = enabled,
        iconResLeft = if (isEnabled) AppIcon.MIC_SLASH else AppIcon.MIC,
        showAlt = showAlt,
        showText = if (showText) {
            if (isEnabled)
                stringResource(2132019682)
            else
                stringResource(2132019674)
        } else { null },
        onClick = {
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            onMicrophoneMute()
        })
}

/**
 * Unlike the microphone and speaker buttons, isActive is passed straight through, and true picks
 * FLASHLIGHT. The label stays the same in both states.
 */
@Composable
fun SpotlightButton(
    modifier: Modifier = Modifier,
    isActive: Boolean,
    showAlt: Boolean,
    onToggleSpotlight: () -> Unit,
    enabled: Boolean,
    showText: Boolean = true,
) {
    val haptic = LocalHapticFeedback.current

    ControlButton(modifier = modifier,
        isActive = isActive,
        enabled = enabled,
        iconResLeft = if (isActive) AppIcon.FLASHLIGHT else AppIcon.FLASHLIGHT_SLASH,
        showAlt = showAlt,
        showText = if (showText) {
            stringResource(2132021172)
        } else { null },
        onClick = {
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            onToggleSpotlight()
        })
}

/**
 * No isActive is passed, so ControlButton's own default applies. The parameter alt feeds showAlt.
 */
@Composable
fun SnapshotButton(
    modifier: Modifier = Modifier,
    onSnapshot: () -> Unit,
    alt: Boolean = false,
    enabled: Boolean,
    showText: Boolean = true,
) {
    val haptic = LocalHapticFeedback.current

    ControlButton(modifier = modifier,
        enabled = enabled,
        iconResLeft = AppIcon.CAMERA,
        showAlt = alt,
        showText = if (showText) {
            stringResource(2132019679)
        } else { null },
        onClick = {
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            onSnapshot()
        })
}

/**
 * Same mapping as MicrophoneButton: isActive is the inverse of isEnabled, and isEnabled = true
 * picks SPEAKER_SLASH. Here, though, the label does not change with state.
 */
@Composable
fun SpeakerButton(
    modifier: Modifier = Modifier,
    isEnabled: Boolean,
    showAlt: Boolean,
    onSpeakerMute: () -> Unit,
    enabled: Boolean,
    showText: Boolean = true) {
    val haptic = LocalHapticFeedback.current

    ControlButton(modifier = modifier,
        isActive = !isEnabled,
        enabled = enabled,
        iconResLeft = if (isEnabled) AppIcon.SPEAKER_SLASH else AppIcon.SPEAKER_ENABLED,
        showAlt = showAlt,
        showText = if (showText) {
            stringResource(2132019680)
        } else { null },
        onClick = {
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            onSpeakerMute()
        })
}


/**
 * Hosts a LottieLockView with a status line below it. The factory runs once and only wires the
 * click listener. update runs on recompositions, pushes the status into the view, then reads the
 * view's lock and door state back to build the label. textSize is forwarded as BodyText's third
 * argument.
 */
@Composable
fun LockStateButton(
    modifier: Modifier = Modifier,
    onLockButtonClicked: () -> Unit,
    size: Dp,
    statusFlow: RemoteLockStatus?,
    textSize: Color,
    showText: Boolean = true,
) {
    // Starts empty, so no label appears until a non-null status has been applied. It is remembered
    // so the text survives recompositions.
    val lockStatusText = remember { mutableStateOf("") }

    Column(
        verticalArrangement = Arrangement.spacedBy(AppThemeValues.dimensions.small, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = modifier,
    ) {
        AndroidView(
            factory = { context ->
                // Create an instance of LottieLockView, set the click listener, and return it
                LottieLockView(context, null).apply {
                    setOnClickListener {
                        onLockButtonClicked()
                    }
                }
            },
            update = { lockView ->
                // Update the view with the latest remote status
                statusFlow?.let {
                    // A null status leaves both the view and the label at their last values.
                    lockView.setStatusFromRemote(it)
                    // Writing this state from update schedules a recomposition that redraws the
                    // BodyText below.
                    lockStatusText.value = lockView.lockAndDoorStateAnimationFinder.getLockStatusText(lockView.lockStatus, lockView.doorState, lockView.context)
                }
            },
            modifier = Modifier.size(size)
        )

        if (showText) {
            BodyText(
                Modifier,
                lockStatusText.value,
                textSize,
            )
        }
    }
}

/**
 * Counts up from zero each time it enters composition. It reads no recording start time, so time
 * before the indicator appeared is not included.
 */
@Composable
fun RecordingIndicator(modifier: Modifier = Modifier) {
    var elapsedTimeMs by remember { mutableStateOf(0L) }

    LaunchedEffect(Unit) {
        // Loops until the effect is cancelled when the indicator leaves composition.
        while (true) {
            // Incremented before the first delay, so the label reads 00:00:01 at once, and each
            // later value appears at the start of its second.
            elapsedTimeMs += 1000
            delay(1000)
        }
    }

    val formattedTime = formatElapsedTime(elapsedTimeMs)

    smallLabel(modifier,
        formattedTime)
}

/**
 * Splits whole seconds into hours, minutes and seconds, dropping any leftover milliseconds. For
 * example, 3,725,000 ms is 3725 s: 1 h with 125 s left, which is 2 min and 5 s, giving 01:02:05.
 * Hours are not wrapped at 24, so 90,000 s gives 25:00:00.
 */
private fun formatElapsedTime(elapsedTimeMs: Long): String {
    val duration = Duration.ofMillis(elapsedTimeMs)
    val hours = duration.seconds / 3600
    val minutes = (duration.seconds % 3600) / 60
    val seconds = duration.seconds % 60
    return String.format("%02d:%02d:%02d", hours, minutes, seconds)
}

/**
 * Follows the ContextWrapper chain through baseContext until it reaches an Activity. It returns
 * null if the chain ends in a context that is neither. Window flags and system bars are reached
 * from LocalContext through this.
 */
private fun Context.findActivity(): Activity? {
    if (this is Activity) return this
    if (this !is ContextWrapper) return null
    return baseContext.findActivity()
}
