/*
 * Shows a list of users as checkboxes, with a select-all row and a connect button, backed by a
 * view model's selected-user list. SelectUsersScreen hands the view model's list and its clear,
 * add and remove methods to SelectUsersScreenContent. The content keeps two local flags, one for
 * an error screen and one for a confirmation dialog. Checkbox rows report the state they had
 * before the click, and their callers turn that into add or remove calls. The private helpers
 * below flip one of those flags, and two of them then run a navigation callback.
 */
package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.shared_use_cases.SharedUseCasesViewModel

@Composable
fun SelectUsersScreen(
    viewModel: SharedUseCasesViewModel,
    users: List<String>,
    instructions: String,
    onBackPressed: () -> Unit,
    finishActivity: () -> Unit,
    onConnect: () -> Unit,
) {
    // The selected list is read from the view model on each call. Selection changes go back only
    // through the three method references, so this screen never edits the list itself.
    SelectUsersScreenContent(
        users = users,
        selectedUsers = viewModel.userList,
        instructions = instructions,
        removeSelected = viewModel::clearUsers,
        unselect = viewModel::removeUser,
        select = viewModel::addUser,
        onBackPressed = onBackPressed,
        finishActivity = finishActivity,
        onConnect = onConnect
    )
}

@Composable
fun SelectUsersScreenContent(
    users: List<String>,
    selectedUsers: List<String>,
    instructions: String,
    removeSelected: () -> Unit,
    unselect: (String) -> Unit,
    select: (String) -> Unit,
    onBackPressed: () -> Unit,
    finishActivity: () -> Unit,
    onConnect: () -> Unit,
) {
    // Both flags start false, so the first composition shows the user list. remember keeps them
    // across recompositions but not across a configuration change.
    val (showErrorScreen, setShowErrorScreen) = remember { mutableStateOf(false) }
    val (showConfirmDialog, setShowConfirmDialog) = remember { mutableStateOf(false) }

    // The dialog is drawn on top of whatever else is shown. The left button and a dismiss only
    // close it. The right button hides the error screen and then calls finishActivity.
    if (showConfirmDialog) {
        PelneTroAlertDialog(
            title = stringResource(id = R.string.error_loading_google_docs_file_title),
            text = stringResource(id = R.string.error_loading_google_docs_file_description),
            rightButtonText = stringResource(id = 2132018159),
            leftButtonText = stringResource(id = 2132020600),
            onLeftClick = { setShowConfirmDialog(false) },
            onDismissRequest = { setShowConfirmDialog(false) },
            onRightClick = { hideDialogAndRun(finishActivity, setShowErrorScreen) }
        )
    }
    // While this flag is true the list below is not drawn, so the error screen replaces it. Close
    // opens the confirmation dialog over the error screen. The primary button hides the error
    // screen and navigates back.
    if (showErrorScreen) {
        ErrorScreen(
            title = stringResource(id = 2132017541),
            message = stringResource(id = 2132019706),
            showCloseAction = true,
            showBackNav = false,
            showSecondary = false,
            primaryText = stringResource(id = 2132021383),
            onClose = { showConfirmDialog(setShowConfirmDialog) },
            onPrimary = { hideErrorAndRun(onBackPressed, setShowErrorScreen) }
        )
    }
    if (!showErrorScreen) {
        AppTheme {
            Surface(modifier = Modifier.fillMaxSize()) {
                Scaffold(
                    topBar = {
                        AppTopBar(
                            title = stringResource(id = R.string.shared_use_cases_select_users_screen_title),
                            navIconRes = AppIcon.ARROW_LEFT.resId,
                            onNavClick = onBackPressed
                        )
                    },
                    bottomBar = {
                        PelneTroButtonDock {
                            // Connect stays disabled until at least one user is selected.
                            primaryButton(
                                text = stringResource(id = R.string.shared_use_cases_connect_button),
                                enabled = selectedUsers.isNotEmpty(),
                                onClick = onConnect
                            )
                        }
                    },
                ) { paddingValues ->
                    LazyColumn(
                        modifier = androidx.compose.ui.Modifier.padding(paddingValues),
                    ) {
                        // Header item: the instruction text, with vertical spacing above and
                        // below.
                        item {
                            Spacer(androidx.compose.ui.Modifier.height(AppTheme.spacing.extraLarge))
                            TextLabel.paragraphMediumText(
                                modifier = androidx.compose.ui.Modifier.padding(horizontal = AppTheme.dimensions.regularPadding),
                                text = instructions,
                            )
                            Spacer(androidx.compose.ui.Modifier.height(AppTheme.spacing.medium))
                        }

                        item {
                            // The select-all state compares counts only. For example, users [a, b,
                            // c] with [a, b] selected gives 2 ≠ 3, so the box is unchecked. An
                            // empty user list with an empty selection counts as checked.
                            default_checkbox(
                                text = stringResource(id = R.string.shared_use_cases_select_users_screen_select_all_button),
                                state = if (selectedUsers.size == users.size) {
                                    CheckboxState.CHECKED
                                } else {
                                    CheckboxState.UNCHECKED
                                },
                                onClick = { checkboxState: CheckboxState ->
                                    // Clear the selection, then select everyone if the box was unchecked.
                                    removeSelected()
                                    if (checkboxState == CheckboxState.UNCHECKED) {
                                        // With users [a, b, c] and [a] selected, a click clears
                                        // the selection and then adds a, b and c one by one. If
                                        // the box was already checked, the click only clears.
                                        users.forEach(select)
                                    }
                                }
                            )
                        }

                        // Each user name is its item key, and LazyColumn requires unique keys, so
                        // the users list must not repeat a name.
                        items(
                            count = users.size,
                            key = { index -> users[index] },
                            contentType = { _ -> null }
                        ) { index ->
                            val user = users[index]
                            default_checkbox(
                                text = user,
                                state = if (selectedUsers.contains(user)) {
                                    CheckboxState.CHECKED
                                } else {
                                    CheckboxState.UNCHECKED
                                },
                                onClick = { checkboxState: CheckboxState ->
                                    if (checkboxState == CheckboxState.UNCHECKED) {
                                        // The state passed in is the one before the click, so an
                                        // unchecked row means the user should now be added.
                                        select(user)
                                    } else {
                                        unselect(user)
                                    }
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Clears the error-screen flag first, then finishes. The confirmation dialog's own flag is left as
 * it was.
 */
private fun hideDialogAndRun(
    finishActivity: () -> Unit,
    setShowErrorScreen: (Boolean) -> Unit,
) {
    setShowErrorScreen(false)
    finishActivity()
}

private fun showConfirmDialog(setShowConfirmDialog: (Boolean) -> Unit) {
    setShowConfirmDialog(true)
}

/**
 * Hides the error screen before calling onBackPressed, so the list is drawn again if this screen
 * stays on display.
 */
private fun hideErrorAndRun(
    onBackPressed: () -> Unit,
    setShowErrorScreen: (Boolean) -> Unit,
) {
    setShowErrorScreen(false)
    onBackPressed()
}

/**
 * A full-width row with a checkbox and its label. The whole row is clickable, and onClick gets
 * the state the box had before the click.
 */
@Composable
private fun default_checkbox(
    text: String,
    state: CheckboxState,
    onClick: (CheckboxState) -> Unit,
) {
    // Both the row's click and the checkbox's change call onClick with the current state and
    // ignore the checkbox's new value. Tapping either one therefore has the same effect.
    androidx.compose.foundation.layout.Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick(state) }
            .padding(horizontal = AppTheme.spacing.medium, vertical = AppTheme.spacing.small),
        verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
    ) {
        androidx.compose.material.Checkbox(
            checked = state == CheckboxState.CHECKED,
            onCheckedChange = { onClick(state) },
        )
        TextLabel.paragraphMediumText(text = text)
    }
}
