/*
 * Turns access-management row taps and dialog button clicks into events for the view, all sent
 * through one LiveData stream. onStateChanged launches a coroutine that maps a row's feature type
 * and state to an AccessWrapper, which names the screen or dialog to show, then posts it as a
 * CurrentFragmentEvent. For unregistered fingerprint rows of the Pandora kind it first asks the
 * keypad repository, and a 409 answer becomes the maximum-fingerprints wrapper. Dialog clicks come
 * back through onDialogAction, which routes on the dialog's tag. logEvent builds the analytics
 * parameter map used by the tracking helpers.
 */
package com.bradalia.luna.ui.settings.accessManagement.viewmodel

import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.settings.accessManagement.pandorafingerprint.GetExternalPinRequestBody
import com.bradalia.luna.orchestra.util.dialog.OrihsAlertDialogFragment.DialogAction
import com.bradalia.luna.utils.Result
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Locale
import retrofit2.HttpException
import unnamed.AccessRowState
import unnamed.EnrollmentRequest
import unnamed.FeatureType
import unnamed.FireAnalytics
import unnamed.HasType
import unnamed.KeypadRepository
import unnamed.LockRepository
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.RtcWifiSetupData

/**
 * Lock and keypad lookups happen only on the Pandora fingerprint path; every other branch decides
 * from the row state alone.
 */
