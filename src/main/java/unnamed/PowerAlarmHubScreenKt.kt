/*
 * Builds a hub power setup screen with a top bar, a product image, instruction text and a
 * two-button dock, plus two dialogs that are switched on and off by remembered boolean flags. The
 * top bar's close icon sets a flag that shows the quit confirmation dialog; that dialog either
 * clears the flag or calls onExit. The dock's OK button checks for missing Bluetooth LE
 * permissions when it is tapped. If any are missing it raises a second dialog whose OK clears
 * itself and then calls onConfirmed; otherwise it calls onProceed directly. The back arrow and the
 * skip button pass straight through to onBack and onContinue.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxSize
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

/**
 * Holds no state except the two dialog flags. Because they use remember and not rememberSaveable,
 * both flags go back to false after a configuration change or when the screen leaves composition.
 */
@Composable
fun PowerAlarmHubScreen(
    hubName: String,
    onBack: () -> Unit,
    onExit: () -> Unit,
    onProceed: () -> Unit,
    onContinue: () -> Unit,
    onConfirmed: () -> Unit
) {
    var showInfoDialog by remember { mutableStateOf(false) }
    if (showInfoDialog) {
        // Emitted before MainTheme, so this dialog and the one below are not wrapped in it. The
        // first lambda only hides the dialog, while onExit is handed over unchanged.
        QuitConfirmationAlertDialog.showDialog(QuitConfirmationAlertDialog.QuitType.QuitDeviceSetup, { showInfoDialog = false }, onExit)
    }

    var showConfirmDialog by remember { mutableStateOf(false) }
    if (showConfirmDialog) {
        // The format arguments are passed in a fixed order: the LED status string, the pairing
        // string, then hubName. That order must match the placeholders in
        // alarm_power_info_special_order.
        PelneTroAlertDialog(
            title = stringResource(R.string.alarm_take_action),
            text = stringResource(
                R.string.alarm_power_info_special_order,
                stringResource(R.string.alarm_power_status_led_red),
                stringResource(R.string.device_ble_pairing),
                hubName
            ),
            rightButtonText = stringResource(R.string.general_ok),
            onRightClick = { showConfirmDialog = false; onConfirmed() },
        )
    }

    MainTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            Scaffold(
                topBar = {
                    AppTopBar(
                        title = stringResource(id = R.string.onboarding_hub_power),
                        navIconRes = AppIcon.ARROW_LEFT.resId,
                        onNavClick = onBack,
                        actionIconRes = AppIcon.XMARK.resId,
                        onActionClick = { showInfoDialog = true }
                    )
                },
                content = { paddingValues ->

                    ConstraintLayout(
                        modifier = Modifier
                            .padding(paddingValues)
                            .fillMaxSize()
                    ) {

                        // *************************************************************************
                        // region References
                        // *************************************************************************

                        val (imageRef, textRef, buttonDockRef) = createRefs()

                        // endregion

                        // *************************************************************************
                        // region Product Image
                        // *************************************************************************

                        ProductImage(
                            modifier = Modifier.constrainAs(imageRef) {
                                top.linkTo(parent.top)
                            }
                        )

                        // endregion

                        // *************************************************************************
                        // region Regular Text
                        // *************************************************************************

                        TextLabel.paragraphMediumResText(
                            Modifier
                                .padding(AppTheme.spacing.screen)
                                .constrainAs(textRef) {
                                    // The text is chained below the image, and the dock below is
                                    // pinned to the parent's bottom, so the remaining space
                                    // between them stays empty.
                                    top.linkTo(imageRef.bottom)
                                },
                            textResId = R.string.alarm_power_info_press_button
                        )

                        // endregion

                        // *************************************************************************
                        // region Double Button Dock
                        // *************************************************************************

                        PelneTroDoubleButtonDock(
                            modifier = Modifier.constrainAs(buttonDockRef) {
                                bottom.linkTo(parent.bottom)
                            },
                            topButton = {
                                val context = LocalContext.current
                                primaryButton(
                                    text = stringResource(id = R.string.general_ok),
                                    onClick = remember(context, onProceed){{
                                        // The permission check runs on every tap, not during
                                        // composition, so permissions granted elsewhere take
                                        // effect on the next tap. A new helper is created for each
                                        // check.
                                        if (BluetoothPermissionHelper().missingBlePermissions(context).isNotEmpty()) {
                                            showConfirmDialog = true
                                        } else {
                                            // Reached only when the returned collection is empty,
                                            // meaning no required BLE permission is missing.
                                            onProceed()
                                        }
                                    }}
                                )
                            },
                            botButton = {
                                tertiaryButton(
                                    text = stringResource(id = R.string.onboarding_skip_step),
                                    onClick = onContinue
                                )
                            }
                        )

                        // endregion

                    }
                }
            )
        }
    }
}
