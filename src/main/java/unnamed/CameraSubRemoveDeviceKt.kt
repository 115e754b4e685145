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
import com.bradalia.luna.utils.viewmodel.getUiState

@Composable
fun CameraSubRemoveDevice(
    viewModel: CameraSettingsViewModel,
    resourceId: Int,
    onRemoveDeviceHelpClicked: () -> Unit,
    onTopAppBarClickLeft: () -> Boolean,
    onDeviceRemoved: () -> Unit,
) {
    // Without a camera view state nothing is drawn, and the resource load below never starts.
    val uiState = getUiState(viewModel.getCameraViewState().value) ?: return

    LaunchedEffect(Unit) {
        // Keyed on Unit, so resources load once per entry into composition, not on every
        // recomposition.
        viewModel.loadDeviceResources(uiState.settings.serial)
    }
    val context = LocalContext.current
    val deviceUiState by viewModel.getRemoveDeviceState().collectAsState()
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
        // Shown only while no removal is in progress and none has succeeded.
        DoubleButtonInformationScreen(title = stringResource(id = 2132021467),
            body = stringResource(id = 2132018126),
            primaryText = stringResource(id = 2132021436),
            secondaryText = stringResource(id = 2132017547),
            primaryButtonEnabled = true,
            tertiaryText = deviceUiState.productImageUrl,
            onTopAppBarClickLeft = {
                onTopAppBarClickLeft()
            },
            onPrimaryButtonClick = {
                showRemoveFailed = false
                showRemoveConfirmDialog = true
            },
            onDismiss = onRemoveDeviceHelpClicked
        )
    }

    if (showRemoveConfirmDialog) {
        ShowForgetDeviceDialogBox(
            title = stringResource(id = 2132021469),
            text = stringResource(id = 2132018127),
            confirmText = stringResource(id = 2132021436),
            dismissText = stringResource(id = 2132017519),
            onDismiss = {
                showRemoveConfirmDialog = false
            },
            onButtonPressed = {
                viewModel.removeDevice(context)
                showRemoveConfirmDialog = false
            }
        )
    }

    val isSavedSuccessfully = deviceUiState.isSavedSuccessfully
    // A finished removal shows either the success or the failure banner
    LaunchedEffect(isSavedSuccessfully) {
        if (isSavedSuccessfully != null) {
            if (isSavedSuccessfully) {
                showRemoveSuccess = true
            } else {
                showRemoveFailed = true
                // Only a failure is cleared in the view model; a success stays set, so the
                // progress indicator remains until the banner closes.
                viewModel.clearChangeSaved()
            }
        }
    }

    // Closing the success banner is what hands control back through onDeviceRemoved.
    EagleSettingPositiveBanner(
        text = 2132018129,
        resourceId = resourceId,
        showDialogBox = showRemoveSuccess,
        closeDialog = {
            showRemoveSuccess = false
            onDeviceRemoved()
        }
    )

    EagleSettingNegativeBanner(
        text = 2132018128,
        resourceId = resourceId,
        showDialogFullScreen = showRemoveFailed,
        closeScreen = {
            showRemoveFailed = false
        }
    )
}
