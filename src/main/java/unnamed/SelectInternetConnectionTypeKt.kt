/*
 * Drives one step of alarm device setup from the state of a hub lookup. A progress result shows a
 * loading spinner, while a failure or a null result shows an error screen offering quit or retry.
 * A successful result either moves straight on to notification setup when the hub reports itself
 * connected, or shows a chooser of internet connection types. The quit confirmation dialog is
 * driven by a remembered flag, so it survives recomposition and is composed alongside whichever
 * branch is shown.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import com.bradalia.luna.R
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.TextLabel.paragraphMediumText

/**
 * A null resource is treated exactly like a failure, so callers that have not started loading
 * still get the error screen rather than a blank one.
 */
@Composable
fun GetDeviceDetailsScreen(
    hubResource: OperationResult<AlarmDevice>?,
    onTryAgainClick: () -> Unit = { },
    onQuitClick: () -> Unit = { },
    onSetupNotificationsClick: () -> Unit = { },
    onInternetConnectionTypeClicked: (InternetConnectionType) -> Unit,
) {

    // Cancelling the dialog clears this flag and hides the dialog again; confirming hands control
    // to onQuitClick without resetting the flag.
    var showAreYouSureModal by remember { mutableStateOf(false) }
    if (showAreYouSureModal) {
        QuitConfirmationAlertDialog.showDialog(
            type = QuitConfirmationAlertDialog.QuitType.QuitDeviceSetup,
            onCancel = { showAreYouSureModal = false },
            onQuit = onQuitClick,
        )
    }

    when (hubResource) {
        is OperationResult.Progress -> {
            PelneTroProgressSpinnerModal(stringResource(R.string.alarm_loading_alarm_info))
        }
        is OperationResult.Failure, null -> {
            // Quitting only raises the confirmation flag; onQuitClick runs only if the dialog
            // confirms.
            // The double dock shows the primary and tertiary buttons: the bottom one tries again.
            ErrorScreen(
                title = stringResource(R.string.alarm_devices_error_title),
                message = stringResource(R.string.alarm_devices_error_message),
                showCloseAction = false,
                showBackNav = false,
                primaryText = stringResource(R.string.alarm_devices_quit),
                onPrimary = { showAreYouSureModal = true },
                tertiaryText = stringResource(R.string.try_again),
                onTertiary = { onTryAgainClick() },
            )
        }
        is OperationResult.Success -> {
            // The success value is typed as AlarmDevice but cast to AlarmHub here, so a value of
            // any other type makes this cast throw ClassCastException.
            if ((hubResource.value as AlarmHub).status.connected) {
                // Skip connection type selection when the hub is already online.
                LaunchedEffect(hubResource) {
                    // Because the effect is keyed on hubResource, the callback fires once per
                    // distinct result instead of on every recomposition; this branch draws nothing
                    // else meanwhile.
                    onSetupNotificationsClick()
                }
            } else {
                SelectInternetConnectionTypeScreen(
                    onInternetConnectionTypeClicked = onInternetConnectionTypeClicked
                )
            }
        }
    }
}

@Composable
fun InternetConnectionTypeList(
    modifier: Modifier = Modifier,
    connectionTypes: List<InternetConnectionType>,
    onInternetConnectionTypeClicked: (InternetConnectionType) -> Unit,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Renders one clickable item per entry, in list order; an empty list yields an empty
        // column. Each click reports the exact entry tapped, with its title and subtitle read from
        // the entry's string resources.
        connectionTypes.forEach { connectionType ->
            pelneTroListItemWithIcon(
                title = stringResource(connectionType.type),
                subtitle = stringResource(connectionType.description),
                icon = connectionType.image,
                onClick = { onInternetConnectionTypeClicked(connectionType) }
            )
        }
    }
}

@Composable
fun SelectInternetConnectionTypeScreen(
    onInternetConnectionTypeClicked: (InternetConnectionType) -> Unit,
) {
    MainTheme {
        Surface(
            modifier = Modifier.fillMaxSize(),
        ) {
            // The top bar is left empty, but its inner padding is still applied, so content sits
            // below whatever space the Scaffold reserves.
            Scaffold(topBar = { }) { innerPadding ->
                ConstraintLayout(
                    modifier = Modifier
                        .padding(innerPadding)
                        .fillMaxSize()
                ) {
                    // The message and the list each get a reference so the list can be constrained
                    // to the message's bottom edge.
                    val (message, internetConnectionTypeList) = createRefs()

                    paragraphMediumText(
                        text = stringResource(R.string.alarm_devices_connection_setup_message),
                        modifier = Modifier
                            .padding(AppTheme.spacing.medium)
                            .constrainAs(message) {
                                // Only the top edge is constrained, so the message keeps its
                                // natural horizontal position.
                                top.linkTo(parent.top)
                            }
                    )

                    // Offers Wi-Fi first and Ethernet second, stacked directly under the message.
                    InternetConnectionTypeList(
                        modifier = Modifier.constrainAs(internetConnectionTypeList) {
                            top.linkTo(message.bottom)
                        },
                        connectionTypes = listOf(InternetConnectionType.Wifi, InternetConnectionType.Ethernet),
                        onInternetConnectionTypeClicked = onInternetConnectionTypeClicked,
                    )
                }
            }
        }
    }
}
