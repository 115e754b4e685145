/*
 * Describes one step of the module registration instructions: optional media and content objects
 * plus icon and stepTag strings. Parcels store each nested object behind an int flag, 0 for null
 * and 1 for present, so nulls survive the round trip. The constructor must read the flags, objects
 * and strings in exactly the order writeToParcel writes them.
 */
package com.bradalia.luna.model.deviceResourceModel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ModuleRegisterInstructionsInfo(
    @SerializedName("mediaUrls")
    var mediaUrls: ModuleRegisterInstructionsMedia?,

    @SerializedName("contents")
    var contents: ModuleRegisterInstructionsContent?,

    @SerializedName("icon")
    var icon: String? = null,

    @SerializedName("stepTag")
    var stepTag: String? = null
) : Parcelable {
    /**
     * Each flag is read first, and the object is read only when the flag is 1. For example, null
     * mediaUrls with present contents gives 0, 1, then the six content strings, icon and stepTag.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readParcelable(ModuleRegisterInstructionsMedia::class.java.classLoader),
        if (parcel.readInt() == 0) null else ModuleRegisterInstructionsContent.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (mediaUrls == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            // mediaUrls goes through writeParcelable, which is why the read side needs a class
            // loader.
            parcel.writeParcelable(mediaUrls, flags)
        }
        if (contents == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            // contents is a mutable property, so the null check does not smart-cast it. It is
            // written inline and read back through ModuleRegisterInstructionsContent.CREATOR.
            contents!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(icon)
        parcel.writeString(stepTag)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ModuleRegisterInstructionsInfo> {
        override fun createFromParcel(parcel: Parcel): ModuleRegisterInstructionsInfo {
            return ModuleRegisterInstructionsInfo(parcel)
        }

        override fun newArray(size: Int): Array<ModuleRegisterInstructionsInfo?> {
            return arrayOfNulls(size)
        }
    }
}
