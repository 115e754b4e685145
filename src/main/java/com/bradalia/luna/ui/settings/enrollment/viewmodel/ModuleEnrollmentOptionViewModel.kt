/*
 * Lets the user choose who manages a lock's entry codes and sends that choice to
 * EnrollmentUpdater. processUserAction posts a progress event, then on the given dispatcher calls
 * updateAction. updateAction writes the chosen provider into the shared parent view state before
 * making the request. The result is posted as a Success that wraps UpdateSelectionSuccess or
 * UpdateSelectionFailure, each carrying that same mutated parent state.
 */
package com.bradalia.luna.ui.settings.enrollment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.SuccessResponse
import com.bradalia.luna.ui.settings.enrollment.model.ModuleConfigViewState
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import unnamed.ApiEmpty
import unnamed.ApiFailure
import unnamed.ApiResponse
import unnamed.ApiSuccess
import unnamed.EnrollmentUpdater

class ModuleEnrollmentOptionViewModel(
    private val repo: EnrollmentUpdater,
    private val parentViewState: ModuleConfigViewState.ModuleEnrollmentOption,
    private val dispatcher: CoroutineDispatcher,
) : ViewModel() {
    enum class UserAction {
        MANAGE_THROUGH_EXTERNAL_SYSTEM, MANAGE_BY_YALE_ACCESS
    }

    /**
     * Both non-idle cases hand back the parent view state, so observers read the provider and
     * error values from it.
     */
    sealed class SelectionUpdate {
        data class UpdateSelectionSuccess(val parentViewState: ModuleConfigViewState) : SelectionUpdate()
        object Idle : SelectionUpdate()
        data class UpdateSelectionFailure(val parentViewState: ModuleConfigViewState) : SelectionUpdate()
    }

    private val stateLiveData = MutableLiveData<OperationResult<SelectionUpdate>>()

    val state: LiveData<OperationResult<SelectionUpdate>> get() = stateLiveData

    init {
        // Observers start from Idle rather than from no value.
        stateLiveData.postValue(OperationResult.Success.create(SelectionUpdate.Idle))
    }

    fun processUserAction(action: UserAction) {
        // postValue can be called from any thread, but if the result is posted before the main
        // thread handles this post, only the result is delivered.
        stateLiveData.postValue(OperationResult.Progress.newEventProgressStart())
        viewModelScope.launch(context = dispatcher) {
            updateAction(action).let { result ->
                when (result) {
                    is ApiEmpty, is ApiFailure -> {
                        // The error is set before posting so the observer sees it on the state it
                        // receives.
                        parentViewState.error = ModuleConfigViewState.ErrorType.API_ERROR
                        stateLiveData.postValue(OperationResult.Success.create(SelectionUpdate.UpdateSelectionFailure(parentViewState)))
                    }
                    is ApiSuccess -> {
                        stateLiveData.postValue(OperationResult.Success.create(SelectionUpdate.UpdateSelectionSuccess(parentViewState)))
                    }
                }
            }
        }
    }

    private suspend fun updateAction(action: UserAction): ApiResponse<SuccessResponse> {
        // The flag is true only for MANAGE_BY_YALE_ACCESS. The provider is stored even if the
        // request later fails.
        val isEcm = when (action) {
            UserAction.MANAGE_THROUGH_EXTERNAL_SYSTEM -> {
                parentViewState.action = ModuleConfigViewState.ModuleProvider.EXTERNAL_SYSTEM
                false
            }
            UserAction.MANAGE_BY_YALE_ACCESS -> {
                parentViewState.action = ModuleConfigViewState.ModuleProvider.YALE
                true
            }
        }
        // The lock id comes from the parent view state, so that state must already hold the target
        // lock.
        return repo.updateEntryCodeManagement(useAugustAsEntryCodeManager = isEcm, lockId = parentViewState.lockId)
    }
}
