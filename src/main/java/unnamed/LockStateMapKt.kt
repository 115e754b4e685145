/*
 * Maps a lock's reported status to a coarse connection status, then builds the connectivity state
 * for the current connection mode; signal readings map separately to a strength. Each when is an
 * exhaustive expression over the enum, so a new constant will not compile until it is placed in a
 * branch.
 */
package unnamed

import com.bradalia.luna.model.Lock
import com.bradalia.luna.ui.main.house.lock.LockConnectionController.ConnectionMode

fun Lock.LockStatus?.toConnectionState(): LockConnectivityState.ConnectionStatus = when (this) {
    // A missing status counts as disconnected, the same as the failure states.
    null ->
        LockConnectivityState.ConnectionStatus.Disconnected
    // Motor, pending and setup states, such as needing calibration or key exchange, all count as
    // connected.
    Lock.LockStatus.LOCKED,
    Lock.LockStatus.UNLOCKED,
    Lock.LockStatus.SECURE,
    Lock.LockStatus.SHABBAT_MODE,
    Lock.LockStatus.LOCKING,
    Lock.LockStatus.UNLOCKING,
    Lock.LockStatus.SECUREING,
    Lock.LockStatus.PASSAGEING,
    Lock.LockStatus.PENDING_LOCKED,
    Lock.LockStatus.PENDING_UNLOCKED,
    Lock.LockStatus.PENDING_SECURE,

    Lock.LockStatus.NEEDS_CALIBRATION,
    Lock.LockStatus.NEEDS_KEY_EXCHANGE,

    Lock.LockStatus.AMBIGUOUS_POSITION,
    Lock.LockStatus.NO_MASTER_CODE,
    Lock.LockStatus.NOT_HANDED,
    ->
        LockConnectivityState.ConnectionStatus.Connected
    // The literal CONNECTED status maps to Connecting, not Connected; only the states in the
    // branch above give Connected.
    Lock.LockStatus.CONNECTING,
    Lock.LockStatus.FETCHING_STATUS,
    Lock.LockStatus.AUTHORIZING,
    Lock.LockStatus.CONNECTED,
    ->
        LockConnectivityState.ConnectionStatus.Connecting
    // Disabled Bluetooth is the only status with its own Disabled result.
    Lock.LockStatus.FAILED_BLUETOOTH_DISABLED ->
        LockConnectivityState.ConnectionStatus.Disabled
    // All other failures, plus UNKNOWN, CANCELED, LOCK_IN_USE and IDLE_BLUETOOTH_ENABLE, read as
    // disconnected.
    Lock.LockStatus.LOCK_IN_USE,
    Lock.LockStatus.IDLE_BLUETOOTH_ENABLE,
    Lock.LockStatus.UNKNOWN,
    Lock.LockStatus.CANCELED,
    Lock.LockStatus.FAILED_GENERIC,
    Lock.LockStatus.FAILED_NOT_AUTHORIZED,
    Lock.LockStatus.FAILED_BLUETOOTH_OUT_OF_RANGE,
    Lock.LockStatus.FAILED_BLUETOOTH_ERROR,
    Lock.LockStatus.FAILED_BRIDGE_ERROR_BRIDGE_UNAVAILABLE,
    Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_UNAVAILABLE,
    Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_LOW_BATTERY,
    Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_OVERHEATED,
    Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_JAMMED,

    Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_POSITION_AMBIGUOUS,
    Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_DISCONNECTED,
    Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_FAILURE,
    Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_COMMUNICATION_FAILURE,
    ->
        LockConnectivityState.ConnectionStatus.Disconnected
}

fun ConnectionMode.toConnectionModel(
    status: Lock.LockStatus?,
    connectedRemotely: Boolean?,
): LockConnectivityState = when (this) {
    ConnectionMode.OnlyBluetooth -> LockConnectivityState.Bluetooth(
        status.toConnectionState(),
    )
    // Only Seamless carries the remote flag, with null treated as false; Seamless and Wifi start
    // at Unknown strength because no signal reading is passed here.
    ConnectionMode.Seamless -> LockConnectivityState.Seamless(
        status.toConnectionState(),
        strength = LockConnectivityState.SignalStrength.Unknown,
        connectedRemotely = connectedRemotely ?: false,
    )
    ConnectionMode.OnlyBridge ->
        LockConnectivityState.Wifi(
            status.toConnectionState(),
            strength = LockConnectivityState.SignalStrength.Unknown,
        )
}

/**
 * A null reading gives null quality and so Unknown strength; OKAY and GOOD both count as Strong.
 */
fun SignalReading?.toConnectionStrength(): LockConnectivityState.SignalStrength = when (this?.quality) {
    SignalQuality.POOR -> LockConnectivityState.SignalStrength.Weak
    SignalQuality.OKAY,
    SignalQuality.GOOD,
    -> LockConnectivityState.SignalStrength.Strong
    null -> LockConnectivityState.SignalStrength.Unknown
}
