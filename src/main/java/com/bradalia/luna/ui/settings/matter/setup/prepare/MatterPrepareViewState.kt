/*
 * Holds the Matter preparation screen's state and parcels it by hand, because Status is not
 * Parcelable. A status is saved as its class simple name plus, for Failure, the error's name; then
 * come the payload, pairing code and unique id. On restore, a stored error name yields Failure;
 * otherwise the name is looked up in STATUSES. ContentKey and isFinishable ride on each status
 * object, so they are not written.
 */
package com.bradalia.luna.ui.settings.matter.setup.prepare

import android.os.Parcel
import android.os.Parcelable
import com.tallevo.matter.model.MatterSetupPayload
import unnamed.PairingError
import unnamed.ViewState

/**
 * State of the Matter preparation screen: where preparing the lock for Matter stands, and the
 * setup payload, pairing code and unique id it produced. MatterPrepareViewModel keeps it in its
 * SavedStateHandle.
 */
data class MatterPrepareViewState(
    override val status: Status,
    val payload: MatterSetupPayload? = null,
    val pairingCode: String? = null,
    val uniqueId: String = "",
) : Parcelable, ViewState {

    /**
     * contentKey picks the message shown while the step runs; a finishable status lets the user
     * leave the screen.
     */
    sealed class Status(val contentKey: ContentKey = ContentKey.None, val isFinishable: Boolean = false) {
        /**
         * Initial, the connection statuses and Failure are finishable and show no step message.
         * RemovingEntryCodes through ReadyToConnect show a message and are not finishable.
         */
        data object Initial : Status(isFinishable = true)
        data object RemovingEntryCodes : Status(ContentKey.RemovingEntryCodes)
        /**
         * EntryCodesRemoved keeps the removal message, so the text does not change between the two
         * statuses.
         */
        data object EntryCodesRemoved : Status(ContentKey.RemovingEntryCodes)
        /**
         * The three discovery statuses share one message, so moving from one to the next leaves
         * the text as it is.
         */
        data object PreparingDevice : Status(ContentKey.MakingDiscoverable)
        data object EnablingDiscovery : Status(ContentKey.MakingDiscoverable)
        data object ReadyToConnect : Status(ContentKey.MakingDiscoverable)
        data object ConnectionStarted : Status(isFinishable = true)
        data object ConnectionRetryRequested : Status(isFinishable = true)
        data object Connected : Status(isFinishable = true)
        data object NotConnected : Status(isFinishable = true)
        data class Failure(val error: PairingError) : Status(isFinishable = true)
    }

    /**
     * None goes with every status that shows no step message.
     */
    enum class ContentKey { None, MakingDiscoverable, RemovingEntryCodes }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // For a data object this simple name is its key in STATUSES; for example, Connected is
        // stored as "Connected".
        dest.writeString(status::class.java.simpleName)
        // The error name is null for every status but Failure. When it is present on reading, it
        // decides the status.
        dest.writeString((status as? Status.Failure)?.error?.name)
        // writeValue stores the type with the value, so a null payload survives and readValue can
        // rebuild the payload below.
        dest.writeValue(payload)
        dest.writeString(pairingCode)
        dest.writeString(uniqueId)
    }

    companion object {
        /**
         * All ten data-object statuses are listed. A status object added to Status but left out
         * here would be written without trouble, then throw in getValue on restore.
         */
        private val STATUSES = listOf(
            Status.Initial, Status.RemovingEntryCodes, Status.EntryCodesRemoved, Status.PreparingDevice,
            Status.EnablingDiscovery, Status.ReadyToConnect, Status.ConnectionStarted,
            Status.ConnectionRetryRequested, Status.Connected, Status.NotConnected,
        ).associateBy { it::class.java.simpleName }

        /**
         * The deprecation warning is suppressed for the untyped readValue call below.
         */
        @Suppress("DEPRECATION")
        @JvmField
        val CREATOR = object : Parcelable.Creator<MatterPrepareViewState> {
            override fun createFromParcel(parcel: Parcel): MatterPrepareViewState {
                val statusName = parcel.readString()
                // PairingError.valueOf throws IllegalArgumentException for a name that matches no
                // error.
                val error = parcel.readString()?.let { PairingError.valueOf(it) }
                // A missing status name makes the !! throw, and an unknown one makes getValue
                // throw NoSuchElementException.
                return MatterPrepareViewState(
                    status = error?.let { Status.Failure(it) } ?: STATUSES.getValue(statusName!!),
                    payload = parcel.readValue(MatterPrepareViewState::class.java.classLoader) as MatterSetupPayload?,
                    pairingCode = parcel.readString(),
                    uniqueId = parcel.readString()!!,
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<MatterPrepareViewState>(size)
        }
    }
}
