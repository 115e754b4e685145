/*
 * Lets the user choose Owner or Basic access for another user, confirm the choice in a dialog, and
 * then save it or remove the user's access. ChangeAccessLevelScreen draws from the view model's
 * state flow. The radio items call setSelectedAccessLevel, Save opens a confirmation dialog, and
 * Yes calls saveChanges. When the state's status becomes Success or Failure, an effect reports it
 * to the caller through onSuccess or onError. The two extension functions pick the dialog's body
 * text for the selected level, with a separate set of texts used when isLastOwner is true.
 */
package com.bradalia.luna.ui.accessControl.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.bradalia.luna.R

import unnamed.AccessLevel
import unnamed.DisplayDateFormatter
import unnamed.AccessErrorReason
import unnamed.IconType
import unnamed.LocalFormatters
import unnamed.PelneTroAlertDialog
import unnamed.PelneTroDoubleButtonDock
import unnamed.PelneTroProgressSpinnerModal
import unnamed.AppTopBar
import unnamed.getFirstLetterOfFirstWord
import unnamed.primaryButton
import unnamed.profileHeader
import unnamed.pelneTroRadioItem
import coil.compose.rememberAsyncImagePainter
import unnamed.tertiaryButton

/**
 * The caller supplies isLastOwner, and it only changes which dialog texts are shown. Navigation
 * and removal are left to the caller's callbacks.
 */
