package com.bradalia.luna.ui.settings.accessManagement.viewmodel

import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.CoroutineScope

// Coroutine body used by AccessControlViewModel.removeUserFromHouse: publishes the result as the new view state.
internal fun publishRemoveUserResult(
    viewModel: AccessControlViewModel,
    result: OperationResult<AccessControlViewModel.AccessControlViewState>
): suspend CoroutineScope.() -> Unit = {
    viewModel.mutableViewState.value = result
}
