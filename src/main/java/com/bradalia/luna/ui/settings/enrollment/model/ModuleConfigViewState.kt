/*
 * Models each step of a lock module enrollment flow as a Parcelable state, so a state can be put
 * in a Bundle or Intent and read back. Every state carries the lock id, and some also hold a house
 * id or serial numbers. The nested enums name the provider, error kind, dialog button and user
 * action that several states keep in mutable fields. ErrorState keeps the state it came from,
 * along with the error kind and the dialog button chosen, if any.
 */
package com.bradalia.luna.ui.settings.enrollment.model

import android.content.Intent
import android.os.Parcelable
import androidx.annotation.Keep
import com.bradalia.luna.ui.settings.enrollment.view.ModuleEnrollmentActivity
import kotlinx.parcelize.Parcelize

@Keep
sealed class ModuleConfigViewState : Parcelable {
    /**
     * Each subclass supplies this through its own constructor property, so any state can report
     * its lock without a cast.
     */
    abstract val lockId: String
    enum class ModuleProvider { YALE, EXTERNAL_SYSTEM }
    enum class ErrorType { BLE_ERROR, API_ERROR }
    enum class DialogButton { PRIMARY_BUTTON_CLICK, SECONDARY_BUTTON_CLICK }
    enum class ModuleAction {
        ENROLL,
        UNENROLL,
        LEARN_MORE,
        ENTRY_CODE_MANAGEMENT_OPTION,
        MODULE_NOT_FOUND,
        WIFI_MODULE_FOUND,
        INITIAL_SETUP_ZWAVE_MODULE,
        MODULE_CONFIRMATION_COMPLETED
    }

    @Keep
    @Parcelize
    data class ModuleEnrollmentOption(
        override val lockId: String,
        var action: ModuleProvider? = null,
        var error: ErrorType? = null
    ) : ModuleConfigViewState(), Parcelable

    @Keep
    @Parcelize
    data class EntryCodeManagementOptions(
        override val lockId: String, var error: ErrorType? = null
    ) : ModuleConfigViewState(), Parcelable

    @Keep
    @Parcelize
    data class ClearEntryCodes(
        override val lockId: String, var error: ErrorType? = null
    ) : ModuleConfigViewState(), Parcelable

    @Keep
    @Parcelize
    data class GuestListPage(
        override val lockId: String, val houseId: String
    ) : ModuleConfigViewState(), Parcelable

    @Keep
    @Parcelize
    data class EnrollModule(
        override val lockId: String, var error: ErrorType? = null
    ) : ModuleConfigViewState(), Parcelable

    @Keep
    @Parcelize
    data class CreateEntryCode(
        override val lockId: String, val lockSerialNumber: String, val houseId: String
    ) : ModuleConfigViewState(), Parcelable

    @Keep
    @Parcelize
    data class UnenrollModule(
        override val lockId: String, var error: ErrorType? = null
    ) : ModuleConfigViewState(), Parcelable

    @Keep
    @Parcelize
    data class LearnMore(
        override val lockId: String, val brandedIntent: Intent
    ) : ModuleConfigViewState(), Parcelable

    @Keep
    @Parcelize
    data class ModuleNotFound(
        override val lockId: String, var error: ErrorType? = null
    ) : ModuleConfigViewState(), Parcelable

    @Keep
    @Parcelize
    data class ModuleEnrollmentInstruction(
        override val lockId: String, val fromSettings: Boolean = false
    ) : ModuleConfigViewState(), Parcelable

    @Keep
    @Parcelize
    data class ErrorState(
        override val lockId: String,
        var errorStateFrom: ModuleConfigViewState,
        val errorType: ErrorType,
        var action: DialogButton?,
    ) : ModuleConfigViewState(), Parcelable

    @Keep
    @Parcelize
    data class ModuleSettings(
        override val lockId: String,
        val entryFrom: ModuleEnrollmentActivity.Companion.Source,
        var action: ModuleAction? = null,
        var error: ErrorType? = null,
        var moduleSerialNumber: String? = null
    ) : ModuleConfigViewState(), Parcelable

    @Keep
    @Parcelize
    data class WifiSetupFlow(
        override val lockId: String,
        val lockSerialNumber: String,
        val moduleSerialNumber: String,
        val hasBridge: Boolean,
        val houseId: String
    ) : ModuleConfigViewState(), Parcelable

    @Keep
    @Parcelize
    data class Finish(
        override val lockId: String
    ) : ModuleConfigViewState(), Parcelable

    @Keep
    @Parcelize
    data class UserQuitRequest(
        override val lockId: String
    ) : ModuleConfigViewState(), Parcelable
}
