/*
 * Chooses what the user profile screen's main area shows, from the view state's content key and,
 * once data is present, the viewed user's role. In the Data case, each role branch reads the data
 * it needs through the view state's require accessors. Most branches then build a remembered
 * add-access callback from the scope, the view model, the activity-result launcher, the dialog
 * flag and the state holder, and pass it to a role-specific renderer. A Basic user looking at
 * their own profile instead gets a scrollable credential list whose taps open the entry-code
 * screen directly.
 */
package com.bradalia.luna.ui.accessControl.profile

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.bradalia.luna.ui.accessControl.displayEntryCode.AccessControlDisplayEntryCodeActivity
import com.bradalia.luna.ui.accessControl.mainView.basic.BasicUserContent
import com.bradalia.luna.ui.accessControl.model.UserCredentialItem
import com.bradalia.luna.ui.accessControl.model.UserSelection
import com.tallevo.foundation.model.UserId
import unnamed.AccessLevel
import unnamed.CoroutineContextHolder
import unnamed.CredentialType
import unnamed.DisplayDateFormatter
import unnamed.MaxSizeSpacer
import unnamed.UserRole

/**
 * Renders the main content area, branching on [AccessControlUserProfileViewState.ContentKey]:
 * - [AccessControlUserProfileViewState.ContentKey.None] → shows the placeholder
 * - [AccessControlUserProfileViewState.ContentKey.Loader] → shows spinner
 * - [AccessControlUserProfileViewState.ContentKey.Data] → delegates by the user's [UserRole]
 */
