package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

// Edit screen
@Composable
internal fun accessControlNameEditScreen(
    name: String? = null,
    title: String,
    subTitle: String,
    primaryButtonText: String,
    onPrimaryButtonClicked: (String) -> Unit,
    onBackPressed: () -> Unit,
    isEditMode: Boolean = false
) {
    // State to hold the edited name and track if the name has been touched
    val editedName = remember { mutableStateOf(name.orEmpty()) }
    // Starts true, so the empty-name message stays hidden until the input reports touched as
    // false.
    val nameTouched = remember { mutableStateOf(true) }
    val emptyErrorMessage = stringResource(R.string.key_access_key_name_empty)
    val defaultErrorMessage = stringResource(R.string.key_access_key_name_error_message)

    // Validate the edited name
    val isValid = nameRegex.matches(editedName.getEditedName())
    // Whitespace-only text such as "  " counts as blank here but still fails the regex.
    val isNotBlank = editedName.getEditedName().isNotBlank()
    val isBlank = editedName.getEditedName().isBlank()
    // Check if the primary button should be enabled
    val isPrimaryButtonEnabled = isNotBlank && isValid && (name == null || name != editedName.getEditedName())

    // Determine the error message based on the validation state
    val errorMessage = if (isBlank && !nameTouched.getNameTouched()) {
        // Shown only for a blank name while touched is false; a blank name with touched true falls
        // through to the regex check.
        emptyErrorMessage
    } else if (isValid) {
        // An empty name reaches here because the regex accepts "", so no error shows, yet
        // isNotBlank keeps the button disabled.
        null
    } else {
        // For example, "1abc" (first character not an ASCII letter) or a 41-character name; a line
        // break also fails, since '.' excludes line terminators.
        defaultErrorMessage
    }

    // Render the name input screen with the appropriate parameters
    NameInputScreen(
        input = editedName.getEditedName(),
        actionIcon = null,
        title = title,
        subTitle = subTitle,
        hint = errorMessage ?: "",
        isEnabled = true,
        onValueChanged = { newName -> editedName.onEditedNameChanged(newName) },
        onFocusStateChanged = { touched -> nameTouched.onNameTouchedChanged(touched) },
        onPrimaryButtonClicked = onPrimaryButtonClicked,
        primaryButtonEnabled = isPrimaryButtonEnabled,
        primaryButtonText = primaryButtonText,
        onDismiss = onBackPressed,
        onBackPressed = onBackPressed,
        confirmExit = { isEditedNameChanged(isEditMode, name, editedName) }
    )
}

// Function to retrieve the edited name value
private fun MutableState<String>.getEditedName(): String = value

// Function to set the edited name value
private fun MutableState<String>.setEditedName(name: String) {
    value = name
}

// Function to retrieve the name touched state value
private fun MutableState<Boolean>.getNameTouched(): Boolean = value

// Function to set the name touched state value
private fun MutableState<Boolean>.setNameTouched(touched: Boolean) {
    value = touched
}

// Function to handle the name changed event
private fun MutableState<String>.onEditedNameChanged(newName: String) = setEditedName(newName)

// Function to handle the name touched changed event
private fun MutableState<Boolean>.onNameTouchedChanged(touched: Boolean) = setNameTouched(touched)

// Function to check if the edited name has changed
private fun isEditedNameChanged(isEditMode: Boolean, name: String?, editedName: MutableState<String>) =
    isEditMode && editedName.getEditedName() != name

// Input screen
@Composable
internal fun accessControlNameInputScreen(
    name: String? = null,
    onDismiss: () -> Unit,
    title: String,
    subTitle: String,
    primaryButtonText: String,
    onPrimaryButtonClicked: (String) -> Unit,
    onBackPressed: () -> Unit,
    isEditMode: Boolean = false
) {
    val inputName = remember { mutableStateOf(name.orEmpty()) }
    // As in the edit screen, the empty-name message is suppressed until touched becomes false.
    val nameTouched = remember { mutableStateOf(true) }
    val emptyErrorMessage = stringResource(id = R.string.key_access_key_name_empty)
    val defaultErrorMessage = stringResource(id = R.string.key_access_key_name_error_message)

    // Example: "A" plus 39 characters (40 total) passes; 41 characters fails.
    val isValid = nameRegex.matches(inputName.getInputName())
    val isNotBlank = inputName.getInputName().isNotBlank()

    // Unlike the edit screen, resubmitting the unchanged initial name still enables the button.
    val isPrimaryButtonEnabled = isNotBlank && isValid

    val errorMessage =
        if (isNotBlank || nameTouched.getInputTouched()) {
            if (!isValid) defaultErrorMessage else null
        } else {
            emptyErrorMessage
        }

    // Back navigation goes to onDismiss while the info action goes to onBackPressed; the edit
    // screen routes both to onBackPressed.
    NameInputScreen(
        input = inputName.getInputName(),
        actionIcon = null,
        title = title,
        subTitle = subTitle,
        hint = errorMessage ?: "",
        isEnabled = true,
        onValueChanged = { newName -> inputName.onInputNameChanged(newName) },
        onFocusStateChanged = { touched -> nameTouched.onInputTouchedChanged(touched) },
        onPrimaryButtonClicked = onPrimaryButtonClicked,
        primaryButtonEnabled = isPrimaryButtonEnabled,
        primaryButtonText = primaryButtonText,
        onDismiss = onBackPressed,
        onBackPressed = onDismiss,
        confirmExit = { isInputNameChanged(isEditMode, name, inputName) }
    )
}

// Function to retrieve the input name value
private fun MutableState<String>.getInputName(): String = value

// Function to set the input name value
private fun MutableState<String>.setInputName(name: String) {
    value = name
}

// Function to retrieve the input touched state value
private fun MutableState<Boolean>.getInputTouched(): Boolean = value

// Function to set the input touched state value
private fun MutableState<Boolean>.setInputTouched(touched: Boolean) {
    value = touched
}

// Function to handle the input name changed event
private fun MutableState<String>.onInputNameChanged(newName: String) = setInputName(newName)

// Function to handle the input touched changed event
private fun MutableState<Boolean>.onInputTouchedChanged(touched: Boolean) = setInputTouched(touched)

// Function to check if the input name has changed
private fun isInputNameChanged(isEditMode: Boolean, name: String?, inputName: MutableState<String>) =
    isEditMode && inputName.getInputName() != name

// Regular expression pattern to validate the name
private val nameRegex =
    "^$|^[A-Za-z].{0,39}$".toRegex() // Length max restricted to 1-40 and allows empty string
