/*
 * Binds one access-level row, shown as a title with a check image. The row's title comes from its
 * LockAccessLevel. The check is visible only on the selected level, and the row accepts clicks
 * only when its level is selectable.
 */
package com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.view

import android.view.View
import com.bradalia.luna.R
import com.bradalia.luna.databinding.Gmv2ItemTitleValueLinkBinding
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import unnamed.LockAccessLevel
import unnamed.ListItemModel
import unnamed.AccessItemData
import unnamed.LockAccessLevelItemIdentifier

/**
 * Shows one access level (GUEST, NONE, OWNER) as a selectable row.
 *
 */
class LockAccessLevelViewHolder(itemView: View) : BaseListItemModelViewHolder<LockAccessLevelItemIdentifier, AccessItemData>(itemView) {

    private val binding = Gmv2ItemTitleValueLinkBinding.bind(itemView)

    /**
     * Setup that is the same for every row is done once here: clicks go through submitClickAction,
     * the value text is always hidden, and the check icon is set. Binding then only switches
     * visibility and state.
     */
    init {
        binding.root.setOnClickListener {
            submitClickAction()
        }
        binding.valueText.visibility = View.GONE
        binding.valueImage.setImageDrawable(resources.getDrawable(R.drawable.ic_check_gold, context.theme))
    }

    override fun onBindModel(listItemModel: ListItemModel<LockAccessLevelItemIdentifier, AccessItemData>) {
        // The cast throws if the item's data is any other AccessItemData subtype, so only
        // AccessLevelItemData items may be bound to this holder.
        val item = listItemModel.data as AccessItemData.AccessLevelItemData
        // The when lists all three levels and is used as a value, so adding a new LockAccessLevel
        // constant stops this from compiling until it is handled.
        binding.title.text = when (item.level) {
            LockAccessLevel.NONE -> resources.getString(R.string.gmv2_no_access_cell_view)
            LockAccessLevel.GUEST -> resources.getString(R.string.gmv2_access_level_cell_view)
            LockAccessLevel.OWNER -> resources.getString(R.string.gmv2_admin_access_cell_view)
        }

        // INVISIBLE rather than GONE keeps the check's space on unselected rows.
        binding.valueImage.visibility = if (item.attributes.isSelected) View.VISIBLE else View.INVISIBLE
        binding.root.isSelected = item.attributes.isSelected
        binding.root.isClickable = item.attributes.isSelectable
        // The title stays enabled on a selected row even when that row is not selectable. Only
        // rows that are neither selected nor selectable show a disabled title.
        binding.title.isEnabled = item.attributes.isSelectable || item.attributes.isSelected
    }

    companion object

}
