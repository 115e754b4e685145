/*
 * Picks the view holder class for a user-list row from its view type, which is read as the ordinal
 * of a UserMenuItem. The when covers every UserMenuItem entry with no else branch, so adding an
 * entry requires adding a branch here. Five user kinds share one holder class.
 */
package unnamed

import android.view.View

import androidx.compose.runtime.internal.StabilityInferred

import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import com.bradalia.luna.ui.settings.accessManagement.guestlist.view.InviteUserViewHolder
import com.bradalia.luna.ui.settings.accessManagement.guestlist.view.InvitedUserViewHolder
import com.bradalia.luna.ui.settings.accessManagement.guestlist.view.SectionViewHolder
import com.bradalia.luna.ui.settings.accessManagement.guestlist.view.UserViewHolder
import com.bradalia.luna.ui.settings.accessManagement.guestlist.view.WarningBannerViewHolder

@StabilityInferred(parameters = 1)
class UserListViewHolderFactory : ViewHolderFactory<BaseListItemModelViewHolder<UserMenuItem, InviteListItem>> {

  /**
   * type must equal the row's UserMenuItem ordinal, e.g. a USER_GUEST row must report
   * USER_GUEST.ordinal; a negative or too-large type throws an index exception, and reordering the
   * enum changes which holder each number selects.
   */
  override fun createViewHolder(type: Int, itemView: View): BaseListItemModelViewHolder<UserMenuItem, InviteListItem> {
    return when (val item = UserMenuItem.values()[type]) {
      // The generic cast is unchecked at runtime; only the BaseListItemModelViewHolder class
      // itself is verified.
      UserMenuItem.INVITE_USER -> InviteUserViewHolder(itemView) as BaseListItemModelViewHolder<UserMenuItem, InviteListItem>
      UserMenuItem.WARNING_BANNER -> WarningBannerViewHolder(itemView) as BaseListItemModelViewHolder<UserMenuItem, InviteListItem>
      UserMenuItem.SECTION -> SectionViewHolder(itemView) as BaseListItemModelViewHolder<UserMenuItem, InviteListItem>
      UserMenuItem.USER_INVITED -> InvitedUserViewHolder(itemView) as BaseListItemModelViewHolder<UserMenuItem, InviteListItem>
      // Owner, PIN-only, guest, RFID-only and fingerprint-only rows all render with
      // UserViewHolder.
      UserMenuItem.USER_OWNER,
      UserMenuItem.USER_PIN_ONLY,
      UserMenuItem.USER_GUEST,
      UserMenuItem.USER_RFID_ONLY,
      UserMenuItem.USER_FINGERPRINT_ONLY -> UserViewHolder(itemView) as BaseListItemModelViewHolder<UserMenuItem, InviteListItem>
    }
  }
}
