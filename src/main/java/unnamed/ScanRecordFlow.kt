/*
 * Runs one BLE scan for the lifetime of a producer coroutine. run starts the scan with a callback
 * that feeds the producer, registers a close handler that stops the scan, then suspends until
 * cancelled. A missing permission at start becomes a scanner exception, while failures when
 * stopping are only logged, so closing the channel never throws from here.
 */
package unnamed

import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import com.tallevo.device.communication.exception.DeviceScannerException
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.ProducerScope

internal class ScanRecordFlow(
  private val scanner: BluetoothLeScanner,
  private val filters: List<ScanFilter>,
  private val settings: ScanSettings,
  private val bleScanner: BleDeviceScanner,
  private val filter: (DeviceScanRecord) -> Boolean
) {

  suspend fun run(producer: ProducerScope<DeviceScanRecord>) {
    val callback = DeviceScanCallback(bleScanner, producer, filter)

    try {
      scanner.startScan(filters, settings, callback)
    } catch (e: SecurityException) {
      throw DeviceScannerException("Bluetooth permission is not granted", e)
    }

    // Stop scanning once the channel is closed, e.g. when the flow is cancelled
    producer.invokeOnClose { stopScanSafely(scanner, callback, it) }

    // Block until coroutine canceled, so we can stop scan callback
    awaitCancellation()
  }

  private fun stopScanSafely(
    scanner: BluetoothLeScanner,
    callback: DeviceScanCallback,
    e: Throwable?
  ) {
    try {
      scanner.stopScan(callback)
    } catch (e: SecurityException) {
      BleDeviceScanner.logger.debugWithThrowable(e, "Bluetooth permission is not granted")
    } catch (e: IllegalStateException) {
      BleDeviceScanner.logger.errorWithThrowable(e, "Stop scan failed")
    }
  }
}
