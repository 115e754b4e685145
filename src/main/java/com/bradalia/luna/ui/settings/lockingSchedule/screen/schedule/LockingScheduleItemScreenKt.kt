/*
 * Renders the screen for one locking schedule from the view model's state flow, showing a view,
 * create or edit page according to the current status. System back and the top bar arrow share one
 * path: resolveSaveAction picks allow, confirm or disallow; commitOrClose leaves edit mode or
 * exits; and confirmAndSave saves from the unsaved-changes dialog. A saveable holder keeps the
 * last state whose content key is not None, so statuses with a None key leave the previous page on
 * screen while a spinner modal can cover it. Removed and Failure statuses become navigation
 * callbacks, and each resume reloads only from Initial or ViewMode. Dialog visibility lives in
 * MutableState<Boolean> flags reached through small helpers.
 */
package com.bradalia.luna.ui.settings.lockingSchedule.screen.schedule

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.bradalia.luna.R
import com.bradalia.luna.ui.common.DisposableEffectWithLifecycle
import com.bradalia.luna.ui.settings.lockingSchedule.model.LockingAutomation
import com.bradalia.luna.ui.settings.lockingSchedule.model.LockingSchedule

import java.time.LocalTime

import unnamed.AppComponent
import unnamed.AppTheme
import unnamed.ButtonSize
import unnamed.DateFormatter
import unnamed.DensityLevel
import unnamed.IconType
import unnamed.LockingScheduleError
import unnamed.MaxSizeSpacer
import unnamed.PlaceholderKind
import unnamed.SaveAction
import unnamed.PelneTroAlertDialog
import unnamed.PelneTroButtonDock
import unnamed.PelneTroDoubleButtonDock
import unnamed.PelneTroProgressSpinnerModal
import unnamed.PelneTroTimePickerDialog
import unnamed.AppTopBar
import unnamed.baseListItem
import unnamed.TextLabel.paragraphMediumText
import unnamed.pelneTroCompactListItem
import unnamed.primaryButton
import unnamed.secondaryButton
import unnamed.tertiaryButton
import unnamed.tertiaryColors

/**
 * Callers supply navigation. Status changes coming from the view model drive removal, error
 * navigation and the spinners.
 */
