/*
 * Shows a lock owner the people who can open the lock and turns their taps into view model calls
 * and navigation callbacks. The screen collects the view model state, refreshes the lock each time
 * the screen is resumed, and reacts to status changes in an effect. It builds a lazy column from
 * LazyListScope section builders, and a row composable draws each person. The chosen credential
 * type and the bottom sheet answer are kept in remembered state, because the effect reads them
 * later, when the view model reports ReadyToAddNewCredential. A user-load failure replaces the
 * whole screen with a retry view, and other listed failure codes show a dialog over the list.
 */
package com.bradalia.luna.ui.accessControl.mainView.owner

import android.content.Context
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.bradalia.luna.R
import com.bradalia.luna.accessControl.model.Schedule
import com.bradalia.luna.ui.accessControl.model.UserItem
import com.bradalia.luna.ui.accessControl.model.UserSelection
import com.bradalia.luna.ui.accessControl.profile.buildHumanReadableFingerprintName
import unnamed.ThrottledProgress
import com.tallevo.device.core.model.DeviceId
import unnamed.ErrorCode
import unnamed.CredentialType2 as AccessType
import unnamed.AccessChangeAction
import unnamed.AppIcon
import unnamed.AppTheme
import unnamed.BannerType
import unnamed.BodyText
import unnamed.InfoBanner
import unnamed.PelneTroProgressSpinnerModal
import unnamed.RefreshableContent
import unnamed.SectionHeader
import unnamed.PelneTroAlertDialog
import unnamed.NoConnectionContent
import unnamed.UserListItem
import unnamed.UserRole
import unnamed.parseCredential
import unnamed.expandableItems
import unnamed.rememberAvatarPainter

/**
 * Entry point of the owner view; every navigation goes out through the lambda parameters, so the
 * screen itself only holds UI state and forwards requests to the view model.
 */
