/*
 * Builds a Compose screen where the user enters a name for an invite, or fills the name and phone
 * number from a contact picked on the device. InviteUserNameScreen holds the name and phone state
 * and the two activity launchers, then hands callbacks to InviteUserNameContent, which draws the
 * field, checks it and shows the buttons. Tapping the contacts button opens the picker at once if
 * READ_CONTACTS is granted, shows ContactPermissionsDialog if a rationale is due, or else asks for
 * the permission; a granted request opens the picker. The picked contact's number and display name
 * replace the current values, and forward passes the formatted name and the phone, which may be
 * null, to onContinue.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.provider.ContactsContract.CommonDataKinds
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.google.accompanist.permissions.shouldShowRationale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Owns the screen state and the permission and contact-picker flow; InviteUserNameContent only
 * draws it and reports events back through callbacks.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun InviteUserNameScreen(
    onFinish: () -> Unit,
    onExit: () -> Unit,
    name: String? = null,
    topBarTitle: String,
    onContinue: (name: String, phone: String?) -> Unit,
    api: Formatters = LocalFormatters.current
) {
    val context = LocalContext.current
    // remember has no key, so the name argument only seeds the field on first composition; later
    // changes to name are not applied.
    val inputName = remember { mutableStateOf(name ?: "") }
    // Stays null until a contact is picked; editing the name by hand does not clear a phone that
    // was already picked.
    val inputPhone = remember { mutableStateOf<String?>(null) }
    val showDialog = remember { mutableStateOf(false) }
    val contactsPermissionsState =
        rememberPermissionState(
            Manifest.permission.READ_CONTACTS
        )

    val contactPickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        when (result.resultCode) {
            // Only a successful pick is handled; a cancelled picker leaves both fields unchanged.
            Activity.RESULT_OK -> {
                // The projection asks for the number first and the display name second; a null
                // result URI or a null cursor skips the update.
                result.data?.data?.let { data ->
                    context.contentResolver.query(
                        data,
                        arrayOf(
                            CommonDataKinds.Phone.NUMBER,
                            CommonDataKinds.Phone.DISPLAY_NAME
                        ),
                        null,
                        null,
                        null
                    )
                }?.use {
                    // Only the first row is read; an empty cursor leaves both values unchanged.
                    if (it.moveToFirst()) {
                        // getColumnIndex returns -1 for a missing column, and coerceAtLeast(0)
                        // turns that into 0, the number column; so a missing DISPLAY_NAME makes
                        // the name field show the phone number.
                        val phoneIndex = it.getColumnIndex(CommonDataKinds.Phone.NUMBER)
                        val nameIndex = it.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME)
                        inputPhone.value = it.getString(phoneIndex.coerceAtLeast(0))
                        inputName.value = it.getString(nameIndex.coerceAtLeast(0))
                    }
                    it.close()
                }
            }
        }
    }

    // The intent is rebuilt on each recomposition. Phone.CONTENT_TYPE limits the picker to phone
    // entries, so the returned URI has the NUMBER and DISPLAY_NAME columns queried above.
    val contactPickerIntent = Intent(Intent.ACTION_PICK).apply {
        type = CommonDataKinds.Phone.CONTENT_TYPE
    }

    // Opens the picker only when the user grants access; a denial leaves the screen as it is.
    val launcherReqPermissions = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { result ->
        if (result) {
            contactPickerLauncher.launch(contactPickerIntent)
        }
    }

    // onForward formats the name again when it is tapped, so onContinue gets the formatted text
    // while the field keeps the raw input.
    InviteUserNameContent(
        api = api,
        queryName = inputName.value,
        topBarTitle = topBarTitle,
        onQueryChange = { inputName.value = it },
        onBack = onFinish,
        onExit = onExit,
        onForward = { onContinue(api.formatName(inputName.value), inputPhone.value) },
        onContactsPermissionsRequest = {
            when {
                // Case 1: Permission is already granted
                contactsPermissionsState.status.isGranted -> {
                    contactPickerLauncher.launch(contactPickerIntent)
                }
                // After an earlier denial, the explanation dialog is shown first, and the system
                // request only runs from its continue button.
                contactsPermissionsState.status.shouldShowRationale -> {
                    showDialog.value = true
                }
                else -> {
                    // Covers the first request; a false result does nothing through
                    // launcherReqPermissions.
                    launcherReqPermissions.launch(Manifest.permission.READ_CONTACTS)
                }
            }
        },
    )

    // Both dialog actions clear the flag, and continue then starts the same permission request as
    // the direct path.
    if (showDialog.value) {
        ContactPermissionsDialog(
            onDismiss = { showDialog.value = false },
            onContinue = {
                showDialog.value = false
                launcherReqPermissions.launch(Manifest.permission.READ_CONTACTS)
            }
        )
    }
}

/**
 * Explains why contacts access is needed; the close icon and a dismiss request both call
 * onDismiss, and only the button calls onContinue.
 */