@Composable
fun LockingScheduleItemScreen(
  viewModel: LockingScheduleItemViewModel,
  onScheduleRemoved: () -> Unit,
  navigateToError: (LockingScheduleError) -> Unit,
  onBack: () -> Unit
) {
  // The State object, not its value, is handed to the helpers, so click and back callbacks read
  // the status current when they run, not the one captured at composition.
  val viewState = viewModel.viewStateFlow.collectAsState()
  // Uses plain remember, so the unsaved-changes dialog flag starts false again after the activity
  // is recreated, unlike the saveable flags further down.
  val discardDialogShown = remember { mutableStateOf(false) }

  // Uses the same call as the top bar arrow, so both ways back behave identically.
  BackHandler {
    onBackPressed(viewState, viewModel, onBack, discardDialogShown)
  }

  // Runs on every resume, and refreshOnResume decides whether a reload is needed.
  DisposableEffectWithLifecycle(onResume = {
    refreshOnResume(viewModel, viewState)
  })

  // Keyed on the status, so the effect restarts only when the status changes by equality. An equal
  // Removed or Failure status emitted again does not call the callback a second time.
  LaunchedEffect(viewStateOf(viewState).status) {
    when (val status = viewStateOf(viewState).status) {
      is LockingScheduleItemViewState.Status.Removed -> onScheduleRemoved()
      is LockingScheduleItemViewState.Status.Failure -> navigateToError(status.error)
      else -> Unit
    }
  }

  // Starts from the first collected value. The holder, not the live flow value, feeds
  // AnimatedContent below.
  val viewStateHolder = rememberSaveable { createViewStateHolder(viewState) }

  // Writes during composition, so a status whose content key is None never replaces the page being
  // shown.
  if (viewStateOf(viewState).status.contentKey != LockingScheduleItemViewState.ContentKey.None) {
    writeViewState(viewStateHolder, viewStateOf(viewState))
  }

  Scaffold(
    modifier = Modifier.fillMaxSize(),
    topBar = {
      AppTopBar(
        title = stringResource(R.string.locking_schedule_title),
        navIconRes = IconType.ARROW_LEFT.resId,
        onNavClick = { onBackPressed(viewState, viewModel, onBack, discardDialogShown) }
      )
    },
    content = { paddings ->
      val viewState = readViewState(viewStateHolder)

      AnimatedContent(
        modifier = Modifier
          .padding(paddings)
          .fillMaxSize(),
        targetState = viewState,
        transitionSpec = { fadeIn() togetherWith fadeOut() },
        contentAlignment = Alignment.Center,
        contentKey = { it.status.contentKey }
      ) { viewState ->
        when (val nav = viewState.status) {
          is LockingScheduleItemViewState.Status.ViewMode -> ViewSchedule(nav.automation, viewModel)
          is LockingScheduleItemViewState.Status.CreateMode -> {
            // With originalSchedule null, the save button's enabled check compares a non-null
            // schedule with null, so Create is always enabled. Each edit is stored back through
            // setStatus as a copy of the CreateMode status.
            EditSchedule(
              isCreate = true,
              schedule = nav.schedule,
              originalSchedule = null,
              onChange = { viewModel.setStatus(nav.copy(schedule = it)) },
              onSave = { viewModel.create(it) }
            )
          }
          is LockingScheduleItemViewState.Status.EditMode -> {
            // Shows the pending newSchedule when present, otherwise the stored one. For example, a
            // stored time of 22:00 changed to 23:00 enables Save, and changing it back to 22:00
            // disables Save again.
            EditSchedule(
              isCreate = false,
              schedule = nav.newSchedule ?: nav.automation.schedule,
              originalSchedule = nav.automation.schedule,
              onChange = { viewModel.setStatus(nav.copy(newSchedule = it)) },
              onSave = { viewModel.update(nav.automation, it) }
            )
          }
          else -> MaxSizeSpacer()
        }
      }
    }
  )

  // Drawn after the Scaffold so the modal covers it. Reads the live status, not the held one, so
  // the spinner appears even though the page behind it stays unchanged.
  when (viewStateOf(viewState).status) {
    is LockingScheduleItemViewState.Status.Creating,
    is LockingScheduleItemViewState.Status.Updating -> {
      PelneTroProgressSpinnerModal(text = stringResource(R.string.saving_ellipsis))
    }
    is LockingScheduleItemViewState.Status.Removing -> {
      PelneTroProgressSpinnerModal(text = stringResource(R.string.removing_ellipsis))
    }
    else -> Unit
  }

  // The right button is labelled Save and goes through confirmAndSave. Cancel and dismissal only
  // hide the dialog and leave the pending edit in the status.
  if (isDialogShown(discardDialogShown)) {
    PelneTroAlertDialog(
      title = stringResource(R.string.unsaved_changes),
      text = stringResource(R.string.unsaved_changes_warning),
      rightButtonText = stringResource(R.string.save),
      onDismissRequest = { hideDiscardDialog(discardDialogShown) },
      leftButtonText = stringResource(R.string.cancel),
      onLeftClick = { hideDiscardDialog(discardDialogShown) },
      onRightClick = { confirmAndSave(discardDialogShown, viewModel, onBack, viewState) }
    )
  }
}

/**
 * Shared handler for system back and the top bar arrow.
 */
private fun onBackPressed(
  viewState: State<LockingScheduleItemViewState>,
  model: LockingScheduleItemViewModel,
  onBack: () -> Unit,
  discardDialogShown: MutableState<Boolean>
) {
  val currentState = viewStateOf(viewState).status
  // Allow leaves edit mode or exits, Confirm asks about unsaved changes, and Disallow ignores the
  // press.
  when (resolveSaveAction(currentState)) {
    SaveAction.Allow -> {
      commitOrClose(model, onBack, viewState)
    }

    SaveAction.Confirm -> {
      setDialogShown(discardDialogShown, true)
    }

    SaveAction.Disallow -> {
      // Do nothing
    }
  }
}

/**
 * A None content key is checked first and wins over the type checks. Edit mode confirms only when
 * newSchedule is set and differs from the stored schedule. Create mode always confirms, even if
 * nothing was changed. Every other status is allowed.
 */
private fun resolveSaveAction(currentState: LockingScheduleItemViewState.Status): SaveAction {
  return when {
    currentState.contentKey == LockingScheduleItemViewState.ContentKey.None -> {
      SaveAction.Disallow
    }

    currentState is LockingScheduleItemViewState.Status.EditMode -> {
      if (currentState.newSchedule != null && currentState.newSchedule != currentState.automation.schedule) {
        // We have new unsaved values, so ask for confirmation
        SaveAction.Confirm
      } else {
        SaveAction.Allow
      }
    }

    currentState is LockingScheduleItemViewState.Status.CreateMode -> {
      SaveAction.Confirm
    }

    // Default action: commitOrClose
    else -> {
      SaveAction.Allow
    }
  }
}

/**
 * Edit mode goes back to the view page of the same automation without saving, and any other status
 * calls onBack.
 */
private fun commitOrClose(
  model: LockingScheduleItemViewModel,
  onBack: () -> Unit,
  viewState: State<LockingScheduleItemViewState>
) {
  val currentState = viewStateOf(viewState).status

  if (currentState is LockingScheduleItemViewState.Status.EditMode) {
    // Return to ViewMode with the last saved data
    model.enterViewMode(currentState.automation)
  } else {
    // In all other states (Initial, ViewMode, CreateMode), exit the screen.
    onBack()
  }
}

