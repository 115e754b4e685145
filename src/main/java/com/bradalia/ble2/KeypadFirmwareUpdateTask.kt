/*
 * Drives an over-the-air firmware update of a keypad over a BLE connection, resuming from whatever
 * transfer state the keypad reports. run() claims a guard that allows one update at a time,
 * obtains a connection and schedules runFirmwareUpdate. runFirmwareUpdate negotiates the MTU and
 * checks the keypad's starting state. It then loops: each pass reads the keypad's progress and
 * calls the handler for that state (prepare, metadata, data, signature, verify, finish) until the
 * keypad reports VERIFIED. The firmware file is laid out as an 11-byte metadata header, the patch,
 * and a 64-byte signature at the end. Block counters feed a four-step ProgressTracker, and
 * Bluetooth and FirmwareUpdateException failures go to the error listener before the guard is
 * cleared.
 */
package com.bradalia.ble2

import android.Manifest
import androidx.annotation.RequiresPermission
import com.bradalia.ble2.exceptions.BluetoothConnectionException
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.CRC32
import org.json.JSONObject
import unnamed.AppLoggerFactory
import unnamed.FirmwareUpdateErrorListener
import unnamed.JupiterOtaResponseParser
import unnamed.JupiterOtaResponseParser.OtaCommand
import unnamed.JupiterOtaResponseParser.OtaState
import unnamed.KeypadStatus
import unnamed.ProgressListener
import unnamed.ExpectedDurationProvider as ProgressStep
import unnamed.ProgressTracker
import unnamed.TaskScheduler

/**
 * version is compared as text against the keypad's major.minor.patch report, so it must have that
 * exact form, for example "1.2.3". getConnectionCallback is used only when the connection is
 * released after a verified update.
 */
