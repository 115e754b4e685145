/*
 * Composes the schedule editor for the user in the shared state and handles the results of an
 * edit. The view model is created once per back-stack entry from that user and is retried when a
 * retry flag is waiting on the entry. A finished edit writes the new schedule into the shared user
 * and pops back with a scheduleUpdated result. A save posts a fixed confirmation through the
 * search text and banner state, and the settings action opens the lock settings activities for the
 * selected lock in this house.
 */
package com.bradalia.luna.ui.accessControl.profile

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.R
import com.bradalia.luna.accessControl.model.Schedule
import com.bradalia.luna.ui.accessControl.model.UserItem
import com.bradalia.luna.ui.accessControl.profile.editSchedule.AccessControlEditScheduleViewModel
import com.bradalia.luna.ui.accessControl.profile.editSchedule.AccessControlEditScheduleScreen
import com.tallevo.device.core.model.DeviceId
import unnamed.AccessControlRoutes
import unnamed.AccessErrorReason
import unnamed.HouseNavigator
import unnamed.popBackStackWithResult

/**
 * Handles composing the edit schedule screen in the navigation hierarchy for access control.
 */
internal class EditScheduleDestination(
    private val controller: NavHostController,
    private val context: Context,
    private val houseId: String,
    private val state: MutableState<UserItem>,
    private val searchText: MutableState<String>,
    private val bannerVisible: MutableState<Boolean>,
    private val selectedLock: MutableState<DeviceId>,
) {

    @Composable
    fun Content(animatedVisibilityScope: AnimatedVisibilityScope, navBackStackEntry: NavBackStackEntry) {
        val user = state.requireCurrentUser()
        // The factory is used only when the entry has no view model yet, so later changes to the
        // shared user do not rebuild it.
        val viewModel = viewModel<AccessControlEditScheduleViewModel>(
            factory = AccessControlEditScheduleViewModel.Factory(
                userItem = user,
                savedStateRegistryOwner = navBackStackEntry,
            )
        )

        // remove consumes the flag, so retry runs once for each stored value and not on every
        // recomposition; the reason itself is ignored.
        navBackStackEntry.savedStateHandle.remove<AccessErrorReason>("retryAfterError")
            ?.let {
                viewModel.retry()
            }

        AccessControlEditScheduleScreen(
            viewModel = viewModel,
            onFinish = { schedule ->
                onScheduleSaved(
                    navHostController = controller,
                    state = state,
                    schedule = schedule,
                )
            },
            onExit = EditSchedulePopBackStack(controller),
            onSavedSchedule = {
                showSavedMessage(
                    context = context,
                    searchText = searchText,
                    bannerVisible = bannerVisible
                )
            },
            onError = { error -> controller.navigateToError(error) },
            onGoToSettings = {
                startScheduleActivities(
                    context = context,
                    houseId = houseId,
                    selectedLock = selectedLock
                )
            },
        )
    }

    companion object {
        fun onScheduleSaved(
            navHostController: NavHostController,
            state: MutableState<UserItem>,
            schedule: Schedule,
        ) {
            // The destination only opens from a loaded profile, so the current user is set.
            val oldUser = state.value
            // copy keeps every other field, so a user with schedule A who finishes with schedule B
            // becomes the same user with schedule B.
            val newUser = oldUser.copy(schedule = schedule)
            // The shared state is written before popping, so the shared user already holds the new
            // schedule when the pop happens and the scheduleUpdated result is delivered.
            state.value = newUser

            navHostController.popBackStackWithResult {
                setScheduleUpdatedResult(schedule)
            }
        }

        /**
         * SavedStateHandle.set accepts only types it can save, such as Parcelable or Serializable
         * values, so Schedule has to be one of them or the call throws.
         */
        private fun SavedStateHandle.setScheduleUpdatedResult(schedule: Schedule) {
            set("scheduleUpdated", schedule)
        }

        fun showSavedMessage(
            context: Context,
            searchText: MutableState<String>,
            bannerVisible: MutableState<Boolean>,
        ) {
            // The message is fixed text and is not tied to the edited user.
            val updatedMsg = context.getString(R.string.manage_schedule_updated)
            searchText.updateSearchText(bannerVisible, updatedMsg)
        }

        private fun NavHostController.navigateToError(error: AccessErrorReason) {
            navigate(AccessControlRoutes.errorRoute(error))
        }

        private fun startScheduleActivities(context: Context, houseId: String, selectedLock: MutableState<DeviceId>) {
            // selectedLock is read when the action fires rather than when the screen was composed,
            // so the lock chosen at that moment is the one used.
            HouseNavigator.createLockSettingsTaskStack(context, selectedLock.value.id, houseId).startActivities()
        }
    }
}
