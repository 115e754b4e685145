/*
 * Holds the parcelable state of the skip screen: a status of Loading, Ready, or Failure with a
 * PairingError, plus the info page URL once it is known. The outer class writes and reads its
 * parcel by hand, while the status subclasses use Parcelize.
 */
package com.bradalia.luna.ui.settings.matter.setup.skip.googleHome

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import unnamed.PairingError
import unnamed.ViewState

data class GoogleHomeSkipViewState(
    override val status: Status,
    val infoHtmlUrl: String? = null,
) : Parcelable, ViewState {

    sealed class Status : Parcelable {

        @Parcelize
        data object Loading : Status()

        @Parcelize
        data object Ready : Status()

        @Parcelize
        data class Failure(
            val error: PairingError,
        ) : Status()
    }

    /**
     * The write order, status then URL, must match the read order in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(status, flags)
        parcel.writeString(infoHtmlUrl)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GoogleHomeSkipViewState> =
            object : Parcelable.Creator<GoogleHomeSkipViewState> {
                // The !! relies on writeToParcel always writing a non-null status. The class
                // loader lets readParcelable find the Parcelize status subclasses.
                override fun createFromParcel(parcel: Parcel): GoogleHomeSkipViewState =
                    GoogleHomeSkipViewState(
                        status = parcel.readParcelable(
                            GoogleHomeSkipViewState::class.java.classLoader,
                        )!!,
                        infoHtmlUrl = parcel.readString(),
                    )

                // Returns an array of the requested size with every slot null, as the Creator
                // contract expects.
                override fun newArray(size: Int): Array<GoogleHomeSkipViewState?> {
                    return Array(size) { null }
                }
            }
    }
}