@Composable
internal fun ChangeAccessLevelScreen(
    viewModel: ChangeAccessLevelViewModel,
    formatter: DisplayDateFormatter = LocalFormatters.current,
    isLastOwner: Boolean,
    onSuccess: (AccessLevel) -> Unit,
    onBackPressed: () -> Unit,
    onRemoveAccess: () -> Unit,
    onError: (AccessErrorReason) -> Unit
) {
    val viewStateFlow = viewModel.state.collectAsState()
    val viewState by viewStateFlow

    // The effect is keyed on status, so it runs again only when the status changes. Changing the
    // selected level alone does not fire onSuccess or onError a second time.
    LaunchedEffect(viewState.status) {
        // The status is read from the flow's value when the effect starts, so the branch matches
        // the status that triggered it.
        when (val status = viewStateFlow.value.status) {
            is ChangeAccessLevelViewState.Status.Success -> onSuccess(status.newAccessLevel)
            is ChangeAccessLevelViewState.Status.Failure -> onError(status.error)
            else -> Unit
        }
    }

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            AppTopBar(
                title = stringResource(R.string.profile_change_permissions_title),
                navIconRes = IconType.ARROW_LEFT.resId,
                onNavClick = onBackPressed
            )
        },
        content = { paddings ->
            val viewState by viewStateFlow
            val userItem = viewState.userItem
            val status = viewState.status
            var openDialog by remember { mutableStateOf(false) }

            fun dismissDialog() {
                // openDialog is remembered inside the content lambda, so it is local UI state and
                // is not part of the view model's state.
                openDialog = false
            }

            Column(
                modifier = Modifier.padding(paddings),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // The Saving and Removing statuses add a modal spinner on top of the form. Every
                // other status adds nothing, and the form stays visible beneath the spinner.
                when (status) {
                    ChangeAccessLevelViewState.Status.Saving -> {
                        PelneTroProgressSpinnerModal(text = stringResource(R.string.saving_changes))
                    }

                    ChangeAccessLevelViewState.Status.Removing -> {
                        PelneTroProgressSpinnerModal(text = "Removing...")
                    }

                    else -> {}
                }

                // subtitle and painter are null when there is no phone number or thumbnail URL.
                // The placeholder falls back to an empty string when the name gives no first
                // letter.
                profileHeader(
                    title = userItem.fullName,
                    subtitle = userItem.phoneNumber?.let(formatter::formatPhoneNumber),
                    placeholderText = userItem.fullName.getFirstLetterOfFirstWord()?.toString().orEmpty(),
                    painter = userItem.thumbnailUrl?.let { rememberAsyncImagePainter(model = it) }
                )

                // Each radio item's checked flag comes from selectedAccessLevel, so the two items
                // act as a single choice only because the view model holds one level.
                pelneTroRadioItem(
                    title = stringResource(R.string.profile_change_permissions_owner_title),
                    subtitle = stringResource(R.string.profile_change_permissions_owner_body),
                    checked = (viewState.selectedAccessLevel == AccessLevel.Owner),
                    onCheckedChange = {
                        viewModel.setSelectedAccessLevel(AccessLevel.Owner)
                    }
                )
                pelneTroRadioItem(
                    title = stringResource(R.string.profile_change_permissions_basic_title),
                    subtitle = stringResource(R.string.profile_change_permissions_basic_body),
                    checked = (viewState.selectedAccessLevel == AccessLevel.Basic),
                    onCheckedChange = {
                        viewModel.setSelectedAccessLevel(AccessLevel.Basic)
                    }
                )
                // The weighted spacer takes up the remaining vertical space in the column, which
                // pushes the button dock below it down.
                Spacer(modifier = Modifier.weight(1f))
                // The dialog is composed only while openDialog is true. Nothing but the Save
                // button sets it to true.
                if (openDialog) {
                    val title: String
                    val body: String

                    // The last-owner case takes its warning title and body from the last-owner set
                    // of texts. If the selected level were Credential or None, resolving the body
                    // would throw.
                    if (isLastOwner) {
                        title = stringResource(R.string.profile_change_permissions_warning_last_owner_title)
                        body = stringResource(viewState.selectedAccessLevel.getLastOwnerAccessLevelDescriptionRes())
                    } else {
                        title = stringResource(R.string.confirm_access_level_change_title)
                        body = stringResource(viewState.selectedAccessLevel.getAccessLevelDescriptionRes())
                    }

                    // Yes closes the dialog before calling saveChanges, so the Saving spinner is
                    // not covered by the dialog. Dismiss and Cancel only close the dialog and
                    // leave the selection as it was.
                    PelneTroAlertDialog(
                        title = title,
                        text = body,
                        rightButtonText = stringResource(R.string.yes),
                        leftButtonText = stringResource(R.string.cancel),
                        onDismissRequest = ::dismissDialog,
                        onRightClick = {
                            dismissDialog()
                            viewModel.saveChanges()
                        },
                        onLeftClick = ::dismissDialog
                    )
                }
                // Save is disabled while the selection is None and only opens the confirmation
                // dialog. Remove access calls onRemoveAccess directly, with no dialog on this
                // screen.
                PelneTroDoubleButtonDock(
                    topButton = {
                        primaryButton(
                            text = stringResource(R.string.save),
                            enabled = viewState.selectedAccessLevel != AccessLevel.None,
                            onClick = { openDialog = true }
                        )
                    },
                    botButton = {
                        tertiaryButton(
                            text = stringResource(R.string.remove_access),
                            onClick = onRemoveAccess
                        )
                    }
                )
            }
        }
    )
}

// Confirmation message for changing the access level of a user who is not the last owner.
fun AccessLevel.getAccessLevelDescriptionRes(): Int = when (this) {
    // For example, choosing Owner when the user is not the last owner shows the
    // confirm_access_level_change_title title with confirm_owner_description as the body.
    AccessLevel.Owner -> R.string.confirm_owner_description
    AccessLevel.Basic -> R.string.confirm_basic_description
    // Credential and None have no confirmation text, and reaching this branch throws
    // IllegalStateException.
    AccessLevel.Credential, AccessLevel.None -> error("Unexpected access level: $this")
}

// Confirmation message for changing the access level of the last owner.
fun AccessLevel.getLastOwnerAccessLevelDescriptionRes(): Int = when (this) {
    // For example, if isLastOwner is true and Basic is chosen, the dialog pairs the last-owner
    // warning title with confirm_basic_last_owner_description.
    AccessLevel.Owner -> R.string.confirm_owner_last_owner_description
    AccessLevel.Basic -> R.string.confirm_basic_last_owner_description
    // As above, Credential and None are not valid targets and throw.
    AccessLevel.Credential, AccessLevel.None -> error("Unexpected access level: $this")
}
