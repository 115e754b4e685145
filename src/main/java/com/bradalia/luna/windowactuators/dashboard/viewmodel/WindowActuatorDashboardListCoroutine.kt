/*
 * Loads the window actuator dashboard for one system by running five fetchers at once against the
 * same view model and system id, then copies their results into Ref cells owned by the caller and
 * passes what those cells hold to the view model as one WindowActuatorDashBoardListData. The Ref
 * cells are the shared state: a cell is written only when its fetch succeeded and all four data
 * fetches succeeded, so otherwise it keeps whatever it held before this call. The OTA result is
 * handled first and on its own, and its failure is only logged. For the four data results, each
 * failed one is logged and turned into a LoadWAErrorException failure on the view state, and a
 * remote failure alone stops the call before publishing.
 */
package com.bradalia.luna.windowactuators.dashboard.viewmodel

import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.isSuccess
import com.bradalia.luna.utils.viewmodel.ViewModelException
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.WindowActuatorSystem
import com.bradalia.luna.windowactuators.model.dashboard.WADashboardException
import com.bradalia.luna.windowactuators.model.dashboard.WindowActuatorDashBoardListData
import com.bradalia.luna.windowactuators.model.dashboard.WindowActuatorGroup
import com.bradalia.luna.windowactuators.model.settings.WindowActuatorActuator
import com.bradalia.luna.windowactuators.model.settings.WindowActuatorHub
import com.bradalia.luna.windowactuators.model.settings.WindowActuatorRemote
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.update
import kotlin.jvm.internal.Ref
import unnamed.ErrorCategory
import unnamed.ErrorCodeMapper

/**
 * Fetches groups, hub, actuators, remotes and OTA status concurrently and then publishes
 * the dashboard data. A failed remote list request ends without publishing.
 */
