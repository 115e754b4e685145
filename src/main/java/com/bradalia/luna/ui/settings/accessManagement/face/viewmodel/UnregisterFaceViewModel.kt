/*
 * Drives a screen that removes a user's face credential from a lock and reports progress, results
 * and navigation events to the UI. On creation it loads the credential, lock and user for the
 * given ids on the injected dispatcher and sets the state to Idle or to a failure. unregisterFace
 * then checks the network and any running operation, clears the credential over a BLE transport,
 * re-syncs the lock's credentials and maps the outcome to a Deleted state or a typed failure.
 * State goes out through a StateFlow, while one-shot events go through a rendezvous channel. The
 * shared lock connection is shut down when the ViewModel is cleared.
 */
package com.bradalia.luna.ui.settings.accessManagement.face.viewmodel

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.system.credential.core.CoreExecutor
import com.bradalia.luna.system.credential.core.ExecutorType
import com.bradalia.luna.system.credential.core.FaceCoreExecutor
import com.bradalia.luna.ui.settings.accessManagement.face.model.UnregisterFaceError
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.viewmodel.OperationResult.Failure.FailureFactory.newEventFailureWithCause
import com.bradalia.luna.utils.viewmodel.OperationResult.Progress.ProgressFactory.newEventProgressStart
import com.bradalia.luna.utils.viewmodel.OperationResult.Progress.ProgressFactory.newProgress
import com.bradalia.luna.utils.viewmodel.OperationResult.Success.SuccessFactory.newEventSuccess
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.AppUtils
import unnamed.BrandUrlBuilder
import unnamed.CredentialRepository
import unnamed.LockRepository
import unnamed.LoggerProvider
import unnamed.ManagedLockConnection
import unnamed.ScheduleCredentialUploader
import unnamed.SupportArticle
import unnamed.TransportMode
import unnamed.TransportType

