/*
 * Binds the fixed "always" row of the access schedule list. The title text, check icon and click
 * forwarding are set once in init. Each bind reads the item's AccessScheduleItemData, shows the
 * check only when the row is selected and makes the row clickable only when it is enabled.
 */
package com.bradalia.luna.ui.settings.accessManagement.windowaccessschedule.view

import android.view.View
import com.bradalia.bennu.R
import com.bradalia.luna.databinding.Gmv2ItemTitleValueLinkBinding
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import unnamed.AccessScheduleItemData
import unnamed.ListItemModel
import unnamed.LoggerProvider

/**
 * Handles view binding and interaction
 */
class AlwaysViewHolder(itemView: View) : BaseListItemModelViewHolder<Any, Any>(itemView) {
    private val binding = Gmv2ItemTitleValueLinkBinding.bind(itemView)

    override fun bindItemModel(listItemModel: ListItemModel<Any, out Any>) {
        // The item data must be AccessScheduleItemData; the cast throws for anything else.
        val isSelected = (listItemModel.getData() as AccessScheduleItemData).getData().isSelected()
        val isEnabled = (listItemModel.getData() as AccessScheduleItemData).getData().isEnabled()
        // GONE removes the check's space entirely when the row is unselected.
        binding.valueImage.visibility = if (isSelected) View.VISIBLE else View.GONE
        binding.title.isSelected = isSelected
        binding.title.isEnabled = isEnabled
        with(binding.root) {
            this.isSelected = isSelected
            isClickable = isEnabled
        }
    }

    init {
        with(binding) {
            valueText.visibility = View.GONE
            title.setText(R.string.access_schedule_always)
            valueImage.setImageResource(R.drawable.ic_check_primary)
            root.setOnClickListener { onItemClicked() }
        }
    }

    companion object {
        val logger = LoggerProvider.j(AlwaysViewHolder::class.java.simpleName)
    }
}
