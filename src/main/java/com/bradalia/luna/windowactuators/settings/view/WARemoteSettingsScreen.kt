/*
 * Shows the settings of a window actuator remote. It fetches the remote's settings once when the
 * screen enters composition and copies each successful result into local state, which fills a
 * scrolling list of rows. Taps on rows become navigation routes built from the house id and the
 * server string of the remote device type. When the screen leaves composition, the device settings
 * view model's view state is cleared. Two top-level helpers turn a nullable battery state into an
 * icon resource and a label.
 */
package com.bradalia.luna.windowactuators.settings.view

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.bradalia.bennu.R
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.utils.navigateBackOrElse
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.WindowActuatorBatteryInfo
import com.bradalia.luna.windowactuators.model.WindowActuatorBatteryState
import com.bradalia.luna.windowactuators.model.settings.WindowActuatorRemoteSettings
import com.bradalia.luna.windowactuators.settings.viewmodel.WADeviceSettingsViewModel
import com.bradalia.luna.windowactuators.settings.viewmodel.WADeviceSettingsViewModelFactory
import com.bradalia.luna.windowactuators.settings.viewmodel.WARemoteSettingsViewModel
import com.bradalia.luna.windowactuators.settings.viewmodel.WARemoteSettingsViewModelFactory
import unnamed.AppLoggerFactory
import unnamed.AppIcon
import unnamed.AppText
import unnamed.AppTextField
import unnamed.AppDivider
import unnamed.AppSpacer
import unnamed.AppTopBar
import unnamed.AppTheme
import unnamed.AppMaterialTheme
import unnamed.SettingItems
import unnamed.SettingIconItem
import unnamed.SettingClickableItem

/**
 * Shared by every function in this file, so all their log lines carry the same tag.
 */
private val logger = AppLoggerFactory.getLogger("WARemoteSettingsScreen")

/**
 * The systemId and houseId arguments are used exactly as passed. houseId is the second segment of
 * every route built below.
 */
@Composable
fun WARemoteSettingsScreen(
    waDeviceSettingsViewModel: WADeviceSettingsViewModel = viewModel(factory = WADeviceSettingsViewModelFactory()),
    navController: NavController = rememberNavController(),
    systemId: String = "",
    houseId: String = "",
    onBack: () -> Unit = {}
) {
    val deviceSettingsState = waDeviceSettingsViewModel.viewStateFlow.collectAsState()

    // Obtained through its factory from the current ViewModelStoreOwner, so recomposition returns
    // the same instance and its state flow.
    val remoteSettingsViewModel = viewModel<WARemoteSettingsViewModel>(
        factory = WARemoteSettingsViewModelFactory()
    )
    val remoteSettingsState = remoteSettingsViewModel.state.collectAsState()

    // The Unit key makes this fetch run only when the screen enters composition. Recomposition
    // does not fetch again, and neither does a later change to systemId or houseId.
    LaunchedEffect(Unit) {
        remoteSettingsViewModel.fetchRemoteSettings(systemId, houseId)
    }

    AppMaterialTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            // The padding the Scaffold reports for its top bar is passed into Content, so the list
            // starts below the bar.
            Scaffold(
                topBar = {
                    SettingTopBar(onBack = { navController.navigateBackOrElse { onBack() } })
                },
                content = { paddingValue ->
                    Content(
                        modifier = Modifier.padding(paddingValue),
                        deviceState = deviceSettingsState.value,
                        remoteState = remoteSettingsState.value,
                        onResetDevice = { name ->
                            navController.navigate(
                                "DISCONNECT_DEVICE/$houseId/${AugDeviceType.toServerString(AugDeviceType.WINDOW_ACTUATOR_REMOTE)}?wa_device_name=${Uri.encode(name)}"
                            )
                        },
                        onNetworkSettings = {
                            navController.navigate(
                                "NETWORK_SETTINGS/$houseId/${AugDeviceType.toServerString(AugDeviceType.WINDOW_ACTUATOR_REMOTE)}"
                            )
                        },
                        onFirmwareVersion = {
                            navController.navigate(
                                "FIRMWARE_VERSION/$houseId/${AugDeviceType.toServerString(AugDeviceType.WINDOW_ACTUATOR_REMOTE)}"
                            )
                        },
                        onDeviceNameChanged = { originalName ->
                            navController.navigate(
                                "DEVICE_NAME_SETTINGS/$houseId/${AugDeviceType.toServerString(AugDeviceType.WINDOW_ACTUATOR_REMOTE)}?wa_device_name=${Uri.encode(originalName)}"
                            )
                        },
                        onLocation = { locationId, locationName ->
                            // the current location is only passed on when one is assigned
                            if (!locationId.isNullOrBlank()) {
                                // The location id goes into the query as it is, while the name is
                                // encoded. For example, id L1 and name "Living room" give
                                // ...?wa_location_id=L1&wa_location_name=Living%20room.
                                navController.navigate(
                                    "DEVICE_LOCATION/$houseId/${AugDeviceType.toServerString(AugDeviceType.WINDOW_ACTUATOR_REMOTE)}?wa_location_id=$locationId&wa_location_name=${Uri.encode(locationName)}"
                                )
                            } else {
                                // With no id, the route has no query, so the location screen
                                // receives no current location.
                                navController.navigate(
                                    "DEVICE_LOCATION/$houseId/${AugDeviceType.toServerString(AugDeviceType.WINDOW_ACTUATOR_REMOTE)}"
                                )
                            }
                        }
                    )
                }
            )
        }
    }

    // The onDispose block runs only when this screen leaves composition, not on recomposition. It
    // clears the device settings view state at that point.
    DisposableEffect(Unit) {
        onDispose {
            logger.info("WARemoteSettingsScreen leave composition")
            waDeviceSettingsViewModel.clearViewState()
        }
    }
}

