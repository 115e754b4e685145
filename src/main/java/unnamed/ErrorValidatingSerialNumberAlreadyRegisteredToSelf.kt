package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R

/**
 * Moved from ErrorValidatingSerialNumber.kt (outside the build), the one screen of that file the
 * alarm device setup shows (DeviceAlreadySetupFragment). Its call takes DynamicButtonInformationScreen's
 * form: desc2 and desc3 are the info message and subtitle, buttonText1 the label of the button that
 * runs tertiaryAction, the close icon runs primaryAction and the back icon secondaryAction. That form
 * has no line for the device's name (desc1), so deviceName is not shown.
 */
@Composable
internal fun ErrorValidatingSerialNumberAlreadyRegisteredToSelfScreen(
    modifier: Modifier = Modifier,
    deviceName: String?,
    onViewDevice: () -> Unit,
    onExit: () -> Unit,
    onNavigateBack: () -> Unit,
) {
    DynamicButtonInformationScreen(
        modifier = modifier,
        title = stringResource(R.string.strAL_DeviceAlreadySetup),
        infoMessage = stringResource(R.string.strAL_DeviceAlreadyRegisteredToUserOwner),
        subtitle = stringResource(R.string.strAL_DeviceAlreadyRegisteredToUserOwner_2),
        showCloseIcon = true,
        showBackIcon = true,
        headerText = stringResource(R.string.strAL_ViewDevice),
        primaryAction = onExit,
        secondaryAction = onNavigateBack,
        tertiaryAction = onViewDevice,
    )

    // Keyed on onNavigateBack, so the same wrapper lambda is reused across recompositions and is
    // rebuilt only when the callback changes.
    val handleBackPress = remember(onNavigateBack) { { onNavigateBack() } }
    BackHandler(onBack = handleBackPress)
}