class UnregisterFaceViewModel(
    mApplication: Application,
    private val lockId: String?,
    private val managedUserId: String?,
    private val lockRepository: LockRepository,
    private val credentialRepository: CredentialRepository,
    private val brandedUrlCreator: BrandUrlBuilder,
    private val dispatcher: CoroutineDispatcher,
) : AndroidViewModel(mApplication) {

    /**
     * State of the initial load and of the unregister operation
     */
    private val _operationState =
        MutableStateFlow<OperationResult<ViewState>>(newProgress())
    val operationStateFlow: StateFlow<OperationResult<ViewState>> =
        _operationState.asStateFlow()

    /**
     * A rendezvous channel holds no buffer, so each send suspends until a collector takes it, and
     * receiveAsFlow gives each event to only one collector; every send below is launched in its
     * own coroutine so the caller is not blocked.
     */
    private val _eventChannel = Channel<ViewEvent>(Channel.RENDEZVOUS)

    val eventFlow: Flow<ViewEvent> = _eventChannel.receiveAsFlow()

    /**
     * Shared by every unregister attempt through the BLE transport built in the private
     * unregisterFace, and closed in onCleared.
     */
    private val managedLockConnection = ManagedLockConnection()

    /**
     * This and mManagedUserId are set as soon as both ids are non-blank, before loading, so they
     * can be initialized while user, mLock and mCredential are not.
     */
    private lateinit var mLockId: String

    /**
     * the user of the lock
     */
    private lateinit var mManagedUserId: String

    private lateinit var user: User

    private lateinit var mLock: Lock

    /**
     * Assigned after mLock, so if mCredential is initialized, mLock is too; unregisterFace relies
     * on this by checking only mCredential.
     */
    private lateinit var mCredential: Credential

    sealed class ViewEvent {
        data class StartGetHelpActivity(val uri: Uri) : ViewEvent()

        data class StartUnregisterError(val type: TransportType) : ViewEvent()

        object FinishedEvent : ViewEvent()

        object RetryEvent : ViewEvent()
    }

    init {
        initData()
    }

    private fun initData() {
        viewModelScope.launch(dispatcher) {
            // Null or blank ids fail at once without touching the repositories, leaving every
            // lateinit field unset.
            if (lockId.isNullOrBlank() || managedUserId.isNullOrBlank()) {
                _operationState.update {
                    newEventFailureWithCause(
                        "init data failure",
                        UnregisterFaceError.UnknownError
                    )
                }
                return@launch
            }

            mLockId = lockId
            mManagedUserId = managedUserId
            val newCredential =
                credentialRepository.getCredential(lockId, managedUserId, CredentialType.FACE)
            val newLock = lockRepository.loadLockById(lockId)
            val newUser = User.getFromDB(managedUserId)

            // If any of the three lookups returns null, no field is assigned and the state becomes
            // a failure, which later makes unregisterFace stop at its initialization check.
            if (newCredential == null || newLock == null || newUser == null) {
                _operationState.update {
                    newEventFailureWithCause(
                        "init data failure",
                        UnregisterFaceError.UnknownError
                    )
                }
                return@launch
            }
            user = newUser
            mLock = newLock
            mCredential = newCredential
            _operationState.update { newEventSuccess(ViewState.Idle) }
        }
    }

    fun onGetHelp() {
        viewModelScope.launch {
            val uri = brandedUrlCreator.buildKeyUri(SupportArticle.PRODUCT_SUPPORT)
            _eventChannel.send(ViewEvent.StartGetHelpActivity(uri))
        }
    }

    /**
     * The retry event is sent from its own coroutine, so unregisterFace starts without waiting for
     * a collector to receive it.
     */
    fun onRetry() {
        viewModelScope.launch {
            _eventChannel.send(ViewEvent.RetryEvent)
        }
        unregisterFace()
    }

    @Suppress("LongMethod")
    private suspend fun unregisterFace(
        lock: Lock,
        credentialRemove: Credential,
        callback: (CoreExecutor.ExecutorStep, Credential?) -> Unit
    ): Result<Boolean> {
        val uploader = ScheduleCredentialUploader(lock)
        val builder = TransportMode.Resolved.BleTransportMode(
            managedLockConnection
        )
        val executorFactory = ExecutorType.ClearType(credentialRemove, lock, builder)
        val executor = FaceCoreExecutor(executorFactory)
        val updateResult = uploader.execute(executor, callback)
        uploader.syncFaceCredentials(builder, true)
        return updateResult
    }

    @Suppress("LongMethod")
    fun unregisterFace() {
        // The network check runs before the progress guard, so a missing network posts an error
        // event and a failure state even while an operation is in progress.
        if (!AppUtils.isNetworkConnected(getApplication<android.app.Application>())) {
            logger.error("please check the network of your phone")
            viewModelScope.launch {
                _eventChannel.send(ViewEvent.StartUnregisterError(TransportType.NETWORK))
            }
            _operationState.update {
                newEventFailureWithCause(
                    "Network error",
                    UnregisterFaceError.NetworkError
                )
            }
            return
        }

        // A Progress state, as set just below, makes further calls return, so a second tap cannot
        // start another clear while one is running.
        if (operationStateFlow.value is OperationResult.Progress) {
            logger.warn("now unregister face running, don't interrupt")
            return
        }
        _operationState.update { newEventProgressStart() }
        viewModelScope.launch(dispatcher) {
            // Unloaded data or a negative slot fails before any lock connection is built.
            if (!::mCredential.isInitialized || mCredential.slot < 0) {
                _operationState.update {
                    newEventFailureWithCause("slot error", UnregisterFaceError.UnknownError)
                }
                return@launch
            }

            // Only logs each executor step; the credential argument is ignored and the callback
            // has no effect on the result.
            val callback: (CoreExecutor.ExecutorStep, Credential?) -> Unit = { executorStep, _ ->
                when (executorStep) {
                    CoreExecutor.ExecutorStep.DELETE_SUCCESS ->
                        logger.info("remove face success, waiting for sync credential")
                    else -> logger.debug("remove face, the state is  {}", executorStep)
                }
            }
            var updateCredentialResult = unregisterFace(mLock, mCredential, callback)
            // Sync the credentials of the lock, trying a second time if the first sync fails
            val syncFaceResult = credentialRepository.updateCredential(mLockId)
            // The second sync's result is not checked, and neither sync affects the outcome below,
            // which depends only on updateCredentialResult.
            if (syncFaceResult is Result.Failure) {
                credentialRepository.updateCredential(mLockId)
            }
            when (updateCredentialResult) {
                is Result.Success -> {
                    // On success, FinishedEvent is sent from a separate coroutine and the state
                    // becomes Deleted, so the UI sees both a state change and a one-shot event.
                    _operationState.update {
                        viewModelScope.launch {
                            _eventChannel.send(ViewEvent.FinishedEvent)
                        }
                        newEventSuccess(ViewState.Deleted)
                    }
                }
                is Result.Failure -> {
                    logger.error("remove face failed:{}", updateCredentialResult.exception)
                    val exception = updateCredentialResult.exception
                    // Only a CredentialExecutorException with that error code is reported as a BLE
                    // connection failure with a BLE error event; every other failure becomes
                    // UnregisterError with the exception's message and no event.
                    if (exception is CoreExecutor.CredentialExecutorException && exception.error == 6) {
                        viewModelScope.launch {
                            _eventChannel.send(ViewEvent.StartUnregisterError(TransportType.BLE))
                        }
                        _operationState.update {
                            newEventFailureWithCause(
                                "Bluetooth disabled",
                                UnregisterFaceError.BLEConnectionError
                            )
                        }
                    } else {
                        _operationState.update {
                            newEventFailureWithCause(
                                exception.message,
                                UnregisterFaceError.UnregisterError
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onCleared() {
        // Shutting the connection down before super.onCleared() closes the lock link while the
        // ViewModel is still being torn down.
        managedLockConnection.shutdown()
        super.onCleared()
    }

    /**
     * The state that drives the UI
     */
    sealed class ViewState {
        object Idle : ViewState()

        object Deleted : ViewState()
    }

    companion object {
        private val logger = LoggerProvider.getLogger(
            UnregisterFaceViewModel::class.java.simpleName
        )
    }
}