@Composable
fun OwnerAccessControlScreen(
    context: Context = LocalContext.current,
    viewModel: OwnerAccessControlViewModel,
    lockId: DeviceId,
    owner: LifecycleOwner = LocalLifecycleOwner.current,
    openAsBasic: () -> Unit,
    inviteAppUser: () -> Unit,
    showBottomSheet: (AccessType, (Boolean) -> Unit) -> Unit,
    onReadyToAddCredential: (DeviceId, AccessType, UserSelection) -> Unit,
    openUserProfile: (UserItem) -> Unit,
    headerContent: @Composable (Boolean) -> Unit
) {
    // Each new state emission recomposes the screen, and the lambdas below read viewState when
    // they run, not when they were created.
    val viewState by viewModel.state().collectAsState()
    // Only UNABLE_TO_LOAD_USER leads to the full retry screen; other Failure codes keep the list
    // visible and are handled by the dialogs at the end.
    val showTryAgain =
        (viewState.status as? OwnerAccessControlViewState.Status.Failure)?.errorCode == ErrorCode.UNABLE_TO_LOAD_USER
    // Starts true and is overwritten only by the bottom sheet callback or by the entry-code
    // shortcut. It is read once the status becomes ReadyToAddNewCredential.
    var inviteNewUser by remember { mutableStateOf(true) }
    // Last credential type the owner tried to add; the Try again buttons in the connection dialogs
    // reuse it to repeat that same attempt.
    var accessType by remember { mutableStateOf(AccessType.APP) }
    // Keyed on lockId, so a different lock cancels this block and starts a new one.
    // repeatOnLifecycle runs refresh each time the owner reaches RESUMED and cancels it when it
    // drops below, so data reloads on first show and on every return.
    LaunchedEffect(lockId) {
        owner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            viewModel.refresh(lockId)
        }
    }

    // Handle status changes
    LaunchedEffect(viewState.status) {
        // The effect restarts only when status differs from its previous value, so the same status
        // emitted twice in a row is handled once.
        when (viewState.status) {
            is OwnerAccessControlViewState.Status.UserIsBasic -> openAsBasic()

            is OwnerAccessControlViewState.Status.ReadyToAddNewCredential -> {
                // The flag holds the choice from the last bottom sheet callback. The direct entry
                // code path sets it to invite a new user.
                val userSelection = if (inviteNewUser) {
                    // Example: the owner picks "invite" in the sheet, the callback sets the flag
                    // to true, and this branch sends InviteNewUser with the remembered type.
                    UserSelection.InviteNewUser
                } else {
                    UserSelection.ChooseExistingUser
                }
                // lockId and accessType are read from the current composition, so they match the
                // lock and type that were active when the request was made.
                onReadyToAddCredential(lockId, accessType, userSelection)
                // Clears the status after the hand-off so the add request is not left pending in
                // state.
                viewModel.clearStatus()
            }

            else -> {}
        }
    }

    // Null until the users are loaded; null keeps the refresh indicator on and shows placeholder
    // rows instead of sections.
    val users = viewState.appUsers
    // The three expansion flags start collapsed and live only in this composition (remember, not
    // rememberSaveable), so a configuration change collapses them again.
    var appSectionExpanded by remember { mutableStateOf(false) }
    var entryCodesSectionExpanded by remember { mutableStateOf(false) }
    var fingerprintsSectionExpanded by remember { mutableStateOf(false) }
    // Passed down so section headers can give haptic feedback on their plus buttons.
    val view = LocalView.current

    // Entry codes may be added right away when the state allows it; otherwise the user first picks who gets access.
    fun addCredential(type: AccessType) {
        accessType = type
        // In this case no sheet is shown, the selection is fixed to InviteNewUser, and the add
        // request goes to the view model at once.
        if (type == AccessType.ENTRY_CODE && viewState.allUsersHaveEntryCode) {
            inviteNewUser = true
            viewModel.prepareAddCredential(lockId, type, AccessChangeAction.Add)
            return
        }
        // The add request and the flag are both set inside the callback. If the sheet never calls
        // back, nothing is requested and the flag keeps its earlier value.
        showBottomSheet(accessType) { isInviteNewUser ->
            viewModel.prepareAddCredential(lockId, type, AccessChangeAction.Add)
            inviteNewUser = isInviteNewUser
        }
    }

    // Returns early, so no list, spinner or dialog is composed while the retry view is shown.
    if (showTryAgain) {
        NoConnectionContent(
            headerContent = { headerContent(true) },
            onRetry = { viewModel.refresh(lockId) }
        )
        return
    }

    // Pull to refresh calls onUsersChanged, not refresh, and the indicator also stays on while
    // users is still null.
    RefreshableContent(
        isRefreshing = viewState.isRefreshing || users == null,
        onRefresh = { viewModel.onUsersChanged(lockId) }
    ) {
        LazyColumn {
            item {
                // The header item is always first; its flag is true for any Failure status, not
                // just the load failure.
                headerContent(viewState.status is OwnerAccessControlViewState.Status.Failure)
            }
            // Sections need both a non-Loading status and a loaded user list; in every other case
            // three placeholder items are shown.
            if (viewState.status !is OwnerAccessControlViewState.Status.Loading && users != null) {
                // All three sections share the same collapse limit of 3.
                addAccessControlSections(
                    context = context,
                    users = users,
                    entryCodes = viewState.entryCodeItems,
                    fingerprints = viewState.fingerprintItems,
                    lockSupportsWifi = viewState.isWiFiSupported,
                    showWifiPromoBanner = viewState.showWifiPromoBanner,
                    view = view,
                    appSectionExpanded = appSectionExpanded,
                    entryCodesSectionExpanded = entryCodesSectionExpanded,
                    fingerprintsSectionExpanded = fingerprintsSectionExpanded,
                    collapsedMaxItemCount = 3,
                    appAccessSectionAction = { appSectionExpanded = !appSectionExpanded },
                    entryCodesSectionAction = { entryCodesSectionExpanded = !entryCodesSectionExpanded },
                    fingerprintsSectionAction = { fingerprintsSectionExpanded = !fingerprintsSectionExpanded },
                    inviteAppUser = inviteAppUser,
                    openAddEntryCode = { addCredential(AccessType.ENTRY_CODE) },
                    openAddFingerprint = { addCredential(AccessType.FINGERPRINT) },
                    openUserProfile = openUserProfile,
                    onDismissWifiPromoBanner = { viewModel.dismissWifiPromoBanner() }
                )
            } else {
                // Keeps the header visible above placeholder rows while data is missing.
                loadingUserItems()
            }
        }
    }

    // The modal spinner is tied only to the Connecting status; the boolean itself is the item and
    // the visibility test returns it unchanged.
    ThrottledProgress(visibleItem = viewState.status == OwnerAccessControlViewState.Status.Connecting, isVisible = { it }) {
        PelneTroProgressSpinnerModal(text = stringResource(R.string.common_appAccess_connecting_label))
    }
    if (viewState.status is OwnerAccessControlViewState.Status.Failure) {
        // A cast is needed because viewState is a delegated property, which Kotlin cannot
        // smart-cast after the is check.
        when ((viewState.status as OwnerAccessControlViewState.Status.Failure).errorCode) {
            ErrorCode.NO_BLUETOOTH_CONNECTION -> {
                val title = stringResource(R.string.access_control_no_bluetooth_title)
                val message = stringResource(R.string.error_out_of_range)

                // Try again calls addCredential with the remembered type, which may open the sheet
                // again or go straight to the add request. It then clears the failure so the
                // dialog closes.
                DeviceConnectionErrorDialog(
                    title = title,
                    message = message,
                    onTryAgain = {
                        addCredential(accessType)
                        viewModel.clearStatus()
                    },
                    onOk = viewModel::clearStatus
                )
            }

            // Same behaviour as the Bluetooth case; only the title differs, and the message text
            // is shared.
            ErrorCode.NO_BLUETOOTH_OR_WIFI_CONNECTION -> {
                val title = stringResource(R.string.access_control_no_bluetooth_or_wifi_title)
                val message = stringResource(R.string.error_out_of_range)

                DeviceConnectionErrorDialog(
                    title = title,
                    message = message,
                    onTryAgain = {
                        addCredential(accessType)
                        viewModel.clearStatus()
                    },
                    onOk = viewModel::clearStatus
                )
            }

            // Has a single button; the button and a dismiss both clear the status, and no retry is
            // offered.
            ErrorCode.MAX_ENTRY_CODES_REACHED -> {
                val title =
                    stringResource(R.string.access_control_providing_access_failed_closed_set_title)
                val message =
                    stringResource(R.string.access_control_providing_access_failed_closed_set_message)
                val ok =
                    stringResource(R.string.access_control_providing_access_failed_closed_set_ok)

                PelneTroAlertDialog(
                    title = title,
                    text = message,
                    rightButtonText = ok,
                    onRightClick = viewModel::clearStatus,
                    onDismissRequest = viewModel::clearStatus
                )
            }

            else -> {}
        }
    }
}

