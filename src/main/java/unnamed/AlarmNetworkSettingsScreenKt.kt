package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel

/*
 * Composable function for the network settings screen of an alarm device.
 */
@Composable
fun AlarmNetworkSettingsScreen(
    onBackClick: () -> Unit,
    onWifiClick: () -> Unit,
    onCellularClick: () -> Unit,
    onNonEthernetClick: () -> Unit,
    onEthernetClick: () -> Unit,
    model: AlarmDeviceSettingsViewModel,
) {

    /**
     * Obtains network information from the device settings view model.
     */
    val networkInfo: NetworkInformationResponse? = model.networkInfo

    /**
     * States for managing various network-related information.
     */
    val ssid: MutableState<String> = remember {
        // Null networkInfo or null primaryConnection falls back to an empty string. The string
        // after toTitleCase is what gets compared with the InternetConnectionType values below.
        mutableStateOf(networkInfo?.primaryConnection?.toTitleCase() ?: String())
    }
    // remember has no key, so these states keep their first-composition values across
    // recompositions. Later results of getNetworkInfo() are not shown until this screen leaves
    // composition.
    val isWifi: MutableState<Boolean> = remember {
        // A null networkInfo counts as not configured, so the Wi-Fi row reads "not configured".
        mutableStateOf(networkInfo?.wifiConfigured ?: false)
    }
    val isCellular: MutableState<Boolean> = remember {
        mutableStateOf(networkInfo?.cellConfigured ?: false)
    }

    // Setting screen content using MainTheme
    MainTheme {
        Surface {
            Scaffold(
                topBar = {
                    AppTopBar(
                        title = stringResource(id = R.string.settings_network_title),
                        navIconRes = AppIcon.ARROW_LEFT.resId,
                        onNavClick = onBackClick,
                    )
                },
                content = { paddingValues ->
                    // Main content area
                    Column(
                        modifier = Modifier
                            .padding(paddingValues),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // Wi-Fi item
                        pelneTroListItemWithIcon(
                            title = stringResource(id = R.string.settings_network_local_title),
                            subtitle = when {
                                // "Connected" needs both the Wi-Fi flag and the primary connection
                                // being WIFI. Order matters: the flag-only branch below would
                                // otherwise catch this case.
                                isWifi.isWifiFlagSet &&
                                        ssid.readSsidState == NetworkType.WIFI.value ->
                                    stringResource(id = R.string.settings_network_connected)

                                isWifi.isWifiFlagSet ->
                                    stringResource(id = R.string.settings_network_configured)

                                else ->
                                    stringResource(id = R.string.settings_network_not_configured)
                            },
                            onClick = onWifiClick
                        )

                        // Ethernet item
                        pelneTroListItemWithIcon(
                            title = stringResource(id = R.string.settings_network_cloud_title),
                            subtitle = when {
                                // Ethernet has no configured flag, so this row only ever shows
                                // connected or not configured.
                                ssid.readSsidState == NetworkType.ETHERNET.value ->
                                    stringResource(id = R.string.settings_network_connected)

                                else ->
                                    stringResource(id = R.string.settings_network_not_configured)
                            },
                            onClick = {
                            // The target is chosen when the row is clicked, from the current ssid
                            // state rather than a captured value.
                            selectByNetworkType(
                                onClick = onEthernetClick,
                                default = onNonEthernetClick,
                                ssid = ssid
                            )
                        })

                        // Cellular item
                        pelneTroListItemWithIcon(
                            title = stringResource(id = R.string.settings_network_cellular_title),
                            subtitle = when {
                                // Same rule as Wi-Fi: the cellular flag plus a CELLULAR primary
                                // connection means connected, and the flag alone means configured.
                                isCellular.isCellularFlagSet &&
                                        ssid.readSsidState == NetworkType.CELLULAR.value ->
                                    stringResource(id = R.string.settings_network_connected)

                                isCellular.isCellularFlagSet ->
                                    stringResource(id = R.string.settings_network_configured)

                                else ->
                                    stringResource(id = R.string.settings_network_not_configured)
                            },
                            onClick = onCellularClick
                        )
                    }
                }
            )
        }
    }
}
/**
 * Extension property for reading the state of a MutableState object of type String.
 */
val MutableState<String>.readString: String
    get() = value

/**
 * Extension property for reading the state of a MutableState object of type Boolean.
 */
val MutableState<Boolean>.readWifiFlag: Boolean
    get() = value

/**
 * Extension property for reading the state of a MutableState object of type Boolean.
 */
val MutableState<Boolean>.readCellularFlag: Boolean
    get() = value

/**
 * Extension property for reading the state of a MutableState object of type String.
 */
val MutableState<String>.readSsidState: String
    get() = readString
/**
 * Extension property for checking if the WIFI flag is set.
 */
val MutableState<Boolean>.isWifiFlagSet: Boolean
    get() = readWifiFlag

/**
 * Extension property for checking if the Cellular flag is set.
 */
val MutableState<Boolean>.isCellularFlagSet: Boolean
    get() = readCellularFlag

/**
 * Only an exact match with the ETHERNET value runs onClick. Every other value, including the empty
 * fallback, runs default.
 */
private fun selectByNetworkType(
    onClick: () -> Unit,
    default: () -> Unit,
    ssid: MutableState<String>
) {
    if (ssid.readSsidState == NetworkType.ETHERNET.value)
        onClick()
    else
        default()
}
