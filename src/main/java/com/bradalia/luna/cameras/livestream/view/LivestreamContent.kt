/*
 * Renders the camera livestream screen and routes each UI callback to the livestream view model,
 * the camera settings view model or the device sensor manager. Microphone access is tracked by two
 * boolean states: a saveable flag that is set after a record-audio permission result, and a flag
 * that shows a dialog for the app settings. When the permission status is checked, a grant toggles
 * the stream state. A denial refreshes the status holder while the flag is still false, and once
 * it is set, a denial opens the settings dialog instead. The handlers sit in the companion as
 * plain functions that take the states as arguments.
 */
package com.bradalia.luna.cameras.livestream.view

import android.Manifest
import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.DialogProperties
import com.bradalia.luna.R
import com.bradalia.luna.cameras.livestream.DeviceSensorManager
import com.bradalia.luna.cameras.livestream.viewmodel.CameraLiveStreamViewModel
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel
import com.bradalia.luna.model.doorbell.Doorbell
import unnamed.AugustUtils
import unnamed.GuideType
import unnamed.LiveStreamScreenModel
import unnamed.PermissionRememberer
import unnamed.PermissionStatus
import unnamed.ScreenState
import unnamed.PelneTroAlertDialog
import unnamed.StatusHolder
import unnamed.launchInstallHelp

/**
 * Implementing a composable function type lets an instance be passed wherever a composable lambda
 * is expected; all the dependencies are captured at construction.
 */
