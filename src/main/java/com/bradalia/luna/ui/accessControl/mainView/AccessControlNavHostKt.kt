/*
 * Renders the access control tab of the house screen: a header with an optional lock picker, and a
 * navigation host that shows a loading list, an owner screen or a basic screen depending on
 * whether the user owns the selected lock. AccessControlNavHost reads AccessControlViewModel
 * state, maps ownsCurrentDevice to a route and replaces the back stack whenever that route
 * changes. The owner screen starts entry code and fingerprint invite activities through one result
 * launcher. A successful invite result opens the new user's profile through a second launcher,
 * whose UserRemoved result shows a delayed success message. The owner screen's credential choices
 * are stored as callbacks on the activity-scoped HouseOverlayViewModel, which also drives the
 * user-selection bottom sheet drawn after the host.
 */
package com.bradalia.luna.ui.accessControl.mainView

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.savedstate.SavedStateRegistryOwner
import com.bradalia.luna.R
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.HasUserId
import com.bradalia.luna.ui.accessControl.common.LockSelectionLayout
import com.bradalia.luna.ui.accessControl.inviteEntryCode.AccessControlInviteEntryCodeActivity
import com.bradalia.luna.ui.accessControl.inviteEntryCode.InviteEntryCodeResult
import com.bradalia.luna.ui.accessControl.inviteFingerprint.AccessControlInviteFingerprintActivity
import com.bradalia.luna.ui.accessControl.inviteFingerprint.InviteFingerprintFlowParams
import com.bradalia.luna.ui.accessControl.inviteFingerprint.InviteFingerprintResult
import com.bradalia.luna.ui.accessControl.inviteUser.InviteUserActivity
import com.bradalia.luna.ui.accessControl.mainView.basic.BasicAccessControlScreen
import com.bradalia.luna.ui.accessControl.mainView.basic.BasicAccessControlViewModel
import com.bradalia.luna.ui.accessControl.mainView.owner.OwnerAccessControlViewModel
import com.bradalia.luna.ui.accessControl.mainView.owner.loadingUserItems
import com.bradalia.luna.ui.accessControl.mainView.owner.OwnerAccessControlScreen
import com.bradalia.luna.ui.accessControl.model.ManagedLockItem
import com.bradalia.luna.ui.accessControl.model.UserSelection
import com.bradalia.luna.ui.accessControl.profile.AccessControlUserProfileActivity
import com.bradalia.luna.ui.accessControl.profile.UserProfileResult
import com.bradalia.luna.ui.accessControl.viewUsers.AccessControlViewAllUsersActivity
import com.bradalia.luna.ui.main.house.HouseActivity
import com.bradalia.luna.ui.main.house.viewmodel.houseOverlay.HouseOverlayViewModel
import com.bradalia.luna.utils.isGreaterThan
import com.tallevo.device.core.model.DeviceId
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.AccessLevel
import unnamed.MediumListItem
import unnamed.PelneTroBottomSheet
import unnamed.AppTheme
import unnamed.CredentialType2 as CredentialType
import unnamed.Header
import unnamed.SectionSize
import unnamed.IconType

/**
 * Header shared by all three routes; tapping the header runs onViewAllClick, and the subtitle
 * appears only when hasSubtitle is true.
 */
@Composable
fun AccessControlHeader(
  context: Context,
  hasSubtitle: Boolean,
  locks: List<ManagedLockItem>,
  selectedLockId: DeviceId,
  isEnabled: Boolean,
  onViewAllClick: () -> Unit,
  onLockSelected: (ManagedLockItem) -> Unit
) {
  // The background is drawn here so the header stays opaque when it sits as the first item of a
  // scrolling list.
  Column(modifier = Modifier.background(AppTheme.colors.background)) {
    Header(
      title = stringResource(2132017227),
      subtitle = if (hasSubtitle) stringResource(2132017381) else null,
      icon = IconType.TWOPERSON,
      size = SectionSize.MEDIUM,
      onClick = onViewAllClick
    )
    // The lock picker is only shown when there is more than one lock.
    if (locks.size.isGreaterThan(1)) {
      LockSelectionLayout(
        context,
        isEnabled,
        locks,
        selectedLockId,
        onLockSelected = onLockSelected
      )
    }
  }
}

