/*
 * Builds the navigation graph for one user's access profile on a lock. It opens on "profile" and
 * leads to edit, remove, fingerprint and error destinations. The composable creates one set of
 * state: the selected lock, the current user item, and the visibility and content of a bottom
 * sheet and a banner. It passes that state to the destinations and also draws the banner and the
 * sheet above the graph, so a destination that writes these states changes what the host shows.
 * startAccessInvite sends an invite to an activity chosen by credential type.
 */
package com.bradalia.luna.ui.accessControl.profile

import android.content.Context
import android.content.Intent

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController

import com.bradalia.luna.ui.accessControl.inviteEntryCode.AccessControlInviteEntryCodeActivity
import com.bradalia.luna.ui.accessControl.inviteFingerprint.AccessControlInviteFingerprintActivity
import com.bradalia.luna.ui.accessControl.inviteFingerprint.InviteFingerprintFlowParams
import com.bradalia.luna.ui.accessControl.inviteUser.InviteUserActivity
import com.bradalia.luna.ui.accessControl.model.ManagedLockItem
import com.bradalia.luna.ui.accessControl.model.UserItem
import com.bradalia.luna.ui.accessControl.model.UserSelection
import com.tallevo.device.core.model.DeviceId
import com.tallevo.foundation.model.UserId
import com.pelnetro.design.composables.banner.PelneTroPositiveBanner

import unnamed.AppTheme
import unnamed.CredentialType2
import unnamed.EdgeToEdgeNavHost
import unnamed.LunaLoggerFactory
import unnamed.PelneTroBottomSheet
import unnamed.addComposable
import unnamed.verticalSpacer16

private val logger = LunaLoggerFactory.getLogger(tag = "AccessControlUserProfileNavHost")

/**
 * Context and the nav controller default to the current composition's, so callers usually pass
 * only the ids, the initial data and the two callbacks. onFinish is used as the back or completion
 * action by the profile, fingerprint and error destinations, and onUserRemoved is the removal
 * callback for the remove destinations.
 */
@Composable
fun AccessControlUserProfileNavHost(
    context: Context = LocalContext.current,
    bannerColor: Color = AppTheme.colors.background,
    houseId: String,
    userId: UserId,
    initialLockId: DeviceId,
    initialUserItem: UserItem?,
    initialLockItems: List<ManagedLockItem>,
    navController: NavHostController = rememberNavController(),
    onFinish: () -> Unit,
    onUserRemoved: (String) -> Unit,
) {

    // Each of these states is remembered once per composition of the host. Later changes to
    // initialLockId or initialUserItem do not reset them.
    val selectedLock = remember { mutableStateOf(initialLockId) }
    val currentUserItem = remember { mutableStateOf(initialUserItem) }
    val bottomSheetState = remember { mutableStateOf(false) }
    // Holds the composable the bottom sheet draws below its spacer. When it is null, the sheet
    // shows only the spacer.
    val bottomSheetContent = remember { mutableStateOf<(@Composable () -> Unit)?>(null) }
    val bannerState = remember { mutableStateOf(false) }
    // This one text state is both the banner's text and the value handed to the edit destinations
    // as searchTextState or searchText, so whatever they write here is what the banner displays.
    val bannerTextState = remember { mutableStateOf("") }
    // The edit destinations open from a loaded profile only, so they read the same state as set.
    @Suppress("UNCHECKED_CAST")
    val loadedUserItem = currentUserItem as MutableState<UserItem>

    // Runs once on first composition and again each time selectedLock.value changes, logging the
    // new device id.
    LaunchedEffect(key1 = selectedLock.value) {
        logger.debug("Selected lock changed: ${selectedLock.value}")
    }

    // User changes are only tracked when verbose logging is enabled
    if (logger.isLoggable(2)) {
        // The effect exists in composition only while the log level check passes. It is keyed on
        // the user item, so each new item value restarts it and is logged once.
        LaunchedEffect(key1 = currentUserItem.value) {
            logger.verbose("Current user changed: ${currentUserItem.value}")
        }
    }

    // The graph starts on "profile". Every other route is reached only through navController
    // navigation.
    EdgeToEdgeNavHost(
        modifier = Modifier.fillMaxSize(),
        navController = navController,
        startDestination = "profile",
    ) {
        addComposable(
            route = "profile",
        ) {
            // The profile destination receives the initial lock, user and lock list as plain
            // values, and also the shared selectedLock and currentUser states. nowMillis is read
            // again each time this block recomposes.
            with(ProfileNavDestination(
                houseId = houseId,
                userId = userId,
                lockId = initialLockId,
                userItem = initialUserItem,
                managedLocks = initialLockItems,
                onBack = onFinish,
                nowMillis = System.currentTimeMillis(),
                navController = navController,
                context = context,
                sheetContent = bottomSheetContent,
                sheetVisible = bottomSheetState,
                selectedLock = selectedLock,
                currentUser = currentUserItem,
            )) { ProfileContent(it) }
        }

        // currentAccessLevel is an optional query argument, so "changeAccessLevel" with no query
        // also matches this route.
        addComposable(
            route = "changeAccessLevel?currentAccessLevel={currentAccessLevel}",
        ) {
            with(ChangeAccessLevelDestination(
                userId = userId,
                navController = navController,
                userItemState = loadedUserItem,
            )) { Content(it) }
        }

        addComposable(
            route = "editUserName",
        ) {
            with(EditNameDestination(
                deviceId = initialLockId,
                navController = navController,
                context = context,
                userItemState = loadedUserItem,
                searchTextState = bannerTextState,
                bannerVisibleState = bannerState,
            )) { Content(it) }
        }

        // This destination and the next two get loadedUserItem, the same state object as
        // currentUserItem typed as non-null.
        addComposable(
            route = "editEntryCode",
        ) {
            EditEntryCodeDestination(
                controller = navController,
                state = loadedUserItem,
            ).Content(this, it)
        }

        // The "removeEntryCode" route is served by EditCredentialDestination. Its onDeleted
        // callback is onUserRemoved.
        addComposable(
            route = "removeEntryCode",
        ) {
            EditCredentialDestination(
                controller = navController,
                onDeleted = onUserRemoved,
                context = context,
                state = loadedUserItem,
                searchText = bannerTextState,
                bannerVisible = bannerState,
            ).Content(this, it)
        }

        addComposable(
            route = "editSchedule",
        ) {
            EditScheduleDestination(
                controller = navController,
                context = context,
                houseId = houseId,
                state = loadedUserItem,
                searchText = bannerTextState,
                bannerVisible = bannerState,
                selectedLock = selectedLock,
            ).Content(this, it)
        }

        // The remove routes receive the nullable currentUserItem rather than loadedUserItem.
        // isRemoveAllAccess is an optional query argument.
        addComposable(
            route = "removeUser?isRemoveAllAccess={isRemoveAllAccess}",
        ) {
            RemoveUserRoute(
                navController = navController,
                onMessage = onUserRemoved,
                context = context,
                userState = currentUserItem,
            ).removeUserContent(this, it)
        }

        addComposable(
            route = "removeSelf",
        ) {
            RemoveAllAccessRoute(
                navController = navController,
                onMessage = onUserRemoved,
                context = context,
                userState = currentUserItem,
            ).removeAllAccessContent(this, it)
        }

        // Completing the fingerprint flow calls onFinish, which ends the whole host rather than
        // popping back to the profile.
        addComposable(
            route = "editFingerprint?userCredentialItem={userCredentialItem}",
        ) {
            ManageFingerprintRoute(
                navController = navController,
                onComplete = onFinish,
                userState = currentUserItem,
            ).manageFingerprintContent(this, it)
        }

        // errorType is a required path segment, so navigating to "error" alone does not match this
        // route.
        addComposable(
            route = "error/{errorType}",
        ) {
            with(RetryErrorDestination(
                navController = navController,
                onBack = onFinish,
            )) { ErrorContent(it) }
        }
    }

    // onDismiss resets the flag so that setting it to true again shows the banner a second
    // time after it auto-dismisses.
    PelneTroPositiveBanner(
        text = bannerTextState.value,
        isVisible = bannerState.value,
        backgroundColor = bannerColor,
        onDismiss = { bannerState.value = false },
    )

    // Dismissing only clears the visibility flag. bottomSheetContent keeps its last value until a
    // destination replaces it.
    PelneTroBottomSheet(
        isVisible = bottomSheetState.value,
        onDismiss = { bottomSheetState.value = false },
    ) {
        verticalSpacer16()
        bottomSheetContent.value?.invoke()
    }
}

