/*
 * Shows a settings screen where the user picks one volume level for an alarm device and passes the
 * choice to the caller. DeviceVolumeSettingScreen reads the current level from the device for the
 * given VolumeOption and hands it to VolumeList, which draws one radio row per level. A tap
 * forwards the level through onVolumeChange and hides both banners. Values from the view model's
 * refreshState flow then choose a banner: true shows the positive one and false the negative one.
 * Both banner flags are remembered local state, so they start false each time the screen enters
 * composition.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R as AlarmsR
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.AlarmDeviceVolume
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.alarms.model.Siren
import com.pelnetro.design.composables.banner.PelneTroNegativeBanner
import com.pelnetro.design.composables.banner.PelneTroPositiveBanner
import kotlinx.coroutines.flow.collectLatest

@Composable
fun DeviceVolumeSettingScreen(
    screenTitle: String,
    volumeSettingContent: String,
    device: AlarmDevice,
    onVolumeChange: (AlarmDeviceVolume) -> Unit,
    volumeOption: VolumeOption,
    onBackClick: () -> Unit = {},
    viewModel: AlarmDeviceSettingsViewModel,
    containerColor : Int,
) {
    // The option decides which type the device must be: SIREN_VOLUME casts to Siren and each HUB
    // option casts to AlarmHub, so a mismatched device and option pair throws ClassCastException
    // during composition.
    val volume = when (volumeOption) {
        VolumeOption.SIREN_VOLUME -> (device as Siren).volume
        VolumeOption.HUB_VOLUME_OPTION_SIREN -> (device as AlarmHub).sirenVolume
        VolumeOption.HUB_VOLUME_OPTION_CHIME -> (device as AlarmHub).chimeVolume
        VolumeOption.HUB_VOLUME_OPTION_TROUBLE -> (device as AlarmHub).troubleVolume
    }
    // expanded drives the positive banner and selected drives the negative banner; both start
    // false.
    var expanded by remember { mutableStateOf(false) }
    var selected by remember { mutableStateOf(false) }
    // Keyed on Unit, this collector starts once when the screen enters composition and is
    // cancelled when it leaves, so recomposition does not restart it. Each value only sets a flag
    // to true and never clears the other flag, so both banners can be visible at once.
    LaunchedEffect(key1 = Unit) {
        viewModel.refreshState.collectLatest {
            if (it) {
                expanded = true
            } else {
                selected = true
            }
        }
    }

    MainTheme {
        Surface {
            Box(contentAlignment = Alignment.TopStart) {
                // valueOf maps the level by its name, so it throws IllegalArgumentException if
                // toString gives no matching constant. The row callback clears both flags after
                // forwarding the choice, so any banner still showing disappears until the next
                // refreshState value.
                Scaffold(
                    topBar = {
                        AppTopBar(
                            title = screenTitle,
                            navIconRes = IconType.ARROW_LEFT.resId,
                            onNavClick = onBackClick
                        )
                    },
                    content = {
                        VolumeList(
                            title = volumeSettingContent,
                            modifier = Modifier.padding(it),
                            volume = AlarmDeviceVolume.valueOf(volume.toString()),
                            onVolumeChange = { vol ->
                                onVolumeChange(vol)
                                selected = false
                                expanded = false
                            },
                            volumeOption = volumeOption
                        )
                    }
                )

                // Drawn after the Scaffold in the same Box, so the banners overlay the top of the
                // screen. Dismissing one writes false back to its flag through onDismiss.
                PelneTroPositiveBanner(
                    text = stringResource(id = AlarmsR.string.alarms_settings_voice_chip_change_to_high_volume_now),
                    isVisible = expanded,
                    backgroundColor = Color(containerColor),
                    showCloseButton = true,
                    onDismiss = { expanded = it },
                )

                PelneTroNegativeBanner(
                    text = stringResource(id = AlarmsR.string.alarms_settings_name_save),
                    isVisible = selected,
                    backgroundColor = Color(containerColor),
                    showCloseButton = true,
                    showLeadingIcon = true,
                    onDismiss = { selected = it }
                )


            }
        }
    }
}

/**
 * Shows the title paragraph, then one radio row per offered level.
 */
@Composable
private fun VolumeList(
    title: String,
    modifier: Modifier = Modifier,
    volume: AlarmDeviceVolume,
    onVolumeChange: (AlarmDeviceVolume) -> Unit,
    volumeOption: VolumeOption
) {
    // Sirens cannot be turned off, so OFF is only offered for the hub options
    val volumes = mutableListOf(
        AlarmDeviceVolume.HIGH,
        AlarmDeviceVolume.MID,
        AlarmDeviceVolume.LOW
    ).apply {
        if (volumeOption != VolumeOption.SIREN_VOLUME) {
            add(AlarmDeviceVolume.OFF)
        }
    }
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        PelneTroTextComposables.paragraphMediumText(
            modifier = Modifier.padding(AppTheme.spacing.medium),
            text = title,
        )
        // A row is checked only when it equals volume, so SIREN_VOLUME with a level of OFF checks
        // no row. For example, HUB_VOLUME_OPTION_CHIME with MID gives HIGH, MID, LOW and OFF, with
        // MID checked. Tapping the already checked row still calls onVolumeChange.
        for (volumeItem in volumes) {
            pelneTroRadioItem(
                title = stringResource(id = volumeItem.displayNameRes),
                checked = volumeItem == volume,
                onCheckedChange = {
                    onVolumeChange(volumeItem)
                }
            )
        }
    }
}
