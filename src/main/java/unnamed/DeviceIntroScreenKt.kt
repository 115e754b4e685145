/*
 * Builds the first screen of a device setup flow and picks the localized intro text for a device
 * from its serial number. The screen shows a top bar with a close icon, a product image, a
 * device-type heading, a description, and a docked primary button that calls
 * onPrimaryButtonClicked. Closing, whether by the top-bar icon or the system back gesture, never
 * leaves directly; it sets a remembered flag that shows a quit confirmation dialog, and only the
 * quit choice calls onDismissSetup. getDeviceIntroText matches the serial against device-type
 * codes and throws when none match.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout

@Composable
fun DeviceIntroScreen(
    productImageUrl: String,
    title: String,
    deviceType: String,
    deviceIntroDescription: String,
    buttonText: String = stringResource(id = R.string.general_continue),
    onPrimaryButtonClicked: () -> Unit,
    onDismissSetup: () -> Unit
) {
    // The flag is kept across recompositions by remember. The X icon and back handling set it to
    // true, cancel sets it to false, and quit sets it to false before calling onDismissSetup, so
    // the dialog is gone when the caller reacts.
    var isQuitConfirmationDialogVisible by remember { mutableStateOf(false) }
    if (isQuitConfirmationDialogVisible) {
        // This is emitted before and outside the MainTheme block, so the dialog is not wrapped by
        // that theme call.
        QuitConfirmationAlertDialog.QuitDeviceSetupDialog(
            onCancelClick = { isQuitConfirmationDialogVisible = false },
            onQuitClick = {
                isQuitConfirmationDialogVisible = false
                onDismissSetup()
            }
        )
    }

    MainTheme {
        Surface(
            modifier = Modifier.fillMaxSize()
        ) {
            Scaffold(
                topBar = {
                    AppTopBar(
                        title = title,
                        navIconRes = IconType.XMARK.resId,
                        onNavClick = { isQuitConfirmationDialogVisible = true }
                    )
                }
            ) { paddingValues ->
                ConstraintLayout(
                    modifier = Modifier
                        .padding(paddingValues)
                        .fillMaxSize()
                ) {
                    // The four references form a vertical chain. The image is pinned to the parent
                    // top, the heading sits below the image and the description below the heading,
                    // while the button dock is pinned to the parent bottom on its own.
                    val (productImage, titleLabel, descriptionLabel, button) = createRefs()
                    ProductImage(
                        modifier = Modifier
                            .constrainAs(productImage) {
                                top.linkTo(parent.top)
                            },
                        imageUrl = productImageUrl,
                    )

                    TextLabel.headerSmallText(
                        text = deviceType,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = AppTheme.spacing.medium)
                            .padding(horizontal = AppTheme.spacing.small)
                            .constrainAs(titleLabel) {
                                top.linkTo(productImage.bottom)
                            },
                    )

                    TextLabel.paragraphMediumText(
                        text = deviceIntroDescription,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = AppTheme.spacing.large)
                            .padding(horizontal = AppTheme.spacing.small)
                            .constrainAs(descriptionLabel) {
                                top.linkTo(titleLabel.bottom)
                            },
                    )

                    // Only a primary button is added. Its label is buttonText, which defaults to
                    // the general continue string when the caller passes none.
                    PelneTroButtonDock(
                        modifier = Modifier.constrainAs(button) {
                            bottom.linkTo(parent.bottom)
                        }
                    ) {
                        primaryButton(
                            text = buttonText,
                            onClick = onPrimaryButtonClicked
                        )
                    }
                }
            }
        }
    }

    // While this screen is composed, the system back press is intercepted here and opens the quit
    // dialog instead of popping the screen.
    BackHandler {
        isQuitConfirmationDialogVisible = true
    }
}

/**
 * The when branches are checked top to bottom with substring contains, and the first match wins. A
 * serial containing both the ALARM_HUB and SHOCK codes gets the alarm hub text. Each branch
 * formats its string resource with the full serial number as the argument.
 */
@Composable
fun getDeviceIntroText(serialNumber: String): String {
    // Read once here because most branches resolve their string through context.getString. The
    // ALARM_HUB and SMOKE_SENSOR branches use stringResource, and both forms insert the serial the
    // same way.
    val context = LocalContext.current
    return when {
        serialNumber.contains(DeviceType2.ALARM_HUB.value) -> stringResource(
            R.string.device_setup_sse_add_devices_alarm_hub_body,
            serialNumber
        )
        serialNumber.contains(DeviceType2.KEYPAD_ALARM.value) -> context.getString(
            R.string.device_setup_sse_add_devices_security_keypad_body,
            serialNumber
        )
        serialNumber.contains(DeviceType2.INDOOR_CONTACT.value) -> context.getString(
            R.string.device_setup_sse_add_devices_indoor_kontact_body,
            serialNumber
        )
        serialNumber.contains(DeviceType2.OUTDOOR_CONTACT.value) -> context.getString(
            R.string.device_setup_sse_add_devices_outdoor_kontact_body,
            serialNumber
        )
        serialNumber.contains(DeviceType2.SHOCK.value) -> context.getString(
            R.string.device_setup_sse_add_devices_shock_sensor_body,
            serialNumber
        )
        serialNumber.contains(DeviceType2.KEYFOB.value) -> context.getString(
            R.string.device_setup_sse_add_devices_keyfob_body,
            serialNumber
        )
        serialNumber.contains(DeviceType2.INDOOR_PIR_SENSOR.value) -> context.getString(
            R.string.device_setup_sse_add_devices_indoor_pir_body,
            serialNumber
        )
        serialNumber.contains(DeviceType2.OUTDOOR_PIR_SENSOR.value) -> context.getString(
            R.string.device_setup_sse_add_devices_outdoor_pir_body,
            serialNumber
        )
        serialNumber.contains(DeviceType2.INTERNAL_SIREN.value) -> context.getString(
            R.string.device_setup_sse_add_devices_indoor_siren_body,
            serialNumber
        )
        serialNumber.contains(DeviceType2.EXTERNAL_SIREN.value) -> context.getString(
            R.string.device_setup_sse_add_devices_outdoor_siren_body,
            serialNumber
        )
        serialNumber.contains(DeviceType2.PANIC_BUTTON.value) -> context.getString(
            R.string.device_setup_sse_add_devices_keyfob_body,
            serialNumber
        )
        serialNumber.contains(DeviceType2.SMOKE_SENSOR.value) -> stringResource(
            R.string.device_setup_sse_add_devices_smoke_sensor_body,
            serialNumber
        )
        else -> {
            // A serial that contains none of the listed codes ends here. The exception carries the
            // serial in its message, and since nothing here catches it, callers must pass only
            // serials that contain a known device code.
            throw IllegalArgumentException("Unidentified device. Serial: $serialNumber")
        }
    }
}
