/*
 * Shows the over-the-air firmware update screen for one OperationResult, drawing a spinner while
 * loading, an error screen on failure, or a device list with install and defer buttons on success.
 * The screen holds no state of its own. The caller supplies the result and the three callbacks,
 * and a new result redraws the matching branch.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.bradalia.luna.R
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.utils.viewmodel.OperationResult

/**
 * onUpdateLater is wired to both the failure screen and the success dock, so deferring behaves the
 * same whichever branch the user is in.
 */
@Composable
fun OTAUpdatesAvailableScreen(
    firmwareUpdatesResponse: OperationResult<AlarmFirmwareInfo>,
    onInstallUpdate: () -> Unit,
    onUpdateLater: () -> Unit,
    onTryAgain: () -> Unit
) {
    Surface {
        // Only one branch renders per composition, so when a new result arrives the whole content
        // is swapped rather than layered over the old one.
        when (firmwareUpdatesResponse) {
            is OperationResult.Progress -> PelneTroProgressSpinnerModal()
            is OperationResult.Failure -> {
                // Close and back are turned off here, leaving retry and update-later as the two
                // actions the screen wires on failure.
                ErrorScreen(
                    title = stringResource(id = R.string.ota_error_title),
                    message = stringResource(id = R.string.ota_error_subtitle),
                    showCloseAction = false,
                    showBackNav = false,
                    showSecondary = true,
                    primaryText = stringResource(id = R.string.tryAgain),
                    // The tree's ErrorScreen docks its second button as the tertiary one.
                    tertiaryText = stringResource(id = R.string.update_later),
                    onPrimary = onTryAgain,
                    onTertiary = onUpdateLater,
                )
            }
            is OperationResult.Success -> {
                // The Scaffold's paddingValues are applied to the ConstraintLayout so its content
                // is not drawn under the top bar.
                Scaffold(
                    topBar = {
                        OtaUpdatesComposables.otaContent()
                    },
                    content = { paddingValues ->
                        ConstraintLayout(
                            modifier = Modifier
                                .padding(paddingValues)
                                .fillMaxSize()
                        ) {
                            // The three refs form a vertical stack: the title at the top, the dock
                            // at the bottom and the list filling the space between them.
                            val (topSectionTitle, accessoryList, actionDock) = createRefs()

                            // Read outside the constraint lambdas, which are not composable
                            val titleTopMargin = AppTheme.dimensions.screenTopMargin
                            TextLabel.headerLargeText(
                                modifier = Modifier
                                    .padding(horizontal = AppTheme.dimensions.screenHorizontalPadding)
                                    .constrainAs(topSectionTitle) {
                                        // The title is linked only vertically, to the parent's top
                                        // with the theme's screen margin.
                                        top.linkTo(parent.top, margin = titleTopMargin)
                                    },
                                text = stringResource(id = R.string.ota_title),
                                textAlign = TextAlign.Center,
                            )

                            val listTopMargin = AppTheme.dimensions.sectionSpacing
                            LazyColumn(modifier = Modifier.constrainAs(accessoryList) {
                                // The list hangs from the bottom of the title, so it follows the
                                // title's height, and ends at the dock.
                                top.linkTo(
                                    topSectionTitle.bottom,
                                    margin = listTopMargin
                                )
                                bottom.linkTo(actionDock.top)
                                // The list's height becomes the space between the title's bottom
                                // plus its margin and the dock's top. For example, with the title
                                // ending at 120, a margin of 24 and the dock starting at 680, the
                                // list is 536 high. A long list then scrolls inside that space
                                // instead of pushing the dock off screen.
                                height = Dimension.fillToConstraints
                            }) {
                                // value is reachable here only because the when branch has
                                // smart-cast the result to Success.
                                val accessories = firmwareUpdatesResponse.value.devices
                                // A device whose deviceType matches the alarm hub's server string
                                // shows the localized hub label, and every other device shows its
                                // own deviceName. An empty list draws no rows, but the dock still
                                // shows.
                                items(accessories) { accessory ->
                                    pelneTroCompactListItem(
                                        title = if (accessory.deviceType == AugDeviceType.toServerString(
                                                AugDeviceType.ALARM_HUB
                                            )
                                        ) stringResource(R.string.alarm_hub) else accessory.deviceName,
                                    )
                                }
                            }

                            PelneTroDoubleButtonDock(
                                modifier = Modifier.constrainAs(actionDock) {
                                    // Only the bottom edge is constrained, which pins the dock to
                                    // the bottom of the padded area.
                                    bottom.linkTo(parent.bottom)
                                },
                                topButton = {
                                    primaryButton(
                                        text = stringResource(R.string.install_update),
                                        onClick = onInstallUpdate,
                                    )
                                },
                                botButton = {
                                    tertiaryButton(
                                        text = stringResource(id = R.string.update_later),
                                        onClick = onUpdateLater,
                                    )
                                }
                            )
                        }
                    },
                )
            }
        }
    }
}
