package unnamed

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.alarms.devices.choosehub.ChooseHubViewModel
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.alarms.model.UserHouse
import com.bradalia.luna.utils.viewmodel.OperationResult

/**
 * The alarm device setup's hub step (ChooseHubFragment): the user's houses that have an alarm hub,
 * one radio row each; Continue hands the chosen house to selectHouse, which links the device to
 * that house's hub. Once the view model reports the device linked, the step goes on to the device
 * location with the chosen hub (once). With no house to offer it shows the no-house error with try
 * again. Back goes to the previous step; close leaves setup after the quit confirm.
 */
@Composable
fun chooseHubScreen(
    chooseHubUiModel: OperationResult.Success<ChooseHubViewModel.ChooseHubScreenModel>,
    onBackClicked: () -> Unit,
    onDismissSetup: () -> Unit,
    onTryAgain: () -> Unit,
    selectHouse: (UserHouse) -> Unit,
    navigateToChooseDeviceLocation: (AlarmHub) -> Unit,
) {
    val model = chooseHubUiModel.value
    var selected by remember { mutableStateOf<UserHouse?>(null) }
    var quitDialogVisible by remember { mutableStateOf(false) }

    if (quitDialogVisible) {
        QuitConfirmationAlertDialog.QuitDeviceSetupDialog(
            onCancelClick = { quitDialogVisible = false },
            onQuitClick = onDismissSetup
        )
    }

    if (model.deviceLinkedToHub) {
        LaunchedEffect(Unit) { navigateToChooseDeviceLocation(model.selectedHub) }
        PelneTroProgressSpinnerModal()
        return
    }

    val houses = model.houses.orEmpty()
    if (houses.isEmpty()) {
        ErrorScreen(
            title = stringResource(R.string.select_your_house),
            message = stringResource(R.string.alarm_error_no_house),
            showCloseAction = false,
            showBackNav = true,
            primaryText = stringResource(R.string.btn_try_again),
            onPrimary = onTryAgain,
            tertiaryText = stringResource(R.string.quit),
            onTertiary = { quitDialogVisible = true },
            onBack = onBackClicked,
        )
        return
    }

    MainTheme {
        Scaffold(
            topBar = {
                AppTopBar(
                    title = stringResource(R.string.select_your_house),
                    navIconRes = AppIcon.ARROW_LEFT.resId,
                    onNavClick = onBackClicked,
                    actionIconRes = AppIcon.XMARK.resId,
                    onActionClick = { quitDialogVisible = true },
                )
            }
        ) { padding ->
            Column(Modifier.padding(padding).fillMaxSize()) {
                Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
                    houses.forEach { house ->
                        pelneTroRadioItem(
                            title = house.houseName,
                            checked = house == selected,
                            onCheckedChange = { selected = house },
                        )
                    }
                }
                PelneTroButtonDock {
                    primaryButton(
                        text = stringResource(R.string.getting_started_continue),
                        enabled = selected != null,
                        onClick = { selected?.let(selectHouse) },
                    )
                }
            }
        }
    }
}
