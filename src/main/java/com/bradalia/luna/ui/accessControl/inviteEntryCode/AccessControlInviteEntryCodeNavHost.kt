/*
 * Runs the flow that creates an entry code for a lock as a Compose navigation graph, starting at
 * name input, user selection, schedule or code entry depending on the UserSelection passed in. One
 * view model, built from the lock, house and optional user, holds the shared state that every
 * destination reads through viewState. Screens call into the view model, and a status-watching
 * effect reacts by moving to code entry or to the error route. The error destination hands a retry
 * marker back through saved state, and the code entry destination consumes it to save again.
 */
package com.bradalia.luna.ui.accessControl.inviteEntryCode

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import androidx.savedstate.SavedStateRegistryOwner
import com.bradalia.luna.R
import com.bradalia.luna.ui.accessControl.inviteUser.InviteUserScheduleScreen
import com.bradalia.luna.ui.accessControl.model.UserItem
import com.bradalia.luna.ui.accessControl.model.UserSelection
import com.bradalia.luna.ui.accessControl.model.isSpecifiedWithNoneType
import com.tallevo.device.core.model.DeviceId
import com.tallevo.foundation.model.UserId
import unnamed.ErrorType
import unnamed.HouseNavigator
import unnamed.Logger
import unnamed.LunaLoggerFactory
import unnamed.NavRoutes
import unnamed.AccessControlUserSelectionScreen
import unnamed.UserRole
import unnamed.addComposable
import unnamed.accessControlNameInputScreen
import unnamed.ChangesNotSavedDialog
import unnamed.CreateEntryCodeSuccessScreen
import unnamed.EdgeToEdgeNavHost
import unnamed.ErrorScreen
import unnamed.popBackStackWithResult
import unnamed.requireString

/**
 * Logger created under this nav host's name as its tag.
 */
private val navHostRoute: Logger = LunaLoggerFactory.getLogger("AccessControlInviteEntryCodeNavHost")

/**
 *
 * Creates an entry code for the selected user
 * @param onFinish Function that will be called after an entry code is successfully created
 * @param onCancel Function that will be called when the flow is canceled
 * @param onExit Function that will be called when the flow is exited
 */
