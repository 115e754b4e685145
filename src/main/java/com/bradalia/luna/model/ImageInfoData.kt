/*
 * Carries image metadata read from JSON keys and passes it between Android components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel must handle the fields in the same order,
 * because a Parcel is read back by position. createdAt travels as a Serializable.
 */
package com.bradalia.luna.model

import android.os.Parcel
import android.os.Parcelable

import org.joda.time.DateTime

import unnamed.SerializedName

data class ImageInfoData(
    @SerializedName("height")
    val height: Int,
    @SerializedName("width")
    val width: Int,
    @SerializedName("format")
    val format: String,
    @SerializedName("created_at")
    val createdAt: DateTime?,
    @SerializedName("bytes")
    val bytes: Int,
    @SerializedName("secure_url")
    val secureUrl: String,
    @SerializedName("url")
    val url: String?,
    @SerializedName("etag")
    val eTag: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order is height, width, format, createdAt, bytes, secureUrl, url, eTag. A new field must
     * go at the same position here and in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(height)
        dest.writeInt(width)
        dest.writeString(format)
        dest.writeSerializable(createdAt)
        dest.writeInt(bytes)
        dest.writeString(secureUrl)
        dest.writeString(url)
        dest.writeString(eTag)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageInfoData> =
            object : Parcelable.Creator<ImageInfoData> {
                override fun createFromParcel(inParcel: Parcel): ImageInfoData? {
                    val height = inParcel.readInt()
                    val width = inParcel.readInt()
                    val format = inParcel.readString()
                    // The nullable cast lets a null createdAt written by writeToParcel read back
                    // as null.
                    val createdAt = (inParcel.readSerializable() as DateTime?)
                    val bytes = inParcel.readInt()
                    val secureUrl = inParcel.readString()
                    val url = inParcel.readString()
                    val eTag = inParcel.readString()
                    // format and secureUrl are non-null in the constructor, so a null read for
                    // either throws NullPointerException through !!.
                    return ImageInfoData(
                        height, width, format!!, createdAt,
                        bytes, secureUrl!!, url, eTag
                    )
                }

                override fun newArray(size: Int): Array<ImageInfoData?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
