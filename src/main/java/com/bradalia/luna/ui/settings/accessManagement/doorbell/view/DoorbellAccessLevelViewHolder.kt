/*
 * Binds one access-level option row in the doorbell access list. The title names the option, a
 * chevron marks the selected row, and a tap on the row is passed on through submitClickAction.
 * Setup that is the same for every row happens once in init, while onBindModel applies each item's
 * selection and selectability.
 */
package com.bradalia.luna.ui.settings.accessManagement.doorbell.view

import android.view.View
import com.bradalia.luna.R
import com.bradalia.luna.databinding.Gmv2ItemTitleValueLinkBinding
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import unnamed.DoorbellAccessLevel
import unnamed.DoorbellAccessLevelItem
import unnamed.DoorbellAccessLevelListKey
import unnamed.ListItemModel

/**
 * ListItemModel Viewholder which can handle 1 {@link DoorbellAccessLevelItem} type.
 */
internal class DoorbellAccessLevelViewHolder(
    itemView: View
) : BaseListItemModelViewHolder<DoorbellAccessLevelListKey, DoorbellAccessLevelItem>(itemView) {

    private val binding: Gmv2ItemTitleValueLinkBinding = Gmv2ItemTitleValueLinkBinding.bind(itemView)

    /**
     * The value text is hidden and the chevron drawable is set once per holder; binding then
     * changes only the chevron's visibility.
     */
    init {
        binding.valueText.visibility = View.GONE
        binding.valueImage.setImageDrawable(
            resources.getDrawable(R.drawable.gmv2_ic_chevron_large, context.theme)
        )
        binding.root.setOnClickListener { submitClickAction() }
    }

    override fun onBindModel(listItemModel: ListItemModel<DoorbellAccessLevelListKey, DoorbellAccessLevelItem>) {
        val item: DoorbellAccessLevelItem = listItemModel.data

        // The when has no else, so as an expression it compiles only while ACCESS_PERMITTED and
        // ACCESS_DENIED cover every DoorbellAccessLevel value.
        binding.title.text = resources.getText(
            when (item.accessLevel) {
                DoorbellAccessLevel.ACCESS_PERMITTED -> R.string.access_allowed
                DoorbellAccessLevel.ACCESS_DENIED -> R.string.gmv2_no_access_cell_view
            }
        )

        binding.valueImage.visibility = if (item.attributes.isSelected) View.VISIBLE else View.GONE
        binding.root.isSelected = item.attributes.isSelected
        binding.root.isClickable = item.attributes.isSelectable
        // The title is enabled if the row is either selectable or selected. For example, a row
        // that is selected but not selectable shows the chevron, is not clickable, and keeps its
        // title enabled.
        binding.title.isEnabled = item.attributes.isSelectable || item.attributes.isSelected
    }

    companion object
}