// Placeholder rows shown while the user lists are not available yet.
fun LazyListScope.loadingUserItems() {
    // Three items with empty content fill the list below the header.
    items(3) { }
}

/**
 * Builds the app access section: a header whose plus button invites a user, followed by the user
 * rows.
 */
private fun LazyListScope.appAccessSection(
    users: List<UserItem>,
    inviteAppUser: () -> Unit,
    openUserProfile: (UserItem) -> Unit,
    view: View,
    context: Context,
    isExpanded: Boolean,
    collapsedMaxItemCount: Int,
    onAction: () -> Unit,
    isAppAccessOnlyLock: Boolean
) {
    item {
        SectionHeader(
            headerText = stringResource(R.string.common_appAccess),
            headerIcon = AppIcon.PHONE,
            actionIcon = AppIcon.PLUS,
            onActionClick = {
                view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                inviteAppUser()
            }
        )
    }

    // Without entry code and fingerprint sections every app user is listed, without collapsing.
    if (isAppAccessOnlyLock) {
        // Plain items without keys; these rows always show the full list, with no toggle.
        items(users) { user ->
            AccessControlAppItem(Modifier, user, openUserProfile)
        }
        return
    }

    // The show-more label takes the number of hidden rows; for example 5 users with a limit of 3
    // gives 2.
    val toggleText = if (isExpanded) {
        context.getString(R.string.common_showLess)
    } else {
        context.getString(R.string.common_showMore, users.size - collapsedMaxItemCount)
    }
    // The key suffix keeps keys unique in the shared LazyColumn, since one user can appear in the
    // app, entry code and fingerprint lists, and duplicate keys make LazyColumn throw.
    expandableItems(
        users,
        { user -> "${user.userId}appAccess" },
        collapsedMaxItemCount,
        false,
        isExpanded,
        onAction,
        toggleText
    ) { modifier, user ->
        AccessControlAppItem(modifier, user, openUserProfile)
    }
}

