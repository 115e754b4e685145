/*
 * Renders the access-control profile of one user for the selected lock, driven by the view model's
 * state flow. The screen keeps the last state that had content to show and picks a content
 * composable by role: owner, basic, credential-only, or no access. Each of these builds its access
 * and schedule sections and hands them to one shared profile layout. Adding access goes through a
 * single local handler. It either opens the bottom sheet of addable types, shows a limit dialog
 * for entry codes, or calls onAddNewAccess with an activity-result launcher; that launcher's
 * result reloads credentials or navigates back. Switching locks is refused while the state is
 * loading or updating.
 */
package com.bradalia.luna.ui.accessControl.profile

import android.content.Context
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.bradalia.luna.R
import com.bradalia.luna.accessControl.model.Schedule
import com.bradalia.luna.accessControl.model.normalizeForDevice
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.User
import com.bradalia.luna.ui.accessControl.common.LockSelectionLayout
import com.bradalia.luna.ui.accessControl.inviteEntryCode.AccessControlInviteEntryCodeActivity
import com.bradalia.luna.ui.accessControl.inviteEntryCode.InviteEntryCodeResult
import com.bradalia.luna.ui.accessControl.model.ManagedLockItem
import com.bradalia.luna.ui.accessControl.model.UserCredentialItem
import com.bradalia.luna.ui.accessControl.model.UserItem
import com.bradalia.luna.ui.accessControl.model.UserSelection
import com.bradalia.luna.ui.common.DisposableEffectWithLifecycle
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.device.core.model.DeviceId
import com.tallevo.foundation.model.UserId
import com.pelnetro.design.composables.banner.PelneTroPositiveBanner
import com.pelnetro.design.composables.banner.PelneTroWarningBanner
import kotlinx.coroutines.launch
import unnamed.AccessEntry
import unnamed.AccessEntryRow
import unnamed.AccessSection
import unnamed.AccessSectionCard
import unnamed.CredentialType2 as AccessType
import unnamed.AccessTypeOption
import unnamed.AccessTypeOptionRow
import unnamed.AccessLevel
import unnamed.AppIcon
import unnamed.AppTheme
import unnamed.BodyText
import unnamed.BottomActionContainer
import unnamed.DisplayDateFormatter
import unnamed.FingerprintLabel
import unnamed.NavigationSide
import unnamed.PelneTroProgressSpinnerModal
import unnamed.LocalDisplayDateFormatter
import unnamed.PelneTroAlertDialog
import unnamed.secondaryButton
import unnamed.AccessErrorReason
import unnamed.PelneTroReadOnlyRecurringScheduleItem
import unnamed.RemoveAccessButton
import unnamed.LoadingHeader
import unnamed.ImageKind
import unnamed.LoadingItem
import unnamed.StatusCard
import unnamed.PelneTroReadOnlyTemporaryScheduleItem
import unnamed.UserProfileLayout
import unnamed.UserRole
import unnamed.UserStatusBanners
import unnamed.fingerNameRes
import unnamed.handNameRes
import unnamed.parseCredential

/**
 * Turns the addable access types into bottom-sheet options, each with its icon and label, keeping
 * the map's iteration order. For example, {APP addable, ENTRY_CODE not addable, FINGERPRINT
 * addable} yields two options: phone, then fingerprint. An empty map, or one with nothing addable,
 * yields an empty list, so the sheet shows no rows.
 */
private fun accessTypeList(accessTypes: Map<AccessType, AccessControlUserProfileViewState.AccessCapabilities>): List<AccessTypeOption> {
    val buildList = ArrayList<AccessTypeOption>()
    // Keep only the access types that are enabled, in the map's order
    val activeAccessTypes = accessTypes.filter { it.value.isAddable }.keys

    for (item in activeAccessTypes) {
        buildList.add(
            when (item) {
                AccessType.APP -> AccessTypeOption(item, AppIcon.PHONE, R.string.access_control_invite_to_add_phone)
                AccessType.ENTRY_CODE -> AccessTypeOption(item, AppIcon.KEYPAD, R.string.access_control_invite_to_add_entry_code)
                AccessType.FINGERPRINT -> AccessTypeOption(item, AppIcon.FINGERPRINT, R.string.access_control_invite_to_add_fingerprint)
            },
        )
    }

    return buildList
}

