/*
 * Renders a screen where the user types a serial number by hand and then submits it. The caller
 * owns the text in a MutableState<String>, and MainScreen reads and writes that text only through
 * two private extension helpers. Each keystroke writes the uppercased text back into that state,
 * which recomposes the screen. A ConstraintLayout stacks a spacer, explanatory text, a second
 * spacer and the input field from the top, with a button dock pinned to the bottom.
 * useTripleButtons picks a three-button or two-button dock, and in both the Add button passes the
 * current text to onContinueClicked and is enabled only while that text is not blank.
 */
package unnamed

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.constraintlayout.compose.ConstraintLayout

/**
 * Holds the composable and its helpers but keeps no state of its own.
 */
object ManualSerialNumberEntryScreen {

    /**
     * onBackClicked defaults to a no-op and useTripleButtons defaults to true.
     * onHelpMeFindQRCodeButtonClick is wired only into the triple dock, so it is never invoked
     * when useTripleButtons is false.
     */
    @Composable
    fun MainScreen(
        serialNumberInputTextState: MutableState<String>,
        onBackClicked: () -> Unit = { },
        onContinueClicked: (String) -> Unit,
        onHelpClicked: () -> Unit,
        onHelpMeFindQRCodeButtonClick: () -> Unit,
        useTripleButtons: Boolean = true,
    ) {
        // Wrapping the Scaffold in the theme lets the top bar and the content read the same theme
        // values.
        MainTheme {

            // The content lambda applies contentPadding to the ConstraintLayout, which keeps the
            // stacked items clear of the top bar.
            Scaffold(
                modifier = Modifier.fillMaxSize(),
                topBar = {
                    AppTopBar(
                        title = stringResource(id = R.string.enter_serial_number),
                        navIconRes = IconType.ARROW_LEFT.resId,
                        onNavClick = { onBackClicked() })
                },
                content = { contentPadding ->
                    ConstraintLayout(
                        modifier = Modifier
                            .padding(contentPadding)
                            .fillMaxHeight(),
                    ) {
                        // There are five references, one for each constrained child, and each is
                        // consumed by exactly one constrainAs call below.
                        val (
                            topSpacer,
                            headerText,
                            barcodeSpacer,
                            serialInputField,
                            dock
                        ) = createRefs()

                        Spacer(
                            modifier = Modifier
                                .constrainAs(topSpacer) {
                                    // This link anchors the vertical chain, since every item above
                                    // the dock hangs off this spacer.
                                    top.linkTo(parent.top)
                                }
                                .height(Dimens.spacingLarge)
                        )

                        //Text
                        PelneTroParagraphMediumText(
                            modifier = Modifier
                                .constrainAs(headerText) {
                                    // Each item links its top to the bottom of the one before it.
                                    // Vertical order therefore comes from these links, not from
                                    // the order of the calls.
                                    top.linkTo(topSpacer.bottom)
                                }
                                .fillMaxWidth()
                                .padding(
                                    start = Dimens.paddingEightSp,
                                    end = Dimens.paddingEightSp,
                                ),
                            text = stringResource(id = R.string.manual_serial_number_entry_explanatory_text),
                        )

                        Spacer(
                            modifier = Modifier
                                .constrainAs(barcodeSpacer) {
                                    // The input field hangs off this spacer, so the gap between
                                    // the header and the field is its height.
                                    top.linkTo(headerText.bottom)

                                }
                                .height(Dimens.paddingEightSp)
                        )
                        // Input Field
                        val inputField = rememberSaveable { serialNumberInputTextState }
                        // inputField is remembered without keys, so it remains the state object
                        // from the first composition even if a later recomposition passes a
                        // different one. onInputChanged stores the uppercased text, so typing
                        // "ab12" stores "AB12". updateFavorite resets the text to empty, which
                        // also disables Add.
                        NameInputField(
                            modifier = Modifier
                                .constrainAs(serialInputField) {
                                    top.linkTo(barcodeSpacer.bottom)
                                }
                                .padding(
                                    start = Dimens.paddingEightSp,
                                    end = Dimens.paddingEightSp,
                                ),
                            inputText = inputField.getSerialText(),
                            onInputChanged = { inputField.setSerialText(it.uppercase()) },
                            maxCharacters = stringResource(R.string.max_serial_number_character_count),
                            inputFilters = listOf(
                                RegexInputFilter(
                                    regex = """[\s]""".toRegex(),
                                )
                            ),
                            keyboardOptions = KeyboardOptions(
                                capitalization = KeyboardCapitalization.Characters,
                                autoCorrect = false,
                                keyboardType = KeyboardType.Ascii,
                            ),
                            updateFavorite = {
                                inputField.setSerialText("")
                            },
                        )


                        // Bottom Dock
                        if (useTripleButtons) {
                            // Add is enabled only for non-blank text, so "" and "   " leave it
                            // disabled while "A1" enables it. The click lambda reads the text when
                            // it fires rather than capturing the value from composition.
                            PelneTroTripleButtonDock(
                                modifier = Modifier
                                    .constrainAs(dock) {
                                        // The dock is pinned to the parent bottom on its own, and
                                        // nothing links the input field to the dock, so the two
                                        // are placed independently.
                                        bottom.linkTo(parent.bottom)
                                    }
                                    .fillMaxWidth(),
                                primaryButtonText = stringResource(id = R.string.add),
                                primaryOnClick = { onContinueClicked(inputField.getSerialText()) },
                                secondaryButtonText = stringResource(id = R.string.help),
                                secondaryOnClick = onHelpMeFindQRCodeButtonClick,
                                tertiaryButtonText = stringResource(R.string.find_qr_code_button_text),
                                tertiaryOnClick = onHelpClicked,
                                primaryButtonEnabled = inputField.getSerialText().isNotBlank(),
                            )
                        } else {

                            // This variant has no secondary button, but its Add enablement and
                            // click behaviour match the triple dock.
                            PelneTroDoubleButtonDock(
                                modifier = Modifier
                                    .constrainAs(dock) {
                                        // The dock is pinned to the bottom the same way as in the
                                        // triple dock.
                                        bottom.linkTo(parent.bottom)
                                    }
                                    .fillMaxWidth(),
                                primaryButton = {
                                    val text = stringResource(id = R.string.add)
                                    val enabled = inputField.getSerialText().isNotBlank()
                                    PelneTroPrimaryButton(
                                        text = text,
                                        isEnabled = enabled,
                                        onClick = { onContinueClicked(inputField.getSerialText()) },
                                    )
                                },
                                tertiaryButton = {
                                    PelneTroTertiaryButton(
                                        text = stringResource(R.string.find_qr_code_button_text),
                                        onClick = onHelpClicked,
                                    )
                                }
                            )
                        }
                    }
                },
            )
        }
    }

    /**
     * Reading value during composition subscribes the calling composable to later changes of this
     * state.
     */
    private fun MutableState<String>.getSerialText() = this.value
    /**
     * Writing value triggers recomposition of every composable that read it, which is how a
     * keystroke refreshes both the field and the Add button's enabled state.
     */
    private fun MutableState<String>.setSerialText(text: String) {
        this.value = text
    }
}