@Composable
fun ContactPermissionsDialog(
    onDismiss: () -> Unit,
    onContinue: () -> Unit,
) {
    BaseDialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .background(AppTheme.colors.dialogBackground)
        ) {
            // The Box overlays the close button at the top end on the centred icon, and the icon's
            // 60 dp vertical padding sets the header height.
            Box(
                modifier = Modifier
                    .wrapContentSize()
                    .fillMaxWidth()
                    .background(AppTheme.colors.dialogBackground)
            ) {
                AppIcon(
                    Modifier
                        .align(Alignment.Center)
                        .padding(vertical = 60.dp)
                        .size(56.dp),
                    IconType.PERSON_PLUS,
                    AppTheme.colors.iconPrimary,
                )
                IconButton(
                    onClick = onDismiss,
                    modifier = Modifier
                        .padding(14.dp)
                        .align(Alignment.TopEnd)
                        .size(AppTheme.spacing.medium, AppTheme.spacing.medium),
                ) {
                    AppIcon(Modifier, IconType.XMARK, AppTheme.colors.iconPrimary)
                }
            }
            Spacer(
                Modifier
                    .height(1.dp)
                    .fillMaxWidth()
                    .background(AppTheme.colors.divider)
            )
            TextLabel.paragraphMediumText(
                modifier = Modifier.padding(start = 24.dp, top = 20.dp, end = 24.dp),
                text = stringResource(R.string.contacts_permission_description),
                textAlign = TextAlign.Center,
            )
            primaryButton(
                modifier = Modifier
                    .padding(top = 24.dp, bottom = 20.dp)
                    .align(Alignment.CenterHorizontally),
                text = stringResource(R.string.continue_button),
                onClick = onContinue,
            )
        }
    }
}

/**
 * Does not store the name; it draws queryName and reports edits through onQueryChange. Its own
 * state covers only focus, the keyboard and the exit dialog.
 */
@Composable
fun InviteUserNameContent(
    api: Formatters,
    queryName: String,
    topBarTitle: String,
    onQueryChange: (newValue: String) -> Unit,
    onBack: () -> Unit,
    onExit: () -> Unit,
    onForward: () -> Unit,
    onContactsPermissionsRequest: () -> Unit,
) {
    // Separate from the contacts dialog flag in InviteUserNameScreen; this one controls the exit
    // confirmation.
    val showDialog = remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val coroutineScope = rememberCoroutineScope()

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            AppTopBar(
                title = topBarTitle,
                navIconRes = IconType.ARROW_LEFT.resId,
                onNavClick = {
                    focusManager.clearFocus(force = true)
                    keyboardController?.hide()
                    coroutineScope.launch {
                        // Focus is cleared and the keyboard hidden first, and onBack runs 150 ms
                        // later; the coroutine is cancelled if this composable leaves composition
                        // during the wait.
                        delay(150)
                        onBack()
                    }
                },
                actionIconRes = IconType.XMARK.resId,
                onActionClick = {
                    showDialog.value = true
                },
            )
        }
    ) { paddings ->
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.padding(paddings)
        ) {

            // The checks below use the formatted name rather than the raw input, and it is worked
            // out again on each recomposition.
            val nameValue = api.formatName(queryName)
            val focusRequester = remember { FocusRequester() }
            val isFocused = remember { mutableStateOf(false) }
            val showClear = isFocused.value && nameValue.isNotEmpty()
            // The error only appears while the field is unfocused and the formatted name is empty,
            // so it is not shown while the user is still typing.
            val error: String? =
                if (!isFocused.value && nameValue.isEmpty()) {
                    stringResource(R.string.err_where_is_name)
                } else {
                    null
                }

            TextLabel.paragraphMediumText(
                text = stringResource(R.string.user_name),
                modifier = Modifier
                    .padding(
                        horizontal = AppTheme.spacing.small,
                        vertical = AppTheme.spacing.medium
                    )
            )

            // Runs once when this content enters composition; a prefilled name, for example from
            // the name argument, does not take focus.
            LaunchedEffect(Unit) {
                if (queryName.isEmpty()) focusRequester.requestFocus()
            }

            // TextLengthFilter(40) limits raw input to 40 characters. The forward button separately
            // requires the formatted name to be 1 to 40 characters long.
            NameInputWithHint(
                modifier =
                    Modifier
                        .focusRequester(focusRequester)
                        .onFocusChanged { isFocused.value = it.isFocused },
                value = queryName,
                onValueChange = onQueryChange,
                hint = stringResource(R.string.user_name_hint),
                isError = !error.isNullOrBlank(),
                list = listOf(TextLengthFilter(40)),
                hintModifier = Modifier.padding(horizontal = AppTheme.spacing.small),
            )

            // Starts the permission and picker flow owned by InviteUserNameScreen.
            PelneTroButtonDock {
                secondaryButton(
                    text = stringResource(R.string.add_from_contacts),
                    onClick = onContactsPermissionsRequest,
                )
            }
            // The weighted spacer takes the free height and pushes the forward button to the
            // bottom.
            Spacer(Modifier.weight(1f))
            PelneTroButtonDock {
                // For example, a formatted name of length 0 disables the button, and lengths 1 to
                // 40 enable it.
                primaryButton(
                    text = stringResource(R.string.forward),
                    enabled = nameValue.length in 1..40,
                    onClick = onForward,
                )
            }
            // imePadding makes this spacer as tall as the keyboard, which keeps the forward button
            // above the keyboard.
            Spacer(Modifier.imePadding())
        }
    }

    // Confirming calls onExit and leaves the flag as it is; only dismissing resets it.
    if (showDialog.value) {
        PelneTroAlertDialogHide(
            onDismiss = { showDialog.value = false },
            onConfirm = onExit,
        )
    }
}
