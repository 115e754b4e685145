/*
 * Drives face registration for one user on one lock through a prepare page, a guide page and a
 * registering page, then a completion or error page. The screen calls connectLock, then
 * guideCheck, and guideCheck calls registerFace. Each step sends a one-shot Effect for navigation
 * and updates a StateFlow of OperationResult for loading and outcome. The steps share the lock and
 * user loaded in connectLock, the ManagedLockConnection and currentStep, so registerFace reads
 * lock and user only after connectLock has loaded them. retry uses currentStep to repeat the stage
 * that failed, and onCleared shuts the connection.
 */
package com.bradalia.luna.ui.settings.accessManagement.face.viewmodel

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.credential.schedule.ScheduleCredential
import com.bradalia.luna.model.schedule.EntryCodeSchedule
import com.bradalia.luna.model.schedule.Rule
import com.bradalia.luna.system.credential.core.CoreExecutor
import com.bradalia.luna.system.credential.core.ExecutorType
import com.bradalia.luna.system.credential.core.FaceCoreExecutor
import com.bradalia.luna.system.credential.core.ScheduleCoreExecutor
import com.bradalia.luna.ui.settings.accessManagement.face.model.RegisterFaceError
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.AccessControlNoticeStep
import unnamed.AppUtils
import unnamed.BrandUrlBuilder
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.ScheduleCredentialUploader
import unnamed.CredentialRepository
import unnamed.LockRepository
import unnamed.ManagedLockConnection
import unnamed.RegisterFaceErrorType
import unnamed.SupportArticle
import unnamed.TransportMode
import unnamed.LoadingScreenState

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * lockId and userId become a Lock and a User only in connectLock; dispatcher runs the repository,
 * network and lock work, while postEffect launches on the scope's default dispatcher.
 */
