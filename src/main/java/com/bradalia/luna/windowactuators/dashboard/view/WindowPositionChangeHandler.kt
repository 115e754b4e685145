package com.bradalia.luna.windowactuators.dashboard.view

import androidx.compose.runtime.MutableState
import com.bradalia.luna.windowactuators.dashboard.viewmodel.WindowActuatorDashboardViewModel
import unnamed.AppLogger
import unnamed.WindowControlState

/**
 * 処理:
 * 1. positionとtiltPositionの値を受取る
 * 2. 処理対象のステートの場合のみ、窓の操作を実施する
 */
class WindowPositionChangeHandler(
    private val viewModel: WindowActuatorDashboardViewModel,
    private val deviceDialogState: MutableState<WindowControlState>
) : (Int, Int) -> Unit {
    override fun invoke(position: Int, tiltPosition: Int) {
        // The dialog state is read on each call, so a state change made elsewhere applies from the
        // next position update. Only the Adjustable and Adjusting states forward the values, and
        // both send the same position and tilt pair.
        when (deviceDialogState.value) {
            is WindowControlState.Adjustable -> {
                viewModel.operateWindowControl(position, tiltPosition)
            }
            is WindowControlState.Adjusting -> {
                viewModel.operateWindowControl(position, tiltPosition)
            }
            else -> {
                // Any other state sends no window operation; the call is only logged and the
                // values are dropped.
                AppLogger.getInstance().log("WindowControlState type that does not need to be processed")
            }
        }
    }
}
