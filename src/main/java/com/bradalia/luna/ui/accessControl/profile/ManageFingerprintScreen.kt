/*
 * A Compose screen for renaming or removing one fingerprint of a user. The name field is local
 * saveable state seeded from the credential. Save and Remove pass the credential's type and slot
 * to the view model, and the screen reacts only to the status the view model publishes back. A
 * LaunchedEffect turns the finished statuses into the caller's callbacks, and the in-progress
 * statuses show a spinner over the form.
 */
package com.bradalia.luna.ui.accessControl.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.ui.accessControl.model.UserCredentialItem
import com.bradalia.luna.ui.accessControl.model.UserItem
import unnamed.AccessErrorReason
import unnamed.AppTheme
import unnamed.AppTopBar
import unnamed.IconType
import unnamed.PelneTroDoubleButtonDock
import unnamed.PelneTroProgressSpinnerModal
import unnamed.primaryButton
import unnamed.sectionHeader
import unnamed.tertiaryButton

/**
 * One fingerprint of [user]: its name can be changed and the fingerprint removed. The view model's
 * status drives the callbacks: saved -> [onCredentialUpdated], removed -> [onDeleteFingerprint],
 * an error -> [onShowErrorDialog].
 */
@Composable
internal fun ManageFingerprintScreen(
    accessControlManageFingerprintViewModel: AccessControlManageFingerprintViewModel,
    user: UserItem,
    selectedUserCredential: UserCredentialItem,
    onCredentialUpdated: () -> Unit,
    onDeleteFingerprint: () -> Unit,
    onGoBack: () -> Unit,
    onShowErrorDialog: (AccessErrorReason) -> Unit,
    onNotification: () -> Unit,
) {
    // Collected as Compose state, so each status change recomposes the screen and re-keys the
    // effect below.
    val viewState by accessControlManageFingerprintViewModel.state.collectAsState()
    // The credential's type and slot are what both view-model calls use to identify the
    // fingerprint.
    val credential = selectedUserCredential.credential
    // Seeded once from the stored name, or empty when there is none. rememberSaveable keeps the
    // typed text across recreation and ignores later changes to selectedUserCredential.
    var credentialName by rememberSaveable { mutableStateOf(selectedUserCredential.name.orEmpty()) }

    // Keyed on the status, so each callback runs once when that status arrives; the same status
    // again in a row doesn't run it again.
    LaunchedEffect(viewState.status) {
        when (val status = viewState.status) {
            AccessControlManageFingerprintViewState.Status2.SuccessfullyUpdated -> onCredentialUpdated()
            AccessControlManageFingerprintViewState.Status2.SuccessfullyRemoved -> onDeleteFingerprint()
            is AccessControlManageFingerprintViewState.Status2.Error -> onShowErrorDialog(status.error)
            else -> Unit
        }
    }

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            AppTopBar(
                title = stringResource(R.string.common_fingerprints),
                navIconRes = IconType.ARROW_LEFT.resId,
                onNavClick = onGoBack,
            )
        },
    ) { paddings ->
        Column(
            modifier = Modifier.padding(paddings),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The header names the user whose fingerprint this is.
            sectionHeader(title = user.fullName)
            OutlinedTextField(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = AppTheme.spacing.horizontalPadding),
                value = credentialName,
                onValueChange = { credentialName = it },
                label = { Text(stringResource(R.string.common_fingerprints)) },
                singleLine = true,
            )
            // Save is enabled only for a non-blank name that differs from the stored one. For
            // example, a stored "Index" with "Index" typed keeps it off, and a null stored name
            // enables it for any non-blank text.
            PelneTroDoubleButtonDock(
                topButton = {
                    primaryButton(
                        text = stringResource(R.string.save),
                        enabled = credentialName.isNotBlank() && credentialName != selectedUserCredential.name,
                        onClick = {
                            accessControlManageFingerprintViewModel.updateCredentialName(credential.type, credential.slot, credentialName)
                        },
                    )
                },
                botButton = {
                    tertiaryButton(
                        text = stringResource(R.string.remove_access),
                        onClick = {
                            // The credential's server id: an associated PIN's keypad credential is
                            // found by it.
                            accessControlManageFingerprintViewModel.removeFingerprint(credential.type, credential.slot, selectedUserCredential.id.orEmpty())
                        },
                    )
                },
            )
        }
        // Placed after the Column in the Scaffold body, so the spinner is drawn over the form
        // while an update or a removal is in progress.
        when (viewState.status) {
            is AccessControlManageFingerprintViewState.Status2.UpdatingCredential,
            is AccessControlManageFingerprintViewState.Status2.RemovingFingerprint ->
                PelneTroProgressSpinnerModal(text = stringResource(R.string.saving_changes))
            else -> Unit
        }
    }
}
