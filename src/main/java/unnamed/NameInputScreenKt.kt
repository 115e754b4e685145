/*
 * Shows a full-screen entry form with one text field, a subtitle, optional suggestions and a
 * bottom primary button. The system back, the navigation icon and the action icon all go through
 * one exit path. That path hides the keyboard, records whether the exit should dismiss or go back,
 * and then either opens an unsaved-changes dialog, when confirmExit returns true, or exits
 * straight away. The caller owns the text: edits only flow out through onValueChanged and come
 * back as input. The field's focus is tracked here to pick the trailing icon's behaviour, and it
 * is also reported to the caller.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import java.util.ArrayList

/**
 * confirmExit is asked again on every exit attempt, so its answer can change as the input changes.
 * With the defaults, primaryButtonEnabled is the inverse of isEnabled.
 */
@Composable
fun NameInputScreen(
    input: String,
    onDismiss: () -> Unit,

    actionIcon: Int?,
    title: String,
    subTitle: String,
    hint: String,
    isEnabled: Boolean,

    onValueChanged: ((String) -> Unit),
    onFocusStateChanged: ((Boolean) -> Unit),
    onPrimaryButtonClicked: ((String) -> Unit),
    showBackArrow: Boolean = true,
    primaryButtonEnabled: Boolean = !isEnabled,
    primaryButtonText: String,
    onBackPressed: () -> Unit,
    caretPlacement: CaretPlacement = CaretPlacement.END,
    suggestions: List<FieldItem> = ArrayList(),
    confirmExit: () -> Boolean,
) {
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    // confirmExitShown decides whether the dialog below is composed. pendingExit keeps the chosen
    // exit kind until the dialog confirms it.
    var confirmExitShown by remember { mutableStateOf(false) }
    var pendingExit by remember { mutableStateOf(false) }
    // pendingExit is read when this runs, not when it is defined, so the dialog's confirm button
    // uses the value set by the attempt that opened it.
    val dispatchExit = {
        if (pendingExit) {
            onDismiss()
        } else {
            onBackPressed()
        }
    }
    // Only the action icon passes true, which leads to onDismiss. Back presses and the navigation
    // icon use the default false, which leads to onBackPressed.
    fun dismissKeyboardThenExit(dismissed: Boolean = false) {
        keyboardController?.hide()
        // This must be set before the check below, because dispatchExit may run right away or
        // later from the dialog.
        pendingExit = dismissed
        if (confirmExit()) {
            confirmExitShown = true
        } else {
            dispatchExit()
        }
    }

    val focusManager = LocalFocusManager.current

    // The Unit key makes this run once, on first composition, so the field starts focused.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }

    // Intercept back press
    BackHandler {
        keyboardController?.hide()
        dismissKeyboardThenExit()
    }

    Scaffold(
        modifier = Modifier.fillMaxSize(),

        topBar = {
            AppTopBar(
                title = title,
                navIconRes = if (showBackArrow) AppIcon.ARROW_LEFT.resId else null,
                onNavClick = { dismissKeyboardThenExit() },
                actionIconRes = actionIcon,
                onActionClick = { dismissKeyboardThenExit(true) }
            )
        }
    ) { paddingValues ->

        Column(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize()
                // Tap anywhere to dismiss keyboard
                .pointerInput(Unit) {
                    // A tap outside the field clears focus, which fires onFocusChanged with false
                    // and hides the clear icon.
                    detectTapGestures(onTap = {
                        focusManager.clearFocus()
                        keyboardController?.hide()
                    })
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        )
        {
            val padding = AppTheme.spacing.screenPadding
            // This starts as true to match the focus requested on launch, before the first
            // onFocusChanged arrives.
            var isFocusedState = remember { mutableStateOf(true) }
            Text(
                modifier = Modifier
                    .padding(horizontal = padding)
                    .padding(top = AppTheme.spacing.headerTopPadding),
                text = subTitle,
            )

            AppInputField(
                modifier = Modifier
                    .padding(top = AppTheme.spacing.fieldTopPadding)
                    .onFocusChanged { f ->
                        isFocusedState.value = f.isFocused
                        // The caller hears about every focus change, including the loss caused by
                        // a background tap.
                        onFocusStateChanged(f.isFocused)
                    }
                    .focusRequester(focusRequester)
                    .padding(horizontal = padding),

                label = hint,
                trailingIcon = if (isFocusedState.value && input.isNotEmpty())
                    AppIcon.XMARK_CIRCLE_FILLED
                else null,

                value = input,
                isEnabled = isEnabled,
                onValueChange = onValueChanged,
                caretPlacement = caretPlacement,
                onTrailingIconClick = {
                    if (isFocusedState.value) {
                        // The text is cleared only while the field is focused. Otherwise the tap
                        // moves focus back to the field instead.
                        onValueChanged("")
                    } else {
                        focusRequester.requestFocus()
                    }
                },

                items = suggestions

            )

            // Spacer takes all remaining space, pushing buttons to bottom
            Spacer(modifier = Modifier.weight(1f))

            // Bottom buttons
            PelneTroButtonDock(
                modifier = Modifier
                    .imePadding()  // only matters when IME is visible
            ) {
                // The button hides the keyboard but leaves focus alone, and hands over the input
                // value from this composition.
                primaryButton(
                    text = primaryButtonText,
                    enabled = primaryButtonEnabled,
                    onClick = {
                        keyboardController?.hide()
                        onPrimaryButtonClicked(input)
                    }
                )

            }

        }

    }

    // The left button only closes the dialog, and pendingExit keeps its value until the next exit
    // attempt overwrites it. The right button exits the way the attempt that opened the dialog
    // recorded.
    if (confirmExitShown) {
        ChangesNotSavedDialog(
            onClickLeftButton = { confirmExitShown = false },
            onClickRightButton = { dispatchExit() },
        )
    }


}
