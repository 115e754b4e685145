/*
 * Runs a device command that expects one notification in reply and turns that reply into a Result.
 * Each execute path starts a SingleNotificationWatcher on the notification source, runs the
 * pre-actions, sends the command and then runs the post-actions. run then awaits the watcher's
 * notification, which it reaches through the volatile timer field, so execute must come first.
 * Only a response that the suppression filter does not accept has its error status checked.
 */
package com.tallevo.device.communication.command.core

import com.tallevo.device.communication.exception.DeviceCommandResultException
import com.tallevo.device.communication.notification.AcknowledgementNotification
import java.nio.ByteBuffer
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import unnamed.AugustDeviceType
import unnamed.CommandConnection
import unnamed.CommandProtocol
import unnamed.DeviceNotificationSource
import unnamed.ErrorProvider
import unnamed.ListenerRegistry
import unnamed.Notification2
import unnamed.OperationSource
import unnamed.Result
import unnamed.SingleNotificationWatcher
import unnamed.failure
import unnamed.getSuperclassGenericTypeArgument
import unnamed.success
import unnamed.unitSuccess

/**
 * When notificationClass is null, startTimer resolves it from this subclass's first generic type
 * argument and caches it here.
 */
abstract class SingleResponseCommand<T : Notification2>(private var notificationClass: Class<out T>? = null) :
    DeviceCommand<T>() {

    companion object

    @Volatile
    private var timer: SingleNotificationWatcher<T>? = null

    private val preActions = ListenerRegistry()
    private val postActions = ListenerRegistry()

    @Volatile
    private var responseFilter: ((T) -> Boolean)? = null

    /**
     * Wait limit in milliseconds that run passes to the watcher; subclasses may override it.
     */
    open val timeoutMillis: Long = 7000L

    /**
     * Handed to the watcher as its predicate; the default accepts every notification of the
     * expected class.
     */
    open fun filterResponse(notification: T): Boolean = true

    final override fun checkConnectionAvailability(check: Boolean): SingleResponseCommand<T> {
        super.checkConnectionAvailability(check)
        return this
    }

    final override fun setTag(tag: String?): SingleResponseCommand<T> {
        super.setTag(tag)
        return this
    }

    fun addPostAction(action: suspend () -> Unit) =
        apply { postActions.addListener(action) }

    fun createCommand(action: suspend () -> Unit) =
        apply { preActions.addListener(action) }

    @Suppress("UNCHECKED_CAST")
    override suspend fun run(): Result<T, Throwable> {
        // If no watcher was started, run succeeds at once with unitSuccess cast to the command's
        // result type.
        val watcher = timer ?: return unitSuccess as Result<T, Throwable>
        return try {
            val notification = watcher.awaitResult(timeoutMillis)
            // The status is only verified when no filter accepts the response as is
            if (responseFilter?.invoke(notification) != true) {
                checkResultStatus(notification)
            }
            success(notification)
        } catch (e: Throwable) {
            // Cancellation is propagated, a timeout is reported as a failure
            if (e is CancellationException && e !is TimeoutCancellationException) {
                throw e
            }
            failure(e)
        }
    }

    /**
     * Stops the watcher, if one was started, when the command fails.
     */
    override suspend fun onFailure(ex: Exception) {
        timer?.stop()
    }

    open fun checkResultStatus(notification: T) {
        (notification as? ErrorProvider<*>)?.error?.status?.let {
            throw DeviceCommandResultException(this, it)
        }
    }

    final override suspend fun executeOnBLE(protocol: CommandProtocol) {
        startTimer(protocol)
        preActions.notifyListeners()
        protocol.executeBleCommand()
        postActions.notifyListeners()
    }

    final override suspend fun executeOnTransport(connection: CommandConnection) {
        startTimer(connection)
        preActions.notifyListeners()
        executeWith(connection)
        postActions.notifyListeners()
    }

    final override suspend fun executeOnWiFi(source: OperationSource) {
        startTimer(source)
        preActions.notifyListeners()
        executeWifiCommand(source)
        postActions.notifyListeners()
    }

    private fun startTimer(source: DeviceNotificationSource) {
        // A watcher is built only when isObservationSupported is false; otherwise timer keeps
        // whatever it held before.
        if (source.isObservationSupported) return

        val type = notificationClass ?: getSuperclassGenericTypeArgument<T>(javaClass, 0).also {
            notificationClass = it
        }

        timer = SingleNotificationWatcher(
            notificationFlow = source.observeDeviceNotifications(),
            expectedNotificationClass = type,
            predicate = ::filterResponse,
            coroutineScope = source.scope
        ).apply { initialize() }
    }

    suspend fun runPostActions() {
        postActions.notifyListeners()
    }

    /**
     * Posts the frame that prepareCommand writes, then waits for the device's acknowledgement of it
     * (the same 5000 ms as awaitAcknowledgement). A keypad acknowledges nothing (its command context
     * awaits no notification): there the command's result notification answers it.
     */
    suspend fun CommandProtocol.sendCommandWithAck(prepareCommand: (ByteBuffer) -> Any) {
        postCommandWith(prepareCommand = prepareCommand)
        if (transport.configuration != AugustDeviceType.AUGUST_KEYPAD) awaitNotification(AcknowledgementNotification::class.java, 5000L) { true }
    }

    /**
     * With the default clause, every response skips checkResultStatus; a narrower clause skips it
     * only for the responses it accepts.
     */
    fun suppressResponseVerification(clause: (T) -> Boolean = { true }): SingleResponseCommand<T> = apply {
        responseFilter = clause
    }
}