/**
 * Hosts the whole profile screen and keeps local UI state: the limit dialog flag and the last
 * displayable state. Every flow that needs navigation or a bottom sheet is delegated to the
 * caller's callbacks. bottomSheetContent is called on every recomposition with the sheet's current
 * body, so the caller always holds the latest option list. The launcher created here is passed
 * along with each onAddNewAccess call, so the invite screen's result comes back to this
 * composable.
 */
@Composable
fun UserProfileScreen(
    viewModel: AccessControlUserProfileViewModel,
    userId: UserId,
    nowTime: Long,
    context: Context = LocalContext.current,
    dateFormatter: DisplayDateFormatter = LocalDisplayDateFormatter.current,
    bottomSheetContent: (@Composable () -> Unit) -> Unit,
    onRequestShowBottomSheet: () -> Unit,
    onRequestHideBottomSheet: () -> Unit,
    onSelectedLockChanged: (DeviceId) -> Unit,
    onUserItemChanged: (UserItem?) -> Unit,
    onBackPressed: () -> Unit,
    onEditUserName: () -> Unit,
    navigateToAccessLevel: (AccessLevel) -> Unit,
    onEditEntryCode: () -> Unit,
    onEditFingerprint: (UserCredentialItem) -> Unit,
    onEditSchedule: () -> Unit,
    onRemoveAccess: () -> Unit,
    onAddNewAccess: (AccessType, UserSelection, ActivityResultLauncher<Intent>) -> Unit,
    showSheetErrorContent: (AccessErrorReason) -> Unit,
) {
    // Each emission recomposes the screen. Live decisions (lock switching, the add flow, the
    // sheet, the spinner) read uiState directly, while the animated body reads screenState.
    val uiState by viewModel.getStateFlow().collectAsState()
    var showPrivacyDialog by remember { mutableStateOf(false) }

    // Keyed on the status value, so the error callback runs once each time the status changes to a
    // Failure. Recomposing with an equal status does not show the error again.
    LaunchedEffect(uiState.status) {
        val status = uiState.status
        if (status is AccessControlUserProfileViewState.ViewStatus.Failure) {
            showSheetErrorContent(status.error)
        }
    }

    // Forwards every change of the user item to the caller, including a change to null.
    LaunchedEffect(uiState.userItem) {
        onUserItemChanged(uiState.userItem)
    }

    // Coroutines started from this scope are cancelled when the screen leaves composition, which
    // also ends a pending limit check.
    val scope = rememberCoroutineScope()

    // Handle the result from the launched invite entry code flow.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data
        // Only results whose data is marked as coming from the invite entry code activity are
        // handled. A result without data, such as a plain back press on that screen, is ignored.
        if (data != null && BaseActivity.isResultFrom(data, AccessControlInviteEntryCodeActivity::class.java)) {
            // A registered code triggers a credential reload so the new PIN shows up. A canceled
            // registration leaves this screen too. Any other status is ignored.
            when (BaseActivity.StatusExtractor.run { data.getStatus(InviteEntryCodeResult::class.java) }) {
                is InviteEntryCodeResult.EntryCodeRegistered -> viewModel.loadCredentials()
                is InviteEntryCodeResult.RegistrationCanceled -> onBackPressed()
            }
        }
    }

    // Keeps the last state that had something to display.
    var screenState by remember { mutableStateOf(uiState) }
    // This assignment happens during composition. While the status has ContentKey.None,
    // screenState keeps its previous value, so the animated body does not swap to blank content
    // between loads.
    if (uiState.status.contentKey != AccessControlUserProfileViewState.ContentKey.None) {
        screenState = uiState
    }

    // Reads uiState when it is called rather than at composition, so the lock id and role are the
    // ones current when an add flow actually starts.
    fun selectedUser(): UserSelection.SpecifiedUser =
        UserSelection.SpecifiedUser(uiState.managedLockId, userId, uiState.userItemType)

    // With exactly one enabled access type (other than fingerprint) that type is added directly,
    // otherwise the user picks one in the bottom sheet.
    fun onAddAccess() {
        // Decides the add path from the access type map. An empty map does nothing. For example,
        // {APP addable, ENTRY_CODE addable} finds no single type and opens the sheet. {ENTRY_CODE
        // addable, APP not} goes straight to the entry-code path. {FINGERPRINT addable} still
        // opens the sheet.
        val accessTypes = uiState.accessTypes.orEmpty()
        if (accessTypes.isEmpty()) {
            return
        }
        // singleOrNull returns null both when no entry is addable and when more than one is, so
        // both cases fall through to the bottom sheet.
        val accessType = accessTypes.entries.singleOrNull { it.value.isAddable }?.key
        val isFingerprint = accessType == AccessType.FINGERPRINT
        scope.launch {
            if (accessType == null || isFingerprint) {
                onRequestShowBottomSheet()
                return@launch
            }
            // The entry-code limit is checked at tap time, before any add flow starts. When it is on, only
            // the dialog is shown and nothing is added.
            if (accessType == AccessType.ENTRY_CODE && viewModel.isMaxEntryCodesReached()) {
                showPrivacyDialog = true
                return@launch
            }
            onAddNewAccess(accessType, selectedUser(), launcher)
        }
    }

    // Lock taps are dropped while a load or update is running, and also when the tapped lock is
    // already selected, so no switch is requested twice. The view model switches first, then the
    // caller is told about the new lock.
    fun onLockSelected(deviceId: DeviceId) {
        if (uiState.status !is AccessControlUserProfileViewState.ViewStatus.Updating &&
            uiState.status !is AccessControlUserProfileViewState.ViewStatus.Loading &&
            deviceId != uiState.managedLockId
        ) {
            viewModel.switchLock(deviceId)
            onSelectedLockChanged(deviceId)
        }
    }

    val profile = uiState.userProfile
    // Splits the name at the first space. "Ana Maria Costa" gives "Ana" and "Maria Costa", while
    // "Ana" gives "Ana" and an empty string because of the "" default. A null profile leaves both
    // null and preferredName empty.
    val name = profile?.fullName?.substringBefore(' ')
    val lastName = profile?.fullName?.substringAfter(' ', "")
    val fullName = profile?.fullName
    val preferredName = profile?.fullName ?: ""
    val profileStatus = uiState.status

    // The lock list, role and banner flags come from the retained screenState. The status and
    // selected lock id come from the live uiState, so the lock picker reacts to loading
    // immediately.
    ProfileContainer(
        username = preferredName,
        firstName = name,
        middleName = lastName,
        lastName = fullName,
        managedLocks = screenState.managedLockItems,
        userStatus = profileStatus,
        isOwner = screenState.userItemType == UserRole.Owner,
        showScheduleBanner = screenState.isInviteRecentlySent,
        showEntryCodeBanner = screenState.isInviteSentSuccessful,
        onEditUserName = onEditUserName,
        selectedLockId = uiState.managedLockId,
        ignore = { onLockSelected(it.lockId) },
        onBackPressed = onBackPressed,
        onBannerDismissed = viewModel::clearError,
        content = {
            AnimatedContent(
                targetState = screenState,
                modifier = Modifier.fillMaxSize(),
                transitionSpec = {
                    fadeIn() togetherWith fadeOut()
                },
                contentKey = { state ->
                    val displayState = state.status.contentKey
                    when (displayState) {
                        AccessControlUserProfileViewState.ContentKey.Data ->
                            listOf(displayState, state.userItem?.itemType, state.userItem?.schedule, state.credentialItems)
                        else -> displayState
                    }
                },
            ) { state ->
                val accessTypes = state.accessTypes.orEmpty()
                val user = state.userItem
                val showHeader = state.isInviteRecentlySent || state.isInviteSentSuccessful
                // A null user shows the loader even in a Data state, so the role-specific content
                // never receives a missing user.
                if (state.status.contentKey == AccessControlUserProfileViewState.ContentKey.Loader || user == null) {
                    Loader()
                } else {
                    // Owner and basic users get the add handler as their status-card action as
                    // well. Credential-only users pass no status action, so the base screen's
                    // no-op default applies. Any other role, including a null item type, gets the
                    // no-access content.
                    when (state.userItem?.itemType) {
                        UserRole.Owner -> ManageOwnerUserContent(
                            accessTypes = accessTypes,
                            user = user,
                            credentials = state.credentialItems.orEmpty(),
                            showHeader = showHeader,
                            onRemoveAccess = onRemoveAccess,
                            onEditAppAccess = { navigateToAccessLevel(AccessLevel.Owner) },
                            onEditEntryCode = onEditEntryCode,
                            onEditFingerprint = onEditFingerprint,
                            onAddAccess = { onAddAccess() },
                            onStatusAction = { onAddAccess() },
                        )
                        UserRole.Basic -> ManageBasicUserContent(
                            accessTypes = accessTypes,
                            user = user,
                            credentials = state.credentialItems.orEmpty(),
                            showHeader = showHeader,
                            onRemoveAccess = onRemoveAccess,
                            onEditAppAccess = { navigateToAccessLevel(AccessLevel.Basic) },
                            onEditEntryCode = onEditEntryCode,
                            onEditFingerprint = onEditFingerprint,
                            onEditSchedule = onEditSchedule,
                            onAddAccess = { onAddAccess() },
                            onStatusAction = { onAddAccess() },
                        )
                        UserRole.Credential -> ManageCredentialUserContent(
                            accessTypes = accessTypes,
                            credentials = state.credentialItems.orEmpty(),
                            user = user,
                            showHeader = showHeader,
                            onRemoveAccess = onRemoveAccess,
                            onEditEntryCode = onEditEntryCode,
                            onEditFingerprint = onEditFingerprint,
                            onEditSchedule = onEditSchedule,
                            onAddAccess = { onAddAccess() },
                        )
                        else -> ManageNoAccessUserContent(
                            showHeader = showHeader,
                            onAddAccess = { onAddAccess() },
                        )
                    }
                }
            }
        },
    )

    // The spinner modal is drawn after the main content, so it covers the screen while an invite
    // is being resent.
    if (uiState.isResendingInvite) {
        PelneTroProgressSpinnerModal(text = stringResource(2132017347))
    }

    // Both the button and an outside dismiss only clear the flag. The dialog changes no other
    // state.
    if (showPrivacyDialog) {
        PelneTroAlertDialog(
            title = stringResource(2132017311),
            text = stringResource(2132017312),
            rightButtonText = stringResource(2132017559),
            onRightClick = { showPrivacyDialog = false },
            onDismissRequest = { showPrivacyDialog = false },
        )
    }

    // A null access type map leaves the sheet empty. On a row tap the sheet is hidden first, then
    // the same entry-code limit check as in onAddAccess runs in a coroutine before the add flow
    // starts.
    bottomSheetContent {
        uiState.accessTypes?.let { accessTypes ->
            val options = accessTypeList(accessTypes)
            LazyColumn {
                items(options) { option ->
                    AccessTypeOptionRow(
                        option = option,
                        onClick = {
                            onRequestHideBottomSheet()
                            scope.launch {
                                if (option.type == AccessType.ENTRY_CODE && viewModel.isMaxEntryCodesReached()) {
                                    showPrivacyDialog = true
                                } else {
                                    onAddNewAccess(option.type, selectedUser(), launcher)
                                }
                            }
                        },
                    )
                }
            }
        }
    }
}

