/*
 * Drives the module configuration error screen through one LiveData of one-shot events. On
 * creation it posts an Initial event with the error type and the state the error came from.
 * handleOption then records the user's button choice on the shared ErrorState object and posts
 * OptionSelected carrying that same object, so the observer reads the choice from its action
 * field.
 */
package com.bradalia.luna.ui.settings.enrollment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bradalia.luna.ui.settings.enrollment.model.ModuleConfigViewState
import com.bradalia.luna.utils.viewmodel.OperationResult

class ModuleConfigurationErrorViewModel(
    private val errorViewState: ModuleConfigViewState.ErrorState,
) : ViewModel() {
    val errorLiveData: LiveData<OperationResult<ErrorViewEvent>>
        get() = viewStateLiveData
    private val viewStateLiveData = MutableLiveData<OperationResult<ErrorViewEvent>>()

    /**
     * Posted rather than set, so the value reaches the main thread asynchronously; LiveData keeps
     * it, so an observer attached later still receives Initial.
     */
    init {
        viewStateLiveData.postValue(
            OperationResult.Success.newEventSuccess(
                ErrorViewEvent.Initial(
                    errorViewState.errorType,
                    errorViewState.errorStateFrom
                )
            )
        )
    }

    /**
     * TRY_AGAIN maps to the primary dialog button and GO_TO_SETTINGS to the secondary one, and the
     * result is written into the ErrorState passed in at construction.
     */
    fun handleOption(errorHandlingOptions: ErrorHandlingOption) {
        when (errorHandlingOptions) {
            ErrorHandlingOption.TRY_AGAIN -> {
                errorViewState.action = ModuleConfigViewState.DialogButton.PRIMARY_BUTTON_CLICK
            }
            ErrorHandlingOption.GO_TO_SETTINGS -> {
                errorViewState.action = ModuleConfigViewState.DialogButton.SECONDARY_BUTTON_CLICK
            }
        }
        viewStateLiveData.postValue(OperationResult.Success.newEventSuccess(ErrorViewEvent.OptionSelected(errorViewState)))
    }

    /**
     * Initial carries what the screen needs to render, while OptionSelected hands the updated
     * ErrorState back so the observer can act on its action.
     */
    sealed class ErrorViewEvent {
        data class Initial(
            val error: ModuleConfigViewState.ErrorType,
            val errorFromView: ModuleConfigViewState
        ) : ErrorViewEvent()

        data class OptionSelected(val errorViewState: ModuleConfigViewState.ErrorState) :
            ErrorViewEvent()
    }

    enum class ErrorHandlingOption {
        TRY_AGAIN,
        GO_TO_SETTINGS
    }
}