@Composable
private fun AnimatedContentScope.renderContent(
    context: Context,
    viewState: AccessControlUserProfileViewState,
    onDismiss: () -> Unit,
    onRoleSelected: (AccessLevel) -> Unit,
    onAction: () -> Unit,
    onCredentialSelected: (UserCredentialItem) -> Unit,
    onAddAccessFinished: () -> Unit,
    onCancel: () -> Unit,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    scope: CoroutineContextHolder,
    viewModel: AccessControlUserProfileViewModel,
    dateFormatter: DisplayDateFormatter,
    userId: UserId,
    showDialog: MutableState<Boolean>,
    onAddAccess: (credentialType: CredentialType, lockSelection: UserSelection, launcher: ActivityResultLauncher<Intent>) -> Unit,
    viewStateHolder: State<AccessControlUserProfileViewState>,
) {
    // The key is read from the status on every recomposition, so a change to the status switches
    // the branch without any extra state here.
    when (viewState.status.contentKey) {
        AccessControlUserProfileViewState.ContentKey.None -> MaxSizeSpacer()
        AccessControlUserProfileViewState.ContentKey.Loader -> showLoader()

        AccessControlUserProfileViewState.ContentKey.Data -> {
            // Only a count above one counts as multi-lock: two managed locks give true, while one
            // or zero give false.
            val isMultiLock = viewState.managedLockItems.size > 1
            when (viewState.requireUserItemType()) {
                // The owner branch reads access types, the user item and credentials before
                // rendering, so the Owner renderer always gets all three.
                UserRole.Owner -> {
                    val accessTypesContent = viewState.requireAccessTypes()
                    val userItem = viewState.requireUserItem()
                    val credentialItems = viewState.requireCredentialItems()
                    // Kept across recompositions until one of its inputs changes.
                    val addAccessCallback = remember(viewStateHolder, scope, viewModel, onAddAccess, userId, launcher, onAddAccessFinished) {
                        // The callback is given the State holder rather than the viewState
                        // snapshot, since a remembered object can read a holder's current value
                        // long after this composition ran.
                        RenderContentAddAccessCallback(
                            scope,
                            viewStateHolder,
                            viewModel,
                            onAddAccess,
                            launcher,
                            onAddAccessFinished,
                            showDialog,
                            userId
                        )
                    }
                    // The role lambda ignores its argument and always reports AccessLevel.Owner.
                    // The trailing lambda sends viewState.userActionData, taken from this
                    // composition, to the view model.
                    renderOwnerUserContent(
                        accessTypesContent,
                        userItem,
                        credentialItems,
                        isMultiLock,
                        onDismiss,
                        { onRoleSelected(AccessLevel.Owner) },
                        { onAction() },
                        onCredentialSelected,
                        addAccessCallback
                    ) { viewModel.handleUserAction(viewState.userActionData) }
                }
                UserRole.Basic -> {
                    // A null isCurrentUser throws IllegalStateException here, so a Basic role needs
                    // isCurrentUser set before Data is shown.
                    val isCurrentUser = checkNotNull(viewState.isCurrentUser) { "isCurrentUser is null" }
                    // When true, only read-only credential content and schedule content are shown.
                    // When false, the Basic user is handled like the other managed roles, with a
                    // cancel action added.
                    if (isCurrentUser) {
                        Column(
                            modifier = Modifier.verticalScroll(rememberScrollState()),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Lock id, lock name and zone come from managedLockItem, the lock
                            // data, not from requireUserItem, which is used below only for the
                            // schedule.
                            val userItem = viewState.managedLockItem
                            val credentialItems = viewState.requireCredentialItems()
                            // A missing schedule throws during composition, so a Basic current
                            // user with Data shown needs a schedule on their user item.
                            val schedule = viewState.requireUserItem().schedule
                                ?: throw IllegalStateException("schedule is null")
                            val lockZoneId = userItem.zoneId

                            // A credential tap starts AccessControlDisplayEntryCodeActivity
                            // through context.startActivity with the lock id, the userId
                            // parameter, the lock name and the tapped credential. Because it
                            // bypasses the launcher, no result comes back to this screen.
                            BasicUserContent(
                                credentialItems = credentialItems,
                                schedule = schedule,
                                lockZoneId = lockZoneId,
                                lockName = userItem.lockName,
                                isMultiLock = isMultiLock,
                                dateTimeFormatter = dateFormatter
                            ) { credential ->
                                context.startActivity(
                                    AccessControlDisplayEntryCodeActivity.createIntent(
                                        context,
                                        userItem.lockId,
                                        userId,
                                        userItem.lockName,
                                        credential
                                    )
                                )
                            }
                        }
                    } else {
                        val accessTypesContent = viewState.requireAccessTypes()
                        val userItem = viewState.requireUserItem()
                        val credentialItems = viewState.requireCredentialItems()
                        // This uses the same keys as the owner branch, but each remember call sits
                        // at its own position in the composition. A user whose role changes
                        // therefore gets a freshly built callback.
                        val addAccessCallback = remember(viewStateHolder, scope, viewModel, onAddAccess, userId, launcher, onAddAccessFinished) {
                            RenderContentAddAccessCallback(
                                scope,
                                viewStateHolder,
                                viewModel,
                                onAddAccess,
                                launcher,
                                onAddAccessFinished,
                                showDialog,
                                userId
                            )
                        }
                        // Unlike the owner renderer, this one also takes onCancel, and its role
                        // lambda fixes AccessLevel.Basic.
                        renderBasicUserContent(
                            accessTypesContent,
                            userItem,
                            credentialItems,
                            isMultiLock,
                            onDismiss,
                            { onRoleSelected(AccessLevel.Basic) },
                            { onAction() },
                            onCredentialSelected,
                            onCancel,
                            addAccessCallback
                        ) { viewModel.handleUserAction(viewState.userActionData) }
                    }
                }
                // The credential renderer takes credentialItems before userItem, the reverse of
                // the other renderers. It gets no role-selection lambda and no user-action lambda.
                UserRole.Credential -> {
                    val accessTypesContent = viewState.requireAccessTypes()
                    val userItem = viewState.requireUserItem()
                    val credentialItems = viewState.requireCredentialItems()
                    val addAccessCallback = remember(viewStateHolder, scope, viewModel, onAddAccess, userId, launcher, onAddAccessFinished) {
                        RenderContentAddAccessCallback(
                            scope,
                            viewStateHolder,
                            viewModel,
                            onAddAccess,
                            launcher,
                            onAddAccessFinished,
                            showDialog,
                            userId
                        )
                    }
                    // Only a generic action, credential selection, cancel and add access are wired
                    // up here, so this role cannot trigger a role change or a view-model user
                    // action from this screen.
                    renderCredentialUserContent(
                        accessTypesContent,
                        credentialItems,
                        userItem,
                        isMultiLock,
                        onDismiss,
                        { onAction() },
                        onCredentialSelected,
                        onCancel,
                        addAccessCallback
                    )
                }
                // No require accessor is called here, so this branch renders even when the access
                // types, user item and credentials are absent.
                UserRole.None -> {
                    val addAccessCallback = remember(viewStateHolder, scope, viewModel, onAddAccess, userId, launcher, onAddAccessFinished) {
                        RenderContentAddAccessCallback(
                            scope,
                            viewStateHolder,
                            viewModel,
                            onAddAccess,
                            launcher,
                            onAddAccessFinished,
                            showDialog,
                            userId
                        )
                    }
                    // Only the lock-count flag and the add-access callback are passed, so adding
                    // access is the sole action offered to a user with no role.
                    renderNoAccessUserContent(isMultiLock, addAccessCallback)
                }
            }
        }
    }
}
