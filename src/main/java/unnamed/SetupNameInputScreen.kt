package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource

/**
 * Name input screen that sets a name and a flag.
 * @param defaultName the default name to show in the text field
 * @param onDismiss handler for when the user clicks the close button
 * @param icon optional icon for the name input screen
 * @param title title of the screen
 * @param subTitle subtitle of the screen
 * @param onPrimaryButtonClicked handler for when the user clicks the primary button
 * @param flagEnabled whether the flag is enabled
 * @param primaryButtonText label for the primary button
 * @param onBackPressed handler for when the user clicks the back button
 * @param prohibitedValues List of values that are prohibited to be used as input
 * @param showError if true, this will show the error state.
 * @param maxLength the maximum length of the input
 */
@Composable
internal fun SetupNameInputScreen(
  defaultName: String,
  prohibitedValues: List<String> = emptyList(),
  onDismiss: () -> Unit,
  icon: Int? = IconType.XMARK.resId,
  title: String,
  subTitle: String,
  onPrimaryButtonClicked: (name: String) -> Unit,
  flagEnabled: Boolean = true,
  primaryButtonText: String,
  onBackPressed: () -> Unit,
  showError: Boolean,
  maxLength: Int = 40,
  selectionScope: SelectionScope? = SelectionScope.END,
) {
  // Seeded once from defaultName; a later change to defaultName does not reset the field.
  var pendingName by remember { mutableStateOf(defaultName) }
  // Starts true whatever flagEnabled is.
  var pendingFlag by remember { mutableStateOf(true) }

  // A name is invalid when it is empty or matches a prohibited value exactly, case included.
  fun isNameInvalid() = pendingName.isEmpty() || prohibitedValues.isNotEmpty() && pendingName in prohibitedValues
  val isError by remember(prohibitedValues) { derivedStateOf { isNameInvalid() } }

  fun getNameError() = when {
    // The message for an empty name depends on the current flag value.
    pendingName.isEmpty() ->
      if (pendingFlag) R.string.google_home_set_nickname_error else R.string.google_home_set_default_nickname_error
    prohibitedValues.isNotEmpty() && pendingName in prohibitedValues -> R.string.google_home_set_nickname_duplicate_name_error
    else -> R.string.google_home_set_nickname_error
  }
  // A resource id is always produced, even for a valid name; it is only displayed when showError
  // is true.
  val nameErrorResId =
    remember(prohibitedValues) { derivedStateOf { getNameError() } }

  // The message text depends only on showError, while isError below is computed separately.
  val error = if (showError) stringResource(id = nameErrorResId.value) else ""

  // The name is passed on without checking validity, and input longer than maxLength is blocked.
  // The error text is the field's label while the name is invalid, and an invalid name disables
  // the button, as AccessControlNameInputScreen hands them to the tree's NameInputScreen (which
  // has no flag switch).
  NameInputScreen(
    input = pendingName,
    onDismiss = onDismiss,
    actionIcon = icon,
    title = title,
    subTitle = subTitle,
    hint = if (isError) error else "",
    isEnabled = true,
    onValueChanged = { if (it.length <= maxLength) pendingName = it },
    onFocusStateChanged = {},
    onPrimaryButtonClicked = onPrimaryButtonClicked,
    primaryButtonEnabled = !isError,
    primaryButtonText = primaryButtonText,
    onBackPressed = onBackPressed,
    caretPlacement = selectionScope ?: SelectionScope.ANY,
    confirmExit = { false }
  )
}
