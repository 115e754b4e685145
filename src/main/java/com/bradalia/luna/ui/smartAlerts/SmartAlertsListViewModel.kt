/*
 * Keeps the screen state for one device's smart alerts in a single StateFlow of
 * SmartAlertsUiState, which the UI collects. Each public action launches a coroutine that replaces
 * the state with a copy changing only its own fields: the bridge flags, the thumbnail map, or the
 * alerts list and its loading flags. Instances are built through Factory, which passes the device
 * id and a dispatcher to an injected AssistedFactory.
 */
package com.bradalia.luna.ui.smartAlerts

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import com.bradalia.luna.model.User
import com.bradalia.luna.utils.toResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.AppComponent
import unnamed.BrandUrlBuilder
import unnamed.BridgeRepository
import unnamed.LockRepository
import unnamed.LunaLoggerFactory
import unnamed.ServiceRegistry
import unnamed.SmartAlertsUiState

class SmartAlertsListViewModel(
    val deviceId: String,
    private val lockRepository: LockRepository,
    val bridgeRepository: BridgeRepository,
    val brandedUrlCreator: BrandUrlBuilder,
    private val dispatcher: CoroutineDispatcher
) : ViewModel() {

    private val mutableUiState = MutableStateFlow(SmartAlertsUiState())
    val uiState: StateFlow<SmartAlertsUiState> = mutableUiState.asStateFlow()

    /**
     * Only this action runs on the injected dispatcher; the other actions use viewModelScope's
     * default.
     */
    fun checkLockBridgeStatus() {
        viewModelScope.launch(dispatcher) {
            // If the lock is not found, the coroutine ends with this exception and the state is
            // left unchanged.
            val lock = lockRepository.loadLockById(deviceId) ?: throw IllegalArgumentException("lock with id: $deviceId not found!")
            val hasBridge = lock.hasBridge()
            // These defaults are the result when no check changes them. No bridge gives
            // hasBridge=false, online=false, ok=true, unavailable=true. An offline bridge gives
            // false/false/true for online/ok/unavailable, an online one gives true/true/false, and
            // a failed check gives false/false/true.
            var bridgeOnline = false
            var bridgeOk = true
            var bridgeUnavailable = false
            if (!hasBridge) {
                // no bridge, we should thread this as same as no bridge online
                bridgeUnavailable = true
            } else {
                val result = bridgeRepository.checkBridgeOnline(lock.bridge.id)
                    .toResult()
                if (result.isSuccess) {
                    bridgeOnline = result.value
                    if (!bridgeOnline) {
                        bridgeOk = false
                        bridgeUnavailable = true
                    }
                }
                if (result.isFailure) {
                    val cause = result.error
                    logger.infoWithThrowable(cause, "Failed to fetch status of bridge")
                    bridgeOk = false
                    bridgeUnavailable = true
                }
            }
            // The four flags are written in one update, so collectors never see a partial mix.
            mutableUiState.update {
                it.copy(
                    hasBridge = hasBridge,
                    bridgeOnline = bridgeOnline,
                    bridgeUnavailable = bridgeUnavailable,
                    bridgeOk = bridgeOk
                )
            }
        }
    }

    /**
     * Map values: a missing key means not yet requested, null means in progress or no thumbnail
     * found, and a string is the loaded URL.
     */
    fun loadUserThumbnailUrlByUserId(userId: String) {
        viewModelScope.launch {
            val userThumbnailUrls = mutableUiState.value.userThumbnailUrls
            if (userThumbnailUrls.containsKey(userId)) {
                return@launch // user already on an in-progress/loaded thumbnail URL
            }
            // Put a null in as a placeholder so we don't double fetch this user in this activity
            val loadedUserThumbnailUrls = HashMap(userThumbnailUrls)
            loadedUserThumbnailUrls[userId] = null
            mutableUiState.update { it.copy(userThumbnailUrls = loadedUserThumbnailUrls) }

            // On either early exit, the null placeholder stays, so this user is not looked up
            // again while this ViewModel lives.
            val user = User.getFromDB(userId) ?: return@launch // user not in db
            val userThumbnailUrl = user.thumbnailUrl
            if (userThumbnailUrl.isNullOrEmpty()) {
                return@launch // user has not set thumbnail
            }
            // This map is built from the placeholder map made above, not from a fresh read of the
            // state.
            val updatedLoadedUserThumbnailUrls = HashMap(loadedUserThumbnailUrls)
            updatedLoadedUserThumbnailUrls[userId] = userThumbnailUrl
            mutableUiState.update { it.copy(userThumbnailUrls = updatedLoadedUserThumbnailUrls) }
        }
    }

    fun fetchSmartAlertsList() {
        viewModelScope.launch {
            // isLoading is raised before the request, so the UI can show progress while
            // getSmartAlerts runs.
            mutableUiState.update {
                it.copy(isLoading = true)
            }
            val result = lockRepository.getSmartAlerts(deviceId)
            if (result.isSuccess) {
                val smartAlerts = result.value
                mutableUiState.update {
                    it.copy(
                        smartAlerts = smartAlerts,
                        loaded = true,
                        isLoading = false
                    )
                }
            }
            // On failure, the previously loaded smartAlerts stay in the state; only loaded and
            // isLoading are reset.
            if (result.isFailure) {
                val cause = result.error
                logger.infoWithThrowable(cause, "Fetch smart alerts returned with error:")
                mutableUiState.update {
                    it.copy(loaded = false, isLoading = false)
                }
            }
        }
    }

    /**
     * Default arguments take the dispatcher from ServiceRegistry and the assisted factory from
     * AppComponent, so callers normally pass just deviceId and the owner.
     */
    class Factory(
        private val deviceId: String,
        private val dispatcher: CoroutineDispatcher = ServiceRegistry.secondaryService,
        private val assistedFactory: AssistedFactory = AppComponent.get().smartAlertsListViewModelFactory(),
        savedStateRegistryOwner: SavedStateRegistryOwner
    ) : AbstractSavedStateViewModelFactory(savedStateRegistryOwner, null) {
        @Suppress("UNCHECKED_CAST")
        public override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
            return assistedFactory.create(deviceId, dispatcher) as T
        }
    }

    fun interface AssistedFactory {
        fun create(deviceId: String, dispatcher: CoroutineDispatcher): SmartAlertsListViewModel
    }

    companion object {
        /**
         * One logger is shared by all instances, for the bridge-check and fetch failures.
         */
        private val logger = LunaLoggerFactory.getLogger("SmartAlertsListViewModel")
    }
}
