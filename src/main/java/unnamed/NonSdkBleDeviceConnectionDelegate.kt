/*
 * Opens and closes BLE connections for devices whose connected device is
 * ConnectedDevice.BleLocalWifiRemote; any other type gets an ILLEGAL_ARGUMENT outcome carrying an
 * IllegalArgumentException. connectBle subscribes to the lock's connection stream and blocks the
 * calling thread while the stream's callbacks fill a SettableFuture. disconnectFromBleLock also
 * blocks, through runBlocking, until disconnect returns.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.ble2.AugustBluetoothManager
import com.bradalia.luna.model.Lock
import com.bradalia.luna.wifi.setup.model.impl.ConnectedDevice
import com.bradalia.luna.wifi.setup.model.intf.DeviceInfo
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking

@StabilityInferred(parameters = 1)
internal class NonSdkBleDeviceConnectionDelegate constructor() : DeviceConnectionFactory2 { override fun createConnectionChannel(deviceInfo: DeviceInfo, discoveryInfo: DiscoveryInfo): OperationOutcome<DeviceSetupConnector, ErrorReason2, Throwable> {
    val connectedDevice = deviceInfo.deviceIdentification.connectedDevice
    return if(connectedDevice is ConnectedDevice.BleLocalWifiRemote) {
      // discoveryInfo must be a NonSdkBleLockDiscoveryInfo, because this cast runs before
      // connectBle's try block and a wrong type throws out of this method.
      connectBle((discoveryInfo as NonSdkBleLockDiscoveryInfo))
    } else {
      OperationOutcome(
        ErrorReason2.ILLEGAL_ARGUMENT, 
        IllegalArgumentException("Unhandled device type "+ connectedDevice.type+".  Cannot connect.")
      )
    }
  }
  
  override fun createConnectionResult(
    deviceInfo: DeviceInfo, discoveryInfo: DiscoveryInfo,
    connectionInterface: DeviceSetupConnector
  ): OperationOutcome<Unit, DeviceOperationError, Throwable> {
    val connectedDevice = deviceInfo.deviceIdentification.connectedDevice
    return if(connectedDevice is ConnectedDevice.BleLocalWifiRemote) {
      disconnectFromBleLock(connectionInterface)
    } else {
      OperationOutcome(
        DeviceOperationError.ILLEGAL_ARGUMENT, 
        IllegalArgumentException("Unhandled device type "+ connectedDevice.type+".  Cannot disconnect.")
      )
    }
  }
  
  fun disconnectFromBleLock(
    connectionInterface: DeviceSetupConnector
  ): OperationOutcome<Unit, DeviceOperationError, Throwable> {
    // runBlocking holds the current thread until the suspend disconnect finishes; an exception
    // from it propagates, and otherwise the result is always OperationOutcome(Unit).
    runBlocking { 
      connectionInterface.disconnect()
    }
    return OperationOutcome(Unit)
  }
  
  fun connectBle(
    discoveryInfo: NonSdkBleLockDiscoveryInfo
  ): OperationOutcome<DeviceSetupConnector, ErrorReason2, Throwable> {
    // The disposable is declared outside the try so that the finally block can reach it.
    var disposable: io.reactivex.disposables.Disposable? = null
    return try {
      val response = SettableFuture<OperationOutcome<DeviceSetupConnector, ErrorReason2, Throwable>>()
      val connection = discoveryInfo.lock.openBLConnection(null)
      val onLock: (Lock) -> Unit = { lock ->
          if(lock.hasOpenBLConnection()) {
            logger.C("Connection successful")
            val lockConnection = NonSdkBleDeviceConnectionInterface(lock)
            response.set(OperationOutcome(lockConnection))
          } else if(lock.bluetoothConnectionError == AugustBluetoothManager.ConnectionError.AuthorizationFailed) {
            logger.f("Connection failed: ${lock.bluetoothConnectionError}")
            val reason = ErrorReason2.CONNECTION_FAILED
            response.set(OperationOutcome(reason, IllegalStateException("code=${lock.bluetoothConnectionError}")))
            // The stored error is cleared after the outcome is set, so a later emission or attempt
            // does not match it again.
            lock.clearBluetoothConnectionError()
          } else {
            logger.C("Still waiting for connection")
          }
        }
      val onError: (Throwable) -> Unit = { e ->
          logger.a("Connection failed with error", e)
          response.set(OperationOutcome(ErrorReason2.CONNECTION_FAILED, e))
        }
      disposable = connection.subscribe(onLock, onError)
      // The wait lasts at most 10 seconds, and any exception thrown in this try, including from
      // get, becomes a CONNECTION_FAILED outcome.
      response.get(10, TimeUnit.SECONDS)
    } catch(e: Exception) {
      OperationOutcome(ErrorReason2.CONNECTION_FAILED, e)
    } finally {
      // The subscription is disposed on every path, including success; the returned connector
      // keeps its own Lock.
      disposable?.dispose()
    }
  }
  
  companion object {
    private val logger = LoggerProvider.l((NonSdkBleDeviceConnectionDelegate::class.java).simpleName)
  }
}
