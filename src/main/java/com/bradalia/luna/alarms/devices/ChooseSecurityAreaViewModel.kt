/*
 * Loads the security areas of one alarm hub on the injected dispatcher and publishes the outcome
 * through a read-only state flow. Observers first see an initialization-progress state.
 * getSecurityAreas then replaces it with the area list on success. If the service reports a
 * failure, or handling the result throws, it is replaced instead with an event failure carrying a
 * localized message, which is also logged.
 */
package com.bradalia.luna.alarms.devices

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.viewmodel.ViewModelException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.AlarmHubService
import unnamed.ErrorCodeMapper
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.NotificationKind

class ChooseSecurityAreaViewModel(
    private val dispatcher: CoroutineDispatcher,
    private val repository: AlarmHubService
) : ViewModel() {

    /**
     * Starts as initialization progress so observers show loading before the first load completes.
     * Only getSecurityAreas writes to it afterwards.
     */
    private val mutableState =
        MutableStateFlow<OperationResult<List<SecurityArea>>>(OperationResult.Progress.newInitializationProgressStart())
    val securityAreaState: StateFlow<OperationResult<List<SecurityArea>>> = mutableState.asStateFlow()

    /**
     * Holds the user's pick. Nothing in this class reads or writes it, so callers own its value.
     */
    var selectedArea: SecurityArea? = null

    companion object {
        private val LOGGER: Logger4 = LoggerProvider.getLogger(ChooseSecurityAreaViewModel::class.java)
    }

    /**
     * Each call launches a separate coroutine in viewModelScope, which is cancelled when the view
     * model is cleared. Calls are not serialized, so with overlapping loads the last one to finish
     * sets the state.
     */
    fun getSecurityAreas(alarmId: String): Job = viewModelScope.launch(dispatcher) {
        LOGGER.debug("Getting alarm hub security areas")
        // This call runs before the try block, so the catch below only covers exceptions raised
        // while building and publishing the state.
        val result = repository.getSecurityAreas(alarmId)
        val kind = NotificationKind.EVENT
        try {
            when (result) {
                is Result.Success -> {
                    val areas = result.value
                    mutableState.update { OperationResult.Success(areas) }
                    OperationResult.Success(kind, Unit)
                }
                is Result.Failure -> {
                    // Wraps the service error with the EVENT kind and a mapper built from the same
                    // error. Only its localized message reaches observers.
                    val e = ViewModelException(kind, result.error, ErrorCodeMapper(result.error))
                    mutableState.update {
                        OperationResult.Failure.newEventFailure(e.localizedMessage)
                    }
                    LOGGER.error("Error getting alarm hub security areas: ${e.localizedMessage}")
                    OperationResult.Failure(e)
                }
            }
        } catch (e: Exception) {
            // Mirrors the Failure branch for exceptions thrown during handling, so observers get
            // the same kind of failure state.
            val error = ViewModelException(kind, e, ErrorCodeMapper(e))
            mutableState.update {
                OperationResult.Failure.newEventFailure(error.localizedMessage)
            }
            LOGGER.error("Error getting alarm hub security areas: ${error.localizedMessage}")
            OperationResult.Failure(error)
        }
    }
}
