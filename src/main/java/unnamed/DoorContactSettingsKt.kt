/*
 * Builds the Compose settings screen for a door contact as a scrolling column of sections, each
 * drawn by its own render function from the same DoorContact. Switch rows write the changed value
 * into model.request under a fixed key, then pass a copy of the contact with that field changed to
 * onContactChanged. The contact itself is never mutated, so a switch shows its new state only
 * after the caller recomposes with the returned copy. Every other row only invokes a callback it
 * was given, and showDoorContactSettingsScreen maps the fragment's named actions onto the screen's
 * generic parameters.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.model.DoorContact
import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.model.intermediary.AppFeaturesModel

/**
 * Each switch records the value in model.request before reporting the copy, so the pending request
 * and the caller's contact receive the same value on every toggle.
 */
@Composable
fun renderDeviceNotifications(model: AlarmDeviceSettingsViewModel, contact: DoorContact, onContactChanged: (DoorContact) -> Unit) {
    Column {
        sectionHeader(stringResource(R.string.notifications))
        pelneTroSwitchItem(null, stringResource(R.string.audible_tamper), stringResource(R.string.audible_tamper_sub), null, null, contact.tamperEnabled, 0L) {
            model.request.addProperty("tamperEnabled", it); onContactChanged(contact.copy(tamperEnabled = it))
        }
        pelneTroSwitchItem(null, stringResource(R.string.rf_supervision), stringResource(R.string.rf_supervision_sub), null, null, contact.rfSupervisionEnabled, 0L) {
            model.request.addProperty("rfSupervisionEnabled", it); onContactChanged(contact.copy(rfSupervisionEnabled = it))
        }
    }
}

/**
 * The chime switch reads on for any nonzero chime. Its handler ignores the switch's boolean and
 * derives the new value from contact.chime: 0 writes 1, and 1 or 2 writes 0.
 */
@Composable
fun renderDeviceSettings(model: AlarmDeviceSettingsViewModel, contact: DoorContact, onAreaClick: () -> Unit, onContactChanged: (DoorContact) -> Unit) {
    Column {
        sectionHeader(stringResource(R.string.settings))
        pelneTroSwitchItem(null, stringResource(R.string.chime), stringResource(R.string.chime_sub), null, null, contact.chime != 0, 0L) {
            // Chime is stored as 0/1 and flipped from its current value
            val newVal = if (contact.chime == 0) 1 else 0
            model.request.addProperty("chime", newVal); onContactChanged(contact.copy(chime = newVal))
        }
        // The chime type row shows no current value and only invokes onAreaClick, which the
        // wrapper below binds to the chime tone navigation.
        pelneTroListItemWithIcon(null, stringResource(R.string.chime_type), null, null, null, null, null, null, false, onAreaClick)
        pelneTroSwitchItem(null, stringResource(R.string.final_exit), stringResource(R.string.final_exit_sub), null, null, contact.finalExitEnabled, 0L) {
            model.request.addProperty("finalExitEnabled", it); onContactChanged(contact.copy(finalExitEnabled = it))
        }
    }
}

/**
 * These rows carry no state and only fire their callbacks.
 */
@Composable
fun renderDeviceUtilities(onUtilityOne: () -> Unit, onUtilityTwo: () -> Unit) {
    Column {
        sectionHeader(stringResource(R.string.utilities))
        pelneTroListItemWithIcon(null, stringResource(R.string.set_up_icontacts), null, null, null, null, null, null, false, onUtilityOne)
        pelneTroListItemWithIcon(null, stringResource(R.string.test_device), null, null, null, null, null, null, false, onUtilityTwo)
    }
}

/**
 * Sections appear in this order: name, settings, arming modes, notifications, utilities, the
 * optional banner, and device information. They are spaced by sectionSpacing, and the remembered
 * scroll state keeps the scroll position across recompositions.
 */
