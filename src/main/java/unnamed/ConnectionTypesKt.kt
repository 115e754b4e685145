/*
 * Maps device connection classes to a ConnectionType and exposes a commander's connected and
 * online flows, treating a missing commander as offline.
 */
package unnamed

import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

fun connectionType(clazz: KClass<*>): ConnectionType {
    // Matching is by exact KClass equality, so a subclass of a listed class falls to else and
    // throws.
    return when (clazz) {
        DeviceConnection::class, RetryingDeviceCommander::class, ConnectionFactory::class -> ConnectionType.SEAMLESS
        DeviceConnection2::class, BleConnectionDriver::class, TestableDataSource::class -> ConnectionType.BLE
        TimedDeviceCommandSource::class, TestSupport::class -> ConnectionType.WIFI
        MatterDeviceConnection::class, TestOnlyHandler::class -> ConnectionType.MATTER
        else -> throw IllegalArgumentException(
            "Unsupported device connection class: $clazz"
        )
    }
}

/**
 * A null receiver gets a flow that emits false once, and isOnline below does the same.
 */
val RetryingDeviceCommander?.isConnected: Flow<Boolean>
    get() = this?.connectedFlow ?: flowOf(false)

val RetryingDeviceCommander?.isOnline: Flow<Boolean>
    get() = this?.availableFlow ?: flowOf(false)
