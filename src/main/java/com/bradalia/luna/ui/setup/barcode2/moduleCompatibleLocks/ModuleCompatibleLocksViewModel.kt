/*
 * Looks up the locks compatible with a module and exposes the outcome as LiveData. Construction
 * starts the lookup on the injected dispatcher, and it posts exactly one of NoLocks, ApiSuccess,
 * ApiFailed or InvalidSerialNumber. ModuleCompatibleLockHandler then copies a successful list back
 * in through addCompatibleLocks, so the stored list stays empty until a success state has been
 * observed. The selected lock and the ids are held for callers through plain getters and setters.
 */
package com.bradalia.luna.ui.setup.barcode2.moduleCompatibleLocks

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.ui.setup.barcode2.models.CompatibleLocksModel
import com.bradalia.luna.utils.Result
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import unnamed.CompatibleLocksRepository
import org.slf4j.LoggerFactory

class ModuleCompatibleLocksViewModel(
    private val moduleSerialNumber: String?,
    private val universalDeviceId: String?,
    private val ioDispatcher: CoroutineDispatcher,
    private val moduleCompatibleLocksRepository: CompatibleLocksRepository
) : ViewModel() {

    companion object {
        private val log = LoggerFactory.getLogger(ModuleCompatibleLocksViewModel::class.java.simpleName)
    }

    sealed class ViewState {
        object NoLocks : ViewState()
        data class ApiSuccess(val compatibleLocksList: List<CompatibleLocksModel>) : ViewState() {
            override fun toString(): String =
                "API_SUCCESS(compatibleLocksList=$compatibleLocksList)"
        }

        data class ApiFailed(val error: Throwable) : ViewState() {
            override fun toString(): String = "API_FAILED(error=$error)"
        }

        data class InvalidSerialNumber(val error: Throwable) : ViewState() {
            override fun toString(): String = "INVALID_MODULE_SERIAL_NUMBER(error=$error)"
        }
    }

    private var compatibleLocks: MutableList<CompatibleLocksModel>? = null
    private var selectedLock: CompatibleLocksModel? = null
    /**
     * Written with postValue because the fetch runs on ioDispatcher, which need not be the main
     * thread.
     */
    private val viewState = MutableLiveData<ViewState>()
    fun getSelectedLock(): CompatibleLocksModel? = selectedLock
    fun getDeviceId(): String? = universalDeviceId

    /**
     * The fetch only launches a coroutine and never touches compatibleLocks, so creating the list
     * after the launch is harmless.
     */
    init {
        fetchCompatibleLocks()
        compatibleLocks = ArrayList()
    }

    fun observeViewState(): LiveData<ViewState> = viewState

    /**
     * Appends rather than replaces, so the same locks added twice appear twice. While the list is
     * null, the safe call does nothing.
     */
    fun addCompatibleLocks(locks: List<CompatibleLocksModel>) {
        compatibleLocks?.addAll(locks)
    }

    fun setSelectedLock(lock: CompatibleLocksModel?) {
        selectedLock = lock
    }

    fun fetchCompatibleLocks() {
        viewModelScope.launch(ioDispatcher) {
            // The serial number wins: with serial "A1" and device id "D9", only "A1" is queried.
            // The device id is used only when the serial is null or empty, and with neither, no
            // request is made.
            val result: Result<List<CompatibleLocksModel>> = when {
                !moduleSerialNumber.isNullOrEmpty() -> {
                    moduleCompatibleLocksRepository.getCompatibleLocks(moduleSerialNumber)
                }

                !universalDeviceId.isNullOrEmpty() -> {
                    moduleCompatibleLocksRepository.getCompatibleLocks(universalDeviceId)
                }

                else -> {
                    // Both parameters are empty
                    viewState.postValue(ViewState.InvalidSerialNumber(Throwable(" Module Serial Number is empty")))
                    return@launch
                }
            }

            when (result) {
                is Result.Success -> {
                    val allLocks = result.value
                    // Entries without a lockId are dropped, so a successful response with only
                    // such entries is reported as NoLocks.
                    val filteredCompatibleLocks = allLocks.filter { it.lockId != null }
                    if (filteredCompatibleLocks.isEmpty()) {
                        viewState.postValue(ViewState.NoLocks)
                        log.info("No compatible locks in home")
                    } else {
                        viewState.postValue(ViewState.ApiSuccess(filteredCompatibleLocks))
                    }
                }
                is Result.Failure -> {
                    viewState.postValue(ViewState.ApiFailed(result.error))
                }
            }
        }
    }

    /**
     * Falls back to a fresh, unstored empty list if the field is null, which init rules out after
     * construction.
     */
    fun getCompatibleLocks(): MutableList<CompatibleLocksModel> {
        return compatibleLocks ?: ArrayList()
    }

    fun getRepository(): CompatibleLocksRepository {
        return moduleCompatibleLocksRepository
    }

    fun getModuleSerialNumber(): String? {
        return moduleSerialNumber
    }

}