/**
 * Each callback receives raw values and leaves route building to the caller. Until a successful
 * load arrives, the rows show the fields of a default WindowActuatorRemoteSettings.
 */
@Composable
private fun Content(
    modifier: Modifier,
    deviceState: ViewModelState<WADeviceSettingsViewModel.ViewState>,
    remoteState: ViewModelState<WARemoteSettingsViewModel.UiState>,
    onResetDevice: (String) -> Unit,
    onNetworkSettings: () -> Unit,
    onFirmwareVersion: () -> Unit,
    onDeviceNameChanged: (String) -> Unit,
    onLocation: (String?, String?) -> Unit
) {
    val context = LocalContext.current
    // remember keeps this copy across recompositions but drops it when Content leaves composition,
    // after which the defaults apply again.
    var remoteSettings by remember { mutableStateOf(WindowActuatorRemoteSettings()) }

    LaunchedEffect(remoteState) {
        // This runs again for every new remoteState value. Loading and Failure only log, so the
        // settings shown last stay on screen, for example after a failed refresh.
        when (remoteState) {
            is ViewModelState.Loading -> logger.debug("Processing")
            is ViewModelState.Success -> remoteState.handleRemoteSettingsState()?.let { remoteSettings = it }
            is ViewModelState.Failure -> logger.error("view model fail ${remoteState.error}")
        }
    }

    Column(
        modifier = modifier.fillMaxSize().verticalScroll(rememberScrollState()),
    ) {
        // device name
        AppText(
            text = stringResource(R.string.wa_settings_device_name),
        )
        // The field is read-only, so the pencil icon and onDone act as the entry point for
        // renaming: onDone passes the current name on to onDeviceNameChanged.
        AppTextField(
            modifier = Modifier.padding(horizontal = AppTheme.spacing.medium),
            value = remoteSettings.remoteName,
            onValueChange = { remoteSettings.remoteName = it },
            readOnly = true,
            trailingIcon = AppIcon.PENCIL,
            onDone = { remoteSettings.remoteName.let(onDeviceNameChanged) }
        )
        AppDivider()

        // Utility
        AppText(
            text = stringResource(R.string.universal_utilities),
        )
        SettingItems(
            title = stringResource(id = R.string.wa_settings_network_settings),
            onClick = onNetworkSettings
        )
        // The name is read when the click happens, so before any load it is the default name.
        SettingItems(
            title = stringResource(id = R.string.wa_settings_reset_device),
            onClick = { onResetDevice(remoteSettings.remoteName) }
        )

        // device information
        AppDivider()
        AppText(
            text = stringResource(R.string.universal_device_information),
        )
        // The type is shown through its toString, not through a string resource.
        SettingItems(
            title = stringResource(id = R.string.wa_settings_device_type),
            value = remoteSettings.augDeviceType.toString()
        )
        SettingItems(
            title = stringResource(id = R.string.universal_serial_number),
            value = remoteSettings.serialNumber
        )
        SettingItems(
            title = stringResource(id = R.string.universal_firmware_version),
            onClick = onFirmwareVersion
        )
        // When no location is set, the label falls back to a string resource, and onLocation
        // receives two nulls. The caller then navigates without a query.
        SettingClickableItem(
            title = stringResource(id = R.string.universal_device_location),
            value = remoteSettings.location?.locationName ?: stringResource(R.string.no_location_assigned),
            onClick = { onLocation(remoteSettings.location?.locationId, remoteSettings.location?.locationName) }
        )

        // others
        AppDivider()
        // When batteryInfo is missing, getBatteryState receives null as its state.
        val batteryData: WindowActuatorBatteryInfo? = remoteSettings.batteryInfo
        val windowActuatorBatteryState: WindowActuatorBatteryState? =
            WindowActuatorBatteryInfo.getBatteryState(batteryData?.state)
        // Text and icon come from the same state value. A null state gives an empty label and a
        // null icon.
        SettingIconItem(
            title = stringResource(id = R.string.universal_battery_level),
            value = toBatteryStateText(context, windowActuatorBatteryState),
            icon = windowActuatorBatteryState.toIconResId(),
            iconTint = AppTheme.colors.primary
        )
        SettingItems(
            title = stringResource(id = R.string.universal_installation_guide)
        )
        SettingIconItem(
            title = stringResource(id = R.string.universal_troubleshoot),
            icon = AppIcon.SQUARE_ARROW_UP.resId
        )
        AppSpacer()
    }
}