@Composable
fun DoorContactSettingsScreen(model: AlarmDeviceSettingsViewModel, contact: DoorContact, onBackClick: () -> Unit, onAreaClick: () -> Unit, onModeChange: (ArmMode) -> Unit, onUtilityOne: () -> Unit, onUtilityTwo: () -> Unit, onNameClick: () -> Unit, onInfoOne: () -> Unit, onInfoTwo: () -> Unit, onDeviceIdClick: (String) -> Unit, onContactChanged: (DoorContact) -> Unit, securityAreas: List<SecurityArea>, onInfoThree: () -> Unit, onInfoFour: () -> Unit) {
    MainTheme {
        Surface {
            Scaffold(topBar = {
                AppTopBar(stringResource(R.string.deviceSettingsTS), AppIcon.ARROW_LEFT.resId, onNavClick = onBackClick)
            }) { paddingValues ->
                Column(modifier = Modifier.padding(paddingValues).fillMaxSize().verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(AppTheme.dimensions.sectionSpacing)) {
                    renderDeviceName(contact, onNameClick)
                    renderDeviceSettings(model, contact, onAreaClick, onContactChanged)
                    renderDeviceModes(contact, onModeChange)
                    renderDeviceNotifications(model, contact, onContactChanged)
                    renderDeviceUtilities(onUtilityOne, onUtilityTwo)
                    // The banner appears only while this feature flag is on. Tapping it passes
                    // contact.getID() to onDeviceIdClick.
                    if (AppFeaturesModel.isPhoenixV1_0Enabled()) {
                        StatusBanner(R.string.connectedTS, R.string.connected_bridgeTS, "Connected") { onDeviceIdClick(contact.getID()) }
                    }
                    renderDeviceInformation(contact, securityAreas, onInfoOne, onInfoTwo, onInfoThree, onInfoFour)
                }
            }
        }
    }
}

/**
 * Model, serial and status rows pass a null click handler, so they only display values. Status
 * depends only on contact.status.online.
 */
@Composable
fun renderDeviceInformation(contact: DoorContact, securityAreas: List<SecurityArea>, onInfoOne: () -> Unit, onInfoTwo: () -> Unit, onInfoThree: () -> Unit, onInfoFour: () -> Unit) {
    Column {
        sectionHeader(stringResource(R.string.infoDeviceInfoTS))
        pelneTroListItemWithIcon(null, stringResource(R.string.infoModelTS), null, contact.deviceType.toString(), null, null, null, null, false, null)
        pelneTroListItemWithIcon(null, stringResource(R.string.serialDeviceTS), null, contact.serial, null, null, null, null, false, null)
        pelneTroListItemWithIcon(null, stringResource(R.string.statusTS), null, stringResource(if (contact.status.online) R.string.connected else R.string.not_connected), null, null, null, null, false, null)
        // Only the first entry of deviceAreaId is matched against the area list. If that list is
        // empty or no area has that id, currentArea is null and the row shows an empty string.
        val currentArea = securityAreas.firstOrNull { it.areaId == contact.deviceAreaId.firstOrNull() }
        pelneTroListItemWithIcon(null, stringResource(R.string.listAreaTS), currentArea?.name ?: "", null, null, null, null, null, false, onClick = {
            // Choosing another area only makes sense when there is more than one
            if (securityAreas.size > 1) onInfoOne()
        })
        // ifBlank covers both empty and whitespace-only locations, so a location of "  " shows the
        // no_location text instead.
        val loc = contact.deviceLocation.ifBlank { stringResource(R.string.no_location) }
        pelneTroListItemWithIcon(null, stringResource(R.string.location_colon), loc, null, null, null, null, null, false, onInfoTwo)
        verticalSpacer32()
        // The battery row always shows battery_good with the full battery icon and reads nothing
        // from the contact.
        pelneTroListItemWithIcon(null, stringResource(R.string.diagnostic_battery), null, stringResource(R.string.battery_good), null, null, AppIcon.BATTERY_FULL.resId, AppTheme.colors.statusIconTint, false, null)
        // The signal row shows no value and only invokes onInfoThree.
        pelneTroListItemWithIcon(null, stringResource(R.string.diagnostic_signal), null, null, null, null, null, null, false, onInfoThree)
        // This compact row, with the square-arrow-up icon, invokes onInfoFour, which the wrapper
        // binds to disconnectDevice.
        pelneTroCompactListItem(null, stringResource(R.string.device_data), null, null, null, AppIcon.SQUARE_ARROW_UP.resId, null, false, onInfoFour)
        // The trailing spacer leaves empty space below the last row at the end of the scroll.
        verticalSpacer96()
    }
}

