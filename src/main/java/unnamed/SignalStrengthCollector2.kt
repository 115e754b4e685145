/*
 * Takes repeated signal strength readings for a lock's bridge or a doorbell until a pool fills or
 * the attempts run out, averages each pooled connection type into one sample and reports it as an
 * OperationOutcome. Each of the three nested collectors fetches readings its own way, either a
 * remote STATUS command or a doorbell refresh stream, and runs the same bounded retry loop inside
 * runBlocking. It then hands its pool to checkPoolSize, which turns an empty pool into a failure,
 * and otherwise to buildSignalResult, which logs and maps the averages. Pools are local lists
 * filled by a local collectSignal function, so each getStatuses call starts fresh and shares no
 * readings with other calls.
 */
package unnamed

import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.bridge.RemoteLockStatus
import com.bradalia.luna.model.doorbell.Doorbell
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

/**
 * The sealed parent holds the two helpers that each nested collector calls at the end of
 * getStatuses; getStatuses itself comes from StatusProvider3, the only supertype.
 */
sealed class SignalStrengthCollector : StatusProvider3 {
    /**
     * Returns a failure outcome only when the pool is empty; a non-empty pool yields null, which
     * callers read as "go on and build the result", so a short pool costs only a warning. Example:
     * a minimum of 2 with one reading logs the warning and still returns null.
     */
    fun checkPoolSize(
        logger: Logger4,
        minimumPoolSize: Int,
        statuses: List<Float>
    ): OperationOutcome<Map<ConnectionType2, DeviceState2>, Unit, Throwable>? {
        // This count always goes to the outer companion logger, while the warning and error below
        // go to the logger passed in.
        SignalStrengthCollector.logger.info("pool-size: ${statuses.size}")

        if (statuses.isEmpty()) {
            logger.error("Failed to retrieve a single signal strength result")
            return OperationOutcome(
                Unit,
                IllegalStateException(
                    "Failed to retrieve a single signal strength result"
                )
            )
        } else if (statuses.size < minimumPoolSize) {
            logger.warn("Failed to retrieve enough signal strength results. But did receive this many: ${statuses.size}")
        }
        return null
    }

    /**
     * toMap keeps the last pair for a repeated key, so passing WIFI twice keeps only the second
     * sample. Each entry is logged at debug level under a wifi or ble label before being wrapped
     * in a success outcome.
     */
    fun buildSignalResult(
        logger: Logger4,
        vararg signalStrengths: Pair<ConnectionType2, DeviceState2>
    ): OperationOutcome<Map<ConnectionType2, DeviceState2>, Unit, Throwable> {
        val results = signalStrengths.toMap()
        // log the results
        results.forEach {
            when (it.key) {
                ConnectionType2.WIFI -> logger.debug("wifi-rssi=$it")
                ConnectionType2.BLE -> logger.debug("ble-rssi=$it")
            }
        }
        return OperationOutcome(results)
    }