@Composable
private fun SettingTopBar(onBack: () -> Unit) {
    // The back action given here is the caller's lambda, which calls navigateBackOrElse with
    // onBack as the fallback.
    AppTopBar(
        title = stringResource(R.string.wa_remote_settings_screen_title),
        navIconRes = AppIcon.ARROW_LEFT.resId,
        onNavClick = onBack
    )
}

/**
 * Only null gives no icon. FULL, SUFFICIENT and HALF each have their own icon, and every other
 * value falls to the low icon.
 */
fun WindowActuatorBatteryState?.toIconResId(): Int? = when (this) {
    null -> null
    WindowActuatorBatteryState.FULL -> AppIcon.BATTERY_FULL.resId
    WindowActuatorBatteryState.SUFFICIENT -> AppIcon.BATTERY_SUFFICIENT.resId
    WindowActuatorBatteryState.HALF -> AppIcon.BATTERY_HALF.resId
    else -> AppIcon.BATTERY_LOW.resId
}

/**
 * Mirrors toIconResId case for case, so a state added to one mapping should be added to the other
 * as well.
 */
fun toBatteryStateText(context: Context, batteryState: WindowActuatorBatteryState?): String =
    when (batteryState) {
        null -> ""
        WindowActuatorBatteryState.FULL -> context.getString(R.string.wa_battery_full)
        WindowActuatorBatteryState.SUFFICIENT -> context.getString(R.string.wa_battery_sufficient)
        WindowActuatorBatteryState.HALF -> context.getString(R.string.wa_battery_half)
        else -> context.getString(R.string.wa_battery_low)
    }

// Returns the loaded settings, or null when the result carries no settings and the current ones stay.
private fun ViewModelState.Success<WARemoteSettingsViewModel.UiState>.handleRemoteSettingsState(): WindowActuatorRemoteSettings? {
    // The smart cast on data lets remoteSettings be read without an explicit cast. Any other
    // UiState subtype goes to the else branch.
    if (data is WARemoteSettingsViewModel.UiState.RemoteSettingsData) {
        return data.remoteSettings
    } else {
        logger.debug("Types that do not need to be processed")
    }
    return null
}