/**
 * Placeholder shown while loading: three pairs of a header line and an item row, each drawn with
 * its loading flag set.
 */
@Composable
private fun Loader() {
    Column {
        repeat(3) {
            LoadingHeader(Modifier.height(IntrinsicSize.Min), true)
            LoadingItem(Modifier.fillMaxWidth(), ImageKind.ICON, true)
        }
    }
}

/**
 * Owner content. The schedule is fixed to Schedule.Always. The add-access handler is used for the
 * add flow and for the status card action alike.
 */
@Composable
private fun ManageOwnerUserContent(
    accessTypes: Map<AccessType, AccessControlUserProfileViewState.AccessCapabilities>,
    user: UserItem,
    credentials: List<UserCredentialItem>,
    showHeader: Boolean,
    onRemoveAccess: () -> Unit,
    onEditAppAccess: () -> Unit,
    onEditEntryCode: () -> Unit = {},
    onEditFingerprint: (UserCredentialItem) -> Unit = {},
    onAddAccess: () -> Unit = {},
    onStatusAction: () -> Unit,
) {
    // True when User.isCurrent accepts this user's id. Then the app access row is plain, not
    // tappable, and the bottom remove-access button is hidden.
    val includeScheduleInList = User.isCurrent(user.userId)

    BaseProfileScreen(
        user = user,
        accessCredentials = createAccessList(
            userType = UserRole.Owner,
            accessTypes = accessTypes,
            credentials = credentials,
            includeScheduleInList = includeScheduleInList,
            currentSchedule = Schedule.Always,
            onAppAccessClick = onEditAppAccess,
            onPinClick = onEditEntryCode,
            onViewFingerprintClick = onEditFingerprint,
        ),
        showHeader = showHeader,
        showAddBanner = !includeScheduleInList,
        onContinue = onAddAccess,
        onDelete = onRemoveAccess,
        onEdit = onStatusAction,
    )
}