    /**
     * Gathers up to mRequestedPoolSize readings of both Wi-Fi and BLE RSSI from the lock's bridge
     * through a remote STATUS command, over at most mAttempts calls spaced mIntervalDelayMs apart.
     */
    class VenusSignalStrengthCollector(
        private val mApi: AugustAPIClientWrapper,
        private val mLock: Lock,

        // amount of times to attempt to grab a reading
        private val mAttempts: Int = 4,

        // desired amount of readings to grab
        private val mRequestedPoolSize: Int = 3,

        // min size of pool below which a warning is logged
        private val mMinimumPoolSize: Int = 2,

        // amount of millis to wait between attempts
        private val mIntervalDelayMs: Long = 5000
    ) : SignalStrengthCollector() {
        /**
         * With the defaults and every call succeeding, the loop makes three calls and waits twice,
         * about 10 s, breaking once the pool holds 3; an error response or a thrown call uses up
         * an attempt without adding a reading, so a fourth call is the last chance. runBlocking
         * holds the calling thread for that whole time.
         */
        override fun getStatuses(): OperationOutcome<Map<ConnectionType2, DeviceState2>, Unit, Throwable> {
            return runBlocking {
                val wifiRssi = ArrayList<Float>(mRequestedPoolSize)
                val bleRssi = ArrayList<Float>(mRequestedPoolSize)

                // An error member in the response is logged and skipped without throwing, so the
                // loop still treats the call as completed. The wifi and ble lists are only added
                // to together, so they stay the same length. A response that is not a JsonObject
                // fails the cast and, inside the loop, counts as a thrown attempt.
                suspend fun collectSignal() {
                    val result = mApi.sendRemoteCommandSync(
                        mLock,
                        Bridge.BridgeOperation.STATUS,
                        keepAlive = false,
                        isSetup = true,
                        show5ghz = false,
                        overrideForTesting = false,
                    ) as JsonObject

                    if (result.get("error") != null) {
                        // logger here resolves to the outer companion logger, since this class
                        // declares none of its own.
                        logger.warn("Failed signal test", result)
                    } else {
                        val ls = RemoteLockStatus(mLock.id, result)

                        logger.debug("Signal(wifi=${ls.wifiRSSI}, ble=${ls.bleRSSI})")
                        wifiRssi.add(ls.wifiRSSI.toFloat())
                        bleRssi.add(ls.bleRSSI.toFloat())
                    }
                }

                // hasResult turns true after any call that returns without throwing, even one that
                // added nothing, and exception keeps only the latest failure, which a later
                // completed call clears.
                var attempt = 0
                var exception: Throwable? = null
                var hasResult = false
                if (mAttempts < 1) {
                    // without attempts a single reading is taken and its failures propagate
                    collectSignal()
                    hasResult = true
                } else {
                    // attempt rises by one per call in both branches, and the delay is skipped
                    // after the last allowed call so no time is spent waiting before giving up.
                    do {
                        try {
                            collectSignal()
                            exception = null
                            hasResult = true

                            if (wifiRssi.size >= mRequestedPoolSize) {
                                break
                            }

                            if (++attempt < mAttempts && mIntervalDelayMs > 0) {
                                delay(mIntervalDelayMs)
                            }
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: InterruptedException) {
                            throw e
                        } catch (e: Exception) {
                            // Any other exception is remembered and logged, and the loop moves on
                            // to the next attempt after the pause.
                            exception = e
                            SignalStrengthCollector.logger.error("Execution Failed", e)
                            if (++attempt < mAttempts && mIntervalDelayMs > 0) {
                                delay(mIntervalDelayMs)
                            }
                        }
                    } while (attempt < mAttempts)
                }

                // This is logged only when every call threw; the outcome itself is decided by the
                // pool size below, and the stored exception is not returned.
                if (!hasResult) {
                    exception?.also {
                        logger.error("Error while attempting to collect Bridge signals", it)
                    }
                }
                // An empty pool (every attempt threw or got an error response) is a failure.
                checkPoolSize(logger, mMinimumPoolSize, wifiRssi)?.let { return@runBlocking it }

                // Each list is averaged separately; for readings -60, -70 and -65 the Wi-Fi sample
                // is -65.0. Both lists are non-empty here because checkPoolSize returned null.
                return@runBlocking buildSignalResult(
                    logger,
                    ConnectionType2.WIFI to RssiSample(wifiRssi.average().toFloat()),
                    ConnectionType2.BLE to RssiSample(bleRssi.average().toFloat()),
                )
            }
        }
    }

