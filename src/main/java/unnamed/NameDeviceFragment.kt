/*
 * Renders a device naming step: a name field, a description and a confirm button, with one dialog
 * for quitting and one for a name already in use. NameDeviceScreen owns all the state: the typed
 * name, the error flag and both dialog flags. It passes these to NameInputField as plain values,
 * along with callbacks that write back into that state. The field reports focus through
 * onFocusChanged, and the screen turns that into the field's error flag. Confirm either raises the
 * duplicate-name dialog or hands the name to onSave, and the close icon opens the quit dialog,
 * whose quit action calls onBack.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import unnamed.TextLabel.paragraphMediumText

/**
 * Holds no state except its own focus flag: the caller supplies the text and every edit goes back
 * through onValueChange, so the caller decides what the field shows.
 */
@Composable
internal fun NameInputField(
    modifier: Modifier = Modifier,
    text: String,
    onFocusChanged: (isFocused: Boolean) -> Unit,
    isError: Boolean,
    onValueChange: (String) -> Unit,
) {
    // Focus is read from the field below (its focus-changed modifier), so it tracks that field's
    // focus.
    val isFocused = remember { mutableStateOf(false) }

    // Keyed only on focus, so the effect runs on first composition and whenever focus flips, but
    // not on typing. It sends true only when the field is unfocused and empty. For example,
    // leaving the field with "" sends true, leaving it with "Hall" sends false, and gaining focus
    // sends false.
    LaunchedEffect(isFocused.value) {
        if (isFocused.value || text.isNotEmpty()) {
            onFocusChanged(false)
        } else {
            onFocusChanged(true)
        }
    }

    // The clear icon appears only while there is text to clear.
    val trailingIcon: AppIcon? = if (text.isEmpty()) null else AppIcon.XMARK_CIRCLE_FILLED

    // onClear is remembered against onValueChange, so clearing always calls the current callback
    // with an empty string.
    pelneTroInputField(
        modifier = modifier.onFocusChanged { isFocused.value = it.hasFocus },
        value = text,
        onValueChange = onValueChange,
        label = stringResource(id = R.string.name),
        trailingIcon = trailingIcon,
        isError = isError,
        rules = listOf(TextLengthFilter(40)),
        onClear = remember(onValueChange) {
            {  onValueChange("") }
        },
    )
}

/** The name step as the fragment shows it: alarmDevices are the names already in use. */
@Composable
fun nameDeviceScreenWrapper(
    deviceName: String,
    alarmDevices: List<String>,
    onDismiss: () -> Unit,
    onClickContinue: (nameText: String) -> Unit,
) = NameDeviceScreen(deviceName, alarmDevices, onDismiss, onClickContinue)

/**
 * Holds all screen state in remembered values. Composition shows either the error dialog or the
 * main content, and the quit dialog is added on top of whichever one is shown.
 */
@Composable
private fun NameDeviceScreen(
    deviceName : String,
    existingNames: List<String>,
    onBack: () -> Unit,
    onSave: (nameText: String) -> Unit,
) {
    val showConfirmationDialog = remember { mutableStateOf(false) }
    val showErrorDialog = remember { mutableStateOf(false) }
    // Seeded from deviceName only on first composition, so later changes to the deviceName
    // argument do not reset the typed text.
    val nameText = remember { mutableStateOf(deviceName) }
    // Written only by the field's focus callback, so it is true after the field reports being
    // unfocused and empty.
    val isError = remember { mutableStateOf(false) }

    // confirmation dialog shown before leaving the setup
    if (showConfirmationDialog.value) {
        QuitConfirmationAlertDialog.showDialog(
            type = QuitConfirmationAlertDialog.QuitType.QuitDeviceSetup,
            onCancel = remember { { showConfirmationDialog.value = false } },
            onQuit = onBack,
        )
    }
    // error dialog in case the name already exists
    if (showErrorDialog.value) {
        // While this dialog shows, the Scaffold in the else branch leaves composition. The name
        // survives because it is remembered above, but the field's focus flag is recreated. On
        // return the field's effect runs again, and since confirm requires a non-empty name, it
        // clears the error flag.
        PelneTroAlertDialog(
            title = stringResource(R.string.alert_deviceNameUsedTitle),
            text = stringResource(R.string.alert_deviceNameUsedMessage, nameText.value),
            rightButtonText = stringResource(id = R.string.alert_okButton),
            onRightClick = remember { { showErrorDialog.value = false } },
            onDismissRequest = remember { { showErrorDialog.value = false } },
        )
        //this is making the content for NameDeviceFragment
    } else {
        Scaffold(
            topBar = {
                AppTopBar(
                    title = stringResource(R.string.nameDeviceNavBarTitle),
                    navIconRes = AppIcon.XMARK.resId,
                    onNavClick = remember { { showConfirmationDialog.value = true } })
            },
        ) { paddings ->

            ConstraintLayout(modifier = Modifier.padding(paddings).fillMaxSize()) {
                // The label sits at the top, the input below the label and the description below
                // the input. The button dock is anchored to the bottom on its own.
                val (nameLabel, description, nameInput, buttonDock) = createRefs()
                val appTheme = AppTheme.spacing

                //Enter name
                paragraphMediumText(
                    modifier = Modifier
                        .padding(horizontal = appTheme.edgePadding)
                        .padding(top = appTheme.sectionTopPadding)
                        .constrainAs(nameLabel) {
                            top.linkTo(parent.top)
                        },
                    text = "${stringResource(id = R.string.name)}:",
                )
//This should be the input area, where we input the name and edit the name
                NameInputField(
                    modifier = Modifier
                        .padding(horizontal = appTheme.edgePadding)
                        .padding(top = appTheme.fieldTopPadding)
                        .constrainAs(nameInput) {
                            top.linkTo(nameLabel.bottom)
                        },
                    text = nameText.value,
                    onFocusChanged = remember { { isError.value = it } },
                    isError = isError.value,
                    onValueChange = remember { { nameText.value = it } },
                )
//This is the description text below the input area
                TextLabel.paragraphMediumResText(
                    modifier = Modifier
                        .padding(horizontal = appTheme.edgePadding)
                        .padding(top = appTheme.descriptionTopPadding)
                        .constrainAs(description) {
                            top.linkTo(nameInput.bottom)
                        },
                    textResId = R.string.nameDeviceDescription,
                )
//This is the confirm button; an already used name shows the error dialog.
                PelneTroButtonDock(
                    modifier = Modifier.constrainAs(buttonDock) {
                        // Kept at the bottom edge, with edgePadding as its margin, whatever
                        // content sits above it.
                        bottom.linkTo(parent.bottom, margin = appTheme.edgePadding)
                    },
                ) {
                    // Because the button is disabled for an empty name, an empty name never
                    // reaches the duplicate check or onSave.
                    primaryButton(
                        text = stringResource(id = R.string.nameDeviceConfirmButton),
                        enabled = nameText.value.isNotEmpty(),
                        onClick = remember(existingNames, onSave) {
                            {
                                // An exact, case-sensitive match, read at click time. With
                                // existing names ["Kitchen"], "Kitchen" opens the error dialog,
                                // while "kitchen" goes to onSave. The remember keys make the
                                // lambda pick up a new list or callback.
                                if (existingNames.contains(nameText.value)) {
                                    showErrorDialog.value = true
                                } else {
                                    onSave(nameText.value)
                                }
                            }
                        },
                    )
                }
            }
        }
    }
}
