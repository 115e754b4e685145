/*
 * Hosts the user-profile route of access control. ProfileContent builds the profile view model for
 * the back stack entry, applies results that other destinations leave in that entry's saved state,
 * and renders UserProfileScreen. The screen's callbacks either write to the MutableState holders
 * passed into the constructor (sheet content, sheet visibility, selected lock, current user) or
 * navigate through private NavHostController extensions in the companion. Results are read with
 * remove, so each one is applied once even though the composable runs again on every
 * recomposition.
 */
package com.bradalia.luna.ui.accessControl.profile

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.accessControl.model.Schedule
import com.bradalia.luna.model.User
import com.bradalia.luna.ui.accessControl.model.ManagedLockItem
import com.bradalia.luna.ui.accessControl.model.UserCredentialItem
import com.bradalia.luna.ui.accessControl.model.UserItem
import com.bradalia.luna.ui.accessControl.model.UserSelection
import com.tallevo.device.core.model.DeviceId
import com.tallevo.foundation.model.UserId
import unnamed.AccessControlRoutes
import unnamed.AccessLevel
import unnamed.CredentialType2
import unnamed.AccessErrorReason

/**
 * Every constructor value is fixed for the instance; the four MutableState parameters are the only
 * state it changes, through the callbacks wired in ProfileContent.
 */
