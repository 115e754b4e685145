/*
 * Drives a screen that tests a lock's signal strength and publishes the result as one observable
 * view state. At construction the lock is read from the repository, its bridge model picks the
 * IntegratedWifi or StandaloneBridge variant, and a coroutine fetches the product image before
 * moving status from Loading to Ready. Each testSignalStrength call marks the indicators Loading,
 * awaits the use case, then maps readings, a bridge-offline cause or any other failure onto the
 * indicator states and status. Every change goes through stateFlow.update, so each step copies the
 * latest state rather than a stale one.
 */
package com.bradalia.luna.ui.signalStrength.testConnection

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import com.bradalia.luna.model.Lock
import com.bradalia.luna.ui.signalStrength.testConnection.TestSignalStrengthViewState.Link.LinkSource
import com.bradalia.luna.ui.signalStrength.testConnection.TestSignalStrengthViewState.SignalStrength
import com.bradalia.luna.ui.signalStrength.testConnection.TestSignalStrengthViewState.SignalStrengthError
import com.bradalia.luna.ui.signalStrength.testConnection.TestSignalStrengthViewState.TestStatus
import com.bradalia.luna.utils.getOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.GetSignalStrengthUseCase
import unnamed.Injector
import unnamed.LockRepository
import unnamed.RetrievalState
import unnamed.SetupResourcesRepository
import unnamed.PelneTroSignalState
import unnamed.SignalQuality
import unnamed.SignalStrengthReadings

