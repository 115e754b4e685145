/*
 * Builds the screen where a user's entry code is viewed, edited, saved and shared, driven by the
 * view model's state. The typed code lives in local state, copied from the saved credential and
 * reset to it whenever the status turns Ready or SuccessfullySaved. Validity comes from the PIN
 * length range, and hasValidChanges decides whether the save button shows, whether the share
 * button hides and whether a save is sent. System back and the toolbar's leading button both go
 * through saveOrLeave, which opens an unsaved-changes dialog when the typed code differs from the
 * original. A failed save either opens the entry-code-taken dialog or is passed to onError as a
 * reason.
 */
package com.bradalia.luna.ui.accessControl.profile.editEntryCode

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import com.bradalia.luna.R
import com.bradalia.luna.ui.accessControl.model.UserItem
import com.bradalia.luna.ui.accessControl.profile.editEntryCode.AccessControlEditEntryCodeViewState.Status.Failure
import com.bradalia.luna.ui.accessControl.profile.editEntryCode.AccessControlEditEntryCodeViewState.Status.Loading
import com.bradalia.luna.ui.accessControl.profile.editEntryCode.AccessControlEditEntryCodeViewState.Status.Ready
import com.bradalia.luna.ui.accessControl.profile.editEntryCode.AccessControlEditEntryCodeViewState.Status.SuccessfullySaved
import unnamed.AppTheme
import unnamed.BodyText
import unnamed.BottomActionContainer
import unnamed.ConnectionType
import unnamed.EntryCodeTakenDialog
import unnamed.pelneTroInputField
import unnamed.AccessErrorReason
import unnamed.AccessControlError
import unnamed.Formatters
import unnamed.IconSnackbarHost
import unnamed.AppIcon
import unnamed.LocalFormatters
import unnamed.primaryButton
import unnamed.ProfileScreenScaffold
import unnamed.StatusLoader
import unnamed.ChangesNotSavedDialog
import unnamed.pinLengthRules

@Composable
fun AccessControlEditEntryCodeScreen(
    viewModel: AccessControlEditEntryCodeViewModel,
    context: Context = LocalContext.current,
    dataProvider: Formatters = LocalFormatters.current,
    onRemoveEntryCode: () -> Unit,
    onBackPressed: () -> Unit,
    onError: (AccessErrorReason) -> Unit
) {
    // Recomposes the screen on each new state from the view model; every value below is read from
    // this snapshot.
    val state by viewModel.getState().collectAsState()
    val userItem = state.userItem
    // Falls back to an empty string when there is no credential, while currentEntryCode can still
    // be null, so saveOrLeave treats a null code as an empty one.
    val originalEntryCode = state.credential?.data.orEmpty()
    // Starts as null so that a composition can tell no code has been copied from the credential
    // yet.
    var currentEntryCode by remember { mutableStateOf<String?>(null) }
    // Only set data on initial composition
    if (currentEntryCode == null) {
        // If the credential has no data this assigns null again, so the copy is retried on later
        // compositions until data arrives.
        currentEntryCode = state.credential?.data
    }
    // Null when no length range is known, otherwise whether the typed length falls in it; with
    // range 4..8, "123" gives false, "1234" gives true and a null code gives false. The derived
    // state reads both state and currentEntryCode, so it updates when either changes.
    val isValid by remember {
        derivedStateOf {
            state.pinLengthRange?.let { range ->
                currentEntryCode?.length in range
            }
        }
    }
    // Controls the unsaved-changes dialog; saveOrLeave sets it and either dialog button clears it.
    var isDialogShown by remember { mutableStateOf(false) }
    val snackbarHostState = remember { SnackbarHostState() }
    val focusManager = LocalFocusManager.current
    // Set when a save fails with ENTRY_CODE_ALREADY_EXIST and cleared when the entry-code-taken
    // dialog is dismissed.
    var isEntryCodeTaken by remember { mutableStateOf(false) }

    // Restarts only when the status value changes, so an equal status emitted again does not run
    // these branches a second time.
    LaunchedEffect(state.status) {
        when (val currentStatus = state.status) {
            Ready -> {
                // Overwrites any typed text with the saved code and turns null data into an empty
                // string, so edits are discarded whenever Ready is reported again.
                state.credential?.let { currentEntryCode = it.data ?: "" }
            }
            is SuccessfullySaved -> {
                // After a save the field takes the stored value, so hasValidChanges turns false
                // and the save button hides.
                state.credential?.let { currentEntryCode = it.data ?: "" }
            }
            is Failure -> {
                when (currentStatus.error) {
                    // we want custom error messages for these errors
                    AccessControlError.ENTRY_CODE_ALREADY_EXIST -> {
                        isEntryCodeTaken = true
                    }
                    AccessControlError.NO_BLUETOOTH_CONNECTION -> {
                        onError(AccessErrorReason.NO_BLUETOOTH_CONNECTION)
                    }
                    AccessControlError.NO_BLUETOOTH_OR_WIFI_CONNECTION -> {
                        onError(AccessErrorReason.NO_BLUETOOTH_OR_WIFI_CONNECTION)
                    }
                    else -> {
                        // generic error message for all other errors
                        onError(AccessErrorReason.NETWORK_CONNECTIVITY_FAILURE)
                    }
                }
            }
            else -> {}
        }


    }
    // Intercepts system back so that unsaved edits open the dialog instead of leaving the screen.
    BackHandler {
        saveOrLeave(originalEntryCode, currentEntryCode, { isDialogShown = it }, onBackPressed)
    }
    // ProfileContent receives getter and setter lambdas rather than values, so its dialogs and
    // buttons read the current code when clicked and write back into this screen's state.
    ProfileScreenScaffold(
        nameText = stringResource(id = R.string.set_entry_code_title),
        userNameText = userItem.fullName,
        userPhoneNumberText = userItem.phoneNumber,
        thumbnailUrl = userItem.thumbnailUrl,
        actionContent = { ActionContent(snackbarHostState) },
        profileContent = {
            ProfileContent(
                focusManager,
                state,
                isValid,
                originalEntryCode,
                { currentEntryCode },
                { currentEntryCode = it },
                { isDialogShown },
                { isDialogShown = it },
                { isEntryCodeTaken },
                { isEntryCodeTaken = it },
                context,
                userItem,
                dataProvider,
                onBackPressed,
                viewModel,
                snackbarHostState
            )

        },
        leadingIconButtonClick = { saveOrLeave(originalEntryCode, currentEntryCode, { isDialogShown = it }, onBackPressed) },
    )

}