/**
 * The away and home rows turn the contact's full and part arm modes into labels through
 * ModeLabelMapper. Each row passes a fixed ArmMode to onModeChange whatever the current value is.
 */
@Composable
fun renderDeviceModes(contact: DoorContact, onModeChange: (ArmMode) -> Unit) {
    Column {
        sectionHeader(stringResource(R.string.armingModesTS), stringResource(R.string.armingModesSubtitleTS))
        pelneTroListItemWithIcon(null, stringResource(R.string.awayModeTS), stringResource(ModeLabelMapper.labelResId(contact.fullArmMode)), null, null, null, null, null, false, onClick = { onModeChange(ArmMode.AWAY) })
        pelneTroListItemWithIcon(null, stringResource(R.string.homeModeTS), stringResource(ModeLabelMapper.labelResId(contact.partArmMode)), null, null, null, null, null, false, onClick = { onModeChange(ArmMode.HOME) })
        // unsetArmMode is a boolean, so this row shows either unset or off. The off label is taken
        // from the androidx.constraintlayout.compose resources rather than the app's R.
        val unsetMode = if (contact.unsetArmMode) stringResource(R.string.unset) else stringResource(androidx.constraintlayout.compose.R.string.off)
        pelneTroListItemWithIcon(null, stringResource(R.string.disarmTS), unsetMode, null, null, null, null, null, false, onClick = { onModeChange(ArmMode.DISARM) })
    }
}

/**
 * The field is read-only and its onValueChange does nothing, so the name can change only through
 * the pencil icon, which calls onNameClick. contact.name is converted with toString() before
 * display.
 */
@Composable
fun renderDeviceName(contact: DoorContact, onNameClick: () -> Unit) {
    Column {
        sectionHeader(stringResource(R.string.name_description))
        AppInputField(modifier = Modifier.padding(horizontal = AppTheme.dimensions.horizontalPadding), value = contact.name.toString(), onValueChange = {}, isReadOnly = true, trailingIcon = AppIcon.PENCIL, onTrailingIconClick = onNameClick)
    }
}

/**
 * The door contact settings screen under the name and action names AlarmDoorContactSettingsFragment
 * calls it by. Rows take the fragment's actions by what they do, as the keypad and break-in sensor
 * settings screens of the same family: chime type opens the chime tones, the utilities rows the
 * set-up guide and the signal test, the information section's signal diagnostics the troubleshooting
 * guide and its last row the disconnect step; the identify banner opens the camera choice.
 */
@Composable
fun showDoorContactSettingsScreen(
    model: AlarmDeviceSettingsViewModel,
    contact: DoorContact,
    backNavigation: () -> Unit,
    navigateChimeTones: () -> Unit,
    navigateToContactMode: (ArmMode) -> Unit,
    navigateToTest: () -> Unit,
    disconnectDevice: () -> Unit,
    editDeviceNameNavigation: () -> Unit,
    editDeviceSecurityAreasNavigation: () -> Unit,
    editDeviceLocationNavigation: () -> Unit,
    selectCamerasNavigation: (String) -> Unit,
    saveChanges: (DoorContact) -> Unit,
    securityAreas: List<SecurityArea>,
    seeInstallationGuide: () -> Unit,
    seeTroubleshootInstructions: () -> Unit,
) = DoorContactSettingsScreen(
    model = model,
    contact = contact,
    onBackClick = backNavigation,
    onAreaClick = navigateChimeTones,
    onModeChange = navigateToContactMode,
    onUtilityOne = seeInstallationGuide,
    onUtilityTwo = navigateToTest,
    onNameClick = editDeviceNameNavigation,
    onInfoOne = editDeviceSecurityAreasNavigation,
    onInfoTwo = editDeviceLocationNavigation,
    onDeviceIdClick = selectCamerasNavigation,
    onContactChanged = saveChanges,
    securityAreas = securityAreas,
    onInfoThree = seeTroubleshootInstructions,
    onInfoFour = disconnectDevice,
)
