/*
 * Fixed row with no per-item content; a tap on it is reported through the base class's
 * submitValueAction.
 */
package com.bradalia.luna.ui.settings.accessManagement.guestlist.view

import android.view.View
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import unnamed.ListItemModel

class InviteUserViewHolder(itemView: View) :
    BaseListItemModelViewHolder(itemView) {

    override fun onBindModel(listItemModel: ListItemModel) {
    }

    init {
        // Set once at construction, so the listener survives recycling without rebinding.
        itemView.setOnClickListener { onItemClick(it) }
    }

    private fun onItemClick(view: View) {
        submitValueAction()
    }

    companion object
}
