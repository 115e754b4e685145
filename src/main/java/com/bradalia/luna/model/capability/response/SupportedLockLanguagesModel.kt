package com.bradalia.luna.model.capability.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One language a lock can speak: the label shown to the user and the value sent to the lock over
 * BLE. toString gives the stored form "bleValue:text;", which fromString reads back (the stored
 * column is split on ";").
 */
data class SupportedLockLanguagesModel(
    @SerializedName("text")
    val text: String?,
    @SerializedName("bleValue")
    val bleValue: Int?,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeValue(bleValue)
    }

    override fun describeContents(): Int = 0

    override fun toString(): String = "${bleValue ?: ""}:${text ?: ""};"

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SupportedLockLanguagesModel> {
            override fun createFromParcel(parcel: Parcel) = SupportedLockLanguagesModel(
                parcel.readString(),
                parcel.readValue(Int::class.javaObjectType.classLoader) as Int?
            )

            override fun newArray(size: Int): Array<SupportedLockLanguagesModel?> = arrayOfNulls(size)
        }

        /**
         * Reads one stored entry, "bleValue:text" with or without its trailing ";".
         */
        fun fromString(value: String): SupportedLockLanguagesModel {
            val entry = value.removeSuffix(";")
            val separator = entry.indexOf(':')
            if (separator < 0) return SupportedLockLanguagesModel(entry.ifEmpty { null }, null)
            return SupportedLockLanguagesModel(
                entry.substring(separator + 1).ifEmpty { null },
                entry.substring(0, separator).toIntOrNull()
            )
        }
    }
}
