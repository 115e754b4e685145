/*
 * Renders the form where an entry code is entered for the given user and reports the outcome to
 * the caller through callbacks. Each keystroke goes to onEntryCodeInput, and the screen redraws
 * from the view model's viewState rather than keeping the text itself. A derived flag checks the
 * code's length against the allowed range, and that flag drives the error styling and the Done
 * button. A LaunchedEffect watches the status: on success it hands the final code to
 * onEntryCodeChanged, and on a duplicate-code failure it opens a dialog. Local remembered flags
 * control the cancel dialog, the duplicate dialog and the input's focus.
 */
package com.bradalia.luna.ui.accessControl.inviteEntryCode

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.input.KeyboardType
import com.bradalia.luna.R
import com.bradalia.luna.ui.accessControl.model.UserItem
import unnamed.AppIcon
import unnamed.AppTheme
import unnamed.PelneTroButtonDock
import unnamed.ChangesNotSavedDialog
import unnamed.CodeAlreadyExistDialog
import unnamed.ErrorType
import unnamed.MainTheme
import unnamed.PelneTroProgressSpinnerModal
import unnamed.AppTopBar
import unnamed.pinLengthRules
import unnamed.TextLabel.paragraphMediumAnnotatedText
import unnamed.primaryButton
import unnamed.pelneTroInputField

/**
 * Screen for creating a user's entry code.
 */
@Composable
fun AccessControlCreateEntryCodeScreen(
    viewModel: AccessControlInviteEntryCodeViewModel,
    userItem: UserItem,
    context: Context = LocalContext.current,
    focusManager: FocusManager = LocalFocusManager.current,
    onEntryCodeInput: (String) -> Unit = {},
    onDone: () -> Unit = {},
    onEntryCodeChanged: (String) -> Unit = {},
    onCancel: () -> Unit = {},
    onDiscardChanges: () -> Unit = {}
) {
    // Every new viewState emission triggers recomposition, so all UI below always reflects the
    // latest credential and status.
    val viewState by viewModel.viewState.collectAsState()

    // null when the view state has no length requirement for the entry code
    val isPinLengthValid by remember {
        // Recomputes only when the read state changes. For example, with range 4..8, a 3-digit
        // code gives false, a 6-digit code gives true, and a null credential gives false.
        derivedStateOf {
            val range = viewState.pinLengthRange
            if (range != null) {
                val length = viewState.credential?.data?.length
                length != null && range.contains(length)
            } else {
                null
            }
        }
    }

    // These flags survive recomposition but not the screen leaving composition, so reopening the
    // screen resets every dialog to hidden.
    val showCancelDialog = remember { mutableStateOf(false) }
    val showCodeAlreadyExistDialog = remember { mutableStateOf(false) }
    // Tracked so the clear icon and the error styling can depend on whether the field is being
    // edited.
    val isPinCodeInputFocused = remember { mutableStateOf(false) }

    // The effect restarts only when the status value differs from the previous one, so re-emitting
    // an equal status does not fire the callbacks again.
    LaunchedEffect(viewState.status) {
        when (val status = viewState.status) {
            AccessControlInviteEntryCodeViewState.Status.CreateEntryCodeSuccess -> {
                // If the credential data is null at success, error throws IllegalStateException
                // instead of passing an empty code.
                onEntryCodeChanged(viewState.credential?.data ?: error("entryCodeInput is null"))
            }

            is AccessControlInviteEntryCodeViewState.Status.Failure -> {
                // Other failure types produce no dialog from this screen.
                if (status.error == ErrorType.ENTRY_CODE_ALREADY_EXIST) {
                    showCodeAlreadyExistDialog.value = true
                }
            }

            else -> {}
        }
    }

    // System back calls onCancel directly, skipping the confirmation dialog that the X action
    // shows.
    BackHandler { onCancel() }

    MainTheme {
        // The content column clears focus on any tap outside the field, with no ripple, which ends
        // editing and lets the length error appear.
        Scaffold(
            topBar = {
                AppTopBar(
                    title = stringResource(R.string.createEntryCodeScreen_title),
                    navIconRes = AppIcon.ARROW_LEFT.resId,
                    onNavClick = onCancel,
                    actionIconRes = AppIcon.XMARK.resId,
                    onActionClick = { showCancelDialog.value = true }
                )
            }
        ) { innerPadding ->

            Column(
                modifier = Modifier
                    .padding(innerPadding)
                    .clickable(interactionSource = null, indication = null) { focusManager.clearFocus() }
            ) {
                Column(modifier = Modifier.padding(AppTheme.spacing.medium)) {
                    paragraphMediumAnnotatedText(
                        text = AnnotatedString.fromHtml(
                            stringResource(R.string.createEntryCodeScreen_description, userItem.fullName)
                        )
                    )
                    // Read once so the validation rules and the supporting text use the same
                    // bounds.
                    val range = viewState.pinLengthRange
                    pelneTroInputField(
                        modifier = Modifier
                            .padding(top = AppTheme.spacing.medium)
                            .onFocusChanged { isPinCodeInputFocused.value = it.isFocused },
                        value = viewState.credential?.data.orEmpty(),
                        onValueChange = { onEntryCodeInput(it) },
                        onClear = { onEntryCodeInput("") },
                        trailingIcon = if (isPinCodeInputFocused.value && !viewState.credential?.data.isNullOrEmpty()) {
                            // Shown only while the field is focused and holds text, because the
                            // clear action is pointless on an empty field.
                            AppIcon.XMARK_CIRCLE_FILLED
                        } else {
                            null
                        },
                        isError = !isPinCodeInputFocused.value && isPinLengthValid == false,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                        rules = pinLengthRules(range),
                        supportingText = (if (range != null) {
                            // Formatted with the range bounds, e.g. 4 and 8. With no range,
                            // orEmpty turns the null into empty supporting text.
                            stringResource(2132020961, range.first, range.last)
                        } else {
                            null
                        }).orEmpty()
                    )
                }

                // Weighted spacer takes the remaining height, pushing the button dock to the
                // bottom.
                Spacer(Modifier.weight(1f))

                PelneTroButtonDock {
                    // Enabled only when the length check is true; the null case, where no range
                    // exists, also disables it. Focus is cleared before onDone so the keyboard
                    // closes first.
                    primaryButton(
                        text = stringResource(R.string.global_button_done),
                        enabled = isPinLengthValid ?: false,
                        onClick = {
                            focusManager.clearFocus()
                            onDone()
                        }
                    )
                }
            }
        }

        // The right button only hides the dialog, keeping the edits; the left button discards them
        // through onDiscardChanges.
        if (showCancelDialog.value) {
            ChangesNotSavedDialog(
                title = stringResource(R.string.createEntryCode_changesAreNotSaved_description),
                onClickRightButton = { showCancelDialog.value = false },
                onClickLeftButton = onDiscardChanges,
            )
        }

        // Dismissing only resets the flag, leaving the entered code unchanged for correction.
        if (showCodeAlreadyExistDialog.value) {
            CodeAlreadyExistDialog { showCodeAlreadyExistDialog.value = false }
        }

        // Drawn last so the spinner overlays the form while the code is being saved.
        if (viewState.status is AccessControlInviteEntryCodeViewState.Status.SavingEntryCode) {
            PelneTroProgressSpinnerModal(
                stringResource(R.string.createEntryCode_savingEntryCode_progress)
            )
        }
    }
}
