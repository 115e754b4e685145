/*
 * Renders a Wi-Fi settings screen for an alarm hub: a top bar whose navigation icon calls
 * onBackClick, then rows for network name, password, SSID mode and a done action. Name and mode
 * live in remembered state that is rebuilt whenever the matching initial argument changes. Only
 * the password row hands the hub back, through onHubClick.
 */
package unnamed

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.bradalia.luna.alarms.model.AlarmHub

@Composable
fun AlarmWifiSettingsScreen(
    hub : AlarmHub,
    onBackClick : () -> Unit,
    onDoneClick : () -> Unit,
    onHubClick : (AlarmHub) -> Unit,
    initialName : String,
    initialMode : Int
) {
    // Keyed on the values passed, so the network information fetched after the first composition is
    // shown.
    var name = remember(initialName){ mutableStateOf(initialName) }
    var mode = remember(initialMode){ mutableStateOf(initialMode) }
    MainTheme {
        Surface{
            Scaffold (
                topBar = {
                    AppTopBar(
                        title = stringResource(id = R.string.alarm_wi_fi_settings),
                        navIconRes = AppIcon.ARROW_LEFT.resId,
                        onNavClick = onBackClick
                    )
                }
            ){padding ->
                Column(modifier = Modifier.padding(padding)) {
                    verticalSpacer16()
                    pelneTroListItemWithIcon(
                        title = stringResource(id = R.string.settings_wifi_name),
                        subtitle = name.readString()
                    )
                    // The row never shows the password itself: a fixed run of asterisks appears
                    // when hub.wifiPassword is true, otherwise the subtitle is empty.
                    pelneTroListItemWithIcon(
                        title = stringResource(id = R.string.settings_wifi_password),
                        subtitle = if(hub.wifiPassword) "*********" else "",
                        onClick = {onHubClick(hub)}
                    )
                    pelneTroListItemWithIcon(
                        title = stringResource(id = R.string.ssid_mode_header),
                        subtitle = when(mode.readInt()){
                            // Modes 1 and 2 share the b label, 3 uses g, and 4 and 5 share n, each
                            // followed by the raw number, so mode 4 reads as the n label plus "
                            // (4)". Any other value, including 0, leaves the subtitle empty.
                            1 -> stringResource(id = R.string.wifi_mode_b_str)+" (${mode.readInt()})"
                            2 -> stringResource(id = R.string.wifi_mode_b_str)+" (${mode.readInt()})"
                            3 -> stringResource(id = R.string.wifi_mode_g_str)+" (${mode.readInt()})"
                            4 -> stringResource(id = R.string.wifi_mode_n_str)+" (${mode.readInt()})"
                            5 -> stringResource(id = R.string.wifi_mode_n_str)+" (${mode.readInt()})"
                            else -> ""
                        }
                    )
                    // Tapping this row calls onDoneClick with no arguments, so the current name
                    // and mode are not passed on.
                    pelneTroListItemWithIcon(
                        title = stringResource(id = R.string.alarm_wi_fi_done),
                        onClick = onDoneClick
                    )
                }
            }
        }
    }

}

/**
 * Reading value during composition subscribes the caller, so a change to the state recomposes the
 * row that shows it.
 */
private fun MutableState<String>.readString() = value
private fun MutableState<Int>.readInt() = value