/**
 * Basic-user content. A missing schedule is shown as Schedule.Unknown, which produces a tappable
 * schedule row with an empty value. The status card's remove action opens schedule editing.
 */
@Composable
private fun ManageBasicUserContent(
    accessTypes: Map<AccessType, AccessControlUserProfileViewState.AccessCapabilities>,
    user: UserItem,
    credentials: List<UserCredentialItem>,
    showHeader: Boolean,
    onRemoveAccess: () -> Unit,
    onEditAppAccess: () -> Unit,
    onEditEntryCode: () -> Unit = {},
    onEditFingerprint: (UserCredentialItem) -> Unit = {},
    onEditSchedule: () -> Unit = {},
    onAddAccess: () -> Unit = {},
    onStatusAction: () -> Unit,
) {
    BaseProfileScreen(
        user = user,
        accessCredentials = createAccessList(
            userType = UserRole.Basic,
            accessTypes = accessTypes,
            credentials = credentials,
            currentSchedule = user.schedule ?: Schedule.Unknown,
            onAppAccessClick = onEditAppAccess,
            onPinClick = onEditEntryCode,
            onViewFingerprintClick = onEditFingerprint,
            onViewScheduleClick = onEditSchedule,
        ),
        showHeader = showHeader,
        showAddBanner = true,
        onContinue = onAddAccess,
        onDelete = onRemoveAccess,
        onEdit = onStatusAction,
        onRemove = onEditSchedule,
    )
}

