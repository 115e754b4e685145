/*
 * Renders a Compose screen for renaming a security area and sends the new name through
 * SecurityAreasViewModel. InputField wraps AppInputField, tracking focus through its own
 * interaction source to decide when to show a clear icon and when to report an empty field.
 * EditAreaNameScreen keeps the edited name and every dialog, spinner and banner flag in remembered
 * state. The edited name is checked for duplicates, written into requestParams under "name", and
 * sent with updateAlarmHubSecurityArea; the outcome comes back through areaEventsState and turns
 * into a banner. The top bar, the save button and the back handler all compare the edited name
 * against the original areaName.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.alarms.security_areas.SecurityAreasViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult as ViewModelResult
import com.pelnetro.design.composables.banner.PelneTroNegativeBanner
import com.pelnetro.design.composables.banner.PelneTroPositiveBanner

@Composable
fun InputField(
    inputValue: String,
    isError: Boolean,
    modifier: Modifier = Modifier,
    onCleared: (Boolean) -> Unit,
    onValueChange: (String) -> Unit
) {
    // The same source is handed to AppInputField, so isFocused follows the real text field's
    // focus.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    // Because this is keyed only on isFocused, a text change alone does not rerun it. Emptying the
    // field while focused reports nothing until focus leaves, and focusing again reports false.
    LaunchedEffect(isFocused) {
        // Report an empty field once it loses focus
        onCleared(!isFocused && inputValue.isEmpty())
    }
    // The icon shows only while focused with text present. For example, focused with "Hall" gives
    // the icon, while unfocused or empty gives null.
    val trailingIcon: IconType?
    if (isFocused && inputValue.isNotEmpty()) {
        trailingIcon = IconType.XMARK_CIRCLE_FILLED
    } else {
        trailingIcon = null
    }
    // Clearing goes through onValueChange, so the caller's state stays the single owner of the
    // text. Taps made while no icon is shown are ignored.
    val onClear: () -> Unit = {
        if (trailingIcon == IconType.XMARK_CIRCLE_FILLED) {
            onValueChange("")
        }
    }
    // The built-in clear button is turned off because the trailing icon above does the clearing.
    AppInputField(
        modifier = modifier,
        value = inputValue,
        onValueChange = onValueChange,
        trailingIcon = trailingIcon,
        hasError = isError,
        interactionSource = interactionSource,
        showClearButton = false,
        onTrailingIconClick = onClear
    )
}

@Composable
fun EditAreaNameScreen(
    securityAreasViewModel: SecurityAreasViewModel,
    areaColor: Int,
    areaName: String,
    onEditAreaAddedSuccessfully: () -> Unit,
    onEditAreaAddedFailure: () -> Unit,
) {
    val focusManager = LocalFocusManager.current
    // This source together with indication = null keeps the whole-screen tap target from drawing a
    // ripple.
    val interactionSource = remember { MutableInteractionSource() }
    // Define state variables
    var areaNameState by remember { mutableStateOf(areaName) }
    // This is set by InputField's onCleared and is true only after the field has lost focus while
    // empty. It drives both the hint and the error styling.
    var showHelperText by remember { mutableStateOf(false) }
    var showNameAlreadyExistsError by remember { mutableStateOf(false) }
    var showUnsavedDialog by remember { mutableStateOf(false) }
    var showBanner by remember { mutableStateOf(false) }
    var showErrorBanner by remember { mutableStateOf(false) }
    // This is set when save is tapped and cleared only by the result effect below, so the spinner
    // stays up until the view model emits.
    var isSaving by remember { mutableStateOf(false) }

    // The initial null stands for "no result yet". Each new emission re-keys the LaunchedEffect
    // below.
    val areaUpdateResult by securityAreasViewModel.areaEventsState.collectAsState(initial = null)

    // This runs once for each new result from areaUpdateResult, so the flags follow the latest
    // result. The initial null matches neither branch and leaves them untouched. Both
    // outcomes clear isSaving, which removes the loading overlay.
    LaunchedEffect(areaUpdateResult) {
        // Success<*> matches a success with any payload type.
        when (areaUpdateResult) {
            is ViewModelResult.Success<*> -> {
                isSaving = false
                showBanner = true
            }
            is ViewModelResult.Failure -> {
                isSaving = false
                showErrorBanner = true
            }
            else -> {
            }
        }
    }

    MainTheme {
        // Tapping outside the input field clears its focus
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .clickable(interactionSource = interactionSource, indication = null) {
                    focusManager.clearFocus()
                }
        ) {
            Box {
                // The message is filled in with the currently typed name. Dismissing only hides
                // the dialog and keeps the text for editing.
                if (showNameAlreadyExistsError) {
                    PelneTroAlertDialog(
                        title = stringResource(2132020194),
                        text = stringResource(2132021475, areaNameState),
                        rightButtonText = stringResource(2132017559),
                        onRightClick = {
                            showNameAlreadyExistsError = false
                        }
                    )
                }
                // The left button goes back to editing. The right button drops the changes and
                // leaves through onEditAreaAddedFailure.
                if (showUnsavedDialog) {
                    PelneTroAlertDialog(
                        title = stringResource(2132019061),
                        text = stringResource(2132020794),
                        leftButtonText = stringResource(2132017519),
                        rightButtonText = stringResource(2132021803),
                        onLeftClick = {
                            showUnsavedDialog = false
                        },
                        onRightClick = {
                            showUnsavedDialog = false
                            onEditAreaAddedFailure()
                        }
                    )
                }
                if (isSaving) {
                    PelneTroProgressSpinnerModal(text = stringResource(2132020803))
                }
                Scaffold(
                    topBar = {
                        AppTopBar(
                            title = stringResource(2132019059),
                            navIconRes = IconType.ARROW_LEFT.resId,
                            onNavClick = {
                                if (areaName == areaNameState) {
                                    // When the name is unchanged there is nothing to lose, so the
                                    // screen leaves without asking.
                                    onEditAreaAddedFailure()
                                } else {
                                    // When the name has changed, the user must confirm before the
                                    // edit is discarded.
                                    showUnsavedDialog = true
                                }
                            }
                        )
                    },
                    bottomBar = {
                        PelneTroButtonDock {
                            // Saving is enabled only for a non-blank name that differs from the
                            // original while no success banner is showing. For example, with
                            // original "Garage", typing "Garage" or "  " leaves it disabled, and
                            // "Garage 2" enables it.
                            primaryButton(
                                text = stringResource(2132020793),
                                enabled = !areaNameState.isNullOrBlank() && areaNameState != areaName && !showBanner,
                                onClick = {
                                    if (securityAreasViewModel.hasSecurityAreaNamed(areaNameState)) {
                                        showNameAlreadyExistsError = true
                                    } else {
                                        isSaving = true
                                        // The name is put into requestParams before the update
                                        // is sent.
                                        securityAreasViewModel.requestParams.addProperty("name", areaNameState)
                                        // The outcome is not returned here. It arrives later
                                        // through areaEventsState.
                                        securityAreasViewModel.updateAlarmHubSecurityArea()
                                    }
                                }
                            )
                        }
                    }
                ) { innerPadding ->
                    Column(
                        modifier = Modifier
                            .padding(innerPadding)
                            .fillMaxSize()
                            .padding(horizontal = AppTheme.spacing.horizontalPadding)
                    ) {
                        TextLabel.title(
                            modifier = Modifier.padding(vertical = AppTheme.spacing.verticalPadding),
                            text = stringResource(2132019067)
                        )
                        // The hint text is empty unless showHelperText is set, so the hint and the
                        // active state switch together.
                        AppInputHint(
                            isActive = showHelperText,
                            hint = if (showHelperText) stringResource(2132019092) else ""
                        ) {
                            // Input is cut to 40 characters, so pasting 45 characters keeps the
                            // first 40. isError mirrors the helper flag.
                            InputField(
                                inputValue = areaNameState,
                                isError = showHelperText,
                                onCleared = { showHelperText = it },
                                onValueChange = { areaNameState = it.take(40) }
                            )
                        }
                    }
                }
                // The banner reports its own visibility changes. Each report also calls
                // onEditAreaAddedSuccessfully.
                PelneTroPositiveBanner(
                    text = stringResource(2132020801),
                    isVisible = showBanner,
                    backgroundColor = Color(areaColor),
                    onDismiss = {
                        showBanner = it
                        onEditAreaAddedSuccessfully()
                    }
                )
                // Closing the error banner only hides it. The name stays changed, so save remains
                // enabled for a retry.
                PelneTroNegativeBanner(
                    text = stringResource(2132019289),
                    isVisible = showErrorBanner,
                    backgroundColor = Color(areaColor),
                    showCloseButton = true,
                    onDismiss = {
                        showErrorBanner = it
                    }
                )
            }
        }
    }

    // Intercept back while there are unsaved changes and display the unsaved changes dialog
    BackHandler(enabled = areaName != areaNameState && !showBanner) {
        // When the name matches the original, back is not intercepted and falls through to the
        // default handling. Back is also left alone once the success banner is showing.
        showUnsavedDialog = true
    }
}
