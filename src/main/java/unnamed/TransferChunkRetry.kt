/*
 * Binds a retry limit, an attempt counter and an update-state channel, so that a chunk index alone
 * is enough to start chunk processing.
 */
package unnamed

class TransferChunkRetry(
    private val limit: Int,
    private val attempts: AuthResultHolder<Int>,
    private val channel: krd<UpdateState>
) {
    suspend operator fun invoke(chunkIndex: Int): Unit =
        TransferFirmwareImageFlow.processChunk(limit, attempts, channel, chunkIndex)
}
