package unnamed

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import com.bradalia.luna.model.intermediary.AppFeaturesModel

/**
 * The keypad settings list (PandoraSettingsScreen), with the row texts of the first commit's
 * PandoraSettingsColumnContent: the keypad section (doorbell, adaptive brightness, keypad sound),
 * the doorbell's notification switches while the doorbell is on (a switch whose value is unknown is
 * left out), the keypad actions (short-term setting, reset), and the device section (firmware,
 * battery, install instructions, troubleshooting). The routes are the settings nav graph's, so
 * [lockId] is not needed here.
 */
@Composable
fun SettingsColumn(
    batteryItemIconId: Int,
    batteryItemTextId: Int,
    firmwareVersion: String,
    brightnessToggle: ToggleItem,
    remoteItem: ToggleItem,
    troubleshoot: ClickableItem,
    autoUnlockSettings: ToggleItem,
    doorbellSettings: ToggleItem,
    doorbellVolume: ToggleItem,
    firmwareVersionClick: () -> Unit,
    navController: NavController,
    lockId: String,
    ledToggle: ToggleItem,
    onNightModeClick: () -> Unit,
) {
    Column {
        sectionHeader(title = stringResource(2132020405), subtitle = stringResource(2132020404))
        if (AppFeaturesModel.isEnablePandoraDoorbellSetting()) {
            toggleRow(stringResource(2132020409), stringResource(2132020408), doorbellSettings)
        }
        toggleRow(stringResource(2132020417), stringResource(2132020416), brightnessToggle)
        toggleRow(stringResource(2132020421), stringResource(2132020420), doorbellVolume)
        SectionSpacer()
        if (doorbellSettings.isChecked == true) {
            sectionHeader(title = stringResource(2132020294))
            toggleRow(stringResource(2132020407), stringResource(2132020406), autoUnlockSettings)
            toggleRow(stringResource(2132020397), stringResource(2132020396), remoteItem)
            toggleRow(stringResource(2132020415), stringResource(2132020414), ledToggle)
            SectionSpacer()
        }
        sectionHeader(title = stringResource(2132021515))
        if (AppFeaturesModel.isPandoraShortTermSettingEnabled()) {
            pelneTroListItemWithIcon(title = stringResource(2132020459), onClick = { navController.navigate("SHORT_TERM_SETTING") })
        }
        pelneTroListItemWithIcon(title = stringResource(2132020446), onClick = { navController.navigate("RESET_KEYPAD") })
        SectionSpacer()
        sectionHeader(title = stringResource(2132021442))
        pelneTroListItemWithIcon(title = stringResource(2132021452), subtitle = firmwareVersion, onClick = firmwareVersionClick)
        pelneTroListItemWithIcon(title = stringResource(2132021438), subtitle = stringResource(batteryItemTextId), icon = batteryItemIconId)
        pelneTroListItemWithIcon(title = stringResource(2132021460), onClick = onNightModeClick)
        if (troubleshoot.isVisible) {
            pelneTroListItemWithIcon(title = stringResource(2132021513), icon = AppIcon.SQUARE_ARROW_UP.resId, onClick = troubleshoot.clickAction)
        }
    }
}

/** One switch row; an unknown value (null) leaves the row out, as the first commit's list does. */
@Composable
private fun toggleRow(title: String, description: String, item: ToggleItem) {
    val checked = item.isChecked ?: return
    pelneTroSwitchItem(title = title, description = description, checked = checked, onCheckedChange = item.onToggleChange)
}
