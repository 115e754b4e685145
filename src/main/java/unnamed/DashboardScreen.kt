package unnamed

import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.ui.common.dashboard.StatusDashboardViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult

/**
 * The alarm hub's status dashboard (DashboardFragment): its title, a spinner while loading, one row
 * per device with an issue (the issue's icon), then the favourites header, whose action opens the
 * favourites editor for this hub, and one row per favourite (the device's name where the hub's
 * devices have loaded, else its id).
 */
@Composable
fun DashboardScreen(
    isLoading: Boolean,
    viewModel: StatusDashboardViewModel,
    issueDeviceMap: Map<DashboardIssue, AlarmDevice>,
    alarmId: String,
    onEditFavorites: (String) -> Unit,
) {
    val allDevices = (viewModel.getAllDevicesFlow().collectAsState().value as? OperationResult.Success)?.value.orEmpty()
    LazyVerticalGrid(columns = GridCells.Fixed(1)) {
        item(content = DashboardScreenComposables.titleItemLambda)
        item { if (isLoading) PelneTroProgressSpinner() else verticalSpacer16() }
        issueDeviceMap.forEach { (issue, device) ->
            item { pelneTroListItemWithIcon(title = device.name.orEmpty(), subtitle = issue.event.name, icon = issue.issueIcon.resId) }
        }
        item {
            sectionHeader(
                title = stringResource(R.string.lbl_favorites_title),
                actionText = stringResource(R.string.edit),
                onClick = { onEditFavorites(alarmId) }
            )
        }
        viewModel.favoriteItems.forEach { favorite ->
            item { pelneTroListItemWithIcon(title = allDevices.firstOrNull { it.id == favorite.id }?.name ?: favorite.id) }
        }
        item(content = DashboardScreenComposables.footerItemLambda)
    }
}
