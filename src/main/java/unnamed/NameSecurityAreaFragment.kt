/*
 * Shows a name-entry screen whose text lives in local state, seeded once from initialInput and cut
 * to 40 characters on every edit, and hands that text to onDone when Save is tapped. Save is
 * enabled only while the text is not blank and the caller's isButtonEnabled is true. The back
 * arrow calls onBack directly, while the close icon first opens a confirmation dialog whose
 * confirm button calls onBack. InputField reports a focus-derived flag back to the screen, which
 * uses it to show or hide a second description below the field.
 */
package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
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
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.delay

@Composable
fun showNameSecurityAreaScreen(
    initialInput: String,
    isButtonEnabled: Boolean,
    onBack: () -> Unit,
    onDone: (name: String) -> Unit
) {

    val focusManager = LocalFocusManager.current
    // Passed to clickable with a null indication, so tapping empty space clears focus without
    // drawing a ripple.
    val interactionSource = remember { MutableInteractionSource() }
    val focusRequester = remember { FocusRequester() }

    // remember has no key, so a later change to initialInput is not picked up once this screen is
    // composed.
    var input by remember { mutableStateOf(initialInput) }
    var isExitConfirmDialogShowState by remember { mutableStateOf(false) }
    var isInputFocused by remember { mutableStateOf(false) }

    // Keyed on Unit, so this runs once when the screen enters composition; the short delay gives
    // the focusRequester time to be attached to the input field's modifier before focus is
    // requested.
    LaunchedEffect(Unit) {
        delay(10)
        focusRequester.requestFocus()
    }

    PelneTroTheme {

        Surface(
            modifier = Modifier
                .fillMaxSize()
                .clickable(
                    interactionSource = interactionSource,
                    indication = null
                ) { focusManager.clearFocus() }
        ) {
            // Composed inside the Surface ahead of the Scaffold; dismissing it or pressing cancel
            // only hides it, and just the right button leaves the screen.
            if (isExitConfirmDialogShowState) {
                PelneTroAlertDialog(
                    title = stringResource(id = R.string.title_dialog_confirm_drop_name),
                    text = stringResource(id = R.string.desc_dialog_confirm_drop_name),
                    leftButtonText = stringResource(id = R.string.cancel),
                    rightButtonText = stringResource(id = R.string.button_dialog_confirm_drop),
                    onLeftClick = {
                        isExitConfirmDialogShowState = false
                    },
                    onDismissRequest = {
                        isExitConfirmDialogShowState = false
                    },
                    onRightClick = {
                        isExitConfirmDialogShowState = false
                        onBack()
                    }
                )
            }

            Scaffold(
                topBar = {
                    AppTopBar(
                        title = stringResource(id = R.string.input_name),
                        navIconRes = AppIcon.ARROW_LEFT.resId,
                        onNavClick = onBack,
                        actionIconRes = AppIcon.XMARK.resId,
                        onActionClick = {
                            isExitConfirmDialogShowState = true
                        })
                },
                bottomBar = {
                    PelneTroButtonDock {
                        // Example: input "   " makes isNotBlank false, so Save stays disabled
                        // whatever isButtonEnabled is.
                        primaryButton(
                            text = stringResource(id = R.string.save),
                            enabled = input.isNotBlank() && isButtonEnabled,
                            onClick = {
                                onDone(input)
                            }
                        )
                    }
                },
                content = { contentPadding ->

                    Column(
                        modifier = Modifier
                            .padding(contentPadding)
                            .fillMaxSize()
                            .padding(
                                horizontal = AppTheme.dimens.horizontalPadding
                            ),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {

                        verticalSpacer28()

                        TextLabel.paragraphMediumResText(textResId = R.string.input_name_desc)

                        verticalSpacer20()

                        // onInputChange keeps at most 40 characters through take(40), so pasting
                        // 45 characters keeps the first 40; InputField is also given
                        // TextLengthFilter(40) with the same limit.
                        InputField(
                            modifier = Modifier
                                .focusRequester(focusRequester),
                            input = input,
                            onFocusChange = {
                                isInputFocused = it
                            },
                            onInputChange = {
                                input = it.take(40)
                            }
                        )

                        // isInputFocused holds what InputField reported: true only when the field
                        // has lost focus and the text is empty, which hides this description;
                        // losing focus with "Ann" reports false, so it stays visible.
                        if (!isInputFocused) {
                            verticalSpacer24()
                            TextLabel.paragraphMediumResText(textResId = R.string.desc_input_name)
                        }
                    }
                }
            )
        }
    }
}

@Composable
private fun InputField(
    modifier: Modifier = Modifier,
    input: String,
    onFocusChange: (Boolean) -> Unit,
    onInputChange: (String) -> Unit
) {

    // Updated from the modifier's onFocusChanged with hasFocus, and drives both the reported flag
    // and the clear icon.
    var isEditFocused by remember { mutableStateOf(false) }

    // Keyed only on isEditFocused, so it reruns on focus changes, not on typing; input is read at
    // the moment focus changes.
    LaunchedEffect(isEditFocused) {
        onFocusChange(!isEditFocused && input.isEmpty())
    }

    // The clear icon appears only while the field has focus and holds text; otherwise no trailing
    // icon is passed.
    val endIcon = when {
        isEditFocused && input.isNotEmpty() -> AppIcon.XMARK_CIRCLE_FILLED
        else -> null
    }

    val placeholderText = stringResource(id = R.string.input_name)

    // Rebuilt when endIcon or onInputChange changes, so the lambda always matches the icon on
    // screen; clearing sends "" through onInputChange, which the screen stores as empty input.
    val onEndIconClick = remember(endIcon, onInputChange) {
        {
            when (endIcon) {
                AppIcon.XMARK_CIRCLE_FILLED -> {
                    onInputChange("")
                }

                else -> {
                    // ignore
                }
            }
        }
    }

    // The caller's modifier (carrying the focusRequester) is extended here with focus tracking, so
    // auto-focus from the screen also sets isEditFocused.
    pelneTroInputField(
        modifier = modifier.onFocusChanged { isEditFocused = it.hasFocus },
        value = input,
        onValueChange = onInputChange,
        label = placeholderText,
        trailingIcon = endIcon,
        onClear = onEndIconClick,
        rules = listOf(
            TextLengthFilter(40)
        )
    )
}
