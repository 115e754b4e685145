/*
 * Fetches the device-picker map from the repository on the injected dispatcher, keeps a copy in
 * devicePickers and publishes success or failure through getDevicePickerResult. Once a load has
 * succeeded, the screen reads single entries by key through getDevicePicker, loadTitle and
 * loadSubtitle; before that, those lookups find nothing. The three launch methods pass setup
 * result data and the lock repository to DeviceSetupResultHelper.
 */
package com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker

import android.app.Activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bradalia.luna.model.devicePicker.DevicePickerDataModel
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupActivity
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.viewmodel.ViewModelException

import java.util.Stack

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import unnamed.ApiEmpty
import unnamed.ApiFailure
import unnamed.ApiSuccess
import unnamed.DevicePickerRepository
import unnamed.ErrorCodeMapper
import unnamed.LockHardwareType
import unnamed.LockRepository
import unnamed.LoggerProvider
import unnamed.DeviceSetupResultHelper
import unnamed.NotificationKind

class OnboardNewDeviceViewModel(
        private val repository: DevicePickerRepository,
    private val ioDispatcher: CoroutineDispatcher,
    private val lockRepository: LockRepository
) : ViewModel() {

    /**
     * Keyed cache of the last successful load. It is changed only inside
     * withContext(Dispatchers.Main) below, and each success clears it first, so keys missing from
     * the newest body disappear.
     */
    val devicePickers = mutableMapOf<String, DevicePickerDataModel>()

    /**
     * Set with setValue by loadTitle and loadSubtitle, so those two methods must run on the main
     * thread.
     */
    var title = MutableLiveData<String>()
    var subtitle = MutableLiveData<String>()

    // Maps a universal device id to its numeric device code; unknown ids fall back to 230.
    fun getDeviceCode(universalDeviceID: String?): Int {
        return when (universalDeviceID) {
            LockHardwareType.MARS1.value -> 221
            LockHardwareType.MARS2.value -> 222
            LockHardwareType.HYDRA.value -> 223
            LockHardwareType.MERCURY.value -> 227
            LockHardwareType.PANDORA.value -> 238
            LockHardwareType.PANDORA_BIO.value -> 239
            LockHardwareType.VENUS.value -> 229
            LockHardwareType.NIX.value -> 228
            LockHardwareType.RABJERG.value -> 236
            else -> 230
        }
    }

    val backStack = Stack<Destination>()


    data class Destination(
        val title: String,
        val destination: String)

    private val resultLiveData = MutableLiveData<OperationResult<Map<String, DevicePickerDataModel>>>()

    /**
     * Handle of the fetch in flight; the guard in loadTextOnlyDevicePicker checks isActive on it
     * so that a second fetch does not start while one is running.
     */
    private var loadJob: Job? = null

    fun getDevicePickerResult(): LiveData<OperationResult<Map<String, DevicePickerDataModel>>> = resultLiveData

    fun loadTextOnlyDevicePicker(): Boolean {
        // Returns false and starts nothing while the result holds Progress or a fetch is running. True means a fetch was
        // launched, and its outcome arrives later through getDevicePickerResult.
        if(resultLiveData.value is OperationResult.Progress || loadJob?.isActive == true) return false

        // The fetch runs on ioDispatcher, off the main thread, which is why every outcome is
        // published with postValue rather than setValue.
        loadJob = viewModelScope.launch(ioDispatcher) {
            val response = repository.fetchDevicePickers()
            val kind = NotificationKind.EVENT
            val errorCodeMapper: (Throwable) -> Int = ErrorCodeMapper
            try {
                when (response) {
                    is ApiEmpty -> {
                        // An empty response counts as a failure, and its error code comes from
                        // mapping a NullPointerException.
                        val code = errorCodeMapper(NullPointerException("Response body is empty"))
                        val exception = ViewModelException(kind, "Response body is null", code, null)
                        resultLiveData.postValue(OperationResult.Failure.withMessage(exception.localizedMessage))
                        OperationResult.Failure(exception)
                    }
                    is ApiSuccess -> {
                        val body = response.body
                        // withContext suspends until the map is filled on the main thread, so by
                        // the time Success is posted below, observers reacting to it find the
                        // entries by key.
                        withContext(Dispatchers.Main) {
                            devicePickers.clear()
                            devicePickers.putAll(body)
                        }
                        resultLiveData.postValue(OperationResult.Success.create(body))
                        OperationResult.Success(kind, Unit, null)
                    }
                    is ApiFailure -> {
                        // When no throwable is present, one is built from the error body's text,
                        // or from a fixed message when that body is null as well.
                        val error = response.error
                            ?: RuntimeException(response.errorBody?.toString() ?: "Unknown API Error")
                        val code = errorCodeMapper(error)
                        val exception = ViewModelException(kind, error, code, null)
                        resultLiveData.postValue(OperationResult.Failure.withMessage(exception.localizedMessage))
                        OperationResult.Failure(exception)
                    }
                    else -> {
                        // Any other response type is logged and then reported as a failure, like
                        // the branches above.
                        val error: Throwable = IllegalStateException("Unknown ApiResponseType found: $response")
                        LoggerProvider.getLogger(ViewModelException::class.java.simpleName).error(error.message, error)
                        val code = errorCodeMapper(error)
                        val exception = ViewModelException(kind, error, code, null)
                        resultLiveData.postValue(OperationResult.Failure.withMessage(exception.localizedMessage))
                        OperationResult.Failure(exception)
                    }
                }
            } catch (e: Exception) {
                // Exceptions thrown while handling the response end up here and also reach
                // observers as a Failure message.
                val code = errorCodeMapper(e)
                val exception = ViewModelException(kind, e, code, null)
                resultLiveData.postValue(OperationResult.Failure.withMessage(exception.localizedMessage))
                OperationResult.Failure(exception)
            }
        }
        return true
    }


    /**
     * Returns a new LiveData that already holds a value, so it is a snapshot that later loads do
     * not update. A null key, or one not in the cache, yields Failure with an
     * IllegalStateException.
     */
    fun getDevicePicker(key: String?): LiveData<Result<DevicePickerDataModel>> {
        return devicePickers[key]?.let {
            MutableLiveData<Result<DevicePickerDataModel>>(Result.Success(it))
        } ?: MutableLiveData<Result<DevicePickerDataModel>>(Result.Failure(IllegalStateException()))
    }

    fun loadSubtitle(key: String?){
        // toString is called on a nullable value, so a missing key or a null subtitle sets the
        // literal text "null".
        subtitle.value = devicePickers[key]?.subtitle.toString()
    }

    fun loadTitle(key: String?){
        title.value =  devicePickers[key]?.title.toString()
    }

    /**
     * Each launch method only forwards to DeviceSetupResultHelper with the given activity and this
     * view model's lockRepository; the setup handling itself happens there.
     */
    fun launchBridgeSetup(data : ISSNewDeviceSetupActivity.ISSNewDeviceSetupResultData.BridgeSetupData, activity : Activity){
        DeviceSetupResultHelper.handleBridgeSetup(activity, data, lockRepository)
    }

    fun launchKeypadSetup(data: ISSNewDeviceSetupActivity.ISSNewDeviceSetupResultData.KeypadSetupData, activity: Activity){
        DeviceSetupResultHelper.handleKeypadSetup(activity, data, lockRepository)
    }

    fun launchLockSetup(data: ISSNewDeviceSetupActivity.ISSNewDeviceSetupResultData.LockSetupData, activity: Activity){
        DeviceSetupResultHelper.handleLockSetup(activity, data, lockRepository)
    }

}
