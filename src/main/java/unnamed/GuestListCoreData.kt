package unnamed

import com.bradalia.luna.orchestra.util.recycler.BaseRecyclerFragment.ListContainer
import com.bradalia.luna.ui.settings.accessManagement.guestlist.viewmodel.GuestListState
import com.bradalia.luna.utils.viewmodel.OperationResult

/**
 * Holds the [GuestListState] result together with its list items.
 */
data class GuestListCoreData(
    val viewModelResult: OperationResult<GuestListState>,
    val list: List<ListItemModel<UserMenuItem, InviteListItem>> = emptyList()
) : ListContainer<ListItemModel<UserMenuItem, InviteListItem>> {
    /**
     * Returns the list as given, which is empty by default. The data class equality also compares
     * this list.
     */
    override val items get() = list
}
