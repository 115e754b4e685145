/*
 * Lists eight video resolution options. Each is mapped from a serialized string such as
 * "1920x1080" and exposes that string through videoFormatOptions. In a Parcel the constant travels
 * as its name, and CREATOR rebuilds it with valueOf. Renaming a constant therefore changes both
 * what is written and what can be read.
 */
package com.bradalia.luna.model.capability.response.deviceCapabilities

import android.os.Parcel
import android.os.Parcelable

import unnamed.SerializedName

enum class VideoFormatOptions(val videoFormatOptions: String) : Parcelable {
    @SerializedName("480x640")
    OPTION_480X640(videoFormatOptions = "480x640"),

    @SerializedName("720x576")
    OPTION_720X576(videoFormatOptions = "720x576"),

    @SerializedName("720x960")
    OPTION_720X960(videoFormatOptions = "720x960"),

    @SerializedName("960x1280")
    OPTION_960X1280(videoFormatOptions = "960x1280"),

    @SerializedName("1280x720")
    OPTION_1280X720(videoFormatOptions = "1280x720"),

    @SerializedName("1280x960")
    OPTION_1280X960(videoFormatOptions = "1280x960"),

    @SerializedName("1920x1080")
    OPTION_1920X1080(videoFormatOptions = "1920x1080"),

    @SerializedName("1920x1440")
    OPTION_1920X1440(videoFormatOptions = "1920x1440");

    /**
     * The name is written rather than videoFormatOptions because createFromParcel looks constants
     * up by name. Writing "1920x1080" would make valueOf throw.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoFormatOptions> {
            override fun createFromParcel(parcel: Parcel): VideoFormatOptions {
                return VideoFormatOptions.valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int) = arrayOfNulls<VideoFormatOptions>(size)
        }
    }
}
