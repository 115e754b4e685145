/*
 * Collects a phone number for an invite: the user picks a country from a bottom sheet and types
 * the national digits, libphonenumber checks the pair, and on confirm the caller receives the
 * number in E.164 form. An optional initial number is parsed once to seed both the country and the
 * national digits. The country and the number are two remembered string states. Validity is a
 * derived state over both, and it drives the confirm button's enabled flag and the error styling.
 * Separate boolean states show the country sheet and the unsaved-changes dialog, and the small
 * extension helpers only read or write state values.
 */
package unnamed

import android.telephony.PhoneNumberUtils
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bradalia.luna.utils.phone.CountryPicker
import com.google.i18n.phonenumbers.PhoneNumberUtil

@Composable
fun InviteUserPhoneNumberScreen(
    topBarTitle: String,
    initialPhoneNumber: String? = null,
    defaultCountryCode: String = "US",
    confirmActionText: String,
    onFinish: () -> Unit,
    onExit: () -> Unit,
    onConfirmPhoneNumber: (String) -> Unit,
) {
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val textFieldFocusRequester = remember { FocusRequester() }
    val phoneNumberUtil = remember { PhoneNumberUtil.getInstance() }


    // remember has no keys, so detection runs on the first composition only; a different
    // initialPhoneNumber passed later does not reseed the country.
    val countryCode = remember {
        mutableStateOf(
            if (initialPhoneNumber != null) {
                detectCountryCode(phoneNumberUtil, initialPhoneNumber, defaultCountryCode)
            } else {
                defaultCountryCode
            }
        )
    }

    // This must come after countryCode because it parses against the detected region. For example,
    // a +1 number whose national format is "(650) 253-0000" is stored as "6502530000". If parsing
    // fails, the field starts empty.
    val nationalPhoneNumber = remember {
        mutableStateOf(
            if (initialPhoneNumber != null) {
                formatNationalNumber(phoneNumberUtil, initialPhoneNumber, countryCode.value)
            } else {
                ""
            }
        )
    }

    val isCountryPickerVisible = remember { mutableStateOf(false) }
    // derivedStateOf reads both states, so validity is recomputed only when the country or the
    // digits change, not on every recomposition.
    val isPhoneValid = remember {
        derivedStateOf {
            isValidPhoneNumber(
                phoneNumberUtil = phoneNumberUtil,
                countryCode = countryCode.getCodeState(),
                phoneNumber = nationalPhoneNumber.getNumberState(),
            )
        }
    }

    val phoneInteractionSource = remember { MutableInteractionSource() }
    // Reading .value here subscribes this composable, so focus changes trigger a recomposition and
    // the error flag below updates.
    val isTextFieldFocused = phoneInteractionSource.collectIsFocusedAsState().value

    // The list is loaded and sorted by name once per composition lifetime; the sheet and its
    // selection lookup both use this sorted list.
    val countries = remember {
        CountryPicker.loadCountries(context).sortedWith(compareBy { it.name })
    }
    val showCancelConfirmationDialog = remember { mutableStateOf(false) }

    // Keyed on Unit, this runs once. Focus is requested only when no usable number was seeded, so
    // a prefilled valid number is not focused.
    LaunchedEffect(Unit) {
        if (nationalPhoneNumber.getNumberState().isEmpty()) {
            textFieldFocusRequester.requestFocus()
        }
    }

    // The error appears only after the field loses focus, so partial input is not flagged while
    // typing. An empty field never shows the error.
    val showErrorLabel =
        nationalPhoneNumber.getNumberState().isNotEmpty() &&
                !isPhoneValid.isStateTrue() &&
                !isTextFieldFocused

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            AppTopBar(
                title = topBarTitle,
                navIconRes = AppIcon.ARROW_LEFT.resId,
                onNavClick = onFinish,
                actionIconRes = AppIcon.XMARK.resId,
                onActionClick = {
                    showCancelConfirmationDialog.showBooleanState()
                },
            )
        },
        content = { paddingValues ->
            Column(
                modifier = Modifier
                    .padding(paddingValues)
                    .padding(horizontal = AppTheme.spacing.contentPadding, vertical = 0.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                TextLabel.paragraphMediumText(
                    modifier = Modifier.padding(
                        horizontal = 0.dp,
                        vertical = AppTheme.spacing.itemSpacing
                    ),
                    text = stringResource(id = R.string.wizzard_step_phone_and_email_subtitle)
                )

                // The label carries text only while the error shows; otherwise it is an empty
                // string.
                PhoneNumberInput(
                    modifier = Modifier.focusRequester(textFieldFocusRequester),
                    value = nationalPhoneNumber.getNumberState(),
                    onPhoneNumberChanged = { nationalPhoneNumber.setNumberState(it) },
                    label = stringResource(R.string.wizzard_step_phone_and_email_subtitle).takeIf { showErrorLabel } ?: "",
                    hint = stringResource(R.string.invite_member_input_phone_title),
                    countryCode = countryCode.getCodeState(),
                    onClickSelector = { isCountryPickerVisible.showBooleanState() },
                    isError = showErrorLabel,
                    source = phoneInteractionSource,
                )

                // The weighted spacer takes the leftover height, which pushes the button dock to
                // the bottom of the column.
                Spacer(modifier = Modifier.weight(1f))

                // The confirm handler parses the current pair again and calls onConfirmPhoneNumber
                // only when E.164 formatting succeeds; on a null result nothing happens and the
                // screen stays as it is.
                PelneTroButtonDock(
                    buttons = {
                        primaryButton(
                            onClick = {
                                val fullPhoneNumber =
                                    formatE164Number(
                                        phoneNumberUtil,
                                        countryCode.getCodeState(),
                                        nationalPhoneNumber.getNumberState(),
                                    )

                                if (fullPhoneNumber != null) {
                                    onConfirmPhoneNumber(fullPhoneNumber)
                                }
                            },
                            text = confirmActionText,
                            enabled = isPhoneValid.isStateTrue(),
                        )
                    },
                )

                // imePadding gives this spacer the height of the on-screen keyboard, which lifts
                // the dock above it.
                Spacer(modifier = Modifier.imePadding())
            }
        },
    )

    // The sheet sits outside the Scaffold and is shown by isCountryPickerVisible. Picking a
    // country hides the sheet and sets the code, which revalidates the unchanged digits under the
    // new region. It also clears focus, so the error label can show at once. If the current code
    // is not in the list, the first country is marked as selected.
    PelneTroSingleSelectionBottomSheet(
        items = countries,
        // Each row reads as the country_code_format string filled with the country's name.
        displayValueAccessor = { context.resources.getString(R.string.country_code_format, it.name) },
        selected = countries.firstOrNull { it.code == countryCode.getCodeState() } ?: countries.first(),
        onItemSelected = {
            isCountryPickerVisible.setFlagState(false)
            countryCode.setCodeState(it.code)
            focusManager.clearFocus()
        },
        onDismiss = { isCountryPickerVisible.setFlagState(false) },
        // The sheet has no title slot; the former title text is its search hint.
        searchHint = stringResource(R.string.wizzard_step_phone_and_email_title),
        noResultTextProvider = { it },
        isVisible = isCountryPickerVisible.getBooleanValue(),
    )

    // The X action opens this dialog, while the back arrow calls onFinish directly. The right
    // button only closes the dialog, and the left button calls onExit.
    if (showCancelConfirmationDialog.isFlagValue()) {
        ChangesNotSavedDialog(
            onClickRightButton = { showCancelConfirmationDialog.hideFlagState() },
            onClickLeftButton = onExit,
        )
    }
}

