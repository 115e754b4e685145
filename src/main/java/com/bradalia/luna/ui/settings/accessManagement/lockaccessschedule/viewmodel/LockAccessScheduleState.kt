/*
 * Holds an immutable snapshot of the lock access schedule screen: the list rows, the one selected
 * schedule, whether save is enabled, and optional RTC setup data. Builder assembles it. Each add
 * call appends a row with a fixed view type (1 for always, 2 for temporary, 3 for recurring) and a
 * matching IdPolicy id. When isSelected is true, the add call also records that schedule through
 * setSelectedSchedule, which rejects a second selection, and build rejects having none. equals,
 * hashCode and toString cover all five properties by hand.
 */
package com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.viewmodel

import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.model.schedule.Rule
import org.joda.time.DateTimeZone
import unnamed.AccessAttributes
import unnamed.AccessSchedule
import unnamed.EnrollmentRequest
import unnamed.IdPolicy
import unnamed.ListItemModel
import unnamed.LockAccessScheduleListItemData
import unnamed.RtcWifiSetupData

@StabilityInferred(parameters = 0)
class LockAccessScheduleState(
    val models: List<ListItemModel<IdPolicy, LockAccessScheduleListItemData>>,
    val currentSelectedSchedule: AccessSchedule,
    val isSaveEnabled: Boolean,
    val rtcWifiSetupData: RtcWifiSetupData?,
    val rtcZwaveSettingSetupData: EnrollmentRequest?
) {

    /**
     * Two states are equal when all five properties match; this relies on the equality of the list
     * items, AccessSchedule and the setup data types.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LockAccessScheduleState) return false

        if (models != other.models) return false
        if (currentSelectedSchedule != other.currentSelectedSchedule) return false
        if (isSaveEnabled != other.isSaveEnabled) return false
        if (rtcWifiSetupData != other.rtcWifiSetupData) return false
        if (rtcZwaveSettingSetupData != other.rtcZwaveSettingSetupData) return false

        return true
    }

    /**
     * Combines the fields with multiplier 31, and null optional data counts as 0, so states that
     * are equal under equals get the same hash.
     */
    override fun hashCode(): Int {
        var result = models.hashCode()
        result = 31 * result + currentSelectedSchedule.hashCode()
        result = 31 * result + isSaveEnabled.hashCode()
        result = 31 * result + (rtcWifiSetupData?.hashCode() ?: 0)
        result = 31 * result + (rtcZwaveSettingSetupData?.hashCode() ?: 0)
        return result
    }


    override fun toString(): String {
        return "LockAccessScheduleState(models=$models, " +
                "currentSelectedSchedule=$currentSelectedSchedule, " +
                "isSaveEnabled=$isSaveEnabled, " +
                "rtcWifiSetupData=$rtcWifiSetupData, " +
                "rtcZwaveSettingSetupData=$rtcZwaveSettingSetupData)"
    }

    @StabilityInferred(parameters = 0)
    class Builder {
        /**
         * Rows keep the order in which the add methods are called.
         */
        val models: MutableList<ListItemModel<IdPolicy, LockAccessScheduleListItemData>> = ArrayList()
        private var currentSelectedSchedule: AccessSchedule? = null
        private var isSaveEnabled = false
        private var rtcWifiSetupData: RtcWifiSetupData? = null
        private var rtcZwaveSettingSetupData: EnrollmentRequest? = null

        /**
         * Adds the always row with view type 1 and ID_ALWAYS; AccessSchedule.AlwaysSchedule
         * carries no rule or time zone.
         */
        fun addAlwaysSchedule(isSelected: Boolean, isSelectable: Boolean): Builder {
            val schedule = AccessSchedule.AlwaysSchedule
            val alwaysModel = ListItemModel(
                1, // view type
                IdPolicy.ID_ALWAYS,
                LockAccessScheduleListItemData(
                    schedule,
                    AccessAttributes(
                        isSelected,
                        isSelectable
                    )
                )
            )
            // The selection is recorded before the row is added, so if a second selection throws,
            // this row is not added.
            if (isSelected) {
                setSelectedSchedule(schedule)
            }
            models.add(alwaysModel)
            return this
        }

        /**
         * Adds the temporary row with view type 2 and ID_TEMPORARY; the rule and time zone go into
         * the schedule that TemporaryViewHolder later formats.
         */
        fun addTemporarySchedule(
            isSelected: Boolean,
            isSelectable: Boolean,
            rule: Rule,
            mResolvedTimezone: DateTimeZone
        ): Builder {
            val temporarySchedule = AccessSchedule.TemporarySchedule(rule, mResolvedTimezone)
            val alwaysModel = ListItemModel(
                2, // view type
                IdPolicy.ID_TEMPORARY,
                LockAccessScheduleListItemData(
                    temporarySchedule,
                    AccessAttributes(
                        isSelected,
                        isSelectable
                    )
                )
            )
            if (isSelected) {
                setSelectedSchedule(temporarySchedule)
            }
            models.add(alwaysModel)
            return this

        }

        /**
         * Adds the recurring row with view type 3 and ID_RECURRING, following the same selection
         * rule as the other add methods.
         */
        fun addRecurringSchedule(
            isSelected: Boolean,
            isSelectable: Boolean,
            rule: Rule,
            mResolvedTimezone: DateTimeZone
        ): Builder {
            val recurringSchedule = AccessSchedule.RecurringSchedule(rule, mResolvedTimezone)
            val alwaysModel = ListItemModel(
                3, // view type
                IdPolicy.ID_RECURRING,
                LockAccessScheduleListItemData(
                    recurringSchedule,
                    AccessAttributes(
                        isSelected,
                        isSelectable
                    )
                )
            )
            if (isSelected) {
                setSelectedSchedule(recurringSchedule)
            }
            models.add(alwaysModel)
            return this
        }

        /**
         * Allows at most one selection per builder: for example, addAlwaysSchedule(true, …)
         * followed by addTemporarySchedule(true, …) throws IllegalStateException on the second
         * call; the same holds when this is called directly.
         */
        fun setSelectedSchedule(selectedSchedule: AccessSchedule) {
            if (currentSelectedSchedule != null) {
                throw IllegalStateException(
                    "Attempted to set a second schedule as selected (current=$currentSelectedSchedule, attempted=$selectedSchedule)"
                )
            }
            currentSelectedSchedule = selectedSchedule
        }

        /**
         * Throws NullPointerException unless exactly one schedule was marked selected, either
         * through an add call or through setSelectedSchedule.
         */
        fun build() = LockAccessScheduleState(
            models,
            currentSelectedSchedule ?: throw NullPointerException("There is no Selected schedule"),
            isSaveEnabled,
            rtcWifiSetupData,
            rtcZwaveSettingSetupData
        )

        /**
         * Stays false unless this is called.
         */
        fun setSaveEnabled(enabled: Boolean): Builder {
            isSaveEnabled = enabled
            return this
        }

        /**
         * If no setup data is set, the built state holds null for it.
         */
        fun setRtcWifiSetupData(data: RtcWifiSetupData): Builder {
            this.rtcWifiSetupData = data
            return this
        }

        fun setRtcZwaveSettingSetupData(
            data: EnrollmentRequest
        ): Builder {
            this.rtcZwaveSettingSetupData = data
            return this
        }
    }

}
