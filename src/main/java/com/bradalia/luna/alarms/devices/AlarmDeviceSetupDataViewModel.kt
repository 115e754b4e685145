package com.bradalia.luna.alarms.devices

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.alarms.model.AlarmKeypad
import com.bradalia.luna.alarms.model.AlarmDevice as AlarmSetupData
import com.bradalia.luna.alarms.model.BreakInSensor
import com.bradalia.luna.alarms.model.Button
import com.bradalia.luna.alarms.model.DoorContact
import com.bradalia.luna.alarms.model.KeyFob
import com.bradalia.luna.alarms.model.PirAlarmDevice
import com.bradalia.luna.alarms.model.Siren
import com.bradalia.luna.alarms.model.SmokeSensor
import com.bradalia.luna.alarms.model.UserHouse
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.utils.Result as RequestResult
import com.bradalia.luna.utils.viewmodel.ViewModelException
import com.bradalia.luna.utils.viewmodel.OperationResult as ViewModelResource
import io.reactivex.disposables.CompositeDisposable
import unnamed.DeviceType2 as AlarmDeviceType
import unnamed.AlarmRepository
import unnamed.DeviceOnlineHelper
import unnamed.ErrorCodeMapper
import unnamed.LoggerProvider
import unnamed.NotificationKind as ResultKind
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Responsible for hosting the data needed while setting up an alarm device.  This is a ViewModel
 * so it supports saving and restoring the instance state.
 */
