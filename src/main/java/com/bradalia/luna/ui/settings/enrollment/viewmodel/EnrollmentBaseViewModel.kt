/*
 * Drives a module enrollment wizard as a state machine over ModuleConfigViewState values, for one
 * lock and one entry source. The constructor picks the first screen from the source and the stored
 * lock. After that, the view reports each finished screen to handleViewState, which posts the next
 * state into a single LiveData wrapped by OperationResult.Success.newEventSuccess. Error states
 * keep the state they came from, so a later button press can replay that state through
 * emitNextState or return to module settings. Two branches load the lock and post from a coroutine
 * on the injected dispatcher; all other branches set the value synchronously on the caller's
 * thread.
 */
package com.bradalia.luna.ui.settings.enrollment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.Lock
import com.bradalia.luna.ui.settings.enrollment.model.ModuleConfigViewState
import com.bradalia.luna.ui.settings.enrollment.view.ModuleEnrollmentActivity
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import unnamed.BrandUrlBuilder
import unnamed.LockRepository
import unnamed.AppUtils
import unnamed.LoggerProvider
import unnamed.SupportArticle

/**
 * The source and lockId are fixed for the view model's lifetime, and every emitted state carries
 * this lockId. The handleViewState branch for enrollment options overwrites createEntryCode, so
 * its constructor value only matters until that branch first runs.
 */
