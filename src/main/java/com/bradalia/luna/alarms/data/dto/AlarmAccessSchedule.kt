/*
 * Holds one alarm access schedule as six strings, filled from JSON by the serialized names, copied
 * from a stored entity, or rebuilt from a Parcel. getDurationMillis reads a start and an end
 * instant out of accessTimes and subtracts them, and toRuleResponse passes that duration on with
 * the start time, schedule and recurrence. writeToParcel and AccessScheduleCreator must handle the
 * fields in the same order, and equals, hashCode and toString cover the same six fields.
 */
package com.bradalia.luna.alarms.data.dto

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.bradalia.luna.model.schedule.RuleResponse
import unnamed.SerializedName
import org.joda.time.format.ISODateTimeFormat
import unnamed.AlarmAccessScheduleEntity

class AlarmAccessSchedule(
    @SerializedName("accessType") val accessType: String,
    @SerializedName("accessTimes") val accessTimes: String,
    @SerializedName("accessStartTime") val accessStartTime: String,
    @SerializedName("accessEndTime") val accessEndTime: String,
    @SerializedName("schedule") val schedule: String,
    @SerializedName("accessRecurrence") val accessRecurrence: String
) :
    Parcelable {

    constructor(alarmAccessScheduleEntity: AlarmAccessScheduleEntity) : this(
        accessType = alarmAccessScheduleEntity.accessType,
        accessTimes = alarmAccessScheduleEntity.accessTimes,
        accessStartTime = alarmAccessScheduleEntity.accessStartTime,
        accessEndTime = alarmAccessScheduleEntity.accessEndTime,
        schedule = alarmAccessScheduleEntity.schedule,
        accessRecurrence = alarmAccessScheduleEntity.accessRecurrence
    )

    enum class AccessType(val value: String) {
        ALWAYS("always"),
        TEMPORARY("temporary"),
        RECURRING("recurring")
    }

    /**
     * Reads the six strings back in the order writeToParcel wrote them; each non-null assertion
     * throws if its slot holds null.
     */
    class AccessScheduleCreator : Parcelable.Creator<AlarmAccessSchedule> {
        override fun createFromParcel(parcel: Parcel): AlarmAccessSchedule {
            return AlarmAccessSchedule(
                accessType = parcel.readString()!!,
                accessTimes = parcel.readString()!!,
                accessStartTime = parcel.readString()!!,
                accessEndTime = parcel.readString()!!,
                schedule = parcel.readString()!!,
                accessRecurrence = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<AlarmAccessSchedule?> = arrayOfNulls(size)
    }

    /**
     * This order is the parcel layout, so moving one line without moving the matching read in
     * AccessScheduleCreator shifts every later field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(accessType)
        dest.writeString(accessTimes)
        dest.writeString(accessStartTime)
        dest.writeString(accessEndTime)
        dest.writeString(schedule)
        dest.writeString(accessRecurrence)
    }

    override fun describeContents(): Int = 0

    /**
     * Reads the start and end times from [accessTimes] (key=time entries separated by ';').
     * @return the time between start and end in milliseconds, or 0 if they are missing or cannot be parsed
     */
    fun getDurationMillis(): Long {
        val tempTimes = accessTimes
        var durationMillis = 0L
        // Without a ';' there is no start/end pair, so the result stays 0.
        if (tempTimes.contains(";")) {
            // The parser accepts ISO 8601 date-times, and values without an offset are read as
            // UTC.
            val format = ISODateTimeFormat.dateTimeParser().withZoneUTC()
            val timeRange = tempTimes.split(";")

            // The start is the text after the last '=' in the first segment and the end is the
            // same from the last segment, so middle segments are ignored; only the first segment
            // is tested for '='. For "start=A;end=B" with B 90 minutes after A, the result is
            // 5400000.
            val startTime =
                if (timeRange.first().contains("=")) timeRange.first().split("=").last() else ""
            val endTime = if (timeRange.first().contains("=")) timeRange.last()
                .split("=").last() else ""

            if (startTime.isNotBlank() && endTime.isNotBlank()) {
                try {
                    val parsedStartTime = (format.parseDateTime(startTime)).millis
                    val parsedEndTime = (format.parseDateTime(endTime)).millis

                    // The result is not clamped, so an end before the start gives a negative
                    // duration.
                    durationMillis = parsedEndTime - parsedStartTime
                } catch (error: IllegalArgumentException) {
                    // Only IllegalArgumentException, which the parser throws on malformed text, is
                    // caught, and the duration then stays 0.
                    Log.d("AlarmAccessSchedule", "Failed to parse start or end time")
                }
            }
        }
        return durationMillis
    }

    /**
     * Transform this access schedule to the RuleResponse model
     * @return  RuleResponse
     */
    fun toRuleResponse(): RuleResponse {
        // The start time and computed duration are passed; accessEndTime and accessTimes are not
        // passed on directly, and the first and last arguments are always null.
        return RuleResponse(
            null,
            accessType,
            accessStartTime,
            getDurationMillis(),
            schedule,
            accessRecurrence,
            null
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AlarmAccessSchedule) return false

        if (accessType != other.accessType) return false
        if (accessTimes != other.accessTimes) return false
        if (accessStartTime != other.accessStartTime) return false
        if (accessEndTime != other.accessEndTime) return false
        if (schedule != other.schedule) return false
        if (accessRecurrence != other.accessRecurrence) return false

        return true
    }

    /**
     * Uses the same fields as equals with the usual 31 multiplier, so equal schedules hash
     * equally.
     */
    override fun hashCode(): Int {
        var result = accessType.hashCode()
        result = 31 * result + accessTimes.hashCode()
        result = 31 * result + accessStartTime.hashCode()
        result = 31 * result + accessEndTime.hashCode()
        result = 31 * result + schedule.hashCode()
        result = 31 * result + accessRecurrence.hashCode()
        return result
    }

    override fun toString(): String {
        return "AlarmAccessSchedule(accessType=$accessType, accessTimes=$accessTimes, accessStartTime=$accessStartTime, accessEndTime=$accessEndTime, schedule=$schedule, accessRecurrence=$accessRecurrence)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AlarmAccessSchedule> = AccessScheduleCreator()
    }

}