/**
 * Adds the sections in a fixed order: app access, divider, entry codes, fingerprints, then the
 * optional banner. A null list leaves its section out, while an empty list still shows the header.
 */
private fun LazyListScope.addAccessControlSections(
    context: Context,
    users: List<UserItem>,
    entryCodes: List<UserItem>?,
    fingerprints: List<UserItem>?,
    lockSupportsWifi: Boolean,
    showWifiPromoBanner: Boolean,
    view: View,
    appSectionExpanded: Boolean,
    entryCodesSectionExpanded: Boolean,
    fingerprintsSectionExpanded: Boolean,
    collapsedMaxItemCount: Int,
    appAccessSectionAction: () -> Unit,
    entryCodesSectionAction: () -> Unit,
    fingerprintsSectionAction: () -> Unit,
    inviteAppUser: () -> Unit,
    openAddEntryCode: () -> Unit,
    openAddFingerprint: () -> Unit,
    openUserProfile: (UserItem) -> Unit,
    onDismissWifiPromoBanner: () -> Unit
) {
    appAccessSection(
        users = users,
        inviteAppUser = inviteAppUser,
        openUserProfile = openUserProfile,
        view = view,
        context = context,
        isExpanded = appSectionExpanded,
        collapsedMaxItemCount = collapsedMaxItemCount,
        onAction = appAccessSectionAction,
        isAppAccessOnlyLock = entryCodes == null && fingerprints == null
    )

    // The divider is added even when no sections follow it.
    item { HorizontalDivider() }

    if (entryCodes != null) {
        entryCodesSection(
            entryCodes = entryCodes,
            openAddEntryCode = openAddEntryCode,
            openUserProfile = openUserProfile,
            lockSupportsWifi = lockSupportsWifi,
            view = view,
            context = context,
            isExpanded = entryCodesSectionExpanded,
            collapsedMaxItemCount = collapsedMaxItemCount,
            onAction = entryCodesSectionAction
        )
    }
    if (fingerprints != null) {
        fingerprintsSection(
            fingerprints = fingerprints,
            openAddFingerprint = openAddFingerprint,
            openUserProfile = openUserProfile,
            view = view,
            context = context,
            isExpanded = fingerprintsSectionExpanded,
            collapsedMaxItemCount = collapsedMaxItemCount,
            onAction = fingerprintsSectionAction
        )
    }
    if (showWifiPromoBanner) {
        wifiInformationBanner(
            hasExtraSections = entryCodes != null || fingerprints != null,
            onDismissCallback = onDismissWifiPromoBanner
        )
    }
}

/**
 * Builds the entry code section: a header with a plus button, then either an empty-state message
 * or a collapsible list of rows.
 */
