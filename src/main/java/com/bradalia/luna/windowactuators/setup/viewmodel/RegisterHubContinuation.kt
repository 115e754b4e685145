/*
 * Registers a window actuator hub for a setup view model and publishes loading and failure states
 * into its stateFlow. It checks the hub name, waits five seconds, checks the serial number and
 * sends the registration request. On success it passes the registered hub to onHubRegistered.
 * Otherwise the error becomes a ViewModelException and is mapped to a RegisterHubError.
 */
package com.bradalia.luna.windowactuators.setup.viewmodel

import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.ViewModelException
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.request.WAHubRegistrationRequest
import com.bradalia.luna.windowactuators.model.setup.RegisterHubError
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import retrofit2.HttpException
import unnamed.ErrorCategory
import unnamed.ErrorCodeMapper

internal suspend fun registerHub(viewModel: WindowActuatorSetupHubViewModel, hubName: String?) {
    // A null or empty name fails at once with IllegalDeviceError, with no loading state and no
    // delay.
    if (hubName.isNullOrEmpty()) {
        viewModel.stateFlow.update { ViewModelState.Failure.empty("", RegisterHubError.IllegalDeviceError) }
        return
    }
    viewModel.stateFlow.update { ViewModelState.Loading.empty(data = "hub_register") }
    // wait 5 seconds before registering
    delay(5000L)

    // The serial number is checked only after the delay, so a missing one still shows loading for
    // five seconds before ParameterError.
    if (viewModel.serialNumber.isNullOrEmpty()) {
        WindowActuatorSetupHubViewModel.LOG.d("registerHub ParameterError")
        viewModel.stateFlow.update { ViewModelState.Failure.empty("", RegisterHubError.ParameterError) }
        return
    }

    // maps the HTTP status of the failure to a register hub error
    fun showRegisterHubError(exception: ViewModelException) {
        viewModel.stateFlow.update {
            // A cause that is not an HttpException gives a null code, which falls to OtherError.
            // For example, 428 becomes IllegalDeviceError, and 409 shares BadRequestError with
            // 400.
            val code = (exception.cause as? HttpException)?.code()
            ViewModelState.Failure.empty(
                "",
                when (code) {
                    400 -> RegisterHubError.BadRequestError
                    403 -> RegisterHubError.ForbiddenError
                    404 -> RegisterHubError.ResourceNotFoundError
                    409 -> RegisterHubError.BadRequestError
                    412 -> RegisterHubError.PreconditionFailedError
                    // 428 -> illegal device for serial number
                    428 -> RegisterHubError.IllegalDeviceError
                    else -> RegisterHubError.OtherError
                }
            )
        }
    }

    val registerWaHubResult = viewModel.windowSystemRepository.registerWaHub(
        WAHubRegistrationRequest(viewModel.serialNumber ?: "", viewModel.udId, hubName),
        viewModel.hubId
    )

    try {
        // The catch covers onHubRegistered and the building of the failure exception, and both
        // failure paths end in showRegisterHubError.
        when (registerWaHubResult) {
            is Result.Success -> ViewModelState.Success(
                ErrorCategory.EVENT,
                viewModel.onHubRegistered(registerWaHubResult.value),
                null
            )
            is Result.Failure -> {
                val exception = ViewModelException(
                    ErrorCategory.EVENT,
                    registerWaHubResult.exception,
                    ErrorCodeMapper(registerWaHubResult.exception),
                    null
                )
                showRegisterHubError(exception)
                ViewModelState.Failure(exception)
            }
        }
    } catch (e: Exception) {
        val exception = ViewModelException(ErrorCategory.EVENT, e, ErrorCodeMapper(e), null)
        showRegisterHubError(exception)
        ViewModelState.Failure(exception)
    }
}
