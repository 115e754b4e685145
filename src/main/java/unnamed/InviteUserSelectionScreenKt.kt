/*
 * Shows a list of mobile users as radio rows, where exactly one can be chosen, and lets the person
 * continue with the choice or invite someone new. The choice sits in saveable state and starts
 * from the given initial user or else the first list entry. Continue normally passes the choice to
 * onContinue. When an owner has picked a user with a Recurring or Temporary schedule, it opens a
 * dialog instead, and only that dialog can call onFinish.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.accessControl.model.Schedule
import com.bradalia.luna.ui.accessControl.model.UserItem
import coil.compose.rememberAsyncImagePainter

@Composable
fun InviteUserSelectionScreen(
    users: List<UserItem>,
    initialSelectedMobileUser: UserItem?,
    onContinue: (UserItem) -> Unit,
    onInviteNewPerson: () -> Unit,
    accessLevel: AccessLevel,
    onBack: () -> Unit,
    onFinish: () -> Unit
) {
    // With a null initial user and users [A, B], A is chosen. With a null initial user and an
    // empty list, the function returns before drawing anything.
    val startingUser = initialSelectedMobileUser ?: users.firstOrNull() ?: return
    val isPrimaryAccessLevel = accessLevel == AccessLevel.Owner
    var showAccessLevelAlert by remember { mutableStateOf(false) }
    // The seed is used only on first composition, so later changes to initialSelectedMobileUser
    // don't reset the choice. The default saver needs UserItem to be storable in a Bundle.
    var selectedMobileUser by rememberSaveable { mutableStateOf(startingUser) }

    AppTheme {
        Scaffold(
            topBar = {
                AppTopBar(
                    title = stringResource(R.string.choose_user),
                    navIconRes = IconType.ARROW_LEFT.resId,
                    onNavClick = onBack,
                )
            },
            bottomBar = {
                PelneTroDoubleButtonDock(
                    topButton = {
                        primaryButton(
                            text = stringResource(R.string.continue_button),
                            onClick = {
                                // An owner selecting a user with a limited schedule is asked to confirm first
                                if (isPrimaryAccessLevel) {
                                    // A Recurring or Temporary schedule only raises the dialog and
                                    // never calls onContinue. Every other schedule continues
                                    // straight away.
                                    when (selectedMobileUser.schedule) {
                                        is Schedule.Recurring,
                                        is Schedule.Temporary -> showAccessLevelAlert = true
                                        else -> {
                                            onContinue(selectedMobileUser)
                                        }
                                    }
                                } else {
                                    // Non-owner access levels skip the schedule check entirely.
                                    onContinue(selectedMobileUser)
                                }
                            }
                        )
                    },
                    botButton = {
                        tertiaryButton(
                            text = stringResource(R.string.invite_full_name),
                            onClick = onInviteNewPerson,
                        )
                    }
                )
            },
        ) { contentPadding ->
            LazyColumn(
                modifier = Modifier.fillMaxSize()
                    .background(AppTheme.colors.screenBackground)
                    .padding(contentPadding)
            ) {
                // The divider is the first row, above all user rows.
                item(content = DividerFactory.divider())
                items(users) { mobileUser ->
                    pelneTroRadioItemWithPainter(
                        modifier = Modifier.fillMaxWidth(),
                        headerText = mobileUser.fullName,
                        isChecked = selectedMobileUser == mobileUser,
                        bottomText = mobileUser.fullName.getFirstLetterOfFirstWord()?.toString() ?: "",
                        avatar = mobileUser.thumbnailUrl?.let { rememberAsyncImagePainter(it) },
                        onCheckedChange = {
                            selectedMobileUser = mobileUser
                        },
                    )
                }
            }
        }
    }
    // This flag uses remember rather than rememberSaveable, so an open dialog is lost on
    // recreation. Both buttons close it, and only the right one goes on to call onFinish.
    if (showAccessLevelAlert) {
        ChangeScheduleDialog(
            onClickLeftButton = {
                showAccessLevelAlert = false
            },
            onClickRightButton = {
                showAccessLevelAlert = false
                onFinish()
            },
        )
    }
}
