/*
 * Puts a scanner and a GATT client behind the BleClient interface as one process-wide instance,
 * which initialize() creates and getManager() returns. connect() hands the UUIDs, data callback
 * and connection listener to the GATT client, then scans for the given address. The scan is
 * cancelled on its first result, failure or stop, and a found device gets a GATT connection.
 * Connection events come back through connectionListener, which forwards connect, disconnect,
 * reconnect and most errors to the caller's ConnectionListener2. Reads and writes go straight to
 * the GATT client.
 */
package com.tallevo.ble2

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import unnamed.AugustScanResult
import unnamed.BleScanner
import unnamed.BleScannerApi
import unnamed.ConnectionEventListener
import unnamed.ConnectionListener2
import unnamed.DataCallback
import unnamed.ReadCallback
import unnamed.ScanRequest
import unnamed.WriteCallback

class AugustBleManagerV2(context: Context, isNsScanning: Boolean) : BleClient {


    companion object {
        /**
         * Holds the single instance; getManager() throws until initialize() has run, and each
         * later initialize() replaces it while callers keep any reference they already hold.
         */
        private var instance: AugustBleManagerV2? = null


        fun getManager(): BleClient {
            return instance ?: throw IllegalStateException("call init() before try to get instance")
        }

        fun initialize(context: Context, isNsScanning: Boolean) {
            // Stores the application context, so the long-lived instance keeps no reference to a
            // shorter-lived context passed by the caller.
            instance = AugustBleManagerV2(context.applicationContext, isNsScanning)
        }
    }

    private val bluetoothAdapter: BluetoothAdapter?
    private val connector: BleScannerApi
    private val gattClient: AugustBleManager
    /**
     * Set by connect() and cleared to null after disconnect, reconnect and errors other than code
     * 30, so events after that reach no one until connect() is called again.
     */
    private var connectionCallback: ConnectionListener2? = null
    private val connectionListener = object : ConnectionEventListener {
        override fun onConnected(bluetoothDevice: BluetoothDevice) {
            connectionCallback?.connected()
        }

        override fun onServicesDiscovered(bluetoothDevice: BluetoothDevice) {
        }

        override fun onBondingStarted(bluetoothDevice: BluetoothDevice) {
        }

        override fun onBondingComplete(bluetoothDevice: BluetoothDevice) {
        }

        override fun onDisconnected(bluetoothDevice: BluetoothDevice) {
            connectionCallback?.onDisconnected()
            // Clearing here means a second disconnect event for the same connection does not call
            // the caller's listener twice.
            connectionCallback = null
        }

        override fun onBondingFailed(bluetoothDevice: BluetoothDevice) {
        }

        override fun onReconnecting(bluetoothDevice: BluetoothDevice) {
        }

        override fun onRssiRead(bluetoothDevice: BluetoothDevice) {
        }

        override fun onOptionalServicesFound(
            bluetoothDevice: BluetoothDevice,
            optionalServicesFound: Boolean
        ) {
        }

        override fun onError(
            bluetoothDevice: BluetoothDevice,
            message: String,
            errorCode: Int
        ) {
            // Errors with code 30 leave the connection callback in place
            if (errorCode != 30) {
                connectionCallback?.onDisconnected()
                connectionCallback = null
            }
        }

        override fun onReconnect(bluetoothDevice: BluetoothDevice) {
            connectionCallback?.onReconnect()
            connectionCallback = null
        }

        override fun onServicesChanged(bluetoothDevice: BluetoothDevice) {
        }

    }

    override fun disconnect() {
        gattClient.gattConnection.disconnect()
    }

    override val isConnected: Boolean
        get() = bluetoothAdapter?.isEnabled ?: false

    init {
        val bluetoothManager: BluetoothManager? = context.getSystemService(BluetoothManager::class.java)
        bluetoothAdapter = bluetoothManager?.adapter
        this.connector = BleScanner.getInstance(context,isNsScanning)
        gattClient = AugustBleManager(context)
    }

    override val primaryUuid: ServiceUUID
        get() = gattClient.uuid2


    override fun connect(
        bluetoothAddress: String,
        uuids: Array<ServiceUUID>,
        connectionCallback: ConnectionListener2,
        dataCallback: DataCallback
    ) {
        // These must be set before the scan starts, because the scan callback may open the
        // connection at once.
        gattClient.setConnectionListener(connectionListener)
        gattClient.setUuids(uuids)
        gattClient.setDataCallback(dataCallback)
        // A new connect() overwrites any earlier callback, so the previous caller receives no
        // further events.
        this.connectionCallback = connectionCallback

        connector.startScan(bluetoothAddress, object : ScanRequest {
            override fun onScanResult(scanResult: AugustScanResult?) {
                // Here `this` is the ScanRequest object, and every callback cancels it first, so
                // only the first outcome is acted on.
                connector.cancelScan(this)

                if (scanResult != null) {
                    connectDevice(scanResult.device)
                } else {
                    // The qualified reference reads the field, not the connect() parameter of the
                    // same name, so a callback already cleared by a disconnect is not called
                    // again.
                    this@AugustBleManagerV2.connectionCallback?.onDisconnected()
                }
            }

            override fun onScanFailed(code: Int) {
                connector.cancelScan(this)
                this@AugustBleManagerV2.connectionCallback?.onDisconnected()
            }

            override fun onScanStopped() {
                connector.cancelScan(this)
                this@AugustBleManagerV2.connectionCallback?.onDisconnected()
            }
        })

    }

    override fun write(
        characteristic: ServiceUUID.ServicePair,
        txPacket: ByteArray,
        writeCallback: WriteCallback
    ) {
        gattClient.writeCharacteristic(characteristic, txPacket, writeCallback)
    }

    override fun read(servicePair: ServiceUUID.ServicePair, readCallback: ReadCallback) {
        gattClient.readCharacteristic(servicePair, readCallback)
    }

    override val stateFlow: BleScannerApi
        get() = connector

    /**
     * Called only from the scan callback, with the device that matched the requested address.
     */
    private fun connectDevice(bluetoothDevice: BluetoothDevice) {
        gattClient.createConnection(bluetoothDevice)
            .withRetries(1)
            .withAutoConnect(false)
            .start()
    }
}
