/*
 * Renders the schedule step as a navigation destination, choosing between a full schedule editor
 * and an always-only screen based on the view state's supportsSchedules flag. Content reads the
 * shared view state and passes user actions to the companion functions. Those functions store the
 * chosen schedule in the view model, then navigate to the "intro" route, or decide how to go back.
 * For any selection other than InviteNewUser, a launched effect raises the caller-owned
 * scheduleError flag when the view state asks for a schedule change.
 */
package com.bradalia.luna.ui.accessControl.inviteFingerprint

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.R
import com.bradalia.luna.accessControl.model.Schedule
import com.bradalia.luna.ui.accessControl.inviteUser.AccessControlScheduleAlwaysOnlyScreen
import com.bradalia.luna.ui.accessControl.inviteUser.AccessControlUserScheduleScreen
import com.bradalia.luna.ui.accessControl.model.UserSelection
import com.pelnetro.design.composables.listItem.SchedulingDateTimeError
import unnamed.LazyItemContent
import unnamed.ScheduleValidator
import unnamed.UserRole

/**
 * The caller owns scheduleError; this class only ever sets it to true and never clears it.
 */
class ScheduleStepComposable(
  private val selection: UserSelection,
  private val state: State<AccessControlInviteFingerprintViewState>,
  private val model: AccessControlInviteFingerprintViewModel,
  private val controller: NavHostController,
  private val onDone: () -> Unit,
  private val scheduleError: MutableState<Boolean>,
) : LazyItemContent {

	@Composable
	override fun invoke(columnScope: AnimatedVisibilityScope, navBackStackEntry: NavBackStackEntry) { Content(columnScope, navBackStackEntry) }

	@Composable
	fun Content(
		animatedContentScope: AnimatedVisibilityScope,
		backStackEntry: NavBackStackEntry
	) {
		// Raise the flag once the view state reports that the schedule has to be changed
		if (selection !is UserSelection.InviteNewUser) {
			// Keyed on the flag, so the effect runs again each time the value changes. A false or
			// null value leaves scheduleError as it was.
			LaunchedEffect(state.currentViewState.changeScheduleIsRequired) {
				val changeScheduleRequired = state.currentViewState.changeScheduleIsRequired
				if (changeScheduleRequired == true) scheduleError.value = true
			}
		}

		// A null value counts as unsupported, the same as false, and shows the always-only screen.
		if (state.currentViewState.supportsSchedules == true) {
			// A null value means no error is shown. The value is remembered only while this branch
			// stays in composition, so switching to the always-only branch drops it.
			var dateTimeError by remember { mutableStateOf<SchedulingDateTimeError?>(null) }
			AccessControlUserScheduleScreen(
				title = stringResource(R.string.access_control_invite_fingerprint_page_title),
				userName = state.currentViewState.fullName ?: "",
				lockName = state.currentViewState.lockName ?: "",
				subtitle = stringResource(R.string.access_control_invite_fingerprint_when_to_grant_access_subtitle, state.currentViewState.lockName ?: ""),
				description = stringResource(R.string.access_control_always_schedule),
				onSelection = { schedule -> onScheduleChosen(model, controller, schedule) },
				onValidate = { schedule -> onScheduleValidated({ dateTimeError = it }, schedule) },
				errorText = dateTimeError,
				onBack = { onScheduleBack(selection, onDone, controller) },
				onClose = onDone,
			)
		} else {
			AccessControlScheduleAlwaysOnlyScreen(
				title = stringResource(R.string.access_control_invite_fingerprint_page_title),
				subtitle = stringResource(R.string.access_control_invite_fingerprint_when_to_grant_access_subtitle_always_only, state.currentViewState.fullName ?: "", state.currentViewState.lockName ?: ""),
				description = stringResource(R.string.access_control_label_period_allowed),
				initialText = stringResource(R.string.access_control_always_schedule),
				onDone = { onAlwaysScheduleSelected(model, controller) },
				onBack = { onScheduleBack(selection, onDone, controller) }
			)
		}
	}

	companion object {
		fun onScheduleBack(selection: UserSelection, onDone: () -> Unit, controller: NavHostController) {
			navigateBackForSelection(selection, onDone, controller)
		}

		fun onAlwaysScheduleSelected(model: AccessControlInviteFingerprintViewModel, controller: NavHostController) {
			// The schedule is stored before navigating, so the view model already holds
			// Schedule.Always when the "intro" route is reached.
			model.updateSchedule(Schedule.Always)
			controller.navigate("intro")
		}

		fun onScheduleChosen(model: AccessControlInviteFingerprintViewModel, controller: NavHostController, schedule: Schedule) {
			model.updateSchedule(schedule)
			controller.navigate("intro")
		}

		/**
		 * The success and failure cases are checked separately. A failure whose error or uiError
		 * is null also clears the shown error, because it passes null.
		 */
		fun onScheduleValidated(onError: (SchedulingDateTimeError?) -> Unit, schedule: Schedule) {
			val result = ScheduleValidator.validate(schedule)
			if (result.isSuccess) onError(null)
			if (result.isFailure) onError(result.error?.uiError)
		}

		fun navigateBackForSelection(selection: UserSelection, onDone: () -> Unit, controller: NavHostController) {
			when {
				// For example, a SpecifiedUser with a non-owner role ends the flow through onDone.
				// A SpecifiedUser who is an Owner, or any other selection, pops back one
				// destination.
				selection is UserSelection.SpecifiedUser && selection.userType != UserRole.Owner -> onDone()
				else -> controller.navigateUp()
			}
		}
	}
}