/**
 * Credential-only content. createAccessList builds no app access row for this role, so only PIN,
 * fingerprint and schedule rows appear. No status action is wired, so the status card action does
 * nothing.
 */
@Composable
private fun ManageCredentialUserContent(
    accessTypes: Map<AccessType, AccessControlUserProfileViewState.AccessCapabilities>,
    credentials: List<UserCredentialItem>,
    user: UserItem,
    showHeader: Boolean,
    onRemoveAccess: () -> Unit,
    onEditEntryCode: () -> Unit = {},
    onEditFingerprint: (UserCredentialItem) -> Unit = {},
    onEditSchedule: () -> Unit = {},
    onAddAccess: () -> Unit = {},
) {
    BaseProfileScreen(
        user = user,
        accessCredentials = createAccessList(
            userType = UserRole.Credential,
            accessTypes = accessTypes,
            credentials = credentials,
            currentSchedule = user.schedule ?: Schedule.Unknown,
            onPinClick = onEditEntryCode,
            onViewFingerprintClick = onEditFingerprint,
            onViewScheduleClick = onEditSchedule,
        ),
        showHeader = showHeader,
        showAddBanner = true,
        onContinue = onAddAccess,
        onDelete = onRemoveAccess,
        onRemove = onEditSchedule,
    )
}

/**
 * Passing an empty section list makes BaseProfileScreen show the no-access prompt instead of
 * sections.
 */
@Composable
private fun ManageNoAccessUserContent(
    showHeader: Boolean,
    onAddAccess: () -> Unit = {},
) {
    BaseProfileScreen(
        accessCredentials = emptyList(),
        showHeader = showHeader,
        onContinue = onAddAccess,
    )
}

/**
 * Lays out the status card, then the access sections, then the optional bottom remove button. It
 * cross-fades whenever the section list changes by equality. An empty list switches to the
 * no-access prompt. Every plus button and the prompt button call onContinue, so each section's add
 * action starts the same add flow.
 */
@Composable
private fun BaseProfileScreen(
    user: UserItem? = null,
    accessCredentials: List<AccessSection>,
    showHeader: Boolean,
    showAddBanner: Boolean = false,
    onContinue: () -> Unit,
    onDelete: () -> Unit = {},
    onEdit: () -> Unit = {},
    onRemove: () -> Unit = {},
) {
    val context = LocalContext.current
    AnimatedContent(
        targetState = accessCredentials,
        modifier = Modifier.fillMaxSize(),
        transitionSpec = {
            fadeIn() togetherWith fadeOut()
        },
    ) { list ->
        if (list.isEmpty()) {
            NoAccess(onAddAccessClick = onContinue)
        } else {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The status card appears only when the banner factory returns a value for this
                // user. A null user is passed through as is. The spacer above it is added only
                // when an invite header is shown.
                val access = UserStatusBanners.create(context, user, onEdit, onRemove)
                access?.let {
                    if (showHeader) Spacer(modifier = Modifier.height(AppTheme.dimensions.sectionSpacing))

                    StatusCard(
                        modifier = Modifier.padding(horizontal = AppTheme.dimensions.horizontalPadding),
                        title = access.title,
                        icon = access.icon,
                        style = access.style,
                        message = access.message,
                        onClick = access.onAction ?: { },
                    )
                }

                // The first section sits flush at the top and each later one is offset by the
                // section spacing.
                list.forEachIndexed { index, accessCredential ->
                    val icon = if (accessCredential.showAddButton) AppIcon.PLUS else null
                    AccessSectionCard(
                        modifier = Modifier.padding(top = if (index > 0) AppTheme.dimensions.sectionSpacing else 0.dp),
                        title = accessCredential.title,
                        subtitle = accessCredential.subtitle,
                        icon = icon,
                        onAddClick = onContinue,
                    ) {
                        accessCredential.entries.forEach { entry ->
                            AccessEntryRow(entry)
                        }
                    }
                }

                // When showAddBanner is set, a weighted spacer pushes the remove-access button
                // container below the sections.
                if (showAddBanner) {
                    Spacer(modifier = Modifier.weight(1f))
                    BottomActionContainer {
                        RemoveAccessButton(onClick = onDelete)
                    }
                }
            }
        }
    }
}

