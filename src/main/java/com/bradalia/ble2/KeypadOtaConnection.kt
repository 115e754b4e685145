/*
 * Sets up a keypad connection on BluetoothConnectionBase by taking characteristics from two GATT
 * services: data and security from augustService, OTA command and data from otaService. Everything
 * happens in init. The required characteristics are checked for null first. Only then is the state
 * set to Authorizing_ReadyToSend and the instance registered as a listener with the
 * AugustBluetoothManager singleton.
 */
package com.bradalia.ble2

import android.bluetooth.BluetoothGattService
import com.bradalia.ble2.exceptions.BluetoothMessagingException
import com.bradalia.ble2.proto.keypad.KeypadConstants
import unnamed.ConnectionState4 as ConnectionState
import unnamed.LoggerProvider

class KeypadOtaConnection @Throws(BluetoothMessagingException::class) constructor(
    val augustService: BluetoothGattService?,
    private val otaService: BluetoothGattService
) : BluetoothConnectionBase() {

    companion object {
        private val log = LoggerProvider.k(KeypadOtaConnection::class.java)
    }

    init {
        // On null this throws IllegalArgumentException, not BluetoothMessagingException. It also
        // smart-casts augustService to non-null for the lookups below.
        requireNotNull(augustService) { "Brightlock Bluetooth Service is null inside KeypadOtaConnection init" }
        log.C("Initializing KeypadOtaConnection")

        // The security channel shares the data channel's characteristics
        dataWriteCharacteristic = augustService.getCharacteristic(KeypadConstants.Characteristics.WRITE)
        dataNotifyCharacteristic = augustService.getCharacteristic(KeypadConstants.Characteristics.READ)
        // The security fields use the same WRITE and READ characteristics as the data fields. So
        // if the data checks pass, the security checks find the same objects.
        securityWriteCharacteristic = augustService.getCharacteristic(KeypadConstants.Characteristics.WRITE)
        securityNotifyCharacteristic = augustService.getCharacteristic(KeypadConstants.Characteristics.READ)

        // These come from the separate, non-nullable otaService and are not null-checked in this
        // init.
        otaCommandCharacteristic = otaService.getCharacteristic(KeypadConstants.Characteristics.OTA_COMMAND)
        otaDataCharacteristic = otaService.getCharacteristic(KeypadConstants.Characteristics.OTA_DATA)

        if (dataWriteCharacteristic == null) throw BluetoothMessagingException(
                "Brightlock Bluetooth Service is missing the" +
                        " Write characteristic"
        )

        if (dataNotifyCharacteristic == null) throw BluetoothMessagingException(
                "Brightlock Bluetooth Service is missing the" +
                        " Read characteristic"
        )

        if (securityWriteCharacteristic == null) throw BluetoothMessagingException(
                "Brightlock Bluetooth Service is missing the" +
                        " SecurityWrite characteristic"
        )

        if (securityNotifyCharacteristic == null) throw BluetoothMessagingException(
            "Brightlock Bluetooth Service is missing the" +
                    " SecurityRead characteristic"
        )

        // Reached only when all four checks pass, and registration comes last. A constructor that
        // throws therefore never adds this instance to the manager.
        state = ConnectionState.Authorizing_ReadyToSend
        AugustBluetoothManager.getInstance2().addListener(this)
    }
}
