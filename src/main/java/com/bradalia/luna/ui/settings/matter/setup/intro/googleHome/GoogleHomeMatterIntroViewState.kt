/*
 * Holds a screen's status plus two optional URLs and writes them to a Parcel by hand. Status is a
 * sealed type: Failure stores a PairingError by its name, while Loading and Ready are singletons
 * that write only a marker. The outer writeToParcel writes status, introHtmlUrl and learnMoreUrl
 * in that order, and ViewStateCreator must read them back in that same order.
 */
package com.bradalia.luna.ui.settings.matter.setup.intro.googleHome

import android.os.Parcel
import android.os.Parcelable
import unnamed.PairingError
import unnamed.ViewState

data class GoogleHomeMatterIntroViewState(
    override val status: Status,
    val introHtmlUrl: String? = null,
    val learnMoreUrl: String? = null,
) : Parcelable, ViewState {
    sealed class Status : Parcelable {
        data class Failure(val error: PairingError) : Status() {
            override fun writeToParcel(dest: Parcel, flags: Int) {
                // Only the name is stored, so reading relies on PairingError.valueOf finding a
                // constant with this exact name.
                dest.writeString(error.name)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Failure> = object : Parcelable.Creator<Failure> {
                    override fun createFromParcel(parcel: Parcel) =
                        Failure(PairingError.valueOf(parcel.readString()!!))

                    override fun newArray(size: Int) = arrayOfNulls<Failure?>(size)
                }
            }
        }

        data object Loading : Status() {
            // Singletons only write a marker; reading returns the shared instance.
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(1)
            }

            override fun describeContents(): Int {
                return 0
            }

            @JvmField
            val CREATOR: Parcelable.Creator<Loading> = object : Parcelable.Creator<Loading> {
                override fun createFromParcel(parcel: Parcel): Loading {
                    // The marker is read and discarded so the parcel position matches what
                    // writeToParcel wrote.
                    parcel.readInt()
                    return Loading
                }

                override fun newArray(size: Int) = arrayOfNulls<Loading?>(size)
            }
        }

        data object Ready : Status() {
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(1)
            }

            override fun describeContents(): Int {
                return 0
            }

            @JvmField
            val CREATOR: Parcelable.Creator<Ready> = object : Parcelable.Creator<Ready> {
                override fun createFromParcel(parcel: Parcel): Ready {
                    parcel.readInt()
                    return Ready
                }

                override fun newArray(size: Int) = arrayOfNulls<Ready?>(size)
            }
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeParcelable also records the concrete class, so the reader can pick Failure's,
        // Loading's or Ready's CREATOR.
        dest.writeParcelable(status, flags)
        dest.writeString(introHtmlUrl)
        dest.writeString(learnMoreUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GoogleHomeMatterIntroViewState> = ViewStateCreator()
    }
}

private class ViewStateCreator : Parcelable.Creator<GoogleHomeMatterIntroViewState> {
    /**
     * The class-loader-only readParcelable overload is deprecated. If it returns null, the cast to
     * the non-null Status throws instead of building a state without a status.
     */
    @Suppress("DEPRECATION")
    override fun createFromParcel(parcel: Parcel) = GoogleHomeMatterIntroViewState(
        status = parcel.readParcelable<GoogleHomeMatterIntroViewState.Status>(
            GoogleHomeMatterIntroViewState::class.java.classLoader
        ) as GoogleHomeMatterIntroViewState.Status,
        introHtmlUrl = parcel.readString(),
        learnMoreUrl = parcel.readString()
    )

    override fun newArray(size: Int) = arrayOfNulls<GoogleHomeMatterIntroViewState?>(size)
}
