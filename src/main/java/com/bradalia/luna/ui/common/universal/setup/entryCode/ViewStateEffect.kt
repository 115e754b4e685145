/*
 * Reacts to the latest view-state emission as a suspend function object. A success or failure
 * result goes to onSuccessResult or onErrorResult together with the screen's shared state holders.
 * A progress result is only logged, because the parent composable handles it, and a null value,
 * meaning nothing has been emitted yet, does nothing.
 */
package com.bradalia.luna.ui.common.universal.setup.entryCode

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController

import com.bradalia.luna.ui.settings.accessManagement.entrycode.EntryCodeViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult

import kotlinx.coroutines.CoroutineScope

class ViewStateEffect(
    private val viewStateUpdate: State<OperationResult<EntryCodeViewModel.ViewState>?>,
    private val navController: NavController,
    private val isAlertSpinnerVisible: MutableState<Boolean>,
    private val textState: MutableState<String>,
    private val coroutineScope: CoroutineScope,
    private val activationTimeMillis: MutableState<Long>,
    private val entryCodeAlreadyUsedDialogVisible: MutableState<Boolean>,
    private val entryCodeAlreadyUsedDialogDismissed: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not used; the handlers receive the coroutineScope given at
     * construction.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        when (viewStateUpdate.value) {
            is OperationResult.Progress -> {
                logger.debug("Content Processing view state: handled by parent composable")
            }

            is OperationResult.Success -> {
                // Success handling gets the spinner and text state but not the dismissed flag; the
                // explicit cast re-reads value because a property read through State cannot be
                // smart-cast.
                onSuccessResult(
                    navController,
                    isAlertSpinnerVisible,
                    textState,
                    coroutineScope,
                    activationTimeMillis,
                    entryCodeAlreadyUsedDialogVisible,
                    viewStateUpdate.value as OperationResult.Success<EntryCodeViewModel.ViewState>
                )
            }

            is OperationResult.Failure -> {
                // Failure handling gets the dismissed flag instead of the spinner and text state.
                onErrorResult(
                    navController,
                    entryCodeAlreadyUsedDialogDismissed,
                    coroutineScope,
                    activationTimeMillis,
                    entryCodeAlreadyUsedDialogVisible,
                    viewStateUpdate.value as OperationResult.Failure
                )
            }

            null -> {}
        }
    }
}
