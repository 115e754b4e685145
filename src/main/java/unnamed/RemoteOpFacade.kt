/*
 * Sends a remote unlock through the bridge controller and reports the outcome to a connection
 * lifecycle. The first status that is complete or carries an error decides the outcome. A complete
 * status with a known state starts the lifecycle, while any other status, or an error on the
 * stream, stops it.
 */
package unnamed

import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.bridge.RemoteLockStatus
import com.bradalia.luna.system.bridge.LunaBridgeController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RemoteOpFacade(
    private val remoteOpInterface: ConnectionLifecycle
) {
    companion object {
        val logger: Logger4 = Loggers.getLogger(RemoteOpFacade::class.java)

        private fun isUnlockFinished(it: RemoteLockStatus) = it.isComplete || it.error != null
    }

    init {
        AppComponent.get().inject(this)
    }

    /**
     * Looked up on each access rather than stored in the instance.
     */
    private val bridgeController: LunaBridgeController
        get() = LunaBridgeController.getInstance()

    fun sendRemoteUnlockOp(lock: Lock) {
        // The launch only sets up the subscription, so the result reaches the lifecycle later
        // through the two handlers and not through this method's return.
        CoroutineScope(Dispatchers.Default).launch {
            bridgeController.sendCommand(
                    lock, Bridge.BridgeOperation.UNLOCK).filter { isUnlockFinished(it) }
                    .firstElement()
                    .subscribe(::handleUnlockStatus, ::handleUnlockError)
        }
    }

    private fun handleUnlockStatus(status: RemoteLockStatus) {
        if (status.isComplete && status.hasKnownState()) {
            remoteOpInterface.start()
        } else {
            remoteOpInterface.stop()
        }
    }

    private fun handleUnlockError(e: Throwable) {
        logger.error("Caught an exception for Remote Auto Unlock:-  " + e)
        remoteOpInterface.stop()
    }
}