/**
 * checkNotNull throws IllegalStateException with the given message when the state holds null.
 */
private val MutableState<out UserItem?>.currentUserItemOrThrow: UserItem
    get() = checkNotNull(value) { "currentUserItem is null" }

/** The user the destinations of this host work on; see currentUserItemOrThrow. */
internal fun MutableState<out UserItem?>.requireCurrentUser(): UserItem = currentUserItemOrThrow

/**
 * Sends an invite for userItem on lockId. APP opens its activity with startActivity, so no result
 * comes back. ENTRY_CODE and FINGERPRINT go through activityResultLauncher, so the caller receives
 * their result.
 */
internal fun Context.startAccessInvite(
    houseId: String,
    activityResultLauncher: ActivityResultLauncher<Intent>,
    userItem: UserItem,
    lockId: DeviceId,
    editableAccessType: CredentialType2,
    userSelection: UserSelection,
) {
    // Precondition: the item must belong to the given lock. Otherwise error() throws
    // IllegalStateException before any activity starts.
    if (userItem.lockId != lockId) {
        error("Lock id doesn't match")
    }
    when (editableAccessType) {
        CredentialType2.APP -> {
            startActivity(
                InviteUserActivity.createIntent(
                    context = this,
                    userItem = userItem,
                ),
            )
        }

        // The entry code flow gets the caller's userSelection unchanged, together with userItem as
        // the specified user.
        CredentialType2.ENTRY_CODE -> {
            activityResultLauncher.launch(
                AccessControlInviteEntryCodeActivity.createIntent(
                    context = this,
                    lockId = lockId,
                    houseId = houseId,
                    userSelection = userSelection,
                    specifiedUserItem = userItem,
                ),
            )
        }

        // The fingerprint flow does not use the userSelection parameter. It builds a SpecifiedUser
        // from userItem instead. For example, an item on lock X yields SpecifiedUser(lockId = X,
        // userId = userItem.userId, userType = userItem.itemType), tagged with origin UserProfile.
        CredentialType2.FINGERPRINT -> {
            activityResultLauncher.launch(
                AccessControlInviteFingerprintActivity.createIntent(
                    context = this,
                    lockId = lockId,
                    houseId = houseId,
                    userSelection = UserSelection.SpecifiedUser(
                        lockId = lockId,
                        userId = userItem.userId,
                        userType = userItem.itemType,
                    ),
                    flowParams = InviteFingerprintFlowParams(
                        origin = InviteFingerprintFlowParams.FlowOrigin.UserProfile,
                    ),
                ),
            )
        }
    }
}
