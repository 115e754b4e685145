/*
 * Bridges Android BLE scan callbacks into a coroutine producer: each raw result is cached on the
 * scanner and parsed in its own coroutine, and the parsed record is sent down the channel only if
 * it passes the filter, while the scanner's record flow gets every parsed record.
 */
package unnamed

import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import com.tallevo.device.communication.exception.DeviceScannerException
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.ProducerScope

internal class DeviceScanCallback(
  private val scanner: BleDeviceScanner,
  private val channel: ProducerScope<DeviceScanRecord>,
  private val filter: (DeviceScanRecord) -> Boolean
) : ScanCallback() {

  suspend fun onDeviceRecord(scanResult: DeviceScanRecord) {
    if (filter(scanResult)) {
      channel.send(scanResult)
    }

    scanner.recordFlow.emit(scanResult)
  }

  override fun onScanFailed(errorCode: Int) {
    channel.close(DeviceScannerException("Scan failed with error=$errorCode"))
  }

  override fun onScanResult(callbackType: Int, result: ScanResult) {
    scanner.recordCache.add(result)

    // Parse the result in a new coroutine of the producer scope
    channel.launch {
      // Parse errors are logged and dropped, and a null parse result emits nothing.
      runCatching { scanner.parseRecord(result) }
        .onFailure { BleDeviceScanner.logger.errorWithThrowable(it, "Can't parse scan record") }
        .onSuccess { it?.let { record -> onDeviceRecord(record) } }
    }
  }
}
