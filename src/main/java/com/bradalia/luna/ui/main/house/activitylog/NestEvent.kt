package com.bradalia.luna.ui.main.house.activitylog

import android.os.Parcel
import android.os.Parcelable
import com.tallevo.network.model.Nest

/**
 * A Nest camera's motion event as the activity feed shows it: its title (the feed event's own title; the "nest" object has none) and subtitle (the camera's name), the span it
 * covers (ISO times), its still and animated pictures, the tags the camera gave it and the Nest app link.
 * CameraEventDetail parcels it inline, so createFromParcel reads exactly what writeToParcel wrote.
 */
data class NestEvent(
    val title: String?,
    val subtitle: String?,
    val startTime: String?,
    val endTime: String?,
    val imageUrl: String?,
    val animatedImageUrl: String?,
    val tags: List<String>?,
    val appUrl: String?,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(subtitle)
        dest.writeString(startTime)
        dest.writeString(endTime)
        dest.writeString(imageUrl)
        dest.writeString(animatedImageUrl)
        dest.writeStringList(tags)
        dest.writeString(appUrl)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NestEvent> {
            override fun createFromParcel(parcel: Parcel) = NestEvent(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.readString(),
            )

            override fun newArray(size: Int): Array<NestEvent?> = arrayOfNulls(size)
        }

        fun fromNest(nest: Nest, title: String?) = NestEvent(
            title = title,
            subtitle = nest.deviceName,
            startTime = nest.startTime,
            endTime = nest.endTime,
            imageUrl = nest.imageUrl,
            animatedImageUrl = nest.animatedImageUrl,
            tags = nest.tags,
            appUrl = nest.appUrl,
        )
    }
}