private fun LazyListScope.entryCodesSection(
    entryCodes: List<UserItem>,
    openAddEntryCode: () -> Unit,
    openUserProfile: (UserItem) -> Unit,
    lockSupportsWifi: Boolean,
    view: View,
    context: Context,
    isExpanded: Boolean,
    collapsedMaxItemCount: Int,
    onAction: () -> Unit
) {
    item {
        SectionHeader(
            headerText = stringResource(R.string.common_entryCodes),
            headerIcon = AppIcon.KEYPAD,
            actionIcon = AppIcon.PLUS,
            onActionClick = {
                view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                openAddEntryCode()
            }
        )
    }

    // An empty list shows one centred message instead of rows; its wording depends on whether the
    // lock supports Wi‑Fi.
    if (entryCodes.isEmpty()) {
        item {
            BodyText(
                modifier = Modifier.padding(AppTheme.spacing.contentPadding),
                textAlign = TextAlign.Center,
                color = AppTheme.colors.textSecondary,
                text = if (lockSupportsWifi) {
                    stringResource(R.string.access_control_empty_message_entry_code_wifi)
                } else {
                    stringResource(R.string.access_control_empty_message_entry_code)
                }
            )
        }
        return
    }

    // Same hidden-count label as the app section, using the entry code list size.
    val toggleText = if (isExpanded) {
        context.getString(R.string.common_showLess)
    } else {
        context.getString(R.string.common_showMore, entryCodes.size - collapsedMaxItemCount)
    }
    expandableItems(
        entryCodes,
        { user -> "${user.userId}entryCode" },
        collapsedMaxItemCount,
        false,
        isExpanded,
        onAction,
        toggleText
    ) { modifier, user ->
        AccessControlEntryCodeItem(modifier, user, openUserProfile)
    }
}

/**
 * Builds the fingerprint section; unlike entry codes, an empty list shows no message.
 */
private fun LazyListScope.fingerprintsSection(
    fingerprints: List<UserItem>,
    openAddFingerprint: () -> Unit,
    openUserProfile: (UserItem) -> Unit,
    view: View,
    context: Context,
    isExpanded: Boolean,
    collapsedMaxItemCount: Int,
    onAction: () -> Unit
) {
    item {
        SectionHeader(
            modifier = Modifier.padding(top = AppTheme.spacing.sectionSpacing),
            headerText = stringResource(R.string.common_fingerprints),
            headerIcon = AppIcon.FINGERPRINT,
            actionIcon = AppIcon.PLUS,
            onActionClick = {
                view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                openAddFingerprint()
            }
        )
    }

    if (fingerprints.isEmpty()) {
        // An empty list adds one item with no content after the header.
        item { }
        return
    }

    val toggleText = if (isExpanded) {
        context.getString(R.string.common_showLess)
    } else {
        context.getString(R.string.common_showMore, fingerprints.size - collapsedMaxItemCount)
    }
    expandableItems(
        fingerprints,
        { user -> "${user.userId}fingerprint" },
        collapsedMaxItemCount,
        false,
        isExpanded,
        onAction,
        toggleText
    ) { modifier, user ->
        AccessControlFingerprintItem(modifier, user, openUserProfile)
    }
}

/**
 * Adds one dismissible info banner item; dismissing calls back to the view model, and this
 * function only draws it.
 */
private fun LazyListScope.wifiInformationBanner(
    hasExtraSections: Boolean,
    onDismissCallback: () -> Unit
) {
    item {
        val headerText = if (hasExtraSections) {
            stringResource(R.string.access_control_wifi_information_additional)
        } else {
            stringResource(R.string.access_control_wifi_information)
        }
        InfoBanner(
            modifier = Modifier.padding(
                horizontal = AppTheme.spacing.contentPadding,
                vertical = AppTheme.spacing.sectionSpacing
            ),
            headerText = headerText,
            theme = BannerType.NEUTRAL_BANNER,
            icon = AppIcon.INFO_CIRCLE,
            contentDescription = stringResource(R.string.access_control_wifi_information_content_description),
            buttonText = stringResource(R.string.common_gotIt),
            dismissAction = onDismissCallback,
            maxLines = 3
        )
    }
}

/**
 * Row for an app user: the subtitle shows the schedule kind, the pill shows the expiry or the
 * role, and the helper line shows the expiry or invite status.
 */