    /**
     * Pools only Wi-Fi RSSI; the BLE value is logged but dropped. With the defaults a first good
     * reading ends the loop at once, and one failure costs a 5 s pause before the single retry.
     */
    class TitanSignalStrengthCollector(
        private val mApi: AugustAPIClientWrapper,
        private val mLock: Lock,

        // amount of times to attempt to grab a reading
        private val mAttempts: Int = 2,

        // desired amount of readings to grab
        private val mRequestedPoolSize: Int = 1,

        // min size of pool below which a warning is logged
        private val mMinimumPoolSize: Int = 1,

        // amount of millis to wait between attempts
        private val mIntervalDelayMs: Long = 5000L
    ) : SignalStrengthCollector() {
        override fun getStatuses(): OperationOutcome<Map<ConnectionType2, DeviceState2>, Unit, Throwable> {
            return runBlocking {
                val wifiSignalPool = ArrayList<Float>(mRequestedPoolSize)

                // Not a suspend function, since the fetch blocks in its own runBlocking. An error
                // outcome is logged without leaving the function, and only non-null data adds a
                // reading; as neither step throws, the loop counts the call as completed either
                // way.
                fun collectSignal() {
                    val signalStrengthResult = getSignals2()
                    signalStrengthResult.error?.also {
                        logger.error("Failed signal test", it)
                        // we may still get a status, so don't get out early
                    }

                    signalStrengthResult.data?.also { signalStrength ->
                        logger.debug("Signal(wifi=${signalStrength.first}, ble=${signalStrength.second})")
                        wifiSignalPool.add(signalStrength.first)
                    }
                }

                var attempt = 0
                var exception: Throwable? = null
                var hasResult = false
                if (mAttempts < 1) {
                    // without attempts a single reading is taken and its failures propagate
                    collectSignal()
                    hasResult = true
                } else {
                    do {
                        try {
                            collectSignal()
                            exception = null
                            hasResult = true

                            if (wifiSignalPool.size >= mRequestedPoolSize) {
                                break
                            }

                            if (++attempt < mAttempts && mIntervalDelayMs > 0) {
                                delay(mIntervalDelayMs)
                            }
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: InterruptedException) {
                            throw e
                        } catch (e: Exception) {
                            exception = e
                            // Unlike the other messages in this class, this goes to the outer
                            // companion logger because it names it explicitly.
                            SignalStrengthCollector.logger.error("Execution Failed", e)
                            if (++attempt < mAttempts && mIntervalDelayMs > 0) {
                                delay(mIntervalDelayMs)
                            }
                        }
                    } while (attempt < mAttempts)
                }

                if (!hasResult) {
                    exception?.also {
                        logger.error("Error while attempting to collect titan signals", it)
                    }
                }
                checkPoolSize(logger, mMinimumPoolSize, wifiSignalPool)?.let { return@runBlocking it }

                return@runBlocking buildSignalResult(
                    logger,
                    ConnectionType2.WIFI to RssiSample(wifiSignalPool.average().toFloat()),
                )
            }
        }

        /**
         * Sends the same STATUS command as the Venus collector but with isSetup false, and turns
         * an error member into a RuntimeException carrying its string as the message, returned
         * rather than thrown. Success yields the pair of Wi-Fi and BLE RSSI as floats.
         */
        private fun getSignals2(): OperationOutcome<Pair<Float, Float>, Unit, Throwable> {
            return runBlocking {
                val result = mApi.sendRemoteCommandSync(
                    mLock,
                    Bridge.BridgeOperation.STATUS,
                    keepAlive = false,
                    isSetup = false,
                    show5ghz = false,
                    overrideForTesting = false
                ) as JsonObject

                if (result.has("error")) {
                    val re = RuntimeException(result.get("error").asString)
                    logger.error("error: $re")
                    return@runBlocking OperationOutcome(Unit, re)
                } else {
                    val ls = RemoteLockStatus(mLock.id, result)
                    return@runBlocking OperationOutcome(Pair(ls.wifiRSSI.toFloat(), ls.bleRSSI.toFloat()))
                }
            }
        }

        /**
         * Shadows the outer companion logger, so unqualified logger calls in this class use the
         * Titan name.
         */
        companion object {
            private val logger = LoggerProvider.getLogger(TitanSignalStrengthCollector::class.java.simpleName)
        }
    }

