/*
 * Binds one temporary access schedule row: it shows start and end date and time in the schedule's
 * resolved time zone, expands the details only when the row is selected, and reports taps as click
 * actions. Each of the four date and time views gets a DateBound or TimeBound tag once, in init,
 * and handleDateClick forwards that tag as secondaryId, so the receiver can tell which field was
 * tapped. A tap on the row itself submits a plain click. onBindModel sets every visibility and
 * clickable flag on each bind, so a recycled row never keeps the previous item's state.
 */
package com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.view

import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.R
import com.bradalia.luna.databinding.Gmv2ItemLockAccessScheduleTemporaryBinding
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import unnamed.AccessSchedule
import unnamed.DateBound
import unnamed.DateTimeUtils
import unnamed.IdPolicy
import unnamed.ListItemModel
import unnamed.LockAccessScheduleListItemData
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.TimeBound

@StabilityInferred(parameters = 0)
class TemporaryViewHolder(itemView: View) : BaseListItemModelViewHolder<IdPolicy, LockAccessScheduleListItemData>(itemView) {

    val binding = Gmv2ItemLockAccessScheduleTemporaryBinding.bind(itemView)

    init {
        // The tags depend only on which view this is, not on the bound item, so they are set once
        // per holder; handleDateClick reads them back with the same R.id.view_holder_binding key.
        binding.startDate.setTag(R.id.view_holder_binding, DateBound.START_DATE)
        binding.endDate.setTag(R.id.view_holder_binding, DateBound.END_DATE)
        binding.startTime.setTag(R.id.view_holder_binding, TimeBound.START_TIME)
        binding.endTime.setTag(R.id.view_holder_binding, TimeBound.END_TIME)

        with(binding) {
            // All four fields share one handler; the field is told apart by the tag on the view
            // passed in, not by the listener.
            val dateClickHandler = this@TemporaryViewHolder::handleDateClick
            startDate.setOnClickListener { dateClickHandler(it) }
            endDate.setOnClickListener { dateClickHandler(it) }
            startTime.setOnClickListener { dateClickHandler(it) }
            endTime.setOnClickListener { dateClickHandler(it) }
            // A row tap carries no secondary id, unlike the four field taps.
            root.setOnClickListener { submitClickAction() }
        }
    }

    /**
     * The casts assume this holder only receives TemporarySchedule data; any other schedule type
     * throws ClassCastException here.
     */
    override fun onBindModel(listItemModel: ListItemModel<IdPolicy, LockAccessScheduleListItemData>) {
        val temporarySchedule: AccessSchedule.TemporarySchedule = (listItemModel.data as LockAccessScheduleListItemData).accessSchedule as AccessSchedule.TemporarySchedule
        val interactive: Boolean = (listItemModel.data as LockAccessScheduleListItemData).attributes.isSelectable
        val selected: Boolean = (listItemModel.data as LockAccessScheduleListItemData).attributes.isSelected
        // An unselected row hides both the schedule details and the selection indicator.
        binding.accessScheduleContainer.visibility = if (selected) View.VISIBLE else GONE_VISIBILITY
        binding.selection.visibility = if (selected) View.VISIBLE else GONE_VISIBILITY
        // setOnClickListener in init makes these views clickable, so setting isClickable here on
        // each bind is what blocks taps when the item is not selectable.
        binding.root.isClickable = interactive
        binding.startDate.isClickable = interactive
        binding.endDate.isClickable = interactive
        binding.startTime.isClickable = interactive
        binding.endTime.isClickable = interactive

        // Format dates
        val timeZone = temporarySchedule.resolvedTZ
        // Dates and times are both formatted from the same rule.startTime and rule.endTime values;
        // only the formatting differs.
        binding.startDate.text = DateTimeUtils.formatShortDateWithZone(temporarySchedule.rule.startTime, timeZone)
        binding.endDate.text = DateTimeUtils.formatShortDateWithZone(temporarySchedule.rule.endTime, timeZone)

        // Format times, each with an optional time zone label
        val startTimeOfDay = temporarySchedule.rule.startTime
        val endTimeOfDay = temporarySchedule.rule.endTime
        // first is the time text; second is an optional zone label, where null means no label is
        // shown.
        val startTimeTimezone: Pair<String, String?> = DateTimeUtils.formatTimeWithZone(startTimeOfDay, timeZone)
        val endTimeTimezone: Pair<String, String?> = DateTimeUtils.formatTimeWithZone(endTimeOfDay, timeZone)

        binding.startTime.text = startTimeTimezone.first
        binding.endTime.text = endTimeTimezone.first
        // add Start Timezone if it's present
        binding.startTimeTimezone.visibility = if (startTimeTimezone.second != null) {
            binding.startTimeTimezone.text = startTimeTimezone.second
            View.VISIBLE
        } else {
            GONE_VISIBILITY
        }
        // add End Timezone if it's present
        binding.endTimeTimezone.visibility = if (endTimeTimezone.second != null) {
            binding.endTimeTimezone.text = endTimeTimezone.second
            View.VISIBLE
        } else {
            GONE_VISIBILITY
        }
        // The row's selected state follows the item's isSelected flag on every bind.
        binding.root.isSelected = selected
    }

    private fun handleDateClick(view: View) {
        // The tag is the DateBound or TimeBound set in init, for example TimeBound.END_TIME when
        // the end time view is tapped.
        submitClickAction(secondaryId = view.getTag(R.id.view_holder_binding))
    }

    companion object {
        private val LOGGER: Logger4 = LoggerProvider.getLogger(TemporaryViewHolder::class.java.simpleName)
        private const val GONE_VISIBILITY: Int = View.GONE
    }
}