@Composable
private fun AccessControlAppItem(
    modifier: Modifier,
    user: UserItem,
    onClick: (UserItem) -> Unit
) {
    // isExpired is nullable, and null counts as not expired.
    val isExpired = user.isExpired == true
    val accessType = user.itemType
    UserListItem(
        modifier = modifier.fillMaxWidth(),
        title = user.fullName,
        subtitle = when {
            // An expired user gets no schedule subtitle, even if a schedule is set.
            isExpired -> null
            user.schedule is Schedule.Recurring -> stringResource(R.string.common_subtitle_recurring)
            user.schedule is Schedule.Temporary -> stringResource(R.string.common_subtitle_temporary)
            else -> null
        },
        contentDescription = user.fullName.firstOrNull().toString(),
        prefix = rememberAvatarPainter(user),
        pillText = when {
            // Pill order is expired first, then Owner, then Basic; any other role shows no pill.
            isExpired -> stringResource(R.string.common_overlay_expired)
            accessType == UserRole.Owner -> stringResource(R.string.common_accessType_owner)
            accessType == UserRole.Basic -> stringResource(R.string.common_accessType_basic)
            else -> null
        },
        helperText = when {
            isExpired -> stringResource(R.string.common_user_expired_detail)
            // The invite note appears only when the user is not expired.
            user.isInvited == true -> stringResource(R.string.common_invited)
            else -> null
        },
        actionIcon = AppIcon.CHEVRON_RIGHT.resId,
        onClick = {
            onClick(user)
        }
    )
}

/**
 * Entry code row: same subtitle rules as the app row, but no role pill and no invite note.
 */
@Composable
private fun AccessControlEntryCodeItem(
    modifier: Modifier,
    user: UserItem,
    onClick: (UserItem) -> Unit
) {
    UserListItem(
        modifier = modifier.fillMaxWidth(),
        title = user.fullName,
        subtitle = when {
            user.isExpired == true -> null
            user.schedule is Schedule.Recurring -> stringResource(R.string.common_subtitle_recurring)
            user.schedule is Schedule.Temporary -> stringResource(R.string.common_subtitle_temporary)
            else -> null
        },
        contentDescription = user.fullName.firstOrNull().toString(),
        prefix = rememberAvatarPainter(user),
        pillText = if (user.isExpired == true) {
            stringResource(R.string.common_overlay_expired)
        } else {
            null
        },
        actionIcon = AppIcon.CHEVRON_RIGHT.resId,
        helperText = if (user.isExpired == true) {
            stringResource(R.string.common_user_expired_detail)
        } else {
            null
        },
        onClick = {
            onClick(user)
        }
    )
}

@Composable
private fun AccessControlFingerprintItem(
    modifier: Modifier,
    user: UserItem,
    onClick: (UserItem) -> Unit
) {
    // Parses the stored credential name once; remember has no key, so the result is kept while
    // this row stays in composition. It is null when credentialName is null.
    val cloudRecord = remember { user.credentialName?.let { parseCredential(it) } }
    UserListItem(
        modifier = modifier.fillMaxWidth(),
        title = user.fullName,
        subtitle = when {
            user.isExpired == true -> null
            user.schedule is Schedule.Recurring -> stringResource(R.string.common_subtitle_recurring)
            user.schedule is Schedule.Temporary -> stringResource(R.string.common_subtitle_temporary)
            else -> null
        },
        contentDescription = user.fullName.firstOrNull().toString(),
        prefix = rememberAvatarPainter(user),
        actionIcon = AppIcon.CHEVRON_RIGHT.resId,
        pillText = if (user.isExpired == true) {
            stringResource(R.string.common_overlay_expired)
        } else {
            // A non-expired fingerprint shows a name built from the two parsed parts; both are
            // null when there is no parsed record.
            buildHumanReadableFingerprintName(
                cloudRecord?.first,
                cloudRecord?.second
            )
        },
        helperText = if (user.isExpired == true) {
            stringResource(R.string.common_user_expired_detail)
        } else {
            null
        },
        onClick = {
            onClick(user)
        }
    )
}

/**
 * Two-button connection error dialog: the right button retries, and the left button and any
 * dismiss both run onOk.
 */
@Composable
private fun DeviceConnectionErrorDialog(
    title: String,
    message: String,
    onTryAgain: () -> Unit,
    onOk: () -> Unit
) {
    PelneTroAlertDialog(
        title = title,
        text = message,
        rightButtonText = stringResource(R.string.common_try_again),
        onRightClick = onTryAgain,
        leftButtonText = stringResource(R.string.access_control_providing_access_failed_closed_set_ok),
        onLeftClick = onOk,
        onDismissRequest = onOk
    )
}