@Composable
internal fun AccessControlInviteEntryCodeNavHost(
    context: Context = LocalContext.current,
    controller: NavHostController = rememberNavController(),
    lockId: DeviceId,
    houseId: String,
    userSelection: UserSelection,
    userItem: UserItem? = null,
    onFinish: (userId: UserId) -> Unit,
    onCancel: () -> Unit,
    onExit: () -> Unit,
    savedStateRegistryOwner: SavedStateRegistryOwner,
) {
    // viewModel() returns the instance already in the current view model store when one exists, so
    // the factory arguments only take effect on first creation; later changes to lockId, houseId
    // or userItem do not rebuild it.
    val viewModel: AccessControlInviteEntryCodeViewModel = viewModel(
        factory = AccessControlInviteEntryCodeViewModel.Factory(
            lockId,
            houseId,
            userItem,
            owner = savedStateRegistryOwner
        )
    )
    // Because viewState is a delegated State, the lambdas and requireUserItem below read its
    // current value when they run, not the value from the composition that created them.
    val viewState by viewModel.viewState.collectAsState()

    // The selected user must be known once the entry code screens are shown
    fun requireUserItem(): UserItem = viewState.userItem ?: error("userItem is null")

    // The start destination follows the selection: a new user begins at name input and an existing
    // user at selection. A SpecifiedUser whose type counts as none begins at "schedule" so a
    // schedule is chosen first, while any other specified user goes straight to code entry.
    val startDestination = when (userSelection) {
        UserSelection.InviteNewUser -> "newUser"
        UserSelection.ChooseExistingUser -> "existingUser"
        is UserSelection.SpecifiedUser -> {
            if (userSelection.isSpecifiedWithNoneType) 
                "schedule"
            else NavRoutes.createEntryCodeRoute
        }
    }
    // Keyed on status, so the effect restarts only when the status value changes; an unchanged
    // status does not navigate twice.
    LaunchedEffect(viewState.status) {
        when (val status = viewState.status) {
            // Specified users without the none type already start on code entry, so only the other
            // cases navigate there when the code is ready.
            AccessControlInviteEntryCodeViewState.Status.ReadyForCreateEntryCode -> {
                when (userSelection) {
                    UserSelection.InviteNewUser,
                    UserSelection.ChooseExistingUser -> {
                        controller.navigate(NavRoutes.createEntryCodeRoute)
                    }

                    is UserSelection.SpecifiedUser -> {
                        if (userSelection.isSpecifiedWithNoneType) {
                            controller.navigate(NavRoutes.createEntryCodeRoute)
                        }
                    }
                }
            }

            is AccessControlInviteEntryCodeViewState.Status.Failure -> {
                // Only these four connection and network errors open the error screen; every other
                // failure is left to the current screen.
                when (status.error) {
                    ErrorType.UNABLE_TO_CONNECT_DEVICE,
                    ErrorType.NETWORK_FAILURE,
                    ErrorType.NO_BLUETOOTH_CONNECTION,
                    ErrorType.NO_BLUETOOTH_OR_WIFI_CONNECTION -> {
                        // The error destination turns this route argument back into an ErrorType
                        // with valueOf, so the route must carry the enum name.
                        controller.navigate(NavRoutes.errorRoute(status.error))
                    }

                    else -> {}
                }
            }

            else -> {}
        }
    }
    EdgeToEdgeNavHost(
        navController = controller,
        startDestination = startDestination,
        builder = {
            addComposable("newUser") {
                // Prefilled from state so the earlier input shows again when the user comes back
                // to this screen.
                val fullName = viewState.fullName 
                // This screen can only be the start destination, so both dismiss and back leave
                // the whole flow through onCancel.
                accessControlNameInputScreen(
                    name = fullName, 
                    onDismiss = onCancel,
                    title = stringResource(R.string.augustPlus_referFriendsEntry_addNewUser_addFriendTitle),
                    subTitle = stringResource(R.string.ACCESS_CONTROL_INVITE_USER_FULLNAME),
                    primaryButtonText = stringResource(R.string.accessControl_inviteUserPage_typeFullNamePlaceholder),
                    onPrimaryButtonClicked = { fullNameInput ->
                        viewModel.updateFullName(fullNameInput)
                        controller.navigate("schedule")
                    },
                    onBackPressed = onCancel)
            }
            addComposable("existingUser") {
                // Runs each time this destination enters composition, so returning to the list
                // reloads the house users.
                LaunchedEffect(Unit) {
                    viewModel.loadHouseUsers()
                }
                AccessControlUserSelectionScreen(
                    title = stringResource(R.string.augustPlus_referFriendsEntry_addNewUser_addFriendTitle),
                    subtitle = stringResource(R.string.ACCESS_CONTROL_INVITE_USER_FULLNAME),
                    items = viewState.existingUsersItems,
                    onItemSelected = { userItem ->
                        viewModel.selectUser(userItem)
                        if (
                            userItem.itemType == UserRole.Owner
                            && userItem.schedule != null
                        ) {
                            // An owner who already has a schedule skips the schedule screen; the
                            // result arrives through the status effect above.
                            viewModel.createEntryCode(
                                userSelection = UserSelection.ChooseExistingUser,
                                schedule = userItem.schedule,
                            )
                        } else {
                            controller.navigate("schedule")
                        }
                    },
                    onBack = onCancel
                )
            }
            addComposable("schedule") {
                // The schedule chosen here is sent with the original userSelection, not the
                // existing-user value used for owners above.
                InviteUserScheduleScreen(
                    title = stringResource(R.string.ACCESS_CONTROL_CREATE_ENTRY_CODE_TITLE),
                    fullName = viewState.fullName.orEmpty(),
                    lockName = viewState.lockName.orEmpty(),
                    description = stringResource(R.string.ACCESS_CONTROL_INVITE_USER_FREQUENCY_PROMPT),
                    schedule = viewState.userItem?.schedule,
                    supportsSchedules = viewState.supportsSchedules == true,
                    onScheduleSelected = { schedule ->
                        viewModel.createEntryCode(userSelection, schedule)
                    },
                    onAddLock = {
                        HouseNavigator.createLockSettingsTaskStack(
                            context,
                            lockId.id,
                            houseId
                        ).startActivities()
                    },
                    onBackPressed = {
                        if (userSelection.isSpecifiedWithNoneType) {
                            // A specified user with the none type started on this screen, so back
                            // leaves the flow; otherwise it returns to name input or user
                            // selection.
                            onCancel()
                        } else {
                            controller.popBackStack()
                        }
                    },
                    onFinish = {
                        if (userSelection is UserSelection.SpecifiedUser) {
                            // Specified users leave through onExit, while new and existing
                            // selections leave through onCancel.
                            onExit()
                        } else {
                            onCancel()
                        }
                    }
                )
            }
            addComposable(NavRoutes.createEntryCodeRoute) {
                // Runs once per entry into composition, and only prepares a code while no
                // credential exists, so coming back from the error screen keeps the prepared one.
                LaunchedEffect(Unit) {
                    // first time screen loads prepare the code
                    if (viewState.credential == null) {
                        viewModel.prepareCodeForSpecifiedUser(userSelection)
                    }
                }
                // Retry saving if the error screen left a retry result
                val retryEntryCodeErrorType =
                    it.savedStateHandle.remove<ErrorType>("resultRetryAfterError")
                // remove clears the marker as it is read, so this composition-time save runs once
                // per retry and not again on later recompositions.
                if (retryEntryCodeErrorType != null) {
                    viewModel.saveEntryCode()
                }
                // requireUserItem throws if no user has been set in the state by the time this
                // screen composes.
                AccessControlCreateEntryCodeScreen(
                    viewModel = viewModel,
                    userItem = requireUserItem(),
                    onEntryCodeInput = viewModel::updateEntryCode,
                    onDone = viewModel::saveEntryCode,
                    onEntryCodeChanged = { entryCode ->
                        controller.navigate(NavRoutes.createEntryCodeSuccessRoute(entryCode))
                    },
                    onCancel = {
                        val isSpecified = userSelection is UserSelection.SpecifiedUser
                        val canCancelFromCreateCode = isSpecified
                                && (userSelection as UserSelection.SpecifiedUser).userType != UserRole.None
                        if (canCancelFromCreateCode) {
                            // Cancel leaves the flow only for a specified user whose type is not
                            // None, since code entry was that user's start; every other case pops
                            // back, for example to the schedule screen.
                            onCancel()
                        } else {
                            controller.popBackStack()
                        }
                    },
                    onDiscardChanges = {
                        if (userSelection is UserSelection.SpecifiedUser) {
                            // Discarding follows the same split as finishing the schedule screen:
                            // onExit for specified users, onCancel otherwise.
                            onExit()
                        } else {
                            onCancel()
                        }
                    },
                )
            }
            addComposable("createEntryCodeSuccess?entryCode={entryCode}") { navBackEntry ->
                val arguments = navBackEntry.arguments ?: error("argument is null")
                // The code comes from the entryCode query argument written by
                // createEntryCodeSuccessRoute; a missing value throws.
                val enteredCode = arguments.getString("entryCode")
                    ?: error("entry code is null")
                // Back finishes the flow with the user id read from the current state at click
                // time.
                CreateEntryCodeSuccessScreen(
                    context = context,
                    userItem = requireUserItem(),
                    lockName = viewState.lockName.orEmpty(),
                    deviceSerialNumber = viewState.deviceSerialNumber.orEmpty(),
                    entryCode = enteredCode,
                    onBackClick = { onFinish(requireUserItem().userId) }
                )
            }
            addComposable("error/{errorType}") { navBackEntry ->
                val showExitConfirm = remember { mutableStateOf(false) }
                // A missing arguments bundle throws before the error type is parsed.
                val arguments = navBackEntry.arguments ?: error("argument is null")
                // `valueOf` throws if the route argument does not name an `ErrorType` constant.
                val errorType = ErrorType.valueOf(arguments.requireString("errorType"))

                // System back pops to code entry without a retry marker, so no save is attempted
                // again.
                BackHandler(true) {
                    controller.popBackStack()
                }

                // The message follows the error type: UNABLE_TO_CONNECT_DEVICE has no case of its
                // own and gets the generic message.
                ErrorScreen(
                    title = stringResource(R.string.UI_INTERFACE_ERROR_TITLE),
                    message = when (errorType) {
                        ErrorType.NO_BLUETOOTH_CONNECTION -> {
                            stringResource(R.string.accessControl_updateEntryCode_error_desc_bluetooth)
                        }
                        ErrorType.NO_BLUETOOTH_OR_WIFI_CONNECTION -> {
                            stringResource(R.string.accessControl_updateEntryCode_error_desc_any)
                        }
                        ErrorType.NETWORK_FAILURE -> {
                            stringResource(R.string.OP_NETWORK_ERROR_MESSAGE)
                        }
                        else -> stringResource(R.string.UI_INTERFACE_ERROR_MESSAGE)
                    },
                    showCloseAction = false,
                    showBackNav = false,
                    showSecondary = true,
                    primaryText = stringResource(R.string.accessControl_updateEntryCode_error_cta1),
                    onPrimary = {
                        showExitConfirm.value = true
                    },
                    tertiaryText = stringResource(R.string.try_again),
                    onTertiary = {
                        controller.popBackStackWithResult {
                            // The key must match the one the code entry destination removes from
                            // its saved state handle, or the retry is never triggered.
                            this["resultRetryAfterError"] = errorType
                        }
                    }
                )
                // The dialog's right button only closes it, while the left button closes it and
                // leaves the flow through onExit.
                if (showExitConfirm.value) {
                    ChangesNotSavedDialog(
                        title = stringResource(R.string.accessControl_updateEntryCode_error_keepGoing),
                        onClickRightButton = { showExitConfirm.value = false },
                        onClickLeftButton = {
                            showExitConfirm.value = false
                            onExit()
                        }
                    )
                }
            }
        }
    )
}
