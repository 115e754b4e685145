/*
 * Shows a confirmation screen for removing a user's access and drives it from a view model's
 * state. RemoveUserAccessScreen collects that state and reacts to each new status in a
 * LaunchedEffect. Depending on the status, it shows a progress modal, calls onSuccess, or reports
 * a failure once through onError. Layout is delegated to the stateless RemoveUserAccessContent,
 * whose action button calls viewModel.removeUser(isRemoveAllAccess).
 */
package com.bradalia.luna.ui.accessControl.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bradalia.luna.R
import unnamed.AppTheme
import unnamed.AccessErrorReason
import unnamed.IconType
import unnamed.ImageSize
import unnamed.PelneTroButtonDock
import unnamed.ImageContainer
import unnamed.PelneTroProgressSpinnerModal
import unnamed.AppTopBar
import unnamed.TextLabel.paragraphMediumText
import unnamed.primaryButton

/**
 * Stateless layout with a top bar that navigates back, a device image, a description and a
 * bottom-docked action button; enabled only gates that button.
 */
@Composable
fun RemoveUserAccessContent(
    title: String,
    description: String,
    actionText: String,
    deviceImageUrl: String,
    onBack: () -> Unit,
    onRemoveAccess: () -> Unit,
    enabled: Boolean = true
) {
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            AppTopBar(
                title = title,
                navIconRes = IconType.ARROW_LEFT.resId,
                onNavClick = onBack
            )
        },
        content = { paddings ->
            Column(
                modifier = Modifier
                    .padding(paddings)
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                ImageContainer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(240.dp)
                        .padding(bottom = AppTheme.dimens.sectionGap),
                    url = deviceImageUrl,
                    size = ImageSize.MAX_SIZE,
                )
                paragraphMediumText(
                    modifier = Modifier
                        .padding(horizontal = AppTheme.dimens.screenPadding, vertical = 0.dp)
                        .fillMaxWidth(),
                    text = description
                )
                // The weighted spacer takes all leftover height, so the button dock stays pinned
                // to the bottom of the column however short the description is.
                Spacer(modifier = Modifier.weight(1F))

                PelneTroButtonDock {
                    primaryButton(
                        text = actionText, enabled = enabled, onClick = { onRemoveAccess() }
                    )
                }
            }
        })
}

@Composable
fun RemoveUserAccessScreen(
    viewModel: AccessControlRemoveUserViewModel,
    removeAccessDescription: String,
    removeAccessActionText: String,
    isRemoveAllAccess: Boolean,
    onError: (AccessErrorReason) -> Unit,
    onBack: () -> Unit,
    onSuccess: () -> Unit,
) {
    // Each new state emitted by the view model recomposes this screen and may restart the effect
    // below.
    val viewState by viewModel.state.collectAsState()
    val status = viewState.status
    // This uses plain remember rather than rememberSaveable, because the effect recomputes it from
    // the current status whenever the effect runs again.
    var dialogShown by remember {
        mutableStateOf(false)
    }
    // Saved across leaving and re-entering composition, so a failure is reported only once per
    // removal attempt.
    var failureReported by rememberSaveable {
        mutableStateOf(false)
    }

    // Keyed on status, so the block runs again only when a different status value arrives.
    // Removing and Success are compared by equality, while Failure is matched by type because it
    // carries an error.
    LaunchedEffect(key1 = status, block = {
        if (status == AccessControlRemoveUserViewState.Status.Removing) {
            dialogShown = true
            // Clearing the flag at the start of each attempt lets a failure from a later attempt
            // be reported again.
            failureReported = false
        } else if (status == AccessControlRemoveUserViewState.Status.Success) {
            dialogShown = false
            // Unlike failure, success has no once-only guard, so onSuccess runs each time this
            // effect starts with a Success status.
            onSuccess()
        } else if (status is AccessControlRemoveUserViewState.Status.Failure) {
            dialogShown = false
            // If the screen re-enters composition while the status is still Failure, the effect
            // starts again, but the saved flag stops a second onError.
            if (!failureReported) {
                failureReported = true
                onError(status.error)
            }
        } else {
            // Any other status hides the spinner.
            dialogShown = false
        }
    })

    // The action text also serves as the title. A null image URL becomes an empty string.
    RemoveUserAccessContent(
        title = removeAccessActionText,
        description = removeAccessDescription,
        actionText = removeAccessActionText,
        deviceImageUrl = viewState.deviceImageUrl.orEmpty(),
        onBack = onBack,
        onRemoveAccess = {
            viewModel.removeUser(isRemoveAllAccess)
        }
    )

    if (dialogShown) {
        // The modal is emitted after the content, so it is drawn over it while the removal is in
        // progress.
        PelneTroProgressSpinnerModal(stringResource(id = R.string.please_wait))
    }
}