/**
 * Empty-state prompt: centered explanatory text and a full-width secondary button with a plus icon
 * that calls onAddAccessClick.
 */
@Composable
private fun NoAccess(
    onAddAccessClick: () -> Unit,
) {
    Column(
        modifier = Modifier.padding(top = 40.dp).fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        BodyText(
            Modifier.padding(
                horizontal = AppTheme.dimensions.horizontalPadding,
                vertical = AppTheme.dimensions.verticalPadding,
            ),
            stringResource(2132017316),
            textAlign = TextAlign.Center,
        )
        secondaryButton(
            Modifier.padding(AppTheme.dimensions.horizontalPadding).fillMaxWidth(),
            stringResource(2132017228),
            AppIcon.PLUS,
            onClick = onAddAccessClick,
        )
    }
}

/**
 * Wraps the profile header layout. It places two dismissible banners, warning and positive, above
 * the content; either close button calls onBannerDismissed. It also adds a top spacer and the
 * optional lock picker before content().
 */
@Composable
private fun ProfileContainer(
    modifier: Modifier = Modifier,
    username: String,
    firstName: String?,
    middleName: String?,
    lastName: String?,
    managedLocks: List<ManagedLockItem>,
    userStatus: AccessControlUserProfileViewState.ViewStatus,
    isOwner: Boolean,
    showScheduleBanner: Boolean,
    showEntryCodeBanner: Boolean,
    onEditUserName: () -> Unit,
    selectedLockId: DeviceId?,
    ignore: (ManagedLockItem) -> Unit,
    onBackPressed: () -> Unit,
    onBannerDismissed: () -> Unit,
    content: @Composable () -> Unit,
) {
    UserProfileLayout(
        modifier = modifier,
        userName = username,
        firstName = firstName,
        middleName = middleName,
        lastName = lastName,
        isOwner = isOwner,
        onEditUserName = onEditUserName,
        onNavigateBack = onBackPressed,
        banners = {
            PelneTroWarningBanner(
                text = stringResource(2132019515),
                isVisible = showScheduleBanner,
                backgroundColor = AppTheme.colors.warningBackground,
                showCloseButton = true,
                onDismiss = { onBannerDismissed() },
            )
            PelneTroPositiveBanner(
                text = stringResource(2132017279),
                isVisible = showEntryCodeBanner,
                backgroundColor = AppTheme.colors.positiveContent,
                showCloseButton = true,
                onDismiss = { onBannerDismissed() },
            )
        },
        contents = {
            // Spacer used to create gaps between the title and banners
            Spacer(
                modifier = Modifier.height(AppTheme.dimensions.sectionSpacing),
            )

            // The lock picker only makes sense once loaded and with more than one lock
            if (selectedLockId != null && managedLocks.size > 1 &&
                userStatus != AccessControlUserProfileViewState.ViewStatus.Initial
            ) {
                LockSelectionLayout(
                    context = LocalContext.current,
                    availableLocks = managedLocks,
                    selectedLockId = selectedLockId,
                    onLockSelected = ignore,
                )
            }

            content()
        },
    )
}

/**
 * Builds the sections for a role: an access section of app, PIN and fingerprint rows, and a
 * schedule section. The Owner role never reads currentSchedule for its entries beyond the title.
 * The None role returns an empty list, which leads to the no-access prompt. The temporary-expiry
 * branch in the schedule list is taken only when isUserKeypadBridgeEnrolled is true.
 */
