/*
 * Holds hub setup state as a StateFlow of OperationResult<DeviceSetupResponse>, starting in
 * initialization progress, so collectors see Progress until mutableState is assigned.
 */
package com.bradalia.luna.ui.setup

import androidx.lifecycle.ViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.AlarmHubService
import kotlinx.coroutines.CoroutineDispatcher
import unnamed.DeviceSetupResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class NewHubSetupViewModel(
    private val dispatcher: CoroutineDispatcher,
    private val repository: AlarmHubService
) : ViewModel() {

    private val mutableState =
        MutableStateFlow<OperationResult<DeviceSetupResponse>>(OperationResult.Progress.newInitializationProgress())

    /**
     * Read-only view, so only this class can emit new states.
     */
    val state = mutableState.asStateFlow()
}
