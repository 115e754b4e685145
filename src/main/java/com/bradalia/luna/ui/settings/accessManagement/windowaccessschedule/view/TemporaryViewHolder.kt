/*
 * Binds the temporary schedule row: start and end dates and times from the schedule's rule, each
 * formatted in the schedule's time zone. The editors are shown only while the row is selected.
 * init tags the four date and time views with DateField or ScheduleTimeField values and routes all
 * four taps through handleDateClick. That handler forwards the tag through onItemClicked so the
 * receiver can tell which field to edit, while a row tap sends no tag.
 */
package com.bradalia.luna.ui.settings.accessManagement.windowaccessschedule.view

import android.view.View
import com.bradalia.bennu.R
import com.bradalia.luna.databinding.Gmv2ItemLockAccessScheduleTemporaryBinding
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import unnamed.AccessScheduleItemData
import unnamed.DateField
import unnamed.DateTimeFormatter
import unnamed.ListItemModel
import unnamed.LoggerProvider
import unnamed.ScheduleTimeField
import unnamed.WindowAccessSchedule

/**
 * Handles view binding and interaction
 */
class TemporaryViewHolder(itemView: View) : BaseListItemModelViewHolder<Any, Any>(itemView) {
    private val binding = Gmv2ItemLockAccessScheduleTemporaryBinding.bind(itemView)

    override fun bindItemModel(listItemModel: ListItemModel<Any, out Any>) {
        // Casts the schedule to WindowAccessSchedule.Temporary; any other subtype throws
        // ClassCastException.
        val schedule = (listItemModel.getData() as AccessScheduleItemData).getAccessSchedule() as WindowAccessSchedule.Temporary

        val isEnabled = (listItemModel.getData() as AccessScheduleItemData).getData().isEnabled()
        val isSelected = (listItemModel.getData() as AccessScheduleItemData).getData().isSelected()

        with(binding) {
            // The date and time editors collapse while the row is unselected, and clickability
            // follows the enabled flag.
            accessScheduleContainer.visibility = if (isSelected) View.VISIBLE else View.GONE
            selection.visibility = if (isSelected) View.VISIBLE else View.GONE
            root.isClickable = isEnabled
            startDate.isClickable = isEnabled
            endDate.isClickable = isEnabled
            startTime.isClickable = isEnabled
            endTime.isClickable = isEnabled
        }

        val timeZone = (listItemModel.getData() as AccessScheduleItemData).getAccessSchedule().let {
            (it as WindowAccessSchedule.Temporary).getTimeZone()
        }

        // The rule's startTime and endTime each feed both a date label and a time label, all in
        // the same time zone.
        binding.startDate.text = DateTimeFormatter.formatDate(schedule.getRule().startTime, timeZone)
        binding.endDate.text = DateTimeFormatter.formatDate(schedule.getRule().endTime, timeZone)

        val startTime = DateTimeFormatter.formatTime(schedule.getRule().startTime, timeZone)
        val endTime = DateTimeFormatter.formatTime(schedule.getRule().endTime, timeZone)

        //we have two separate view, one for the time (hh:mm) and one for the timezone(PST), they always have to be set independently :(
        binding.startTime.text = startTime.first
        binding.endTime.text = endTime.first

        // A timezone label is shown only when formatTime returns a non-null second value, which
        // also becomes its text; null hides the label with GONE.
        binding.startTimeTimezone.visibility = startTime.second?.let {
            binding.startTimeTimezone.text = it
            View.VISIBLE
        } ?: View.GONE
        binding.endTimeTimezone.visibility = endTime.second?.let {
            binding.endTimeTimezone.text = it
            View.VISIBLE
        } ?: View.GONE

        binding.root.isSelected = isSelected
    }

    init {
        // The tag_dow key carries a DateField or a ScheduleTimeField here, and handleDateClick
        // passes it on unchanged.
        binding.startDate.setTag(R.id.tag_dow, DateField.START_DATE)
        binding.endDate.setTag(R.id.tag_dow, DateField.END_DATE)
        binding.startTime.setTag(R.id.tag_dow, ScheduleTimeField.START_TIME)
        binding.endTime.setTag(R.id.tag_dow, ScheduleTimeField.END_TIME)

        with(binding) {
            startDate.setOnClickListener(::handleDateClick)
            endDate.setOnClickListener(::handleDateClick)

            // The time views share handleDateClick; their ScheduleTimeField tag, not the handler,
            // tells them apart from the date views.
            startTime.setOnClickListener(::handleDateClick)
            endTime.setOnClickListener(::handleDateClick)
            root.setOnClickListener { onItemClicked() }
        }
    }

    private fun handleDateClick(view: View) {
        onItemClicked(tag = view.getTag(R.id.tag_dow))
    }

    companion object {
        val logger = LoggerProvider.j(TemporaryViewHolder::class.java.simpleName)
    }
}