@Composable
private fun createAccessList(
    userType: UserRole,
    accessTypes: Map<AccessType, AccessControlUserProfileViewState.AccessCapabilities>,
    credentials: List<UserCredentialItem>,
    includeScheduleInList: Boolean = false,
    isUserKeypadBridgeEnrolled: Boolean? = null,
    currentSchedule: Schedule? = null,
    onAppAccessClick: () -> Unit = {},
    onPinClick: () -> Unit = {},
    onViewFingerprintClick: (UserCredentialItem) -> Unit = {},
    onViewScheduleClick: () -> Unit = {},
): List<AccessSection> {
    // An owner whose schedule is listed gets a plain app access row; other owners and basic users
    // get a tappable one. Credential and None roles get no app access row at all.
    val appAccessEntry: AccessEntry? = when (userType) {
        UserRole.Owner -> if (includeScheduleInList) {
            AccessEntry.Plain(stringResource(2132017235), stringResource(2132021622))
        } else {
            AccessEntry.Action(stringResource(2132017235), stringResource(2132021622), onAppAccessClick)
        }
        UserRole.Basic -> AccessEntry.Action(stringResource(2132017235), stringResource(2132021617), onAppAccessClick)
        else -> null
    }
    val accessEntries = createAppAccessEntryList(credentials, appAccessEntry, onPinClick, onViewFingerprintClick)
    val dateFormatter = LocalDisplayDateFormatter.current
    // A null or Unknown schedule gives an empty title, which then shows as the schedule row's
    // value.
    val scheduleTitle = when (currentSchedule) {
        is Schedule.Recurring -> stringResource(2132017435)
        is Schedule.Temporary -> stringResource(2132017437)
        is Schedule.Always -> stringResource(2132017432)
        else -> ""
    }
    val scheduleEntries = createScheduleEntryList(
        userType,
        currentSchedule,
        scheduleTitle,
        dateFormatter,
        isUserKeypadBridgeEnrolled,
        onViewScheduleClick,
    )
    // The owner's schedule section has a subtitle and never an add button. Basic and credential
    // users use the section defaults for those two fields. The add button on the access section
    // depends on canAddAccess.
    return when (userType) {
        UserRole.Owner -> listOf(
            AccessSection(
                title = stringResource(2132017227),
                showAddButton = canAddAccess(accessTypes),
                entries = accessEntries,
            ),
            AccessSection(
                title = stringResource(2132017360),
                showAddButton = false,
                subtitle = stringResource(2132017321),
                entries = scheduleEntries,
            ),
        )
        UserRole.Basic, UserRole.Credential -> listOf(
            AccessSection(
                title = stringResource(2132017227),
                showAddButton = canAddAccess(accessTypes),
                entries = accessEntries,
            ),
            AccessSection(
                title = stringResource(2132017360),
                entries = scheduleEntries,
            ),
        )
        UserRole.None -> emptyList()
    }
}

/** The add button shows only while at least one access type can still be added. */
private fun canAddAccess(accessTypes: Map<AccessType, AccessControlUserProfileViewState.AccessCapabilities>): Boolean =
    accessTypes.any { it.value.isAddable }

/**
 * Row order is fixed: the app access row if present, then every PIN credential in list order, then
 * every fingerprint credential in list order.
 */
@Composable
private fun createAppAccessEntryList(
    credentials: List<UserCredentialItem>,
    appAccessEntry: AccessEntry?,
    onPinClick: () -> Unit,
    onViewFingerprintClick: (UserCredentialItem) -> Unit,
): List<AccessEntry> {
    val entries = listOfNotNull(appAccessEntry).toMutableList()
    // A PIN credential with null data throws IllegalStateException. For example, a PIN "4821"
    // shows as four bullets.
    credentials.filter { it.credential.type == CredentialType.Pin }.forEach { item ->
        val pin = checkNotNull(item.credential.data) { "PIN data is null" }
        // The PIN itself is never shown, only one bullet per digit
        entries.add(AccessEntry.Action(stringResource(2132017397), "\u2022".repeat(pin.length), onPinClick))
    }
    // Types are normalized before comparing, so any credential type that normalizes to Fingerprint
    // is listed here too.
    credentials.filter { it.credential.type.normalizeForDevice() == CredentialType.Fingerprint }.forEach { item ->
        val fingerprint = item.name?.let { parseCredential(it) }
        val title = stringResource(2132019303)
        val name = buildHumanReadableFingerprintName(fingerprint?.first, fingerprint?.second)
        entries.add(AccessEntry.Action(title, name, { onViewFingerprintClick(item) }))
    }
    return entries
}

