/*
 * Binds the recurring option row of the access schedule list: seven day toggles, a start time
 * field and an end time field. Every day and time view is tagged under R.id.view_tag with its
 * DayOfWeek or TimeBound, so one handler serves each group. A day tap flips that view's selection
 * and submits (day, newState) as a value action keyed by the day. A time tap submits a click
 * action whose secondary id is its TimeBound, and a root tap submits a plain click. onBindModel
 * casts the schedule to RecurringSchedule, so other schedule types throw a ClassCastException.
 */
package com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.view

import android.view.View
import biweekly.util.DayOfWeek
import com.bradalia.luna.R
import com.bradalia.luna.databinding.Gmv2ItemLockAccessScheduleRecurringBinding
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import unnamed.AccessSchedule
import unnamed.DateTimeUtils
import unnamed.LockAccessScheduleListItemData
import unnamed.ListItemModel
import unnamed.IdPolicy
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.TimeBound

class RecurringViewHolder(itemView: View) : BaseListItemModelViewHolder<IdPolicy, LockAccessScheduleListItemData>(itemView) {

    private val binding = Gmv2ItemLockAccessScheduleRecurringBinding.bind(itemView)

    /**
     * Property initializers run in declaration order, and this map reads binding, so binding has
     * to stay declared above it.
     */
    private val dayViews = mapOf(
        DayOfWeek.SUNDAY to binding.sunday,
        DayOfWeek.MONDAY to binding.monday,
        DayOfWeek.TUESDAY to binding.tuesday,
        DayOfWeek.WEDNESDAY to binding.wednesday,
        DayOfWeek.THURSDAY to binding.thursday,
        DayOfWeek.FRIDAY to binding.friday,
        DayOfWeek.SATURDAY to binding.saturday
    ).apply {
        this.forEach { (dayOfWeek, view) ->
            view.text = DateTimeUtils.getDayOfWeek(dayOfWeek)
            // This tag is what handleDayClick reads back to know which day was tapped.
            view.setTag(R.id.view_tag, dayOfWeek)
            view.setOnClickListener(::handleDayClick)
        }
    }

    init {
        binding.startTime.setTag(R.id.view_tag, TimeBound.START_TIME)
        binding.endTime.setTag(R.id.view_tag, TimeBound.END_TIME)
        binding.startTime.setOnClickListener(::onTimeClick)
        binding.endTime.setOnClickListener(::onTimeClick)
        binding.root.setOnClickListener{
            submitClickAction()
        }
    }

    override fun onBindModel(listItemModel: ListItemModel<IdPolicy, LockAccessScheduleListItemData>
    ) {
        val selected = listItemModel.data.attributes.isSelected
        val enabled = listItemModel.data.attributes.isSelectable

        binding.root.isSelected = selected
        binding.root.isClickable = enabled
        // The selection mark and the day and time container show only when this option is
        // selected.
        binding.selection.visibility = if(selected) View.VISIBLE else View.GONE
        binding.accessScheduleContainer.visibility = if(selected) View.VISIBLE else View.GONE
        binding.startTime.isEnabled = enabled
        binding.endTime.isEnabled = enabled

        val recurringSchedule = listItemModel.data.accessSchedule as AccessSchedule.RecurringSchedule
        val rule = recurringSchedule.rule
        val daysOfWeek = rule.recurrenceDays
        // A day view is selected exactly when its day is in the rule. For example, a rule with
        // MONDAY and FRIDAY selects those two views and clears the other five.
        dayViews.forEach { (fields, textView) ->
            textView.isSelected = daysOfWeek.contains(fields)
            textView.isClickable = enabled
        }

        val timezone = (listItemModel.data.accessSchedule as AccessSchedule.RecurringSchedule).resolvedTZ
        // Clickable is set here because setOnClickListener in init made these views clickable.
        binding.startTime.isClickable = enabled
        binding.endTime.isClickable = enabled
        // Only the first element of the formatted pair is shown, and the timezone labels are
        // hidden.
        binding.startTime.text = DateTimeUtils.formatTimeWithZone(rule.startTime, timezone, false).first
        binding.endTime.text = DateTimeUtils.formatTimeWithZone(rule.endTime, timezone, false).first
        binding.startTimeTimezone.visibility = View.GONE
        binding.endTimeTimezone.visibility = View.GONE
    }

    private fun handleDayClick(view: View) {
        val dayOfWeek = view.getTag(R.id.view_tag) as DayOfWeek
        // The view toggles at once, before the model changes, and the next bind overwrites it from
        // the rule's recurrenceDays. For example, tapping an unselected TUESDAY submits (TUESDAY,
        // true).
        val selected = !view.isSelected
        view.isSelected = selected
        submitValueAction(dayOfWeek to selected, dayOfWeek)
    }

    private fun onTimeClick(view: View) {
        // The secondary id is the view's TimeBound tag, START_TIME or END_TIME, as set in init.
        submitClickAction(secondaryId = view.getTag(R.id.view_tag))
    }

    companion object {
        private val LOGGER: Logger4 = LoggerProvider.getLogger(RecurringViewHolder::class.java.simpleName)
    }
}
