package com.bradalia.luna.ui.accessControl.inviteUser

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import androidx.savedstate.SavedStateRegistryOwner
import com.bradalia.luna.R
import com.bradalia.luna.ui.accessControl.inviteUser.InviteUserViewState.Status
import com.bradalia.luna.ui.accessControl.model.UserItem
import com.tallevo.device.core.model.DeviceId
import unnamed.AccessLevel
import unnamed.EdgeToEdgeNavHost
import unnamed.HouseNavigator
import unnamed.InviteUserAccessLevelScreen
import unnamed.InviteUserFromOwnedHouseDialog
import unnamed.InviteUserNameScreen
import unnamed.InviteUserPhoneNumberScreen
import unnamed.InviteUserSelectionScreen
import unnamed.PelneTroProgressSpinnerModal
import unnamed.addComposable

/**
 * The invite-user flow over InviteUserViewModel's state: access level, then the recipient (one of
 * the house's users eligible for access, or a new person by name and phone number), then, for
 * basic access, the schedule; the invitation is then sent. A new person is first looked up on the
 * user's other devices, and a match is shown for confirmation. Success ends the flow through
 * [finish], a failure through [finishWithError].
 */
@Composable
fun InviteUserNavHost(
    houseId: String,
    lockId: DeviceId,
    savedStateRegistryOwner: SavedStateRegistryOwner,
    inputUserItem: UserItem? = null,
    finish: () -> Unit,
    finishWithError: () -> Unit,
    context: Context = LocalContext.current,
    controller: NavHostController = rememberNavController(),
) {
    val viewModel: InviteUserViewModel = viewModel(
        factory = InviteUserViewModel.Factory(houseId, lockId, savedStateRegistryOwner = savedStateRegistryOwner)
    )
    val viewState by viewModel.stateFlow.collectAsState()

    // The house's users are fetched ahead, so the recipient step knows whether there are any.
    LaunchedEffect(Unit) {
        inputUserItem?.let(viewModel::selectUserItem)
        viewModel.loadUsersIfNotLoaded(prefetching = true)
    }
    LaunchedEffect(viewState.status) {
        when (viewState.status) {
            Status.Success -> finish()
            is Status.Failure -> finishWithError()
            else -> {}
        }
    }

    // A known recipient (an existing user) is invited at once; a new person is first looked up.
    fun submit() {
        if (viewState.userItem != null) viewModel.sendInvitation() else viewModel.checkInvitationRecipient()
    }

    fun onRecipientChosen() {
        if (viewState.accessLevel == AccessLevel.Basic) controller.navigate("schedule") else submit()
    }

    EdgeToEdgeNavHost(navController = controller, startDestination = "accessLevel") {
        addComposable("accessLevel") {
            InviteUserAccessLevelScreen(
                onAccessLevelSelected = { accessLevel ->
                    viewModel.setAccessLevel(accessLevel)
                    // The chooser only opens when there is someone to choose.
                    if (viewState.userItem != null || viewState.usersEligibleForAccess.isNotEmpty()) {
                        controller.navigate("selectUser")
                    } else {
                        controller.navigate("name")
                    }
                },
                lockName = viewState.lockName.orEmpty(),
                schedule = viewState.schedule,
                onFinish = finish,
            )
        }
        addComposable("selectUser") {
            InviteUserSelectionScreen(
                users = viewState.usersEligibleForAccess,
                initialSelectedMobileUser = viewState.userItem,
                onContinue = { userItem ->
                    viewModel.selectUserItem(userItem)
                    onRecipientChosen()
                },
                onInviteNewPerson = {
                    viewModel.clearForm()
                    controller.navigate("name")
                },
                accessLevel = checkNotNull(viewState.accessLevel) { "accessLevel is null" },
                onBack = { controller.popBackStack() },
                onFinish = finish,
            )
        }
        addComposable("name") {
            InviteUserNameScreen(
                onFinish = finish,
                onExit = { controller.popBackStack() },
                name = viewState.personName,
                topBarTitle = stringResource(R.string.augustPlus_referFriendsEntry_addNewUser_addFriendTitle),
                onContinue = { name, phone ->
                    viewModel.setContact(name, phone)
                    // A contact picked with its number skips the phone number step.
                    if (phone == null) controller.navigate("phone") else onRecipientChosen()
                },
            )
        }
        addComposable("phone") {
            InviteUserPhoneNumberScreen(
                topBarTitle = stringResource(R.string.augustPlus_referFriendsEntry_addNewUser_addFriendTitle),
                initialPhoneNumber = viewState.phoneNumber,
                confirmActionText = stringResource(R.string.continue_button),
                onFinish = finish,
                onExit = { controller.popBackStack() },
                onConfirmPhoneNumber = { phoneNumber ->
                    viewModel.setPhoneNumber(phoneNumber)
                    onRecipientChosen()
                },
            )
        }
        addComposable("schedule") {
            InviteUserScheduleScreen(
                title = stringResource(R.string.augustPlus_referFriendsEntry_addNewUser_addFriendTitle),
                fullName = viewState.personName ?: viewState.userItem?.fullName.orEmpty(),
                lockName = viewState.lockName.orEmpty(),
                description = stringResource(R.string.ACCESS_CONTROL_INVITE_USER_FREQUENCY_PROMPT),
                schedule = viewState.schedule,
                supportsSchedules = viewState.supportsSchedules == true,
                onScheduleSelected = { schedule ->
                    viewModel.setSchedule(schedule)
                    submit()
                },
                onAddLock = {
                    HouseNavigator.createLockSettingsTaskStack(context, lockId.id, houseId).startActivities()
                },
                onBackPressed = { controller.popBackStack() },
                onFinish = finish,
            )
        }
    }

    // The person found on another device: the dialog shows who it is; continuing sends the
    // invitation, dismissing drops the match.
    val existingUserProfile = viewState.existingUserProfile
    if (viewState.showExistingUserDialog && existingUserProfile != null) {
        InviteUserFromOwnedHouseDialog(
            title = existingUserProfile.fullName,
            headerText = null,
            descriptionText = existingUserProfile.phoneNumber.orEmpty(),
            primaryButtonText = stringResource(R.string.continue_button),
            subtitle = existingUserProfile.email,
            onPrimaryButtonClick = viewModel::submitInvitation,
            onDismissRequest = viewModel::resetSelection,
        )
    }
    if (viewState.status == Status.Checking || viewState.status == Status.Processing) {
        PelneTroProgressSpinnerModal(text = stringResource(R.string.loading_working))
    }
}
