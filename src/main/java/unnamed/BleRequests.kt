/*
 * Turns callback-driven Nordic BLE requests into suspending calls and adds small GATT helpers.
 * Each suspend function attaches done, fail and invalid callbacks that resume the waiting
 * coroutine, then enqueues the request unless told not to. The remaining helpers map
 * ConnectionPriority to Android constants and fetch services or characteristics that must exist.
 */
package unnamed

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import com.tallevo.device.communication.exception.DeviceOperationException
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import no.nordicsemi.android.ble.Request

/**
 * Utilities to help suspend while happening a BLE request.
 */
suspend fun Request.sendAndAwait(enqueue: Boolean = true):
        Result<Unit, DeviceOperationException> =
    suspendCancellableCoroutine { continuation ->

        val requestBuilder = this.done {
            continuation.resume(success(Unit))
        }.fail { _, status ->
            continuation.resume(
                failure(
                    DeviceOperationException("Failed to send request. Error=$status")
                )
            )
        }.invalid {
            continuation.resume(
                failure(
                    DeviceOperationException("Failed to send request. Error=invalid")
                )
            )
        }

        // When enqueue is false the callbacks are attached but nothing is sent here, so the caller
        // must run the request itself or the coroutine stays suspended.
        if (enqueue) {
            requestBuilder.enqueue()
        }
    }

/**
 * Unlike sendAndAwait, failures are thrown instead of returned as a Result: a fail status is
 * turned into an exception by exceptionFactory, and an invalid request throws
 * DeviceOperationException.
 */
suspend fun Request.sendAndAwaitResult(enqueue: Boolean = true, exceptionFactory: (Int) -> Exception) =
    suspendCancellableCoroutine<Unit> { continuation ->

        val requestBuilder = this.done {
            continuation.resume(Unit)
        }.fail { _, status ->
            val exception = try {
                // If the factory itself throws, that exception is delivered instead, so the
                // coroutine is still resumed.
                exceptionFactory.invoke(status)
            } catch (e: Exception) {
                e
            }
            continuation.resumeWithException(exception)
        }.invalid {
            continuation.resumeWithException(
                DeviceOperationException("Failed to send request. Error=invalid")
            )
        }

        if (enqueue) {
            requestBuilder.enqueue()
        }
    }

internal fun ConnectionPriority.toAndroidPriority(): Int {
    return when (this) {
        ConnectionPriority.LOW_POWER -> BluetoothGatt.CONNECTION_PRIORITY_LOW_POWER
        ConnectionPriority.BALANCED -> BluetoothGatt.CONNECTION_PRIORITY_BALANCED
        ConnectionPriority.HIGH -> BluetoothGatt.CONNECTION_PRIORITY_HIGH
    }
}

/**
 * Throws IllegalStateException naming the UUID instead of returning null when the characteristic
 * is missing.
 */
internal fun BluetoothGattService.requireCharacteristic(uuid: UUID): BluetoothGattCharacteristic {
    return checkNotNull(getCharacteristic(uuid)) { "Characteristic $uuid is not available" }
}

internal fun BluetoothGatt.requireService(uuid: UUID): BluetoothGattService {
    return checkNotNull(getService(uuid)) { "Service $uuid is not available" }
}
