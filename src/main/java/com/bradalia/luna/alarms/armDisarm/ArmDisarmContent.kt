/*
 * Lays out the arm/disarm screen in a Scaffold, with ArmDisarmSnackbar in the snackbar slot and
 * ArmDisarmBody as the content. The class only carries values from its caller to these two
 * composables and reads none of them itself.
 */
package com.bradalia.luna.alarms.armDisarm

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.ArmStateResponse

internal class ArmDisarmContent(private val snackbarHostState: SnackbarHostState, private val armStateResult: State<OperationResult<ArmStateResponse>?>, private val fragment: AlarmArmDisarmFragment, private val flags: Int, private val alarmsResult: State<OperationResult<AlarmHub>>, private val isTestMode: MutableState<Boolean>, private val devicesResult: State<OperationResult<List<AlarmDevice>>>, private val isLoading: State<Boolean>, private val areas: State<List<SecurityArea>>) {
    @Composable
    fun Content() {
        // The snackbar slot and the body get the same SnackbarHostState and armStateResult, so
        // both work from one host and one result.
        Scaffold(snackbarHost = {
            ArmDisarmSnackbar(snackbarHostState, armStateResult)
        }) { it: PaddingValues ->
            ArmDisarmBody(fragment, flags, snackbarHostState, alarmsResult, isTestMode, devicesResult, isLoading, armStateResult, areas)
        }
    }
}
