/*
 * Carries a doorbell event's detail between screens as a Parcelable. from builds it from a
 * CameraEventDetail, writeToParcel writes the nine fields, and CREATOR reads them back in the same
 * order. eventTime travels as nullable epoch millis.
 */
package com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail

import android.os.Parcel
import android.os.Parcelable
import com.bradalia.luna.ui.main.house.activitylog.CameraEventDetail
import org.joda.time.DateTime

/**
 * A doorbell event as its detail screen shows it: the doorbell, the event's picture and video,
 * its recording on the doorbell (dvrId) and how far the video upload has got.
 */
data class DoorbellEventDetail(
    val doorbellId: String?,
    val videoUrl: String?,
    val dvrVideoUrl: String?,
    val videoWidth: Float,
    val videoHeight: Float,
    val subtitle: String?,
    val dvrId: String?,
    val eventTime: DateTime?,
    val uploadStatus: String?,
) : Parcelable {

    override fun describeContents() = 0

    /**
     * The write order here must match createFromParcel exactly: a parcel has no field names, so
     * adding or reordering one write shifts every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(doorbellId)
        dest.writeString(videoUrl)
        dest.writeString(dvrVideoUrl)
        dest.writeFloat(videoWidth)
        dest.writeFloat(videoHeight)
        dest.writeString(subtitle)
        dest.writeString(dvrId)
        // writeValue keeps null apart from a real time, so a null eventTime reads back as null,
        // while 1700000000000 reads back as DateTime(1700000000000) in the default time zone.
        dest.writeValue(eventTime?.millis)
        dest.writeString(uploadStatus)
    }

    companion object {
        /**
         * dvrVideoUrl always starts null here, and a missing big-icon size becomes 0f, so a null
         * width and a height of 480 give 0f by 480f.
         */
        @JvmStatic
        fun from(detail: CameraEventDetail) = DoorbellEventDetail(
            doorbellId = detail.deviceID,
            videoUrl = detail.bigIconUrl,
            dvrVideoUrl = null,
            videoWidth = (detail.bigIconWidth ?: 0).toFloat(),
            videoHeight = (detail.bigIconHeight ?: 0).toFloat(),
            subtitle = detail.detailAction,
            dvrId = detail.dvrid,
            eventTime = detail.dateTime,
            uploadStatus = detail.videoUploadProgress,
        )

        @JvmField
        val CREATOR = object : Parcelable.Creator<DoorbellEventDetail> {
            override fun createFromParcel(parcel: Parcel) = DoorbellEventDetail(
                doorbellId = parcel.readString(),
                videoUrl = parcel.readString(),
                dvrVideoUrl = parcel.readString(),
                videoWidth = parcel.readFloat(),
                videoHeight = parcel.readFloat(),
                subtitle = parcel.readString(),
                dvrId = parcel.readString(),
                eventTime = (parcel.readValue(Long::class.java.classLoader) as Long?)?.let { DateTime(it) },
                uploadStatus = parcel.readString(),
            )

            override fun newArray(size: Int) = arrayOfNulls<DoorbellEventDetail>(size)
        }
    }
}
