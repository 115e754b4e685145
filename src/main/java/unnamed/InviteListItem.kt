package unnamed

import com.tallevo.network.model.HouseUser

/**
 * One row of the invite list, with one subclass per row kind.
 */
sealed class InviteListItem {

    data object WarningBannerItem : InviteListItem()

    data class SectionItem(val sectionTitle: String) : InviteListItem()

    data class UserItem2(val user: HouseUser) : InviteListItem()

    /**
     * An invited guest, kept apart from existing house users in UserItem2.
     */
    data class InvitedUserItem(val user: GuestUser) : InviteListItem()

    data object InviteUserItem : InviteListItem()
}
