/*
 * Adds or removes a bridge, each in two steps: a change through creationDelegate.createBridge or
 * removalDelegate.startSetup, then a bridge info request through updateDelegate. Results come back
 * as an OperationOutcome holding either device info or a failure code with its Throwable. While
 * adding, a local bit set records the finished steps, and the finally block reads it to remove a
 * bridge that was created but whose info request failed or threw. Each step is logged with an "Add
 * Bridge: " or "Remove Bridge: " prefix.
 */
package unnamed

import com.bradalia.luna.model.Bridge
import com.bradalia.luna.utils.logError
import com.bradalia.luna.wifi.setup.model.intf.DeviceInfo

class BridgeManager(
    private val creationDelegate: BridgeCreator,
    private val updateDelegate: BridgeInfoDelegate,
    private val removalDelegate: DeviceSetupper
) {
    /**
     * On success it returns the device info from the info request. Creation errors map to
     * FAILED_TO_ADD_DEVICE, info errors to FAILED_TO_UPDATE_DEVICE_INFO and any thrown Exception
     * to UNKNOWN_FAILURE. InterruptedException is an Exception, so it is caught here too and
     * returned as UNKNOWN_FAILURE.
     */
    @Throws(InterruptedException::class)
    fun addConnectedDevice(
        deviceInfo: DeviceInfo,
        onBridgeInfoAvailable: (Outcome<Bridge>) -> Unit
    ): OperationOutcome<DeviceInfo, CreationFailure, Throwable> {
        logger.C("addConnectedDevice")
        // Bit set of the states reached so far
        var state = STARTED
        logAddState(STARTED)
        try {
            val creationResult = creationDelegate.createBridge(deviceInfo)
            val creationErrorCode = creationResult.errorCode
            if (creationErrorCode != null) {
                val error = creationResult.error!!
                logAddState(FAILED)
                state = state or FAILED
                logger.logError(creationErrorCode, error)
                return OperationOutcome(
                    CreationFailure.FAILED_TO_ADD_DEVICE,
                    error
                )
            } else {
                // The info request uses the DeviceInfo returned by creation, not the caller's
                // deviceInfo, and passes the caller's onBridgeInfoAvailable straight through.
                val info = creationResult.requireData()
                logAddState(BRIDGE_ADDED)
                state = state or BRIDGE_ADDED
                val infoResult = updateDelegate.requestBridgeInfo(
                    info,
                    onBridgeInfoAvailable
                )
                if (infoResult.isError) {
                    val errorCode: BridgeInfoResult = infoResult.errorCode!!
                    val error = infoResult.error!!
                    logAddState(FAILED)
                    state = state or FAILED
                    logger.logError(errorCode, error)
                    return OperationOutcome(
                        CreationFailure.FAILED_TO_UPDATE_DEVICE_INFO,
                        error
                    )
                }
                val data = infoResult.data!!
                logAddState(DEVICE_INFO_UPDATED)
                state = state or DEVICE_INFO_UPDATED

                return OperationOutcome(data)
            }
        } catch (e: Exception) {
            logger.a("Unexpected exception caught.", e)
            logAddState(FAILED)
            state = state or FAILED
            logger.logError(CreationFailure.UNKNOWN_FAILURE, e)
            return OperationOutcome(CreationFailure.UNKNOWN_FAILURE, e)
        } finally {
            // The bridge was added but its info could not be updated: remove it again
            if ((state and BRIDGE_ADDED) != 0 && (state and DEVICE_INFO_UPDATED) == 0) {
                // Example: creation succeeds and the info request fails, so state = 0 or 1 or 4096
                // = 4097. Then 4097 and 1 = 1 and 4097 and 2 = 0, so removal runs. A creation
                // failure gives 4096, which has no BRIDGE_ADDED bit, so nothing is removed.
                precautionaryRemoval(deviceInfo, state)
            }
        }
    }

    /**
     * Removes with the caller's original deviceInfo. Reported errors and caught exceptions are
     * only logged, so the outcome that addConnectedDevice returns stays as it was.
     */
    private fun precautionaryRemoval(deviceInfo: DeviceInfo, state: Int) {
        logger.D("We added the device to the server but then failed to update the device info from the server")
        try {
            val removalResult = removalDelegate.startSetup(deviceInfo)
            val removalErrorCode = removalResult.errorCode
            if (removalErrorCode != null) {
                logger.logError(removalErrorCode, removalResult.error)
                if ((state and FAILED) == 0) {
                    logAddState(FAILED)
                }
            }
            logger.C("Precautionary bridge removal succeeded.")
        } catch (e: Exception) {
            logger.p("Precautionary bridge removal failed.", e)
        }
    }

    /**
     * Follows the same pattern as addConnectedDevice but with no rollback. Removal errors give
     * FAILED_TO_REMOVE_DEVICE, info errors give FAILED_TO_UPDATE_DEVICE_INFO and thrown Exceptions
     * give UNKNOWN_FAILURE.
     */
    fun removeConnectedDevice(deviceInfo: DeviceInfo): OperationOutcome<DeviceInfo, RemovalFailure, Throwable> {
        logger.C("removeConnectedDevice")
        logRemoveState(STARTED)
        try {
            val removalResult = removalDelegate.startSetup(deviceInfo)
            val removalErrorCode = removalResult.errorCode
            if (removalErrorCode != null) {
                val error = removalResult.error!!
                logRemoveState(FAILED)
                logger.logError(removalErrorCode, error)
                return OperationOutcome(
                    RemovalFailure.FAILED_TO_REMOVE_DEVICE,
                    error
                )
            } else {
                val info = removalResult.requireData()
                logRemoveState(DEVICE_REMOVED)

                // Refreshes info with the DeviceInfo returned by the removal step and an empty
                // callback, so no Bridge outcome reaches any caller.
                val infoResult = updateDelegate.requestBridgeInfo(info) { }
                if (infoResult.isError) {
                    val errorCode: BridgeInfoResult = infoResult.errorCode!!
                    val error = infoResult.error!!
                    logRemoveState(FAILED)
                    logger.logError(errorCode, error)
                    return OperationOutcome(
                        RemovalFailure.FAILED_TO_UPDATE_DEVICE_INFO,
                        error
                    )
                }
                val data = infoResult.data!!
                logRemoveState(DEVICE_INFO_UPDATED)

                return OperationOutcome(data)
            }
        } catch (e: Exception) {
            logger.a("Unexpected exception caught.", e)
            logRemoveState(FAILED)
            logger.logError(RemovalFailure.UNKNOWN_FAILURE, e)
            return OperationOutcome(RemovalFailure.UNKNOWN_FAILURE, e)
        } finally {
            logger.C("Removal completed")
        }
    }

    private fun logAddState(state: Int) {
        logState("Add Bridge: ", state)
    }

    private fun logRemoveState(state: Int) {
        logState("Remove Bridge: ", state)
    }

    /**
     * FAILED matches no branch of the when, so it first builds "State(4096) Unknown". That text is
     * then replaced with "Failed" and logged through logger.f instead of logger.C.
     */
    private fun logState(prefix: String, state: Int) {
        var stateStr: String = when (state) {
            STARTED -> "Started"
            BRIDGE_ADDED -> "Bridge Added"
            DEVICE_INFO_UPDATED -> "Device Info Updated"
            DEVICE_REMOVED -> "Device Removed"
            else -> "State($state) Unknown"
        }

        if (state == FAILED) {
            stateStr = "Failed"
            logger.f("$prefix$stateStr")
        } else {
            logger.C("$prefix$stateStr")
        }
    }

    companion object {
        private val logger = LoggerProvider.l(BridgeManager::class.java.simpleName)

        /**
         * These bit values are combined with or in addConnectedDevice. STARTED is 0, so or-ing it
         * sets no bit; it can be logged but not tested.
         */
        private const val STARTED: Int = 0
        private const val BRIDGE_ADDED: Int = 1
        private const val DEVICE_INFO_UPDATED: Int = 2
        private const val DEVICE_REMOVED: Int = 4
        private const val FAILED: Int = 4096
    }
}
