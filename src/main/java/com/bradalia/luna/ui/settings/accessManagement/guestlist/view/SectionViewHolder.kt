/*
 * Shows a section header row, taking its title from the bound SectionItem.
 */
package com.bradalia.luna.ui.settings.accessManagement.guestlist.view

import android.view.View
import com.bradalia.luna.databinding.CellGuestListV2SectionBinding
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import unnamed.InviteListItem
import unnamed.ListItemModel

class SectionViewHolder(itemView: View) : BaseListItemModelViewHolder(itemView) {

    override fun onBindModel(listItemModel: ListItemModel) {
        // Any item other than a SectionItem throws ClassCastException here. The binding is created
        // once in the constructor and reused on every bind.
        binding.sectionTitle.setText((listItemModel.item as InviteListItem.SectionItem).sectionTitle)
    }

    private val binding: CellGuestListV2SectionBinding = CellGuestListV2SectionBinding.bind(itemView)

    companion object
}
