package unnamed

/** Nordic's BLE manager, the base of AugustBleManager. */
typealias GattManager = no.nordicsemi.android.ble.BleManager
