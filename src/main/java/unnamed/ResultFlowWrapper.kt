/*
 * Adapts a Deferred sync result to SyncCall, so await suspends until the Deferred completes.
 */
package unnamed

import com.tallevo.device.communication.exception.DeviceSyncException
import kotlinx.coroutines.Deferred

class ResultFlowWrapper<T>(private val flow: Deferred<Result<Boolean, DeviceSyncException>>) : SyncCall<Result<Boolean, DeviceSyncException>> {
    override suspend fun await(): Result<Boolean, DeviceSyncException> = flow.await()
}
