/*
 * Shows a settings screen for choosing one of three status LED modes, reading the current mode
 * from the view model and writing new choices back to it. CameraSubStatusLed collects
 * cameraViewState, and it renders Content only when that state holds an OperationResult.Success.
 * While the result is anything else, the column below the top bar stays empty. Content marks the
 * device's current mode among three radio items and reports a different choice through
 * selectStatusLed. That callback first dismisses the banner and then calls setStatusLed.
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
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel
import com.bradalia.luna.model.doorbell.settings.EagleSettings
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.TextLabel.paragraphMediumText

@Composable
fun CameraSubStatusLed(
    viewModel: CameraSettingsViewModel,
    onTopAppBarClickLeft: () -> Unit,
    onDismissBanner: () -> Unit
) {
    // Collecting the flow as state makes the screen recompose each time the view model publishes a
    // new result.
    val cameraViewState = viewModel.cameraViewState.collectAsState()
    MainTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            Scaffold(
                topBar = {
                    AppTopBar(
                        title = stringResource(id = 2132018083),
                        navIconRes = AppIcon.ARROW_LEFT.resId,
                        onNavClick = { onTopAppBarClickLeft() })
                },
                content = { paddingValues ->
                    Column(
                        modifier = Modifier
                            .padding(paddingValues)
                            .fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        val state = cameraViewState.value
                        // The safe cast yields null for any result other than Success, so nothing
                        // is drawn under the top bar until settings arrive.
                        val viewState =
                            (state as? OperationResult.Success<CameraSettingsViewModel.CameraViewState>)?.value
                        viewState?.let {
                            Content(
                                settings = viewState.settings,
                                selectStatusLed = { settingsStatusLed ->
                                    // Choosing a mode dismisses the banner before the new mode is saved
                                    onDismissBanner()
                                    viewModel.setStatusLed(settingsStatusLed)
                                }
                            )
                        }
                    }
                }
            )
        }
    }
}

@Composable
private fun Content(
    settings: EagleSettings,
    selectStatusLed: (EagleSettings.StatusLed) -> Unit
) {
    // If either device or its statusLed is null, neither the text nor any radio item appears.
    settings.device?.statusLed?.let { deviceStatusLed ->
        verticalSpacer16()
        paragraphMediumText(
            modifier = Modifier.padding(horizontal = AppTheme.dimens.horizontalPadding),
            text = stringResource(id = 2132018086)
        )
        verticalSpacer16()
        // Each item is checked only when it matches the stored mode. Tapping the item that is
        // already checked does nothing, so the banner stays and no save is sent. For example, with
        // NORMAL stored, tapping this first item sends NIGHT_MODE.
        pelneTroRadioItem(
            title = stringResource(id = 2132020422),
            subtitle = stringResource(id = 2132018087),
            checked = deviceStatusLed == EagleSettings.StatusLed.NIGHT_MODE,
            onCheckedChange = {
                if (deviceStatusLed != EagleSettings.StatusLed.NIGHT_MODE) {
                    // The checked marks move only after the view model publishes settings with the
                    // new mode, not at the moment of the tap.
                    selectStatusLed(EagleSettings.StatusLed.NIGHT_MODE)
                }
            }
        )
        pelneTroRadioItem(
            title = stringResource(id = 2132021427),
            subtitle = stringResource(id = 2132018088),
            checked = deviceStatusLed == EagleSettings.StatusLed.NORMAL,
            onCheckedChange = {
                if (deviceStatusLed != EagleSettings.StatusLed.NORMAL) {
                    selectStatusLed(EagleSettings.StatusLed.NORMAL)
                }
            }
        )
        // Unlike the two items above, this one is built without a subtitle.
        pelneTroRadioItem(
            title = stringResource(id = 2132018084),
            checked = deviceStatusLed == EagleSettings.StatusLed.ALWAYS_OFF,
            onCheckedChange = {
                if (deviceStatusLed != EagleSettings.StatusLed.ALWAYS_OFF) {
                    selectStatusLed(EagleSettings.StatusLed.ALWAYS_OFF)
                }
            }
        )
    }
}
