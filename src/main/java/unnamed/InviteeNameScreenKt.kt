/*
 * Collects an invitee's first and last name in a Compose screen and stores them on the view model
 * before moving on. The fields start from the view model's current user, read once when the state
 * is first remembered. Each edit recomputes whether continuing is allowed. Both the Next button
 * and the keyboard Done action run the same steps: clean the names with sanitizeNames, resolve
 * them to strings with the context, call setUser with a new User, then call onContinue.
 */
package unnamed

import android.text.TextUtils
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.constraintlayout.compose.ConstraintLayout
import com.bradalia.luna.R
import com.bradalia.luna.model.User
import com.bradalia.luna.viewmodel.ManageEntryCodeViewModel

@Composable
fun EnterInviteeNameScreen(
    viewModel: ManageEntryCodeViewModel,
    onNavigateBack: () -> Unit,
    onContinue: () -> Unit
) {
    // System back is routed to the same callback as the top bar's arrow, so both leave the screen
    // the same way.
    BackHandler { onNavigateBack() }

    MainTheme {
        Scaffold(
            topBar = {
                AppTopBar(
                    title = stringResource(R.string.text_input_name),
                    navIconRes = IconType.ARROW_LEFT.resId,
                    onNavClick = onNavigateBack
                )
            }
        ) { paddingValues ->
            ConstraintLayout(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
            ) {
                val (bodyText, firstNameField, lastNameField, buttonDock) = createRefs()

                val dimens = AppTheme.dimens
                val verticalSpacing = dimens.verticalSpacing
                val marginLarge = dimens.largeSpacing
                val marginMedium = dimens.mediumSpacing

                // Starts enabled whenever the view model already holds a user, whatever its names
                // contain; only the first edit switches to the non-blank check. Because the value
                // is remembered, later LiveData changes do not reset it.
                val isNextEnabled = remember {
                    mutableStateOf(viewModel.getUserLiveData().value != null)
                }

                // Prefills from the stored user, or an empty string when there is none; like the
                // flag above, this is read only once.
                val firstName = remember {
                    mutableStateOf(viewModel.getUserLiveData().value?.firstName ?: "")
                }
                val lastName = remember {
                    mutableStateOf(viewModel.getUserLiveData().value?.lastName ?: "")
                }

                // Used by the first field's Next key to move focus down to the last name field.
                val focusManager = LocalFocusManager.current
                // Needed to turn the UiText values from sanitizeNames into plain strings for User.
                val context = LocalContext.current

                PelneTroTextComposables.paragraphMediumText(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimens.horizontalPadding)
                        .padding(top = verticalSpacing)
                        .constrainAs(bodyText) {
                            // The body text, first name field and last name field stack from the
                            // top, with the large margin and then the medium margin between them.
                            top.linkTo(parent.top, margin = verticalSpacing)
                        },
                    text = stringResource(R.string.text_input_name_body)
                )

                // Every change re-checks both names, so "Ann" with a last name of "  " leaves Next
                // disabled until the last name has a non-space character.
                AppInputField(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimens.horizontalPadding)
                        .constrainAs(firstNameField) {
                            top.linkTo(bodyText.bottom, margin = marginLarge)
                        },
                    value = firstName.value,
                    onValueChange = {
                        firstName.value = it
                        isNextEnabled.value = firstName.value.isNotBlank() && lastName.value.isNotBlank()
                    },
                    label = stringResource(R.string.text_input_first_name),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                    keyboardActions = KeyboardActions(
                        onNext = {
                            focusManager.moveFocus(FocusDirection.Down)
                        }
                    )
                )

                AppInputField(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimens.horizontalPadding)
                        .constrainAs(lastNameField) {
                            top.linkTo(firstNameField.bottom, margin = marginMedium)
                        },
                    value = lastName.value,
                    onValueChange = {
                        lastName.value = it
                        isNextEnabled.value = firstName.value.isNotBlank() && lastName.value.isNotBlank()
                    },
                    label = stringResource(R.string.text_input_last_name_hint),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(
                        onDone = {
                            if (isNextEnabled.value) {
                                // The keyboard Done key stays active even when the button is
                                // disabled, so this path checks the flag itself before saving.
                                val (sanitizedFirst, sanitizedLast) = sanitizeNames(
                                    firstName.value,
                                    lastName.value
                                )
                                // The view model receives resolved strings, not UiText, so the
                                // guest fallback is already turned into text here.
                                viewModel.setUser(
                                    User(
                                        sanitizedFirst.resolve(context),
                                        sanitizedLast.resolve(context)
                                    )
                                )
                                // Called only after setUser, so the next screen can read the new
                                // user.
                                onContinue()
                            }
                        }
                    )
                )

                PelneTroButtonDock(
                    modifier = Modifier
                        .constrainAs(buttonDock) {
                            // Only the dock's bottom is linked, which keeps it at the bottom of
                            // the layout, under the fields.
                            bottom.linkTo(parent.bottom)
                        }
                ) {
                    // The click handler does not check the flag; it relies on enabled to block
                    // taps while a name is blank.
                    primaryButton(
                        text = stringResource(R.string.text_next_capital),
                        enabled = isNextEnabled.value,
                        onClick = {
                            val (sanitizedFirst, sanitizedLast) = sanitizeNames(
                                firstName.value,
                                lastName.value
                            )
                            viewModel.setUser(
                                User(
                                    sanitizedFirst.resolve(context),
                                    sanitizedLast.resolve(context)
                                )
                            )
                            onContinue()
                        }
                    )
                }
            }
        }
    }
}

// Removes pattern matches from both names; an empty first name falls back to the guest label.
private fun sanitizeNames(firstName: String, lastName: String): Pair<UiText, UiText> {
    // TextUtils.isEmpty only catches null or zero length, and it runs before the replacement. A
    // first name made only of pattern matches therefore becomes an empty string, not the guest
    // label. A whitespace-only name also passes through unchanged.
    val first = if (!TextUtils.isEmpty(firstName)) {
        UiText(AugustUtils.QUOTE_PATTERN.matcher(firstName).replaceAll(""))
    } else {
        UiText(R.string.guest)
    }

    // An empty last name stays an empty UiText; there is no fallback label for it.
    val last = if (!TextUtils.isEmpty(lastName)) {
        UiText(AugustUtils.QUOTE_PATTERN.matcher(lastName).replaceAll(""))
    } else {
        UiText("")
    }

    // The first element is the first name and the second is the last name, which matches the
    // destructuring order at both call sites.
    return Pair(first, last)
}
