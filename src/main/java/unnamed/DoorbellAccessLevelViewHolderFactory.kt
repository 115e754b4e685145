/*
 * Builds doorbell access-level view holders for a list from a view type and an inflated item view.
 */
package unnamed

import android.view.View
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import com.bradalia.luna.ui.settings.accessManagement.doorbell.view.DoorbellAccessLevelViewHolder

class DoorbellAccessLevelViewHolderFactory : ViewHolderFactory<BaseListItemModelViewHolder<DoorbellAccessLevelListKey, DoorbellAccessLevelItem>> {

    override fun createViewHolder(
        type: Int,
        itemView: View,
    ): BaseListItemModelViewHolder<DoorbellAccessLevelListKey, DoorbellAccessLevelItem> = when (type) {
        // View type 1 is the only supported type; any other value fails fast rather than returning
        // a mismatched holder.
        1 -> DoorbellAccessLevelViewHolder(itemView)
        else -> throw IllegalArgumentException("Type $type not valid")
    }
}
