package unnamed

import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.exception.DeviceCommandException
import com.tallevo.device.communication.exception.DeviceConnectionAttemptException
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/**
 * Sends commands to a device, with support for retrying failed attempts.
 */
interface RetryingDeviceCommander {
  /**
   * Derived from deviceId, so implementations need only supply the id.
   */
  val deviceType: DeviceType get() = deviceId.type
  val deviceId: DeviceId
  val connectionMode: ConnectionType?
  val connectedFlow: Flow<Boolean>
  val availableFlow: Flow<Boolean>

  suspend fun awaitTrue(): Boolean = availableFlow.first()

  suspend fun <T> execute(command: DeviceCommand<T>): Result<T, DeviceCommandException>

  /**
   * The command is rebuilt for each attempt from its Attempt, so it can vary by attemptIndex;
   * retryIf sees each failure with its error.
   */
  suspend fun <T> send(
    maxAttempts: Int,
    // By default every failure is retried in seamless mode; otherwise only failures
    // that were not caused by a connection attempt are retried.
    retryIf: FailedAttempt.() -> Boolean = {
      connectionMode == ConnectionType.SEAMLESS ||
        error.findCause(DeviceConnectionAttemptException::class.java) { true } == null
    },
    command: Attempt.() -> DeviceCommand<T>,
  ): Result<T, DeviceCommandException>


  interface Attempt {
    val attemptIndex: Int
  }

  interface FailedAttempt {
    val attemptIndex: Int
    val error: DeviceCommandException
  }
}