/**
 * Hides the dialog first, then saves the pending schedule. Without pending changes it takes the
 * same path as an allowed back press.
 */
private fun confirmAndSave(
  discardDialogShown: MutableState<Boolean>,
  model: LockingScheduleItemViewModel,
  onBack: () -> Unit,
  viewState: State<LockingScheduleItemViewState>
) {
  setDialogShown(discardDialogShown, false)
  // The status is read when the Save button is clicked. Unlike resolveSaveAction, only null is
  // checked here, so a newSchedule equal to the stored schedule is still sent to model.update.
  when (val currentState = viewStateOf(viewState).status) {
    is LockingScheduleItemViewState.Status.EditMode -> {
      val newSchedule = currentState.newSchedule
      if (newSchedule != null) {
        model.update(currentState.automation, newSchedule)
      } else {
        commitOrClose(model, onBack, viewState)
      }
    }
    is LockingScheduleItemViewState.Status.CreateMode -> model.create(currentState.schedule)
    else -> commitOrClose(model, onBack, viewState)
  }
}

/**
 * Read-only page showing the locking time, with Edit and Remove buttons. Remove asks for
 * confirmation before model.remove is called.
 */
@Composable
private fun ViewSchedule(
  automation: LockingAutomation,
  model: LockingScheduleItemViewModel,
  dateFormatter: DateFormatter = AppComponent.get().dateFormatter()
) {
  // Saveable, so an open removal dialog survives recreation. The state belongs to this composable,
  // so leaving the view page discards it.
  val dialogShown = rememberSaveable { createViewDialogState() }

  Column(
    modifier = Modifier
      .fillMaxSize(),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    Spacer(Modifier.height(12.dp))
    paragraphMediumText(
      text = stringResource(R.string.schedule),
      modifier = Modifier.padding(AppTheme.spacing.l),
    )
    Spacer(Modifier.height(12.dp))
    // The time is formatted by the injected DateFormatter. The default comes from AppComponent at
    // each composition unless a caller passes one in.
    pelneTroCompactListItem(
      title = stringResource(R.string.locking_time),
      trailingText = dateFormatter.format(automation.schedule.time)
    )
    // Takes the remaining height so the button dock sits at the bottom.
    Spacer(Modifier.weight(1f))
    PelneTroDoubleButtonDock(
      topButton = {
        secondaryButton(
          text = stringResource(R.string.edit_verb),
          onClick = { model.enterEditMode(automation) }
        )
      },
      botButton = {
        tertiaryButton(
          text = stringResource(R.string.remove_verb),
          onClick = { setViewDialogShown(dialogShown, true) }
        )
      }
    )
  }

  // Confirming hides the dialog before calling model.remove, so the dialog is already closed when
  // the remove starts.
  if (isViewDialogShown(dialogShown)) {
    PelneTroAlertDialog(
      title = stringResource(R.string.remove_locking_schedule_title),
      text = stringResource(R.string.remove_locking_schedule_message),
      onDismissRequest = { dismissViewDialog(dialogShown) },
      rightButtonText = stringResource(R.string.remove),
      onRightClick = {
        setViewDialogShown(dialogShown, false)
        model.remove(automation)
      },
      leftButtonText = stringResource(R.string.cancel),
      onLeftClick = { hideViewDialog(dialogShown) }
    )
  }
}

/**
 * Shared by create and edit. It does not keep the schedule itself: onChange hands every picked
 * time back to the caller, which stores it in the status, and a later recomposition passes it back
 * in as schedule.
 */
