/*
 * Runs a keypad OTA update through a native state machine kept in direct byte buffers, and reports
 * its course as a flow of UpdateState. sendFirmwareImage allocates the machine buffer, initializes
 * it with the whole image and signals a connection, then follows state changes until the update
 * completes or aborts. writeData feeds received indications into the machine, and recordProgress
 * counts sent data-channel bytes; each then re-reads the state. The state and the progress live in
 * two MutableStateFlows that these callers share with the emitting flow, and the other methods
 * rely on the buffer and size that sendFirmwareImage sets.
 */
package unnamed

import com.bradalia.ble2.proto.keypad.KeypadConstants.AkOtaState
import com.bradalia.ble2.proto.keypad.KeypadConstants.AslError
import com.bradalia.ble2.proto.keypad.KeypadConstants.AslError.ASL_SUCCESS
import com.bradalia.ble2.proto.keypad.KeypadConstants.AslEvent
import com.bradalia.ble2.proto.keypad.KeypadConstants.sizeof_ak_ota_state_machine
import com.bradalia.ble2.proto.keypad.KeypadOTA
import com.bradalia.ble2.proto.keypad.KeypadOTA.ak_ota_init
import com.bradalia.ble2.proto.keypad.KeypadOTA.ak_ota_step
import com.bradalia.ble2.proto.keypad.KeypadOTA.getAkOtaState
import com.tallevo.device.communication.exception.DeviceOperationException
import java.io.InputStream
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.transformWhile

/**
 * Performs OTA of Keypad devices
 */
class MercuryFirmwareUpdateTask(
    private val stateMachineDispatcher: CoroutineDispatcher
) : FirmwareUploader {

    companion object {
        private val logger = LoggerRegistry.getLogger("MercuryFirmwareUpdateTask")
    }

    /**
     * Set for each upload; recordProgress divides by it, so it must be non-zero before any
     * data-channel packet is recorded.
     */
    private var imageSize = 0
    private var bytesTransferred = 0

    private val stateMachine =
        KeypadOTA.OtaBuffers()
    /**
     * Starts as null so the first state read always counts as a change; equal values that are set
     * again are not re-emitted.
     */
    private var stateFlow =
        MutableStateFlow<AkOtaState?>(null)
    private val progressFlow =
        MutableStateFlow(0)

    private val state: AkOtaState?
        get() = stateFlow.value

    /**
     * Steps the machine on the same dispatcher as the emitting flow. A failed step forces the
     * abort state, and refreshState then replaces it if the machine reports a different state.
     */
    override suspend fun writeData(data: ByteArray, channel: Channel) {
        withContext(stateMachineDispatcher) {
            val errorCode = ak_ota_step(
                stateMachine.bufferOne,
                AslEvent.ASL_EVENT_INDICATE_SEC,
                data.bytesToDirectBuffer()
            )
            if (errorCode != AslError.ASL_SUCCESS) {
                setState(AkOtaState.AK_OTA_STATE_ABORT)
            }
            refreshState()
        }
    }

    override fun sendFirmwareImage(firmwareImage: InputStream, imageSize: Int, attempt: Int, callback: FirmwareUploader.ChunkSizeCallback): Flow<UpdateState> =
        channelFlow {
            val data = firmwareImage.readBytes()

            // A fresh machine buffer for every attempt, sized by the native library, so no state
            // carries over from an earlier upload.
            stateMachine.bufferOne = ByteBuffer.allocateDirect(
                sizeof_ak_ota_state_machine()
            )

            stateMachine.bufferTwo = data.bytesToDirectBuffer()
            this@MercuryFirmwareUpdateTask.imageSize = imageSize
            // Reset here so progress restarts from 0 on each attempt.
            bytesTransferred = 0
            progressFlow.value = 0

            // Initialize the state machine with the firmware image
            var errorCode = ak_ota_init(stateMachine.bufferOne, stateMachine.bufferTwo)
            // Setup errors are thrown, which ends the flow with an exception rather than with an
            // UpdateFailed value.
            if (errorCode != ASL_SUCCESS) {
                throw DeviceOperationException("ak_ota_init failed with error $errorCode")
            }

            // Signal the connection event to the state machine
            errorCode = ak_ota_step(
                stateMachine.bufferOne,
                AslEvent.ASL_EVENT_CONNECTION,
                null
            )
            if (errorCode != ASL_SUCCESS) {
                throw DeviceOperationException("ak_ota_step failed with error $errorCode")
            }

            // The state reached after the connection event is the first value the collector below
            // receives.
            refreshState()

            // Each new state cancels the handling of the previous one; the completed or aborted
            // state is the last one handled, so the returned flow then completes.
            stateFlow.transformWhile {
                emit(it)
                // The value is emitted before this test, so the terminal state itself still
                // reaches the when below.
                it != AkOtaState.AK_OTA_STATE_COMPLETED && it != AkOtaState.AK_OTA_STATE_ABORT
            }.collectLatest { akOtaState ->
                when (akOtaState) {
                    AkOtaState.AK_OTA_STATE_DATA_TRANSFER -> {
                        // Report progress until the state changes
                        progressFlow.collect {
                            // progressFlow replays its current value first, so the percentage at
                            // the moment transfer starts is sent at once.
                            send(UpdateState.Transferring(it, imageSize))
                        }
                    }
                    AkOtaState.AK_OTA_STATE_VERIFY -> {
                        send(
                            UpdateState.Transferring(
                                100,
                                imageSize
                            )
                        ) // Mark 100% complete
                    }
                    AkOtaState.AK_OTA_STATE_PROGRAM -> {
                        send(UpdateState.Installing)
                    }
                    AkOtaState.AK_OTA_STATE_COMPLETED -> {
                        send(UpdateState.UpdateSuccess)
                    }
                    AkOtaState.AK_OTA_STATE_ABORT -> {
                        send(
                            UpdateState.UpdateFailed(
                                DeviceOperationException("OTA Aborted")
                            )
                        )
                    }
                    else -> {
                        // Nothing to report for the remaining states
                    }
                }
            }
        }.flowOn(stateMachineDispatcher)

    /**
     * A failed read is only logged, and the previously published state is kept.
     */
    private fun refreshState() {
        try {
            val akOtaState = getAkOtaState(stateMachine.bufferOne)
            setState(akOtaState)
        } catch (e: Exception) {
            logger.infoWithThrowable(e, "Failed to update state machine states")
        }
    }

    /**
     * Example: with imageSize 2000 and data packets totalling 500 bytes, progress is 100*500/2000
     * = 25. Multiplying first keeps integer division from truncating the fraction to 0. Packets on
     * other channels only refresh the state.
     */
    fun recordProgress(packetSize: Int, channel: Channel) {
        refreshState()
        if (channel == Channel.DATA) {
            bytesTransferred += packetSize
            progressFlow.value = 100 * bytesTransferred / imageSize
        }
    }

    /**
     * Synchronized so the compare and the write happen as one step, because recordProgress runs on
     * its caller's thread while writeData runs on the dispatcher.
     */
    @Synchronized
    private fun setState(newState: AkOtaState) {
        if (state != newState) {
            stateFlow.value = newState
            // An abort is logged at level 5, and every other change at level 2.
            val logLevel = when (newState) {
                AkOtaState.AK_OTA_STATE_ABORT -> 5
                else -> 2
            }
            logger.log(logLevel, "Keypad state machine state changed: $newState")
        }
    }
}
