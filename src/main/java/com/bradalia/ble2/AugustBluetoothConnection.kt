/*
 * Binds a connection to a discovered GATT service. The constructor looks up the data, security and
 * OTA characteristics by the UUIDs of the given service version and rejects the service if any of
 * the four data or security characteristics is absent. It then moves to Authorizing_ReadyToSend
 * and registers with the manager singleton for state changes.
 */
package com.bradalia.ble2

import android.bluetooth.BluetoothGattService
import com.bradalia.ble2.exceptions.BluetoothMessagingException
import unnamed.AugustServiceVersion
import unnamed.ConnectionState4
import unnamed.JupiterOtaResponseParser
import unnamed.LoggerProvider

internal class AugustBluetoothConnection @Throws(BluetoothMessagingException::class) constructor(
    augustService: BluetoothGattService,
    augustServiceUuids: AugustServiceVersion
) : BluetoothConnectionBase(), AugustBluetoothManager.StateChangeListener, BluetoothCommandQueue {

    init {
        LOGGER.info("Initializing AugustBluetoothConnection")
        dataWriteCharacteristic = augustService.getCharacteristic(augustServiceUuids.writeCharacteristic)
        dataNotifyCharacteristic = augustService.getCharacteristic(augustServiceUuids.readCharacteristic)
        securityWriteCharacteristic = augustService.getCharacteristic(augustServiceUuids.securityWriteCharacteristic)
        securityNotifyCharacteristic = augustService.getCharacteristic(augustServiceUuids.securityReadCharacteristic)
        // The two OTA characteristics are not checked, so they stay null on services that lack
        // them.
        otaDataCharacteristic =
            augustService.getCharacteristic(JupiterOtaResponseParser.OtaUuids.dataUuid)
        otaCommandCharacteristic =
            augustService.getCharacteristic(JupiterOtaResponseParser.OtaUuids.controlUuid)
        // Throwing here leaves the object unconstructed, before the state change and listener
        // registration below.
        if (dataWriteCharacteristic == null) {
            throw BluetoothMessagingException("Acme Bluetooth Service is missing the Write characteristic")
        }
        if (dataNotifyCharacteristic == null) {
            throw BluetoothMessagingException("Acme Bluetooth Service is missing the Read characteristic")
        }
        if (securityWriteCharacteristic == null) {
            throw BluetoothMessagingException("Acme Bluetooth Service is missing the SecurityWrite characteristic")
        }
        if (securityNotifyCharacteristic == null) {
            throw BluetoothMessagingException("Acme Bluetooth Service is missing the SecurityRead characteristic")
        }
        setState(ConnectionState4.Authorizing_ReadyToSend)
        // Registration comes last, so the manager only learns of connections whose required
        // characteristics were all found.
        AugustBluetoothManager.getInstance2().addListener(this)
    }

    companion object {
        private val LOGGER = LoggerProvider.getLogger(AugustBluetoothConnection::class.java)
    }
}
