package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.model.AugDevice
import com.pelnetro.design.composables.banner.PelneTroPositiveBanner

/**
 * Shows the connected devices and, when present, the disconnected ones, with a confirm, progress
 * and error flow for disconnecting. The callbacks are supplied by the caller, and the visible
 * screen is chosen from local flags.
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
    // remember keeps the first showBanner value, so a later change to the parameter does not reset
    // this flag.
    val bannerVisible = remember { mutableStateOf(showBanner) }
    val retryDialogVisible = remember { mutableStateOf(false) }
    val disconnectDialogVisible = remember { mutableStateOf(false) }
    val retryProgressVisible = remember { mutableStateOf(false) }
    val disconnectErrorVisible = remember { mutableStateOf(false) }

    // Only the secondary button goes on to disconnect. The primary button just closes the dialog.
    if (disconnectDialogVisible.value) {
        PelneTroAlertDialog(
            title = stringResource(2132018842),
            message = disconnectDevicesDialogContent,
            primaryButtonText = stringResource(2132018159),
            secondaryButtonText = stringResource(2132018821),
            onPrimaryClick = { disconnectDialogVisible.value = false },
            onSecondaryClick = {
                disconnectDialogVisible.value = false
                retryProgressVisible.value = true
            },
        )
    }

    // These writes run during composition, so the progress screen is emitted for one pass only.
    // The next pass shows the error screen, and onDisconnect is called from this composition.
    if (retryProgressVisible.value) {
        ProgressScreen(
            titleText = stringResource(2132018856),
            message = stringResource(2132018857),
            isDetermined = false,
        )
        retryProgressVisible.value = false
        disconnectErrorVisible.value = true
        onDisconnect()
    }

    if (retryDialogVisible.value) {
        PelneTroAlertDialog(
            title = stringResource(2132020615),
            message = stringResource(2132020612),
            primaryButtonText = stringResource(2132018159),
            secondaryButtonText = stringResource(2132020600),
            onPrimaryClick = { retryDialogVisible.value = false },
            onSecondaryClick = { disconnectErrorVisible.value = false },
        )
    }

    // Retry opens the retry dialog over this screen. The secondary action hides the screen and
    // returns to the device list.
    if (disconnectErrorVisible.value) {
        errorScreen(
            title = stringResource(2132017541),
            message = stringResource(2132018832),
            isFullScreen = true,
            isScrollable = false,
            showDivider = false,
            primaryButtonText = stringResource(2132021383),
            onPrimaryClick = {
                retryDialogVisible.value = true
            },
            onSecondaryClick = { disconnectErrorVisible.value = false },
        )
    }

    // The list is hidden while the progress or error screen is shown. The confirm dialog draws
    // over the list.
    if (!retryProgressVisible.value && !disconnectErrorVisible.value) {
        MainTheme {
            Surface(modifier = Modifier.fillMaxSize()) {
                Box(contentAlignment = Alignment.TopStart) {
                    Scaffold(
                        topBar = {
                            PelneTroTopBar(
                                title = stringResource(2132019462),
                                navIconRes = IconType.ARROW_LEFT.resId,
                                onNavClick = onBackPressed,
                            )
                        },
                        bottomBar = {
                            PelneTroDoubleButtonDock(
                                secondaryButton = {
                                    secondaryButton(
                                        text = stringResource(2132019058),
                                        onClick = onEdit,
                                    )
                                },
                                tertiaryButton = {
                                    tertiaryButton(
                                        text = stringResource(2132018821),
                                        onClick = { disconnectDialogVisible.value = true },
                                    )
                                },
                            )
                        },
                    ) { contentPadding ->
                        LazyColumn(modifier = Modifier.padding(contentPadding)) {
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

                            // LazyColumn needs distinct keys, so every device ID must be unique
                            // within the list.
                            items(
                                count = connectedDevices.size,
                                key = { index -> connectedDevices[index].getID() },
                            ) { index ->
                                val device = connectedDevices[index]
                                pelneTroListItemWithIcon(
                                    text = device.getName(),
                                    leadingContentDescription = stringResource(2132018329),
                                )
                            }

                            // The header and the disconnected list are added only when there is at
                            // least one name.
                            if (disconnectedDeviceNames.isNotEmpty()) {
                                item {
                                    verticalSpacer28()
                                    paragraphMediumResText(
                                        textRes = if (disconnectDevicesInstructions == stringResource(2132019771)) {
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

                                // Names serve as keys, so they must be distinct from each other
                                // and from the device IDs above.
                                items(
                                    count = disconnectedDeviceNames.size,
                                    key = { index -> disconnectedDeviceNames[index] },
                                ) { index ->
                                    pelneTroListItemWithIcon(
                                        text = disconnectedDeviceNames[index],
                                        leadingContentDescription = stringResource(2132018329),
                                    )
                                }
                            }
                        }
                    }

                    // The Int is read as packed ARGB. For example, 0xFF00FF00 gives opaque green.
                    val bannerBackgroundColor = Color(color)
                    PelneTroPositiveBanner(
                        message = stringResource(2132018329),
                        visible = showBanner,
                        backgroundColor = bannerBackgroundColor,
                        dismissible = true,
                        onDismiss = { bannerVisible.value = it },
                    )
                }
            }
        }
    }

    // Registered on every pass, so back always calls onBackPressed, even while a dialog or the
    // error screen is showing.
    BackHandler {
        onBackPressed()
    }
}
