package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.bradalia.luna.alarms.armDisarm.AlarmArmDisarmViewModel
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.utils.viewmodel.OperationResult

/**
 * The icon of a security area's arm state (the area card): the app has no arm-state artwork, so the
 * state shows as an empty (disarmed), half-filled (home) or filled (away) mark; unknown: a question.
 */
object ArmStateIcons {
    fun getIcon(armState: ArmState): AppIcon = when (armState) {
        ArmState.ARM_STATE_UNSET -> AppIcon.STATE_RADIO_BUTTON
        ArmState.ARM_STATE_PART_ARM -> AppIcon.STATE_SQUARE_LINE_FILLED
        ArmState.ARM_STATE_ARMED -> AppIcon.STATE_RADIO_BUTTON_FILLED
        ArmState.UNINITIALISED -> AppIcon.QUESTION_MARK_CIRCLE
    }
}

/**
 * The arm controls of one security area (the area dialog): the area's shown state (its tracker's
 * display state) and one button per arm state, each asking updateArmState for these area ids.
 * An area with no devices of its own (isAreaOnlyGroup false) can't be armed: the arming buttons open
 * device setup instead. The buttons are off while a request runs or when isEnabled is false.
 * After a successful request the tracker's progress is cleared once its exit delay has passed.
 */
@Composable
fun IconSet(
    modifier: Modifier = Modifier,
    alarm: AlarmHub,
    areaIds: List<String>,
    updateArmState: (AlarmHub, List<String>, List<String>, ArmState) -> Unit,
    armState: OperationResult<ArmStateResponse>?,
    isAreaOnlyGroup: Boolean,
    startDeviceSetupActivity: () -> Unit,
    isEnabled: Boolean,
    viewModel: AlarmArmDisarmViewModel,
    stateTracker: ArmStateTracker
) {
    val shownState by stateTracker.getDisplayState().collectAsState()
    LaunchedEffect(armState) {
        if (armState is OperationResult.Success) viewModel.observeTracker(stateTracker)
    }
    val busy = armState is OperationResult.Progress
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        TextLabel.labelMediumText(text = shownState)
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
            listOf(ArmState.ARM_STATE_UNSET, ArmState.ARM_STATE_PART_ARM, ArmState.ARM_STATE_ARMED).forEach { state ->
                TextButton(
                    enabled = isEnabled && !busy,
                    onClick = {
                        if (state != ArmState.ARM_STATE_UNSET && !isAreaOnlyGroup) startDeviceSetupActivity()
                        else updateArmState(alarm, areaIds, emptyList(), state)
                    }
                ) {
                    PelneTroIcon(icon = ArmStateIcons.getIcon(state))
                    TextLabel.labelSmallText(text = state.value)
                }
            }
        }
    }
}
