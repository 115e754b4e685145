/*
 * Blocks a caller until a doorbell reports itself online, after first refreshing its stored info.
 * The public entry runs a coroutine scope that retries the info update, then launches three
 * concurrent jobs on the same data stream. One races to learn whether an OTA starts or finishes,
 * one watches for an online status, and one sends a ping payload on a fixed interval. Each watcher
 * wraps an Rx subscription in a cancellable suspension and disposes it if its coroutine is
 * cancelled. The result is the online watcher's answer; the OTA outcome is only logged, and the
 * ping is cancelled last so the scope can finish.
 */
package unnamed

import com.google.common.base.Stopwatch
import com.google.common.base.Ticker
import com.bradalia.luna.model.doorbell.Doorbell
import com.bradalia.luna.utils.extensionsLogger
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume

/**
 * Defaults give up to 5 info-update attempts 2 s apart, 60 s to see an OTA start, a ping every 5 s
 * and a 3-minute overall wait, and each can be overridden per instance.
 */
class DoorbellConnectionMonitor(
    private val mDataStream: RoutingChannelClient,
    private val mDoorbellRepository: DoorbellRepository,
    private val mDoorbell: Doorbell,
    private val mDoorbellUpdateMaxAttempts: Int = 5,
    private val mDoorbellUpdateDelayMs: Long = TimeUnit.SECONDS.toMillis(2),
    private val mOtaDeterminationWaitTimeMs: Long = TimeUnit.SECONDS.toMillis(60),
    private val mPingFrequencyMs: Long = TimeUnit.SECONDS.toMillis(5),
    private val mNominalTimeoutMs: Long = TimeUnit.MINUTES.toMillis(3)
) : ConnectionMonitor {

    companion object {
        private val LOGGER: Logger4 = LoggerProvider.l(DoorbellConnectionMonitor::class.java.simpleName)

        /**
         * First commit: Guava Stopwatch (bng; e = createUnstarted, c = createStarted, i/j = start/stop,
         * f = elapsed) on SystemClock2, a Ticker not in the tree; Guava's system ticker stands in.
         */
        private val ticker: Ticker = Ticker.systemTicker()
    }

    override fun waitForServerConnection(timeoutOverrideMs: Long): Boolean {
        // A zero or negative override selects the nominal timeout, so 0 waits 3 minutes by default
        // while 30000 waits 30 s; the chosen value bounds the OTA-completion and online watchers,
        // not the info update.
        val m = if (timeoutOverrideMs <= 0L) mNominalTimeoutMs else timeoutOverrideMs
        val stopwatch = Stopwatch.createUnstarted(ticker)
        // runBlocking holds the calling thread until the whole check, including update retries and
        // both waits, has finished.
        val connected = runBlocking {
            stopwatch.start()
            LOGGER.b("smii: Checking Device online status")
            awaitForDeviceToComeOnline(m)
        }
        // Elapsed time covers the update retries plus the time until both the OTA check and the
        // online watcher have finished.
        stopwatch.stop()
        LOGGER.b("Finished in ${stopwatch.elapsed(TimeUnit.MILLISECONDS)}ms")
        return connected
    }

    /**
     * Updates the doorbell info, then waits for the device to come online while checking for an OTA update.
     */
    private suspend fun awaitForDeviceToComeOnline(timeoutMs: Long): Boolean = coroutineScope {
        // A separate stopwatch lets the failure log report time spent inside this method only.
        val stopwatch = Stopwatch.createStarted(ticker)
        // First verify the doorbell data is up to date.
        if (mDoorbellUpdateMaxAttempts < 1) {
            LOGGER.b("Updating doorbell info")
            val isDoorbellUpdated = mDoorbellRepository.coUpdateDoorbellInfo(mDoorbell)
            LOGGER.b("Doorbell info ${if (isDoorbellUpdated) "updated" else "not updated"}")
        } else {
            var i = 0
            // Stays null until some call returns without throwing; a false return still sets it.
            var isDoorbellUpdated: Boolean? = null
            var lastError: Throwable? = null
            while (true) {
                try {
                    LOGGER.b("Updating doorbell info")
                    val updated = mDoorbellRepository.coUpdateDoorbellInfo(mDoorbell)
                    LOGGER.b("Doorbell info ${if (updated) "updated" else "not updated"}")
                    isDoorbellUpdated = updated
                    LOGGER.b("Doorbell update ${if (updated) "successful" else "unsuccessful"}")
                    lastError = null
                    // A true result ends retries at once; a false result counts as an attempt and
                    // is retried after the delay.
                    if (updated) {
                        break
                    }
                    i++
                    if (i < mDoorbellUpdateMaxAttempts && mDoorbellUpdateDelayMs > 0L) {
                        delay(mDoorbellUpdateDelayMs)
                    }
                } catch (ex: CancellationException) {
                    // Cancellation and interruption are rethrown so the retry loop does not absorb
                    // a cancelled scope.
                    throw ex
                } catch (ex: InterruptedException) {
                    throw ex
                } catch (e: Exception) {
                    // Any other exception counts as a failed attempt and is retried like a false
                    // result; the last one is kept for the failure log.
                    extensionsLogger().p("Execution Failed", e)
                    i++
                    if (i < mDoorbellUpdateMaxAttempts && mDoorbellUpdateDelayMs > 0L) {
                        delay(mDoorbellUpdateDelayMs)
                    }
                    lastError = e
                }
                if (i >= mDoorbellUpdateMaxAttempts) {
                    break
                }
            }
            // Only give up when no attempt produced a result at all.
            if (isDoorbellUpdated == null) {
                // Reached only when every attempt threw; if at least one returned false,
                // monitoring still proceeds with the info not updated.
                LOGGER.a("Doorbell update unsuccessful @ elapsed time ${stopwatch.elapsed(TimeUnit.MILLISECONDS)}", lastError)
                return@coroutineScope false
            }
        }

        // Unbounded so both OTA watchers can send without suspending; the first item received
        // tells which outcome arrived first.
        val ch = Channel<Pair<OtaState, Boolean>>(Channel.UNLIMITED)

        val otaCheckCompletedDeferred = async {
            val otaNeededDeferred = async {
                LOGGER.C("listening for OTA Needed")
                val otaNeeded = waitForOtaStart(mOtaDeterminationWaitTimeMs)
                LOGGER.C("OTA is${if (otaNeeded) " " else " not "}needed")
                ch.send(OtaState.OTA_NEEDED to otaNeeded)
                otaNeeded
            }
            val otaCompletedDeferred = async {
                LOGGER.C("listening for OTA Completion")
                val otaCompleted = waitForOtaCompletion(timeoutMs)
                LOGGER.C("OTA has${if (otaCompleted) " " else " not "}completed")
                ch.send(OtaState.OTA_COMPLETED to otaCompleted)
                otaCompleted
            }

            // Only the first report is read. In the OTA_NEEDED branch its Boolean is not
            // consulted, so even a not-needed answer leads to waiting for completion up to the
            // full timeout.
            val (otaState: OtaState, otaCompleted: Boolean) = ch.receive()
            when (otaState) {
                OtaState.OTA_NEEDED -> {
                    LOGGER.b("OTA_NEEDED: $otaState")
                    val completed = otaCompletedDeferred.await()
                    LOGGER.C("OTA Completed: $completed")
                    completed
                }
                OtaState.OTA_COMPLETED -> {
                    // Seeing completion first makes the start check moot, so it is cancelled,
                    // which disposes its subscription.
                    otaNeededDeferred.cancelAndJoin()
                    LOGGER.C("OTA Update Completed: $otaCompleted")
                    otaCompleted
                }
            }
        }

        // Runs alongside the OTA check with the same timeout, and its result is what this method
        // returns.
        val waitForDeviceOnlineDeferred = async {
            LOGGER.C("listening to datastream")
            val online = waitForOnlineEvent(timeoutMs)
            LOGGER.C("OTA has${if (online) " " else " not "}completed")
            online
        }

        // Sends the ping payload every mPingFrequencyMs until cancelled; a failed send is logged
        // and the loop continues after the same delay.
        val pingDeferred = async {
            var count = 0
            var attempt = 0
            var result: Unit? = null
            var lastError: Throwable? = null
            while (true) {
                try {
                    LOGGER.b("ping attempt ${++count}")
                    mDataStream.sendData(mDoorbell, DoorbellPingService.PING_PAYLOAD)
                    result = Unit
                    lastError = null
                    // The counter is compared with Int.MAX_VALUE, so in practice the loop ends
                    // only by cancellation; at one ping per 5 s that bound lies far beyond any
                    // timeout used here.
                    if (++attempt < Int.MAX_VALUE && mPingFrequencyMs > 0L) {
                        delay(mPingFrequencyMs)
                    }
                } catch (ex: CancellationException) {
                    throw ex
                } catch (ex: InterruptedException) {
                    throw ex
                } catch (e: Exception) {
                    extensionsLogger().p("Execution Failed", e)
                    attempt++
                    if (attempt < Int.MAX_VALUE && mPingFrequencyMs > 0L) {
                        delay(mPingFrequencyMs)
                    }
                    lastError = e
                }
                if (attempt >= Int.MAX_VALUE) {
                    if (result == null) {
                        throw ExecutionFailures.create(lastError, "Execution failed after ${Int.MAX_VALUE} attempts")
                    }
                    return@async
                }
            }
        }

        // The OTA result is awaited first and only logged; the online answer is awaited after it,
        // so the return waits for both.
        val otaCheckCompleted = otaCheckCompletedDeferred.await()
        LOGGER.b("smii: OTA-CHECK-COMPLETED = $otaCheckCompleted")
        val deviceOnline = waitForDeviceOnlineDeferred.await()
        LOGGER.b("smii: DEVICE-ONLINE=${deviceOnline}")
        // The ping loop never finishes by itself, so it is cancelled here; otherwise
        // coroutineScope would not return.
        pingDeferred.cancelAndJoin()
        LOGGER.b("smii: EXITING")
        deviceOnline
    }

    /**
     * Tags each channel item with the watcher that produced it.
     */
    enum class OtaState {
        OTA_NEEDED,
        OTA_COMPLETED
    }

    /**
     * Wait for the doorbell to report an OTA progress of 100, a firmware update or a motion event.
     */
    private suspend fun waitForOtaCompletion(timeoutMs: Long): Boolean =
        suspendCancellableCoroutine { continuation ->
            val disposable = mDataStream.observeData(mDoorbell)
                .filter { json ->
                    AugustUtils.hasAnyAttributeValue(json, "status", "ota_update_progress", "firmware_updated", "doorbell_motion_detected")
                }
                .map { json ->
                    when (json.get("status").asString) {
                        "firmware_updated", "doorbell_motion_detected" -> 100
                        else -> {
                            // An ota_update_progress event without a progress field maps to 1,
                            // which the next filter drops. Only an explicit 100 or more, a
                            // firmware update or a motion event completes the wait.
                            val data = json.getAsJsonObject("data")
                            if (data.has("progress")) data.get("progress").asInt else 1
                        }
                    }
                }
                .filter { progress -> progress >= 100 }
                .firstElement()
                .timeout(timeoutMs, TimeUnit.MILLISECONDS)
                .subscribe(
                    { progress ->
                        LOGGER.C("OTA completed: $progress")
                        // Progress reaching 100 resumes with true; a timeout arrives as an error
                        // and resumes with false.
                        continuation.resume(true)
                    },
                    { error ->
                        LOGGER.p("Failure occurred while waiting for OTA to complete", error)
                        continuation.resume(false)
                    }
                )
            // Disposing on cancellation stops the stream subscription when the enclosing async is
            // cancelled.
            continuation.invokeOnCancellation { disposable.dispose() }
        }

    /**
     * Determine whether or not an OTA Update is happening.
     *
     * @param timeoutMs timeout when waiting to receive an indication of the need to OTA update.
     * @return TRUE if an OTA is needed; FALSE if an OTA is not needed.
     */
    private suspend fun waitForOtaStart(timeoutMs: Long): Boolean =
        suspendCancellableCoroutine { continuation ->
            LOGGER.b("listening for OTA")
            // Any initiate or progress status within timeoutMs means an OTA is under way. A
            // timeout becomes false via onErrorReturn and an empty stream via defaultIfEmpty, and
            // the answer is delivered on the Android main thread before resuming.
            val disposable = mDataStream.observeData(mDoorbell)
                .filter { AugustUtils.hasAnyAttributeValue(it, "status", "ota_update_initiate", "ota_update_progress") }
                .firstElement()
                .map {
                    LOGGER.C("Doorbell OTAing!")
                    true
                }
                .timeout(timeoutMs, TimeUnit.MILLISECONDS)
                .onErrorReturn {
                    LOGGER.p("Doorbell not OTAing!", it)
                    false
                }
                .observeOn(AndroidSchedulers.mainThread())
                .defaultIfEmpty(false)
                .subscribe(
                    { otaNeeded ->
                        LOGGER.C("OTA needed: $otaNeeded")
                        continuation.resume(otaNeeded)
                    },
                    { error ->
                        LOGGER.p("Doorbell OTA Failed", error)
                        continuation.resume(false)
                    }
                )
            // The OTA race cancels this wait when completion is seen first; disposal then releases
            // the subscription.
            continuation.invokeOnCancellation { disposable.dispose() }
        }

    /**
     * Wait for the doorbell to report that it is back online.
     */
    private suspend fun waitForOnlineEvent(timeoutMs: Long): Boolean =
        suspendCancellableCoroutine { continuation ->
            val disposable = mDataStream.observeData(mDoorbell)
                .filter { AugustUtils.hasAnyAttributeValue(it, "status", "doorbell_call_status_online", "doorbell_back_online") }
                .firstElement()
                .timeout(timeoutMs, TimeUnit.MILLISECONDS)
                .subscribe(
                    {
                        // The first doorbell_call_status_online or doorbell_back_online status
                        // resumes with true; a timeout or stream error resumes with false.
                        LOGGER.C("Doorbell came online - pubnub told us!")
                        continuation.resume(true)
                    },
                    { error ->
                        LOGGER.a("Doorbell did not come online", error)
                        continuation.resume(false)
                    }
                )
            continuation.invokeOnCancellation { disposable.dispose() }
        }
}
