package com.tallevo.device.communication.exception

/**
 * Scanning for devices failed or could not start: Bluetooth unsupported or the scanner
 * unavailable (BluetoothNotSupportedCheck, ScannerUnavailableCheck), a refused scan
 * (ScanRecordFlow, with the SecurityException as cause) or a failed scan callback
 * (DeviceScanCallback).
 */
open class DeviceScannerException @JvmOverloads constructor(
    message: String,
    cause: Throwable? = null
) : DeviceOperationException(message, cause)
