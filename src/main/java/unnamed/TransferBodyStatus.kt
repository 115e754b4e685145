/*
 * Sends one body payload, then suspends until the task's status flow emits a non-null status code,
 * and returns that code.
 */
package unnamed

import kotlinx.coroutines.flow.first

class TransferBodyStatus(
    private val count: Int,
    private val holder: IntHolder,
    private val task: EuropaFirmwareUpdateTask,
    private val data: ByteArray
) {
    suspend operator fun invoke(): StatusCode? {
    task.sendBody(data)
    return task.statusFlow.first { it != null }
}
}
