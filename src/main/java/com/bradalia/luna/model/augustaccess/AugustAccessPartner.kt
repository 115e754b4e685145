/*
 * Holds one partner record whose fields are filled from JSON by the serialized-name annotations;
 * fields without one use their Kotlin name as the key. The record and its two nested types are
 * Parcelable, so they can be passed between Android components. Each type's Parcel constructor
 * must read values in exactly the order its writeToParcel writes them. Nullable nested objects are
 * written after an int flag, which is 0 for null and 1 when the object's fields follow. Only
 * appToAppLinkingURLs and worksWithIsSynced are mutable after construction.
 */
package com.bradalia.luna.model.augustaccess

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import unnamed.SerializedName

/**
 * Keep stops code shrinking from removing or renaming this class, which would break the JSON key
 * mapping for fields that have no serialized name.
 */
@Keep
@StabilityInferred(parameters = 0)
data class AugustAccessPartner(
    @SerializedName("_id") val id: String,
    val name: String,
    @SerializedName("partnerURL") val partnerUrl: String?,
    val logoURL: String?,
    @SerializedName("wordmarkURL") val wordmarkUrl: String?,
    val partnerTagline: String?,
    val jointTagline: String?,
    val partnerDescription: String?,
    val jointDescription: String?,
    val promotion: String?,
    val locations: String?,
    @SerializedName("heroImageURL") val heroImageUrl: String?,
    @SerializedName("manageSettingsURL") val manageSettingsUrl: String?,
    @SerializedName("appIDTokenName") val appIdTokenName: String?,
    @SerializedName("learnMoreURL") val learnMoreUrl: String?,
    val brands: List<String>?,

    @SerializedName("setup") val setupProperties: SetupProperties?,
    @SerializedName("appStoreURL") val appStoreUrl: String?,
    @SerializedName("appToAppLinkingURLs") var appToAppLinkingURLs: AppToAppLinkingURLs?,
    // Set if the works with feature has been synced with the partner or not
    var worksWithIsSynced: Boolean = false
) : Parcelable {

    /**
     * Setup state for a partner. Its boolean is stored in a Parcel as an int, because it is read
     * back as a nonzero test.
     */
    @StabilityInferred(parameters = 0)
    data class SetupProperties(
        @SerializedName("canSetup") val setupEnabled: Boolean,
        @SerializedName("errorTitle") val errorTitle: String?,
        @SerializedName("errorMessage") val errorMessage: String?,
    ) : Parcelable {
        /**
         * Reads the int and then the two strings, in the order writeToParcel wrote them.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (setupEnabled) 1 else 0)
            parcel.writeString(errorTitle)
            parcel.writeString(errorMessage)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Android looks for this CREATOR to rebuild SetupProperties objects from a Parcel.
         */
        companion object CREATOR : Parcelable.Creator<SetupProperties> {
            override fun createFromParcel(parcel: Parcel): SetupProperties {
                return SetupProperties(parcel)
            }

            override fun newArray(size: Int): Array<SetupProperties?> {
                return arrayOfNulls(size)
            }
        }
    }

    @StabilityInferred(parameters = 0)
    data class AppToAppLinkingURLs(
        @SerializedName("main") val main: String,
        @SerializedName("fallback") val fallback: String,
    ) : Parcelable {
        /**
         * The !! throws if the parcel holds null at that position. writeToParcel writes the
         * non-null main and fallback values, so a round trip succeeds.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(main)
            parcel.writeString(fallback)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<AppToAppLinkingURLs> {
            override fun createFromParcel(parcel: Parcel): AppToAppLinkingURLs {
                return AppToAppLinkingURLs(parcel)
            }

            override fun newArray(size: Int): Array<AppToAppLinkingURLs?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Reads fields in the same order writeToParcel writes them, and id and name fail on null. For
     * each nested object, one int is read first: 0 gives null, and any other value means that
     * object's fields follow. For example, a partner without setup writes 0, so the next read is
     * appStoreUrl.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList(),
        if (parcel.readInt() == 0) null else SetupProperties.createFromParcel(parcel),
        parcel.readString(),
        if (parcel.readInt() == 0) null else AppToAppLinkingURLs.createFromParcel(parcel),
        parcel.readInt() != 0
    )

    /**
     * Returns true only for the seven fixed id values listed here. Any other id, including new
     * ones from the server, gives false.
     */
    fun isWorksWith() = when (id) {
        "579a5dfaf1a1227b4049a2b0", "579a5dfaf1a1227b4049a2b1", "579a5dfaf1a1227b4049a2b2",
        "579a5dfaf1a1227b4049a2af", "579a8560e33fc1c6719a494c", "579a8560e33fc1c6719a494d",
        "579a92a5e33fc1c6719a4951",
        -> true

        else -> false
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(partnerUrl)
        parcel.writeString(logoURL)
        parcel.writeString(wordmarkUrl)
        parcel.writeString(partnerTagline)
        parcel.writeString(jointTagline)
        parcel.writeString(partnerDescription)
        parcel.writeString(jointDescription)
        parcel.writeString(promotion)
        parcel.writeString(locations)
        parcel.writeString(heroImageUrl)
        parcel.writeString(manageSettingsUrl)
        parcel.writeString(appIdTokenName)
        parcel.writeString(learnMoreUrl)
        // A null brands list is written as a marker, and createStringArrayList turns that marker
        // back into null.
        parcel.writeStringList(brands)
        // The flag written here is the one the constructor checks before it calls
        // SetupProperties.createFromParcel.
        if (setupProperties == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            setupProperties.writeToParcel(parcel, flags)
        }
        parcel.writeString(appStoreUrl)
        // The var property is copied to a local, because Kotlin cannot smart-cast a mutable
        // property after a null check.
        val appToAppLinkingURLs = appToAppLinkingURLs
        if (appToAppLinkingURLs == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            appToAppLinkingURLs.writeToParcel(parcel, flags)
        }
        // This is the last value written, which matches the constructor reading it last.
        parcel.writeInt(if (worksWithIsSynced) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android uses this CREATOR when it unparcels partners, including arrays of partners.
     */
    companion object CREATOR : Parcelable.Creator<AugustAccessPartner> {
        override fun createFromParcel(parcel: Parcel): AugustAccessPartner {
            return AugustAccessPartner(parcel)
        }

        override fun newArray(size: Int): Array<AugustAccessPartner?> {
            return arrayOfNulls(size)
        }
    }
}
