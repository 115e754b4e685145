/*
 * Registers a fingerprint or RFID card credential for a user on a lock over Bluetooth, and reports
 * progress to the UI through LiveData. The caller first supplies a lock and a user, either with
 * setLockAndUser or with setLock plus setUser. That opens one shared BLE connection, with retries,
 * and reports BLE_ENABLE or BLE_DISABLE. For RFID, validateCode keeps the optional four-digit code
 * in the code button state. submitRegistration then starts an IO coroutine that runs a core
 * executor through ScheduleCredentialUploader, maps executor steps to RegisterStatus values, may
 * push a per-user schedule, refreshes credentials and posts a final status; the connection is shut
 * down in onCleared.
 */
package com.bradalia.luna.ui.settings.credentials

import android.os.Looper
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.R
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.model.credential.schedule.ScheduleCredential
import com.bradalia.luna.model.schedule.EntryCodeSchedule
import com.bradalia.luna.model.schedule.Rule
import com.bradalia.luna.system.credential.core.CoreExecutor
import com.bradalia.luna.system.credential.core.ExecutorType
import com.bradalia.luna.system.credential.core.FingerprintCoreExecutor
import com.bradalia.luna.system.credential.core.RFIDCoreExecutor
import com.bradalia.luna.system.credential.core.RFIDCoreExecutor.CodeWrapper
import com.bradalia.luna.system.credential.core.ScheduleCoreExecutor
import com.bradalia.luna.utils.Result
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.AppComponent
import unnamed.CredentialRepository
import unnamed.HouseRepository
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.LockRepository
import unnamed.ManagedLockConnection
import unnamed.ScheduleCredentialUploader
import unnamed.TransportMode.Resolved.BleTransportMode

/**
 * fromInvite changes how the flow treats user ids: the credential returned at the BLE step
 * supplies the user id, and entry code users are saved after a successful credential update.
 */
class RegisterCredentialForUserViewModel(private val fromInvite: Boolean) : ViewModel() {

    init {
        // Fills the injected repository fields; registerCredentialFlow dereferences
        // credentialRepository and lockRepository with !!, so they must be set by this call.
        AppComponent.get().inject(this)
    }