internal class AccessControlBaseViewModel(
        private val lockRepository: LockRepository,
        private val keypadRepository: KeypadRepository
) : ViewModel() {
    /**
     * Every event goes through this one holder via postValue, so callers may post from any thread,
     * but several posts made before the main thread runs are merged and only the last one is
     * delivered.
     */
    private val liveEvents: MutableLiveData<ViewEvent> = MutableLiveData()

    /**
     * Observers get a read-only view; only this class and postEvent or postReset can push values.
     */
    fun getEvents(): LiveData<ViewEvent> {
        return liveEvents
    }

    /**
     * To handle some event from view
     *
     * this method will be called when dialog button clicked,
     * the dialog is identified by its tag
     */
    fun onDialogAction(dialogFragment: DialogFragment, dialogAction: DialogAction) {
        // The tag is the only way to tell dialogs apart, so a dialog must be shown with one of the
        // companion tag constants for its clicks to do anything.
        val tag = dialogFragment.tag

        // A dialog shown without a tag cannot be routed, so the click is logged and dropped.
        if (tag == null) {
            logger.error("You must hand wrong tag to this dialog")
            return
        }

        when (tag) {
            // The save-entry-code prompt just forwards the user's choice as a confirmed or
            // cancelled event and does no work here.
            DIALOG_SAVE_ENTRY_CODE_ALERT -> {
                when (dialogAction) {
                    DialogAction.POSITIVE -> liveEvents.postValue(ViewEvent.SaveEntryCodeConfirmedEvent)
                    DialogAction.NEGATIVE -> liveEvents.postValue(ViewEvent.SaveEntryCodeCancelledEvent)
                }
            }
            DIALOG_CHANGE_SCHEDULE_FOR_CREDENTIAL -> {
                when (dialogAction) {
                    DialogAction.POSITIVE -> {
                        // The device id is not kept in the view model, so it must have been put
                        // into the dialog's arguments under
                        // BUNDLE_KEY_FOR_ACCESS_CONTROL_DEVICE_ID before the dialog was shown.
                        val bundle = dialogFragment.arguments
                        val deviceId =
                                bundle?.getString(BUNDLE_KEY_FOR_ACCESS_CONTROL_DEVICE_ID, null)

                        // Confirming sends the user to the schedule screen for that device, the
                        // same wrapper a schedule row in a non-warning state produces.
                        if (deviceId != null) {
                            liveEvents.postValue(ViewEvent.CurrentFragmentEvent(
                                    AccessWrapper.AccessScheduleWrapper(deviceId)))
                        } else {
                            logger.error(
                                    "Some thing went wrong, miss the device_id from dialog")
                        }
                    }
                    DialogAction.NEGATIVE -> {
                        logger.info("user click the dialog cancel button")
                    }
                }
            }
            // This dialog is informational: OK is only logged and dismissal is ignored, so nothing
            // is posted.
            DIALOG_CHANGE_CREDENTIAL_FOR_SCHEDULE -> {
                when (dialogAction) {
                    DialogAction.POSITIVE -> {
                        logger.info("user click the dialog OK button")
                    }
                    // We don't handle dismiss event
                    else -> Unit
                }
            }
            else -> {
                logger.error("You must hand wrong tag to this dialog")
            }
        }
    }

    /**
     * Each call starts a new coroutine in viewModelScope, so it is cancelled when the view model
     * is cleared, and the returned Job lets callers wait for or cancel it. Every handled type
     * casts the item to AccessRowState, so a HasType of another class throws ClassCastException
     * inside the coroutine.
     */
    fun onStateChanged(item: HasType): Job {
        return viewModelScope.launch {
            // The when is an expression, so each branch must end in an AccessWrapper or throw.
            val fragmentToDisplay: AccessWrapper = when (item.type) {
                FeatureType.TYPE_ACCESS -> {
                    item as AccessRowState
                    AccessWrapper.AccessLevelWrapper(item.deviceId)
                }
                FeatureType.TYPE_DOORBELL -> {
                    item as AccessRowState
                    AccessWrapper.AccessDoorbellWrapper(item.deviceId)
                }
                FeatureType.TYPE_SCHEDULE -> {
                    item as AccessRowState
                    // The state in value decides between a warning dialog and the
                    // schedule screen. The four warning states only change the content and title
                    // strings, and the dialog carries no device id.
                    when (item.value) {
                        // The four warning states share the same positive-button text and differ
                        // only in content, and for fingerprint also in title; the dialog they
                        // build carries no device id.
                        AccessRowState.AccessState.STATE_ALWAYS_HAD_RFID_WARNING -> {
                            AccessWrapper.DialogChangeCredentialForSchedule(
                                    positiveText = 2132017559,
                                    content = 2132020823,
                                    title = 2132020816,
                                    dialogTag = DIALOG_CHANGE_CREDENTIAL_FOR_SCHEDULE
                            )
                        }
                        AccessRowState.AccessState.STATE_ALWAYS_HAD_ENTRY_CODE_WARNING -> {
                            AccessWrapper.DialogChangeCredentialForSchedule(
                                    positiveText = 2132017559,
                                    content = 2132020821,
                                    title = 2132020816,
                                    dialogTag = DIALOG_CHANGE_CREDENTIAL_FOR_SCHEDULE
                            )
                        }
                        AccessRowState.AccessState.STATE_ALWAYS_HAD_FINGERPRINT_WARNING -> {
                            AccessWrapper.DialogChangeCredentialForSchedule(
                                positiveText = 2132017559,
                                content = 2132020260,
                                title = 2132020261,
                                dialogTag = DIALOG_CHANGE_CREDENTIAL_FOR_SCHEDULE
                            )
                        }
                        AccessRowState.AccessState.STATE_ALWAYS_HAD_FACE_WARNING -> {
                            AccessWrapper.DialogChangeCredentialForSchedule(
                                    positiveText = 2132017559,
                                    content = 2132020822,
                                    title = 2132020816,
                                    dialogTag = DIALOG_CHANGE_CREDENTIAL_FOR_SCHEDULE
                            )
                        }
                        else -> {
                            // Any other schedule state, including normal ones, opens the schedule
                            // screen directly.
                            AccessWrapper.AccessScheduleWrapper(item.deviceId)
                        }
                    }
                }
                FeatureType.TYPE_ENTRYCODE -> {
                    item as AccessRowState
                    // A row that needs a schedule change first gets a confirmation dialog with the
                    // device id; otherwise hasPin is true only for STATE_ON, so every other state
                    // opens the entry-code screen as if no PIN were set.
                    when (item.value) {
                        AccessRowState.AccessState.STATE_NOT_REGISTERED_REQUIRE_SCHEDULE_CHANGE -> {
                            AccessWrapper.DialogChangeScheduleForCredential(
                                    deviceId = item.deviceId,
                                    title = 2132020816,
                                    content = 2132019114,
                                    positiveText = 2132018377,
                                    negativeText = 2132021569,
                                    dialogTag = DIALOG_CHANGE_SCHEDULE_FOR_CREDENTIAL
                            )
                        }
                        else -> AccessWrapper.AccessEntryCodeWrapper(
                                item.deviceId,
                                hasPin = item.value == AccessRowState.AccessState.STATE_ON
                        )
                    }
                }
                FeatureType.TYPE_RFID -> {
                    item as AccessRowState
                    when (item.value) {
                        // RFID, fingerprint and face follow the same three-way pattern:
                        // schedule-change dialog, registered screen, or the not-registered screen
                        // for every remaining state.
                        AccessRowState.AccessState.STATE_NOT_REGISTERED_REQUIRE_SCHEDULE_CHANGE -> {
                            AccessWrapper.DialogChangeScheduleForCredential(
                                    deviceId = item.deviceId,
                                    title = 2132020816,
                                    content = 2132020768,
                                    positiveText = 2132018377,
                                    negativeText = 2132021569,
                                    dialogTag = DIALOG_CHANGE_SCHEDULE_FOR_CREDENTIAL
                            )
                        }
                        AccessRowState.AccessState.STATE_REGISTERED -> {
                            AccessWrapper.AccessRfidRegisteredWrapper(item.deviceId)
                        }
                        else -> {
                            AccessWrapper.AccessRfidNotRegisterWrapper(item.deviceId)
                        }
                    }
                }
                FeatureType.TYPE_FINGERPRINT -> {
                    item as AccessRowState
                    when (item.value) {
                        AccessRowState.AccessState.STATE_NOT_REGISTERED_REQUIRE_SCHEDULE_CHANGE -> {
                            AccessWrapper.DialogChangeScheduleForCredential(
                                    deviceId = item.deviceId,
                                    title = 2132020816,
                                    content = 2132019312,
                                    positiveText = 2132018377,
                                    negativeText = 2132021569,
                                    dialogTag = DIALOG_CHANGE_SCHEDULE_FOR_CREDENTIAL
                            )
                        }
                        AccessRowState.AccessState.STATE_REGISTERED -> {
                            AccessWrapper.AccessFingerRegisteredWrapper(item.deviceId)
                        }
                        else -> {
                            AccessWrapper.AccessFingerNotRegisterWrapper(item.deviceId)
                        }
                    }
                }
                FeatureType.TYPE_FACE -> {
                    item as AccessRowState
                    when (item.value) {
                        AccessRowState.AccessState.STATE_NOT_REGISTERED_REQUIRE_SCHEDULE_CHANGE -> {
                            AccessWrapper.DialogChangeScheduleForCredential(
                                    deviceId = item.deviceId,
                                    title = 2132020816,
                                    content = 2132019254,
                                    positiveText = 2132018377,
                                    negativeText = 2132021569,
                                    dialogTag = DIALOG_CHANGE_SCHEDULE_FOR_CREDENTIAL
                            )
                        }
                        AccessRowState.AccessState.STATE_REGISTERED -> {
                            AccessWrapper.AccessFaceRegisteredWrapper(item.deviceId)
                        }
                        else -> {
                            AccessWrapper.AccessFaceNotRegisterWrapper(item.deviceId)
                        }
                    }
                }

                // Registered rows open the registered screen directly; only unregistered rows may
                // reach the network.
                FeatureType.TYPE_PANDORA_FINGERPRINT -> {
                    item as AccessRowState

                    if (item.value == AccessRowState.AccessState.STATE_REGISTERED) {
                        AccessWrapper.AccessPandoraFingerprintRegisteredWrapper(item.deviceId)
                    } else {
                        /**
                         * Not registered: the wrapper depends on the keypad's answer,
                         * e.g. whether the maximum of fingerprints is reached
                         */
                        val lock =
                                lockRepository.loadLock(item.deviceId)
                        // Check lock is exist only
                        if (lock == null) {
                            // Without a stored lock there is no keypad id to query, so the plain
                            // not-registered screen is used.
                            AccessWrapper.AccessPandoraFingerprintNotRegisteredWrapper(item.deviceId)
                        } else {
                            // The elvis fallback gives the not-registered screen whenever
                            // checkMaxFPReached yields null.
                            checkMaxFPReached(lock, item) ?: AccessWrapper.AccessPandoraFingerprintNotRegisteredWrapper(item.deviceId)
                        }

                    }

                }

                // Both branches log the same event name and differ only in the state parameter, so
                // analytics sees registered and not_registered clicks apart.
                FeatureType.TYPE_400_BIO_FINGERPRINT -> {
                    item as AccessRowState

                    val deviceId = item.deviceId

                    if (item.value == AccessRowState.AccessState.STATE_REGISTERED) {
                        logEvent(
                                "fingerprint_settings_click",
                                "access_management",
                                deviceId,
                                "state" to "registered"

                        )
                        AccessWrapper.Access400BioFingerprintRegisteredWrapper(deviceId)
                    } else {
                        /**
                         * Log event for analytics
                         */
                        logEvent(
                                "fingerprint_settings_click",
                                "access_management",
                                deviceId,
                                "state" to "not_registered"
                        )
                        AccessWrapper.Access400BioFingerprintNotRegisteredWrapper(deviceId)
                    }

                }

                FeatureType.TYPE_ALARM_SECURITY_AREAS -> {
                    item as AccessRowState
                    AccessWrapper.AccessAlarmAreasWrapper(item.deviceId)
                }
                FeatureType.TYPE_ALARM_CODE -> {
                    item as AccessRowState
                    // Only STATE_ALARM_CODE_ENABLED counts as registered; every other state,
                    // including unknown ones, gives false.
                    if (item.value == AccessRowState.AccessState.STATE_ALARM_CODE_ENABLED) {
                        AccessWrapper.AccessAlarmCodeWrapper(item.deviceId, true)
                    } else {
                        AccessWrapper.AccessAlarmCodeWrapper(item.deviceId, false)
                    }
                }
                FeatureType.TYPE_ALARM_KEY_FOB -> {
                    item as AccessRowState

                    // Likewise only STATE_ALARM_KEY_FOB_REGISTERED gives true.
                    if (item.value == AccessRowState.AccessState.STATE_ALARM_KEY_FOB_REGISTERED) {
                        AccessWrapper.AccessKeyFobWrapper(item.deviceId, true)
                    } else {
                        AccessWrapper.AccessKeyFobWrapper(item.deviceId, false)
                    }
                }
                else -> {
                    // Any feature type not listed above throws inside the coroutine, so nothing is
                    // posted for that tap.
                    throw IllegalStateException("NOT a valid STATE for ----fragmentToDisplay----")
                }
            }
            // postValue is used because this runs inside a coroutine rather than through a direct
            // main-thread set.
            liveEvents.postValue(ViewEvent.CurrentFragmentEvent(fragmentToDisplay))
        }
    }


    /**
     * Suspends on a keypad request to decide whether an unregistered Pandora fingerprint row may
     * start enrolment, returning the wrapper to show.
     */
    private suspend fun checkMaxFPReached(
            lock: Lock,
            item: AccessRowState
    ): AccessWrapper? {
        // Only a registered user has an id to query with; any other kind of user wrapper skips the
        // request and gets the not-registered screen.
        val clickable = item.userWrapper
        val user = when (clickable) {
            is AccessControlViewModel.AccessControlViewState.UserWrapper.RegisteredUserWrapper -> {
                clickable.user
            }
            else -> {
                return AccessWrapper.AccessPandoraFingerprintNotRegisteredWrapper(item.deviceId)
            }
        }

        val userId = user.getUserID()

        // The lock's keypad id addresses the request, so the lock passed in must have a keypad.
        val keypadId: String = lock.keypad.id

        // The type is sent lowercase, so the body carries "finger"; Locale.ROOT keeps that result
        // the same whatever the device locale.
        val getExternalPinRequestBody = GetExternalPinRequestBody(
                xType = "FINGER".lowercase(Locale.ROOT)
        )
        // This is a suspend call, so the coroutine started in onStateChanged waits here before
        // posting any event.
        val result = keypadRepository.getPandoraExternalPin(
                keypadId,
                userId,
                getExternalPinRequestBody
        )
        // A successful response means a slot is available and enrolment can proceed on the normal
        // not-registered screen.
        return when (result) {
            is Result.Success -> {
                AccessWrapper.AccessPandoraFingerprintNotRegisteredWrapper(item.deviceId)
            }
            is Result.Failure -> {
                logger.error("get pandora xSlot fail: ${result.exception}")
                // Only an HTTP 409 is read as the keypad being full; any other failure, network or
                // HTTP, falls back to the not-registered screen, so the limit is then only found
                // later.
                if (result.error is HttpException && result.error.code() == 409) {
                    AccessWrapper.MaximumFingerprintsReachedWrapper
                } else {
                    AccessWrapper.AccessPandoraFingerprintNotRegisteredWrapper(item.deviceId)
                }
            }
        }
    }

    /**
     * Lets the view or other callers push any ViewEvent through the same stream, under the same
     * postValue merging as internal events.
     */
    fun postEvent(event: ViewEvent) {
        liveEvents.postValue(event)
    }

    /**
     * Posts ResetEvent; since LiveData keeps the last value, this replaces whatever a newly
     * attached observer would otherwise receive again.
     */
    fun postReset() {
        liveEvents.postValue(ViewEvent.ResetEvent)
    }

    /**
     * Log event for analytics
     */
    fun logEvent(
            eventName: String,
            screenName: String,
            deviceId: String,
            vararg params: Pair<String, String>
    ) {

        // Fixed keys go in first and caller pairs after them, and mapOf keeps the last value for a
        // repeated key, so a vararg pair named "screen_name" overrides the screen argument. Every
        // event is tagged with device_type "400_bio" whatever the caller. Example:
        // trackScheduleOkClicked("d1") yields screen_name=scheduled_access_dialog, device_id=d1,
        // device_type=400_bio.
        val eventParams = mutableListOf<Pair<String, String>>().apply {
            add("screen_name" to screenName)
            add("device_id" to deviceId)
            add("device_type" to "400_bio")
            addAll(params)
        }.toTypedArray()
        // The pair list is spread into mapOf, so the map holds one entry per distinct key in
        // insertion order.
        FireAnalytics.trackEventWithMap(
                eventName,
                mapOf(*eventParams)
        )
    }

    /**
     * Events posted to the view
     */
    internal sealed class ViewEvent {
        /**
         * Posted by postReset.
         */
        object ResetEvent : ViewEvent()
        data class RtcCheckZwaveSetting(val rtcZwaveSettingSetupData: EnrollmentRequest) : ViewEvent()
        data class RtcConnectToWifiEvent(val rtcWifiSetupData: RtcWifiSetupData) : ViewEvent()
        data class CurrentFragmentEvent(val wrapper: AccessWrapper) : ViewEvent()
        object SaveEntryCodeConfirmedEvent : ViewEvent()
        object SaveEntryCodeCancelledEvent : ViewEvent()
        /**
         * The dialog tag defaults to the save-entry-code tag, which onDialogAction turns into
         * confirmed or cancelled events.
         */
        data class CheckChangedDataEvent(
                val result: Boolean,
                val dialogTag: String = DIALOG_SAVE_ENTRY_CODE_ALERT
        ) : ViewEvent()

        object NoOpEvent : ViewEvent()
    }

    /**
     * Describes which screen or dialog the view should display
     */
    internal sealed class AccessWrapper {
        object EmptyWrapper : AccessWrapper()
        data class Access400BioFingerprintRegisteredWrapper(val deviceId: String) :
                AccessWrapper()

        data class Access400BioFingerprintNotRegisteredWrapper(val deviceId: String) :
                AccessWrapper()

        data class AccessPandoraFingerprintRegisteredWrapper(val deviceId: String) :
                AccessWrapper()

        data class AccessPandoraFingerprintNotRegisteredWrapper(val deviceId: String) :
                AccessWrapper()

        data class AccessEntryCodeWrapper(val deviceId: String, val hasPin: Boolean) :
                AccessWrapper()

        data class AccessRfidRegisteredWrapper(val deviceId: String) :
                AccessWrapper()

        data class AccessRfidNotRegisterWrapper(val deviceId: String) :
                AccessWrapper()

        data class AccessFingerRegisteredWrapper(val deviceId: String) :
                AccessWrapper()

        data class AccessFingerNotRegisterWrapper(val deviceId: String) :
                AccessWrapper()

        data class AccessFaceRegisteredWrapper(val deviceId: String) :
                AccessWrapper()

        data class AccessFaceNotRegisterWrapper(val deviceId: String) :
                AccessWrapper()

        /**
         * Carries no device id; it is only produced when the keypad answers 409.
         */
        data object MaximumFingerprintsReachedWrapper : AccessWrapper()
        data class AccessScheduleWrapper(val deviceId: String) : AccessWrapper()
        data class AccessLevelWrapper(val deviceId: String) : AccessWrapper()
        class LockAccessWrapper : AccessWrapper() {
            val lock: Lock
                get() {
                    throw NullPointerException()
                }
        }
        data class AccessAlarmAreasWrapper(val deviceId: String) : AccessWrapper()
        data class AccessAlarmCodeWrapper(val deviceId: String, val isCodeRegistered: Boolean) : AccessWrapper()
        data class AccessKeyFobWrapper(val deviceId: String, val isKeyFobRegistered: Boolean) : AccessWrapper()

        /**
         * @param title is it title of the alert dialog
         * @param content is it the content of the alert dialog
         * @param positiveText is it same to positiveText of the alert dialog
         * @param negativeText is it same to negativeText of the alert dialog
         * @param dialogTag is for [onDialogAction] to handle
         */
        data class DialogChangeScheduleForCredential(
                val deviceId: String,
                @StringRes val title: Int,
                @StringRes val content: Int,
                @StringRes val positiveText: Int,
                @StringRes val negativeText: Int,
                val dialogTag: String
        ) : AccessWrapper()

        /**
         * Unlike DialogChangeScheduleForCredential it has no negative text and no device id,
         * matching onDialogAction, which only logs a positive click for its tag.
         */
        data class DialogChangeCredentialForSchedule(
                @StringRes val title: Int,
                @StringRes val content: Int,
                @StringRes val positiveText: Int,
                val dialogTag: String
        ) : AccessWrapper()

        data class AccessDoorbellWrapper(val deviceId: String) : AccessWrapper()

    }

    companion object {
        /**
         * Shared by all instances and tagged with the class's simple name.
         */
        private val logger: Logger4 = LoggerProvider.getLogger(AccessControlBaseViewModel::class.java.simpleName)

        /**
         * onDialogAction matches only these tag strings, so any dialog meant to route clicks here
         * must be shown with one of them; only the schedule-for-credential tag is visible outside
         * this class.
         */
        internal const val DIALOG_CHANGE_SCHEDULE_FOR_CREDENTIAL = "AccessControlBaseViewModel.ChangeScheduleForCredential"
        private const val DIALOG_CHANGE_CREDENTIAL_FOR_SCHEDULE = "AccessControlBaseViewModel.ChangeCredentialForSchedule"
        private const val DIALOG_SAVE_ENTRY_CODE_ALERT = "AccessControlBaseViewModel.SaveEntryCodeAlert"
        /**
         * Key under which the schedule-for-credential dialog's arguments must hold the device id
         * read back in onDialogAction.
         */
        const val BUNDLE_KEY_FOR_ACCESS_CONTROL_DEVICE_ID = "AccessControlBaseViewModel.devicesId"
    }

    /**
     * Logs an "ok_clicked" event for the scheduled-access dialog with the fixed parameters
     * logEvent always adds.
     */
    fun trackScheduleOkClicked(deviceId: String) {
        logEvent(
                "ok_clicked",
                "scheduled_access_dialog",
                deviceId
        )
    }

    /**
     * Logs a "screen_view" event for the same dialog, with the same fixed parameters and no extra
     * pairs.
     */
    fun trackScheduleScreenView(deviceId: String) {
        logEvent(
                "screen_view",
                "scheduled_access_dialog",
                deviceId
        )
    }

}