class LivestreamContent(
    private val screenModelState: State<LiveStreamScreenModel>,
    private val viewModel: CameraLiveStreamViewModel,
    private val doorbell: Doorbell,
    private val context: Context,
    private val deviceSensorManager: DeviceSensorManager,
    private val onNavigateBack: () -> Unit,
    private val onHelpClick: () -> Unit,
    private val snackbarHostState: SnackbarHostState,
    private val settingsViewModel: CameraSettingsViewModel,
    private val screenState: State<ScreenState>
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Delegates to RenderContent so that the content can also be called by name.
        RenderContent()
    }

    @Composable
    fun RenderContent() {
        // Set once the record audio permission has been requested
        val permissionDialogVisible = rememberSaveable { createBooleanState() }
        // The result callback gets the same saveable flag that onPermissionStatus reads, so one
        // result switches later denials from refreshing to showing the settings dialog.
        val permissionHandle = PermissionRememberer(Manifest.permission.RECORD_AUDIO) { granted ->
            onRecordAudioResult(
                viewModel,
                doorbell,
                screenModelState,
                permissionDialogVisible,
                granted
            )
        }

        // Uses plain remember rather than rememberSaveable, so an open settings dialog is not
        // restored after the activity is recreated, unlike the permission flag above.
        val settingsDialogShown = remember { mutableStateOf(false) }
        val isSettingsDialogShown = isDialogShown(settingsDialogShown)
        if (isSettingsDialogShown) {
            // The dialog stays up until confirm, cancel or dismiss clears settingsDialogShown, and
            // each of these sets it to false.
            PelneTroAlertDialog(
                modifier = Modifier.fillMaxWidth(),
                title = stringResource(2132020085),
                text = stringResource(R.string.mic_permission_denied),
                cancelText = stringResource(2132017561),
                confirmText = stringResource(2132017524),
                onConfirmClick = { openSettingsAndHide(context, settingsDialogShown) },
                dialogProperties = DialogProperties(
                    dismissOnClickOutside = true
                ),
                onCancelClick = { hideDialogOnCancel(settingsDialogShown) },
                onDismiss = { hideDialog(settingsDialogShown) }
            )
        }

        // Each lambda reads the current state values when it is invoked, so the callbacks act on
        // the latest screen model rather than on a snapshot from composition.
        CameraLiveStreamContent(
            screenState = getScreenStateFromState(screenState),
            screenModel = getScreenModelFromState(screenModelState),
            onBackClick = { onNavigateBack() },
            onHelpClick = { onHelpClick() },
            snackbarHostState = snackbarHostState,
            onToggleAudio = { toggleAudio(viewModel, screenModelState) },
            onPortraitClick = { deviceSensorManager.switchToPortrait() },
            onLandscapeClick = { deviceSensorManager.switchToLandscape() },
            onPermissionStatus = {
                onPermissionStatus(
                    statusHolder = permissionHandle,
                    viewModel = viewModel,
                    screenModelState = screenModelState,
                    dialogVisibleState = permissionDialogVisible,
                    settingsDialogShownState = settingsDialogShown
                )
            },
            onToggleRecording = { viewModel.toggleStreamRecording() },
            onSnapshotAvailable = { recordingSnapshot ->
                viewModel.onSnapshotAvailable(recordingSnapshot)
            },
            onLockClick = { viewModel.onLockButtonClicked() },
            onSurfaceUpdate = { renderer -> viewModel.updateSurface(renderer) },
            onSnapshotClick = { viewModel.takeSnapshot() },
            onToggleMute = { toggleMute(settingsViewModel, screenModelState) },
            onShowError = { showLivestreamError(context, doorbell) }
        )
    }


    companion object {
        /**
         * Called with the user's answer to the record-audio request. A grant toggles the stream
         * state and then tells the view model which doorbell was granted audio.
         */
        fun onRecordAudioResult(
            viewModel: CameraLiveStreamViewModel,
            doorbell: Doorbell,
            screenModelState: State<LiveStreamScreenModel>,
            dialogVisibleState: MutableState<Boolean>,
            granted: Boolean
        ) {
            if (granted) {
                toggleStreamStateFromState(viewModel, screenModelState)
                viewModel.onAudioPermissionGranted(doorbell)
            }
            // Runs on both grant and denial, so any completed request sets the flag, and a later
            // denial goes to the settings dialog.
            setDialogShown(dialogVisibleState, shown = true)
        }

        private fun setDialogShown(dialogVisibleState: MutableState<Boolean>, shown: Boolean) {
            dialogVisibleState.value = shown
        }

        private fun isPermissionDialogVisible(pdv: MutableState<Boolean>): Boolean {
            return pdv.value
        }

        private fun isDialogShown(dialogVisibleState: MutableState<Boolean>): Boolean {
            return dialogVisibleState.value
        }

        private fun setDialogVisible(dialogVisibleState: MutableState<Boolean>, visible: Boolean) {
            dialogVisibleState.value = visible
        }

        /**
         * Flips the value held in the current model. For example, enableIncomingSound true becomes
         * setIncomingSoundEnabled(false).
         */
        fun toggleAudio(viewModel: CameraLiveStreamViewModel, screenModelState: State<LiveStreamScreenModel>) {
            val screenModelLocal = getScreenModelFromState(screenModelState)
            viewModel.setIncomingSoundEnabled(!screenModelLocal.enableIncomingSound)
        }

        // Requests the permission the first time; after that a denial opens the settings dialog
        fun onPermissionStatus(
            statusHolder: StatusHolder,
            viewModel: CameraLiveStreamViewModel,
            screenModelState: State<LiveStreamScreenModel>,
            dialogVisibleState: MutableState<Boolean>,
            settingsDialogShownState: MutableState<Boolean>
        ) {
            // The status is read when the callback is invoked. Granted goes straight to the stream
            // toggle without touching either dialog flag.
            when (statusHolder.status) {
                PermissionStatus.Granted -> {
                    toggleStreamStateFromState(viewModel, screenModelState)
                }
                is PermissionStatus.Denied -> {
                    // The flag is false until a result arrives in onRecordAudioResult, so the
                    // first denial goes to refresh().
                    if (!isPermissionDialogVisible(dialogVisibleState)) {
                        statusHolder.refresh()
                    } else {
                        // Reached only after a permission result has already been recorded, and it
                        // shows the dialog that offers the app settings.
                        setDialogVisible(settingsDialogShownState, visible = true)
                    }
                }
            }
        }

        /**
         * Toggles the white LED through the settings view model based on the model's
         * isSpotlightOn. A null value does nothing, while true calls setWhiteLedEnabled(false).
         */
        fun toggleMute(
            viewModel: CameraSettingsViewModel,
            screenModelState: State<LiveStreamScreenModel>
        ) {
            getScreenModelFromState(screenModelState).isSpotlightOn?.let { isWhiteLedOn ->
                viewModel.setWhiteLedEnabled(!isWhiteLedOn)
            }
        }

        /**
         * Opens the livestream error guide for this doorbell's type.
         */
        fun showLivestreamError(context: Context, doorbell: Doorbell) {
            launchInstallHelp(
                context,
                doorbell.doorbellType,
                GuideType.LivestreamErrorGuide
            )
        }

        fun openSettingsAndHide(context: Context, settingsDialogShownState: MutableState<Boolean>) {
            // Starts the settings activity first and then hides the dialog, so the dialog is
            // already gone when the user returns.
            context.startActivity(AugustUtils.createAppSettingsIntent())
            setDialogVisible(settingsDialogShownState, false)
        }

        /**
         * Dismissal, such as a click outside allowed by the dialog properties, clears the same
         * flag that cancel does.
         */
        fun hideDialog(settingsDialogShownState: MutableState<Boolean>) {
            setDialogVisible(settingsDialogShownState, false)
        }

        fun hideDialogOnCancel(settingsDialogShownState: MutableState<Boolean>) {
            setDialogVisible(settingsDialogShownState, false)
        }

        /**
         * Returns a new false state each time it is called, so every remember or rememberSaveable
         * block gets its own flag.
         */
        fun createBooleanState(): MutableState<Boolean> = mutableStateOf(false)
    }

}
