/*
 * Fetches a bridge's remote lock status off the main thread and publishes it through one LiveData,
 * retrying after fixed 15-second pauses. getSignalStrength launches a coroutine on the injected
 * dispatcher and wraps the wrapper's synchronous reply in a RemoteLockStatus. It then either calls
 * itself again or posts a Success or Failure to status. The attempts counter is shared across
 * these calls and is reset to zero whenever a final result is posted.
 */
package com.bradalia.luna.ui.settings.bridge

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.bridge.RemoteLockStatus
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.Result

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import unnamed.AugustUtils
import unnamed.LogProvider

class SignalStrengthViewModel(
        val augustAPIClientWrapper: AugustAPIClientWrapper,
        private val ioDispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * Holds the latest outcome; every call to getSignalStrength returns this same instance, so
     * observers see the results of retries without subscribing again.
     */
    private val status = MutableLiveData<Result<RemoteLockStatus>>()

    /**
     * Returns [status] LiveData directly
     */
    fun getStatus() = status

    /**
     * This no-argument constructor lets the default ViewModel factory create the class; it builds
     * the API wrapper itself and runs the work on Dispatchers.IO.
     */
    constructor() : this(AugustAPIClientWrapper(AugustUtils.getAugustAPI()), Dispatchers.IO)

    /**
     * Counts retries for the current request chain. The offline path and the exception path share
     * this counter, so retries spent on one count against the other's limit. For example, after
     * four offline retries a thrown exception posts Failure at once, because 4 is not below 3.
     */
    private var attempts: Int = 0

    companion object {
        private val logger = LogProvider.getLogger(SignalStrengthViewModel::class.java)
    }

    /**
     * Retries while the bridge reports offline during setup, and when the request fails.
     */
    fun getSignalStrength(
            lock: Lock,
            bridgeOperation: Bridge.BridgeOperation,
            keepPersistentConnection: Boolean,
            isSetup: Boolean,
            show5ghz: Boolean = false,
            overrideForTesting: Boolean = false
    ): LiveData<Result<RemoteLockStatus>> {
        // The code below uses postValue rather than setValue because this coroutine runs on
        // ioDispatcher, not on the main thread.
        viewModelScope.launch(ioDispatcher) {
            try {
                val lockId = lock.id
                val response =
                        augustAPIClientWrapper.sendRemoteCommandSync(
                                lock,
                                bridgeOperation,
                                keepPersistentConnection,
                                isSetup,
                                show5ghz,
                                overrideForTesting
                        )
                val lockResponse = RemoteLockStatus(
                        lockId,
                        response
                )
                // Offline retries apply only during setup: up to six retries, 15 seconds apart, so
                // at most about 90 seconds of waiting before the offline status is posted as a
                // Success.
                if (isSetup && lockResponse.isBridgeOffline && attempts < 6) {
                    attempts++
                    delay(15_000)
                    // The retry passes the same arguments, show5ghz and overrideForTesting
                    // included. Each retry launches a new coroutine and does not nest inside this
                    // one.
                    getSignalStrength(lock, bridgeOperation, keepPersistentConnection, isSetup, show5ghz, overrideForTesting)
                } else {
                    attempts = 0
                    status.postValue(Result.Success(lockResponse))
                }
            } catch (e: Exception) {
                // Any exception from the request or from building the status lands here, and it is
                // retried only while fewer than three retries have been counted.
                if (attempts < 3) {
                    attempts++
                    logger.info("GetSignalStrength failed on attempt #$attempts. Retrying...")
                    delay(15_000)
                    getSignalStrength(lock, bridgeOperation, keepPersistentConnection, isSetup, show5ghz, overrideForTesting)
                } else {
                    attempts = 0
                    status.postValue(Result.Failure(e))
                }
            }
        }
        return status
    }
}
