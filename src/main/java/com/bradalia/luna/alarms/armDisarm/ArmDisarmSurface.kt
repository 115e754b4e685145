/*
 * Wraps the arm/disarm screen in a Material Surface and builds an ArmDisarmContent from the same
 * nine values, in the same order, so it adds only the surface around the scaffold.
 */
package com.bradalia.luna.alarms.armDisarm

import androidx.compose.material.Surface
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.ArmStateResponse

internal class ArmDisarmSurface(private val snackbarHostState: SnackbarHostState, private val armStateResult: State<OperationResult<ArmStateResponse>?>, private val fragment: AlarmArmDisarmFragment, private val flags: Int, private val alarmsResult: State<OperationResult<AlarmHub>>, private val isTestMode: MutableState<Boolean>, private val devicesResult: State<OperationResult<List<AlarmDevice>>>, private val isLoading: State<Boolean>, private val areas: State<List<SecurityArea>>) {
    @Composable
    fun Content() {
        Surface {
            // A new ArmDisarmContent is built each time this block recomposes, which is cheap
            // because it holds only references.
            ArmDisarmContent(snackbarHostState, armStateResult, fragment, flags, alarmsResult, isTestMode, devicesResult, isLoading, areas).Content()
        }
    }
}
