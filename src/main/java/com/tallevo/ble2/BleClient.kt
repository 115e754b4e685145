/*
 * Contract for a BLE client that connects to an address using candidate ServiceUUID sets plus
 * connection and data callbacks, then reads and writes characteristics named by service pairs and
 * reports the results through callbacks.
 */
package com.tallevo.ble2

import unnamed.BleDataCallback
import unnamed.BleScannerApi
import unnamed.ConnectionListener2
import unnamed.ReadCallback
import unnamed.WriteCallback

interface BleClient {
    enum class ConnectionState {
        UNKNOWN,
        CONNECTED,
        DISCONNECTED,
    }

    val primaryUuid: ServiceUUID

    fun connect(
        bluetoothAddress: String,
        uuids: Array<ServiceUUID>,
        connectCallback: ConnectionListener2,
        dataCallback: BleDataCallback,
    )

    fun disconnect()

    fun isConnected(): Boolean

    fun read(
        servicePair: ServiceUUID.ServicePair,
        readCallback: ReadCallback,
    )

    fun write(
        characteristic: ServiceUUID.ServicePair,
        txPacket: ByteArray,
        writeCallback: WriteCallback,
    )

    fun getStateFlow(): BleScannerApi
}
