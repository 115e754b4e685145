/*
 * Binds the "always" option row of the access schedule list. The title, the check image and the
 * hidden value text are set once when the holder is created. onBindModel only applies the state
 * from the item's attributes: the check shows when the item is selected, and the title and root
 * become unclickable when it is not selectable. A tap on the root goes to the base class as a
 * click action.
 */
package com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.view

import android.view.View
import com.bradalia.luna.R
import com.bradalia.luna.databinding.Gmv2ItemTitleValueLinkBinding
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import unnamed.LockAccessScheduleListItemData
import unnamed.ListItemModel
import unnamed.IdPolicy
import unnamed.Logger4
import unnamed.LoggerProvider

class AlwaysViewHolder(itemView: View) : BaseListItemModelViewHolder<IdPolicy, LockAccessScheduleListItemData>(itemView) {

    private val binding = Gmv2ItemTitleValueLinkBinding.bind(itemView)

    /**
     * Fixed content is set once per holder, so bind only has to update the parts that change
     * between items.
     */
    init {
        binding.valueText.visibility = View.GONE
        binding.title.setText(2132017432)
        binding.valueImage.setImageResource(R.drawable.ic_check_rounded_1)
        binding.root.setOnClickListener {
            submitClickAction()
        }
    }

    override fun onBindModel(listItemModel: ListItemModel<IdPolicy, LockAccessScheduleListItemData>
    ) {
        val selected = listItemModel.data.attributes.isSelected
        val enabled = listItemModel.data.attributes.isSelectable

        binding.valueImage.visibility = if(selected) View.VISIBLE else View.GONE
        binding.title.isSelected = selected
        binding.title.isEnabled = enabled
        binding.root.isSelected = selected
        // setOnClickListener in init makes the root clickable, so bind must set clickable
        // afterwards to turn it off for items that can't be selected.
        binding.root.isClickable = enabled
    }

    companion object{
        private val LOGGER: Logger4 = LoggerProvider.getLogger(AlwaysViewHolder::class.java.simpleName)
    }
}