class KeypadFirmwareUpdateTask(
    private val serialNumber: String,
    private val firmwareFile: File,
    private val version: String,
    private val getConnectionCallback: AugustBluetoothManager.GetConnectionCallback,
    private val errorHandler: FirmwareUpdateErrorListener
) : FirmwareUpdateGuard() {

    companion object {
        private val LOG = AppLoggerFactory.getLogger(KeypadFirmwareUpdateTask::class.java)

        /**
         * The firmware file starts with this many header bytes. They are sent unchanged inside the
         * DOWNLOAD payload and skipped by every patch reader.
         */
        private const val META_DATA_SIZE = 11
        /**
         * Size of the trailing signature. It is always read as the last bytes of the file and sent
         * as one packet.
         */
        private const val MAX_SIGNATURE_SIZE = 64
        /**
         * Header plus signature. Subtracting it from the file length gives the patch length: a
         * 1,075-byte file holds a 1,000-byte patch at offsets 11 to 1,010.
         */
        private const val PATCH_FILE_START_OFFSET = META_DATA_SIZE + MAX_SIGNATURE_SIZE

        /**
         * Steps registered with the ProgressTracker. duration is mutable, and enum constants are
         * single shared objects, so a change made by one task is seen by every other task.
         */
        private enum class UpdateStage(var duration: Long) : ProgressStep {
            GettingBluetoothConnection(1000),
            CheckingFirmwareState(1000),
            TransmittingUpdate(3000),
            ValidatingTransfer(2000);

            override fun getExpectedDuration(): Long {
                return duration
            }
        }

        /**
         * Packet size in bytes, shared by all instances because it lives in the companion. Chunk
         * sizes, block counts and the initial duration estimate all use the last negotiated value,
         * or 100 before any negotiation.
         */
        var mtuSize = 100

        /**
         * Each loop pass re-reads the state from the keypad rather than using the state the
         * previous handler set locally. So if the keypad stays in one state, the handler for that
         * state runs again. The finally block releases the guard set in run() on every exit,
         * whether the update succeeds or fails.
         */
        private fun runFirmwareUpdate(task: KeypadFirmwareUpdateTask, connection: AugustBluetoothManager.BluetoothConnection) {
            try {
                task.agent = connection as KeypadOtaClient
                if (task.agent == null) {
                    throw FirmwareUpdateException.NoBleConnection("Can't install firmware for keypad ${task.serialNumber} because we're no longer connected to this keypad")
                }
                // Always requests 100. The value the manager grants becomes the shared mtuSize
                // used by every later size calculation.
                task.negotiateMtu(100)
                task.statusTracker.startStep(UpdateStage.CheckingFirmwareState)
                // This first read only feeds validateStartState, which may abort a stale transfer
                // and computes totalBlocks from the reported sent bytes.
                var currentState = task.readProgress()
                LOG.debug("Start initialize start state")
                task.validateStartState(currentState)
                while (!task.verified) {
                    currentState = task.readProgress()
                    when (currentState.state) {
                        OtaState.ABORTED, OtaState.IDLE -> task.prepareDownload(currentState)
                        OtaState.READY_FOR_DOWNLOAD -> task.sendMetadata(currentState)
                        OtaState.DATA_TRANSFER -> task.transferData(currentState)
                        OtaState.SIGNATURE_TRANSFER -> task.transferSignature(currentState)
                        OtaState.TRANSFER_COMPLETE -> task.verifyFirmware(currentState)
                        // finishOta sends the finish command and releases the connection before
                        // verified ends the loop.
                        OtaState.VERIFIED -> {
                            task.finishOta()
                            task.verified = true
                            LOG.info("Firmware update VERIFIED")
                        }
                        else -> {
                            throw FirmwareUpdateException.InvalidOtaState("Unknown OTA sta ${currentState.state}")
                        }
                    }
                }
                task.statusTracker.complete()
            } catch (e: Exception) {
                when (e) {
                    is BluetoothConnectionException -> {
                        LOG.info("Firmware update failed. BluetoothConnectionException ${e.localizedMessage}")
                        task.errorHandler.onFirmwareUpdateError(FirmwareUpdateException.NoBleConnection())
                    }
                    is FirmwareUpdateException -> {
                        LOG.info("Firmware update failed. FirmwareUpdateError: ${e.localizedMessage}")
                        task.errorHandler.onFirmwareUpdateError(e)
                    }
                    else -> {
                        LOG.info("Firmware update failed. ${e.localizedMessage}")
                    }
                }
            } finally {
                LOG.debug("finally clearFirmwareUpdateGuard")
                task.clearFirmwareGuard()
            }
        }
    }

    /**
     * Snapshot of one GET_PROGRESS reply. Handlers update state and sentBytes on it locally, while
     * the keypad keeps its own copy.
     */
    class Progress {
        var state: OtaState? = null
        var major = 0
        var minor = 0
        var patch = 0
        var sentBytes: Long = 0
        /**
         * CRC32 the keypad reports for the bytes it has received so far. When resuming from a late
         * state, it is compared with computeDataCrc over the same prefix of the patch.
         */
        var partCrc: Long = 0

        /**
         * Joined as text, so 1, 4 and 0 give "1.4.0", which is compared with version by string
         * equality.
         */
        fun getVersion(): String = "$major.$minor.$patch"
    }

    /**
     * Shared manager used to open and release the connection and to negotiate the MTU. Packet
     * traffic goes through agent instead.
     */
    private val legacyAgent = AugustBluetoothManager.getInstance2()
    private val statusTracker = ProgressTracker(KeypadFirmwareUpdateTask::class.java.simpleName)

    init {
        LOG.info("Initialize keypad firmware update. Pending version: {}, file size: {}", version, firmwareFile.length())
        // Runs at construction, so the transmit estimate uses mtuSize as it stands before this
        // task negotiates.
        configureStepDurations()
    }

    /**
     * Value of blocksSent at the last progress report. 0 means nothing has been reported yet,
     * which forces the first report.
     */
    private var lastReportedBlocks = 0
    private var agent: KeypadOtaClient? = null
    /**
     * Total payloads to send (file + signature info + download state)
     */
    private var totalBlocks = 0L
    /**
     * Counts the metadata block, the data chunks and the signature packet. validateStartState
     * seeds it with the chunks the keypad already holds.
     */
    private var blocksSent = 0
    private var verified = false

    /**
     * Throttles reports to at least 100 bytes' worth of new blocks, except for the first report
     * and the final one. With mtuSize 20 that is every 5 blocks, since 5 × 20 = 100 is not below
     * 100; with mtuSize 100 every block reports. The fraction is blocksSent / totalBlocks, so 13
     * of 52 gives 0.25.
     */
    private fun reportProgress() {

        val lowDiff = (blocksSent - lastReportedBlocks) * mtuSize < 100 && lastReportedBlocks != 0
        val done = totalBlocks == blocksSent.toLong()
        if (lowDiff && !done) return

        val progress: Float = blocksSent.toFloat() / totalBlocks
        LOG.debug("Uploading firmware {} complete, {}/{}", progress, blocksSent, totalBlocks)
        statusTracker.updateStepProgress(UpdateStage.TransmittingUpdate, progress)
        lastReportedBlocks = blocksSent
    }

    @Synchronized
    fun addUpdateListener(listener: ProgressListener?) {
        statusTracker.addListener(listener)
    }

    /**
     * Computes the CRC32 of the first length patch bytes, read from just after the header. A zero
     * length gives an empty buffer and the CRC of no data, 0, without error. Otherwise, if the
     * single read returns fewer bytes than length, IoFailure is thrown.
     */
    @Throws(IOException::class)
    private fun computeDataCrc(file: File, length: Int): Long {
        val buffer = ByteArray(length)
        val readCount =
            FileInputStream(file).use { data_in ->
                val skips = data_in.skip(META_DATA_SIZE.toLong())
                if (skips != META_DATA_SIZE.toLong()) {
                    val message = String.format(
                        "Could not skip the meta data header.  There are only %d bytes in the file.",
                        skips
                    )
                    throw FirmwareUpdateException.IoFailure(message)
                }
                data_in.read(buffer)
            }
        if (readCount == 0 || readCount != buffer.size) {
            if (length != 0) {
                val message = String.format(
                    "Could not calculate CRC  There are only %d bytes in the file.", readCount
                )
                throw FirmwareUpdateException.IoFailure(message)
            }
        }
        val crc = CRC32()
        crc.update(buffer)
        val value = crc.value
        LOG.debug(
            "CRC from file is 0x{}.  File size is {} bytes", java.lang.Long.toHexString(
                value
            ), file.length()
        )
        return value
    }

    @Synchronized
    override fun getExpectedDuration(): Long {
        return statusTracker.expectedDuration
    }

    /**
     * Compute the CRC32 for the selected firmware file.
     */
    @Throws(IOException::class)
    private fun computeFileCrc(file: File): Long {
        // Covers only the patch: the header is skipped and the final 64 signature bytes are left
        // unread, since the buffer is the file length minus 75. readFully throws EOFException if
        // the file is shorter, and verifyFirmware handles that as an IOException.
        val fileBuffer = DataInputStream(
            FileInputStream(file)
        ).use { data_in ->
            val skips = data_in.skip(META_DATA_SIZE.toLong())
            if (skips != META_DATA_SIZE.toLong()) {
                val message = String.format(
                    "Could not skip the meta data header.  There are only %d bytes in the file.",
                    skips
                )
                throw FirmwareUpdateException.IoFailure(message)
            }
            val buffer = ByteArray((file.length() - PATCH_FILE_START_OFFSET).toInt())
            data_in.readFully(buffer)
            buffer
        }
        val crc = CRC32()
        crc.update(fileBuffer)
        val value = crc.value
        LOG.debug(
            "CRC from file is 0x{}.  File size is {} bytes",
            java.lang.Long.toHexString(value), file.length()
        )
        return value
    }

    /**
     * Throws IllegalStateException until runFirmwareUpdate has set agent, so no packet method may
     * run before the connection is cast.
     */
    private val keypadBluetoothAgent: KeypadOtaClient
        get() = agent ?: error("KeypadBluetoothAgent is null, check connection")

    /**
     * Turns a missing BLE reply into an IllegalStateException, so callers can read fields without
     * null checks.
     */
    private fun JSONObject?.requireResponse(): JSONObject {
        return this ?: error("Invalid BLE response")
    }

    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_CONNECT])
    private fun transferData(progress: Progress) {
        // The patch goes out in mtuSize chunks starting where the keypad left off, so an
        // interrupted transfer resumes instead of restarting.
        val patchLength = firmwareFile.length() - META_DATA_SIZE - MAX_SIGNATURE_SIZE

        FileInputStream(firmwareFile).use { data_in ->
            val seekPos = META_DATA_SIZE.toLong() + progress.sentBytes
            val skip = data_in.skip(seekPos)
            if (skip != seekPos) {
                val message = String.format(
                    "Could not skip the meta data and sent bytes. There are only %d bytes in the file.",
                    skip
                )
                throw FirmwareUpdateException.IoFailure(message)
            }
            var bytes = ByteArray(mtuSize)
            while (progress.sentBytes != patchLength) {
                val remains = patchLength - progress.sentBytes
                // Only the final chunk shrinks, so sentBytes lands exactly on patchLength and the
                // equality test ends the loop. With patchLength 1,000, mtuSize 100 and 250 sent,
                // seven 100-byte chunks reach 950 and a 50-byte chunk reaches 1,000.
                if (remains < mtuSize) {
                    bytes = ByteArray(remains.toInt())
                }
                val read = data_in.read(bytes).toLong()
                if (read != bytes.size.toLong()) {
                    val message =
                        String.format(
                            "Could not read patch, ran out of bytes. There are only %d bytes in the file.",
                            read
                        )
                    throw FirmwareUpdateException.IoFailure(message)
                }
                val buffer =
                    ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
                val status = sendPacket(buffer)
                LOG.debug(
                    "Keypad responded {} in data transfer",
                    status
                )
                // An unexpected status is only logged; the chunk still counts as sent.
                if (status != KeypadStatus.MORE_DATA.ordinal) {
                    LOG.warn(
                        "Received unexpected Keypad Status response {} after sending data",
                        status
                    )
                }
                progress.sentBytes = progress.sentBytes + bytes.size
                blocksSent++
                reportProgress()
            }
        }
        LOG.debug("Switching to signature transfer")
        progress.state = OtaState.SIGNATURE_TRANSFER
    }

    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT])
    private fun transferSignature(progress: Progress) {
        LOG.debug("Signature Transfer started")
        // Starts the validation step. The signature packet is still counted in blocksSent and
        // passed to reportProgress.
        statusTracker.startStep(UpdateStage.ValidatingTransfer)
        val bytes = ByteArray(MAX_SIGNATURE_SIZE)
        FileInputStream(firmwareFile).use { data_in ->
            data_in.skip(firmwareFile.length() - MAX_SIGNATURE_SIZE)
            val read = data_in.read(bytes)
            if (read != bytes.size) {
                val message =
                    String.format(
                        "Could not read patch, ran out of bytes. There are only %d bytes in the file.",
                        read
                    )
                throw FirmwareUpdateException.IoFailure(message)
            }
            val buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
            val code = sendPacket(buffer)
            LOG.debug("Signature transfer response code {}", code)
            if (!KeypadStatus.OK.isEqualTo(code)) {
                throw FirmwareUpdateException.InvalidResponse("Keypad responded during signature transfer with $code")
            }
            LOG.debug("Keypad received signature information - proceeding normally.")
            blocksSent++
            reportProgress()
        }
        LOG.debug("Switching to verify")
        progress.state = OtaState.TRANSFER_COMPLETE
    }

    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_CONNECT])
    private fun finishOta() {
        LOG.debug("FinishOta started")
        // The finish command goes out while the connection is still held. The release then returns
        // the connection to the manager using the callback given at construction.
        endTransfer()
        legacyAgent.releaseConnectionDefaultDelay(serialNumber, getConnectionCallback)
    }

    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_CONNECT])
    private fun readProgress(): Progress {
        // Fields the reply omits default to 0. A missing status is therefore mapped through
        // stateFromCode(0), and missing version parts give "0.0.0".
        val response = keypadBluetoothAgent.sendCommand(OtaCommand.GET_PROGRESS).requireResponse()
        return Progress().apply {
            state = JupiterOtaResponseParser.stateFromCode(response.optInt("status", 0))
            major = response.optInt("major", 0)
            minor = response.optInt("minor", 0)
            patch = response.optInt("patch", 0)
            sentBytes = response.optLong("sent_bytes", 0)
            partCrc = response.optLong("part_crc", 0)
            LOG.debug(
                "GET PROGRESS RESPONSE STATE {}",
                state
            )
        }
    }

    private fun JSONObject?.getStatus(): Int {
        return requireResponse().optInt("status", 0)
    }

    /**
     * Validate that the state on the Keypad matches the state we want to be in.
     *
     * @param state Start state
     */
    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_CONNECT])
    private fun validateStartState(state: Progress): Boolean {
        LOG.trace(
            "OTA beginning start state validation"
        )
        val minimumPatchSize = firmwareFile.length() - META_DATA_SIZE - MAX_SIGNATURE_SIZE
        var validated = false
        val errorMessage =
            "OTA failed to validate start state: to version mismatch\nTA version attempting to install: " + version
        when (state.state) {
            OtaState.IDLE, OtaState.ABORTED, OtaState.READY_FOR_DOWNLOAD, OtaState.DATA_TRANSFER -> {
                var versionMatches = true
                if (state.getVersion() != version) {
                    versionMatches = false
                    LOG.warn(
                        errorMessage + "\nOTA version in progress: " + state.getVersion()
                    )
                }
                validated = versionMatches
            }
            OtaState.SIGNATURE_TRANSFER, OtaState.TRANSFER_COMPLETE, OtaState.VERIFIED -> {
                var versionMatches = true
                if (state.getVersion() != version) {
                    versionMatches = false
                    LOG.warn(
                        errorMessage + "\nOTA version in progress: " + state.state
                    )
                }
                if (state.sentBytes != minimumPatchSize) {
                    versionMatches = false
                    LOG.warn(
                        "OTA failed to validate start: too many bytes already sent" +
                                "\nOTA sent_bytes: " + state.sentBytes + "\nOTA patch_length: " + minimumPatchSize
                    )
                }
                val partCrc =
                    computeDataCrc(firmwareFile, state.sentBytes.toInt())
                if (state.partCrc != partCrc) {
                    versionMatches = false
                    LOG.warn(
                        "OTA failed to validate start state: crc mismatch" +
                                "\nOTA crc calculated from firmware file: " + partCrc + "\nTA crc reported by keypad: " + state.partCrc
                    )
                }
                validated = versionMatches
            }
            else -> {
                LOG.trace(
                    "OTA failed to validate start state: unknown state " + state.state
                )
                validated = false
            }
        }
        // An IDLE keypad is left as it is even when not validated. A failed abort throws
        // AbortFailure and stops the update.
        if (!validated && state.state != OtaState.IDLE) {
            val status = sendCommand(OtaCommand.ABORT)
            val abortSuccessful = KeypadStatus.OK.isEqualTo(status)
            if (!abortSuccessful) {
                LOG.trace("OTA failed to abort current state")
                throw FirmwareUpdateException.AbortFailure("OTA failed to abort current state")
            }
            state.state = OtaState.ABORTED
            state.sentBytes = 0
            state.partCrc = 0
        }

        //Ready for download
        totalBlocks = 1
        //Data transfer
        blocksSent = (state.sentBytes / mtuSize).toInt()
        // Chunks already sent are rounded up and counted as done, and the remaining patch is
        // rounded up the same way. With mtuSize 100, patch 1,000 and 250 sent, blocksSent is 3 and
        // totalBlocks reaches 1 + 3 + 8 = 12.
        if ((state.sentBytes % mtuSize) > 0) {
            blocksSent++
        }
        totalBlocks += blocksSent
        totalBlocks += ((minimumPatchSize - state.sentBytes) / mtuSize)
        if (((minimumPatchSize - state.sentBytes) % mtuSize) > 0) {
            totalBlocks += 1
        }
        //Signature transfer
        totalBlocks += MAX_SIGNATURE_SIZE / mtuSize.toLong()
        // The signature counts as 64 / mtuSize rounded up: one block at mtuSize 100, giving 13 in
        // the example above.
        if ((MAX_SIGNATURE_SIZE % mtuSize) > 0) {
            totalBlocks += 1
        }
        // Estimates 60 ms per block, so 13 blocks give 780 ms. The step is started only after its
        // duration is set.
        UpdateStage.TransmittingUpdate.duration = totalBlocks * 20 * 3
        statusTracker.startStep(UpdateStage.TransmittingUpdate)
        LOG.trace(
            "OTA successfully validate start state: " + state.state
        )
        return validated
    }

    /**
     * Abort the OTA update on the Keypad.
     */

    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    private fun abortOta() {
        // The keypad's reply is ignored. Every caller throws its own exception right after this.
        keypadBluetoothAgent.sendCommand(OtaCommand.ABORT)
    }

    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_CONNECT])
    private fun prepareDownload(progress: Progress) {
        LOG.debug("Prepare started")
        val status = sendCommand(OtaCommand.PREPARE_DOWNLOAD)
        if (KeypadStatus.INVALID_COMMAND.isEqualTo(status)) {
            abortOta()
            throw FirmwareUpdateException.InvalidCommand("Keypad responded \"Invalid Command\" in response to PREPARE_DOWNLOAD")
        }
        if (KeypadStatus.AUG_EUR_OTA_STATUS_INSUFFICIENT_BATTERY_LEVEL_FAILED.isEqualTo(
                status
            )
        ) {
            abortOta()
            throw FirmwareUpdateException.InsufficientBatteryLevel("Keypad responded \"Insufficient battery level\" in response to PREPARE_DOWNLOAD")
        }
        progress.state = OtaState.READY_FOR_DOWNLOAD
    }

    /**
     * Send the firmware file size and its metadata header to the Keypad.
     */
    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_CONNECT])
    private fun sendMetadata(progress: Progress) {
        LOG.debug("Metadata started")
        val header = ByteArray(META_DATA_SIZE)
        FileInputStream(firmwareFile).use { data_in ->
            val read = data_in.read(header)
            if (read < META_DATA_SIZE) {
                error("unable to read metadata from file")
            }
        }
        val buffer = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
        buffer.put(OtaCommand.DOWNLOAD.byteValue)
        buffer.putInt(firmwareFile.length().toInt())
        buffer.put(header)

        val status = sendCommand(OtaCommand.DOWNLOAD, buffer)
        val downloadStarted = KeypadStatus.OK.isEqualTo(status)
        if (downloadStarted) {
            progress.state = OtaState.DATA_TRANSFER
        } else {
            throw IllegalStateException("Keypad responded \"Invalid Command\" in response to DOWNLOAD")
        }
        blocksSent++
        reportProgress()
    }

    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_CONNECT])
    private fun verifyFirmware(progress: Progress) {
        LOG.debug("Verify started")
        val crc: Long
        crc = try {
            computeFileCrc(firmwareFile)
        } catch (e: IOException) {
            abortOta()
            val errorMessage = "Error computing CRC for file ${firmwareFile.name}" +
                    "Cause: ${e.message}"
            LOG.error(
                errorMessage, e
            )
            throw IllegalStateException(errorMessage, e.cause)
        }
        val buffer = ByteBuffer.allocate(5).order(ByteOrder.LITTLE_ENDIAN)
        buffer.put(OtaCommand.VERIFY.byteValue)
        val checkSum = crc.toInt()
        buffer.putInt(checkSum)
        val status = sendCommand(OtaCommand.VERIFY, buffer)
        LOG.debug(
            "Verify response is: {}",
            status
        )
        if (KeypadStatus.INVALID_COMMAND.isEqualTo(status)) {
            abortOta()
            error("Keypad responded \"Invalid Command\" in response to VERIFY")
        }
        LOG.debug("Verify complete")
        progress.state = OtaState.VERIFIED
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    private fun sendCommand(command: OtaCommand, payload: ByteBuffer? = null): Int {
        val client = keypadBluetoothAgent
        val response = if (payload == null) {
            client.sendCommand(command)
        } else {
            client.sendKeypadOtaCommandAndWait(command, payload)
        }
        return response.getStatus()
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    private fun sendPacket(payload: ByteBuffer): Int {
        return keypadBluetoothAgent.sendKeypadOtaDataAndWait(payload).getStatus()
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    private fun endTransfer() {
        keypadBluetoothAgent.sendFinishCommand()
    }

    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_CONNECT])
    private fun negotiateMtu(requestedMTU: Int) {
        mtuSize = legacyAgent.requestMtu(requestedMTU)
    }

    private fun configureStepDurations() {
        // The initial estimate is 60 ms per mtuSize bytes of the whole file, so 10,000 bytes at
        // 100 give 6,000 ms. validateStartState later replaces it.
        UpdateStage.TransmittingUpdate.duration =
            firmwareFile.length() * 60 / mtuSize.toLong()
        statusTracker.addStep(UpdateStage.CheckingFirmwareState)
        statusTracker.addStep(UpdateStage.GettingBluetoothConnection)
        statusTracker.addStep(UpdateStage.TransmittingUpdate)
        statusTracker.addStep(UpdateStage.ValidatingTransfer)
    }

    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT])
    override fun run() {
        // The existence and readability check runs before any state is touched.
        if (!firmwareFile.exists() || !firmwareFile.canRead()) {
            error("FirmwareFile parameter is invalid in call to KeypadFirmwareUpdateTask.run")
        }
        // Checking and setting the guard inside one lock on the class object stops two tasks that
        // enter here at once from both seeing no guard. The guard stays set until
        // runFirmwareUpdate's finally block clears it.
        synchronized(KeypadFirmwareUpdateTask::class.java) {
            if (hasFirmwareGuard()) {
                error("Can't run KeypadFirmwareUpdateTask, another one is already in progress")
            }
            setFirmwareGuard(firmwareFile)
        }
        statusTracker.startStep(UpdateStage.GettingBluetoothConnection)
        val weakConnection =
            legacyAgent.getWeakConnection(serialNumber, AugustBluetoothManager.ConnectionType.KEYPAD_OTA_V2)
        // Hands the connection to startUpdateAsync, which schedules runFirmwareUpdate through
        // TaskScheduler with zero delay rather than calling it directly here.
        startUpdateAsync(weakConnection!!)
    }

    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT])
    private fun startUpdateAsync(genericBluetoothConnection: AugustBluetoothManager.BluetoothConnection) {
        TaskScheduler.scheduleDelayed({
            runFirmwareUpdate(
                this,
                genericBluetoothConnection
            )
        }, 0)
    }
}