@Composable
private fun EditSchedule(
  isCreate: Boolean,
  schedule: LockingSchedule,
  originalSchedule: LockingSchedule?,
  dateFormatter: DateFormatter = AppComponent.get().dateFormatter(),
  onChange: (LockingSchedule) -> Unit,
  onSave: (LockingSchedule) -> Unit,
) {
  // Saveable flag for the time picker, so an open picker survives recreation.
  val timePickerDialogShown = rememberSaveable { createEditDialogState() }

  Column(
    modifier = Modifier
      .fillMaxSize(),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    Spacer(Modifier.height(12.dp))
    paragraphMediumText(
      text = stringResource(R.string.locking_time_title),
      modifier = Modifier.padding(AppTheme.spacing.l),
    )
    Spacer(Modifier.height(12.dp))
    baseListItem(
      heading = stringResource(R.string.locking_time),
      placeholder = PlaceholderKind.NONE,
      density = DensityLevel.COMPACT,
      trailingColor = AppTheme.colors.onSurfaceSecondary,
      trailing = { trailerModifier ->
        tertiaryButton(
          modifier = trailerModifier.requiredHeight(36.dp),
          text = dateFormatter.format(schedule.time),
          size = ButtonSize.SMALL_TRAILING,
          colors = tertiaryColors(AppTheme.colors.onSurface),
          onClick = { setEditDialogShown(timePickerDialogShown, true) }
        )
      }
    )
    Spacer(Modifier.weight(1f))
    PelneTroButtonDock {
      // Enabled only when schedule differs from originalSchedule, which is always the case in
      // create mode.
      primaryButton(
        text = if (isCreate) {
          stringResource(R.string.locking_schedule_create)
        } else {
          stringResource(R.string.locking_schedule_save)
        },
        enabled = schedule != originalSchedule,
        onClick = { onSave(schedule) }
      )
    }
  }

  // The picker starts at the schedule's current hour and minute in 12-hour mode. Selecting a time
  // goes through onEditTimeSelected, and cancelling only hides it.
  if (isEditDialogShown(timePickerDialogShown)) {
    PelneTroTimePickerDialog(
      hour = schedule.time.hour,
      minute = schedule.time.minute,
      is24Hour = false,
      onTimeChanged = { hour, minute -> onEditTimeSelected(onChange, schedule, timePickerDialogShown, hour, minute) },
      onDismissRequest = { hideEditTimePicker(timePickerDialogShown) },
      positiveText = stringResource(R.string.ok),
      negativeText = stringResource(R.string.cancel)
    )
  }
}

/**
 * Seeds the held state with the flow's value at first composition.
 */
private fun createViewStateHolder(state: State<LockingScheduleItemViewState>): MutableState<LockingScheduleItemViewState> =
  mutableStateOf(viewStateOf(state))

private fun readViewState(state: MutableState<LockingScheduleItemViewState>): LockingScheduleItemViewState = state.value

private fun writeViewState(
  state: MutableState<LockingScheduleItemViewState>,
  viewState: LockingScheduleItemViewState
) {
  state.value = viewState
}

/**
 * The view and edit dialog flags use separate factories and setters but hold the same kind of
 * state.
 */
private fun createViewDialogState(): MutableState<Boolean> = mutableStateOf(false)

private fun createEditDialogState(): MutableState<Boolean> = mutableStateOf(false)

private fun isViewDialogShown(state: MutableState<Boolean>): Boolean = state.value

private fun isEditDialogShown(state: MutableState<Boolean>): Boolean = state.value

private fun setViewDialogShown(state: MutableState<Boolean>, shown: Boolean) {
  state.value = shown
}

private fun setEditDialogShown(state: MutableState<Boolean>, shown: Boolean) {
  state.value = shown
}

private fun hideViewDialog(state: MutableState<Boolean>) {
  setViewDialogShown(state, false)
}

/**
 * Dismissing and cancelling both just clear the flag.
 */
private fun dismissViewDialog(state: MutableState<Boolean>) {
  setViewDialogShown(state, false)
}

private fun hideEditTimePicker(state: MutableState<Boolean>) {
  setEditDialogShown(state, false)
}

private fun hideDiscardDialog(state: MutableState<Boolean>) {
  setDialogShown(state, false)
}

private fun isDialogShown(state: MutableState<Boolean>): Boolean = state.value

private fun setDialogShown(state: MutableState<Boolean>, shown: Boolean) {
  state.value = shown
}

/**
 * Closes the picker first, then reports a copy of the schedule with only the time replaced. For
 * example, hour 18 and minute 5 give 18:05. LocalTime.of throws if the picker reports an hour
 * outside 0–23 or a minute outside 0–59.
 */
private fun onEditTimeSelected(
  onChange: (LockingSchedule) -> Unit,
  schedule: LockingSchedule,
  state: MutableState<Boolean>,
  hour: Int,
  minute: Int
) {
  setEditDialogShown(state, false)
  onChange(schedule.copy(time = LocalTime.of(hour, minute)))
}

/**
 * Reloads only from Initial or ViewMode, so returning to the screen during create or edit keeps
 * the unsaved values. Saving and removing statuses are not disturbed either.
 */
private fun refreshOnResume(
  model: LockingScheduleItemViewModel,
  viewState: State<LockingScheduleItemViewState>
) {
  val status = viewStateOf(viewState).status
  val shouldRefresh = status is LockingScheduleItemViewState.Status.Initial
    || status is LockingScheduleItemViewState.Status.ViewMode
  if (shouldRefresh) {
    model.load()
  }
}

/**
 * Reads the flow's current value. Every helper goes through this function so that reads happen at
 * call time.
 */
private fun viewStateOf(state: State<LockingScheduleItemViewState>): LockingScheduleItemViewState = state.value
