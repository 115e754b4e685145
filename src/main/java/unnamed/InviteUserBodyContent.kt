/*
 * Renders the body of the access level screen: a heading naming the lock, then list rows for the
 * owner and basic levels. Choices are reported through onAccessLevelSelected. The one exception is
 * an owner click under a temporary or recurring schedule, which only sets the shared prompt state
 * that the caller reads to show its dialog.
 */
package unnamed

import android.text.TextUtils
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.unit.dp
import com.bradalia.luna.accessControl.model.Schedule

/**
 * Holds the inputs as fields so that Content can be called later with the scaffold's paddings. The
 * prompt state belongs to the caller and is only written here, never read.
 */
internal class InviteUserBodyContent(
    private val lockName: String,
    private val schedule: Schedule?,
    private val onAccessLevelSelected: (accessLevel: AccessLevel) -> Unit,
    private val isPromptVisibleState: MutableState<Boolean>,
) {
    @Composable
    fun Content(paddings: PaddingValues) {
        // Applying the scaffold's content paddings keeps the column clear of the top bar.
        Column(modifier = Modifier.padding(paddings)) {
            // lockName is escaped and formatted into the resource before the result is parsed as HTML.
            TextLabel.paragraphMediumAnnotatedText(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 24.dp),
                text = AnnotatedString.fromHtml(
                    stringResource(id = R.string.invite_user_access_select_level, TextUtils.htmlEncode(lockName))
                ),
            )
            // With a null schedule, or any schedule other than Temporary or Recurring, this row
            // reports AccessLevel.Owner directly.
            pelneTroListItemWithIcon(
                title = stringResource(id = R.string.invite_user_access_owner),
                subtitle = stringResource(id = R.string.invite_user_access_owner_description),
                icon = AppIcon.CHEVRON_RIGHT.resId,
                onClick = {
                    when (schedule) {
                        // Temporary and recurring schedules show the prompt instead of selecting owner
                        is Schedule.Temporary,
                        is Schedule.Recurring -> isPromptVisibleState.value = true
                        else -> onAccessLevelSelected(AccessLevel.Owner)
                    }
                },
            )
            // Unlike the owner row, this row ignores the schedule and always reports
            // AccessLevel.Basic.
            pelneTroListItemWithIcon(
                title = stringResource(id = R.string.invite_user_access_basic),
                subtitle = stringResource(id = R.string.invite_user_access_basic_description),
                icon = AppIcon.CHEVRON_RIGHT.resId,
                onClick = { onAccessLevelSelected(AccessLevel.Basic) },
            )
        }
    }
}
