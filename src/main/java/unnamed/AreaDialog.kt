/*
 * Shows one security area of an alarm hub as a modal card with a header row, an arming control and
 * a status banner. Visibility stays with the caller: every close path reports false through
 * showAreaDialog, and the dialog shows only while the caller keeps composing it. The view model
 * supplies the area-only-group flag and a state tracker for this area, and both go to IconSet. Arm
 * changes leave through the updateArmState callback, and the latest armResult comes back in as a
 * parameter.
 */
package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.constraintlayout.compose.ConstraintLayout
import com.bradalia.luna.alarms.armDisarm.AlarmArmDisarmViewModel
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.utils.viewmodel.OperationResult

@Composable
fun AreaDialog(alarm: AlarmHub, currentArea: SecurityArea, showAreaDialog: (Boolean) -> Unit, updateArmState: (AlarmHub, List<String>, List<String>, ArmState) -> Unit, armResult: OperationResult<ArmStateResponse>?, devices: List<AlarmDevice>, startDeviceSetupActivity: () -> Unit, viewModel: AlarmArmDisarmViewModel, openAreaSettings: (AlarmHub, SecurityArea) -> Unit, getDynamicBannerMessages: () -> Unit, isEnabled: Boolean) {
    // Worked out from the full device list and this area's id on each recomposition, then passed
    // to IconSet.
    val isAreaOnlyGroup = viewModel.isAreaOnlyGroup(devices, currentArea.areaId)
    // A null area name falls back to an empty string, so the header label always gets a String.
    val areaName = currentArea.name ?: ""
    // Each recomposition fetches the tracker from the view model instead of keeping it in this
    // composable, so it is not tied to this dialog's composition.
    val stateTracker = viewModel.getOrCreateStateTracker(currentArea)
    // With default DialogProperties, dismiss requests only report false to the caller and do not
    // hide anything by themselves.
    Dialog(
        onDismissRequest = { showAreaDialog(false) },
        properties = DialogProperties()
    ) {
        Card(
            shape = RoundedCornerShape(AppTheme.dimensions.cornerRadius),
            modifier = Modifier
                .height(340.dp)
                .fillMaxWidth()
        ) {
            ConstraintLayout(
                modifier = Modifier.fillMaxSize()
            ) {
                // Only the icon set and the banner take constraints; the header Row has none, so
                // ConstraintLayout places it at the top-start of the card.
                val(iconSet, status) = createRefs()
                Row(
                    modifier = Modifier.fillMaxWidth().padding(AppTheme.dimensions.padding),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    PelneTroIcon(
                        modifier = Modifier.clickable { showAreaDialog(false) },
                        icon = AppIcon.XMARK
                    )
                    TextLabel.labelLargeText(text = areaName)
                    PelneTroIcon(
                        modifier = Modifier.clickable {
                            // Settings are opened with this hub and area before the dialog reports
                            // itself closed.
                            openAreaSettings(alarm,currentArea)
                            showAreaDialog(false)
                        },
                        icon = AppIcon.COG
                    )
                }
                IconSet(
                    modifier = Modifier.constrainAs(iconSet) {
                        centerHorizontallyTo(parent)
                        centerVerticallyTo(parent)
                    },
                    alarm = alarm,
                    areaIds = listOf(currentArea.areaId),
                    updateArmState = updateArmState,
                    armState = armResult,
                    isAreaOnlyGroup = isAreaOnlyGroup,
                    startDeviceSetupActivity = startDeviceSetupActivity,
                    isEnabled = isEnabled,
                    viewModel = viewModel,
                    stateTracker = stateTracker
                )
                Box(
                    modifier = Modifier.constrainAs(status) {
                        centerHorizontallyTo(parent)
                        // The banner is linked only to the bottom of the centred icon set, so its
                        // position moves with that control's height.
                        top.linkTo(iconSet.bottom)
                    },
                    contentAlignment = Alignment.TopStart,
                ) {
                    DynamicStatusBanner(
                        viewModel,
                        currentArea,
                        getDynamicBannerMessages
                    )
                }
            }
        }
    }
}
