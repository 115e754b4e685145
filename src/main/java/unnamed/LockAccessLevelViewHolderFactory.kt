package unnamed

import android.view.View
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.view.LockAccessLevelViewHolder
import com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.view.LockAccessPermissionsViewHolder

/**
 * Holders of LockAccessLevelFragment's list, by the view types that LockAccessState gives its
 * models: 1 an access level row, 2 the permissions row.
 */
class LockAccessLevelViewHolderFactory : ViewHolderFactory<BaseListItemModelViewHolder<LockAccessLevelItemIdentifier, AccessItemData>> {

    override fun createViewHolder(
        type: Int,
        itemView: View,
    ): BaseListItemModelViewHolder<LockAccessLevelItemIdentifier, AccessItemData> = when (type) {
        1 -> LockAccessLevelViewHolder(itemView)
        2 -> LockAccessPermissionsViewHolder(itemView)
        else -> throw IllegalArgumentException("Type $type not valid")
    }
}