class ProfileNavDestination(
  private val houseId: String,
  private val userId: UserId,
  private val lockId: DeviceId,
  private val userItem: UserItem?,
  private val managedLocks: List<ManagedLockItem>,
  private val onBack: () -> Unit,
  private val nowMillis: Long,
  private val navController: NavHostController,
  private val context: Context,
  private val sheetContent: MutableState<(@Composable () -> Unit)?>,
  private val sheetVisible: MutableState<Boolean>,
  private val selectedLock: MutableState<DeviceId>,
  private val currentUser: MutableState<UserItem?>,
) {
  @Composable
  fun AnimatedVisibilityScope.ProfileContent(navBackStackEntry: NavBackStackEntry) {
    // viewModel() reuses any instance already stored for the current owner, so the factory and its
    // arguments only matter the first time the view model is created for this entry.
    val viewModel =
      viewModel<AccessControlUserProfileViewModel>(
        factory =
          AccessControlUserProfileViewModel.Factory(
            houseId,
            userId,
            lockId,
            userItem,
            managedLocks,
            navBackStackEntry
          )
      )

    // Results left by destinations that popped back to this screen
    navBackStackEntry.savedStateHandle.remove<AccessLevel>("accessLevelChanged")?.let { access ->
      when (access) {
        // A None result leaves the screen through onBack; any other level is applied to the view
        // model.
        AccessLevel.None -> onBack()
        else -> viewModel.setAccessLevel(access)
      }
    }
    navBackStackEntry.savedStateHandle.remove<String>("userNameChanged")?.let { name ->
      viewModel.updateFullName(name)
    }
    navBackStackEntry.savedStateHandle.remove<Schedule>("scheduleUpdated")?.let { schedule ->
      viewModel.onScheduleUpdated(schedule)
    }
    // Either flag being true reloads the credential list; the Boolean carries no data beyond that
    // signal.
    if (
      navBackStackEntry.savedStateHandle.remove<Boolean>("credentialUpdated") == true ||
        navBackStackEntry.savedStateHandle.remove<Boolean>("credentialRemoved") == true
    ) {
      viewModel.loadCredentials()
    }
    // Only the key's presence matters: the reason is ignored and both user and credentials are
    // reloaded. RetryErrorDestination writes this key when it pops back.
    navBackStackEntry.savedStateHandle.remove<AccessErrorReason>("retryAfterError")?.let {
      viewModel.loadUser()
      viewModel.loadCredentials()
    }

    UserProfileScreen(
      viewModel = viewModel,
      userId = userId,
      nowTime = nowMillis,
      bottomSheetContent = { sheetContent.showSheetContent(it) },
      onRequestShowBottomSheet = { sheetVisible.showBottomSheet() },
      onRequestHideBottomSheet = { sheetVisible.hideBottomSheet() },
      onSelectedLockChanged = { selectedLock.updateSelectedDevice(it) },
      onUserItemChanged = { currentUser.updateSelectedUser(it) },
      onBackPressed = { sheetVisible.hideSheetThen(onBack) },
      onEditUserName = { navController.navigateToEditUserName() },
      navigateToAccessLevel = { accessLevel -> navController.navigateToAccessLevel(accessLevel) },
      onEditEntryCode = { navController.navigateToEditEntryCode() },
      onEditFingerprint = { navController.navigateToCredential(it) },
      onEditSchedule = { navController.navigateToEditSchedule() },
      onRemoveAccess = { navController.navigateToUserProfile(userId) },
      onAddNewAccess = { type, userSelection, activityResultLauncher ->
        context.applyEditableAccessType(
          houseId,
          currentUser,
          selectedLock,
          type,
          userSelection,
          activityResultLauncher
        )
      },
      showSheetErrorContent = { navController.navigateToError(it) },
    )
  }

  companion object {
    private fun NavHostController.navigateToAccessLevel(currentAccessLevel: AccessLevel) =
      navigate(AccessControlRoutes.changeAccessLevelRoute(currentAccessLevel))

    private fun NavHostController.navigateToEditEntryCode() =
      navigate(AccessControlRoutes.editEntryCodeRoute())

    private fun NavHostController.navigateToCredential(userCredentialItem: UserCredentialItem) =
      navigate(AccessControlRoutes.editFingerprintRoute(userCredentialItem))

    private fun NavHostController.navigateToEditSchedule() =
      navigate(AccessControlRoutes.editScheduleRoute())

    private fun NavHostController.navigateToEditUserName() =
      navigate(AccessControlRoutes.editUserNameRoute())

    /**
     * Picks the route by who is shown: removeSelfRoute when userId is the current user, otherwise
     * removeUserRoute(true).
     */
    private fun NavHostController.navigateToUserProfile(userId: UserId) =
      navigate(
        if (User.isCurrent(userId)) AccessControlRoutes.removeSelfRoute()
        else AccessControlRoutes.removeUserRoute(true)
      )

    private fun NavHostController.navigateToError(it: AccessErrorReason) {
      navigate(AccessControlRoutes.errorRoute(it))
    }

    /**
     * selectedLock.value is read when the callback runs, so the invite uses the lock last set
     * through onSelectedLockChanged; currentUser goes through requireCurrentUser before
     * startAccessInvite.
     */
    private fun Context.applyEditableAccessType(
      houseId: String,
      currentUser: MutableState<UserItem?>,
      selectedLock: MutableState<DeviceId>,
      editableAccessType: CredentialType2,
      userSelection: UserSelection,
      startForResult: ActivityResultLauncher<Intent>
    ) {
      startAccessInvite(
        houseId,
        startForResult,
        currentUser.requireCurrentUser(),
        selectedLock.value,
        editableAccessType,
        userSelection,
      )
    }

    /**
     * Stores the composable to show in the sheet without changing visibility, which
     * showBottomSheet controls separately.
     */
    private fun MutableState<(@Composable () -> Unit)?>.showSheetContent(
      content: @Composable () -> Unit
    ) {
      value = content
    }

    private fun MutableState<Boolean>.showBottomSheet() {
      value = true
    }

    private fun MutableState<Boolean>.hideBottomSheet() {
      value = false
    }

    private fun MutableState<DeviceId>.updateSelectedDevice(it: DeviceId) {
      value = it
    }

    /**
     * Sets visibility to false before calling onBack, so the sheet is already requested hidden
     * when navigation away begins.
     */
    private fun MutableState<Boolean>.hideSheetThen(onBack: () -> Unit) {
      hideBottomSheet()
      onBack()
    }

    private fun MutableState<UserItem?>.updateSelectedUser(item: UserItem?) {
      value = item
    }
  }
}