@Composable
private fun ActionContent(snackbarHostState: SnackbarHostState) {
    IconSnackbarHost(
        hostState = snackbarHostState,
        icon = AppIcon.EXCLAMATION_CIRCLE
    )
}

@Composable
private fun ProfileContent(
    focusManager: FocusManager,
    state: AccessControlEditEntryCodeViewState,
    isValid: Boolean?,
    originalEntryCode: String,
    currentEntryCode: () -> String?,
    onEntryCodeChange: (String?) -> Unit,
    isDialogShown: () -> Boolean,
    onDialogShownChange: (Boolean) -> Unit,
    isEntryCodeTaken: () -> Boolean,
    onEntryCodeTakenChange: (Boolean) -> Unit,
    context: Context,
    userItem: UserItem,
    dataProvider: Formatters,
    onBackPressed: () -> Unit,
    viewModel: AccessControlEditEntryCodeViewModel,
    snackbarHostState: SnackbarHostState
) {
    // Interaction source and indication are null, so tapping the empty area clears focus with no
    // visual feedback.
    Column(
        modifier = Modifier.clickable(
            interactionSource = null,
            indication = null
        ) { focusManager.clearFocus() }, // to handle click outside of the text field
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The subtitle depends only on whether WIFI is among the connection types.
        val subtitle = if (state.connectionTypes.contains(ConnectionType.WIFI)) {
            stringResource(id = R.string.set_entry_code_subtitle_wifi)
        } else {
            stringResource(id = R.string.set_entry_code_subtitle)
        }
        BodyText(
            modifier = Modifier.padding(AppTheme.dimensions.twoX),
            text = subtitle
        )
        // Drives the clear icon, the helper text and the share button's visibility.
        var isFocused by remember { mutableStateOf(false) }
        val range = state.pinLengthRange
        // No error is shown while loading, and none when the range is unknown, because isValid is
        // then null.
        val isError = isValid == false && state.status !is Loading
        Column(
            modifier = Modifier.padding(horizontal = AppTheme.dimensions.twoX),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            pelneTroInputField(
                modifier = Modifier.onFocusChanged { focusState ->
                    isFocused = focusState.isFocused
                },
                value = currentEntryCode() ?: "",
                onValueChange = { newValue ->
                    onEntryCodeChange(newValue)
                },
                label = stringResource(id = R.string.set_entry_code_input_label),
                rules = pinLengthRules(range),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                trailingIcon = if (isFocused && (currentEntryCode()?.length ?: 0) >= (range?.first ?: 0)) {
                    // The clear icon appears only while focused and once the code reaches the
                    // minimum length; with range 4..8, "123" shows none and "1234" shows it. With
                    // no range the minimum is 0, so even an empty field shows it.
                    AppIcon.XMARK_CIRCLE_FILLED
                } else {
                    null
                },
                isError = isError,
                onClear = {
                    onEntryCodeChange("")
                },
                supportingText = when {
                    // The error text takes priority over the focused hint; both fill in 0 for the
                    // bounds when the range is null.
                    isError -> {
                        stringResource(
                            id = R.string.pin_helper_text,
                            range?.first ?: 0,
                            range?.last ?: 0
                        )
                    }
                    isFocused -> {
                        stringResource(
                            id = R.string.entry_code_custom_error,
                            range?.first ?: 0,
                            range?.last ?: 0
                        )
                    }
                    else -> {
                        ""
                    }
                }
            )
            // Show or hide the share button
            AnimatedVisibility(
                visible = !isFocused && !isError && !hasValidChanges(state, currentEntryCode(), isValid),
            ) {
                // Shares the saved credential's code, not the typed one, which is why it is hidden
                // while a valid unsaved change exists.
                ShareContent(context, userItem, state, dataProvider)
            }
        }
        // Push whatever is below to the bottom of the layout
        Spacer(modifier = Modifier.weight(1f))
        // The bottom save area is left out entirely while a snackbar is showing.
        if (snackbarHostState.currentSnackbarData == null) {
            BottomActionContainer {
                FinishActionVisibility(
                    focusManager,
                    viewModel,
                    state,
                    currentEntryCode,
                    isValid
                )
            }
        }
    }
    // The loader gets a 50 ms show delay only while the status is Loading, and none otherwise.
    StatusLoader(
        viewModelStatus = state.status,
        isViewModelDoneWithStatus = { it.contentKey == AccessControlEditEntryCodeViewState.ContentKey.Progress },
        loaderShowDelayMillis = if (state.status == Loading) 50L else 0L,
    ) {
        CircularProgressIndicator()
    }
    // The right button only closes the dialog and keeps the edit; the left button either leaves or
    // discards.
    if (isDialogShown()) {
        ChangesNotSavedDialog(
            title = stringResource(id = R.string.profile_unsaved_changes_title),
            onClickRightButton = {
                onDialogShownChange(false)
            },
            onClickLeftButton = {
                if (currentEntryCode() == state.credential?.data) {
                    // When the typed code equals the saved data, saveOrLeave finds no change
                    // against originalEntryCode and calls onBackPressed; null data with a null
                    // code also matches, since both sides become empty.
                    saveOrLeave(
                        originalEntryCode,
                        currentEntryCode(),
                        { onDialogShownChange(it) },
                        onBackPressed
                    )
                } else {
                    // Discard the unsaved changes
                    focusManager.clearFocus()
                    onDialogShownChange(false)
                    // Resets the field to the saved code; if that is null, the null check near the
                    // top copies it again on the next composition.
                    onEntryCodeChange(state.credential?.data)
                }
            }
        )
    }
    if (isEntryCodeTaken()) {
        EntryCodeTakenDialog {
            onEntryCodeTakenChange(false)
        }
    }
}