class EnrollmentBaseViewModel(
    private val from: ModuleEnrollmentActivity.Companion.Source,
    private val lockId: String,
    private val lockRepository: LockRepository,
    private val dispatcher: CoroutineDispatcher,
    private val brandedUrlCreator: BrandUrlBuilder,
    private var createEntryCode: Boolean = false
) : ViewModel() {

    companion object {
        /**
         * Used only to log the two dead ends: a missing module serial before the Wi-Fi flow, and a
         * missing lock before the guest list.
         */
        private val LOG = LoggerProvider.getLogger(EnrollmentBaseViewModel::class.java)
    }

    /**
     * The only output channel. Synchronous branches use setValue, which LiveData allows only on
     * the main thread. The coroutine branches use postValue, which hands the value to the main
     * thread later.
     */
    private val viewStateLiveData: MutableLiveData<OperationResult<ModuleConfigViewState>> =
        MutableLiveData()

    /**
     * Runs during construction, so a first state is already stored before any observer subscribes,
     * and the observer receives it on attach.
     */
    init {
        resolveInitialState()
    }

    /**
     * Both branches build the same ErrorState and differ only in errorType. Its action starts
     * null; the view fills it in later, and the ErrorState branch of handleViewState then routes
     * it to handleButtonAction.
     */
    private fun showError(
        lockUniqueId: String,
        from: ModuleConfigViewState,
        error: ModuleConfigViewState.ErrorType
    ) {
        when (error) {
            ModuleConfigViewState.ErrorType.BLE_ERROR -> {
                viewStateLiveData.value = OperationResult.Success.newEventSuccess(
                    ModuleConfigViewState.ErrorState(
                        lockId = lockUniqueId,
                        errorStateFrom = from,
                        errorType = ModuleConfigViewState.ErrorType.BLE_ERROR,
                        action = null
                    )
                )
            }
            ModuleConfigViewState.ErrorType.API_ERROR -> {
                viewStateLiveData.value = OperationResult.Success.newEventSuccess(
                    ModuleConfigViewState.ErrorState(
                        lockId = lockUniqueId,
                        errorStateFrom = from,
                        errorType = ModuleConfigViewState.ErrorType.API_ERROR,
                        action = null
                    )
                )
            }
        }
    }

    /**
     * The primary button retries by re-emitting a fresh copy of the state the error came from. The
     * secondary button abandons that step and returns to module settings with the original entry
     * source.
     */
    private fun handleButtonAction(
        from: ModuleConfigViewState,
        action: ModuleConfigViewState.DialogButton
    ) {
        when (action) {
            ModuleConfigViewState.DialogButton.PRIMARY_BUTTON_CLICK -> {
                emitNextState(from)
            }
            ModuleConfigViewState.DialogButton.SECONDARY_BUTTON_CLICK -> {
                viewStateLiveData.value = OperationResult.Success.newEventSuccess(
                    ModuleConfigViewState.ModuleSettings(
                        lockId = this.lockId,
                        entryFrom = this.from
                    )
                )
            }
        }
    }

    /**
     * Takes the state of the screen the user just completed and posts the next one. Most branches
     * check the reported error first and divert to showError, passing the reported state as the
     * error's origin.
     */
    fun handleViewState(viewState: ModuleConfigViewState) {
        when (viewState) {
            is ModuleConfigViewState.ModuleEnrollmentOption -> {
                // With no error, this branch makes two decisions from the entry source: whether to
                // clear codes first, and whether to create a code after enrolling.
                if (viewState.error == null) {
                    // Clearing is offered only from settings with the EXTERNAL_SYSTEM provider.
                    // For example, SETTINGS with EXTERNAL_SYSTEM gives true, and the next state is
                    // ClearEntryCodes. ACCESS_SCHEDULE with the same provider gives false, and the
                    // next state goes straight to the instructions.
                    val showClearEntryCodes =
                        when (from) {
                            ModuleEnrollmentActivity.Companion.Source.SETTINGS -> {
                                viewState.action == ModuleConfigViewState.ModuleProvider.EXTERNAL_SYSTEM
                            }
                            ModuleEnrollmentActivity.Companion.Source.ACCESS_SCHEDULE -> false
                            ModuleEnrollmentActivity.Companion.Source.SETUP, ModuleEnrollmentActivity.Companion.Source.SETUP_EXISTING_LOCK_FLOW, ModuleEnrollmentActivity.Companion.Source.UNKNOWN -> false
                        }
                    // Saved on the field so that the later EnrollModule step can read it. Only the
                    // SETUP and UNKNOWN sources can set it to true, and only when the chosen
                    // provider is the one compared here.
                    createEntryCode =
                        when (from) {
                            ModuleEnrollmentActivity.Companion.Source.SETUP, ModuleEnrollmentActivity.Companion.Source.UNKNOWN -> {
                                viewState.action == ModuleConfigViewState.ModuleProvider.YALE
                            }
                            ModuleEnrollmentActivity.Companion.Source.SETTINGS -> false
                            ModuleEnrollmentActivity.Companion.Source.ACCESS_SCHEDULE, ModuleEnrollmentActivity.Companion.Source.SETUP_EXISTING_LOCK_FLOW -> false
                        }
                    if (showClearEntryCodes) {
                        viewStateLiveData.value = OperationResult.Success.newEventSuccess(
                            ModuleConfigViewState.ClearEntryCodes(this.lockId)
                        )
                    } else {

                        viewStateLiveData.value = OperationResult.Success.newEventSuccess(
                            ModuleConfigViewState.ModuleEnrollmentInstruction(
                                lockId = this.lockId
                            )
                        )
                    }
                } else {
                    // The reported state becomes errorStateFrom, so a primary-button retry
                    // rebuilds a fresh ModuleEnrollmentOption.
                    showError(lockId, viewState, viewState.error!!)
                }
            }
            is ModuleConfigViewState.ModuleEnrollmentInstruction -> {
                // The instruction screen always advances to enrollment; its error field, if any,
                // is not read here.
                viewStateLiveData.value = OperationResult.Success.newEventSuccess(
                    ModuleConfigViewState.EnrollModule(
                        this.lockId
                    )
                )
            }
            is ModuleConfigViewState.EnrollModule -> {
                if (viewState.error == null) {
                    // Loaded synchronously on the calling thread. If createEntryCode is true but
                    // the lock is missing, the flow ends with Finish instead of the code-creation
                    // step.
                    val lock = lockRepository.loadLockById(lockId)
                    if (createEntryCode && lock != null) {
                        // For example, with createEntryCode true and the lock found, its serial
                        // and houseID are copied into CreateEntryCode for the next screen.
                        val lockSerial = lock.serial
                        val houseID = lock.houseID
                        viewStateLiveData.value = OperationResult.Success.newEventSuccess(
                            ModuleConfigViewState.CreateEntryCode(
                                lockId = lockId,
                                lockSerialNumber = lockSerial,
                                houseId = houseID
                            )
                        )
                    } else {
                        viewStateLiveData.value = OperationResult.Success.newEventSuccess(
                            ModuleConfigViewState.Finish(
                                lockId = this.lockId
                            )
                        )
                    }
                } else {
                    showError(lockId, viewState, viewState.error!!)
                }
            }
            is ModuleConfigViewState.UnenrollModule -> {
                // A successful unenroll returns to the module settings screen instead of finishing
                // the flow.
                if (viewState.error == null) {
                    viewStateLiveData.value = OperationResult.Success.newEventSuccess(
                        ModuleConfigViewState.ModuleSettings(
                            lockId = this.lockId,
                            entryFrom = from
                        )
                    )
                } else {
                    showError(lockId, viewState, viewState.error!!)
                }
            }
            is ModuleConfigViewState.ModuleSettings -> {
                if (viewState.error == null) {
                    // The settings screen reports which action the user picked. A null action ends
                    // the flow.
                    when (viewState.action) {
                        ModuleConfigViewState.ModuleAction.ENROLL -> {
                            viewStateLiveData.value = OperationResult.Success.newEventSuccess(
                                ModuleConfigViewState.ModuleEnrollmentOption(
                                    lockId = this.lockId
                                )
                            )
                        }
                        ModuleConfigViewState.ModuleAction.UNENROLL -> {
                            viewStateLiveData.value = OperationResult.Success.newEventSuccess(
                                ModuleConfigViewState.UnenrollModule(
                                    lockId = this.lockId
                                )
                            )
                        }
                        ModuleConfigViewState.ModuleAction.LEARN_MORE -> {
                            // The support article intent is built here, so the view only has to
                            // launch the brandedIntent carried in LearnMore.
                            val productSmartModuleBrandUri = brandedUrlCreator
                                .createViewIntent(SupportArticle.PRODUCT_SMART_MODULE)
                            viewStateLiveData.value = OperationResult.Success.newEventSuccess(
                                ModuleConfigViewState.LearnMore(
                                    lockId = lockId,
                                    brandedIntent = productSmartModuleBrandUri
                                )
                            )
                        }
                        ModuleConfigViewState.ModuleAction.WIFI_MODULE_FOUND -> {
                            // With a serial, the Wi-Fi state arrives later from a coroutine.
                            // Without one, the error is logged and settings are shown again, so
                            // the user is not left without a next screen.
                            viewState.moduleSerialNumber?.let { serialNumber ->
                                startWifiSetupFlow(serialNumber)
                            } ?: run {
                                LOG.error("Serial Number null before starting wifi flow")
                                viewStateLiveData.value = OperationResult.Success.newEventSuccess(
                                    ModuleConfigViewState.ModuleSettings(
                                        lockId = this.lockId,
                                        entryFrom = this.from
                                    )
                                )
                            }
                        }
                        ModuleConfigViewState.ModuleAction.ENTRY_CODE_MANAGEMENT_OPTION -> {
                            viewStateLiveData.value = OperationResult.Success.newEventSuccess(
                                ModuleConfigViewState.EntryCodeManagementOptions(
                                    lockId = this.lockId
                                )
                            )
                        }
                        ModuleConfigViewState.ModuleAction.MODULE_NOT_FOUND -> {
                            viewStateLiveData.value = OperationResult.Success.newEventSuccess(
                                ModuleConfigViewState.ModuleNotFound(
                                    lockId = this.lockId
                                )
                            )
                        }
                        // Handled exactly like ENROLL: both lead to the enrollment option screen.
                        ModuleConfigViewState.ModuleAction.INITIAL_SETUP_ZWAVE_MODULE -> {
                            viewStateLiveData.value = OperationResult.Success.newEventSuccess(
                                ModuleConfigViewState.ModuleEnrollmentOption(
                                    lockId = this.lockId
                                )
                            )
                        }
                        ModuleConfigViewState.ModuleAction.MODULE_CONFIRMATION_COMPLETED -> {
                            // Posts nothing synchronously; the guest list state arrives only if
                            // the lock loads.
                            navigateToGuestListPage()
                        }
                        null -> {
                            viewStateLiveData.value = OperationResult.Success.newEventSuccess(
                                ModuleConfigViewState.Finish(
                                    lockId = this.lockId
                                )
                            )
                        }

                    }
                } else {
                    showError(lockId, viewState, viewState.error!!)
                }
            }
            is ModuleConfigViewState.EntryCodeManagementOptions -> {
                if (viewState.error == null) {
                    // A successful report from this screen re-posts the same screen type, rebuilt
                    // with this view model's lockId.
                    viewStateLiveData.value = OperationResult.Success.newEventSuccess(
                        ModuleConfigViewState.EntryCodeManagementOptions(
                            lockId = this.lockId
                        )
                    )
                } else {
                    showError(lockId, viewState, viewState.error!!)
                }
            }
            is ModuleConfigViewState.ModuleNotFound -> {
                if (viewState.error == null) {
                    // After the not-found screen, the user is sent to settings built with the
                    // original entry source.
                    viewStateLiveData.value = OperationResult.Success.newEventSuccess(
                        ModuleConfigViewState.ModuleSettings(
                            lockId = this.lockId,
                            entryFrom = this.from
                        )
                    )
                } else {
                    showError(lockId, viewState, viewState.error!!)
                }
            }
            is ModuleConfigViewState.ClearEntryCodes -> {
                // Once codes are cleared, the instructions are shown with fromSettings
                // set. Every other path builds them without this flag.
                if (viewState.error == null) {
                    // fromSettings is set even when this view model's source is not SETTINGS. In
                    // practice ClearEntryCodes is only reached from SETTINGS via the option branch
                    // above, but emitNextState can also rebuild it on retry.
                    viewStateLiveData.value = OperationResult.Success.newEventSuccess(
                        ModuleConfigViewState.ModuleEnrollmentInstruction(
                            lockId = this.lockId,
                            fromSettings = true
                        )
                    )
                } else {
                    showError(lockId, viewState, viewState.error!!)
                }
            }
            is ModuleConfigViewState.UserQuitRequest -> {
                // Quit requests and Finish are echoed back as fresh instances, so the view handles
                // both in its observer rather than acting on them directly.
                viewStateLiveData.value = OperationResult.Success.newEventSuccess(
                    ModuleConfigViewState.UserQuitRequest(
                        lockId = this.lockId
                    )
                )
            }
            is ModuleConfigViewState.Finish -> {
                viewStateLiveData.value = OperationResult.Success.newEventSuccess(
                    ModuleConfigViewState.Finish(
                        lockId = this.lockId
                    )
                )
            }
            is ModuleConfigViewState.ErrorState -> {
                // Only a button press moves the flow on. An ErrorState reported with a null action
                // posts nothing, and the error screen stays as it is.
                viewState.action?.let { action ->
                    handleButtonAction(viewState.errorStateFrom, action)
                }
            }
            is ModuleConfigViewState.CreateEntryCode -> {
                // If the lock is gone when the code-creation screen reports back, the flow
                // finishes.
                val lock = lockRepository.loadLockById(lockId)
                if (lock != null) {
                    val lockSerial = lock.serial
                    val houseID = lock.houseID
                    // The rebuilt state is created but not posted.
                    OperationResult.Success.newEventSuccess(
                        ModuleConfigViewState.CreateEntryCode(
                            lockId = lockId,
                            lockSerialNumber = lockSerial,
                            houseId = houseID
                        )
                    )
                } else {
                    viewStateLiveData.value = OperationResult.Success.newEventSuccess(
                        ModuleConfigViewState.Finish(
                            lockId = this.lockId
                        )
                    )
                }

            }
            else -> {
                // Covers every other state type, such as LearnMore, WifiSetupFlow or GuestListPage
                // when reported back; all of them end the flow.
                viewStateLiveData.value = OperationResult.Success.newEventSuccess(
                    ModuleConfigViewState.Finish(
                        lockId = this.lockId
                    )
                )
            }
        }
    }

    /**
     * Read-only view of the same LiveData, so only this class can push states.
     */
    val viewState: LiveData<OperationResult<ModuleConfigViewState>>
        get() = viewStateLiveData

    /**
     * Rebuilds a new instance of the same state type from only lockId and the source. Error and
     * action fields from the failed attempt are therefore dropped. For example, an ErrorState that
     * came from EnrollModule retries as a clean EnrollModule. Any type not listed falls back to
     * module settings.
     */
    private fun emitNextState(viewState: ModuleConfigViewState) {
        viewStateLiveData.value = when (viewState) {
            is ModuleConfigViewState.ClearEntryCodes -> OperationResult.Success.newEventSuccess(
                ModuleConfigViewState.ClearEntryCodes(
                    lockId = lockId
                )
            )
            is ModuleConfigViewState.EnrollModule -> OperationResult.Success.newEventSuccess(
                ModuleConfigViewState.EnrollModule(
                    lockId = lockId
                )
            )
            is ModuleConfigViewState.ModuleSettings -> OperationResult.Success.newEventSuccess(
                ModuleConfigViewState.ModuleSettings(
                    lockId = lockId, entryFrom = from
                )
            )
            is ModuleConfigViewState.Finish -> OperationResult.Success.newEventSuccess(
                ModuleConfigViewState.Finish(
                    lockId = lockId
                )
            )
            is ModuleConfigViewState.ModuleEnrollmentOption -> OperationResult.Success.newEventSuccess(
                ModuleConfigViewState.ModuleEnrollmentOption(
                    lockId = lockId
                )
            )
            is ModuleConfigViewState.EntryCodeManagementOptions -> {
                OperationResult.Success.newEventSuccess(
                    ModuleConfigViewState.EntryCodeManagementOptions(
                        lockId = lockId
                    )
                )
            }
            is ModuleConfigViewState.ModuleEnrollmentInstruction -> {
                OperationResult.Success.newEventSuccess(
                    ModuleConfigViewState.ModuleEnrollmentInstruction(
                        lockId = lockId
                    )
                )
            }
            is ModuleConfigViewState.ModuleNotFound -> {
                OperationResult.Success.newEventSuccess(
                    ModuleConfigViewState.ModuleNotFound(
                        lockId
                    )
                )
            }
            else -> {
                OperationResult.Success.newEventSuccess(
                    ModuleConfigViewState.ModuleSettings(
                        lockId = lockId,
                        entryFrom = from
                    )
                )
            }
        }
    }

    /**
     * Chooses the first screen. Setup-type sources start at ModuleNotFound without looking at the
     * lock.
     */
    private fun resolveInitialState() {
        when (from) {
            ModuleEnrollmentActivity.Companion.Source.SETUP, ModuleEnrollmentActivity.Companion.Source.UNKNOWN -> {
                viewStateLiveData.value = OperationResult.Success.newEventSuccess(
                    ModuleConfigViewState.ModuleNotFound(
                        lockId = lockId
                    )
                )
            }
            ModuleEnrollmentActivity.Companion.Source.SETTINGS, ModuleEnrollmentActivity.Companion.Source.SETUP_EXISTING_LOCK_FLOW -> {
                // For example, from SETTINGS with a lock for which is400SeriesLock is true and
                // status PENDING, the first screen is module settings. The same lock with any
                // other status, or no stored lock, starts at ModuleNotFound.
                val lock = lockRepository.loadLockById(lockId)
                if (lock != null && lock.is400SeriesLock() &&
                    (lock.moduleEnrollmentStatus == Lock.ModuleEnrollmentStatus.ENROLLED ||
                            lock.moduleEnrollmentStatus == Lock.ModuleEnrollmentStatus.PENDING)
                ) {
                    viewStateLiveData.value = OperationResult.Success.newEventSuccess(
                        ModuleConfigViewState.ModuleSettings(
                            lockId = lockId,
                            entryFrom = from
                        )
                    )
                } else {
                    viewStateLiveData.value = OperationResult.Success.newEventSuccess(
                        ModuleConfigViewState.ModuleNotFound(
                            lockId = lockId
                        )
                    )
                }
            }
            ModuleEnrollmentActivity.Companion.Source.ACCESS_SCHEDULE -> {
                // Access-schedule entry opens settings directly, without loading the lock.
                viewStateLiveData.value = OperationResult.Success.newEventSuccess(
                    ModuleConfigViewState.ModuleSettings(
                        lockId = lockId,
                        entryFrom = from
                    )
                )
            }
        }
    }

    /**
     * The lock loads on the injected dispatcher, so the result is delivered with postValue. If the
     * lock is missing, hasBridge falls back to false and the serial and house id fall back to
     * empty strings, and the state is still posted. A setValue made before this post is delivered
     * is overwritten by it.
     */
    private fun startWifiSetupFlow(serialNumber: String) {
        viewModelScope.launch(dispatcher) {
            val lock = lockRepository.loadLockById(lockId)
            val hasBridge = lock?.hasBridge() ?: false
            val lockSerialNumber = lock?.serial ?: ""
            val houseId = lock?.houseID ?: ""
            viewStateLiveData.postValue(
                OperationResult.Success.newEventSuccess(
                    ModuleConfigViewState.WifiSetupFlow(
                        lockId = lockId,
                        lockSerialNumber = lockSerialNumber,
                        moduleSerialNumber = serialNumber,
                        hasBridge = hasBridge,
                        houseId = houseId
                    )
                )
            )
        }
    }

    /**
     * Loads the lock on each call; false when no lock is stored for this id.
     */
    fun isLock400Series() = lockRepository.loadLockById(lockId)?.is400SeriesLock() ?: false

    /**
     * Uses its lockId parameter, not the field, so it can check a lock other than the one this
     * flow manages. The loaded lock, possibly null, goes to AppUtils as is.
     */
    fun isLockSupported(lockId: String): Boolean {
        return AppUtils.isEntryCodeSupported(lockRepository.loadLockById(lockId))

    }

    /**
     * Needs the lock only for its houseID. A missing lock is logged, and no state is posted, so
     * the view receives nothing new from this action.
     */
    private fun navigateToGuestListPage() {
        viewModelScope.launch(dispatcher) {
            val lock = lockRepository.loadLockById(lockId)
            lock?.let {
                val houseId = it.houseID
                viewStateLiveData.postValue(
                    OperationResult.Success.newEventSuccess(
                        ModuleConfigViewState.GuestListPage(
                            lockId = lockId,
                            houseId = houseId
                        )
                    )
                )
            } ?: run {
                LOG.error("Lock is null can not move ahead")
            }
        }
    }

}
