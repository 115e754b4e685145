/*
 * Builds a screen where the user ticks alarm devices, locks and security areas to mark as
 * favorites, with the selection held in the shared StatusDashboardViewModel. On first composition
 * it copies existing favorites into that selection by matching ids. It then renders all three
 * groups as checkbox rows in one LazyColumn. Each row reads its checked state from the view
 * model's devices, locks or securityAreas collection and toggles membership through the matching
 * add or remove call. Closing from the top bar calls onNavigateBack with false, while the Done
 * button calls it with true.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.Lock
import com.bradalia.luna.ui.common.dashboard.StatusDashboardViewModel

@Composable
fun AddFavoritesScreen(
    viewModel: StatusDashboardViewModel,
    devices: List<AlarmDevice>,
    securityAreas: List<SecurityArea>,
    locks: List<Lock>,
    onNavigateBack: (goToDashboard: Boolean) -> Unit
) {
    // Re-sorted only when the devices list changes; ordered by location, then by name, so
    // ("Hall","B"), ("Hall","A"), ("Attic","Z") becomes Attic Z, Hall A, Hall B.
    val sortedDevices = remember(devices) {
        devices.sortedWith(compareBy({ it.location }, { it.name }))
    }

    // Preselect the entries that are already among the favorites
    LaunchedEffect(key1 = Unit, block = {
        sortedDevices.forEach {
            // Keyed on Unit, so this runs once per entry into composition and does not re-run if
            // favoriteItems or the lists change later. Every kind is matched against the same
            // favorite id list, and the id list is rebuilt for each element checked.
            if (viewModel.favoriteItems.map { fav -> fav.id }.contains(it.id)) {
                viewModel.addDevice(it)
            }
        }
        securityAreas.forEach {
            // Security areas are matched by areaId rather than id.
            if (viewModel.favoriteItems.map { fav -> fav.id }.contains(it.areaId)) {
                viewModel.addSecurityArea(it)
            }
        }
        locks.forEach {
            if (viewModel.favoriteItems.map { fav -> fav.id }.contains(it.id)) {
                viewModel.addLock(it)
            }
        }
    })

    PelneTroTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            Scaffold(
                topBar = {
                    AppTopBar(
                        title = stringResource(id = R.string.lbl_favorites_title),
                        navIconRes = IconType.XMARK.resId,
                        onNavClick = { onNavigateBack(false) }
                    )
                },
                bottomBar = {
                    PelneTroButtonDock {
                        primaryButton(
                            text = stringResource(R.string.lbl_done),
                            onClick = { onNavigateBack(true) })
                    }
                },
            ) {
                LazyColumn(modifier = Modifier
                    .padding(it)
                    .fillMaxSize()) {
                    item(content = AddFavoritesComposables.spacerItem)
                    // Keys must be unique across the whole LazyColumn, because Compose rejects
                    // duplicate keys, so device, lock and area ids must not collide.
                    items(
                        count = sortedDevices.size,
                        key = { i -> sortedDevices[i].id }
                    ) { i ->
                        sortedDevices[i].run {
                            // An alarm hub always shows the unnamed placeholder, even if it has a
                            // name; other devices show their name unless it is null or blank.
                            val title = if (deviceType != AugDeviceType.ALARM_HUB) {
                                if (!name.isNullOrBlank()) {
                                    name!!
                                } else {
                                    stringResource(
                                        id = R.string.multiple_devices_item_placeholder_unnamed
                                    )
                                }
                            } else {
                                stringResource(id = R.string.multiple_devices_item_placeholder_unnamed)
                            }
                            // A blank location falls back to the unassigned label.
                            val subtitle = location.ifBlank {
                                stringResource(id = R.string.locations_list_unassigned_row_title)
                            }
                            // Membership is checked with contains, so the row shows as checked
                            // only when the view model holds an equal AlarmDevice.
                            val checked = if (viewModel.devices.contains(this)) CheckState.CHECKED else CheckState.UNCHECKED

                            // The handler treats its argument as the row's state before the tap:
                            // UNCHECKED adds the device, and any other value removes it.
                            pelneTroLargeIconCheckboxItem(
                                title = title,
                                subtitle = subtitle,
                                icon = iconType.resId,
                                checked = checked,
                                onCheckedChange = { checkboxState -> if (checkboxState == CheckState.UNCHECKED) viewModel.addDevice(this) else viewModel.removeDevice(this) }
                            )
                        }
                    }

                    // Locks keep the order they arrive in and are listed after the devices, under
                    // the same opening spacer.
                    items(
                        count = locks.size,
                        key = { i -> locks[i].id }
                    ) { i ->
                        locks[i].run {
                            pelneTroLargeIconCheckboxItem(
                                title = name,
                                subtitle = houseName,
                                icon = IconType.DEVICE_400_LOCK.resId,
                                checked = if (viewModel.locks.contains(this)) CheckState.CHECKED else CheckState.UNCHECKED,
                                onCheckedChange = { checkboxState -> if (checkboxState == CheckState.UNCHECKED) viewModel.addLock(this) else viewModel.removeLock(this) }
                            )
                        }
                    }

                    // Starts the security-area group, which follows the devices and locks.
                    item(content = AddFavoritesComposables.titleItem)
                    items(
                        count = securityAreas.size,
                        key = { i -> securityAreas[i].areaId }
                    ) { i ->
                        securityAreas[i].run {
                            // A missing name gives an empty title, and the subtitle stays null
                            // when hubFirmwareAreaId is absent.
                            val title = name ?: ""
                            val subtitle = hubFirmwareAreaId?.areaName
                            val checked = if (viewModel.securityAreas.contains(this)) CheckState.CHECKED else CheckState.UNCHECKED

                            pelneTroLargeIconCheckboxItem(
                                title = title,
                                subtitle = subtitle,
                                icon = IconType.DEVICE_ALARM_HUB.resId,
                                checked = checked,
                                onCheckedChange = { checkboxState -> if (checkboxState == CheckState.UNCHECKED) viewModel.addSecurityArea(this) else viewModel.removeSecurityArea(this) }
                            )

                        }
                    }
                }
            }
        }
    }
}