    /**
     * The companion holds the shared logger and the value types the UI observes; callers refer to
     * them as UiState.X.
     */
    companion object UiState {
        val logger: Logger4 = LoggerProvider.getLogger(RegisterCredentialForUserViewModel::class.java)

        enum class RegisterResult {
            FINISH,
            RETRY
        }

        /**
         * Pairs the id of the nav host with the id of the destination to open in it.
         */
        data class NavClass(@IdRes val navigationRes: Int, @IdRes val navigationContent: Int)

        /**
         * Holds the state of the code-entry button: the wrapped code plus the label and enabled
         * flag the button should show.
         */
        class CodeBtnState(val codeWrapper: CodeWrapper) {
            @StringRes var stringRes: Int? = null
            var enabled = true
            /**
             * Equality and hashCode depend on codeWrapper alone, so two states that differ only in
             * stringRes or enabled compare equal.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is CodeBtnState) return false

                if (codeWrapper != other.codeWrapper) return false

                return true
            }

            override fun hashCode(): Int {
                return codeWrapper.hashCode()
            }

            override fun toString(): String {
                return "CodeBtnState(codeWrapper=$codeWrapper)"
            }
        }
        /**
         * In the success path, registerCredentialFlow posts these values in the order
         * CREATE_TO_SERVER, TWO_SEND_COMMAND_TO_LOCK, THREE_SUBMIT_TO_SERVER, FOUR_SUBMIT_SUCCESS,
         * SUCCESS; the failure values end the run instead. PREPARE and FINISH are set only from
         * outside the class through setRegisterStatus or retryOrFinish.
         */
        enum class RegisterStatus {
            STATUS_PREPARE,
            STATUS_CREATE_TO_SERVER,
            STATUS_TWO_SEND_COMMAND_TO_LOCK, // step2  :send command to lock
            STATUS_THREE_SUBMIT_TO_SERVER, // submit company server
            STATUS_FOUR_SUBMIT_SUCCESS, // submit success
            STATUS_SUCCESS, // success
            STATUS_BLE_FAIL_TIMEOUT,
            STATUS_BLE_FAIL_DUPLICATE_RFID,
            STATUS_FAIL_API,
            STATUS_FAIL_OTHERS,
            STATUS_FINISH;
        }
        enum class BleStatus { BLE_ENABLE, BLE_DISABLE }
    }

    /**
     * The lock every connection and registration in this class works against; it changes only
     * through setLock.
     */
    var currentLock: Lock? = null
        private set

    /**
     * Passed to the executors as the selected user id; in invite mode the LOAD_BLE step overwrites
     * it with the id from the returned credential.
     */
    private var selectedUserId: String? = null

    /**
     * Set once a registration flow starts and never cleared in this class; isFromInviteStarted
     * reads it.
     */
    private var registerStarted = false

    @JvmField @Inject var houseRepository: HouseRepository? = null
    @JvmField @Inject var lockRepository: LockRepository? = null
    @JvmField @Inject var credentialRepository: CredentialRepository? = null

    /**
     * A single connection shared by checkBleStatus and every executor through BleTransportMode, so
     * they all talk over the same BLE link.
     */
    private val managedLockConnection = ManagedLockConnection()

    /**
     * Must hold a value before submitRegistration runs, because registerCredentialFlow reads it
     * with !!.
     */
    val credentialTypeLiveData = MutableLiveData<CredentialType>()

    private val userLiveData: MutableLiveData<User> = MutableLiveData()

    /**
     * Starts with a wrapper that has no code, so registerRFID's null fallback is reached only if
     * something later stores null here.
     */
    val codeBtnStateLiveData: MutableLiveData<UiState.CodeBtnState> =
        MutableLiveData(
            UiState.CodeBtnState(CodeWrapper(false, null))
        )

    private val booleanLiveData = MutableLiveData<Boolean>()

    val registerStatusLiveData: MutableLiveData<UiState.RegisterStatus> =
        MutableLiveData()

    val bleStatusLiveData: MutableLiveData<UiState.BleStatus> = MutableLiveData()

    override fun onCleared() {
        // Shuts the BLE connection down before the ViewModel goes away, so no link outlives the
        // screen.
        managedLockConnection.shutdown()
        super.onCleared()
    }

    fun setUser(user: User) {
        // Uses postOrSetValue because setLockAndUser also writes this value from an IO thread.
        postOrSetValue(userLiveData, user)
    }

    fun setUserId(userId: String?) {
        selectedUserId = userId
    }

    fun setRegisterStatus(status: UiState.RegisterStatus) {
        postOrSetValue(registerStatusLiveData, status)
    }

    /**
     * Assigning the same lock again does nothing. A different lock first drops the old link and
     * reports BLE_DISABLE, so the UI never shows the old lock's connection as live while the new
     * one connects.
     */
    fun setLock(lock: Lock) {
        if (currentLock != lock) {
            managedLockConnection.disconnect()
            bleStatusLiveData.postValue(UiState.BleStatus.BLE_DISABLE)
            currentLock = lock
            checkBleStatus()
        }
    }

    /**
     * Makes up to three open attempts on the current lock, with a 2000 ms pause after each
     * failure, then posts the final BLE state. With retry starting at 0, the check passes for 0, 1
     * and 2, so three attempts. If all three fail, the link is disconnected each time and about
     * six seconds pass before BLE_DISABLE is posted.
     */
    fun checkBleStatus() {
        val lock = currentLock
        if (lock != null) {
            var isSuccess = false
            viewModelScope.launch {
                var retry = 0
                // up to three attempts, reconnecting after each failure
                while (retry++ < 3) {
                    val result = managedLockConnection.open(lock)
                    when (result) {
                        is Result.Failure -> {
                            isSuccess = false
                            managedLockConnection.disconnect()
                            delay(2000)
                        }
                        is Result.Success -> {
                            isSuccess = true
                            break
                        }
                    }
                }
                if (isSuccess) {
                    logger.info("open the lock connection success ")
                    bleStatusLiveData.postValue(UiState.BleStatus.BLE_ENABLE)
                } else {
                    logger.info("open the lock connection fail ")
                    bleStatusLiveData.postValue(UiState.BleStatus.BLE_DISABLE)
                }
            }
        } else {
            // With no lock there is nothing to connect to, so BLE_DISABLE is reported at once.
            bleStatusLiveData.postValue(UiState.BleStatus.BLE_DISABLE)
        }
    }

    /**
     * When the status is FINISH the caller gets FINISH. In every other case the status is reset to
     * PREPARE first, so the next attempt starts from the first step. The result comes back in a
     * new LiveData that already holds it.
     */
    fun retryOrFinish(): MutableLiveData<UiState.RegisterResult> {
        return if (registerStatusLiveData.value == UiState.RegisterStatus.STATUS_FINISH) {
            MutableLiveData(UiState.RegisterResult.FINISH)
        } else {
            setRegisterStatus(UiState.RegisterStatus.STATUS_PREPARE)
            MutableLiveData(UiState.RegisterResult.RETRY)
        }
    }

    /**
     * Locks with and without RFID-plus-code support both open the code step on the activity's nav
     * host. The code button is reset to "next" with no code.
     * With no lock, returns a failure.
     */
    fun buildRfidHint(): MutableLiveData<Result<UiState.NavClass>> {
        return if (currentLock != null) {
            if (currentLock!!.supportsRFIDWithCode()) {
                MutableLiveData<Result<UiState.NavClass>>(
                    Result.Success(
                        UiState.NavClass(
                            R.id.nav_host_fragment_container,
                            R.id.addRfidFlowUser2Code
                        )
                    )
                )
            } else {
                MutableLiveData<Result<UiState.NavClass>>(
                    Result.Success(
                        UiState.NavClass(
                            R.id.nav_host_fragment_container,
                            R.id.addRfidFlowUser2Code
                        )
                    )
                )
            }.also {
                // Each successful build also resets the code button to the "next" label, enabled,
                // with no code, so a code from an earlier card does not carry over.
                postOrSetValue(
                    codeBtnStateLiveData,
                    UiState.CodeBtnState(CodeWrapper(false, null)).apply {
                        enabled = true
                        stringRes = R.string.register_credential_user_btn_content_next
                    }
                )
            }
        } else {
            // Without a current lock, the caller gets a failure holding an
            // IllegalArgumentException instead of a destination.
            MutableLiveData<Result<UiState.NavClass>>(Result.Failure(IllegalArgumentException()))
        }
    }

    /**
     * The returned success means only that the flow was started, since registerCredentialFlow runs
     * on a coroutine; the real outcome arrives later through registerStatusLiveData. The code
     * check only needs the button state to exist, not a code to be present. The credential type
     * must already be set, or the !! throws.
     */
    fun submitRegistration(): MutableLiveData<Result<Boolean>> {
        val user = userLiveData.value
        val code = codeBtnStateLiveData.value?.codeWrapper
        val lock = currentLock
        return if (user != null && code != null && lock != null) {
            registerCredentialFlow(user, lock, credentialTypeLiveData.value!!)
            MutableLiveData(Result.Success(true))
        } else {
            MutableLiveData(Result.Failure(IllegalArgumentException()))
        }
    }

    /**
     * Runs one full registration. It writes STATUS_CREATE_TO_SERVER with setValue, which LiveData
     * allows only on the main thread. Everything after that happens on Dispatchers.IO and is
     * posted.
     */
    private fun registerCredentialFlow(user: User, lock: Lock, credentialType: CredentialType) {
        registerStarted = true
        logger.info("user want to register credential for the user ")
        registerStatusLiveData.value = UiState.RegisterStatus.STATUS_CREATE_TO_SERVER
        viewModelScope.launch(Dispatchers.IO) {
            try {
                logger.info(" begin to register credential for user ")
                var userId: String? = null
                var slot: Int? = null
                // The callback the executor calls at each step. Besides mapping steps to statuses,
                // it captures userId and slot at LOAD_SUCCESS; the optional schedule upload needs
                // both.
                val loadStateChanged: (CoreExecutor.ExecutorStep, Credential?) -> Unit =
                    { step, credential ->
                        when (step) {
                            CoreExecutor.ExecutorStep.LOAD_BLE -> {
                                // In invite mode the user's id is known only once the lock step
                                // returns a credential, so both selectedUserId and the User object
                                // take the id from it.
                                if (fromInvite && credential != null) {
                                    setUserId(credential.user.userId)
                                    user.setUserID(credential.user.userId)
                                }
                                registerStatusLiveData.postValue(
                                    UiState.RegisterStatus.STATUS_TWO_SEND_COMMAND_TO_LOCK
                                )
                            }
                            CoreExecutor.ExecutorStep.LOAD_COMMIT -> {
                                registerStatusLiveData.postValue(
                                    UiState.RegisterStatus.STATUS_THREE_SUBMIT_TO_SERVER
                                )
                            }
                            CoreExecutor.ExecutorStep.LOAD_SUCCESS -> {
                                logger.info("register credential success ")
                                if (credential != null) {
                                    userId = credential.user.userId
                                    slot = credential.slot
                                }
                                registerStatusLiveData.postValue(
                                    UiState.RegisterStatus.STATUS_FOUR_SUBMIT_SUCCESS
                                )
                            }
                            else -> {
                                logger.debug(" the state is  {}", step)
                            }
                        }
                    }
                val manager = ScheduleCredentialUploader(lock)
                // Only FINGER and RF are handled. Any other type posts FAIL_OTHERS and leaves the
                // coroutine before the credential refresh below runs.
                val result = when (credentialType) {
                    CredentialType.FINGER -> registerFingerprint(lock, manager, user, loadStateChanged)
                    CredentialType.RF -> registerRFID(lock, manager, user, loadStateChanged)
                    else -> {
                        logger.error(" this type error for register flow ")
                        registerStatusLiveData.postValue(UiState.RegisterStatus.STATUS_FAIL_OTHERS)
                        return@launch
                    }
                }
                // The per-user schedule is pushed only when registration succeeded, the lock
                // supports per-user schedules, and LOAD_SUCCESS delivered a non-empty user id and
                // a slot. Its own result does not change the final status.
                if (result is Result.Success &&
                    lock.supportsSchedulePerUser()
                ) {
                    if (!userId.isNullOrEmpty() && slot != null) {
                        logger.info("execute the schedule success and lock support schedule per user ")
                        val entryCodeSchedule = entryCodeScheduleOf(lock, user)
                        registerSchedule(
                            lock,
                            manager,
                            userId!!,
                            slot!!,
                            entryCodeSchedule
                        )
                    }
                }
                logger.info("try to update the credential  ")
                // The credentials are refreshed after both success and failure, with one retry if
                // the first update fails.
                var updateResult = credentialRepository!!.updateCredential(lock.id)
                if (updateResult is Result.Failure) {
                    // one retry when the first update fails
                    updateResult = credentialRepository!!.updateCredential(lock.id)
                }
                // Entry code users are saved only in invite mode, and only when the credential
                // update succeeded on either try.
                if (fromInvite && updateResult is Result.Success) {
                    logger.info("try to update the credential's only user ")
                    lockRepository!!.saveEntryCodeUsers(lock)
                }
                when (result) {
                    is Result.Success -> {
                        logger.debug("register credential {} success ", credentialType)
                        registerStatusLiveData.postValue(
                            UiState.RegisterStatus.STATUS_SUCCESS
                        )
                    }
                    is Result.Failure -> {
                        val e = result.exception
                        logger.warn(
                            "register credential {} got an error  e {} ", credentialType, e.message,
                        )
                        // Executor error 3 is reported as BLE_FAIL_TIMEOUT, error 4 as FAIL_API,
                        // error 8 as BLE_FAIL_DUPLICATE_RFID. Any other error or exception type
                        // becomes FAIL_OTHERS.
                        if (e is CoreExecutor.CredentialExecutorException && e.error == 3) {
                            registerStatusLiveData.postValue(
                                UiState.RegisterStatus.STATUS_BLE_FAIL_TIMEOUT
                            )
                        } else if (e is CoreExecutor.CredentialExecutorException && e.error == 4) {
                            registerStatusLiveData.postValue(UiState.RegisterStatus.STATUS_FAIL_API)
                        } else if (e is CoreExecutor.CredentialExecutorException && e.error == 8) {
                            registerStatusLiveData.postValue(
                                UiState.RegisterStatus.STATUS_BLE_FAIL_DUPLICATE_RFID
                            )
                        } else {
                            registerStatusLiveData.postValue(UiState.RegisterStatus.STATUS_FAIL_OTHERS)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // After an unexpected exception the same refresh-with-one-retry still runs, and
                // then FAIL_OTHERS is posted.
                val update = credentialRepository!!.updateCredential(lock.id)
                if (update is Result.Failure) {
                    credentialRepository!!.updateCredential(lock.id)
                }
                registerStatusLiveData.postValue(
                    UiState.RegisterStatus.STATUS_FAIL_OTHERS
                )
            }
        }
    }

    /**
     * Resolves the lock by id, then its house through the lock's houseID, then the user from the
     * house's user map, falling back to User.getFromDB. The first failure message covers a missing
     * house, which also happens when the lock cannot be loaded. On success the user and lock are
     * stored before Success is posted, so observers of the result can read them.
     */
    fun setLockAndUser(lockId: String?, userId: String?): LiveData<Result<Unit>> {
        val lockAndUserResult = MutableLiveData<Result<Unit>>()
        viewModelScope.launch(Dispatchers.IO) {
            val lock = lockRepository?.loadLockById(lockId)
            val house = houseRepository?.findHouse(lock?.houseID)
            if (house == null) lockAndUserResult.postValue(
                Result.Failure(IllegalArgumentException("can not find the house "))
            ) else {
                val user = house.allUsers[userId] ?: User.getFromDB(userId)
                if (lock != null && user != null) {
                    postOrSetValue(userLiveData, user)
                    // Called from the IO coroutine, so setLock's disconnect and the BLE status
                    // posts run off the main thread.
                    setLock(lock)
                    lockAndUserResult.postValue(Result.Success(Unit))
                } else lockAndUserResult.postValue(
                    Result.Failure(IllegalArgumentException("can not find the lock or user "))
                )
            }
        }
        return lockAndUserResult
    }

    /**
     * Builds a fingerprint executor from the user's existing fingerprint on the lock and runs it
     * with the step callback. It then syncs fingerprint credentials over the same BLE connection
     * whatever the result, and returns the executor's result unchanged.
     */
    private suspend fun registerFingerprint(
        lock: Lock,
        credentialRegisterManager: ScheduleCredentialUploader,
        user: User,
        callback: (CoreExecutor.ExecutorStep, Credential?) -> Unit
    ): Result<Boolean> {
        val coreExecutor =
            FingerprintCoreExecutor(
                ExecutorType.ExecutorLoadIntent.Credential(
                    lock.getFingerPrintByUser(user),
                    fromInvite,
                    user,
                    lock,
                    BleTransportMode(managedLockConnection),
                    selectedUserId
                )
            )
        val result = credentialRegisterManager.execute(coreExecutor, callback)
        credentialRegisterManager.syncFingerCredentials(BleTransportMode(managedLockConnection), true)
        return result
    }

    /**
     * Works like registerFingerprint for RFID cards, but also passes the code wrapper from the
     * button state to the executor. The wrapper carries a flag and the four-digit code, or no code
     * at all.
     */
    private suspend fun registerRFID(
        lock: Lock,
        credentialRegisterManager: ScheduleCredentialUploader,
        user: User,
        callback: (CoreExecutor.ExecutorStep, Credential?) -> Unit
    ): Result<Boolean> {
        val wrapper = codeBtnStateLiveData.value ?: return Result.Failure(
            IllegalArgumentException("Miss 2FA code information about this card")
        )
        val coreExecutor =
            RFIDCoreExecutor(
                ExecutorType.ExecutorLoadIntent.RFID(
                    lock.getRFIDByUser(user),
                    fromInvite,
                    user,
                    lock,
                    BleTransportMode(managedLockConnection),
                    wrapper.codeWrapper,
                    selectedUserId
                )
            )
        val result = credentialRegisterManager.execute(coreExecutor, callback)
        // The sync runs even when the executor failed, so the lock's card list is read back in
        // every case.
        credentialRegisterManager.syncRfCredentials(BleTransportMode(managedLockConnection), true)
        return result
    }

    /**
     * Wraps the user id, lock id, slot and schedule into a ScheduleCredential and runs it without
     * a step callback, so these steps do not change registerStatusLiveData. It then syncs the
     * per-user schedules.
     */
    private suspend fun registerSchedule(
        lock: Lock,
        credentialRegisterManager: ScheduleCredentialUploader,
        innerUserId: String,
        innerSlot: Int,
        schedule: EntryCodeSchedule
    ): Result<Boolean> {
        val scheduleCredential = ScheduleCredential(
            innerUserId, lock.id, innerSlot, null, schedule
        )
        val executor =
            ScheduleCoreExecutor(
                ExecutorType.ExecutorLoadIntent.Scheduled(
                    scheduleCredential,
                    lock,
                    BleTransportMode(managedLockConnection),
                    innerUserId,
                    innerSlot,
                    schedule
                )
            )
        val result = credentialRegisterManager.execute(executor)
        credentialRegisterManager.syncPerUserSchedules(BleTransportMode(managedLockConnection), true)
        return result
    }

    /**
     * Picks the schedule for the new credential. A user with lock access gets one built from their
     * first rule, but only when that rule is TEMPORARY or RECURRING. A user without access gets
     * the lock's stored credential schedule. Everything else, including no rules, gets a default
     * EntryCodeSchedule. Only the first rule is considered; for rules [RECURRING, TEMPORARY], the
     * schedule comes from the RECURRING one.
     */
    fun entryCodeScheduleOf(lock: Lock, user: User): EntryCodeSchedule {
        if (user.hasAccessToLock(lock)) {
            val rulesForUser = lock.getRulesForUser(user)
            return if (rulesForUser.isEmpty()) {
                EntryCodeSchedule()
            } else if (rulesForUser.first().type == Rule.Type.TEMPORARY ||
                rulesForUser.first().type == Rule.Type.RECURRING
            ) {
                EntryCodeSchedule(rulesForUser.first())
            } else {
                EntryCodeSchedule()
            }
        } else {
            val credentialScheduleByUser = lock.getCredentialScheduleByUser(user)
            return credentialScheduleByUser ?: EntryCodeSchedule()
        }
    }

    /**
     * On the main thread this sets the value at once, so observers see it before the call returns.
     * On any other thread it posts, and only the last of several posts made before the main thread
     * runs is delivered.
     */
    private fun <T> postOrSetValue(liveData: MutableLiveData<T>, value: T) {
        val bool = Looper.getMainLooper() != Looper.myLooper()
        if (bool) {
            liveData.postValue(value)
        } else {
            liveData.value = value
        }
    }

    /**
     * Turns the typed code into a button state. A null or empty code gives an enabled "next"
     * button with no code. Exactly four characters, for example "1234", gives CodeWrapper(true,
     * "1234") with the add-code label, enabled. Any other length, such as "12", gives the add-code
     * label, disabled, and no code.
     */
    fun validateCode(code: String?) {
        if (code.isNullOrEmpty()) {
            postOrSetValue(
                codeBtnStateLiveData,
                UiState.CodeBtnState(
                    CodeWrapper(false, null)
                )
                    .apply {
                        enabled = true
                        stringRes = R.string.register_credential_user_btn_content_next
                    }
            )
        } else if (code.length == 4) {
            postOrSetValue(
                codeBtnStateLiveData,
                UiState.CodeBtnState(
                    CodeWrapper(true, code)
                )
                    .apply {
                        enabled = true
                        stringRes = R.string.two_fa_add_code_btn_add_code
                    }
            )
        } else {
            postOrSetValue(
                codeBtnStateLiveData,
                UiState.CodeBtnState(
                    CodeWrapper(false, null)
                )
                    .apply {
                        enabled = false
                        stringRes = R.string.two_fa_add_code_btn_add_code
                    }
            )
        }
    }

    /**
     * Needed because the ViewModel takes fromInvite in its constructor, which the default factory
     * cannot supply. The unchecked cast assumes callers ask for this class.
     */
    class RegisterCredentialForUserViewModelFactory(private val fromInvite: Boolean) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return RegisterCredentialForUserViewModel(fromInvite) as T
        }
    }

    /**
     * True only in invite mode after submitRegistration has started a flow; it stays true for the
     * ViewModel's lifetime.
     */
    fun isFromInviteStarted(): Boolean {
        return fromInvite && registerStarted
    }
}