class TestSignalStrengthViewModel(
    private val lockId: String,
    private val getSignalStrengthUseCase: GetSignalStrengthUseCase,
    private val setupResourcesRepository: SetupResourcesRepository,
    private val lockRepository: LockRepository,
) : ViewModel() {

    /**
     * Although lazy, the first read happens during construction in the standaloneBridge
     * initializer, so a missing lock makes the constructor throw IllegalStateException. Later
     * reads reuse that Lock with no further repository call.
     */
    private val lockLazy = lazy {
        loadLock()
    }

    private val lock: Lock
        get() = lockLazy.value

    /**
     * True only when bridge, model and isAStandaloneBridge are all non-null and the flag is true;
     * a lock with no bridge counts as integrated Wi-Fi. The value is fixed for the model's
     * lifetime.
     */
    private val standaloneBridge: Boolean = if (lock.bridge?.model?.isAStandaloneBridge == true) {
        true
    } else {
        false
    }

    /**
     * The variant chosen here is kept by every later copy, since the helpers below return the same
     * subtype they receive.
     */
    private val stateFlow =
        MutableStateFlow(TestSignalStrengthViewState(
            if (standaloneBridge) {
                SignalStrength.StandaloneBridge()
            } else {
                SignalStrength.IntegratedWifi()
            },
            TestStatus.Loading,
        ))

    val uiState: StateFlow<TestSignalStrengthViewState> = stateFlow

    /**
     * Runs after the property initializers above, so lock and stateFlow already exist when the
     * coroutine starts.
     */
    init {
        loadDeviceResources()
    }

    private fun loadLock(): Lock {
        return lockRepository.loadLockById(lockId) ?: error("Lock with id $lockId not found in the database.")
    }

    private fun loadDeviceResources() {
        viewModelScope.launch {
            val imageUrl = setupResourcesRepository
                .fetchSetupResourcesForIdentifier(lock.serial)
                .getOrNull()?.appDevices?.mainImageUrls?.settingsIcon.orEmpty()
            // Status becomes Ready whether or not an image URL was found.
            stateFlow.update { vmState ->
                vmState.copy(
                    status = TestStatus.Ready,
                    productImageUrl = imageUrl
                )
            }
        }
    }

    fun testSignalStrength() {
        viewModelScope.launch {
            // Setting Loading and Testing before the suspending use case call lets the UI show
            // progress while it runs.
            stateFlow.update { vmState ->
                vmState.copy(
                    signalStrength = vmState.signalStrength.setLoading(),
                    status = TestStatus.Testing
                )
            }
            // isSuccess and isFailure are checked separately, so both updates below can apply in
            // order.
            val useCaseResult = getSignalStrengthUseCase(lockId)
            if (useCaseResult.isSuccess) {
                val signalStrengthReadings = useCaseResult.value
                stateFlow.update { vmState ->
                    vmState.copy(
                        signalStrength = vmState.signalStrength.applyReadingsToState(signalStrengthReadings),
                        status = TestStatus.Ready
                    )
                }
            }
            if (useCaseResult.isFailure) {
                val retrievalCause: RetrievalState? = useCaseResult.cause
                // A bridge-offline cause is not shown as a failure: indicators are reset and
                // status returns to Ready.
                if (retrievalCause == RetrievalState.BridgeOffline) {
                    stateFlow.update { vmState ->
                        vmState.copy(
                            signalStrength = vmState.signalStrength.resetSignalIndicators(),
                            status = TestStatus.Ready
                        )
                    }
                } else {
                    // Only status changes here, so the indicators stay in the Loading state set
                    // before the call.
                    stateFlow.update { vmState ->
                        vmState.copy(
                            status = TestStatus.Failure(SignalStrengthError.FailedToFetchSignalStrength)
                        )
                    }
                }
            }
        }
    }

    /**
     * Marks every indicator of the current variant as Loading and leaves each link's source
     * unchanged.
     */
    private fun SignalStrength.setLoading(): SignalStrength =
        when (this) {
            is SignalStrength.IntegratedWifi -> copy(
                wifi = wifi.copy(
                    state = PelneTroSignalState.Loading,
                ),
            )
            is SignalStrength.StandaloneBridge -> copy(
                bridgeToLock = bridgeToLock.copy(
                    state = PelneTroSignalState.Loading,
                ),
                routerToBridge = routerToBridge.copy(
                    state = PelneTroSignalState.Loading,
                ),
            )
        }

    /**
     * Only POOR maps to Warning. Every other quality maps to Success.
     */
    private fun SignalQuality.toSignalIndicator(): PelneTroSignalState =
        if (this == SignalQuality.POOR) {
            PelneTroSignalState.Warning
        } else {
            PelneTroSignalState.Success
        }

    // Used when the bridge is offline: each indicator depends only on its link source.
    private fun SignalStrength.resetSignalIndicators(): SignalStrength =
        when (this) {
            is SignalStrength.IntegratedWifi -> copy(
                wifi = wifi.copy(
                    state = when (wifi.source) {
                        // For example, an integrated lock whose wifi link has source WIFI shows
                        // Error when offline, while a BLE link shows Unknown because its state
                        // cannot be judged.
                        LinkSource.WIFI -> PelneTroSignalState.Error
                        LinkSource.BLE -> PelneTroSignalState.Unknown
                    },
                ),
            )
            is SignalStrength.StandaloneBridge -> copy(
                bridgeToLock = bridgeToLock.copy(
                    state = when (bridgeToLock.source) {
                        LinkSource.WIFI -> PelneTroSignalState.Error
                        LinkSource.BLE -> PelneTroSignalState.Unknown
                    },
                ),
                routerToBridge = routerToBridge.copy(
                    state = when (routerToBridge.source) {
                        LinkSource.WIFI -> PelneTroSignalState.Error
                        LinkSource.BLE -> PelneTroSignalState.Unknown
                    },
                ),
            )
        }

    /**
     * Each link takes the reading that matches its source: WIFI links use readings.wifi, BLE links
     * use readings.ble, and a missing reading gives Unknown. For example, bridgeToLock with source
     * BLE and a POOR ble reading becomes Warning, while routerToBridge with source WIFI and a null
     * wifi reading becomes Unknown. Two links with the same source always show the same state.
     */
    private fun SignalStrength.applyReadingsToState(
        readings: SignalStrengthReadings,
    ): SignalStrength =
        when (this) {
            is SignalStrength.IntegratedWifi -> copy(
                wifi = wifi.copy(
                    state = when (wifi.source) {
                        LinkSource.WIFI -> readings.wifi?.quality
                        LinkSource.BLE -> readings.ble?.quality
                    }?.toSignalIndicator() ?: PelneTroSignalState.Unknown,
                ),
            )
            is SignalStrength.StandaloneBridge -> copy(
                bridgeToLock = bridgeToLock.copy(
                    state = when (bridgeToLock.source) {
                        LinkSource.WIFI -> readings.wifi?.quality
                        LinkSource.BLE -> readings.ble?.quality
                    }?.toSignalIndicator() ?: PelneTroSignalState.Unknown,
                ),
                routerToBridge = routerToBridge.copy(
                    state = when (routerToBridge.source) {
                        LinkSource.WIFI -> readings.wifi?.quality
                        LinkSource.BLE -> readings.ble?.quality
                    }?.toSignalIndicator() ?: PelneTroSignalState.Unknown,
                ),
            )
        }

    /**
     * Factory takes its implementation from Injector by default, and another one can be passed in
     * its place.
     */
    interface TestSignalStrengthViewModelFactory {
        fun createViewModel(lockId: String): TestSignalStrengthViewModel
    }

    class Factory(
        private val lockId: String,
        private val assistedFactory: TestSignalStrengthViewModelFactory = Injector.get().testSignalStrengthViewModelFactory(),
        savedStateRegistryOwner: SavedStateRegistryOwner,
    ) : AbstractSavedStateViewModelFactory(savedStateRegistryOwner, null) {
        /**
         * The key, modelClass and handle are not used; every call builds a model for the lockId
         * given to this factory, cast to the requested type.
         */
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle,
        ): T {
            return assistedFactory.createViewModel(lockId) as T
        }
    }
}
