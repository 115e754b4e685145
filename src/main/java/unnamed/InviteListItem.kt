package unnamed

import com.tallevo.network.model.HouseUser

/**
 * One row of the invite list, with one subclass per row kind.
 */
sealed class InviteListItem {

    data object WarningBannerItem : InviteListItem()

    data class SectionItem(val sectionTitle: String) : InviteListItem()

    data class UserItem(val user: HouseUser) : InviteListItem()

    /**
     * An invited guest, kept apart from existing house users in UserItem.
     */
    data class UserItemInvited(val user: GuestUser) : InviteListItem()

    data object InviteUserItem : InviteListItem()
}
