/*
 * Renders a list of connected devices and walks the user through disconnecting them, driven by
 * five remembered boolean flags. The list's bottom button opens a confirm dialog. Confirming
 * switches to a progress modal whose effect calls onDisconnect and then raises the error screen.
 * The error screen's primary action opens a retry dialog, and confirming that dialog or closing
 * the error brings the list back. Editing and back navigation are passed to the caller's
 * callbacks.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.model.AugDevice
import com.pelnetro.design.composables.banner.PelneTroPositiveBanner
import unnamed.TextLabel.paragraphMediumResText
import unnamed.TextLabel.paragraphMediumText

/**
 * All screen state lives in remember, so it survives recomposition but resets if the screen leaves
 * composition. The caller learns of user actions only through onBackPressed, onEdit and
 * onDisconnect.
 */
@Composable
fun ConnectedDevicesScreen(
    connectedDevices: List<AugDevice>,
    disconnectedDeviceNames: List<String> = emptyList(),
    disconnectDevicesInstructions: String,
    disconnectDevicesDialogContent: String,
    color: Int,
    showBanner: Boolean,
    onBackPressed: () -> Unit,
    onEdit: () -> Unit,
    onDisconnect: () -> Unit,
) {
    // remember has no key, so showBanner is read only on first composition, and later values from
    // the caller do not change the banner.
    val bannerVisible = remember { mutableStateOf(showBanner) }
    val retryDialogVisible = remember { mutableStateOf(false) }
    val disconnectDialogVisible = remember { mutableStateOf(false) }
    val retryProgressVisible = remember { mutableStateOf(false) }
    // The progress and error flags decide which layer is drawn: the list needs both to be false,
    // while the two dialogs draw over whatever layer is showing.
    val disconnectErrorVisible = remember { mutableStateOf(false) }

    if (disconnectDialogVisible.value) {
        // The left button only dismisses. The right button hides the dialog and sets
        // retryProgressVisible, which on the next pass hides the list and starts the disconnect
        // effect.
        PelneTroAlertDialog(
            title = stringResource(2132018842),
            text = disconnectDevicesDialogContent,
            leftButtonText = stringResource(2132018159),
            rightButtonText = stringResource(2132018821),
            onLeftClick = { disconnectDialogVisible.value = false },
            onRightClick = {
                disconnectDialogVisible.value = false
                retryProgressVisible.value = true
            },
        )
    }

    // These writes run in an effect once the progress screen has been composed. onDisconnect is
    // called once from that effect, and the next pass shows the error screen.
    if (retryProgressVisible.value) {
        // The design system's progress modal (the progress screen's message; its title string
        // 2132018856 has no place in it).
        PelneTroProgressSpinnerModal(
            text = stringResource(2132018857),
        )
        // The effect is keyed on Unit, so it runs each time this branch enters composition. The
        // branch leaves once the flag clears, so a later confirmation starts a fresh run. The
        // flags are written after onDisconnect returns, and since it returns Unit, the error
        // screen follows every call.
        LaunchedEffect(Unit) {
            onDisconnect()
            retryProgressVisible.value = false
            disconnectErrorVisible.value = true
        }
    }

    if (retryDialogVisible.value) {
        // This dialog is opened from the error screen's primary action. Its right button clears
        // both flags, so the list screen returns; onDisconnect is not called from here.
        PelneTroAlertDialog(
            title = stringResource(2132020615),
            text = stringResource(2132020612),
            leftButtonText = stringResource(2132018159),
            rightButtonText = stringResource(2132020600),
            onLeftClick = { retryDialogVisible.value = false },
            onRightClick = {
                retryDialogVisible.value = false
                disconnectErrorVisible.value = false
            },
        )
    }

    // This screen replaces the list while the flag is set. The retry dialog is composed in the
    // same pass and appears over it.
    if (disconnectErrorVisible.value) {
        // The full-screen error of the design system: retry, or close back to the list.
        ErrorScreen(
            title = stringResource(2132017541),
            message = stringResource(2132018832),
            showCloseAction = true,
            showBackNav = false,
            showSecondary = false,
            primaryText = stringResource(2132021383),
            onPrimary = {
                retryDialogVisible.value = true
            },
            onClose = { disconnectErrorVisible.value = false },
        )
    }

    // For example, after confirming the disconnect, retryProgressVisible is true, so only the
    // spinner shows. After the effect runs, disconnectErrorVisible is true, and the list stays
    // hidden until the error screen is closed or the retry dialog is confirmed.
    if (!retryProgressVisible.value && !disconnectErrorVisible.value) {
        MainTheme {
            Surface(modifier = Modifier.fillMaxSize()) {
                Box(contentAlignment = Alignment.TopStart) {
                    Scaffold(
                        topBar = {
                            AppTopBar(
                                title = stringResource(2132019462),
                                navIconRes = IconType.ARROW_LEFT.resId,
                                onNavClick = onBackPressed,
                            )
                        },
                        bottomBar = {
                            PelneTroDoubleButtonDock(
                                topButton = {
                                    secondaryButton(
                                        text = stringResource(2132019058),
                                        onClick = onEdit,
                                    )
                                },
                                botButton = {
                                    tertiaryButton(
                                        text = stringResource(2132018821),
                                        onClick = { disconnectDialogVisible.value = true },
                                    )
                                },
                            )
                        },
                    ) { contentPadding ->
                        LazyColumn(modifier = Modifier.padding(contentPadding)) {
                            // The first item holds the instruction text with spacers above and
                            // below, so it scrolls together with the devices.
                            item {
                                verticalSpacer28()
                                paragraphMediumText(
                                    text = disconnectDevicesInstructions,
                                    modifier = Modifier.padding(
                                        horizontal = AppTheme.dimensions.horizontalPadding,
                                    ),
                                )
                                verticalSpacer20()
                            }

                            // Keys come from getID(). Compose requires every key in one lazy list
                            // to be unique, so two devices sharing an ID make the list throw.
                            items(
                                count = connectedDevices.size,
                                key = { index -> connectedDevices[index].getID() },
                            ) { index ->
                                val device = connectedDevices[index]
                                pelneTroListItemWithIcon(
                                    title = device.getName(),
                                    leadingContentDescription = stringResource(2132018329),
                                )
                            }

                            // The second section, a header plus the names, is emitted only when
                            // there are disconnected names. With an empty list the screen ends
                            // after the connected devices.
                            if (disconnectedDeviceNames.isNotEmpty()) {
                                item {
                                    verticalSpacer28()
                                    paragraphMediumResText(
                                        textResId = if (disconnectDevicesInstructions == stringResource(2132019771)) {
                                            2132019778
                                        } else {
                                            2132018322
                                        },
                                        modifier = Modifier.padding(
                                            horizontal = AppTheme.dimensions.horizontalPadding,
                                        ),
                                    )
                                    verticalSpacer20()
                                }

                                // Names serve as keys here, so duplicate names, or a name equal to
                                // a connected device's key, would collide in the same LazyColumn.
                                items(
                                    count = disconnectedDeviceNames.size,
                                    key = { index -> disconnectedDeviceNames[index] },
                                ) { index ->
                                    pelneTroListItemWithIcon(
                                        title = disconnectedDeviceNames[index],
                                        leadingContentDescription = stringResource(2132018329),
                                    )
                                }
                            }
                        }
                    }

                    // color is treated as a packed ARGB Int, so a value whose top byte is 0xFF
                    // gives a fully opaque background.
                    val bannerBackgroundColor = Color(color)
                    // Shown while bannerVisible holds (it starts from showBanner); dismissing clears it.
                    PelneTroPositiveBanner(
                        text = stringResource(2132018329),
                        isVisible = bannerVisible.value,
                        backgroundColor = bannerBackgroundColor,
                        showCloseButton = true,
                        onDismiss = { bannerVisible.value = it },
                    )
                }
            }
        }
    }

    // BackHandler is registered on every composition, whichever layer is visible. The system back
    // gesture therefore calls onBackPressed even from the progress or error screen.
    BackHandler {
        onBackPressed()
    }
}