@Composable
private fun ShareContent(context: Context, userItem: UserItem, state: AccessControlEditEntryCodeViewState, dataProvider: Formatters) {
    primaryButton(
        text = stringResource(id = R.string.SHARE),
        icon = AppIcon.SHARE,
        onClick = { shareEntry(context, userItem, state, dataProvider) },
    )
}

@Composable
private fun ColumnScope.FinishActionVisibility(
    focusManager: FocusManager,
    viewModel: AccessControlEditEntryCodeViewModel,
    state: AccessControlEditEntryCodeViewState,
    currentEntryCode: () -> String?,
    isValid: Boolean?,
) {
    // The save button is shown only while the typed code differs from the saved one and has a
    // valid length.
    AnimatedVisibility(visible = hasValidChanges(state, currentEntryCode(), isValid)) {
        FinishButtonContent(
            onClick = { saveEntryCode(focusManager, viewModel, state, currentEntryCode(), isValid) },
            state = state
        )
    }
}

// True when the entry code differs from the saved one and has a valid length
private fun hasValidChanges(
    state: AccessControlEditEntryCodeViewState,
    currentEntryCode: String?,
    isValid: Boolean?
): Boolean {
    // With saved "1234", typed "5678" and range 4..8 this is true; with no range, isValid is null
    // and this is false.
    return state.credential?.data != currentEntryCode && isValid == true
}

private fun saveEntryCode(
    focusManager: FocusManager,
    viewModel: AccessControlEditEntryCodeViewModel,
    state: AccessControlEditEntryCodeViewState,
    currentEntryCode: String?,
    isValid: Boolean?
) {
    // Focus is cleared on every tap, even when nothing is sent.
    focusManager.clearFocus()
    if (hasValidChanges(state, currentEntryCode, isValid)) {
        // hasValidChanges needs isValid to be true, which the length check gives only for a
        // non-null code, so checkNotNull does not throw here.
        viewModel.saveEntryCode(checkNotNull(currentEntryCode) { "currentEntryCode is null" })
    }
}

/**
 * Example: original "1234" and typed "12345" open the dialog, while original "" and a null code
 * call onBackPressed.
 */
private fun saveOrLeave(
    originalEntryCode: String,
    currentEntryCode: String?,
    onDialogShownChange: (Boolean) -> Unit,
    onBackPressed: () -> Unit
) {
    // A null code counts as empty; any other difference counts as an unsaved change.
    if (originalEntryCode != currentEntryCode.orEmpty()) {
        // Entry codes don't match so there are unsaved changes
        onDialogShownChange(true)
        return
    } else {
        // no changes, just leave
        onBackPressed.invoke()
    }
}
