/*
 * Shows a volume picker with four radio options (HIGH, MID, LOW, OFF) and reports the outcome of
 * each change through banners. Tapping an option moves the local selection, raises an updating
 * flag and passes the matching AlarmDeviceVolume to onVolumeSelected. The flag shows a progress
 * modal until the view model's areaEventsState flow emits a Success or Failure. That result clears
 * the flag and shows the positive or negative banner. Four remembered state holders are shared by
 * the click handlers, the flow collector and the banners.
 */
package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.alarms.model.AlarmDeviceVolume
import com.bradalia.luna.alarms.security_areas.SecurityAreasViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.pelnetro.design.composables.banner.PelneTroNegativeBanner
import com.pelnetro.design.composables.banner.PelneTroPositiveBanner
import unnamed.TextLabel.paragraphMediumText

@Composable
fun VolumeSettingsScreen(
    viewModel: SecurityAreasViewModel,
    volumeTitle: String,
    volumeDescription: String,
    volumeColor: Int,
    currentVolume: String,
    onVolumeSelected: (AlarmDeviceVolume) -> Unit,
    onBack: () -> Unit
) {
    // Starts from currentVolume and is compared against the literal strings "HIGH", "MID", "LOW"
    // and "OFF", so any other incoming value leaves all four items unchecked. It changes on tap,
    // before any result arrives, so the check mark moves at once.
    val selectedVolume = remember { mutableStateOf(currentVolume) }
    // True from a tap until the flow emits Success or Failure, and while true the spinner modal is
    // drawn.
    val updatingVolume = remember { mutableStateOf(false) }
    // Control banner visibility and are cleared either by the banner's own dismiss callback or
    // when a new update starts.
    val updateSuccess = remember { mutableStateOf(false) }
    val updateFailure = remember { mutableStateOf(false) }

    // Keyed on the flow instance, so collection restarts only if areaEventsState returns a
    // different object, and it runs while the screen stays composed. Emissions other than Success
    // or Failure leave every flag unchanged.
    LaunchedEffect(viewModel.areaEventsState) {
        viewModel.areaEventsState.collect { operationResult ->
            when(operationResult) {
                is OperationResult.Success -> {
                    // A result ends the pending update, which hides the spinner, and then raises
                    // the matching banner.
                    updatingVolume.value = false
                    updateSuccess.value = true
                }

                is OperationResult.Failure -> {
                    // Same path as Success, but the negative banner is raised instead.
                    updatingVolume.value = false
                    updateFailure.value = true
                }
                else -> {
                    // Do nothing
                }
            }
        }
    }

    MainTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            Box {
                Scaffold(
                    topBar = {
                        AppTopBar(
                            title = volumeTitle,
                            navIconRes = IconType.ARROW_LEFT.resId,
                            onNavClick = onBack
                        )
                    }
                ) { innerPadding ->
                    Column(
                        modifier = Modifier
                            .padding(innerPadding)
                            .fillMaxSize()
                    ) {
                        paragraphMediumText(
                            text = volumeDescription,
                            modifier = Modifier.padding(AppTheme.spacing.medium)
                        )

                        val highTitle = stringResource(R.string.volume_high_title)
                        val highSelected = selectedVolume.value == "HIGH"
                        // Each item's handler runs the same three steps, ending with the callback.
                        // The screen never calls the view model itself, so a result only appears
                        // if the work started through onVolumeSelected later emits on
                        // areaEventsState.
                        pelneTroRadioItem(
                            title = highTitle,
                            checked = highSelected,
                            onCheckedChange = {
                                updatingVolume.value = true
                                selectedVolume.value = "HIGH"
                                onVolumeSelected(AlarmDeviceVolume.HIGH)
                            }
                        )

                        val midTitle = stringResource(R.string.volume_mid_title)
                        val midSelected = selectedVolume.value == "MID"
                        pelneTroRadioItem(
                            title = midTitle,
                            checked = midSelected,
                            onCheckedChange = {
                                updatingVolume.value = true
                                selectedVolume.value = "MID"
                                onVolumeSelected(AlarmDeviceVolume.MID)
                            }
                        )

                        val lowTitle = stringResource(R.string.volume_low_title)
                        val lowSelected = selectedVolume.value == "LOW"
                        pelneTroRadioItem(
                            title = lowTitle,
                            checked = lowSelected,
                            onCheckedChange = {
                                updatingVolume.value = true
                                selectedVolume.value = "LOW"
                                onVolumeSelected(AlarmDeviceVolume.LOW)
                            }
                        )

                        val offTitle = stringResource(androidx.constraintlayout.compose.R.string.off)
                        val offSelected = selectedVolume.value == "OFF"
                        pelneTroRadioItem(
                            title = offTitle,
                            checked = offSelected,
                            onCheckedChange = {
                                updatingVolume.value = true
                                selectedVolume.value = "OFF"
                                onVolumeSelected(AlarmDeviceVolume.OFF)
                            }
                        )
                    }
                }

                // Both banners come after the Scaffold in the same Box, so they draw over the
                // content. They are tinted with volumeColor, an ARGB Int turned into a Color.
                // onDismiss stores whatever value the banner passes back.
                PelneTroPositiveBanner(
                    title = stringResource(R.string.alarm_updated),
                    isVisible = updateSuccess.value,
                    onDismiss = { updateSuccess.value = it },
                    backgroundColor = Color(volumeColor),
                    showCloseButton = true
                )
                PelneTroNegativeBanner(
                    title = stringResource(R.string.alarm_not_updated),
                    isVisible = updateFailure.value,
                    onDismiss = { updateFailure.value = it },
                    backgroundColor = Color(volumeColor),
                    showCloseButton = true,
                    showLeadingIcon = true
                )

                // While an update is pending, both result flags are reset during composition, so a
                // banner left from an earlier change disappears as soon as a new tap starts
                // another update. The modal is drawn last in the Box, above the banners.
                if (updatingVolume.value) {
                    updateFailure.value = false
                    updateSuccess.value = false
                    PelneTroProgressSpinnerModal(stringResource(R.string.updating_alarm_settings))
                }
            }
        }
    }
}