class RegisterFaceViewModel(
    private val mApplication: Application,
    private val lockId: String,
    private val userId: String,
    private val brandedUrlCreator: BrandUrlBuilder,
    private val lockRepository: LockRepository,
    private val credentialRepository: CredentialRepository,
    private val dispatcher: CoroutineDispatcher
) : AndroidViewModel(mApplication) {

    /**
     * The Progress tag doubles as a busy flag: connectLock and registerFace read it and refuse to
     * start a second run while their own tag is set.
     */
    private val viewState =
        MutableStateFlow<OperationResult<ViewStateHolder>>(
            OperationResult.Progress.newInitializationProgressStart()
        )
    val viewStateFlow = viewState.asStateFlow()

    /**
     * Payload of a success state: Idle after a reset, Connected once the lock connection opens,
     * Registered after a successful face upload.
     */
    sealed class ViewStateHolder {
        object Idle : ViewStateHolder()
        object Connected : ViewStateHolder()
        object Registered : ViewStateHolder()
    }

    /**
     * A Channel created with no capacity is a rendezvous channel, and receiveAsFlow hands each
     * effect to only one collector, so every navigation command is consumed once.
     */
    private val effectChannel = Channel<Effect>()
    val effectFlow: Flow<Effect> = effectChannel.receiveAsFlow()

    /**
     * Error pages carry a RegisterFaceErrorType that separates GENERAL, NETWORK and BLE failures.
     */
    sealed class Effect {
        object ShowPreparePage : Effect()
        object ShowGuidePage : Effect()
        object ShowRegisteringPage : Effect()
        object RegistrationComplete : Effect()
        data class StartRegisterErrorPage(val type: RegisterFaceErrorType) : Effect()
        data class StartGetHelpActivity(val uri: Uri) : Effect()
    }

    /**
     * Only connectLock success, guideCheck, restartPrepare and registerFace success change it;
     * failures leave it in place, so retry repeats the failed stage.
     */
    private var currentStep = AccessControlNoticeStep.STEP_PREPARE_PAGE

    /**
     * Set only after connectLock finds both in storage; lock is then replaced by the Lock returned
     * from opening the connection.
     */
    private lateinit var lock: Lock
    private lateinit var user: User

    /**
     * One connection used by the face executor, the schedule executor and both sync calls, and
     * shut in onCleared.
     */
    private val faceRegistrationManager = ManagedLockConnection()

    /**
     * Chooses the schedule to write for the user's face slot. A user with access uses their first
     * rule only if it is TEMPORARY or RECURRING; no rules or another type gives a default
     * schedule. A user without access gets the lock's stored credential schedule for them, or the
     * default. Example: rules [RECURRING, TEMPORARY] give a schedule built from the RECURRING
     * rule, and the second rule is ignored.
     */
    private fun getScheduleOf(lock: Lock, user: User): EntryCodeSchedule {

        return if (user.hasAccessToLock(lock)) {
            val rules = lock.getRulesForUser(user)
            if (rules.isEmpty()) {
                EntryCodeSchedule()
            } else {
                if (rules.first().type == Rule.Type.TEMPORARY || rules.first().type == Rule.Type.RECURRING) {
                    EntryCodeSchedule(rules.first())
                } else {
                    EntryCodeSchedule()
                }
            }
        } else {
            lock.getCredentialScheduleByUser(user) ?: EntryCodeSchedule()
        }
    }

    /**
     * Replaces the initial initialization-progress value with Idle as soon as the instance is
     * built.
     */
    init {
        resetViewState()
    }

    /**
     * Loads lock and user, checks the network, then opens the lock connection. Success shows the
     * guide page and sets Connected. Each failure posts an error page and a Failure whose code
     * marks a prepare-stage error. The progress tag is set before the launch, so a second call
     * made while the first runs returns early.
     */
    fun connectLock() {
        // Whether is in progress now
        val result = viewState.value
        if (result is OperationResult.Progress && result.tag == LoadingScreenState.SHOW_CONNECT_LOADING) {
            LOG.b("connect to lock, view state is processing, do nothing now until the last work finished")
            return
        }

        viewState.update { OperationResult.Progress.newEventProgressStart(LoadingScreenState.SHOW_CONNECT_LOADING) }

        viewModelScope.launch(dispatcher) {
            val tLock = lockRepository.getLockDataById(lockId)
            val tUser = User.getFromDB(userId)

            // Nothing is assigned on this path, so lock and user stay unset and currentStep stays
            // at the prepare page.
            if (tLock == null || tUser == null) {
                LOG.f("lock or user is null")
                postEffect(Effect.StartRegisterErrorPage(RegisterFaceErrorType.GENERAL))
                viewState.update {
                    OperationResult.Failure.newEventFailure("lock or user is null", RegisterFaceError.UnknownError)
                }
                return@launch
            }
            lock = tLock
            user = tUser

            val context = mApplication.applicationContext
            if (!AppUtils.isNetworkConnected(context)) {
                LOG.f("please check the network of your phone")
                viewState.update {
                    OperationResult.Failure.newEventFailure("Network error", RegisterFaceError.PrepareNetworkError)
                }
                postEffect(Effect.StartRegisterErrorPage(RegisterFaceErrorType.NETWORK))
                return@launch
            }

            when (val connectLock = faceRegistrationManager.open(lock)) {
                is Result.Success -> {
                    // The opened connection yields its own Lock, which every later step uses.
                    lock = connectLock.value
                    postEffect(Effect.ShowGuidePage)
                    // The step advances only on success, so a retry after a failed connect
                    // reconnects.
                    currentStep = AccessControlNoticeStep.STEP_GUIDE_PAGE
                    viewState.update {
                        OperationResult.Success.newEventSuccess(ViewStateHolder.Connected)
                    }
                }

                is Result.Failure -> {
                    LOG.f("connect to lock error ${connectLock.error}")
                    postEffect(Effect.StartRegisterErrorPage(RegisterFaceErrorType.BLE))
                    viewState.update {
                        OperationResult.Failure.newEventFailure(
                            errorMessage = connectLock.error.message,
                            suplErrCode = RegisterFaceError.PrepareBLEConnectionError
                        )
                    }
                }
            }
        }
    }

    /**
     * Runs the network and Bluetooth checks before registering. It has no busy guard of its own; a
     * repeat call that reaches registerFace while a registration is running is refused there. Both
     * checks must pass before currentStep moves to registering.
     */
    fun guideCheck() {

        viewModelScope.launch(dispatcher) {
            val context = mApplication.applicationContext
            if (!AppUtils.isNetworkConnected(context)) {
                LOG.f("please check the network of your phone")
                postEffect(Effect.StartRegisterErrorPage(RegisterFaceErrorType.NETWORK))
                viewState.update {
                    OperationResult.Failure.newEventFailure("Network error", RegisterFaceError.GuideNetworkError)
                }
                return@launch
            }

            // A disabled adapter leads to the BLE error page with a guide-stage code, so the
            // screen can tell it apart from a failed connect.
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled) {
                LOG.f("please turn on bluetooth for now")
                postEffect(Effect.StartRegisterErrorPage(RegisterFaceErrorType.BLE))
                viewState.update {
                    OperationResult.Failure.newEventFailure(
                        errorMessage = "Bluetooth disabled",
                        suplErrCode = RegisterFaceError.GuideBLEConnectionError
                    )
                }
                return@launch
            }

            currentStep = AccessControlNoticeStep.STEP_REGISTERING_PAGE
            postEffect(Effect.ShowRegisteringPage)

            // registerFace is not suspending: it sets its own progress state and launches a
            // separate coroutine, so this coroutine ends here.
            registerFace()
        }
    }

    /**
     * Called from init and restartPrepare; replacing any Progress value also releases the busy
     * guards in connectLock and registerFace.
     */
    fun resetViewState() {
        viewState.update {
            OperationResult.Success.newInitializationSuccess(
                value = ViewStateHolder.Idle,
                tag = "Do nothing on view layer, only update view state"
            )
        }
    }

    /**
     * Only posts an effect; the screen opens the built support URI.
     */
    fun openProductSupport() {
        postEffect(Effect.StartGetHelpActivity(brandedUrlCreator.buildKeyUri(SupportArticle.PRODUCT_SUPPORT)))
    }

    /**
     * This is also where retry goes after a failed registration, so a failure while registering
     * starts over from the prepare page instead of uploading again.
     */
    fun restartPrepare() {
        currentStep = AccessControlNoticeStep.STEP_PREPARE_PAGE
        postEffect(Effect.ShowPreparePage)
        resetViewState()
    }

    /**
     * Example: a network failure in guideCheck leaves currentStep at the guide page, so retry
     * shows the guide page again and calls guideCheck. A completed flow ignores retry.
     */
    fun retry() {
        LOG.C("try again, currentStep: $currentStep")
        when (currentStep) {
            AccessControlNoticeStep.STEP_PREPARE_PAGE -> {
                postEffect(Effect.ShowPreparePage)
                connectLock()
            }

            AccessControlNoticeStep.STEP_GUIDE_PAGE -> {
                postEffect(Effect.ShowGuidePage)
                guideCheck()
            }

            AccessControlNoticeStep.STEP_REGISTERING_PAGE -> {
                restartPrepare()
            }

            AccessControlNoticeStep.STEP_COMPLETED_PAGE ->
                return
        }
    }

    /**
     * Each call launches its own coroutine because send suspends until the screen receives, so
     * callers never wait on the screen.
     */
    fun postEffect(effect: Effect) {
        viewModelScope.launch {
            effectChannel.send(effect)
        }
    }

    /**
     * Uploads the face credential, syncs face credentials, may write a schedule, refreshes stored
     * credentials, then reports the upload result. It needs lock and user from an earlier
     * successful connectLock. The credential refresh runs on the normal path and on the exception
     * path alike.
     */
    fun registerFace() {

        val result = viewState.value
        // Same repeat-call guard as connectLock, keyed on REGISTER_FACE_PROCESSING or
        // SHOW_REGISTER_FACE_LOADING.
        if (result is OperationResult.Progress &&
            (result.tag == LoadingScreenState.REGISTER_FACE_PROCESSING ||
                result.tag == LoadingScreenState.SHOW_REGISTER_FACE_LOADING)
        ) {
            LOG.b("register face, view state is processing, do nothing now until the last work finished")
            return
        }

        viewState.update { OperationResult.Progress.newEventProgressStart(LoadingScreenState.REGISTER_FACE_PROCESSING) }

        viewModelScope.launch(dispatcher) {
            try {

                // Filled by the progress callback on LOAD_SUCCESS and read after execute returns;
                // both must be non-null for a schedule to be written.
                var userId: String? = null
                var slot: Int? = null

                // The executor describes the face credential to write for this user, passing the
                // lock's current face entry for them and the shared BLE connection.
                val registerFace = ScheduleCredentialUploader(lock)
                val value =
                    FaceCoreExecutor(
                        ExecutorType.ExecutorLoadIntent.Credential(
                            lock.getFaceByUser(user),
                            false,
                            user,
                            lock,
                            TransportMode.Resolved.BleTransportMode(faceRegistrationManager),
                            null
                        )
                    )

                // LOAD_BLE switches the progress tag to SHOW_REGISTER_FACE_LOADING, which the
                // guard above also counts as busy; LOAD_SUCCESS records the user ID and slot of
                // the stored credential.
                val result = registerFace.execute(value) { coreStatus, faceCredential ->
                    when (coreStatus) {
                        CoreExecutor.ExecutorStep.LOAD_BLE -> {
                            LOG.b("register face credential - start")
                            viewState.update {
                                OperationResult.Progress.newEventProgressStart(LoadingScreenState.SHOW_REGISTER_FACE_LOADING)
                            }
                        }

                        CoreExecutor.ExecutorStep.LOAD_SUCCESS -> {
                            LOG.b("register face credential success")

                            if (faceCredential != null) {
                                userId = faceCredential.user.userId
                                slot = faceCredential.slot
                            }
                        }

                        else -> LOG.y("the state is {}", coreStatus)
                    }
                }

                // Runs after execute whatever its result.
                registerFace.syncFaceCredentials(TransportMode.Resolved.BleTransportMode(faceRegistrationManager), true)

                // A schedule is written only when the upload succeeded, the lock supports per-user
                // schedules and the callback gave both the user ID and the slot; a missing value
                // is logged and the step is skipped. registerSchedule's result is not checked, so
                // a failed schedule write does not fail the registration.
                if (result is Result.Success && lock.supportsSchedulePerUser()) {
                    LOG.b("Current lock support schedule per user, so sync schedule to lock")
                    userId?.let { innerUserId ->
                        slot?.let { innerSlot ->
                            registerSchedule(
                                lock,
                                registerFace,
                                innerUserId,
                                innerSlot,
                                getScheduleOf(lock, user)
                            )
                        } ?: LOG.C("The slot is null after register face credential")
                    } ?: LOG.C("The user ID is null after register face credential")
                }

                LOG.b("try to update the credential")
                // Retry the credential update once if the first attempt fails
                if (credentialRepository.updateCredential(lock.id) is Result.Failure) {
                    credentialRepository.updateCredential(lock.id)
                }

                // The outcome depends on the face upload result alone.
                when (result) {
                    is Result.Success -> {
                        postEffect(Effect.RegistrationComplete)
                        currentStep = AccessControlNoticeStep.STEP_COMPLETED_PAGE

                        viewState.update {
                            OperationResult.Success.newEventSuccess(ViewStateHolder.Registered)
                        }
                    }

                    is Result.Failure -> {
                        postEffect(Effect.StartRegisterErrorPage(RegisterFaceErrorType.GENERAL))
                        viewState.update {
                            OperationResult.Failure.newEventFailure(
                                errorMessage = result.error.message,
                                suplErrCode = RegisterFaceError.RegisterError
                            )
                        }
                    }
                }
            } catch (exception: Exception) {
                // Any exception above ends here, even one thrown after a successful upload, so the
                // screen then sees a general failure. currentStep stays at registering, so retry
                // restarts from the prepare page.
                exception.printStackTrace()
                if (credentialRepository.updateCredential(lock.id) is Result.Failure) {
                    credentialRepository.updateCredential(lock.id)
                }

                postEffect(Effect.StartRegisterErrorPage(RegisterFaceErrorType.GENERAL))
                viewState.update {
                    OperationResult.Failure.newEventFailure(exception.message, RegisterFaceError.RegisterError)
                }
            }
        }
    }

    /**
     * Builds a schedule credential for the given user ID and slot and writes it through the shared
     * uploader and connection. It then syncs per-user schedules whether or not the write
     * succeeded, and returns only the write result. The lock parameter shadows the property.
     */
    suspend fun registerSchedule(
        lock: Lock,
        credentialRegisterManager: ScheduleCredentialUploader,
        innerUserId: String,
        innerSlot: Int,
        schedule: EntryCodeSchedule
    ): Result<Boolean> {
        val id: String = lock.id
        val scheduleCredential = ScheduleCredential(innerUserId, id, innerSlot, null, schedule)

        val executor =
            ScheduleCoreExecutor(
                ExecutorType.ExecutorLoadIntent.Scheduled(
                    scheduleCredential,
                    lock,
                    TransportMode.Resolved.BleTransportMode(faceRegistrationManager),
                    innerUserId,
                    innerSlot,
                    schedule
                )
            )
        val result = credentialRegisterManager.execute(executor)
        credentialRegisterManager.syncPerUserSchedules(TransportMode.Resolved.BleTransportMode(faceRegistrationManager), true)
        return result
    }

    /**
     * Shuts the connection that all the steps share when the ViewModel is discarded.
     */
    override fun onCleared() {
        faceRegistrationManager.shutdown()
        super.onCleared()
    }

    companion object {
        private val LOG: Logger4 = LoggerProvider.l(RegisterFaceViewModel::class.java.simpleName)
    }
}
