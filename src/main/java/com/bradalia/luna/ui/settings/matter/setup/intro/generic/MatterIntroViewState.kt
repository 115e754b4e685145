/*
 * Holds the Matter intro screen's state and parcels it by hand, because Status is not Parcelable.
 * writeToParcel stores the status as its class simple name plus the Failure error's name, then the
 * two URLs, payload, pairing code and unique id. createFromParcel reads them in that order and
 * rebuilds the status from STATUSES, or as a Failure when an error name was stored.
 */
package com.bradalia.luna.ui.settings.matter.setup.intro.generic

import android.os.Parcel
import android.os.Parcelable
import com.tallevo.matter.model.MatterSetupPayload
import unnamed.PairingError
import unnamed.ViewState

/**
 * State of the Matter intro screen: its pictures and link, where preparing the lock stands, and
 * the setup payload, pairing code and unique id read from the lock. MatterIntroViewModel keeps it
 * in its SavedStateHandle, so a retry only fetches what is still missing.
 */
data class MatterIntroViewState(
    override val status: Status,
    val matterSetupImageUrl: String? = null,
    val matterLearnMoreUrl: String? = null,
    val payload: MatterSetupPayload? = null,
    val pairingCode: String? = null,
    val uniqueId: String = "",
) : Parcelable, ViewState {

    sealed class Status {
        data object Idle : Status()
        data object PreparingDevice : Status()
        data object EnablingDiscovery : Status()
        data object ReadyToConnect : Status()
        data class Failure(val error: PairingError) : Status()
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // For a data object the simple name is its key in STATUSES; for example, ReadyToConnect is
        // stored as "ReadyToConnect". For Failure the name is written but never looked up, because
        // the error below takes over.
        dest.writeString(status::class.java.simpleName)
        // The error name is null unless the status is Failure. On reading, a non-null error name
        // wins over the status name.
        dest.writeString((status as? Status.Failure)?.error?.name)
        dest.writeString(matterSetupImageUrl)
        dest.writeString(matterLearnMoreUrl)
        // writeValue records the value's type along with it. That lets a null payload be stored
        // and lets readValue below rebuild it with this class's loader.
        dest.writeValue(payload)
        dest.writeString(pairingCode)
        dest.writeString(uniqueId)
    }

    companion object {
        /**
         * Maps each data-object status to its class simple name, for example "Idle" to Idle.
         * Failure is left out because it carries an error and is rebuilt from that error.
         */
        private val STATUSES = listOf(
            Status.Idle, Status.PreparingDevice, Status.EnablingDiscovery, Status.ReadyToConnect,
        ).associateBy { it::class.java.simpleName }

        /**
         * The deprecation warning is suppressed for the untyped readValue call below.
         */
        @Suppress("DEPRECATION")
        @JvmField
        val CREATOR = object : Parcelable.Creator<MatterIntroViewState> {
            override fun createFromParcel(parcel: Parcel): MatterIntroViewState {
                val statusName = parcel.readString()
                // PairingError.valueOf throws IllegalArgumentException when the stored name
                // matches no error.
                val error = parcel.readString()?.let { PairingError.valueOf(it) }
                // getValue throws NoSuchElementException for a status name missing from STATUSES.
                // The !! throws when no status name was written.
                return MatterIntroViewState(
                    status = error?.let { Status.Failure(it) } ?: STATUSES.getValue(statusName!!),
                    matterSetupImageUrl = parcel.readString(),
                    matterLearnMoreUrl = parcel.readString(),
                    payload = parcel.readValue(MatterIntroViewState::class.java.classLoader) as MatterSetupPayload?,
                    pairingCode = parcel.readString(),
                    uniqueId = parcel.readString()!!,
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<MatterIntroViewState>(size)
        }
    }
}
