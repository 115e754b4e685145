/*
 * Fetches the OTA status for a system and, when that status is TIMEOUT or SUCCESS, checks each
 * device's chip results. If every device passes it pushes ResetState into viewState; otherwise it
 * pushes OtaFailureState listing the devices that did not pass. A failed fetch or an exception
 * inside the check is logged, and viewState is left unchanged.
 */
package com.bradalia.luna.windowactuators.dashboard.viewmodel

import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.ViewModelException
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.ota.OtaComponentStatus
import com.bradalia.luna.windowactuators.model.ota.OtaStatusDetail
import com.bradalia.luna.windowactuators.model.ota.OtaSystemStatus
import kotlinx.coroutines.flow.update
import unnamed.ErrorCategory
import unnamed.ErrorCodeMapper

suspend fun WindowActuatorDashboardViewModel.handleOtaStatus(systemId: String) {
    // This fetch sits outside the try, so its exceptions reach the caller unlogged.
    val res = otaRepository.getStatus(systemId)
    val category = ErrorCategory.EVENT
    try {
        when (res) {
            is Result.Success -> {
                // Any other status skips the device check, so viewState keeps its current value.
                if (res.value.status == OtaSystemStatus.TIMEOUT || res.value.status == OtaSystemStatus.SUCCESS) {
                    val failureList = ArrayList<OtaStatusDetail>()
                    res.value.devicesOTAStatus.forEach { status ->
                        // A device counts as updated only when it reports the expected number of chips, all successful
                        val multiple = status.multiple
                        // For multiple = 3, three chips that are all SUCCESS pass, while two
                        // chips, or three with one not SUCCESS, fail. A null, 0 or 1 multiple
                        // expects exactly one chip.
                        val hasSucceeded: Boolean = if (multiple != null && multiple > 1) {
                            // A null chips list falls through to false, so that device is counted
                            // as a failure.
                            status.chips?.let { chips ->
                                chips.size == multiple && chips.all { it.status == OtaComponentStatus.SUCCESS }
                            } ?: false
                        } else {
                            status.chips?.let { chips ->
                                chips.size == 1 && chips.all { it.status == OtaComponentStatus.SUCCESS }
                            } ?: false
                        }
                        if (!hasSucceeded) {
                            failureList.add(status)
                        }
                    }
                    // An empty devicesOTAStatus also leaves failureList empty, so it yields
                    // ResetState.
                    if (failureList.isEmpty()) {
                        WindowActuatorDashboardViewModel.logger.info("Dashboard OTA succeed")
                        viewState.update {
                            ViewModelState.Success.create(WindowActuatorDashboardViewModel.ViewState.ResetState)
                        }
                    } else {
                        WindowActuatorDashboardViewModel.logger.info("Dashboard OTA failure")
                        // The new state replaces whatever viewState held and carries the failed
                        // devices in their original order.
                        viewState.update {
                            ViewModelState.Success.create(
                                WindowActuatorDashboardViewModel.ViewState.OtaFailureState(failureList)
                            )
                        }
                    }
                }
                ViewModelState.Success(category, Unit, null)
            }
            is Result.Failure -> {
                // A failed fetch is wrapped with the same EVENT category, and the logged message
                // does not include the error itself.
                val exception = ViewModelException(category, res.error, ErrorCodeMapper(res.error), null)
                WindowActuatorDashboardViewModel.logger.error("wa dashboard failed to load ota status")
                ViewModelState.Failure(exception)
            }
        }
    } catch (e: Exception) {
        // Exceptions thrown by the device check or the viewState updates end up here and are
        // logged with the same message as a failed fetch.
        val exception = ViewModelException(category, e, ErrorCodeMapper(e), null)
        WindowActuatorDashboardViewModel.logger.error("wa dashboard failed to load ota status")
        ViewModelState.Failure(exception)
    }
}
