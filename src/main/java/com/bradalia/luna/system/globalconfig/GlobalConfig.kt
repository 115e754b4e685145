/*
 * Wraps a single api string as a named item that Gson reads and writes under the key "api" and
 * that Android can pass around as a Parcelable. Equality, hashing, toString and the label all
 * depend on that one string.
 */
package com.bradalia.luna.system.globalconfig

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import unnamed.NamedItem

class GlobalConfig constructor(
    @SerializedName("api")
    private val api: String) : NamedItem, Parcelable {

    /**
     * Copies another NamedItem through its label. Because label returns api, a copy made from a
     * GlobalConfig equals the source.
     */
    constructor(original: NamedItem): this(original.label)

    override val label: String
        get() = api

    override fun describeContents(): Int =
        0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GlobalConfig) return false
        if (api != other.api) return false
        return true
    }

    override fun hashCode(): Int {
        return api.hashCode()
    }

    override fun toString(): String {
        return "GlobalConfig(api=$api)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(api)
    }

    companion object {

        @JvmField val CREATOR : Parcelable.Creator<GlobalConfig> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<GlobalConfig> {

        /**
         * Reads back the one string that writeToParcel wrote. The assertion throws if that string
         * comes back null.
         */
        override fun createFromParcel(parcel: Parcel): GlobalConfig =
            GlobalConfig(parcel.readString()!!)

        override fun newArray(size: Int): Array<GlobalConfig?> =
            arrayOfNulls(size)
    }

}
