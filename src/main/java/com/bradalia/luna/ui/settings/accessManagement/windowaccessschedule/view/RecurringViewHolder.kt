/*
 * Binds the recurring schedule row: seven day toggles plus start and end times, with the editors
 * shown only while the row is selected. init maps each DayOfWeek to its TextView, tags the day and
 * time views, and wires their clicks. bindItemModel then shows the rule's recurrence days, its
 * formatted times and the enabled state. A day tap flips that view locally and reports a (day,
 * selected) pair through onItemChanged. Time taps and row taps go through onItemClicked, and for
 * time taps the tag says which field was hit.
 */
package com.bradalia.luna.ui.settings.accessManagement.windowaccessschedule.view

import android.view.View
import android.widget.TextView
import biweekly.util.DayOfWeek
import com.bradalia.bennu.R
import com.bradalia.luna.databinding.Gmv2ItemLockAccessScheduleRecurringBinding
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import unnamed.AccessScheduleItemData
import unnamed.DateTimeFormatter
import unnamed.DayOfWeekFormatter
import unnamed.ListItemModel
import unnamed.LoggerProvider
import unnamed.ScheduleTimeField
import unnamed.WindowAccessSchedule

/**
 * Handles view binding and interaction
 */
class RecurringViewHolder(itemView: View) : BaseListItemModelViewHolder<Any, Any>(itemView) {
    private val binding = Gmv2ItemLockAccessScheduleRecurringBinding.bind(itemView)

    override fun bindItemModel(listItemModel: ListItemModel<Any, out Any>) {
        with(binding) {
            val isSelected = (listItemModel.getData() as AccessScheduleItemData).getData().isSelected()
            val isEnabled = (listItemModel.getData() as AccessScheduleItemData).getData().isEnabled()
            root.isSelected = isSelected
            root.isClickable = isEnabled
            selection.visibility = if (isSelected) View.VISIBLE else View.GONE
            // The day and time editors collapse while the row is unselected.
            accessScheduleContainer.visibility = if (isSelected) View.VISIBLE else View.GONE
            startTime.isEnabled = isEnabled
            endTime.isEnabled = isEnabled

            val recurringSchedule =
                (listItemModel.getData() as AccessScheduleItemData).getAccessSchedule() as WindowAccessSchedule.Recurring
            val rule = recurringSchedule.getRule()
            val selectedRecurringDays = rule.recurrenceDays
            // A day view is selected only if its day is in recurrenceDays, so {MONDAY, FRIDAY}
            // highlights just those two of the seven views.
            dayViews.forEach { (day, dayView) ->
                dayView.isSelected = selectedRecurringDays.contains(day)
                dayView.isClickable = isEnabled
            }

            val timeZone = recurringSchedule.getTimeZone()

            startTime.isClickable = isEnabled
            endTime.isClickable = isEnabled

            // Only the first element of the formatted pair is shown; the timezone labels are
            // hidden below for this row.
            startTime.text = DateTimeFormatter.formatTime(rule.startTime, timeZone, false).first
            endTime.text = DateTimeFormatter.formatTime(rule.endTime, timeZone, false).first


            startTimeTimezone.visibility = View.GONE
            endTimeTimezone.visibility = View.GONE
        }
    }

    /**
     * Declared after bindItemModel but assigned in init, which runs after binding is initialized
     * above, so the map can read its views.
     */
    private val dayViews: Map<DayOfWeek, TextView>

    init {
        dayViews = mapOf(
            DayOfWeek.SUNDAY to binding.sunday,
            DayOfWeek.MONDAY to binding.monday,
            DayOfWeek.TUESDAY to binding.tuesday,
            DayOfWeek.WEDNESDAY to binding.wednesday,
            DayOfWeek.THURSDAY to binding.thursday,
            DayOfWeek.FRIDAY to binding.friday,
            DayOfWeek.SATURDAY to binding.saturday
        )

        dayViews.forEach { (day, view) ->
            view.text = DayOfWeekFormatter.format(day)
            // The tag lets the shared handleDayClick recover which day was tapped.
            view.setTag(R.id.tag_dow, day)
            view.setOnClickListener(::handleDayClick)
        }

        // The time views reuse the tag_dow key to carry a ScheduleTimeField, which handleTimeClick
        // passes on as the click tag.
        binding.startTime.setTag(R.id.tag_dow, ScheduleTimeField.START_TIME)
        binding.endTime.setTag(R.id.tag_dow, ScheduleTimeField.END_TIME)

        binding.startTime.setOnClickListener(::handleTimeClick)
        binding.endTime.setOnClickListener(::handleTimeClick)

        binding.root.setOnClickListener { onItemClicked() }
    }

    private fun handleDayClick(view: View) {
        val day = view.getTag(R.id.tag_dow) as DayOfWeek
        // The view is toggled before reporting, so the reported state is the new one: tapping an
        // unselected MONDAY sends (MONDAY, true).
        view.isSelected = !view.isSelected
        onItemChanged(
            Pair(day, view.isSelected),
            day
        )
    }

    private fun handleTimeClick(view: View) {
        onItemClicked(tag = view.getTag(R.id.tag_dow))
    }

    companion object {
        val logger = LoggerProvider.j(RecurringViewHolder::class.java.simpleName)
    }
}
