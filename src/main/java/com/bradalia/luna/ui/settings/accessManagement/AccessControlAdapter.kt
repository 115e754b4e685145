/*
 * Shows a mixed list of access-management rows in a RecyclerView, choosing the layout and view
 * holder from each item's runtime type. getItemViewType maps an item to a layout id,
 * onCreateViewHolder inflates that id and pairs it with a holder class, and onBindViewHolder
 * derives the type again so it can cast the holder and the item together. Only the access-control
 * row holder receives the listener.
 */
package com.bradalia.luna.ui.settings.accessManagement

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.ui.settings.accessManagement.viewholder.AccessControlItemViewHolder
import com.bradalia.luna.ui.settings.accessManagement.viewholder.AccessControlViewHolder
import com.bradalia.luna.ui.settings.accessManagement.viewholder.FooterViewHolder
import com.bradalia.luna.ui.settings.accessManagement.viewholder.TitleViewHolder
import com.bradalia.luna.ui.settings.accessManagement.viewholder.UserInfoViewHolder
import unnamed.AccessControlListener
import unnamed.AccessControlUserItem
import unnamed.AccessControlUserItem2
import unnamed.AccessRowState
import unnamed.HasType
import unnamed.UserDetailsItem

class AccessControlAdapter(
    private val listener: AccessControlListener,
) : RecyclerView.Adapter<AccessControlViewHolder>() {

    companion object {
        // Layout resource ids, also used as view types
        private const val FOOTER_LAYOUT = 2131624289
        private const val TITLE_LAYOUT = 2131624290
        private const val ACCESS_CONTROL_ITEM_LAYOUT = 2131624291
        private const val USER_INFO_LAYOUT = 2131624292
    }

    /**
     * Any assignment, even of the same list, calls notifyDataSetChanged, so every visible row is
     * rebound and nothing is diffed.
     */
    var items: List<HasType> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items.size

    /**
     * The first matching branch decides the type; any other HasType throws, so items may hold only
     * these four kinds.
     */
    override fun getItemViewType(pos: Int) = when (items[pos]) {
        is UserDetailsItem -> USER_INFO_LAYOUT
        is AccessControlUserItem -> TITLE_LAYOUT
        is AccessRowState -> ACCESS_CONTROL_ITEM_LAYOUT
        is AccessControlUserItem2 -> FOOTER_LAYOUT
        else -> throw IllegalStateException("NOT a good state")
    }

    /**
     * The view type passed in here is the layout id from getItemViewType, so it goes straight to
     * inflate; attachToRoot is false because RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, layoutRes: Int): AccessControlViewHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(layoutRes, viewGroup, false)
        return when (layoutRes) {
            USER_INFO_LAYOUT -> UserInfoViewHolder(v)
            TITLE_LAYOUT -> TitleViewHolder(v)
            ACCESS_CONTROL_ITEM_LAYOUT -> AccessControlItemViewHolder(v, listener)
            FOOTER_LAYOUT -> FooterViewHolder(v)
            else -> throw IllegalArgumentException("Does not have layout and viewholder")
        }
    }

    /**
     * The casts hold because RecyclerView reuses a holder only for the view type it was created
     * for, and the type is derived from the same item at pos.
     */
    override fun onBindViewHolder(viewholder: AccessControlViewHolder, pos: Int) {
        when (getItemViewType(pos)) {
            TITLE_LAYOUT -> (viewholder as TitleViewHolder).bind(items[pos] as AccessControlUserItem)
            ACCESS_CONTROL_ITEM_LAYOUT -> (viewholder as AccessControlItemViewHolder).bind(items[pos] as AccessRowState)
            USER_INFO_LAYOUT -> (viewholder as UserInfoViewHolder).bind(items[pos] as UserDetailsItem)
            // Footer holders take no data, so binding them does nothing.
            FOOTER_LAYOUT -> Unit
            else -> throw IllegalArgumentException("Viewholder not supported.")
        }
    }
}
