/*
 * Builds the power-saving-mode screen: a themed scaffold with a back-arrow top bar over a column
 * that shows a message and three mode options once the view model's camera state is a success.
 * Picking any option calls onDismissBanner and then shows a toast, and the picked SurveillanceMode
 * is dropped on the way.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel
import com.bradalia.luna.model.doorbell.settings.EagleSettings
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.TextLabel.paragraphMediumText

@Composable
fun CameraSubPowerSavingMode(
    viewModel: CameraSettingsViewModel,
    onTopAppBarClickLeft: () -> Unit,
    onDismissBanner: () -> Unit
) {
    // Context from the composition, kept so the selection callback can show the toast after this
    // function has returned.
    val mActivity = LocalContext.current
    // Observes the state flow, so the screen recomposes on every new state; loading or failed
    // results leave the column empty because the safe cast to Success yields null.
    val state = viewModel.cameraViewState.collectAsState()

    MainTheme {
        Surface(
            modifier = Modifier
                .fillMaxSize()
        ) {
            Scaffold(
                topBar = {
                    AppTopBar(
                        title = stringResource(id = R.string.power_saving_mode),
                        navIconRes = AppIcon.ARROW_LEFT.resId,
                        onNavClick = onTopAppBarClickLeft
                    )
                }
            ) { scaffoldPadding ->
                Column(
                    modifier = Modifier
                        .padding(scaffoldPadding)
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    (state.value as? OperationResult.Success<CameraSettingsViewModel.CameraViewState>)?.value?.let {
                        // The chosen mode itself is not used here.
                        Content(eagleSettings = it.settings) { _ ->
                            onDismissBanner()
                            showToast(mActivity)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Lays out a spacer, the message, a spacer and three radio items, each click forwarding its fixed
 * SurveillanceMode (SURVEILLANCE, BATTERY, NORMAL in that order) to onModeSelected.
 */
@Composable
private fun Content(
    eagleSettings: EagleSettings,
    onModeSelected: (SurveillanceMode) -> Unit
) {
    verticalSpacer16()
    // The message gets the theme's horizontal padding, while the radio items below are given no
    // modifier here.
    paragraphMediumText(
        text = stringResource(id = R.string.power_saving_message),
        modifier = Modifier.padding(horizontal = AppTheme.dimensions.horizontalPadding)
    )
    verticalSpacer16()
    // All three items are drawn unchecked, so no mode is shown as current; only the click lambda
    // tells the caller which item was tapped.
    pelneTroRadioItem(
        title = stringResource(id = R.string.power_saving_mode_surveillance_text),
        subtitle = stringResource(id = R.string.power_saving_mode_surveillance_submessage),
        checked = false
    ) {
        onModeSelected(SurveillanceMode.SURVEILLANCE)
    }
    pelneTroRadioItem(
        title = stringResource(id = R.string.power_saving_mode_battery_text),
        subtitle = stringResource(id = R.string.power_saving_mode_battery_submessage),
        checked = false
    ) {
        onModeSelected(SurveillanceMode.BATTERY)
    }
    pelneTroRadioItem(
        title = stringResource(id = R.string.power_saving_mode_normal_text),
        subtitle = stringResource(id = R.string.power_saving_mode_normal_submessage),
        checked = false
    ) {
        onModeSelected(SurveillanceMode.NORMAL)
    }
}