private suspend fun WindowActuatorDashboardListCoroutine(
    groupsRef: Ref.ObjectRef<List<WindowActuatorGroup>?>,
    hubRef: Ref.ObjectRef<WindowActuatorHub?>,
    actuatorsRef: Ref.ObjectRef<List<WindowActuatorActuator>?>,
    remotesRef: Ref.ObjectRef<List<WindowActuatorRemote>?>,
    upgradingRef: Ref.BooleanRef,
    model: WindowActuatorDashboardViewModel,
    windowActuatorSystem: WindowActuatorSystem,
    systemId: String,
): Unit = coroutineScope {
    // All five async calls start before any await, so the fetches overlap; inside coroutineScope,
    // a fetcher that throws instead of returning a Failure cancels its siblings, and the exception
    // leaves this function before any cell is written.
    val groupsDef = async { groupListFetcher(model, systemId) }
    val hubDef = async { hubFetcher(model, systemId) }
    val actuatorsDef = async { actuatorListFetcher(model, systemId) }
    val remotesDef = async { remoteListFetcher(model, systemId) }
    val upgradingDef = async { otaStatusFetcher(model, systemId) }

    // Awaiting in a fixed order does not serialize the work: the total wait is about that of the
    // slowest fetch, and the order only decides which await resumes first.
    val groupListResult = groupsDef.await()
    val hubValueResult = hubDef.await()
    val actuatorListResult = actuatorsDef.await()
    val remoteListResult = remotesDef.await()
    val upgradingResult = upgradingDef.await()

    // OTA handling runs whatever the other results are, and before the branch on them, so
    // upgradingRef is already settled when publishing happens, including on the partial-failure
    // path.
    try {
        when (upgradingResult) {
            is Result.Success -> {
                val otaDevices = upgradingResult.value
                // The flag is true only when at least one device is available and no upgrade is
                // running: available [a], upgrading false gives true; available empty or null
                // gives false; available [a], upgrading true gives false.
                upgradingRef.element = otaDevices.available.isNullOrEmpty().not() && !otaDevices.upgrading
            }

            is Result.Failure -> {
                // On failure upgradingRef is left untouched, so the published flag is whatever the
                // cell held before; the error is only logged and never reaches the view state.
                val ex = ViewModelException(
                    category = ErrorCategory.EVENT,
                    throwable = upgradingResult.throwable,
                    errorCode = ErrorCodeMapper(throwable = upgradingResult.throwable),
                )
                WindowActuatorDashboardViewModel.logger.d("dashboard get ota status error: ${ex.throwable}")
            }
        }
    } catch (e: Exception) {
        // Catches anything thrown while building or logging the OTA error, so such an exception
        // does not stop the data results from being handled.
        val ex = ViewModelException(
            category = ErrorCategory.EVENT,
            throwable = e,
            errorCode = ErrorCodeMapper(throwable = e),
        )
        WindowActuatorDashboardViewModel.logger.d("dashboard get ota status error: ${ex.throwable}")
    }

    // isSuccess is tested on the four data results only; the OTA result is not part of this test,
    // so a failed OTA fetch still lets the data be stored.
    if (groupListResult.isSuccess() && hubValueResult.isSuccess() && actuatorListResult.isSuccess() && remoteListResult.isSuccess()) {
        try {
            when (groupListResult) {
                is Result.Success -> {
                    // sortedWith returns a new sorted list, so the cell gets a sorted copy while
                    // the list inside the Result keeps its fetched order.
                    groupsRef.element = groupListResult.value.sortedWith(
                        CreatedAtDescComparator()
                    )
                }

                is Result.Failure -> {
                    ViewModelException(
                        category = ErrorCategory.EVENT,
                        throwable = groupListResult.throwable,
                        errorCode = ErrorCodeMapper(throwable = groupListResult.throwable),
                    )
                }
            }
        } catch (e: Exception) {
            ViewModelException(
                category = ErrorCategory.EVENT,
                throwable = e,
                errorCode = ErrorCodeMapper(throwable = e),
            )
        }

        // Hub, actuators and remotes are stored exactly as fetched, with no sorting or filtering.
        try {
            when (hubValueResult) {
                is Result.Success -> {
                    hubRef.element = hubValueResult.value
                }

                is Result.Failure -> {
                    ViewModelException(
                        category = ErrorCategory.EVENT,
                        throwable = hubValueResult.throwable,
                        errorCode = ErrorCodeMapper(throwable = hubValueResult.throwable),
                    )
                }
            }
        } catch (e: Exception) {
            ViewModelException(
                category = ErrorCategory.EVENT,
                throwable = e,
                errorCode = ErrorCodeMapper(throwable = e),
            )
        }

        try {
            when (actuatorListResult) {
                is Result.Success -> {
                    actuatorsRef.element = actuatorListResult.value
                }

                is Result.Failure -> {
                    ViewModelException(
                        category = ErrorCategory.EVENT,
                        throwable = actuatorListResult.throwable,
                        errorCode = ErrorCodeMapper(throwable = actuatorListResult.throwable),
                    )
                }
            }
        } catch (e: Exception) {
            ViewModelException(
                category = ErrorCategory.EVENT,
                throwable = e,
                errorCode = ErrorCodeMapper(throwable = e),
            )
        }

        try {
            when (remoteListResult) {
                is Result.Success -> {
                    remotesRef.element = remoteListResult.value
                }

                is Result.Failure -> {
                    ViewModelException(
                        category = ErrorCategory.EVENT,
                        throwable = remoteListResult.throwable,
                        errorCode = ErrorCodeMapper(throwable = remoteListResult.throwable),
                    )
                }
            }
        } catch (e: Exception) {
            ViewModelException(
                category = ErrorCategory.EVENT,
                throwable = e,
                errorCode = ErrorCodeMapper(throwable = e),
            )
        }
    } else {
        // Each of the four results is checked on its own here, so with two failures the view state
        // is updated twice, and the later one in the order groups, hub, actuators, remotes is what
        // remains; successful values are read into locals but are not written to the Ref cells.
        try {
            when (groupListResult) {
                is Result.Success -> {
                    val groups = groupListResult.value
                }

                is Result.Failure -> {
                    val ex = ViewModelException(
                        category = ErrorCategory.EVENT,
                        throwable = groupListResult.throwable,
                        errorCode = ErrorCodeMapper(throwable = groupListResult.throwable),
                    )
                    WindowActuatorDashboardViewModel.logger.d("get window actuator dashboard list error: ${ex.throwable}")
                    // update applies its lambda to the state flow's current value; this lambda
                    // ignores that value and replaces it with a failure built from the throwable's
                    // message, which may be null.
                    model.getViewState().update {
                        ViewModelState.Failure.create(ex.throwable.message, WADashboardException.LoadWAErrorException)
                    }
                }
            }
        } catch (e: Exception) {
            // An exception while mapping or logging the group error leads to the same failure
            // state, so the view state still receives a failure.
            val ex = ViewModelException(
                category = ErrorCategory.EVENT,
                throwable = e,
                errorCode = ErrorCodeMapper(throwable = e),
            )
            WindowActuatorDashboardViewModel.logger.d("get window actuator dashboard list error: ${ex.throwable}")
            model.getViewState().update {
                ViewModelState.Failure.create(ex.throwable.message, WADashboardException.LoadWAErrorException)
            }
        }

        try {
            when (hubValueResult) {
                is Result.Success -> {
                    val hubValue = hubValueResult.value
                }

                is Result.Failure -> {
                    val ex = ViewModelException(
                        category = ErrorCategory.EVENT,
                        throwable = hubValueResult.throwable,
                        errorCode = ErrorCodeMapper(throwable = hubValueResult.throwable),
                    )
                    WindowActuatorDashboardViewModel.logger.d("get window actuator hub data error: ${ex.throwable}")
                    model.getViewState().update {
                        ViewModelState.Failure.create(ex.throwable.message, WADashboardException.LoadWAErrorException)
                    }
                }
            }
        } catch (e: Exception) {
            val ex = ViewModelException(
                category = ErrorCategory.EVENT,
                throwable = e,
                errorCode = ErrorCodeMapper(throwable = e),
            )
            WindowActuatorDashboardViewModel.logger.d("get window actuator hub data error: ${ex.throwable}")
            model.getViewState().update {
                ViewModelState.Failure.create(ex.throwable.message, WADashboardException.LoadWAErrorException)
            }
        }

        try {
            when (actuatorListResult) {
                is Result.Success -> {
                    val actuatorList = actuatorListResult.value
                }

                is Result.Failure -> {
                    val ex = ViewModelException(
                        category = ErrorCategory.EVENT,
                        throwable = actuatorListResult.throwable,
                        errorCode = ErrorCodeMapper(throwable = actuatorListResult.throwable),
                    )
                    WindowActuatorDashboardViewModel.logger.d("get window actuator actuator list error: ${ex.throwable}")
                    model.getViewState().update {
                        ViewModelState.Failure.create(ex.throwable.message, WADashboardException.LoadWAErrorException)
                    }
                }
            }
        } catch (e: Exception) {
            val ex = ViewModelException(
                category = ErrorCategory.EVENT,
                throwable = e,
                errorCode = ErrorCodeMapper(throwable = e),
            )
            WindowActuatorDashboardViewModel.logger.d("get window actuator actuator list error: ${ex.throwable}")
            model.getViewState().update {
                ViewModelState.Failure.create(ex.throwable.message, WADashboardException.LoadWAErrorException)
            }
        }

        try {
            when (remoteListResult) {
                is Result.Success -> {
                    val remoteList = remoteListResult.value
                }

                is Result.Failure -> {
                    val ex = ViewModelException(
                        category = ErrorCategory.EVENT,
                        throwable = remoteListResult.throwable,
                        errorCode = ErrorCodeMapper(throwable = remoteListResult.throwable),
                    )
                    WindowActuatorDashboardViewModel.logger.d("get window actuator remote list error: ${ex.throwable}")
                    model.getViewState().update {
                        ViewModelState.Failure.create(ex.throwable.message, WADashboardException.LoadWAErrorException)
                    }

                    // Only a remote failure leaves before publishing; failed group, hub or
                    // actuator fetches fall through, so the view model gets the failure state and
                    // then dashboard data built from cells this call never wrote.
                    return@coroutineScope
                }
            }
        } catch (e: Exception) {
            val ex = ViewModelException(
                category = ErrorCategory.EVENT,
                throwable = e,
                errorCode = ErrorCodeMapper(throwable = e),
            )
            WindowActuatorDashboardViewModel.logger.d("get window actuator remote list error: ${ex.throwable}")
            model.getViewState().update {
                ViewModelState.Failure.create(ex.throwable.message, WADashboardException.LoadWAErrorException)
            }

            // The catch path returns as well, so an exception while reporting the remote failure
            // also skips publishing.
            return@coroutineScope
        }
    }

    // Queried only once every fetch has settled and the remote fetch has not failed; its result
    // goes to the view model next to the data, not inside it.
    val deviceCanDataUpdateHub = windowActuatorSystem.supportOmniHub()
    // Arguments are positional in the order groups, hub, actuators, remotes, OTA flag, and a cell
    // not written in this call carries its earlier value, which may be null.
    val dashboardListData = WindowActuatorDashBoardListData(
        groupsRef.element,
        hubRef.element,
        actuatorsRef.element,
        remotesRef.element,
        upgradingRef.element
    )
    // Reached both when all four data fetches succeeded and on the partial-failure path that did
    // not return, so one call can produce a failure state followed by a dashboard update.
    model.invokeUpdateDashboardList(dashboardListData, deviceCanDataUpdateHub)
}
