/*
 * Connects to a BLE device through the Nordic BleManager base class and picks, from
 * caller-supplied candidates, the first ServiceUUID whose every service pair exists on the device.
 * setUuids must be called before the connection reaches service discovery, because
 * isRequiredServiceSupported reads the lateinit array. The matched characteristics are stored in a
 * shared map, which initialize then configures by service type: it sets write types and routes
 * notifications and indications through companion helpers to the data callback. Reads and writes
 * look up their characteristic on the stored GATT each time and report through one-shot callbacks.
 */
package com.tallevo.ble2

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import no.nordicsemi.android.ble.BleManager
import no.nordicsemi.android.ble.callback.DataReceivedCallback
import no.nordicsemi.android.ble.data.Data
import unnamed.BleDataCallback
import unnamed.ReadCallback
import unnamed.WriteCallback

/**
 * Every instance passes the same companion handler to BleManager.
 */
class AugustBleManager(context: Context) : BleManager(context, handler) {

    companion object {
        // Handler on a dedicated background thread, passed to the base manager
        private val handler = HandlerThread("AugustBleManager").let {
            // The thread must be started first, because an unstarted HandlerThread returns a null
            // looper.
            it.start()
            Handler(it.looper)
        }

        fun onPlainData(
            instance: AugustBleManager,
            servicePair: ServiceUUID.ServicePair,
            device: BluetoothDevice,
            data: Data,
        ) {
            // Only the service pair and raw bytes reach the callback; the device is unused, and if
            // no callback has been set the packet is dropped.
            instance.dataCallback?.onReadData(servicePair, data.value)
        }

        fun onSecureData(
            instance: AugustBleManager,
            servicePair: ServiceUUID.ServicePair,
            device: BluetoothDevice,
            data: Data,
        ) {
            instance.dataCallback?.onSecureReadData(servicePair, data.value)
        }

        fun onOtaCommData(
            instance: AugustBleManager,
            servicePair: ServiceUUID.ServicePair,
            device: BluetoothDevice,
            data: Data,
        ) {
            instance.dataCallback?.onOtaCommData(servicePair, data.value)
        }

        fun onOtaDataPacket(
            instance: AugustBleManager,
            servicePair: ServiceUUID.ServicePair,
            device: BluetoothDevice,
            data: Data,
        ) {
            instance.dataCallback?.onOtaData(servicePair, data.value)
        }

        fun onReadResult(readCallback: ReadCallback, device: BluetoothDevice, data: Data) {
            // Decodes the received bytes from offset 0 as a string.
            readCallback.onReadComplete(data.getStringValue(0))
        }

        fun onWriteResult(writeCallback: WriteCallback, device: BluetoothDevice, data: Data) {
            // The written data is ignored; only completion is reported.
            writeCallback.onWriteComplete()
        }
    }

    /**
     * Set by setUuids; reading it before then throws, so it must be set before connecting.
     */
    private lateinit var uuids: Array<ServiceUUID>
    /**
     * Holds the matched candidate; getUuid throws until isRequiredServiceSupported has found one.
     */
    private lateinit var uuid: ServiceUUID

    private var dataCallback: BleDataCallback? = null
    private var gatt: BluetoothGatt? = null
    /**
     * Filled by isRequiredServiceSupported for the matched candidate only, and consumed by
     * initialize.
     */
    private val characteristics = mutableMapOf<ServiceUUID.ServicePair, BluetoothGattCharacteristic>()

    override fun isRequiredServiceSupported(gatt: BluetoothGatt): Boolean {
        // Candidates are tried in array order and the first full match wins. For example, with [A,
        // B], if one of A's pairs is missing, first throws, the catch skips A, and B is tried with
        // a cleared map.
        uuids.forEach { uuid ->
            characteristics.clear()
            try {
                uuid.servicePairs.forEach {
                    val service = gatt.services.first { service -> service.uuid == it.service }
                    val characteristic =
                        service.characteristics.first { char -> char.uuid == it.characteristic }
                    characteristics[it] = characteristic
                }
                // A candidate with no service pairs leaves the map empty and is not accepted.
                if (characteristics.isNotEmpty()) {
                    this.uuid = uuid
                    this.gatt = gatt
                    return true
                }
            } catch (e: NoSuchElementException) {
            }
        }
        // The GATT is kept even when no candidate matched.
        this.gatt = gatt
        return false
    }

