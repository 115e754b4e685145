/*
 * Fetches a lock's calibration type resources off the main thread and hands the outcome to the UI
 * as a Result wrapped in LiveData. Repositories, dispatcher and schedulers all arrive through the
 * constructor, so the factory chooses the threads.
 */
package com.bradalia.luna.ui.settings.calibration

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.calibration.calibrationModels.CalibrationTypeResourcesModel
import com.bradalia.luna.utils.Result
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import unnamed.CalibrationRepository
import unnamed.LockCapabilitiesRepository
import unnamed.LockRepository

class LockCalibrationViewModel(
    private val lockCapabilitiesRepository: LockCapabilitiesRepository,
    private val lockCalibrationRepository: CalibrationRepository,
    private val lockRepository: LockRepository,
    private val ioDispatcher: CoroutineDispatcher,
    private val mainScheduler: Scheduler,
    private val ioScheduler: Scheduler
) : ViewModel() {

    private val disposables = CompositeDisposable()

    /**
     * Disposes any Rx subscriptions held in disposables when the ViewModel is destroyed; the
     * coroutine launched below is cancelled separately by viewModelScope.
     */
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    /**
     * Loads the calibration resources of the given lock on the IO dispatcher and posts
     * either the result or the failure to the returned LiveData.
     */
    fun getLockCalibrationResources(lockId: String): LiveData<Result<CalibrationTypeResourcesModel>> {
        // Each call builds its own LiveData, so calling twice with the same lock id starts two
        // separate loads with two separate results.
        val liveData = MutableLiveData<Result<CalibrationTypeResourcesModel>>()
        viewModelScope.launch(ioDispatcher) {
            try {
                val res = lockCalibrationRepository.getCalibrationTypeResources(lockId)
                // postValue rather than setValue, because this runs on the IO dispatcher and not
                // on the main thread.
                liveData.postValue(Result.Success(res))
            } catch (e: Exception) {
                liveData.postValue(Result.Failure(e))
            }
        }
        return liveData
    }

}
