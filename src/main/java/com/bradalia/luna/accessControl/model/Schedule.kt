/*
 * Models when access is allowed: unknown, always, a weekly recurring time window, or a one-off
 * date-time range. Each variant answers isActiveAt, isExpiredAt and statusAt for a given moment.
 * Unknown answers null to all three, so callers that need a real answer go through asKnown, which
 * throws for it. Each variant parcels itself, and its own CREATOR reads the fields back in the
 * order they were written. The companion helpers report whether a window covers a whole day, and
 * statusAt passes that flag into the ScheduleState it returns.
 */
package com.bradalia.luna.accessControl.model

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import java.time.DayOfWeek
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.temporal.ChronoUnit

@StabilityInferred(parameters = 1)
sealed class Schedule : Parcelable {

    @StabilityInferred(parameters = 0)
    data object Unknown : Schedule() {

        /**
         * Returns null instead of a guessed true or false, so callers must handle the unknown case
         * themselves.
         */
        override fun isActiveAt(now: LocalDateTime) = null

        override fun isExpiredAt(now: LocalDateTime) = null

        override fun statusAt(now: LocalDateTime) = null

        override fun toString(): String = "Unknown"

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // One int is written so there is something in the parcel; UnknownCreator reads it and
            // throws it away, so writer and reader consume the same amount.
            dest.writeInt(1)
        }

        class UnknownCreator : Parcelable.Creator<Unknown> {
            override fun createFromParcel(parcel: Parcel): Unknown {
                parcel.readInt()
                return Unknown
            }

            override fun newArray(size: Int): Array<Unknown?> = arrayOfNulls(size)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Unknown> = UnknownCreator()
    }

    /**
     * Implemented by every variant except Unknown; isValid reports whether the variant's own
     * fields are consistent.
     */
    sealed interface IsKnown : Parcelable {

        fun isValid(): Boolean
    }

    /**
     * Implemented by Recurring and Temporary but not by Always.
     */
    sealed interface IsRestricted : IsKnown, Parcelable

    @StabilityInferred(parameters = 0)
    data object Always : Schedule(), IsKnown {

        override fun isActiveAt(now: LocalDateTime) = true

        override fun isExpiredAt(now: LocalDateTime) = false

        override fun isValid() = true

        override fun statusAt(now: LocalDateTime) = ScheduleState.Active

        override fun toString(): String = "Always"

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        class AlwaysCreator : Parcelable.Creator<Always> {
            override fun createFromParcel(parcel: Parcel): Always {
                parcel.readInt()
                return Always
            }

            override fun newArray(size: Int): Array<Always?> = arrayOfNulls(size)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Always> = AlwaysCreator()
    }

    @StabilityInferred(parameters = 0)
    class Recurring(
        val days: Set<DayOfWeek>,
        val start: LocalTime,
        val end: LocalTime
    ) : Schedule(), IsKnown, IsRestricted {

        /**
         * Both ends of the window are inclusive. If start is later than end, the range is empty
         * and this never returns true; for example, 22:00..02:00 matches no time.
         */
        override fun isActiveAt(now: LocalDateTime) =
            now.dayOfWeek in days && now.toLocalTime() in start..end

        /**
         * A recurring schedule has no end date, so it never expires.
         */
        override fun isExpiredAt(now: LocalDateTime) = false

        /**
         * Days are compared as sets, so the order they were added in does not matter.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Recurring) return false

            if (days != other.days) return false
            if (start != other.start) return false
            if (end != other.end) return false

            return true
        }

        override fun hashCode(): Int {
            var result = days.hashCode()
            result = 31 * result + start.hashCode()
            result = 31 * result + end.hashCode()
            return result
        }

        override fun isValid(): Boolean = isWellFormed()

        /**
         * Compares at minute precision. Start 09:00:30 and end 09:00:50 both truncate to 09:00, so
         * the schedule is not well formed. An empty day set is never well formed.
         */
        fun isWellFormed(): Boolean =
            days.isNotEmpty() && start.truncatedTo(ChronoUnit.MINUTES) < end.truncatedTo(
                ChronoUnit.MINUTES
            )

        /**
         * Throws IllegalStateException if days is empty. Returns Active when today is a listed day
         * and the time is inside the window. Otherwise it returns Scheduled with the next listed
         * day, the start time and the full-day flag.
         */
        override fun statusAt(now: LocalDateTime): ScheduleState {
            check(days.isNotEmpty()) { "At least one day is required" }
            now.dayOfWeek.let { day ->
                if (day in days && now.toLocalTime() in start..end) {
                    return ScheduleState.Active
                }
                return when (days.size) {
                    1 -> ScheduleState.Scheduled(days.first(), start, isFullDay(start, end))
                    else -> ScheduleState.Scheduled(
                        days.toTypedArray().apply { sort() }.let { sorted ->
                            val index = sorted.indexOf(day)
                            // The days are sorted in DayOfWeek order, Monday first. If today is
                            // listed, the next entry is taken, wrapping around: with {MON, WED,
                            // FRI} on Wednesday, index 1 gives 2, so FRI. If today is not listed,
                            // the first later day is taken: on Saturday none is later, so -1
                            // becomes 0 and the result is MON.
                            val next = if (index >= 0) (index + 1) % days.size
                            else sorted.indexOfFirst { it > day }.coerceAtLeast(0)
                            sorted[next]
                        },
                        start,
                        isFullDay(start, end)
                    )
                }
            }
        }

        override fun toString(): String = "Recurring(days=$days, start=$start, end=$end)"

        override fun describeContents(): Int = 0

        /**
         * The count goes first so RecurringCreator knows how many day names to read before the two
         * times.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(days.size)
            days.forEach { dest.writeString(it.name) }
            dest.writeSerializable(start)
            dest.writeSerializable(end)
        }

        class RecurringCreator : Parcelable.Creator<Recurring> {
            override fun createFromParcel(parcel: Parcel): Recurring {
                val dayCount = parcel.readInt()
                // LinkedHashSet keeps the days in the order they were read from the parcel.
                val days = LinkedHashSet<DayOfWeek>(dayCount)
                repeat(dayCount) {
                    days.add(DayOfWeek.valueOf(parcel.readString()!!))
                }
                val start = parcel.readSerializable() as LocalTime
                val end = parcel.readSerializable() as LocalTime

                return Recurring(days, start, end)
            }

            override fun newArray(size: Int): Array<Recurring?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Recurring> = RecurringCreator()
        }
    }

    @StabilityInferred(parameters = 0)
    class Temporary(
        val start: LocalDateTime,
        val end: LocalDateTime
    ) : Schedule(), IsKnown, IsRestricted {

        /**
         * Inclusive at both ends. When now equals end, this returns true while isExpiredAt also
         * returns true and statusAt reports Ended.
         */
        override fun isActiveAt(now: LocalDateTime) = now in start..end

        override fun isExpiredAt(now: LocalDateTime) = end <= now

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Temporary) return false

