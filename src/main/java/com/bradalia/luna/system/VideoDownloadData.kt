/*
 * Parcelable by hand: the three fields are written and read back in the same order, with the event
 * time carried as nullable epoch millis.
 */
package com.bradalia.luna.system

import android.os.Parcel
import android.os.Parcelable
import com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail.DoorbellEventDetail
import org.joda.time.DateTime

/**
 * The doorbell recording that VideoDownloadService fetches: the doorbell, the recording on it
 * (dvrId) and when the event happened, which names the saved file.
 */
data class VideoDownloadData(
    val doorbellId: String?,
    val dvrId: String?,
    val eventTime: DateTime?
) : Parcelable {

    /**
     * The write order must match createFromParcel: two strings, then the millis.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(doorbellId)
        dest.writeString(dvrId)
        // writeValue keeps null, so a missing eventTime reads back as null instead of 0.
        dest.writeValue(eventTime?.millis)
    }

    /**
     * 0 because no file descriptors are written.
     */
    override fun describeContents(): Int = 0

    companion object {
        @JvmStatic
        fun from(detail: DoorbellEventDetail): VideoDownloadData =
            VideoDownloadData(detail.doorbellId, detail.dvrId, detail.eventTime)

        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoDownloadData> {
            override fun createFromParcel(parcel: Parcel) = VideoDownloadData(
                parcel.readString(),
                parcel.readString(),
                (parcel.readValue(Long::class.javaObjectType.classLoader) as Long?)?.let { DateTime(it) }
            )

            override fun newArray(size: Int): Array<VideoDownloadData?> = arrayOfNulls(size)
        }
    }
}
