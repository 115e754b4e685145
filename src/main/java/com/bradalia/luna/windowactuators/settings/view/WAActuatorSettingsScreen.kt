/*
 * Shows the settings page of one window actuator and sends each tappable row to another navigation
 * destination. The public screen composable fetches the actuator's settings once through its view
 * model, collects that model's state flow and hands it to Content. Content copies each successful
 * result into a local state holder that the rows read. Edits to the name field live only in that
 * holder until the pencil icon or the reset row sends the current name onward as an encoded query
 * argument. When the screen leaves composition, the device view model's state is cleared.
 */
package com.bradalia.luna.windowactuators.settings.view

import android.net.Uri

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController

import com.bradalia.bennu.R
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.utils.popBackStackOrElse
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.settings.WindowActuatorActuatorSettings
import com.bradalia.luna.windowactuators.settings.viewmodel.WAActuatorSettingsViewModel
import com.bradalia.luna.windowactuators.settings.viewmodel.WAActuatorSettingsViewModelFactory
import com.bradalia.luna.windowactuators.settings.viewmodel.WADeviceSettingsViewModel
import com.bradalia.luna.windowactuators.settings.viewmodel.WADeviceSettingsViewModelFactory

import unnamed.AppTheme
import unnamed.AppThemeTokens
import unnamed.BottomSpacer
import unnamed.EditableTextField
import unnamed.IconType
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.SectionHeader
import unnamed.SectionSpacer
import unnamed.SettingsDetailRow
import unnamed.SettingsIconRow
import unnamed.SettingsRow
import unnamed.TopBar

/**
 * File-level logger used by the state effect in Content and by the dispose hook in the public
 * screen.
 */
private val logger: Logger4 = LoggerProvider.j("WAActuatorSettingsScreen")

/**
 * Lays out the settings column and owns the editable copy of the actuator settings. Each new
 * success state overwrites that copy, so name text that was typed but not submitted is replaced
 * when a new success value arrives. Click handlers read the copy at click time, so the reset, name
 * and location callbacks get whatever the holder contains then, including unsaved edits.
 */
@Composable
private fun Content(
    modifier: Modifier,
    deviceState: ViewModelState<WADeviceSettingsViewModel.ViewState>,
    onResetDevice: (String) -> Unit,
    onNetworkSettings: () -> Unit,
    onFirmwareVersion: () -> Unit,
    onNameSubmit: (String) -> Unit,
    actuatorState: ViewModelState<WAActuatorSettingsViewModel.ViewState>,
    onLocationSelected: (String?, String?) -> Unit,
){

    // neverEqualPolicy is needed because the name field mutates the same object with apply and
    // assigns it back. Under the default structural policy that assignment compares equal to the
    // old value, so it would not trigger recomposition and the field would not show the typed
    // text.
    var settings = remember { mutableStateOf(WindowActuatorActuatorSettings(), neverEqualPolicy()) }

    // Keyed on the state value, so the effect restarts each time the collected actuator state
    // changes. Loading and Failure only pass a message to the logger and leave the settings
    // untouched.
    LaunchedEffect(key1 = actuatorState) {
        when (actuatorState) {
            is ViewModelState.Loading -> logger.b("Processing")
            is ViewModelState.Success -> applyViewModelState(settings = settings, success = actuatorState)
            is ViewModelState.Failure -> logger.d("view model fail ${actuatorState.error}")
        }
    }

    // fillMaxSize with verticalScroll lets the column scroll when the rows are taller than the
    // space the Scaffold leaves.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        //Content align start
        horizontalAlignment = Alignment.Start
    ) {
       SectionHeader(
            headerText = stringResource(R.string.wa_settings_device_name),
        )

        // Actuator name, edited in place; the trailing icon opens the name settings
        EditableTextField(
            modifier = Modifier.padding(horizontal = AppThemeTokens.dimensions.horizontalPadding),
            value = settings.value.actuatorName,
            onValueChange = { settings.value = settings.value.apply { actuatorName = it } },
            showClearButton = true,
            trailingIconType = IconType.PENCIL,
            onTrailingIconClick = {
                onNameSubmit(settings.value.actuatorName)
            },
        )

        SectionSpacer()

        SectionHeader(
            headerText = stringResource(R.string.universal_utilities),
        )

       SettingsRow(
            primaryText = stringResource(R.string.wa_settings_network_settings),
            onClick = onNetworkSettings
        )
       // Reset sends the name from the holder, which may be an edited value not yet submitted
       // through the pencil icon.
       SettingsRow(
            primaryText = stringResource(R.string.wa_settings_reset_device),
            onClick = {
                onResetDevice(settings.value.actuatorName)
            }
        )

        SectionSpacer()

        SectionHeader(
            headerText = stringResource(R.string.universal_device_information),
        )

        // Device type is fixed text, not read from the settings.
        SettingsRow(
            primaryText = stringResource(R.string.wa_settings_device_type),
            trailingText = stringResource(R.string.wa_settings_actuator)
        )

        SettingsRow(
            primaryText = stringResource(R.string.universal_serial_number),
            trailingText = settings.value.serialNumber
        )


        SettingsRow(
            primaryText = stringResource(R.string.universal_firmware_version),
            onClick = onFirmwareVersion,
        )
        SettingsRow(
            primaryText = stringResource(R.string.wa_settings_model_id),
            trailingText = settings.value.moduleId
        )

        SettingsRow(
            primaryText = stringResource(R.string.wa_settings_product_id),
            trailingText = settings.value.productId
        )

        // Falls back to the no-location string when the settings carry no location. The click
        // passes the raw id and name, which are both null in that case, and the screen picks the
        // route from the id.
        SettingsDetailRow(
            primaryText = stringResource(R.string.universal_device_location),
            trailingText = settings.value.location?.locationName
                ?: stringResource(R.string.no_location_assigned),
            onClick = {
                onLocationSelected(
                    settings.value.location?.locationId,
                    settings.value.location?.locationName
                )
            }
        )

        SectionSpacer()
        SettingsRow(
            primaryText = stringResource(R.string.universal_installation_guide),
        )
        SettingsIconRow(
            primaryText = stringResource(R.string.universal_troubleshoot),
            trailingIconRes = IconType.SQUARE_ARROW_UP.resId
        )

        BottomSpacer()
    }

}

