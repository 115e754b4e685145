/*
 * Implements a connection that talks to a device directly, turning its stream of connection states
 * into a readiness flag, a connect, reconnect and disconnect lifecycle, and a command pipeline.
 * Subclasses supply the transport, lock creation, disconnection and logger.
 * updateConnectionJournal records each reported state with its timestamps and failure counts under
 * the journal's own lock. send checks preconditions, transmits, runs the command for its result
 * and maps errors to DeviceCommandException subtypes, then reports to the command hook, the log
 * and optional stats.
 */
package unnamed

import androidx.annotation.CallSuper
import androidx.annotation.GuardedBy
import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.exception.DeviceCommandException
import com.tallevo.device.communication.exception.DeviceCommandResultException
import com.tallevo.device.communication.exception.DeviceCommandResultTimeoutException
import com.tallevo.device.communication.exception.DeviceConnectionException
import com.tallevo.device.communication.exception.NoConnectionCancellationException
import com.tallevo.device.core.model.DeviceId
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration
import kotlin.time.measureTimedValue

abstract class AbstractDirectConnection(
    deviceId: DeviceId,
    connectionType: ConnectionType?,
    deviceConnectionTypes: ConnectionTypeProvider,
    private val commandHook: CommandHook,
) : AbstractConnection(deviceId, connectionType, deviceConnectionTypes), DeviceConnection3 {

  /**
   * Reads and writes in this class go through synchronized(connectionJournal), including the reset
   * in resetConnection, so concurrent updates do not interleave state and timestamps.
   */
  @GuardedBy("itself")
  private val connectionJournal = ConnectionJournal()

  @CallSuper
  open fun updateConnectionJournal(connectionState: ConnectionState) {
    // The new state is stored first, so states that change nothing else (Disconnected with reason
    // NONE, or any other state) are still recorded before the early returns below.
    synchronized(connectionJournal) {
      connectionJournal.connectionState = connectionState

      when (connectionState) {
        is ConnectionState.Connecting -> {
          connectionJournal.lastConnectionAttemptTimestamp = System.currentTimeMillis()
        }

        is ConnectionState.Ready -> {
          connectionJournal.lastConnectionReadyTimestamp = System.currentTimeMillis()
          // Reaching Ready is the only place the failure count returns to zero. For example,
          // FailedToConnect, FailedToConnect, Ready leaves 0, while FailedToConnect, Connecting,
          // FailedToConnect leaves 2.
          connectionJournal.lastConnectionAttemptFailureCount = 0
          connectionJournal.lastConnectionAttemptFailureReason = null
        }

        is ConnectionState.Disconnected -> {
          // This return leaves the whole method, so neither the disconnection fields nor the
          // verbose log line are updated.
          if (connectionState.reason == DisconnectionReason.NONE) return
          connectionJournal.lastDisconnectionTimestamp = System.currentTimeMillis()
          connectionJournal.lastDisconnectionReason = connectionState.reason
        }

        is ConnectionState.FailedToConnect -> {
          connectionJournal.lastConnectionAttemptFailureTimestamp = System.currentTimeMillis()
          connectionJournal.lastConnectionAttemptFailureCount += 1
          connectionJournal.lastConnectionAttemptFailureReason = connectionState.reason
        }

        else -> return
      }

      // The log line is built while the journal lock is still held, so the journal it prints is
      // the one just written.
      if (journalLogger.isLoggable(2)) {
        journalLogger.verbose(
            "Connection journal updated: $connectionMode / $connectionJournal @ $deviceId"
        )
      }
    }
  }

  /**
   * Starts a new wait for Ready from a clean journal entry: the failure reason of an earlier attempt
   * is cleared (the failure count stays: only reaching Ready zeroes it).
   */
  private fun resetConnection() {
    synchronized(connectionJournal) { connectionJournal.lastConnectionAttemptFailureReason = null }
  }

  abstract fun disconnectWithReason(reason: DisconnectionReason)

  abstract val logger: Logger

  abstract fun createLoggedWakeLock(
      tag: String,
      connectionPriority: ConnectionPriority,
      loggable: Boolean,
  ): Connection

  abstract suspend fun sendCommandInternal(
      command: DeviceCommand<*>
  ): Result<Unit, DeviceCommandException>

  open val state: ConnectionStats? get() = null

  /**
   * Locks taken through this public entry are always logged, while the per-command locks in send
   * pass false.
   */
  final override fun newConnectionLock(
      tag: String,
      connectionPriority: ConnectionPriority,
  ): Connection = createLoggedWakeLock(tag, connectionPriority, true)

  /**
   * distinctUntilChanged collapses runs of non-Ready states, so Connecting followed by
   * FailedToConnect emits a single false.
   */
  override fun observeIsConnectionReady(): Flow<Boolean> =
      connectionStates.map { it is ConnectionState.Ready }.distinctUntilChanged()

  /** A direct connection is connected while its state is Ready. */
  override val connectedFlow: Flow<Boolean>
    get() = observeIsConnectionReady()

  /** One command, sent once over this connection (send). */
  override suspend fun <T> execute(command: DeviceCommand<T>): Result<T, DeviceCommandException> = send(command)

  /** Connecting is waiting for Ready after a reset, bounded by [connectTimeoutMillis]. */
  override suspend fun connectWithTimeout(connectTimeoutMillis: Long): Result<ConnectionState.Ready, DeviceConnectionException> =
      awaitConnection(connectTimeoutMillis)

  /** The preconditions of [command] (checkPreconditions), as a command result. */
  private suspend fun prepareToSend(command: DeviceCommand<*>): Result<Unit, DeviceCommandException> =
      checkPreconditions(command).mapError {
        // Precondition errors that are already DeviceCommandException pass through unchanged; any
        // other error is wrapped as the cause, with the command name in the message.
        it as? DeviceCommandException ?: DeviceCommandException("Command " + command.commandName + " failed", it)
      }

  final override suspend fun <T> send(command: DeviceCommand<T>): Result<T, DeviceCommandException> {
    // Both durations stay zero for any step that is not reached, so a precondition failure reports
    // zero send and result time to the hook.
    var sendDuration = Duration.ZERO
    var resultDuration = Duration.ZERO

    val sendResult: Result<T, DeviceCommandException> =
        prepareToSend(command).flatMap {
          suspend fun sendCommand(): Result<Unit, DeviceCommandException> {
            val timedResult = measureTimedValue { sendCommandInternal(command) }
            sendDuration = timedResult.duration
            return timedResult.value
          }

          try {
            // For suspending commands the run result is passed through without error mapping and
            // without timing, so resultDuration stays zero.
            if (command is SuspendingCommand) {
              // Suspending commands are sent without a command-specific lock
              sendCommand().flatMap {
                @Suppress("UNCHECKED_CAST")
                command.run() as Result<T, DeviceCommandException>
              }
            } else {
              // The lock is acquired before sending and held across both transmission and
              // command.run(). The finally block releases it even on failure or cancellation.
              val lock =
                  createLoggedWakeLock(
                          "cmd-" + command.id + "-" + command.commandName,
                          ConnectionPriority.BALANCED,
                          false,
                      )
                      .acquire()
              try {
                sendCommand().flatMap {
                  val timedResult = measureTimedValue { command.run() }
                  resultDuration = timedResult.duration
                  // A TimeoutCancellationException from running the command becomes
                  // DeviceCommandResultTimeoutException, which later counts as a command timeout
                  // in state rather than as a sending error.
                  timedResult.value.mapError { error ->
                    when (error) {
                      is DeviceCommandResultException -> error
                      is TimeoutCancellationException ->
                          DeviceCommandResultTimeoutException(command, error)
                      else -> DeviceCommandResultException(command, error)
                    }
                  }
                }
              } finally {
                lock.release()
              }
            }
          } catch (e: NoConnectionCancellationException) {
            // Losing the connection during send or run ends as a failed result instead of escaping
            // send as an exception.
            ErrResult(DeviceCommandResultException(command, e))
          }
        }

    val result = sendResult.toCommandResult(command)
    // The hook is only told about commands while a connection mode is known, but logging and stats
    // below apply regardless.
    if (connectionMode != null) {
      commandHook.onCommandSent(
          deviceId,
          command,
          connectionMode!!,
          result,
          sendDuration,
          resultDuration,
      )
    }

    if (result.isFailure) {
      val error = result.error
      val status = error?.status

      // A null or empty status gives the shorter message without the status suffix.
      if (status.isNullOrEmpty()) {
        logger.errorWithThrowable(error, "Command failed: #${command.id} $command")
      } else {
        logger.errorWithThrowable(error, "Command failed: #${command.id} $command / status=$status")
      }

      // state is null by default, so stats are only kept by subclasses that override it.
      if (state != null) {
        when (error) {
          is DeviceCommandResultTimeoutException -> {
            state?.incrementCommandTimeouts()
          }
          else -> {
            state?.recordSendingError(error.status)
          }
        }
      }
    }

    return result
  }

  final override suspend fun reconnect(
      connectTimeoutMillis: Long
  ): Result<ConnectionState.Ready, DeviceConnectionException> {
    // Ensure the device is disconnected before reconnecting
    disconnectWithReason(DisconnectionReason.RECONNECTION)
    // The value of this wait, bounded by 10_000, is discarded, so reconnect goes on to reset and
    // await Ready whether or not a ReasonState arrived.
    connectionStates.awaitWithTimeoutOrNull(10_000) { state ->
      state is ConnectionState.ReasonState
    }
    // Always reset the connection before connecting.
    resetConnection()
    return awaitConnection(connectTimeoutMillis)
  }

  override suspend fun awaitConnection(
      timeoutMillis: Long
  ): Result<ConnectionState.Ready, DeviceConnectionException> {
    resetConnection()
    val result: Result<ConnectionState.Ready, Throwable> =
        try {
          // The result is Ok only when awaitConnectionReady returns; anything it throws is handled
          // below.
          Ok(awaitConnectionReady(connectionStates, timeoutMillis))
        } catch (e: Throwable) {
          // Timeouts become failures; any other cancellation is propagated
          if (e is CancellationException && e !is TimeoutCancellationException) throw e
          ErrResult(e)
        }
    // Errors that are already DeviceConnectionException keep their type. Others, such as a
    // timeout, are wrapped with "Can't connect - " prefixed to their message.
    return result.mapError { error ->
      if (error is DeviceConnectionException) {
        error
      } else {
        DeviceConnectionException("Can't connect - " + error.message, error)
      }
    }
  }

  /** Terminates a connection where the disconnection is initiated by the client. */
  fun disconnectAsClient() {
    disconnectWithReason(DisconnectionReason.CLIENT)
  }

  /**
   * withTimeoutOrNull yields null on expiry instead of throwing, so disconnect returns normally
   * whether or not a ReasonState arrives within timeoutMillis.
   */
  override suspend fun disconnect(timeoutMillis: Long) {
    disconnectAsClient()
    withTimeoutOrNull(timeoutMillis) {
      connectionStates.first { it is ConnectionState.ReasonState }
    }
  }

  companion object {
    /**
     * Inside the class body the abstract instance logger takes precedence over this one, so send
     * logs through the subclass logger. This one only backs journalLogger.
     */
    internal val logger = AugustLogging.getLogger("AbstractDirectConnection")
    // The journal's verbose lines are written off the caller's thread (it holds the journal lock),
    // as LockSyncDaemon's ASYNC_LOGGER does.
    private val journalLogger = asyncLogger(logger, DispatcherProvider.get())
  }
}
