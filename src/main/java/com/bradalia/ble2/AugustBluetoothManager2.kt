/*
 * Declares the manager contract for scanning, for getting, holding and releasing a lock connection
 * by peripheral id, for pausing new connections through a prohibition handle, and for following
 * the manager's connection state through listeners.
 */
package com.bradalia.ble2

import android.bluetooth.BluetoothAdapter
import androidx.annotation.IntRange

interface AugustBluetoothManager2 {
    fun cancelScan2()

    /**
     * disconnectDelayMs is bounded by the IntRange annotation to 0 through 60000 milliseconds.
     */
    fun releaseConnection2(peripheralId: String, getConnectionCallback: AugustBluetoothManager.GetConnectionCallback, @IntRange(from = 0, to = (60 * 1000).toLong()) disconnectDelayMs: Int)

    fun prohibitConnections2(): Any

    fun getLastState(): AugustBluetoothManager.ConnectionState?

    fun addListener(listener: AugustBluetoothManager.StateChangeListener)

    fun releaseConnectionDefaultDelay(
        peripheralId: String,
        getConnectionCallback: AugustBluetoothManager.GetConnectionCallback
    )

    fun getConnectionById(peripheralId: String): LockBleAgent?

    val state: AugustBluetoothManager.ConnectionState

    fun removeListener(listener: AugustBluetoothManager.StateChangeListener)

    fun getCurrentConnection(): LockBleAgent?

    fun endProhibition2(prohibitConnectionsHandle: Any)

    fun scanForDevices2(scanOptions: AugustBluetoothManager.ScanOptions)

    fun getConnection2(peripheralId: String, options: AugustBluetoothManager.GetConnectionOptions, getConnectionCallback: AugustBluetoothManager.GetConnectionCallback)

    val bluetoothAdapter: BluetoothAdapter

    /**
     * Ends every Bluetooth connection this manager holds or is opening (User.logout: the signed-out
     * account's locks are not kept connected).
     */
    fun stop()
}
