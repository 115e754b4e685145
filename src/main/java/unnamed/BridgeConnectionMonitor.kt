/*
 * Waits for a lock record to be updated through lockRepository and then for the bridge to report
 * online through bridgeRepository, blocking the calling thread with runBlocking. Both phases share
 * one stopwatch, so the timeout is measured against the total elapsed time of the whole call. Each
 * phase retries failed attempts up to its attempt count, with a fixed delay between attempts. A
 * count below one means a single call with no retry. The bridge phase runs only if the lock phase
 * succeeds. Its online status becomes the result, and it returns false if every attempt threw.
 */
package unnamed

import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Lock
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.extensionsLogger
import com.google.common.base.Stopwatch
import com.google.common.base.Ticker
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.runBlocking

class BridgeConnectionMonitor(
    private val lockRepository: LockRepository,
    private val bridgeRepository: BridgeRepository,
    private val lock: Lock,
    private val bridge: Bridge,
    private val lockUpdateMaxAttempts: Int = 5,
    private val lockUpdateDelayMs: Long = TimeUnit.SECONDS.toMillis(2),
    private val bridgeConnectionMaxAttempts: Int = 30,
    private val bridgeConnectionDelayMs: Long = TimeUnit.SECONDS.toMillis(5),
    private val pingFrequencyMs: Long = TimeUnit.SECONDS.toMillis(5),
    private val nominalTimeoutMs: Long = TimeUnit.MINUTES.toMillis(2),
) : ConnectionMonitor {

    override fun waitForServerConnection(timeoutOverrideMs: Long): Boolean {
        // A zero or negative override falls back to nominalTimeoutMs, so passing 0 gives 120000 ms
        // with the defaults.
        val timeout = if (timeoutOverrideMs <= 0) nominalTimeoutMs else timeoutOverrideMs
        val stopwatch = Stopwatch.createUnstarted(Ticker.systemTicker())
        return runBlocking {
            stopwatch.start()
            if (lockUpdateMaxAttempts < 1) {
                // Single attempt without retries; its result is not checked
                lockRepository.updateLock(lock).await()
            } else {
                // Stays null only if every attempt threw, which is how the failure check after the
                // loop tells total failure apart from success.
                var locked: Boolean? = null
                var lastErr: Throwable? = null
                for (i in 0 ..< lockUpdateMaxAttempts) {
                    try {
                        lockRepository.updateLock(lock).await()
                        locked = true
                        if (locked) {
                            break
                        } else if (stopwatch.elapsed(TimeUnit.MILLISECONDS) >= timeout) {
                            break
                        }
                        if (i < lockUpdateMaxAttempts - 1 && lockUpdateDelayMs > 0) {
                            delay(lockUpdateDelayMs)
                        }
                    } catch (ex: CancellationException) {
                        // Cancellation and interruption are rethrown before the general Exception
                        // catch, so they end the wait instead of counting as a failed attempt.
                        throw ex
                    } catch (ex: InterruptedException) {
                        throw ex
                    } catch (ex: Exception) {
                        extensionsLogger().p("Execution Failed", ex)
                        lastErr = ex
                        // No delay follows the last attempt, so with the defaults five failing
                        // attempts wait 4 × 2 s = 8 s plus call time.
                        if (i < lockUpdateMaxAttempts - 1 && lockUpdateDelayMs > 0) {
                            delay(lockUpdateDelayMs)
                        }
                    }
                }

                // Every attempt failed with an exception
                if (locked == null) {
                    // lastErr holds only the exception from the final attempt.
                    logger.a("Update Unsuccessful = $locked @ elapsed time ${stopwatch.elapsed(TimeUnit.MILLISECONDS)}", lastErr)
                    return@runBlocking false
                }
            }
            logger.C("Lock updated")

            val result =
                if (bridgeConnectionMaxAttempts < 1) {
                    // A Failure result maps to false, but an exception thrown by this single call
                    // is not caught here and propagates out of runBlocking.
                    bridgeRepository
                        .checkBridgeOnline(bridge.id)
                        .resultToBoolean()
                } else {
                    var onlineStatus: Boolean? = null
                    var lastErr1: Throwable? = null
                    for (i in 0 ..< bridgeConnectionMaxAttempts) {
                        try {
                            onlineStatus = bridgeRepository
                                .checkBridgeOnline(bridge.id)
                                .resultToBoolean()
                            // A Failure result is reported as offline too, because resultToBoolean
                            // turns it into false.
                            logger.C("Bridge is ${if (onlineStatus) "online" else "offline"}")
                            if (onlineStatus) {
                                break
                            } else if (stopwatch.elapsed(TimeUnit.MILLISECONDS) >= timeout) {
                                break
                            }
                            if (i < bridgeConnectionMaxAttempts - 1 && bridgeConnectionDelayMs > 0) {
                                delay(bridgeConnectionDelayMs)
                            }
                        } catch (ex: CancellationException) {
                            throw ex
                        } catch (ex: InterruptedException) {
                            throw ex
                        } catch (ex: Exception) {
                            extensionsLogger().p("Execution Failed", ex)
                            lastErr1 = ex
                            if (i < bridgeConnectionMaxAttempts - 1 && bridgeConnectionDelayMs > 0) {
                                delay(bridgeConnectionDelayMs)
                            }
                        }
                    }
                    // Null means every attempt threw, as opposed to the bridge answering offline.
                    if (onlineStatus == null) {
                        logger.a("Failed to validate that the Bridge is online @ elapsed time ${stopwatch.elapsed(TimeUnit.MILLISECONDS)}", lastErr1)
                        return@runBlocking false
                    }
                    onlineStatus
                }
            logger.b("Monitor finished @ elapsed time ${stopwatch.elapsed(TimeUnit.MILLISECONDS)}")
            return@runBlocking result
        }.also {
            // Runs only when runBlocking returns normally, so an exception skips stopping the
            // stopwatch and the final log.
            stopwatch.stop()
            logger.b("Finished in ${stopwatch.elapsed(TimeUnit.MILLISECONDS)}ms")
        }
    }

    /**
     * Turning a Failure into false lets the retry loop treat a failed query like an offline reply
     * and keep retrying, rather than handling it as an exception.
     */
    private fun Result<Boolean>.resultToBoolean(): Boolean =
        when (this) {
            is Result.Success -> value
            is Result.Failure -> {
                logger.f("get bridge info error $error")
                false
            }
        }

    private companion object {
        private val logger: Logger4 = LoggerProvider.l(BridgeConnectionMonitor::class.java.simpleName)
    }
}