@Composable
fun AccessControlNavHost(
  houseId: String,
  context: Context = LocalContext.current,
  owner: LifecycleOwner = LocalLifecycleOwner.current,
  controller: NavHostController = rememberNavController(),
  savedStateRegistryOwner: SavedStateRegistryOwner,
  onShowSuccessMessage: (successMessage: String) -> Unit
) {
  val coroutineScope = rememberCoroutineScope()
  // The platform's medium animation duration is in milliseconds; it becomes a Long because delay
  // takes a Long.
  val mediumAnimTime =
    integerResource(id = android.R.integer.config_mediumAnimTime).toLong()
  // Scoped to the hosting activity rather than to a nav entry, so the stored callbacks and sheet
  // state outlive route switches. The context must be a HouseActivity, otherwise the cast throws
  // ClassCastException.
  val houseOverlayViewModel: HouseOverlayViewModel =
    viewModel(
      viewModelStoreOwner = context as HouseActivity,
      factory = HouseOverlayViewModel.Factory()
    )

  // Uses the ambient ViewModelStoreOwner, so one instance serves every route and keeps the
  // selected lock across navigation.
  val accessControlViewModel: AccessControlViewModel =
    viewModel(
      factory = AccessControlViewModel.Factory(houseId, savedStateRegistryOwner = savedStateRegistryOwner)
    )
  val viewState by accessControlViewModel.state.collectAsState()
  // Captured on each recomposition; the owner and basic callbacks, the header and the invite
  // results use this value. A house with no locks shows nothing here.
  val currentLockId = viewState.currentLockId ?: return

  // The Unit key starts this once. repeatOnLifecycle then reruns loadHasMultipleUsers each time
  // the owner reaches RESUMED, such as on return from a profile or invite activity, and cancels
  // the run when the owner drops below RESUMED.
  LaunchedEffect(Unit) {
    owner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
      accessControlViewModel.loadHasMultipleUsers()
    }
  }

  // Ignores any result that carries no data or comes from another activity; only UserRemoved has
  // an effect.
  val profileLauncher = rememberLauncherForActivityResult(
    ActivityResultContracts.StartActivityForResult()
  ) {
    val data = it.data
    if (data != null && BaseActivity.isResultFrom(data, AccessControlUserProfileActivity::class.java)) {
      val result = BaseActivity.StatusExtractor.run { data.getStatus(UserProfileResult::class.java) }
      when (result) {
        is UserProfileResult.UserRemoved -> {
          coroutineScope.launch {
            // For example, if config_mediumAnimTime is 400, the message appears about 400 ms after
            // the result arrives. The launch uses the composition's scope, so leaving the
            // composition first cancels it.
            delay(timeMillis = mediumAnimTime)
            onShowSuccessMessage(result.message)
          }
        }

        else -> {}
      }
    }
  }

  val inviteLauncher = rememberLauncherForActivityResult(
    contract = ActivityResultContracts.StartActivityForResult()
  ) {
    // If a user was just registered, redirect to their user profile.
    val entryCodeData = it.data
    // Both checks read the same result Intent; each one only acts when isResultFrom matches its
    // own activity class.
    if (entryCodeData != null &&
      BaseActivity.isResultFrom(entryCodeData, AccessControlInviteEntryCodeActivity::class.java)
    ) {
      val result = BaseActivity.StatusExtractor.run { entryCodeData.getStatus(InviteEntryCodeResult::class.java) }
      // The profile opens with the lock that is current when the result arrives, not the lock that
      // was passed to the invite activity.
      if (result is InviteEntryCodeResult.EntryCodeRegistered) profileLauncher.launch(
        AccessControlUserProfileActivity.createIntent(
          context,
          houseId,
          currentLockId,
          result.userId,
          locks = viewState.locks
        )
      )
    }

    val fingerprintData = it.data
    if (fingerprintData != null &&
      BaseActivity.isResultFrom(fingerprintData, AccessControlInviteFingerprintActivity::class.java)
    ) {
      val result = BaseActivity.StatusExtractor.run { fingerprintData.getStatus(InviteFingerprintResult::class.java) }
      // The cast relies on both ChangeSchedule and FingerprintRegistered implementing HasUserId;
      // any other fingerprint result opens nothing.
      if (result is InviteFingerprintResult.ChangeSchedule || result is InviteFingerprintResult.FingerprintRegistered) {
        profileLauncher.launch(
          AccessControlUserProfileActivity.createIntent(
            context,
            houseId,
            currentLockId,
            (result as HasUserId).userId,
            locks = viewState.locks
          )
        )
      }
    }

  }

  // Rebuilt on each recomposition, so it always closes over the latest viewState. The isLoading
  // argument lets a screen disable the lock picker while its own content loads, in addition to the
  // global Loading status.
  val accessControlHeader: @Composable (Boolean) -> Unit = { isLoading ->
    AccessControlHeader(
      context = context,
      hasSubtitle = viewState.hasMultipleUsers == true,
      locks = viewState.locks,
      selectedLockId = currentLockId,
      isEnabled = viewState.status != AccessControlViewState.Status.Loading && !isLoading,
      onViewAllClick = {
        (context as HouseActivity).startActivity(
          AccessControlViewAllUsersActivity.createIntent(context, houseId, viewState.locks)
        )
      },
      onLockSelected = {
        accessControlViewModel.selectDevice(it.lockId)
      }
    )
  }

  // Navigate to the destination matching the current ownership state.
  val route = when (viewState.ownsCurrentDevice) {
    // Shown while ownership of the current lock is still unknown.
    null -> "loader"
    true -> "owner"
    false -> "basic"
  }
  // Keyed on the route, so this navigates on first composition and again each time
  // ownsCurrentDevice takes a new value; each route replaces the whole back stack, so back leaves
  // the tab instead of returning to an earlier route.
  LaunchedEffect(route) {
    controller.navigate(route) {
      popUpTo(controller.graph.id) { inclusive = true }
    }
  }
  // Frozen at the first route so the graph's start destination stays fixed; later route changes
  // reach the host only through the navigate call above.
  val startDestination = remember { route }

  // Without enter or exit transitions, a route swap replaces the content at once.
  NavHost(
    navController = controller,
    startDestination = startDestination,
    enterTransition = { EnterTransition.None },
    exitTransition = { ExitTransition.None }
  ) {
    composable(
      route = "loader",
    ) {
      LazyColumn(
        modifier = Modifier.background(AppTheme.colors.background)
      ) {
        item {
          // The loader passes false because the global Loading status already covers this state.
          accessControlHeader(false)
        }
        loadingUserItems()
      }
    }
    // The owner view model is scoped to its back stack entry, so popping the entry on a route
    // switch discards it, and a fresh one is built on return.
    composable(
      route = "owner",
    ) { navBackStackEntry ->
      val ownerAccessControlViewModel: OwnerAccessControlViewModel =
        viewModel(
          factory = OwnerAccessControlViewModel.Factory(houseId, savedStateRegistryOwner = navBackStackEntry)
        )
      // Every callback here uses currentLockId as captured in this composition, except
      // onReadyToAddCredential, which receives its own lockId.
      OwnerAccessControlScreen(
        viewModel = ownerAccessControlViewModel,
        lockId = currentLockId,
        openAsBasic = {
          accessControlViewModel.updateAccessLevel(currentLockId, AccessLevel.Basic)
        },
        inviteAppUser = {
          (context as HouseActivity).startActivity(
            InviteUserActivity.createIntentForLock(context, houseId, currentLockId)
          )
        },
        showBottomSheet = { editableAccessType, checkConnection: (Boolean) -> Unit ->
          when (editableAccessType) {
            // For APP the stored callbacks keep whatever a previous call set, yet showProgress
            // below still runs.
            CredentialType.APP -> Unit // Do nothing
            CredentialType.ENTRY_CODE -> {
              // For entry codes both sheet options call the screen's own checkConnection.
              houseOverlayViewModel.onAccessControlToggle = checkConnection
              houseOverlayViewModel.onConnectivityToggle = checkConnection
            }
            CredentialType.FINGERPRINT -> {
              // For fingerprints, each sheet option starts the fingerprint invite directly: a new
              // user with InviteNewUser, an existing one with ChooseExistingUser. Both go through
              // inviteLauncher, so their results lead on to the profile.
              houseOverlayViewModel.onAccessControlToggle = {
                inviteLauncher.launch(
                  AccessControlInviteFingerprintActivity.createIntent(
                    context,
                    currentLockId,
                    houseId,
                    UserSelection.InviteNewUser,
                    defaultInviteFingerprintParams()
                  )
                )
              }
              houseOverlayViewModel.onConnectivityToggle = {
                inviteLauncher.launch(
                  AccessControlInviteFingerprintActivity.createIntent(
                    context,
                    currentLockId,
                    houseId,
                    UserSelection.ChooseExistingUser,
                    defaultInviteFingerprintParams()
                  )
                )
              }
            }
          }
          houseOverlayViewModel.showProgress()
        },
        onReadyToAddCredential = { lockId, editableAccessType, userSelection ->
          val intent = when (editableAccessType) {
            // Types without an invite activity map to null and launch nothing.
            CredentialType.ENTRY_CODE ->
              AccessControlInviteEntryCodeActivity.createIntent(context, lockId, houseId, userSelection)
            CredentialType.FINGERPRINT ->
              AccessControlInviteFingerprintActivity.createIntent(
                context,
                lockId,
                houseId,
                userSelection,
                defaultInviteFingerprintParams()
              )
            else -> null
          }
          if (intent != null) {
            inviteLauncher.launch(intent)
          }
        },
        openUserProfile = { user ->
          profileLauncher.launch(
            AccessControlUserProfileActivity.createIntent(
              context,
              houseId,
              currentLockId,
              user.userId,
              user,
              viewState.locks
            )
          )
        },
        headerContent = accessControlHeader
      )
    }
    // Scoped to its back stack entry like the owner view model, so it is discarded when the route
    // changes.
    composable(route = "basic") { navBackStackEntry ->
      val basicAccessControlViewModel: BasicAccessControlViewModel =
        viewModel(
          factory = BasicAccessControlViewModel.Factory(houseId, savedStateRegistryOwner = navBackStackEntry)
        )
      BasicAccessControlScreen(
        viewModel = basicAccessControlViewModel,
        lockId = currentLockId,
        showChangeScheduleLinks = viewState.locks.size > 1,
        openAsOwner = {
          accessControlViewModel.updateAccessLevel(currentLockId, AccessLevel.Owner)
        },
        headerContent = accessControlHeader
      )
    }
  }
  // The user-selection sheet the owner screen's add fingerprint / add entry code asks for
  // (houseOverlayViewModel.showProgress): someone new runs onAccessControlToggle, someone who
  // already has access onConnectivityToggle; dismissing it only clears the flag.
  val overlayState by houseOverlayViewModel.uiState.collectAsState()
  // Drawn after NavHost so it overlays whichever route is showing; its visibility comes only from
  // houseOverlayViewModel state.
  PelneTroBottomSheet(
    isVisible = overlayState.isShowingUserSelectionBottomSheet,
    onDismiss = houseOverlayViewModel::resetOverlayState
  ) {
    MediumListItem(
      title = stringResource(R.string.access_control_user_selection_new_user),
      onAction = houseOverlayViewModel::confirmAccessControlIntro
    )
    MediumListItem(
      title = stringResource(R.string.access_control_user_selection_existing_user),
      onAction = houseOverlayViewModel::dismissConnectivityIntro
    )
  }
}

/**
 * Shared by the three fingerprint invite launches, so each one starts with the AccessControl flow
 * origin.
 */
private fun defaultInviteFingerprintParams(): InviteFingerprintFlowParams =
  InviteFingerprintFlowParams(InviteFingerprintFlowParams.FlowOrigin.AccessControl)