/**
 * Copies the settings out of a success value into the holder. Any other ViewState subtype inside
 * the success is ignored, and the holder keeps its previous contents.
 */
private fun applyViewModelState(
    settings: MutableState<WindowActuatorActuatorSettings>,
    success: ViewModelState.Success<WAActuatorSettingsViewModel.ViewState>
) {
    if (success.data is WAActuatorSettingsViewModel.ViewState.ActuatorSettingsData) {
        // The cast repeats the is-check above, so it cannot fail here.
        val status = (success.data as WAActuatorSettingsViewModel.ViewState.ActuatorSettingsData).actuatorSettings
        // Assigning a whole new object discards any local edits made since the last success.
        settings.value = status
    }
}


/**
 * Draws the top bar with the screen title and a left-arrow icon that invokes onBack.
 */
@Composable
private fun SettingTopBar(onBack: () -> Unit) {
    TopBar(
        stringResource(R.string.wa_settings_screen_title),
        IconType.ARROW_LEFT.resId,
        backCallBack = onBack,
    )
}

/**
 * Entry point for the actuator settings destination. houseId and systemId pick which actuator to
 * load, and systemId is also the first path segment of every outgoing route. It wires both view
 * models, starts the fetch, and turns each Content callback into a route built from systemId and
 * the window actuator's server type string.
 */
@Composable
fun WAActuatorSettingsScreen(
    model: WADeviceSettingsViewModel = viewModel(factory = WADeviceSettingsViewModelFactory()),
    controller: NavController = rememberNavController(),
    houseId: String = "",
    systemId:String = "",
    onBack: () -> Unit = {},
) {
    // collectAsState turns the flow into Compose state, so each emission recomposes this function
    // and passes the new value down.
    val deviceState = model.viewStateFlow.collectAsState()

    // modelClass and factory are given explicitly, so the instance comes from
    // WAActuatorSettingsViewModelFactory and is reused for the same ViewModelStoreOwner.
    val actuatorModel: WAActuatorSettingsViewModel = viewModel(
        modelClass = WAActuatorSettingsViewModel::class.java,
        factory = WAActuatorSettingsViewModelFactory()
    )
    val whichActuatorViewState = actuatorModel.uiStateFlow.collectAsState()

    // Keyed on Unit, so the fetch runs once when the screen enters composition. It does not repeat
    // on recomposition or when houseId or systemId change later.
    LaunchedEffect(Unit){
        actuatorModel.getWindowActuatorActuatorSettings(houseId, systemId)
    }

    AppTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            // The back arrow hands popBackStackOrElse a fallback lambda that calls the caller's
            // onBack.
            Scaffold(
                topBar = {
                    SettingTopBar(onBack = {
                        controller.popBackStackOrElse { onBack() }
                    })
                }
            ) {
                // The Scaffold's inner padding is applied to Content so the column starts below
                // the top bar.
                Content(
                    modifier = Modifier.padding(it),
                    deviceState = deviceState.value,
                    onResetDevice = { name ->
                        controller.navigate("DISCONNECT_DEVICE/${systemId}/${AugDeviceType.toServerString(AugDeviceType.WINDOW_ACTUATOR_WA)}?wa_device_name=${Uri.encode(name)}")
                    },
                    onNetworkSettings = {
                        controller.navigate("NETWORK_SETTINGS/${systemId}/${AugDeviceType.toServerString(AugDeviceType.WINDOW_ACTUATOR_WA)}")
                    },

                    onFirmwareVersion = {
                        controller.navigate("FIRMWARE_VERSION/${systemId}/${AugDeviceType.toServerString(AugDeviceType.WINDOW_ACTUATOR_WA)}")
                    },
                    onNameSubmit = { originalName ->
                        controller.navigate("DEVICE_NAME_SETTINGS/${systemId}/${AugDeviceType.toServerString(AugDeviceType.WINDOW_ACTUATOR_WA)}?wa_device_name=${Uri.encode(originalName)}")
                    },
                    actuatorState = whichActuatorViewState.value,
                    onLocationSelected = { id, name ->
                        if (id.isNullOrBlank()) { // means no location
                            // A null or blank id gives a route with no query part, so no location
                            // arguments are sent.
                            controller.navigate("DEVICE_LOCATION/${systemId}/${AugDeviceType.toServerString(AugDeviceType.WINDOW_ACTUATOR_WA)}")
                        } else {
                            // Both values go through Uri.encode. For id L1 and name Kitchen &
                            // Hall, the query becomes
                            // wa_location_id=L1&wa_location_name=Kitchen%20%26%20Hall, so a space
                            // or ampersand in the name cannot split the query.
                            controller.navigate("DEVICE_LOCATION/${systemId}/${AugDeviceType.toServerString(AugDeviceType.WINDOW_ACTUATOR_WA)}?wa_location_id=${Uri.encode(id)}&wa_location_name=${Uri.encode(name)}")
                        }
                    },
                )
            }
        }
    }

    // Keyed on Unit, so the dispose block runs once, when the screen leaves composition. It clears
    // only the device view model's state.
    DisposableEffect(Unit) {
        onDispose {
            logger.y("WAActuatorSettingsScreen leave composition")
            model.clearViewState()
        }
    }
}
