package unnamed

import com.bradalia.ble2.PeripheralSession
import com.tallevo.device.core.exception.DeviceException
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.CRC32
import kotlinx.coroutines.channels.Channel as ReplyQueue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
import unnamed.JupiterOtaResponseParser.OtaCommand
import unnamed.JupiterOtaResponseParser.OtaState

/**
 * The Europa OTA protocol (locks, and keypads whose OTA protocol version is 2) over the manager's OTA
 * characteristics, run as the legacy ble2 EuropaFirmwareUpdateTask runs it over LockBleAgent: read
 * the device's OTA state (GET_PROGRESS) and move it on until it is VERIFIED (PREPARE_DOWNLOAD,
 * DOWNLOAD with the image header, the patch in chunks on the data channel, the 64-byte signature,
 * VERIFY with the patch's CRC32), then FINISH, on which the device installs the image and restarts.
 * Every reply arrives as an OTA notification ([writeData]). The image is an 11-byte header, the
 * patch and a 64-byte signature. The session gets no target version (only the image), so a paused
 * transfer is judged by its sent bytes and their CRC alone.
 */
class EuropaFirmwareUpdateTask(private val manager: BaseBleManager) : FirmwareUploader {

    private class Progress(val state: OtaState, val sentBytes: Long, val partCrc: Long)

    private val replies = ReplyQueue<Pair<Channel, ByteArray>>(ReplyQueue.UNLIMITED)

    override suspend fun writeData(data: ByteArray, channel: Channel) {
        replies.send(channel to data)
    }

    override fun sendFirmwareImage(
        firmwareImage: InputStream,
        imageSize: Int,
        attempt: Int,
        callback: FirmwareUploader.ChunkSizeCallback
    ): Flow<UpdateState> = flow {
        val image = firmwareImage.readBytes()
        val patchLength = image.size - HEADER_SIZE - SIGNATURE_SIZE
        // 514-byte packets need the large MTU; without it the legacy 100-byte packets are used.
        val chunkSize = if (manager.requestOtaMtu(LARGE_MTU) >= LARGE_MTU) LARGE_PACKET else SMALL_PACKET
        callback.onChunkSize(chunkSize)

        val start = getProgress()
        if (!isResumable(start, image, patchLength) && start.state != OtaState.IDLE) {
            // Abort unless IDLE, so the update starts over with PREPARE_DOWNLOAD.
            val status = sendCommand(OtaCommand.ABORT).optInt("status", 0)
            if (!KeypadStatus.OK.isEqualTo(status)) throw DeviceException("OTA failed to abort current state")
        }

        // Each pass reads the state again, so the device's report picks the next step.
        while (true) {
            val progress = getProgress()
            when (progress.state) {
                OtaState.IDLE, OtaState.ABORTED -> {
                    val status = sendCommand(OtaCommand.PREPARE_DOWNLOAD).optInt("status", 0)
                    if (KeypadStatus.INVALID_COMMAND.isEqualTo(status)) failWithAbort(OtaCommand.PREPARE_DOWNLOAD)
                }
                OtaState.READY_FOR_DOWNLOAD -> {
                    // One command byte, the whole image length (little-endian) and the 11-byte header.
                    val payload = ByteBuffer.allocate(1 + 4 + HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN)
                        .put(OtaCommand.DOWNLOAD.byteValue).putInt(image.size).put(image, 0, HEADER_SIZE).array()
                    val status = sendCommand(OtaCommand.DOWNLOAD, payload).optInt("status", 0)
                    if (!KeypadStatus.OK.isEqualTo(status)) {
                        throw DeviceException("Device responded \"Invalid Command\" in response to ${OtaCommand.DOWNLOAD.name}")
                    }
                }
                OtaState.DATA_TRANSFER -> {
                    // Continues after the bytes the device already holds; the last chunk is shorter.
                    var sent = progress.sentBytes.toInt()
                    while (sent < patchLength) {
                        val length = minOf(chunkSize, patchLength - sent)
                        val from = HEADER_SIZE + sent
                        val status = sendData(image.copyOfRange(from, from + length))
                        // A status other than MORE_DATA is only logged, and the chunk still counts.
                        if (!KeypadStatus.MORE_DATA.isEqualTo(status)) {
                            logger.warn("Received unexpected Europa status $status after sending data")
                        }
                        sent += length
                        emit(UpdateState.Transferring((100L * sent / patchLength).toInt(), imageSize))
                    }
                }
                OtaState.SIGNATURE_TRANSFER -> {
                    val status = sendData(image.copyOfRange(image.size - SIGNATURE_SIZE, image.size))
                    if (!KeypadStatus.OK.isEqualTo(status)) {
                        throw DeviceException("Device responded during signature transfer with $status")
                    }
                }
                OtaState.PAUSED, OtaState.PAUSED_VERIFIED -> {
                    val status = sendCommand(OtaCommand.RESUME_OTA).optInt("status", 0)
                    if (!KeypadStatus.OK.isEqualTo(status)) failWithAbort(OtaCommand.RESUME_OTA)
                }
                OtaState.TRANSFER_COMPLETE -> {
                    // The command byte and the patch's CRC32 (little-endian); the signature is not covered.
                    val payload = ByteBuffer.allocate(5).order(ByteOrder.LITTLE_ENDIAN)
                        .put(OtaCommand.VERIFY.byteValue).putInt(crcOf(image, patchLength).toInt()).array()
                    val status = sendCommand(OtaCommand.VERIFY, payload).optInt("status", 0)
                    if (KeypadStatus.INVALID_COMMAND.isEqualTo(status)) failWithAbort(OtaCommand.VERIFY)
                }
                OtaState.VERIFIED -> {
                    // The device installs the image and restarts; no reply is awaited.
                    manager.writeOtaPacket(Channel.COMMAND, byteArrayOf(OtaCommand.FINISH.byteValue))
                    emit(UpdateState.Installing)
                    emit(UpdateState.UpdateSuccess)
                    return@flow
                }
            }
        }
    }