/**
 * These wrappers only read or write value. A read made during composition still subscribes the
 * calling scope, just as a direct .value read would.
 */
private fun MutableState<Boolean>.setFlagState(newValue: Boolean) {
    value = newValue
}

private fun MutableState<Boolean>.getBooleanValue(): Boolean {
    return value
}

private fun State<Boolean>.isStateTrue(): Boolean {
    return value
}

private fun MutableState<Boolean>.isFlagValue(): Boolean {
    return value
}

private fun MutableState<Boolean>.showBooleanState() {
    value = true
}

private fun MutableState<Boolean>.hideFlagState() {
    value = false
}

private fun MutableState<String>.setCodeState(newValue: String) {
    value = newValue
}

private fun MutableState<String>.getCodeState(): String {
    return value
}

private fun MutableState<String>.setNumberState(newValue: String) {
    value = newValue
}

private fun MutableState<String>.getNumberState(): String {
    return value
}

// National format without separators, or an empty string if the number can't be parsed.
private fun formatNationalNumber(
    phoneNumberUtil: PhoneNumberUtil,
    phoneNumber: String,
    countryCode: String,
): String {
    // A number that starts with "+" carries its own calling code; otherwise the region given here
    // decides how it is read. Parse errors are caught by runCatching and become null.
    return runCatching {
        phoneNumberUtil.parse(phoneNumber, countryCode)
    }.getOrNull()?.let {
        PhoneNumberUtils.stripSeparators(
            phoneNumberUtil.format(it, PhoneNumberUtil.PhoneNumberFormat.NATIONAL),
        )
    }.orEmpty()
}

// "+" followed by the calling code and the national number, or null if the number can't be parsed.
private fun formatE164Number(
    phoneNumberUtil: PhoneNumberUtil,
    countryCode: String,
    phoneNumber: String,
): String? {
    // E.164 output has no spaces or separators, so the confirmed string is the same however the
    // user typed the digits.
    return runCatching {
        phoneNumberUtil.parse(phoneNumber, countryCode)
    }.getOrNull()?.let { parsed ->
        phoneNumberUtil.format(parsed, PhoneNumberUtil.PhoneNumberFormat.E164)
    }
}

// Region of the parsed number, falling back to the given region.
private fun detectCountryCode(
    phoneNumberUtil: PhoneNumberUtil,
    phoneNumber: String,
    fallbackCountryCode: String,
): String {
    // getRegionCodeForNumber gives null when the number fits no single region. The region is then
    // taken from the calling code alone, and if parsing fails entirely the fallback is returned.
    return runCatching {
        phoneNumberUtil.parse(phoneNumber, fallbackCountryCode)
    }.getOrNull()?.let {
        phoneNumberUtil.getRegionCodeForNumber(it) ?: phoneNumberUtil.getRegionCodeForCountryCode(it.countryCode)
    } ?: fallbackCountryCode
}

/**
 * The number must both parse and pass isValidNumber for the selected region. A parse failure gives
 * null, and "== true" turns that into false.
 */
private fun isValidPhoneNumber(
    phoneNumberUtil: PhoneNumberUtil,
    countryCode: String,
    phoneNumber: String,
): Boolean {
    return runCatching {
        phoneNumberUtil.parse(phoneNumber, countryCode)
    }.getOrNull()?.let {
        phoneNumberUtil.isValidNumber(it)
    } == true
}
