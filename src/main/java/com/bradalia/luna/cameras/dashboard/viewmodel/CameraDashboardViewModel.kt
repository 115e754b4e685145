package com.bradalia.luna.cameras.dashboard.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.House
import com.bradalia.luna.model.User
import com.bradalia.luna.model.doorbell.Doorbell
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.AppLoggerFactory
import unnamed.DoorbellRepository
import kotlinx.coroutines.rx2.await

class CameraDashboardViewModel(
    private val dispatcher: CoroutineDispatcher,
    private val doorbellRepository: DoorbellRepository
) : ViewModel() {

    private val uiState = MutableStateFlow<ViewState>(ViewState.Loading)
    private var houseId: String? = null

    val state: StateFlow<ViewState> = uiState.asStateFlow()

    // Initial load entry
    fun loadCamerasForHouse(houseId: String): Job = viewModelScope.launch(dispatcher) {
        // Stored before filtering because filterEagleCamerasForHouse compares against this field,
        // and updateHouseCameras reads it later.
        this@CameraDashboardViewModel.houseId = houseId

        // load cameras from repository
        val allCameras = doorbellRepository.getAllDoorbells()

        // filter cameras
        val eagleCameras = allCameras.filterEagleCamerasForHouse()

        // update state
        when {
            eagleCameras.isNotEmpty() -> {
                uiState.update { ViewState.Success(eagleCameras) }
                // Success is emitted first, so the list is shown before any wake-up request is
                // sent.
                wakeUpCameras(eagleCameras)
            } else -> {
                uiState.update { ViewState.Failure(Exception("Cameras is empty")) }
            }
        }
    }

    // Refreshes camera data for the house and emits refreshing and success states.
    fun updateHouseCameras(showRefreshIcon: Boolean = true) = viewModelScope.launch {
        // A refresh needs an earlier loadCamerasForHouse call to have set houseId.
        if (houseId == null) return@launch

        // If in a success state, keep displaying the list while refreshing.
        uiState.update { currentState ->
            // Only refresh under success state
            if (currentState !is ViewState.Success) {
                logger.warn("Attempting to refresh cameras in a non success state")
                // Returning here exits both the update lambda and the coroutine, so the state
                // stays unchanged and no refresh happens.
                return@launch
            }
            // set loading view
            currentState.copy(isRefreshing = true, showRefreshIcon = showRefreshIcon)
        }

        // log loading
        logger.info("Updating cameras for user house")

        // load the user's house
        val userHouse: House? = User.currentUser().getHouse(houseId)

        if (userHouse == null) {
            logger.warn("User house is null")
            stopRefreshing()
            return@launch
        }
        // Load a fresh set of doorbells.
        val allCameras = try {
            doorbellRepository.getHouseDoorbells(userHouse).await()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            logger.warn("Failed to update cameras for user house")
            stopRefreshing()
            return@launch
        }

        // filter camera list
        val eagleCameras = allCameras.filterEagleCamerasForHouse()

        // Emit the success state.
        if (eagleCameras.isNotEmpty()) {
            logger.info("Successfully updated ${eagleCameras.count()} cameras!")

            // A fresh Success is built here, so showRefreshIcon goes back to its default of true.
            uiState.update {
                ViewState.Success(
                    cameras = eagleCameras,
                    isRefreshing = false
                )
            }
        } else {
            logger.warn("No cameras found while updating user house")
            stopRefreshing()
        }
    }

    // Clears the refreshing flag while keeping the current camera list.
    private fun stopRefreshing() {
        uiState.update { (it as? ViewState.Success)?.copy(isRefreshing = false) ?: it }
    }

    // filter the list to only show the eagle camera for the chosen house
    private fun List<Doorbell>.filterEagleCamerasForHouse(): List<Doorbell> {
        return this
            .filter { doorbell ->
                doorbell.isEagle && doorbell.houseID == houseId
            }
            .sortedBy { it.name }
    }

    // wake up all the sleeping cameras
    private suspend fun wakeUpCameras(cameras: List<Doorbell>) {
        logger.info("Waking up all sleeping cameras")

        // wake up each camera in a separate coroutine

        cameras.forEach { camera ->
            // check to see if the device is asleep
            if (camera.status == "standby") {
                camera.id?.let {
                    // Each wake-up runs in its own coroutine so requests don't wait on one
                    // another. They belong to viewModelScope and end when the ViewModel is
                    // cleared.
                    viewModelScope.launch(dispatcher) {
                        doorbellRepository.requestTCPWakeUp(doorbellId = it)
                    }
                }
            }
        }
    }

    sealed interface ViewState {
        data class Success(val cameras: List<Doorbell>,val isRefreshing: Boolean = false, val showRefreshIcon: Boolean = true) : ViewState
        data class Failure(val error: Throwable) : ViewState
        object Loading : ViewState
    }

    companion object {
        private val logger = AppLoggerFactory.getLogger(CameraDashboardViewModel::class.java)
    }
}
