/*
 * Drives a lock through a remote bridge REST client. Each command or connect request fetches a
 * per-device operation secret, wraps it in a freshly encrypted token and sends it as an
 * asynchronous remote command. The client is built lazily on first use and shared by all calls on
 * one adapter instance. Errors from the secret lookup, the REST call or the status query are
 * turned into the exception type of the caller's Result, and the FAST connect path parses the
 * returned JSON to report lock and door state through the callback.
 */
package unnamed

import com.tallevo.device.communication.exception.DeviceCommandException
import com.tallevo.device.communication.exception.DeviceConnectionException
import com.tallevo.device.communication.exception.DeviceCredentialException
import com.tallevo.device.communication.model.DoorState
import com.tallevo.device.communication.model.LockState
import com.tallevo.device.core.model.DeviceId
import com.tallevo.network.model.RemoteCommandTransportType
import com.tallevo.network.model.lock.LockStatus
import com.tallevo.network.model.RemoteConnectionType
import com.tallevo.network.model.RemoteOperationRequestToken
import com.tallevo.network.model.RemoteStatusQueryIntent
import com.bradalia.luna.accessControl.Outcome
import java.util.Locale

abstract class BridgeAdapter(private val deviceDataProvider: DeviceDataProvider) :
    DeviceLockController {

    /**
     * Built on the first access of bridgeAdapter and reused afterwards; Kotlin's default lazy is
     * synchronized, so concurrent first calls create it only once.
     */
    private val lazyAdapter =
        lazy { createBridgeAdapter() }

    private val bridgeAdapter: AugustRESTClient
        get() = lazyAdapter.value

    /**
     * Plain commands never request a wakeup, so the status intent then depends only on the mode.
     */
    override suspend fun performLockOperation(
        deviceId: DeviceId,
        operation: DeviceCommand,
        bridgeMode: PerformanceMode
    ) =
        sendCommandWithoutWakeup(deviceId, operation, bridgeMode)

    override suspend fun connectDevice(
        deviceId: DeviceId,
        bridgeMode: PerformanceMode,
        callback: DeviceLockController.StateCallback
    ): Result<Unit, DeviceConnectionException> {
        val result =
            when (bridgeMode) {
                // HYPER connects by sending a STATUS command with wakeup set, so the request
                // carries the WAKEUP intent and a PERSISTENT connection type.
                PerformanceMode.HYPER -> sendCommandWithWakeup(deviceId, DeviceCommand.STATUS, bridgeMode, true)
                // FAST only queries the current status; the callback runs just when the query
                // succeeds, and a failure is passed on without calling it.
                PerformanceMode.FAST -> {
                    val remoteLockStatus = bridgeAdapter.getRemoteLockStatus(deviceId.id)
                    if (remoteLockStatus.isSuccess) {
                        val json = remoteLockStatus.value?.string()
                        logger.verbose("Remote lock status response: $json")
                        val response = GsonProvider2.gson.fromJson(json, LockStatus::class.java)
                        // A lock that is not advertising reports no lock or door state
                        if (response.status == "not-advertising")
                            callback.onLockStateReceived(false, null, null)
                        else
                            callback.onLockStateReceived(
                                response.valid ?: false,
                                LockState.Deserializer.decodeNullable(response.status),
                                DoorState.Deserializer.decodeNullable(response.doorState)
                            )
                    }
                    // Drops the response body so a success becomes a Result of Unit, keeping any
                    // error unchanged.
                    remoteLockStatus.map { }.toResult()
                }
            }
        // Either path's error becomes the cause of a DeviceConnectionException; on success the
        // Unit result is returned as is.
        if (result.isFailure) {
            return failure(DeviceConnectionException("Can't send connect request", result.error))
        }
        @Suppress("UNCHECKED_CAST")
        return result as Result<Unit, DeviceConnectionException>
    }

    /**
     * Open so subclasses can supply the secret another way. Any exception, including a secret that
     * is not a Code, becomes a DeviceCredentialException with the NO_CREDENTIAL code.
     */
    open suspend fun fetchSecret(deviceId: DeviceId): String {
        return try {
            val dos =
                deviceDataProvider.getDeviceOperationSecret(deviceId, DeviceOperationSecret.Operation.BridgeOperation)
            (dos as DeviceOperationSecret.Code).code
        } catch (e: Exception) {
            throw DeviceCredentialException("Can't get remote operations secret", e,"NO_CREDENTIAL")
        }
    }

    /**
     * Each call passes the operation secret and the current time in milliseconds, as text bytes,
     * to an AES-CBC encrypter, so tokens differ from call to call; checkNotNull throws if no IV
     * comes back.
     */
    private fun createRemoteToken(operationSecret: String): RemoteOperationRequestToken {
        val encrypter =
            DataEncrypter(CipherDefinition.AES_CBC_PKCS7PADDING_IV16BYTES)
        val encryptedData = encrypter.encrypt(
            operationSecret.toByteArray(),
            System.currentTimeMillis().toString().toByteArray()
        )
        // Both parts are lowercase hex, e.g. the bytes 0x0A 0xFF become "0aff".
        return RemoteOperationRequestToken(
            HexUtils.bytesToHex(encryptedData.encryptedData).lowercase(Locale.ROOT),
            HexUtils.bytesToHex(checkNotNull(encryptedData.inputVector)).lowercase(Locale.ROOT)
        )
    }

    private suspend fun sendCommandWithoutWakeup(
        deviceId: DeviceId,
        operation: DeviceCommand,
        bridgeMode: PerformanceMode
    ): Result<Unit, DeviceCommandException> =
        sendCommandWithWakeup(deviceId, operation, bridgeMode, false)

    private suspend fun sendCommandWithWakeup(
        deviceId: DeviceId,
        operation: DeviceCommand,
        bridgeMode: PerformanceMode,
        wakeup: Boolean
    ): Result<Unit, DeviceCommandException> {
        // A failed secret lookup returns early as a failed Result instead of throwing, with the
        // credential exception as its cause.
        val secret =
            runCatching { fetchSecret(deviceId) }
                .getOrElse {
                    return failure(
                        DeviceCommandException(
                            "Can't send remote command",
                            it
                        )
                    )
                }
        val response = bridgeAdapter.sendRemoteCommand(
            deviceId.id,
            operation.command,
            RemoteCommandTransportType.ASYNC,
            if (bridgeMode == PerformanceMode.HYPER) RemoteConnectionType.PERSISTENT else null,
            if (operation == DeviceCommand.STATUS) {
                // For STATUS, wakeup gives WAKEUP, otherwise HYPER gives KEEP_ALIVE and FAST gives
                // none; e.g. performLockOperation with STATUS in HYPER sends KEEP_ALIVE. Other
                // commands never carry an intent.
                if (wakeup) RemoteStatusQueryIntent.WAKEUP else if (bridgeMode == PerformanceMode.HYPER) RemoteStatusQueryIntent.KEEP_ALIVE else null
            } else null,
            mapOf<String, String>(),
            createRemoteToken(secret)
        )
        // A DeviceCommandException from the client is passed through unchanged; any other error is
        // wrapped so callers only ever see that type.
        val result =
            if (response.isFailure) {
                val error = response.error
                failure(
                    if (error is DeviceCommandException)
                        error
                    else DeviceCommandException(
                        "Can't send remote command",
                        error
                    )
                )
            } else response.toResult()
        @Suppress("UNCHECKED_CAST")
        return result.map { } as Result<Unit, DeviceCommandException>
    }

    companion object {
        private val logger = LunaLoggerFactory.getLogger("DefaultBridgeAdapter")

        /** The REST client's Outcome as this adapter's Result: a success's value, or a failure's error. */
        private fun <V, E> Outcome<V, E>.toResult(): Result<V, E> = if (isSuccess) Ok(value) else ErrResult(error)

        /**
         * Reads the client from the SDK configuration, so that configuration must be set before
         * the first command or connect call.
         */
        private fun createBridgeAdapter() =
            PelneTroAccessConfig.getSdkConfiguration().pelneTroApiClient.tokenState
    }
}
