/*
 * Shows the settings screen for one security area and holds no state of its own. Every user action
 * goes back to the caller through the callback parameters. The layout is a top bar with a back
 * arrow, then a column with a header, the area name field, the two mode entries, the area sensors
 * entry and, for some areas, a delete entry. The name field never changes its text, because its
 * value change is ignored. Its pencil action calls onNavigateToEditAreaName instead.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.bradalia.luna.alarms.model.AreaId
import com.bradalia.luna.alarms.model.SecurityArea

/**
 * The screen reads name and hubFirmwareAreaId from securityArea on each composition. A null name
 * shows as an empty string, and a null area id gives no header subtitle.
 */
@Composable
fun SecurityAreasSettingsScreen(
    securityArea: SecurityArea,
    onModeSettingsClicked: (mode: AreaMode) -> Unit,
    onAreaSensorsClicked: () -> Unit,
    onNavigateToEditAreaName: () -> Unit,
    onRemoveSecurityAreaClicked: () -> Unit,
    onNavigateBack: () -> Unit,
) {
    MainTheme {
        Surface(
            modifier = Modifier
                .fillMaxSize()
        ) {
            // The Scaffold passes innerPadding into the Column so the content starts below the top
            // bar rather than under it.
            Scaffold(
                topBar = {
                    AppTopBar(
                        title = stringResource(id = R.string.toolbar_title_security),
                        navIconRes = IconType.ARROW_LEFT.resId,
                        onNavClick = onNavigateBack
                    )
                },
                content = { innerPadding ->
                    Column(
                        modifier = Modifier
                        .padding(innerPadding)
                        .fillMaxSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {

                        // title
                        sectionHeader(
                            title = securityArea.name ?: "",
                            subtitle = securityArea.hubFirmwareAreaId?.areaName
                        )

                        // This spacer separates the area header from the name field.
                        verticalSpacer20()

                        // area name
                        pelneTroInputField(
                            modifier = Modifier
                                .padding(
                                    horizontal = AppTheme.dimens.medium,
                                    vertical = 0.dp
                                ),
                            value = securityArea.name ?: "",
                            onValueChange = { },
                            trailingIcon = IconType.PENCIL,
                            onClear = onNavigateToEditAreaName
                        )

                        verticalSpacer8()

                        // The second header has a fixed title and message, and it introduces the
                        // mode entries below it.
                        sectionHeader(
                            title = stringResource(R.string.security_settings_modes_title),
                            subtitle = stringResource(R.string.security_settings_modes_message),
                        )

                        // Each mode entry passes a fixed AreaMode to the same
                        // onModeSettingsClicked callback, so the caller tells the modes apart by
                        // the argument alone.
                        pelneTroListItemWithIcon(
                            title = stringResource(R.string.security_mode_away),
                            onClick = { onModeSettingsClicked.invoke(AreaMode.AWAY) }
                        )

                        pelneTroListItemWithIcon(
                            title = stringResource(R.string.security_mode_home),
                            onClick = { onModeSettingsClicked.invoke(AreaMode.HOME) }
                        )

                        // The subtitle joins the area label, a space and the area name. When
                        // hubFirmwareAreaId is null, orEmpty turns the name into an empty string,
                        // so the subtitle ends with that space.
                        pelneTroListItemWithIcon(
                            modifier = Modifier
                                .padding(
                                    horizontal = 0.dp,
                                    vertical = AppTheme.dimens.large
                                ),
                            title = stringResource(R.string.security_areas),
                            subtitle = stringResource(R.string.area) + " " + securityArea.hubFirmwareAreaId?.areaName.orEmpty(),
                            onClick = onAreaSensorsClicked
                        )

                        // area 1 cannot be removed
                        if (securityArea.hubFirmwareAreaId != AreaId.AREA_1) {
                            // The check compares with !=, so an area with a null hubFirmwareAreaId
                            // also gets the delete entry.
                            pelneTroListItemWithIcon(
                                title = stringResource(id = R.string.security_delete_area),
                                onClick = onRemoveSecurityAreaClicked
                            )
                        }
                    }
                }
            )
        }
    }
}
