/*
 * Fills a section header row: the item's deviceName becomes the header text and the item's
 * clickable flag is copied onto the root, with no click listener attached.
 */
package com.bradalia.luna.ui.settings.accessManagement.viewholder

import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.databinding.Gmv2ItemSectionHeaderBinding
import unnamed.AccessControlUserItem

@StabilityInferred(parameters = 0)
class TitleViewHolder(view: View) : AccessControlViewHolder(view) {

    private val binding = Gmv2ItemSectionHeaderBinding.bind(view)
    private val headerText = binding.acmHeaderText
    private val root = binding.root
    private val initialized = Unit

    fun bind(item: AccessControlUserItem) {
        headerText.text = item.deviceName
        root.isClickable = item.isClickable
    }

    companion object
}
