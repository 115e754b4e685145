/*
 * Builds a Compose settings screen that lists alarm devices in sections. A top section holds
 * devices without area ids, plus every hub and button; the other devices are grouped under each
 * security area by their first area id. AlarmSystemSettingsScreen splits the input list, groups
 * the assigned part with groupDevicesByArea, and passes both parts to buildDeviceList, which adds
 * one LazyColumn item per section. A LaunchedEffect collects the view model's delete results and
 * sets a flag that shows a dismissible disconnected banner.
 */
package unnamed

import android.util.Log
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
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
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.alarms.model.Button
import com.bradalia.luna.alarms.model.SecurityArea
import com.pelnetro.design.composables.banner.PelneTroPositiveBanner
import kotlinx.coroutines.flow.collectLatest

@Composable
fun AlarmDevicesSection(devices: List<AlarmDevice>, onAlarmDeviceClicked: (AlarmDevice) -> Unit) {
    devices.forEach { device ->
        val deviceLocation = device.location.ifEmpty {
            stringResource(id = R.string.alarm_detail_default_location)
        }

        // A device whose getName returns null is skipped entirely, including a hub, even though
        // the hub's label does not use the name.
        device.getName()?.also { name ->
            // The hub is always shown under its generic label
            val deviceName = if (device is AlarmHub) {
                stringResource(id = R.string.alarm_hub_name)
            } else {
                name
            }

            pelneTroListItemWithIcon(
                title = deviceName,
                subtitle = deviceLocation,
                icon = device.iconType.resId,
                onClick = { onAlarmDeviceClicked(device) }
            )
        }
    }

    // One spacer follows the whole section, even when the device list is empty.
    verticalSpacer()
}

private fun LazyListScope.buildDeviceList(
    areas: List<SecurityArea>,
    groupedDevices: List<List<AlarmDevice>>,
    unassignedDevices: List<AlarmDevice>,
    onAlarmDeviceClicked: (AlarmDevice) -> Unit
) {
    // The unassigned section is always the first item, even when it has no devices.
    item {
        AlarmDevicesSection(
            unassignedDevices,
            onAlarmDeviceClicked
        )
    }

    // With no areas, only the unassigned section is shown, and the add-area button is left out as
    // well.
    if (areas.isNotEmpty()) {
        // groupedDevices is read in parallel with areas by index, so it must hold one list per
        // area in the same order. If it is empty because there were no assigned devices, no area
        // headers appear and only the add-area button follows.
        groupedDevices.forEachIndexed { index, devicesInArea ->
            item {
                // A null area name drops only the header; that area's devices are still listed.
                areas[index].name?.let { areaName ->
                    val title = if(areas.size < 2) {
                        stringResource(id = R.string.alarm_area_detail_page_title_single)
                    } else {
                        "$areaName ${stringResource(id = R.string.alarm_area_detail_page_title_single)}"
                    }

                    // With several areas, the subtitle numbers each area by position from one, so
                    // index 1 shows the label followed by 2.
                    val secondarytitle = if(areas.size < 2) {
                        stringResource(id = R.string.alarm_area_detail_page_secondary_title_single)
                    } else {
                        "${stringResource(id = R.string.alarm_area_detail_page_title_txt)} ${index + 1}"
                    }

                        sectionHeader(
                            title = title,
                            subtitle = secondarytitle,
                        )
                }

                AlarmDevicesSection(devicesInArea, onAlarmDeviceClicked)
            }
        }

        item {
            AddAreaButton()
        }
    }
}

private fun groupDevicesByArea(
    devices: List<AlarmDevice>,
    areas: List<SecurityArea>
): List<List<AlarmDevice>> {
    // Either list being empty yields no groups, which leaves buildDeviceList with nothing to
    // index.
    return if (areas.isNotEmpty() && devices.isNotEmpty()) {
        // Only the first area id counts. A device in several areas appears under its first one
        // only, and a device whose first id matches no area appears nowhere.
        areas.map { area ->
            devices.filter { it.areaIds?.firstOrNull() == area.areaId }
        }
    } else {
        emptyList()
    }
}

@Composable
fun AlarmSystemSettingsScreen(
    screenTitle: String,
    listOfDevicesAndHub: List<AlarmDevice>,
    listOfAreas: List<SecurityArea>,
    onAlarmDeviceClicked: (AlarmDevice) -> Unit,
    onNavigateBack: () -> Unit,
    viewModel: AlarmDeviceSettingsViewModel,
    color: Int
) {
    // Hubs and buttons always land in the unassigned section, whatever their area ids.
    val devices = listOfDevicesAndHub.filter {
        val areaIds = it.areaIds
        areaIds == null || areaIds.isEmpty() || it is AlarmHub || it is Button
    }

    // Everything left over has a non-empty areaIds list and is neither a hub nor a button.
    val allDevices = listOfDevicesAndHub - devices.toSet()

    val sortDevicesByArea = groupDevicesByArea(allDevices, listOfAreas)

    // The flag survives recomposition; a successful delete sets it, and the banner's dismiss
    // callback writes it back.
    var isDeviceDeleted by remember { mutableStateOf(false) }
    // A Unit key starts the collection once on entering composition and cancels it on leaving.
    LaunchedEffect(Unit) {
        viewModel.getDeletedDeviceSuccessfully().collectLatest { isSuccess ->
            if (isSuccess) {
                isDeviceDeleted = true
            } else {
                Log.d("AlarmSystemSettings", "Failed to disconnect device")
            }
        }
    }

    MainTheme {
        Surface(
            modifier = Modifier
                .fillMaxSize()
        ) {
            Box {
                Scaffold(
                    topBar = {
                        AppTopBar(
                            title = screenTitle,
                            navIconRes = IconType.ARROW_LEFT.resId,
                            onNavClick = onNavigateBack
                        )
                    }
                ) { paddingValues ->
                    if (listOfDevicesAndHub.isEmpty()) {
                        // An empty device list is treated as loading, so the spinner stays up
                        // until a non-empty list arrives.
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            PelneTroProgressSpinner(text = "")
                        }
                    } else {
                        verticalSpacer()
                        LazyColumn(
                            modifier = Modifier
                                .padding(paddingValues)
                                .fillMaxSize()
                        ) {

                            buildDeviceList(
                                areas = listOfAreas,
                                groupedDevices = sortDevicesByArea,
                                unassignedDevices = devices,
                                onAlarmDeviceClicked = onAlarmDeviceClicked
                            )
                        }

                    }
                    // The banner sits in the Scaffold content after the list or spinner and shows
                    // whenever the flag is true.
                    PelneTroPositiveBanner(
                        title = stringResource(id = R.string.device_disconnected),
                        isVisible = isDeviceDeleted,
                        backgroundColor = Color(color),
                        showCloseButton = true,
                        onDismiss = {
                            isDeviceDeleted = it
                        }
                    )
                }
            }
        }
    }
}
