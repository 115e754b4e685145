package unnamed

import com.bradalia.luna.ui.widgets.UserRecyclerAdapter

/**
 * Receives the picks of a UserRecyclerAdapter: notifyUserSelected hands on the chosen user's id,
 * notifyRowSelected the whole row.
 */
interface UserSelectionListener {
    fun onUserSelected(userId: String)

    fun onRowSelected(row: UserRecyclerAdapter.UserRow)
}
