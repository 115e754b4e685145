/*
 * Builds the text of one permissions row in the lock access level list. onBindModel turns each
 * permission state of the bound item into one of two string resource ids, chosen by its flag and
 * by whether its attributes are nonzero. It drops unknown flags and places bullet descriptor ids
 * between entries. The ids then go to AnnotatedTextBuilder with a span resolver, and the built
 * text is set on the row's text view. The data is cast to AccessPermissionsItemData, so binding
 * any other AccessItemData subtype throws a ClassCastException.
 */
package com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.view

import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.bradalia.luna.R
import com.bradalia.luna.databinding.Gmv2ItemLockAccessLevelPermissionsBinding
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import unnamed.AnnotatedTextBuilder
import unnamed.ListItemModel
import unnamed.LockAccessLevelItemIdentifier
import unnamed.AccessItemData

class LockAccessPermissionsViewHolder(itemView: View) : BaseListItemModelViewHolder<LockAccessLevelItemIdentifier, AccessItemData>(itemView) {

    private val binding = Gmv2ItemLockAccessLevelPermissionsBinding.bind(itemView)
    /**
     * Assigned only in onBindModel, so reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var itemData: AccessItemData.AccessPermissionsItemData

    override fun onBindModel(listItemModel: ListItemModel<LockAccessLevelItemIdentifier, AccessItemData>) {
        itemData = listItemModel.data as AccessItemData.AccessPermissionsItemData
        // A state counts as enabled for any nonzero attribute value. For example, flag 2 with
        // attributes 0 takes the second id of its pair, and flag 7 maps to 0 and is filtered out.
        val capabilities = itemData.permissionStates.map { permissionState ->
            val enabled = permissionState.permissionStateAttributes != 0
            // Each permission flag has an "allowed" and a "not allowed" string resource
            when (permissionState.permissionFlag) {
                1 ->  if (enabled) 2132020515 else 2132020514
                2 ->  if (enabled) 2132020511 else 2132020510
                3 ->  if (enabled) 2132020509 else 2132020508
                4 ->  if (enabled) 2132020513 else 2132020512
                5 ->  if (enabled) 2132020517 else 2132020516
                6 ->  if (enabled) 2132020519 else 2132020518
                else -> 0
            }
        }.filter { resId ->
            resId != 0
        }.flatMap { resId ->
             listOf(resId, R.string.list_item_descriptor_bullet, R.string.list_item_descriptor_bullet )

        }

        // The colour is looked up from the item view's context on every bind and captured by the
        // resolver below.
        val capabilityColor = ContextCompat.getColor(itemView.context, R.color.august_text_header)
        val context = itemView.context

        // Each permission adds its string and then two bullet descriptors. For example, two
        // permissions give six ids, and the first four are passed.
        with(binding){
            // The trailing separator after the last permission is dropped
            val resIds = if (capabilities.isEmpty()) IntArray(0) else capabilities.subList(0, capabilities.size - 2).toIntArray()

            // The resolver returns a foreground span in the header colour only for key "color"
            // with subtype "red", and null for any other key.
            text.text = AnnotatedTextBuilder(context, { k, subType ->
                if (k == "color" && subType == "red") ForegroundColorSpan(capabilityColor) else null
            }, *resIds ).buildText()
        }


    }

    companion object
}
