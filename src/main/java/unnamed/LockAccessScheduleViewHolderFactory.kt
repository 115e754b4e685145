/*
 * Picks the holder for a row of the lock access schedule list from its integer view type, and
 * wraps the view it is given.
 */
package unnamed

import android.view.View
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.view.AlwaysViewHolder
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.view.RecurringViewHolder
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.view.TemporaryViewHolder

/**
 * Holders of LockAccessScheduleFragment's list, by the view types that LockAccessScheduleState
 * gives its models: 1 always, 2 temporary, 3 recurring.
 */
class LockAccessScheduleViewHolderFactory : ViewHolderFactory<BaseListItemModelViewHolder<IdPolicy, LockAccessScheduleListItemData>> {

    /**
     * Each call builds a new holder around the given view. All three holders share one holder type
     * keyed by IdPolicy, and any type other than 1, 2 or 3 throws.
     */
    override fun createViewHolder(
        type: Int,
        itemView: View,
    ): BaseListItemModelViewHolder<IdPolicy, LockAccessScheduleListItemData> = when (type) {
        1 -> AlwaysViewHolder(itemView)
        2 -> TemporaryViewHolder(itemView)
        3 -> RecurringViewHolder(itemView)
        else -> throw IllegalArgumentException("Type $type not valid")
    }
}