class AlarmDeviceSetupDataViewModel(
        private val handle: SavedStateHandle,
        private val deviceOnlineHelper: DeviceOnlineHelper,
        private val repository: AlarmRepository
) : ViewModel() {

    /** The saved state key for the alarm setup data  */
    private val setupDataKey = "alarm_setup_data"

    /** Holds custom data about the specific alarm device we plan to setup/pair.
     * Used when nothing was saved under [setupDataKey]  */
    private var alarmSetupData: AlarmSetupData = AlarmSetupData.default

    /** Holds the setup alarm hub  */
    private var alarmHub: AlarmHub = AlarmHub.createWithSerialNumber("")

    /** Holds the setup alarm ids  */
    private var alarmIds: List<String> = ArrayList()

    /** Holds the credentials id  */
    private var credentialsId: String = ""

    /** Holds the selected user areas  */
    private var userAreas: List<String> = ArrayList()

    /** Holds our subscriptions for easy cleanup  */
    private val disposables: CompositeDisposable = CompositeDisposable()

    /** State of waiting for a new device, starts as loading  */
    private val deviceOnlineState = MutableStateFlow<ViewModelResource<Boolean>>(ViewModelResource.Progress.started())

    /** Device resources; must be set before they are read  */
    private lateinit var mDeviceResourcesResponse: DeviceResourcesResponse

    /** Users setup house. Null until it is set  */
    private var userHouse: UserHouse? = null

    /**
     * Runs in viewModelScope, so the deletion is cancelled if the ViewModel is cleared first. The
     * outcome is only logged; callers get just the Job.
     */
    fun deleteAlarmDevice(device: AlarmSetupData): Job = viewModelScope.launch {
        val result = repository.removeDevice(device)
        // ErrorCodeMapper is used directly as a function from a throwable to an integer error
        // code.
        val errorCodeOf: (Throwable) -> Int = ErrorCodeMapper
        try {
            when (result) {
                is RequestResult.Success -> {
                    // This means successfully deleted
                    log.C("Successfully cleaned up partially setup device")
                    ViewModelResource.Success(ResultKind.EVENT, Unit, null)
                }
                is RequestResult.Failure -> {
                    // This means unable to delete
                    val err = ViewModelException(ResultKind.EVENT, result.error, errorCodeOf(result.error), null)
                    log.f("Failed to clean up partially setup device: ${err.localizedMessage}")
                    ViewModelResource.Failure(err)
                }
            }
        } catch (e: Exception) {
            val err = ViewModelException(ResultKind.EVENT, e, errorCodeOf(e), null)
            log.f("Failed to clean up partially setup device: ${err.localizedMessage}")
            ViewModelResource.Failure(err)
        }
    }

    /**
     * Null until setUserHouse has been called.
     */
    fun getUserHouse(): UserHouse? {
        return userHouse
    }

    fun setUserHouse(newUserHouse: UserHouse) {
        userHouse = newUserHouse
    }

    fun setDeviceResources(resources: DeviceResourcesResponse) {
        mDeviceResourcesResponse = resources
    }

    /**
     * Throws UninitializedPropertyAccessException if setDeviceResources has not been called first.
     */
    fun getDeviceResources(): DeviceResourcesResponse = mDeviceResourcesResponse

    fun setAlarmIds(alarmIds: List<String>) {
        this.alarmIds = alarmIds
        // The hub being set up is the one the scan found: the secure connection and the server steps
        // read its id from the setup data.
        alarmIds.firstOrNull()?.let { id -> getAlarmSetupData().also { it.setID(id); it.alarmId = id } }
    }

    /**
     * A value saved through setAlarmSetupData wins over the in-memory one. Once something is
     * saved, later initAlarmSetupData calls are no longer visible here. The in-memory fallback is
     * not kept across process death.
     */
    fun getAlarmSetupData(): AlarmSetupData = handle.get<AlarmSetupData>(setupDataKey) ?: alarmSetupData

    fun getAlarmHub(): AlarmHub {
        return alarmHub
    }

    fun setAlarmHub(alarmHub: AlarmHub) {
        this.alarmHub = alarmHub
    }

    /**
     * The first matching branch wins. A serial containing several type codes gets the type listed
     * earliest. A serial matching none leaves the current data unchanged. Indoor and outdoor
     * contacts both map to DoorContact, and both PIR kinds map to PirAlarmDevice.
     */
    fun initAlarmSetupData(serialNumber: String) {
        when {
            serialNumber.contains(AlarmDeviceType.ALARM_HUB.value) -> alarmSetupData = AlarmHub.createWithSerialNumber(serialNumber)
            serialNumber.contains(AlarmDeviceType.KEYPAD_ALARM.value) -> alarmSetupData = AlarmKeypad.create(serialNumber)
            serialNumber.contains(AlarmDeviceType.PANIC_BUTTON.value) -> alarmSetupData = Button.create(serialNumber)
            serialNumber.contains(AlarmDeviceType.SHOCK.value) -> alarmSetupData = BreakInSensor.createWithSerial(serialNumber)
            serialNumber.contains(AlarmDeviceType.INDOOR_CONTACT.value) -> alarmSetupData = DoorContact.create(serialNumber)
            serialNumber.contains(AlarmDeviceType.KEYFOB.value) -> alarmSetupData = KeyFob.create(serialNumber)
            serialNumber.contains(AlarmDeviceType.INTERNAL_SIREN.value) -> alarmSetupData = Siren.createSiren(serialNumber)
            serialNumber.contains(AlarmDeviceType.SMOKE_SENSOR.value) -> alarmSetupData = SmokeSensor.createSmokeSensor(serialNumber)
            serialNumber.contains(AlarmDeviceType.OUTDOOR_CONTACT.value) -> alarmSetupData = DoorContact.create(serialNumber)
            serialNumber.contains(AlarmDeviceType.INDOOR_PIR_SENSOR.value) -> alarmSetupData = PirAlarmDevice.createDefault(serialNumber)
            serialNumber.contains(AlarmDeviceType.OUTDOOR_PIR_SENSOR.value) -> alarmSetupData = PirAlarmDevice.createDefault(serialNumber)
        }
    }

    fun setCredentialsId(credentialsId: String) {
        this.credentialsId = credentialsId
    }

    fun setUserAreas(userAreas: List<String>) {
        this.userAreas = userAreas
    }

    // Not cancelled with this view model: its callers finish the activity right after, which cleared it before the
    // request went out and left the hub in test mode.
    fun toggleTestMode(alarmId: String, enabled: Boolean): Job = viewModelScope.launch(NonCancellable) {
        repository.setAlarmEnabled(alarmId, enabled)
    }

    /**
     * Stored in the SavedStateHandle so it survives process death. The value must be a type a
     * Bundle can hold, or set throws.
     */
    fun setAlarmSetupData(newAlarmSetupData: AlarmSetupData) {
        handle.set(setupDataKey, newAlarmSetupData)
    }

    /**
     * The timeout is in seconds, with a default of 30. Each call adds another subscription;
     * earlier ones stay until clearDisposables or onCleared.
     */
    fun waitForDeviceOnline(alarmHub: AlarmHub, timeout : Long = 30L) {
        // Reset to Loading first so observers don't keep showing the previous call's result while
        // this one waits.
        deviceOnlineState.value = ViewModelResource.Progress.started()

        disposables.add(deviceOnlineHelper.listenNewDevice(alarmHub).timeout(timeout, TimeUnit.SECONDS)
                .doOnError { error: Throwable ->
                    log.f("There was an error waiting for a new device")
                    // A timeout also lands here, leaving the state as Error with the throwable's
                    // message, which may be null.
                    deviceOnlineState.value = ViewModelResource.Failure.withMessage(error.message)
                }
                .subscribe({ online: Boolean ->
                    deviceOnlineState.value = ViewModelResource.Success.create(online)
                }, { _: Throwable -> })
        )
    }

    /**
     * Read-only view; only this class changes the state.
     */
    fun getDeviceOnlineState(): StateFlow<ViewModelResource<Boolean>> = deviceOnlineState.asStateFlow()

    /**
     * Same call as onCleared, for screens that need it while the ViewModel is still alive.
     */
    fun clearDisposables() {
        disposables.clear()
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    /**
     * Like deleteAlarmDevice, the outcome is only logged, and the Job is cancelled with
     * viewModelScope.
     */
    fun deleteAlarmHub(alarmId: String): Job = viewModelScope.launch {
        log.b("Deleting Alarm Hub... $alarmId")
        val result = repository.clearAlarm(alarmId)
        val errorCodeOf: (Throwable) -> Int = ErrorCodeMapper
        try {
            when (result) {
                is RequestResult.Success -> {
                    // This means successfully deleted
                    val deletionResult = result.value
                    log.b("Successfully deleted hub: $alarmId, ${deletionResult.message}")
                    ViewModelResource.Success(ResultKind.EVENT, Unit, null)
                }
                is RequestResult.Failure -> {
                    // This means unable to delete
                    val err = ViewModelException(ResultKind.EVENT, result.error, errorCodeOf(result.error), null)
                    log.b("Error deleting hub: $alarmId, ${err.error}")
                    ViewModelResource.Failure(err)
                }
            }
        } catch (e: Exception) {
            val err = ViewModelException(ResultKind.EVENT, e, errorCodeOf(e), null)
            log.b("Error deleting hub: $alarmId, ${err.error}")
            ViewModelResource.Failure(err)
        }
    }

    companion object {
        /**
         * One logger shared by every instance.
         */
        private val log = LoggerProvider.k(AlarmDeviceSetupDataViewModel::class.java)
    }
}
