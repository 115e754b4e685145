package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * The alarm setup step after the device is mounted (device_installed_fragment): the product image,
 * a short message and one button on to the device test; back leaves the step.
 */
@Composable
fun DeviceInstalledScreen(
    imageUrl: String?,
    navigateBack: () -> Unit,
    navigateToDeviceTestIntroFragment: () -> Unit,
) {
    SingleButtonInformationScreen(
        title = stringResource(R.string.device_installed_title),
        infoMessage = stringResource(R.string.device_installed_message),
        showBackIcon = true,
        primaryButtonText = stringResource(R.string.general_continue),
        onBackClick = navigateBack,
        onPrimaryClick = navigateToDeviceTestIntroFragment,
        imageUrl = imageUrl,
    )
}