    /**
     * Reads the doorbell's own Wi-Fi signal, as reported after a repository refresh, instead of
     * sending a bridge command; only Wi-Fi is pooled.
     */
    class DoorbellSignalStrengthCollector(
        private val mApi: AugustAPIClientWrapper,
        private val mDoorbellRepository: DoorbellRepository,
        private val mDoorbell: Doorbell,

        // amount of times to attempt to grab a reading
        private val mAttempts: Int = 2,

        // desired amount of readings to grab
        private val mRequestedPoolSize: Int = 1,

        // min size of pool below which a warning is logged
        private val mMinimumPoolSize: Int = 1,

        // amount of millis to wait between attempts
        private val mIntervalDelayMs: Long = 5000L
    ) : SignalStrengthCollector() {
        override fun getStatuses(): OperationOutcome<Map<ConnectionType2, DeviceState2>, Unit, Throwable> {
            return runBlocking {
                val wifiRssiPool = ArrayList<Float>(mRequestedPoolSize)

                // The return inside also leaves collectSignal itself, so an error outcome adds
                // nothing and does not throw, and the !! below is reached only when error is null.
                // The loop therefore treats an unreachable server as a completed attempt and
                // retries only because the pool is still short.
                fun collectSignal() {
                    val signalStrengthResult = fetchWifiSignal()
                    signalStrengthResult.error?.also {
                        logger.warn("Could not reach server")
                        return
                    }
                    signalStrengthResult.data!!.also { signalStrength ->
                        logger.debug("Server-Reported Signal = $signalStrength")
                        wifiRssiPool.add(signalStrength.toFloat())
                    }
                }

                var attempt = 0
                var exception: Throwable? = null
                var hasResult = false
                if (mAttempts < 1) {
                    // without attempts a single reading is taken and its failures propagate
                    collectSignal()
                    hasResult = true
                } else {
                    do {
                        try {
                            collectSignal()
                            exception = null
                            hasResult = true

                            if (wifiRssiPool.size >= mRequestedPoolSize) {
                                break
                            }

                            if (++attempt < mAttempts && mIntervalDelayMs > 0) {
                                delay(mIntervalDelayMs)
                            }
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: InterruptedException) {
                            throw e
                        } catch (e: Exception) {
                            exception = e
                            SignalStrengthCollector.logger.error("Execution Failed", e)
                            if (++attempt < mAttempts && mIntervalDelayMs > 0) {
                                delay(mIntervalDelayMs)
                            }
                        }
                    } while (attempt < mAttempts)
                }

                if (!hasResult) {
                    exception?.also {
                        logger.error("Error while attempting to collect doorbell signals", it)
                    }
                }
                // If the server is unreachable on every attempt, exception stays null and the pool
                // is empty, so the failure returned is the IllegalStateException built by
                // checkPoolSize, not the network error.
                checkPoolSize(logger, mMinimumPoolSize, wifiRssiPool)?.let { return@runBlocking it }

                return@runBlocking buildSignalResult(
                    logger,
                    ConnectionType2.WIFI to RssiSample(wifiRssiPool.average().toFloat()),
                )
            }
        }

        /**
         * Turns the asynchronous refresh into a blocking call: the subscription's callbacks,
         * delivered on the Android main thread, complete the future, and get() holds the calling
         * thread until one of them does. Any exception thrown while subscribing or waiting becomes
         * an error outcome instead of escaping.
         */
        private fun fetchWifiSignal(): OperationOutcome<Int, Unit, Throwable> {
            val settable = SettableFuture<OperationOutcome<Int, Unit, Throwable>>()
            var disposable: Disposable? = null
            try {
                disposable = mDoorbellRepository.refreshDoorbell(mDoorbell)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            // A null telemetry and a null wifiSignal both give null here, which
                            // becomes an IllegalStateException outcome; otherwise the Int value is
                            // the success data.
                            it.telemetry?.wifiSignal.also { result ->
                                when (result == null) {
                                    true -> settable.set(OperationOutcome(Unit, IllegalStateException("wifi signal was null")))
                                    else -> settable.set(
                                        OperationOutcome(
                                            result
                                        )
                                    )
                                }
                            }
                        },
                        {
                            // Stream errors are passed through unchanged as the outcome's error.
                            settable.set(OperationOutcome(Unit, it))
                        }
                    )

                return settable.get()
            } catch (e: Exception) {
                return OperationOutcome(Unit, e)
            } finally {
                // Runs on both the normal return and the exception path, so the subscription is
                // released once the value has been read or the wait has failed.
                disposable?.dispose()
            }
        }

        companion object {
            private val logger =
                LoggerProvider.getLogger(DoorbellSignalStrengthCollector::class.java.simpleName)
        }
    }

    /**
     * Named after VenusSignalStrengthCollector, this logger serves the parent helpers, the Venus
     * collector, and the explicit SignalStrengthCollector.logger calls in the other two
     * collectors.
     */
    companion object {
        private val logger =
            LoggerProvider.getLogger(VenusSignalStrengthCollector::class.java.simpleName)
    }
}
