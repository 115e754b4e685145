/*
 * Supplies a scan-record flow step that always fails, throwing a scanner exception for hardware
 * lacking Bluetooth.
 */
package unnamed

import com.tallevo.device.communication.exception.DeviceScannerException
import kotlinx.coroutines.flow.FlowCollector

internal object BluetoothNotSupportedCheck {

  suspend fun FlowCollector<DeviceScanRecord>.check() {
    throw DeviceScannerException("Bluetooth is not supported on this hardware")
  }
}
