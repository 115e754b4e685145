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
import unnamed.CredentialType
import unnamed.EdgeToEdgeNavHost
import unnamed.LunaLoggerFactory
import unnamed.PelneTroBottomSheet
import unnamed.addComposable
import unnamed.verticalSpacer16

private val logger = LunaLoggerFactory.getLogger(tag = "AccessControlUserProfileNavHost")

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

    // These states live above the NavHost so every destination reads and writes the same instance;
    // they are lost whenever this composition is recreated, since plain remember keeps nothing
    // across that.
    val selectedLock = remember { mutableStateOf(initialLockId) }
    val currentUserItem = remember { mutableStateOf(initialUserItem) }
    val bottomSheetState = remember { mutableStateOf(false) }
    // Filled in by the profile destination before it sets the sheet state to true; the sheet
    // renders whatever is stored here.
    val bottomSheetContent = remember { mutableStateOf<(@Composable () -> Unit)?>(null) }
    val bannerState = remember { mutableStateOf(false) }
    // Destinations set this text before setting bannerState to true, so the banner never shows
    // stale or empty text.
    val bannerTextState = remember { mutableStateOf("") }

    // Runs once on first composition and again each time the selected lock value changes.
    LaunchedEffect(key1 = selectedLock.value) {
        logger.debug("Selected lock changed: ${selectedLock.value}")
    }

    // User changes are only tracked when verbose logging is enabled
    if (logger.isLoggable(2)) {
        LaunchedEffect(key1 = currentUserItem.value) {
            logger.verbose("Current user changed: ${currentUserItem.value}")
        }
    }

    EdgeToEdgeNavHost(
        modifier = Modifier.fillMaxSize(),
        navController = navController,
        startDestination = "profile",
    ) {
        addComposable(
            route = "profile",
        ) {
            ProfileNavDestination(
                houseId = houseId,
                userId = userId,
                initialLockId = initialLockId,
                initialUserItem = initialUserItem,
                initialLockItems = initialLockItems,
                onFinish = onFinish,
                bannerColor = bannerColor,
                navController = navController,
                context = context,
                bottomSheetContent = bottomSheetContent,
                showBottomSheet = bottomSheetState,
                selectedLock = selectedLock,
                currentUserItem = currentUserItem,
            )
        }

        // The query argument is optional in Navigation Compose, so "changeAccessLevel" alone also
        // matches this route.
        addComposable(
            route = "changeAccessLevel?currentAccessLevel={currentAccessLevel}",
        ) {
            ChangeAccessLevelDestination(
                userId = userId,
                navController = navController,
                currentUserItem = currentUserItem,
            )
        }

        addComposable(
            route = "editUserName",
        ) {
            EditNameDestination(
                initialLockId = initialLockId,
                navController = navController,
                context = context,
                currentUserItem = currentUserItem,
                bannerTextState = bannerTextState,
                bannerState = bannerState,
            )
        }

        addComposable(
            route = "editEntryCode",
        ) {
            EditEntryCodeDestination(
                navController = navController,
                currentUserItem = currentUserItem,
            )
        }

        addComposable(
            route = "removeEntryCode",
        ) {
            EditCredentialDestination(
                navController = navController,
                onUserRemoved = onUserRemoved,
                context = context,
                currentUserItem = currentUserItem,
                bannerTextState = bannerTextState,
                bannerState = bannerState,
            )
        }

        addComposable(
            route = "editSchedule",
        ) {
            EditScheduleDestination(
                navController = navController,
                context = context,
                houseId = houseId,
                currentUserItem = currentUserItem,
                bannerTextState = bannerTextState,
                bannerState = bannerState,
                selectedLock = selectedLock,
            )
        }

        // The isRemoveAllAccess query argument is optional and may be absent when this route is
        // opened.
        addComposable(
            route = "removeUser?isRemoveAllAccess={isRemoveAllAccess}",
        ) {
            RemoveUserRoute(
                navController = navController,
                onUserRemoved = onUserRemoved,
                context = context,
                currentUserItem = currentUserItem,
            )
        }

        addComposable(
            route = "removeSelf",
        ) {
            RemoveAllAccessRoute(
                navController = navController,
                onUserRemoved = onUserRemoved,
                context = context,
                currentUserItem = currentUserItem,
            )
        }

        addComposable(
            route = "editFingerprint?userCredentialItem={userCredentialItem}",
        ) {
            ManageFingerprintRoute(
                navController = navController,
                onFinish = onFinish,
                currentUserItem = currentUserItem,
            )
        }

        // Retry on this screen ends the flow through onFinish and does not re-enter a destination.
        addComposable(
            route = "error/{errorType}",
        ) {
            RetryErrorDestination(
                navController = navController,
                onRetry = onFinish,
            )
        }
    }

    // onBannerChanged resets the flag so that setting it to true again shows the banner a second
    // time after it auto-dismisses.
    PelneTroPositiveBanner(
        text = bannerTextState.value,
        showBanner = bannerState.value,
        backgroundColor = bannerColor,
        autoDismiss = true,
        onBannerChanged = { bannerState.value = false },
    )

    PelneTroBottomSheet(
        showSheet = bottomSheetState.value,
        dismissSheet = { bottomSheetState.value = false },
    ) {
        // The spacer always shows, so a null content still opens a sheet holding only this gap.
        verticalSpacer16()
        bottomSheetContent.value?.invoke()
    }
}

/**
 * Throws IllegalStateException when no user is loaded, so only destinations that cannot work
 * without a user should read through this.
 */
private val MutableState<UserItem?>.currentUserItemOrThrow: UserItem
    get() = checkNotNull(value) { "currentUserItem is null" }

/**
 * Fails with IllegalStateException before launching anything if the user belongs to a lock other
 * than lockId, so no invite screen opens for a mismatched lock.
 */
private fun Context.startAccessInvite(
    houseId: String,
    activityResultLauncher: ActivityResultLauncher<Intent>,
    userItem: UserItem,
    lockId: DeviceId,
    editableAccessType: CredentialType,
    userSelection: UserSelection,
) {
    if (userItem.lockId != lockId) {
        error("Lock id doesn't match")
    }
    when (editableAccessType) {
        CredentialType.APP -> {
            // App invites start without the launcher, so no result comes back to the caller for
            // this type.
            startActivity(
                InviteUserActivity.createIntent(
                    context = this,
                    user = userItem,
                ),
            )
        }

        CredentialType.ENTRY_CODE -> {
            activityResultLauncher.launch(
                AccessControlInviteEntryCodeActivity.createIntent(
                    context = this,
                    deviceId = lockId,
                    houseId = houseId,
                    userSelection = userSelection,
                    userItem = userItem,
                ),
            )
        }

        CredentialType.FINGERPRINT -> {
            // The fingerprint selection is rebuilt from userItem and lockId; the passed
            // userSelection is not used on this branch.
            activityResultLauncher.launch(
                AccessControlInviteFingerprintActivity.createIntent(
                    context = this,
                    deviceId = lockId,
                    houseId = houseId,
                    userSelection = UserSelection.SpecifiedUser(
                        lockId = lockId,
                        userId = userItem.userId,
                        userType = userItem.itemType,
                    ),
                    params = InviteFingerprintFlowParams(
                        flowOrigin = InviteFingerprintFlowParams.FlowOrigin.UserProfile,
                    ),
                ),
            )
        }
    }
}
