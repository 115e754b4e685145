/*
 * Draws a clickable card for one security area of an alarm hub, showing its name, a state label
 * and an icon. Tapping it opens the area dialog and selects the area. When isWarning is true, a
 * location-warning text, a warning triangle and the warning tint replace the arm-state text, icon
 * and accent tint.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.alarms.model.SecurityArea

@Composable
fun AreaCard(
    alarm: AlarmHub,
    area: SecurityArea,
    showAreaDialog: (Boolean) -> Unit,
    selectArea: (SecurityArea) -> Unit,
    isWarning: Boolean
) {
    val modifier = Modifier
        .padding(AppTheme.spacing.large)
        .background(AppTheme.colors.surface)
        .clickable {
            // The dialog is shown before the area is selected, in that order on every click.
            showAreaDialog(true)
            selectArea(area)
        }

    Card(modifier = modifier) {
        Column(verticalArrangement = Arrangement.Top) {
            // Because + binds tighter than ?:, a null name gives the standard area name followed
            // by the area id's zero-based index in alarm.areas. For the second entry that is the
            // name plus "1", and an id not in the list appends "-1".
            TextLabel.labelMediumText(
                modifier = Modifier.padding(AppTheme.spacing.medium),
                text = area.name ?: stringResource(R.string.hub_standard_area_name)
                        + alarm.areas.indexOf(area.areaId)
            )

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(AppTheme.spacing.medium),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                val armStateText = if (isWarning) {
                    stringResource(R.string.alarm_away_mode_location_warning)
                } else {
                    // Only the three listed states have a label; any other arm state shows an
                    // empty string.
                    when (area.armState) {
                        ArmState.ARM_STATE_UNSET -> ArmState.ARM_STATE_UNSET.value
                        ArmState.ARM_STATE_PART_ARM -> ArmState.ARM_STATE_PART_ARM.value
                        ArmState.ARM_STATE_ARMED -> ArmState.ARM_STATE_ARMED.value
                        else -> ""
                    }
                }

                TextLabel.labelSmallText(
                    text = armStateText,
                    color = AppTheme.colors.label
                )

                // Icon and tint switch together on isWarning, so a warning never shows the
                // arm-state icon.
                PelneTroIcon(
                    modifier = Modifier
                        .size(AppTheme.spacing.iconSize),
                    icon = if (isWarning) IconType.EXCLAMATION_TRIANGLE else ArmStateIcons.getIcon(area.armState),
                    tint = if (isWarning) AppTheme.colors.warning else AppTheme.colors.accent,
                )
            }
        }
    }
}
