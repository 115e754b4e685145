/*
 * Carries the details of one camera or doorbell event as a Parcelable. Companion factories build
 * it from a CameraEvent, a DoorbellEvent or a network EventData. writeToParcel and CREATOR move it
 * into and out of a Parcel. The Parcel format depends on position alone: fields go in constructor
 * order, and each nullable Int, the Boolean and the NestEvent sit behind a 0/1 presence flag that
 * createFromParcel must read in the same order.
 */
package com.bradalia.luna.ui.main.house.activitylog

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.model.utility.Event
import com.tallevo.network.model.Event.EventData
import org.joda.time.DateTime

/**
 * Only eventId and deviceID are non-null, which is what lets createFromParcel read them with !!.
 */
@StabilityInferred(parameters = 0)
data class CameraEventDetail(
    val eventId: String,
    val deviceID: String,
    val userThumbnailUrl: String?,
    val bigIconWidth: Int?,
    val bigIconHeight: Int?,
    val detailAction: String?,
    val bigIconUrl: String?,
    val dvrid: String?,
    val dateTime: DateTime?,
    val videoUploadProgress: String?,
    val videoAvailable: Boolean?,
    val nest: NestEvent?,
) : Parcelable {


    companion object {
        @JvmStatic
        fun fromCameraEvent(ce: Event.CameraEvent): CameraEventDetail {
            val info = ce.rawData?.getAsJsonObject("info")
            var videoUploadProgress = "not_started"
            var videoAvailable = false
            info?.let {
                videoUploadProgress = it.get("videoUploadProgress").asString
                videoAvailable = it.get("videoAvailable").asBoolean
            }
            return CameraEventDetail(
                eventId = ce.eventID,
                deviceID = ce.deviceID,
                userThumbnailUrl = ce.bigIconUrl,
                bigIconWidth = ce.bigIconWidth,
                bigIconHeight = ce.bigIconHeight,
                detailAction = ce.detailAction,
                bigIconUrl = ce.bigIconUrl,
                dvrid = "",
                dateTime = ce.dateTime,
                videoAvailable = videoAvailable,
                videoUploadProgress = videoUploadProgress,
                nest = null,
            )
        }

        fun fromEventData(ed: EventData): CameraEventDetail {
            return CameraEventDetail(
                eventId = ed.id ?: "no-id",
                deviceID = ed.deviceID ?: "no-device-id",
                userThumbnailUrl = ed.user?.thumbnail,
                bigIconWidth = ed.attachmentWidth,
                bigIconHeight = ed.attachmentHeight,
                detailAction = ed.title,
                bigIconUrl = ed.attachment,
                dvrid = ed.eventDoorbell?.dvrID,
                dateTime = ed.timestamp?.toLong()?.let { DateTime(it) },
                videoAvailable = ed.eventDoorbell?.videoAvailable ?: false,
                videoUploadProgress = ed.eventDoorbell?.videoUploadProgress,
                nest = ed.nest?.let { NestEvent.fromNest(it, ed.title) }
            )
        }

        @JvmStatic
        fun fromDoorbellEvent(ce: Event.DoorbellEvent): CameraEventDetail {
            val info = ce.rawData?.getAsJsonObject("info")
            var videoUploadProgress = "not_started"
            var videoAvailable = false
            info?.let {
                videoUploadProgress = it.get("videoUploadProgress").asString
                videoAvailable = it.get("videoAvailable").asBoolean
            }
            return CameraEventDetail(
                eventId = ce.eventID,
                deviceID = ce.deviceID,
                userThumbnailUrl = ce.bigIconUrl,
                bigIconWidth = ce.bigIconWidth,
                bigIconHeight = ce.bigIconHeight,
                detailAction = ce.detailAction,
                bigIconUrl = ce.bigIconUrl,
                dvrid = ce.dvrid,
                dateTime = ce.dateTime,
                videoAvailable = videoAvailable,
                videoUploadProgress = videoUploadProgress,
                nest = null,
            )
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<CameraEventDetail> {
            // For each flagged value, 0 means null and anything else means the value follows; for
            // example, a width of 640 arrives as 1 then 640.
            override fun createFromParcel(parcel: Parcel): CameraEventDetail {
                return CameraEventDetail(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readInt().let {
                        when (it) {
                            0 -> null
                            else -> parcel.readInt()
                        }
                    },
                    parcel.readInt().let {
                        when (it) {
                            0 -> null
                            else -> parcel.readInt()
                        }
                    },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readSerializable() as DateTime?,
                    parcel.readString(),
                    parcel.readInt().let {
                        // The Boolean was written as a flag followed by 1 or 0, so true arrives as
                        // 1,1, false as 1,0 and null as a single 0.
                        when (it) {
                            0 -> null
                            else -> parcel.readInt() != 0
                        }
                    },
                    parcel.readInt().let {
                        // Delegates to NestEvent's CREATOR, which has to read back exactly what
                        // nest.writeToParcel wrote.
                        when (it) {
                            0 -> null
                            else -> NestEvent.CREATOR.createFromParcel(parcel)
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<CameraEventDetail?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Parcel holds no field names, so any field added or reordered here needs the same change
     * in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(eventId)
        dest.writeString(deviceID)
        dest.writeString(userThumbnailUrl)
        if (bigIconWidth == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(bigIconWidth)
        }
        if (bigIconHeight == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(bigIconHeight)
        }
        dest.writeString(detailAction)
        dest.writeString(bigIconUrl)
        dest.writeString(dvrid)
        // Uses Java serialization for DateTime; a null is written and read back as null.
        dest.writeSerializable(dateTime)
        dest.writeString(videoUploadProgress)
        if (videoAvailable == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (videoAvailable) 1 else 0)
        }

        if (nest == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Writes the fields of nest right after the flag and passes the same flags through.
            nest.writeToParcel(dest, flags)
        }
    }
}
