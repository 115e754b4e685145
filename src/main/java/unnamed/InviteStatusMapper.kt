/*
 * Maps a user's invite flags to one status message, taking the first matching case and returning
 * null for a null user or one whose flags match none; the two callbacks are only attached as
 * button actions.
 */
package unnamed

import android.content.Context
import com.bradalia.luna.ui.accessControl.model.UserItem

object InviteStatusMapper {
    fun buildStatusMessage(
        context: Context,
        userItem: UserItem?,
        onResentInvite: () -> Unit,
        onEditSchedule: () -> Unit,
    ): InviteStatusMessage? = when {
        // The only-owner case comes first, so an expired or invited sole owner still gets the
        // cannot-be-deleted note.
        userItem?.isTheOnlyOwner == true -> InviteStatusMessage(
            severity = Severity.NEUTRAL,
            icon = IconType.INFO_CIRCLE,
            message = context.getString(R.string.invite_status_cannot_be_deleted),
        )
        // Checked before the plain expired case, so an expired invite gets the edit button while
        // other expired users get no button.
        userItem?.isExpired == true && userItem?.isInvited == true -> InviteStatusMessage(
            severity = Severity.ERROR,
            icon = IconType.CLOCK,
            message = context.getString(R.string.access_expired_details),
            buttonText = context.getString(R.string.edit),
            onButtonClicked = onEditSchedule,
        )
        userItem?.isExpired == true -> InviteStatusMessage(
            severity = Severity.ERROR,
            icon = IconType.CLOCK,
            message = context.getString(R.string.access_expired),
        )
        userItem?.isInvited == true -> InviteStatusMessage(
            severity = Severity.NEUTRAL,
            icon = IconType.INFO_CIRCLE,
            message = context.getString(R.string.waiting_for_user_to_join),
            buttonText = context.getString(R.string.resend),
            onButtonClicked = onResentInvite,
        )
        else -> null
    }
}
