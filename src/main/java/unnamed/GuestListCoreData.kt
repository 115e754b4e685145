package unnamed

import com.bradalia.luna.orchestra.util.recycler.BaseRecyclerFragment.ListContainer
import com.bradalia.luna.ui.settings.accessManagement.guestlist.viewmodel.GuestListViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult

/**
 * Holds the [GuestListViewModel] result together with its list items.
 */
data class GuestListCoreData(
    val viewModelResult: OperationResult<GuestListViewModel>,
    private val list: List<ListItemModel<UserMenuItem, out InviteListItem>> = emptyList()
) : ListContainer<ListItemModel<UserMenuItem, out InviteListItem>> {
    /**
     * Returns the list as given, which is empty by default. The data class equality also compares
     * this private list.
     */
    override fun getItems() = list
}
