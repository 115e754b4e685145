/*
 * Renders the screen for editing a device name: a top bar with a back arrow, a labelled name
 * field, and a bottom dock with one save button. The caller owns the name text and every
 * visibility flag, and this code only reports events back through callbacks. The one state kept
 * here is whether the field has focus. Inside the outer Box, overlays come after the Scaffold: two
 * result banners, a sliding unsaved-changes sheet, a progress spinner and an alert dialog. Each
 * overlay depends on its own flag, and later children draw on top of earlier ones.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import com.pelnetro.design.composables.banner.PelneTroNegativeBanner
import com.pelnetro.design.composables.banner.PelneTroPositiveBanner
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * isBannerVisible controls the unsaved-changes sheet, not the banners. The banners follow
 * bannerState instead. Both banners share bannerColor and onClearBannerState.
 */
@Composable
fun EditDeviceNameScreen(
    interactionSource: MutableInteractionSource,
    handleBack: () -> Unit,
    bannerState: BannerState2,
    bannerColor: Int,
    deviceName: String,
    hint: String,
    onNameChanged: (String) -> Unit,
    onClickTrailing: () -> Unit,
    isNameEnabled: Boolean,
    onSaveDeviceName: () -> Unit,
    isSaveEnabled: Boolean,
    showQuitDialog: Boolean,
    isBannerVisible: Boolean = false,
    onQuitBeforeClose: () -> Unit = {},
    onQuitConfirm: () -> Unit = {},
    onQuitCancelled: () -> Unit = {},
    showProgress: Boolean = false,
    onQuitDialogClickQuit: () -> Unit,
    onQuitDialogClickCancel: () -> Unit,
    maxLength: Int,
    onClearBannerState: (Boolean) -> Unit,
    inputType: SelectionScope = SelectionScope.ANY
) {
    // Remembered so that the field's modifier, its onClick handler and the LaunchedEffect below
    // all use the same FocusRequester across recompositions.
    val focusRequester = remember { FocusRequester() }
    // Written only by the field's onFocusChanged callback. It is read in onClick to decide whether
    // a tap goes to the caller or just requests focus.
    var isFieldFocused by remember { mutableStateOf(false) }
    // This scope belongs to the composition, so a delayed quit-sheet callback that is still
    // waiting is cancelled if the screen leaves composition first.
    val coroutineScope = rememberCoroutineScope()
    AppTheme {
        Surface(Modifier.fillMaxSize()) {
            Box {
                Scaffold(
                    topBar = {
                        AppTopBar(
                            title = stringResource(R.string.edit_device_name_title),
                            navIconRes = IconType.ARROW_LEFT.resId,
                            onNavClick = { handleBack() }
                        )
                    },
                ) { innerPadding ->
                    ConstraintLayout(
                        modifier = Modifier
                            .padding(innerPadding)
                            .fillMaxSize()
                    ) {
                        // main is linked only to the parent's top. buttonDock is linked to the
                        // bottom and both sides, so the dock sits along the bottom edge of the
                        // padded area.
                        val (main, buttonDock) = createRefs()
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                            modifier = Modifier
                                .padding(
                                    top = AppTheme.spacing.large,
                                    start = AppTheme.spacing.medium,
                                    end = AppTheme.spacing.medium
                                )
                                .constrainAs(main) {
                                    top.linkTo(parent.top)
                                }
                        ) {
                            TextLabel.paragraphMediumText(
                                text = stringResource(R.string.create_device_name)
                            )
                            // maxLength reaches the field only through the TextLengthFilter in the
                            // list. Every edit is passed straight to onNameChanged, and the shown
                            // text is always the caller's deviceName.
                            NameInputWithHint(
                                modifier = Modifier
                                    .focusRequester(focusRequester)
                                    .padding(
                                        top = AppTheme.spacing.small
                                    )
                                    .onFocusChanged { focusState -> isFieldFocused = focusState.isFocused },
                                value = deviceName,
                                onValueChange = onNameChanged,
                                selectionScope = inputType,
                                enabled = isNameEnabled,
                                source = interactionSource,
                                list = listOf(TextLengthFilter(maxLength)),
                                hint = hint,
                                onClick = {
                                    // The first tap only focuses the field
                                    if (isFieldFocused) {
                                        // Any focus gain counts here, including the automatic one
                                        // from the LaunchedEffect below. So once the field has
                                        // been auto-focused, the very first tap already calls
                                        // onClickTrailing.
                                        onClickTrailing.invoke()
                                    } else
                                        focusRequester.requestFocus()
                                },
                            )

                            // Keyed on Unit, so this runs once when the screen enters composition,
                            // not on each recomposition. It waits 200 ms and then focuses the
                            // field. If the screen is removed before then, the coroutine is
                            // cancelled and no focus request happens.
                            LaunchedEffect(Unit) {
                                delay(200L)
                                focusRequester.requestFocus()
                            }
                        }
                        PelneTroButtonDock(
                            modifier = Modifier
                                .constrainAs(buttonDock) {
                                    bottom.linkTo(parent.bottom)
                                    start.linkTo(parent.start)
                                    end.linkTo(parent.end)
                                },
                            buttons = {
                                primaryButton(
                                    text = stringResource(R.string.continue_button_text),
                                    enabled = isSaveEnabled,
                                    onClick = onSaveDeviceName
                                )
                            }
                        )
                    }
                }
                // Only one of the two banners can be visible at a time, because bannerState cannot
                // equal both BANNER_SUCCESS and BANNER_FAILURE. Only the failure banner gets a
                // close button.
                PelneTroPositiveBanner(
                    text = stringResource(2132021478),
                    isVisible = bannerState == BannerState2.BANNER_SUCCESS,
                    backgroundColor = Color(bannerColor),
                    onDismiss = onClearBannerState
                )
                PelneTroNegativeBanner(
                    text = stringResource(2132021477),
                    isVisible = bannerState == BannerState2.BANNER_FAILURE,
                    backgroundColor = Color(bannerColor),
                    showCloseButton = true,
                    onDismiss = onClearBannerState
                )
                // The lambda returns the sheet's full height as the offset. The sheet therefore
                // slides up from just below its final position when shown and slides back down
                // when hidden, each over 400 ms.
                AnimatedVisibility(
                    visible = isBannerVisible,
                    enter = slideInVertically(animationSpec = tween(400)) { it },
                    exit = slideOutVertically(animationSpec = tween(400)) { it },
                ) {
                    InfoDialogSheet(
                        title = stringResource(R.string.dialog_info_important),
                        message = stringResource(R.string.exit_with_unsaved_changes_alert_message),
                        showTitle = true,
                        showBackground = false,
                        showContent = false,
                        showCheckBox = false,
                        cancelText = stringResource(2132021383),
                        onNegativeClickHandler = {
                            // Let the sheet slide out before continuing
                            coroutineScope.launch {
                                // The 400 ms wait matches the 400 ms tween above. If one value is
                                // changed without the other, the follow-up callback fires before
                                // or after the exit animation ends. This negative button leads to
                                // onQuitCancelled.
                                onQuitBeforeClose()
                                delay(400L)
                                onQuitCancelled()
                            }
                        },
                        onCancelClickHandler = {
                            coroutineScope.launch {
                                // The button labelled with cancelText leads to onQuitConfirm, not
                                // onQuitCancelled. It still calls onQuitBeforeClose first and
                                // waits the same 400 ms.
                                onQuitBeforeClose()
                                delay(400L)
                                onQuitConfirm()
                            }
                        }
                    )
                }
                // It is drawn after the banners and the sheet, so the spinner covers them while
                // showProgress is true.
                if (showProgress) {
                    PelneTroProgressSpinnerModal(
                        text = stringResource(R.string.loading)
                    )
                }
                // This stays on screen for as long as the caller keeps showQuitDialog true.
                // Neither button hides it here: the left one calls onQuitDialogClickCancel and the
                // right one calls onQuitDialogClickQuit, and the caller must clear the flag.
                if (showQuitDialog) {
                    PelneTroAlertDialog(
                        title = stringResource(R.string.unable_to_update),
                        text = stringResource(R.string.device_name_does_not_exist_message),
                        rightButtonText = stringResource(R.string.confirm),
                        leftButtonText = stringResource(R.string.cancel),
                        onLeftClick = onQuitDialogClickCancel,
                        onRightClick = onQuitDialogClickQuit,
                    )
                }
            }
        }
    }
}