    /** Whether the transfer the device holds belongs to this image (legacy validateStartState). */
    private fun isResumable(progress: Progress, image: ByteArray, patchLength: Int): Boolean = when (progress.state) {
        OtaState.PAUSED ->
            progress.sentBytes <= patchLength && progress.partCrc == crcOf(image, progress.sentBytes.toInt())
        OtaState.SIGNATURE_TRANSFER, OtaState.TRANSFER_COMPLETE, OtaState.VERIFIED, OtaState.PAUSED_VERIFIED ->
            progress.sentBytes == patchLength.toLong() && progress.partCrc == crcOf(image, progress.sentBytes.toInt())
        else -> true
    }

    private suspend fun getProgress(): Progress {
        val response = sendCommand(OtaCommand.GET_PROGRESS)
        return Progress(
            JupiterOtaResponseParser.stateFromCode(response.optInt("status", 0)),
            response.optLong("sent_bytes", 0L),
            response.optLong("part_crc", 0L),
        ).also { logger.info("GET PROGRESS RESPONSE STATE ${it.state}") }
    }

    private suspend fun failWithAbort(command: OtaCommand): Nothing {
        sendCommand(OtaCommand.ABORT)
        throw DeviceException("Device responded \"Invalid Command\" in response to ${command.name}")
    }

    /** Sends [command] (its byte, or a payload starting with it) and waits for its reply. */
    private suspend fun sendCommand(command: OtaCommand, payload: ByteArray = byteArrayOf(command.byteValue)): JSONObject {
        manager.writeOtaPacket(Channel.COMMAND, payload)
        return JupiterOtaResponseParser.parseResponse(command.name, awaitReply(Channel.COMMAND, PeripheralSession.LONG_TIMEOUT))
    }

    /** Sends one chunk on the data channel and returns the status of its reply. */
    private suspend fun sendData(chunk: ByteArray): Int {
        manager.writeOtaPacket(Channel.DATA, chunk)
        return JupiterOtaResponseParser.parseResponse(JupiterOtaResponseParser.otaSendDataCommand, awaitReply(Channel.DATA, PeripheralSession.DEFAULT_TIMEOUT))
            .optInt("status", 0)
    }

    private suspend fun awaitReply(channel: Channel, timeoutMillis: Long): ByteArray = withTimeout(timeoutMillis) {
        var reply = replies.receive()
        while (reply.first != channel) {
            logger.warn("Ignoring an OTA ${reply.first} reply while waiting on $channel")
            reply = replies.receive()
        }
        reply.second
    }

    /** CRC32 of the first [length] patch bytes (after the header). */
    private fun crcOf(image: ByteArray, length: Int): Long =
        CRC32().apply { update(image, HEADER_SIZE, length) }.value

    companion object {
        private val logger = LoggerRegistry.getLogger("EuropaFirmwareUpdateTask")
        private const val HEADER_SIZE = 11
        private const val SIGNATURE_SIZE = 64
        private const val LARGE_MTU = 517
        private const val LARGE_PACKET = 514
        private const val SMALL_PACKET = 100
    }
}
