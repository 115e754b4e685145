/*
 * Contract for firmware upload: raw writes to a Channel, and image sending that emits UpdateState
 * values and reports chunk size through a callback.
 */
package unnamed

import java.io.InputStream

interface FirmwareUploader {
    suspend fun writeData(data: ByteArray, channel: Channel)

    fun sendFirmwareImage(
        firmwareImage: InputStream,
        imageSize: Int,
        attempt: Int,
        callback: ChunkSizeCallback
    ): Flow<UpdateState>

    interface ChunkSizeCallback {
        fun onChunkSize(chunkSize: Int)
    }
}
