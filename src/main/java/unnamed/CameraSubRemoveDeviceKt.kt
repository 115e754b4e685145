/*
 * Shows the remove-device screen for the camera held in the view model's state. It requests the
 * device's resources once, then fades between a spinner and the information screen, depending on
 * the removal state. The remove button opens a confirmation dialog, and confirming calls
 * doRemoveDevice. The resulting isSavedSuccessfully value then raises a success or a failure
 * banner. Flags kept with remember track which dialog and banner are visible, and dismissing the
 * success banner hands control back through onDeviceRemoved.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult

@Composable
fun CameraSubRemoveDevice(
    viewModel: CameraSettingsViewModel,
    resourceId: Int,
    onRemoveDeviceHelpClicked: () -> Unit,
    onTopAppBarClickLeft: () -> Boolean,
    onDeviceRemoved: () -> Unit,
) {
    // When the camera view state is not a Success, the composable returns early and draws nothing
    // until a later emission recomposes it with a Success.
    val uiState = (viewModel.cameraViewState.collectAsState().value as? OperationResult.Success)?.value ?: return

    // Keyed on Unit, so the resource request runs once when the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        viewModel.getDeviceResources(uiState.camera.serial)
    }
    val context = LocalContext.current
    val deviceUiState by viewModel.removeDeviceState.collectAsState()
    // These flags survive recomposition; only user actions and the effect below change them.
    var showRemoveSuccess by remember { mutableStateOf(false) }
    var showRemoveFailed by remember { mutableStateOf(false) }
    var showRemoveConfirmDialog by remember { mutableStateOf(false) }

    // Progress is shown while removing and after a successful removal
    val showProgress = deviceUiState.isInProgress || deviceUiState.isSavedSuccessfully == true

    AnimatedVisibility(
        visible = showProgress,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        CircularProgressIndicator()
    }

    AnimatedVisibility(
        visible = !showProgress,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        // The remove button also clears showRemoveFailed, so a retry hides any earlier failure
        // banner before the dialog opens.
        DynamicButtonInformationScreen(
            title = stringResource(id = 2132021467),
            infoMessage = stringResource(id = 2132018126),
            // By position in the scaffold: secondaryAction is the back icon, footnote the image
            // URL (shown when isCompact), headerText and bodyText the labels of the buttons that
            // run tertiaryAction and fourthAction.
            showBackIcon = true,
            secondaryAction = {
                onTopAppBarClickLeft()
            },
            footnote = deviceUiState.productImageUrl,
            isCompact = deviceUiState.productImageUrl != null,
            headerText = stringResource(id = 2132021436),
            tertiaryAction = {
                showRemoveFailed = false
                showRemoveConfirmDialog = true
            },
            bodyText = stringResource(id = 2132017547),
            fourthAction = onRemoveDeviceHelpClicked
        )
    }

    // The dialog closes on both confirm and dismiss; only confirm starts the removal.
    if (showRemoveConfirmDialog) {
        ConfirmationDialog(
            title = stringResource(id = 2132021469),
            message = stringResource(id = 2132018127),
            confirmButtonText = stringResource(id = 2132021436),
            dismissButtonText = stringResource(id = 2132017519),
            onDismiss = {
                showRemoveConfirmDialog = false
            },
            onConfirm = {
                viewModel.doRemoveDevice(context)
                showRemoveConfirmDialog = false
            }
        )
    }

    // Copying the value to a local val lets the null check below smart-cast it to Boolean, which
    // the delegated property would not allow.
    val isSavedSuccessfully = deviceUiState.isSavedSuccessfully
    // A finished removal shows either the success or the failure banner
    LaunchedEffect(isSavedSuccessfully) {
        if (isSavedSuccessfully != null) {
            if (isSavedSuccessfully) {
                showRemoveSuccess = true
            } else {
                showRemoveFailed = true
                // Only the failure path calls clearChangeSaved. On success the value stays true,
                // so showProgress keeps the spinner up behind the success banner.
                viewModel.clearChangeSaved()
            }
        }
    }

    // Both banners take resourceId as their color. Leaving the screen after a removal happens only
    // when this banner is dismissed.
    EagleSettingPositiveBanner(
        messageRes = 2132018129,
        color = resourceId,
        visible = showRemoveSuccess,
        onDismiss = {
            showRemoveSuccess = false
            onDeviceRemoved()
        }
    )

    // Dismissing the failure banner only hides it and leaves the user on the screen to try again.
    EagleSettingNegativeBanner(
        messageRes = 2132018128,
        color = resourceId,
        visible = showRemoveFailed,
        onDismiss = {
            showRemoveFailed = false
        }
    )
}
