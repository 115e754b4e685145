/*
 * Renders the screen for renaming a camera. It reads the camera from the view model's camera
 * state, seeds the edit state once with the current name, and maps the change-name state onto the
 * text field, save button, result banner and discard dialog of EditDeviceNameScreen. The system
 * back gesture and the top bar back action both go through handleBackNavigation. Saving clears any
 * earlier banner, drops keyboard focus and then asks the view model to save. While a save runs,
 * the field is disabled and a modal spinner covers the screen.
 */
package unnamed

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult

/**
 * Main screen compose for displaying and editing the device_detail name
 */
@Composable
internal fun CameraSubEditDeviceName(
    viewModel: CameraSettingsViewModel,
    maxTextFieldLength: Int,
    onTopAppBarClickLeft: () -> Unit
) {
    // If the camera state is not a success, or it holds no camera, the composable returns early
    // and draws nothing.
    val doorbell = (viewModel.cameraViewState.collectAsState().value as? OperationResult.Success)?.value?.camera ?: return

    val changeNameSettingViewState by viewModel.changeNameState.collectAsState()

    // The Unit key runs this only on first composition, so later recompositions do not overwrite
    // the user's edits with the stored name.
    LaunchedEffect(key1 = Unit) {
        viewModel.setEditNameInitial(name = doorbell.name)
    }

    // track whether we should display confirm discard dialog
    var confirmDiscardDialogShown by remember { mutableStateOf(false) }

    // A null result means no save has finished yet, so no banner shows; true or false picks the
    // success or failure banner.
    val bannerState = when (changeNameSettingViewState.isSavedSuccessfully) {
        null -> BannerState2.NO_BANNER
        true -> BannerState2.BANNER_SUCCESS
        false -> BannerState2.BANNER_FAILURE
    }

    val focusManager = LocalFocusManager.current

    // Catches the system back gesture so it follows the same unsaved-changes rule as the top bar
    // back arrow.
    BackHandler {
        handleBackNavigation(
            state = changeNameSettingViewState,
            onTopAppBarClickLeft = onTopAppBarClickLeft,
            setConfirmDiscardDialogShown = { confirmDiscardDialogShown = it }
        )
    }

    // The trailing icon clears the field by passing an empty name through verifyEditedName, so the
    // same validation runs on the empty value.
    EditDeviceNameScreen(
        interactionSource = remember { MutableInteractionSource() },
        handleBack = {
            handleBackNavigation(
                state = changeNameSettingViewState,
                onTopAppBarClickLeft = onTopAppBarClickLeft,
                setConfirmDiscardDialogShown = { confirmDiscardDialogShown = it }
            )
        },
        bannerState = bannerState,
        // The banners take the window's status bar colour, as the other settings screens do.
        bannerColor = (LocalContext.current as? Activity)?.window?.statusBarColor ?: 0,
        isBannerVisible = bannerState != BannerState2.NO_BANNER,
        deviceName = changeNameSettingViewState.newName,
        hint = changeNameSettingViewState.hintResId?.let { stringResource(it) } ?: "",
        onNameChanged = { newName ->
            viewModel.verifyEditedName(newName)
        },
        onClickTrailing = {
            viewModel.verifyEditedName("")
        },
        isNameEnabled = !changeNameSettingViewState.isInProgress,
        onSaveDeviceName = {
            viewModel.clearChangeSaved()
            focusManager.clearFocus()
            viewModel.editNameSave()
        },
        isSaveEnabled = changeNameSettingViewState.isSaveButtonEnabled,
        onQuitDialogClickCancel = { confirmDiscardDialogShown = false },
        onQuitDialogClickQuit = onTopAppBarClickLeft,
        showQuitDialog = confirmDiscardDialogShown,
        maxLength = maxTextFieldLength,
        onClearBannerState = {
            viewModel.clearChangeSaved()
        },
        inputType = SelectionScope.SELECT_ALL
    )
    // The spinner is drawn after the screen so it sits on top of it while a save is in progress.
    if (changeNameSettingViewState.isInProgress) {
        PelneTroProgressSpinnerModal(stringResource(2132020807))
    }
}

/**
 * An enabled save button is taken to mean unsaved changes. In that case the dialog is shown; its
 * quit button calls onTopAppBarClickLeft directly, and its cancel button hides it again.
 */
private fun handleBackNavigation(
    state: CameraSettingsViewModel.ViewState.ChangeNameSettingViewState,
    onTopAppBarClickLeft: () -> Unit,
    setConfirmDiscardDialogShown: (Boolean) -> Unit
) {
    // if save button is still enabled (i.e. changes were not saved),
    // prompt user with confirm discard dialogue
    if (state.isSaveButtonEnabled) {
        setConfirmDiscardDialogShown(true)
        return
    }
    onTopAppBarClickLeft.invoke()
}