/**
 * Gives an empty string when either hand or finger is null. Otherwise it joins the hand's string
 * resource and the finger's string resource with one space.
 */
@Composable
fun buildHumanReadableFingerprintName(hand: NavigationSide?, finger: FingerprintLabel?): String {
    if (hand == null) {
        return ""
    }
    if (finger == null) {
        return ""
    }
    return stringResource(handNameRes(hand)) + " " + stringResource(fingerNameRes(finger))
}

/**
 * Owners always get one plain, untappable row with the schedule title. Other roles get a layout
 * chosen by schedule type; a null, Always or Unknown schedule gets a tappable row with just the
 * title.
 */
@Composable
private fun createScheduleEntryList(
    userType: UserRole,
    schedule: Schedule?,
    scheduleTitle: String,
    dateFormatter: DisplayDateFormatter,
    isUserKeypadBridgeEnrolled: Boolean? = null,
    onScheduleClick: () -> Unit,
): List<AccessEntry> {
    val title = stringResource(2132017352)
    if (userType == UserRole.Owner) {
        return listOf(AccessEntry.Plain(title, scheduleTitle))
    }
    // With the keypad bridge flag set, a temporary schedule becomes a status row. Its expiry date
    // is taken from the adjusted end, and the other temporary formatting below is skipped.
    if (isUserKeypadBridgeEnrolled == true && schedule is Schedule.Temporary) {
        val expiryDate = dateFormatter.formatDate(Schedule.adjustEnd(schedule.end).toLocalDate())
        return listOf(
            AccessEntry.Status2(title, scheduleTitle, stringResource(2132017260, expiryDate), onScheduleClick),
        )
    }
    return when (schedule) {
        is Schedule.Recurring -> {
            // For a full-day recurrence, start and end are passed as null so the item shows days
            // only. Days are sorted by the formatter and joined with ", ".
            val isAllDay = Schedule.isFullDay(schedule.start, schedule.end)
            val days = dateFormatter.sortDaysOfWeek(schedule.days)
                .joinToString { dateFormatter.formatDayOfWeek(it) }
            val formattedStart = dateFormatter.formatTime(schedule.start)
            val start = if (isAllDay) null else formattedStart
            val formattedEnd = dateFormatter.formatTime(schedule.end)
            val end = if (!isAllDay) formattedEnd else null
            val daysLabel = stringResource(2132020820)
            val startLabel = stringResource(2132020819)
            val endLabel = stringResource(2132020818)
            listOf(
                AccessEntry.Custom {
                    PelneTroReadOnlyRecurringScheduleItem(
                        title,
                        scheduleTitle,
                        daysLabel,
                        startLabel,
                        endLabel,
                        days,
                        start,
                        end,
                        onScheduleClick,
                    )
                },
            )
        }
        is Schedule.Temporary -> {
            // Whole-day detection uses the inclusive end. In the full-day case both ends show
            // dates only and the end date comes from the inclusive end. In the timed case the end
            // text uses schedule.end itself.
            val end = Schedule.adjustEnd(schedule.end)
            val isFullDays = Schedule.isFullDayRange(schedule.start, end)
            val startLabel = stringResource(2132020819)
            val endLabel = stringResource(2132020818)
            // Full-day ranges show only the start date. Timed ranges fill a date-and-time string
            // resource with the start's date and time.
            val start = if (isFullDays) {
                dateFormatter.formatDate(schedule.start.toLocalDate())
            } else {
                stringResource(
                    2132020815,
                    dateFormatter.formatDate(schedule.start.toLocalDate()),
                    dateFormatter.formatTime(schedule.start.toLocalTime()),
                )
            }
            val endText = if (isFullDays) {
                dateFormatter.formatDate(end.toLocalDate())
            } else {
                stringResource(
                    2132020815,
                    dateFormatter.formatDate(schedule.end.toLocalDate()),
                    dateFormatter.formatTime(schedule.end.toLocalTime()),
                )
            }
            listOf(
                AccessEntry.Custom {
                    PelneTroReadOnlyTemporaryScheduleItem(
                        title,
                        scheduleTitle,
                        startLabel,
                        start,
                        endLabel,
                        endText,
                        onScheduleClick,
                    )
                },
            )
        }
        else -> listOf(AccessEntry.Action(title, scheduleTitle, onScheduleClick))
    }
}