            if (start != other.start) return false
            if (end != other.end) return false

            return true
        }

        override fun hashCode(): Int {
            var result = start.hashCode()
            result = 31 * result + end.hashCode()
            return result
        }

        /**
         * Minute precision, so a range shorter than a minute within the same minute counts as not
         * start-before-end.
         */
        val isStartBeforeEnd: Boolean
            get() = start.truncatedTo(ChronoUnit.MINUTES) < end.truncatedTo(ChronoUnit.MINUTES)

        override fun isValid() = isStartBeforeEnd

        /**
         * Before start returns Pending, at or after end returns Ended, and anything in between
         * returns Active. Pending and Ended both carry whether the range runs from 00:00 to 23:59.
         */
        override fun statusAt(now: LocalDateTime): ScheduleState =
            when {
                now < start -> ScheduleState.Pending(start, isFullDayRange(start, end))
                now >= end -> ScheduleState.Ended(end, isFullDayRange(start, end))
                else -> ScheduleState.Active
            }

        override fun toString(): String = "Temporary(start=$start, end=$end)"

        override fun describeContents(): Int = 0

        /**
         * TemporaryCreator reads start and then end in this same order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeSerializable(start)
            dest.writeSerializable(end)
        }

        class TemporaryCreator : Parcelable.Creator<Temporary> {
            override fun createFromParcel(parcel: Parcel) = Temporary(
                start = parcel.readSerializable() as LocalDateTime,
                end = parcel.readSerializable() as LocalDateTime
            )

            override fun newArray(size: Int): Array<Temporary?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Temporary> = TemporaryCreator()
        }
    }

    /**
     * Determines whether the schedule is active for a given point in time.
     *
     * @param now Time to evaluate
     * @return Whether the schedule is active at the given time
     */
    abstract fun isActiveAt(now: LocalDateTime): Boolean?

    /**
     * Determines whether the schedule has expired for a given point in time.
     *
     * @param now Time to evaluate
     * @return Whether the schedule has expired at the given time
     */
    abstract fun isExpiredAt(now: LocalDateTime): Boolean?

    /**
     * Describes the schedule status for a given point in time.
     *
     * @param now Time to evaluate
     * @return Describes the schedule status at a certain point in time
     */
    abstract fun statusAt(now: LocalDateTime): ScheduleState?

    fun asKnown(): IsKnown = checkNotNull(this as? IsKnown) { "Unknown schedule: $this" }

    companion object {

        val startOfDay: LocalTime = LocalTime.of(0, 0, 0)
        /**
         * The full-day checks look only at hour and minute, so this end time counts as 23:59.
         */
        val endOfDay: LocalTime = LocalTime.of(23, 59, 50)

        /**
         * Checks only hours and minutes, not dates or seconds. Start Monday 00:00 with end
         * Wednesday 23:59:30 counts as a full-day range.
         */
        fun isFullDayRange(start: LocalDateTime, end: LocalDateTime): Boolean {
            return (start.hour == 0 && start.minute == 0 && end.hour == 23 && end.minute == 59)
        }

        /**
         * Only a time of exactly 00:00:00 (fractions of a second are ignored) moves back one
         * second, landing on 23:59:59 of the previous day. Any other time, such as 00:00:01, is
         * returned unchanged.
         */
        fun adjustEnd(dateTime: LocalDateTime): LocalDateTime {
            val isEndSameDayUiString =
                dateTime.hour == 0 && dateTime.minute == 0 && dateTime.second == 0

            return if (isEndSameDayUiString) {
                dateTime.minusSeconds(1)
            } else {
                dateTime
            }
        }

        /**
         * The same hour-and-minute test as isFullDayRange, applied to times of day;
         * Recurring.statusAt uses it.
         */
        fun isFullDay(start: LocalTime, end: LocalTime): Boolean =
            start.hour == 0 && start.minute == 0 && end.hour == 23 && end.minute == 59
    }
}
