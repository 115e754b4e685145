/*
 * Shows a screen where the user picks one of three camera notification modes. It collects the view
 * model's camera state, and the radio list appears only while that state is a successful load. A
 * tap first dismisses the banner, then asks the view model to set the chosen mode. The checked row
 * is never stored here: it follows whatever mode the next emitted settings carry.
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
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel.CameraViewState
import com.bradalia.luna.model.doorbell.settings.EagleSettings
import com.bradalia.luna.utils.viewmodel.OperationResult

@Composable
fun CameraNotificationModesScreen(
    viewModel: CameraSettingsViewModel,
    onTopAppBarClickLeft: () -> Unit,
    onDismissBanner: () -> Unit
) {
    // collectAsState recomposes this screen on every emission, so the checked row changes once the
    // view model publishes settings with the new mode.
    val uiState = viewModel.cameraViewState.collectAsState()

    MainTheme {
        Surface(
            modifier = Modifier.fillMaxSize()
        ) {
            Scaffold(
                topBar = {
                    AppTopBar(
                        title = stringResource(R.string.pelnetro_settings_customize_alerts_title),
                        navIconRes = AppIcon.ARROW_LEFT.resId,
                        onNavClick = onTopAppBarClickLeft,
                    )
                }
            ) {
                Column(
                    modifier = Modifier
                        .padding(it)
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Settings are only shown once the view state has loaded successfully
                    val settingValue =
                        (uiState.value as? OperationResult.Success<CameraViewState>)?.value?.settings

                    // While loading or after a failure, only the top bar and an empty column are
                    // shown, so no mode can be picked until settings arrive.
                    if (settingValue != null) {
                        NotificationModesContent(
                            settingValue,
                            { mode ->
                                onDismissBanner()
                                // The banner is dismissed before the mode request is made. The
                                // radio does not switch to checked on the tap itself, only after
                                // the view model emits the updated settings.
                                viewModel.setNotificationMode(mode)
                            })
                    }
                }
            }
        }
    }
}

/**
 * Stateless list that draws a header and three radio rows from the given settings. Each row is
 * checked when the settings' notification mode equals that row's mode. Each row reports its own
 * fixed mode through onSelect and leaves the selection handling to the caller.
 */
@Composable
fun NotificationModesContent(
    settings: EagleSettings,
    onSelect: (mode: EagleSettings.NotificationMode) -> Unit
) {
    verticalSpacer16()

    TextLabel.paragraphMediumText(
        text = stringResource(id = R.string.pelnetro_notificationmodes_header),
        modifier = Modifier.padding(horizontal = AppTheme.dimens.verticalPadding)
    )

    verticalSpacer16()

    pelneTroRadioItem(
        title = stringResource(id = R.string.pelnetro_notificationmodes_efficient_title),
        subtitle = stringResource(id = R.string.pelnetro_notificationmodes_efficient_subtitle),
        checked = settings.notificationsSettings.mode == EagleSettings.NotificationMode.EFFICIENT,
        onCheckedChange = { onSelect(EagleSettings.NotificationMode.EFFICIENT) }
    )

    pelneTroRadioItem(
        title = stringResource(id = R.string.pelnetro_notificationmodes_normal_title),
        subtitle = stringResource(id = R.string.pelnetro_notificationmodes_normal_subtitle),
        checked = settings.notificationsSettings.mode == EagleSettings.NotificationMode.NORMAL,
        onCheckedChange = { onSelect(EagleSettings.NotificationMode.NORMAL) }
    )

    pelneTroRadioItem(
        title = stringResource(id = R.string.pelnetro_notificationmodes_rich_preview),
        subtitle = stringResource(id = R.string.pelnetro_notificationmodes_rich_subtitle),
        checked = settings.notificationsSettings.mode == EagleSettings.NotificationMode.RICH,
        onCheckedChange = { onSelect(EagleSettings.NotificationMode.RICH) }
    )
}
