/*
 * Bridges a manager connection result into the Flowable from AlarmHub.openBLConnection(). On error
 * the emitter fails with a BluetoothException built from the error text. On success the connection
 * is stored on the hub, and the hub is emitted once before completion.
 */
package com.bradalia.luna.alarms.model

import com.bradalia.ble2.LockBleAgent
import com.bradalia.ble2.AugustBluetoothManager.BluetoothConnection
import com.bradalia.ble2.AugustBluetoothManager.ConnectionError
import com.bradalia.ble2.AugustBluetoothManager.GetConnectionCallback
import com.bradalia.ble2.exceptions.BluetoothException
import io.reactivex.FlowableEmitter

/**
 * Stores the hub's Bluetooth connection once it is obtained and passes the hub on to the subscriber.
 */
class ConnectionCallback(private val subscriber: FlowableEmitter<AlarmHub> , private val hub: AlarmHub) : GetConnectionCallback {

        override fun onGetConnectionFinished(
            genericBluetoothConnection: BluetoothConnection?,
            error: ConnectionError?

        ) {
            AlarmHub.LOGGER.m(
                "Get Connection for {} finished. Connection = {}, error = {}",
                this, genericBluetoothConnection, error
            )
            if (error != null) subscriber.onError(BluetoothException(error.toString()))
            else {
                // Success requires a non-null LockBleAgent, because the cast throws for anything
                // else.
                hub.bluetoothConnection = genericBluetoothConnection as LockBleAgent
                subscriber.onNext(hub)
                subscriber.onComplete()
            }
        }

        override fun onGetConnectionId(): String = hub.randomId

    }
