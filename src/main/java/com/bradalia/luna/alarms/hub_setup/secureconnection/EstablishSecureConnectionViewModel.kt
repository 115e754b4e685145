/*
 * Keeps one Bluetooth connection to an alarm hub and publishes its progress as a StateFlow of
 * OperationResult. connectToAlarm sets the state to Progress, then either reuses a held connection
 * or asks the Bluetooth manager for one, passing this model as the callback. The manager later
 * calls onGetConnectionFinished, which stores the connection and sets Success(Connected), or
 * clears it and sets Failure. The manager reads the hub id through onGetConnectionId, so the id
 * must be stored before the request. onCleared releases a held connection when the model is
 * discarded.
 */
package com.bradalia.luna.alarms.hub_setup.secureconnection

import androidx.lifecycle.ViewModel
import com.bradalia.ble2.AugustBluetoothManager
import com.bradalia.ble2.AugustBluetoothManager.BluetoothConnection
import com.bradalia.ble2.AugustBluetoothManager.ConnectionError
import com.bradalia.ble2.AugustBluetoothManager.ConnectionType
import com.bradalia.ble2.AugustBluetoothManager.GetConnectionCallback
import com.bradalia.ble2.AugustBluetoothManager.GetConnectionOptions
import com.bradalia.ble2.LockBleAgent
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.AppLoggerFactory
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.MutableStateFlow

class EstablishSecureConnectionViewModel : ViewModel(), GetConnectionCallback {
    /**
     * These states appear only inside a Success result, and Progress and Failure carry the other
     * phases.
     */
    sealed class SecureConnectionState {
        object Connected : SecureConnectionState()

        object Connecting : SecureConnectionState()
    }

    private val bluetoothClient: AugustBluetoothManager = AugustBluetoothManager.getInstance2()
    /**
     * This is non-null only after a successful callback and before disconnect, and isConnected
     * depends on nothing else.
     */
    private var connection: LockBleAgent? = null
    /**
     * It is set by connectToAlarm, and before that getAlarmId returns an empty string instead of
     * reading it.
     */
    private lateinit var alarmId: String
    /**
     * The start value is Success(Connecting) rather than Progress, so the first connectToAlarm
     * call passes the in-progress guard.
     */
    private val mutableState = MutableStateFlow<OperationResult<SecureConnectionState>>(
        com.bradalia.luna.utils.viewmodel.OperationResult.Success.SuccessFactory.newInitializationSuccess(
            SecureConnectionState.Connecting
        )
    )
    private val state = mutableState.asStateFlow()
    private val logger = AppLoggerFactory.getLogger(EstablishSecureConnectionViewModel::class.java)

    override fun onCleared() {
        super.onCleared()
        // The isInitialized check prevents an UninitializedPropertyAccessException when
        // connectToAlarm never ran.
        if (this::alarmId.isInitialized && !alarmId.isBlank() && isConnected())
            disconnect(alarmId)
    }

    fun getState(): StateFlow<OperationResult<SecureConnectionState>> = state

    fun getAlarmId(): String = if (this::alarmId.isInitialized) alarmId else kotlin.run { "" }

    fun isConnected(): Boolean = connection != null

    fun connectToAlarm(alarmId: String) {
        // A repeat call is dropped only while a request is in flight, and after Success or Failure
        // a new call goes ahead.
        if (mutableState.value is OperationResult.Progress<*>) {
            logger.warn("The last request is in the process of establishing a secure connection, ignore this request")
            return
        }
        logger.info("Establishing a secure connection with id:${alarmId}")
        // The loop retries compareAndSet until it succeeds. Because it ignores the previous value,
        // the effect is an unconditional set.
        do {
            val previous = mutableState.value
        } while (!mutableState.compareAndSet(
                previous,
                com.bradalia.luna.utils.viewmodel.OperationResult.Progress.ProgressFactory.newInitializationProgress()
            )
        )
        // The id is stored before getConnection2 because the manager asks for it through
        // onGetConnectionId.
        this.alarmId = alarmId
        if (isConnected()) {
            logger.debug("We already established a connection with id $alarmId before, reuse the previous one")
            do {
                val previous = mutableState.value
            } while (!mutableState.compareAndSet(
                    previous,
                    com.bradalia.luna.utils.viewmodel.OperationResult.Success.SuccessFactory.newInitializationSuccess(
                        SecureConnectionState.Connected
                    )
                )
            )
            return
        } else {
            logger.debug("Established a new connection with id $alarmId ")
            // The result arrives later through onGetConnectionFinished, so the state stays
            // Progress until then.
            bluetoothClient.getConnection2(
                alarmId,
                GetConnectionOptions(ConnectionType.ALARM_HUB),
                this
            )
        }
    }

    fun disconnect(alarmId: String) {
        // This also runs while a request is in flight, so a pending connection is released and its
        // scan cancelled. The state flow is left unchanged.
        if (!isConnected() && state.value !is OperationResult.Progress<*>) {
            logger.debug("Already connection is null")
            return
        }
        bluetoothClient.releaseConnectionDefaultDelay(alarmId, this)
        bluetoothClient.cancelScan2()
        connection = null
    }

    override fun onGetConnectionFinished(
        bluetoothConnection: BluetoothConnection?,
        connectionError: ConnectionError?
    ) {
        // A returned connection that is not a LockBleAgent, or any non-null error, is treated as
        // failure.
        if (bluetoothConnection == null || bluetoothConnection !is LockBleAgent || connectionError != null) {
            connection = null
            logger.error("Failed to get connection to Alarm Hub")
            do {
                val previous = mutableState.value
            } while (!mutableState.compareAndSet(
                    previous,
                    com.bradalia.luna.utils.viewmodel.OperationResult.Failure.FailureFactory.newInitializationFailure(
                        "Failed to get connection to Alarm Hub"
                    )
                )
            )
        } else {
            this.connection = bluetoothConnection
            logger.info("The handshake process is successful")
            do {
                val previous = mutableState.value
            } while (!mutableState.compareAndSet(
                    previous,
                    com.bradalia.luna.utils.viewmodel.OperationResult.Success.SuccessFactory.newInitializationSuccess(
                        SecureConnectionState.Connected
                    )
                )
            )
        }
    }

    /**
     * This returns an empty string if the manager asks before connectToAlarm has stored an id.
     */
    override fun onGetConnectionId(): String {
        return getAlarmId()
    }
}