    fun setDataCallback(dataCallback: BleDataCallback) {
        this.dataCallback = dataCallback
    }

    fun setUuids(uuids: Array<ServiceUUID>) {
        this.uuids = uuids
    }

    /**
     * Write request to characteristic
     */
    fun writeCharacteristic(
        servicePair: ServiceUUID.ServicePair,
        txPacket: ByteArray,
        writeCallback: WriteCallback,
    ) {
        // The lookup runs on the live GATT on each call rather than using the map; first throws if
        // the service is absent, while a missing characteristic yields null.
        val service = gatt?.services?.first { it.uuid == servicePair.service }
        val characteristic =
            service?.characteristics?.find { it.uuid == servicePair.characteristic }

        // enqueue adds the request to the manager's queue, so operations run one after another;
        // the callback fires when the write succeeds.
        this.writeCharacteristic(characteristic, txPacket)
            .with { device, data ->
                onWriteResult(writeCallback, device, data)
            }
            .enqueue()
    }

    fun readCharacteristic(
        servicePair: ServiceUUID.ServicePair,
        readCallback: ReadCallback,
    ) {
        // This uses the same lookup as writeCharacteristic, and the value read is passed on as a
        // string.
        val service = gatt?.services?.first { it.uuid == servicePair.service }
        val characteristic =
            service?.characteristics?.find { it.uuid == servicePair.characteristic }

        this.readCharacteristic(characteristic)
            .with { device, data ->
                onReadResult(readCallback, device, data)
            }
            .enqueue()
    }

    /**
     * The base manager calls this after isRequiredServiceSupported returned true, so the map holds
     * only the matched characteristics.
     */
    override fun initialize() {
        characteristics.forEach {
            when (it.key.serviceType) {
                ServiceUUID.ServiceType.WRITE -> {
                    // Plain writes are sent without response.
                    it.value.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE)
                }

                ServiceUUID.ServiceType.READ -> {
                    // One callback serves both notifications and indications, tagging the data
                    // with this service pair.
                    val callback = DataReceivedCallback { device, data ->
                        onPlainData(this, it.key, device, data)
                    }
                    setNotificationCallback(it.value)
                        .with(callback)
                    setIndicationCallback(it.value)
                        .with(callback)
                    // Both subscriptions are queued after the callbacks are registered, so the
                    // callbacks are in place when data arrives.
                    enableNotifications(it.value)
                        .enqueue()
                    enableIndications(it.value)
                        .enqueue()
                }

                ServiceUUID.ServiceType.SECURE_WRITE -> {
                    // Secure writes use the default type, which waits for a response.
                    it.value.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
                }

                ServiceUUID.ServiceType.SECURE_READ -> {
                    val callback = DataReceivedCallback { device, data ->
                        onSecureData(this, it.key, device, data)
                    }
                    setNotificationCallback(it.value)
                        .with(callback)
                    setIndicationCallback(it.value)
                        .with(callback)
                    enableNotifications(it.value)
                        .enqueue()
                    enableIndications(it.value)
                        .enqueue()
                }

                ServiceUUID.ServiceType.OTA_COMM -> {
                    val callback = DataReceivedCallback { device, data ->
                        onOtaCommData(this, it.key, device, data)
                    }
                    setNotificationCallback(it.value)
                        .with(callback)
                    setIndicationCallback(it.value)
                        .with(callback)
                    enableNotifications(it.value)
                        .enqueue()
                    enableIndications(it.value)
                        .enqueue()
                    // OTA command characteristics both receive data and are written without
                    // response.
                    it.value.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE)
                }

                ServiceUUID.ServiceType.OTA_DATA -> {
                    // OTA data packets go to onOtaDataPacket, with the same subscription and write
                    // setup as OTA_COMM.
                    val callback = DataReceivedCallback { device, data ->
                        onOtaDataPacket(this, it.key, device, data)
                    }
                    setNotificationCallback(it.value)
                        .with(callback)
                    setIndicationCallback(it.value)
                        .with(callback)
                    enableNotifications(it.value)
                        .enqueue()
                    enableIndications(it.value)
                        .enqueue()
                    it.value.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE)
                }
            }
        }
    }

    /**
     * Throws if no candidate has matched yet, since uuid is lateinit.
     */
    fun getUuid(): ServiceUUID {
        return uuid
    }
}
