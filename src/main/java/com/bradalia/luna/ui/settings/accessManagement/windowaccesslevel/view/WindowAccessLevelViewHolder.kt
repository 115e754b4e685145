/*
 * Binds one row of the window access level list. The row's title comes from the item's
 * AccessLevel, and the row mirrors the item's selected and enabled flags. The init block hides the
 * value text, sets the check icon once and sends row taps to onItemClicked. Each later call to
 * bindItemModel only updates the title, the check's visibility and the state flags.
 */
package com.bradalia.luna.ui.settings.accessManagement.windowaccesslevel.view

import android.view.View
import com.bradalia.bennu.R
import com.bradalia.luna.databinding.Gmv2ItemTitleValueLinkBinding
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import unnamed.AccessLevel
import unnamed.ListItemModel
import unnamed.WindowAccessLevelItemType
import unnamed.WindowAccessLevelListItemData

/**
 * Handles view binding and interaction
 */
class WindowAccessLevelViewHolder(itemView: View) :
    BaseListItemModelViewHolder<WindowAccessLevelItemType, WindowAccessLevelListItemData>(itemView) {

    private val binding = Gmv2ItemTitleValueLinkBinding.bind(itemView)

    private val context = itemView.context
    private val resources = context.resources

    override fun bindItemModel(listItemModel: ListItemModel<WindowAccessLevelItemType, out WindowAccessLevelListItemData>) {
        // The item data must be AccessLevelItemData; binding any other
        // WindowAccessLevelListItemData subtype here throws ClassCastException.
        val data = listItemModel.getData() as WindowAccessLevelListItemData.AccessLevelItemData
        with(binding) {
            title.text = resources.getString(
                when (data.getAccessLevel()) {
                    AccessLevel.NONE -> R.string.acccess_level_none
                    AccessLevel.GUEST -> R.string.access_level_guest
                    AccessLevel.OWNER -> R.string.access_level_owner
                }
            )
            // INVISIBLE keeps the check's space, so the title does not shift when the selection
            // changes.
            valueImage.visibility = if (data.getData().isSelected()) View.VISIBLE else View.INVISIBLE
            root.isSelected = data.getData().isSelected()
            root.isClickable = data.getData().isEnabled()
            // A selected row keeps its title enabled even when the row can't be clicked:
            // selected=true with enabled=false gives isClickable false but title.isEnabled true.
            title.isEnabled = data.getData().isEnabled() || data.getData().isSelected()
        }
    }

    init {
        with(binding) {
            valueText.visibility = View.GONE
            valueImage.setImageDrawable(resources.getDrawable(R.drawable.ic_check_primary, context.theme))
            root.setOnClickListener { onItemClicked() }
        }
    }

    companion object
}
