/*
 * Shows a screen where the user picks which lock event a smart alert reacts to, then passes the
 * built alert to the view model. Rows are listed only when their flag in the collected UI state is
 * set. Four remembered state holders are shared by the private handlers below, and writing them
 * triggers recomposition. A plain event builds a SmartAlert at once and enables Done. The
 * user-operation event disables Done and opens a user-selection dialog instead; picking a user
 * there creates the alert, hands it to the view model and calls onDone directly. Pressing Done
 * submits whatever alert is pending.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId

import com.bradalia.luna.R
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.schedule.SmartAlert
import com.bradalia.luna.ui.smartAlerts.SmartAlertListItem
import com.bradalia.luna.ui.smartAlerts.SmartAlertsCreateOrUpdateViewState
import com.bradalia.luna.ui.smartAlerts.SmartAlertsViewModel

import java.util.Locale

import org.joda.time.DateTimeZone

/**
 * onBack and onDone default to the empty functions below, so the screen can be shown without
 * navigation wired up. The remembered holders take their first values from
 * viewModel.smartAlertFlow once, at first composition. Later emissions of that flow do not reset
 * the user's choice on this screen.
 */
@Composable
public fun SelectSmartAlertEventScreen(viewModel: SmartAlertsViewModel, onBack: () -> Unit = ::noOp, onDone: () -> Unit = ::noOpAction) {
  val deviceID: String = viewModel.deviceId
  // collectAsState recomposes the screen on every uiStateFlow emission, so isSahara and timezone
  // are read again each time rather than captured once.
  val uiState: State<SmartAlertsCreateOrUpdateViewState> = viewModel.uiStateFlow.collectAsState()
  val isSahara: Boolean = unwrapUiState(uiState).isSahara
  val timezone: DateTimeZone = unwrapUiState(uiState).timezone
  // Seeding from the view model's current alert means that, when editing, pressing Done without
  // tapping a row resubmits the existing alert unchanged.
  val pendingAlert: MutableState<SmartAlert?> = remember { mutableStateOf(viewModel.smartAlertFlow.value) }
  val selectedEventType: MutableState<String?> = remember { mutableStateOf(viewModel.smartAlertFlow.value?.alertType) }
  // Controls whether the user-selection dialog is shown.
  val sheetVisible: MutableState<Boolean> = remember { mutableStateOf(false) }
  // Evaluated only once, so Done starts enabled only if the existing alert already has a non-empty
  // alertType. For example, a new alert with a null alertType starts disabled. After this, only
  // onAlertEventSelected changes the flag.
  val isDoneEnabled: MutableState<Boolean> = remember { mutableStateOf(!getSelectedEventType(selectedEventType).isNullOrEmpty()) }
  // Turning testTagsAsResourceId on at the Scaffold root lets the testTag values below show up as
  // resource ids to UI automation tools.
  Scaffold(
    modifier = Modifier.semantics { enableTestTags(this) },
    topBar = {
      AppTopBar(
        title = stringResource(id = R.string.smart_alerts_choose_event_title),
        navIconRes = IconType.ARROW_LEFT.resId,
        onNavClick = { ->
          ScreenViewTracker.trackNavigation("select_smart_alert_event", "select_smart_alert_event_back_tapped")
          onBack.invoke()
        }
      )
    }
  ) { paddingValues ->
    val scaffoldPaddings: PaddingValues = paddingValues
    // One padding value shared by every event row, so all rows line up.
    val contentPadding: PaddingValues = PaddingValues(all = AppTheme.dimensions.itemPadding)
    Column(modifier = Modifier.padding(paddingValues = scaffoldPaddings).fillMaxSize()) {
      // Weight 1 makes the event list take all the spare height, which keeps the Done button
      // pinned to the bottom of the outer column.
      Column(modifier = Modifier.fillMaxWidth().weight(weight = 1.0f, fill = true), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start,) {
        // Each row follows the same pattern. Its isSelected check compares the stored event type
        // with a string literal. That literal must match the one its click handler passes to
        // onAlertEventSelected, or the row will not highlight after a tap.
        if (smartAlertUiState(uiState).showManualLockEvent) {
          SmartAlertListItem(
                     modifier = Modifier.testTag(tag = "choose_smart_alert_manual_lock"), 
                     paddingValues = contentPadding, 
                     iconPainter = painterResource(id = R.drawable.ic_manual_lock_action_chevron), 
                     text = stringResource(id = if (isSahara) R.string.smart_alerts_choose_event_sahara_manual_lock_action else R.string.smart_alerts_choose_event_manual_lock_action), 
                     isSelected = getSelectedEventType(selectedEventType) == "manuallock", 
                     onClick = { ->
              onManualLock(deviceID = deviceID, timezone = timezone, selectedEventType = selectedEventType, isDoneEnabled = isDoneEnabled, sheetVisible = sheetVisible, pendingAlert = pendingAlert)
            }
          )
        }
        // Unlike the other rows, tapping this one does not build an alert. It opens the
        // user-selection dialog and turns Done off until a user is picked.
        if (smartAlertUiState(uiState).showUserLockEvent) {
          SmartAlertListItem(
                     modifier = Modifier.testTag(tag = "choose_smart_alert_user_operation"), 
                     paddingValues = contentPadding, 
                     iconPainter = painterResource(id = R.drawable.ic_user_operation_action_chevron), 
                     text = stringResource(id = if (isSahara) R.string.smart_alerts_choose_event_sahara_user_operation_action else R.string.smart_alerts_choose_event_user_operation_action), 
                     isSelected = getSelectedEventType(selectedEventType) == "user", 
                     onClick = { ->
              onUserOperate(deviceID = deviceID, timezone = timezone, selectedEventType = selectedEventType, isDoneEnabled = isDoneEnabled, sheetVisible = sheetVisible, pendingAlert = pendingAlert)
            }
          )
        }
        if (smartAlertUiState(uiState).showDoorAjarEvent) {
          SmartAlertListItem(
                     modifier = Modifier.testTag(tag = "choose_smart_alert_door_ajar"), 
                     paddingValues = contentPadding, 
                     iconPainter = painterResource(id = R.drawable.ic_door_ajar_action_chevron), 
                     text = stringResource(id = if (isSahara) R.string.smart_alerts_choose_event_sahara_door_ajar_action else R.string.smart_alerts_choose_event_door_ajar_action), 
                     isSelected = getSelectedEventType(selectedEventType) == "door_open", 
                     onClick = { ->
              onDoorAjar(deviceID = deviceID, timezone = timezone, selectedEventType = selectedEventType, isDoneEnabled = isDoneEnabled, sheetVisible = sheetVisible, pendingAlert = pendingAlert)
            }
          )
        }
        if (smartAlertUiState(uiState).showAutoLockEvent) {
          SmartAlertListItem(
                     modifier = Modifier.testTag(tag = "choose_smart_alert_auto_lock"), 
                     paddingValues = contentPadding, 
                     iconPainter = painterResource(id = R.drawable.ic_auto_lock_action_chevron), 
                     text = stringResource(id = if (isSahara) R.string.smart_alerts_choose_event_sahara_auto_relock_action else R.string.smart_alerts_choose_event_auto_relock_action), 
                     isSelected = getSelectedEventType(selectedEventType) == "autorelock", 
                     onClick = { ->
              onAutoRelock(deviceID = deviceID, timezone = timezone, selectedEventType = selectedEventType, isDoneEnabled = isDoneEnabled, sheetVisible = sheetVisible, pendingAlert = pendingAlert)
            }
          )
        }
        if (smartAlertUiState(uiState).showOneTouchEvent) {
          SmartAlertListItem(
                     modifier = Modifier.testTag(tag = "choose_smart_alert_one_touch_lock"), 
                     paddingValues = contentPadding, 
                     iconPainter = painterResource(id = R.drawable.ic_one_touch_lock_action_chevron), 
                     text = stringResource(id = if (isSahara) R.string.smart_alerts_choose_event_sahara_one_touch_lock_action else R.string.smart_alerts_choose_event_one_touch_lock_action), 
                     isSelected = getSelectedEventType(selectedEventType) == "onetouchlock", 
                     onClick = { ->
              onOneTouchLock(deviceID = deviceID, timezone = timezone, selectedEventType = selectedEventType, isDoneEnabled = isDoneEnabled, sheetVisible = sheetVisible, pendingAlert = pendingAlert)
            }
          )
        }
        if (smartAlertUiState(uiState).showLinkedLockEvent) {
          SmartAlertListItem(
                     modifier = Modifier.testTag(tag = "choose_smart_alert_linked_lock"), 
                     paddingValues = contentPadding, 
                     iconPainter = painterResource(id = R.drawable.ic_linked_lock_action_chevron), 
                     text = stringResource(id = if (isSahara) R.string.smart_alerts_choose_event_sahara_linked_lock_action else R.string.smart_alerts_choose_event_linked_lock_action), 
                     isSelected = getSelectedEventType(selectedEventType) == "linkedoperate", 
                     onClick = { ->
              onLinkedOperate(deviceID = deviceID, timezone = timezone, selectedEventType = selectedEventType, isDoneEnabled = isDoneEnabled, sheetVisible = sheetVisible, pendingAlert = pendingAlert)
            }
          )
        }
      }
      // The dialog is composed inside the outer column while sheetVisible is true. Choosing a user
      // finishes the flow through onDialogAlertChosen, and dismissing it clears the row highlight.
      if (isDialogShown(sheetVisible)) {
        SmartAlertsUserSelectionDialog(
                   lock = smartAlertUiState(uiState).lock!!, 
                   onUserSelected = { selectedUser ->
            onDialogAlertChosen(sheetVisible = sheetVisible, selectedEventType = selectedEventType, deviceID = deviceID, timezone = timezone, onDone = onDone, pendingAlert = pendingAlert, viewModel = viewModel, selectedAlertEvent = selectedUser)
          }, 
                   onDismiss = { ->
            onDialogDismissed(sheetVisible = sheetVisible, selectedEventType = selectedEventType)
          }
        )
      }
      val buttonModifier: Modifier = Modifier.testTag(tag = "choose_smart_alert_done").fillMaxWidth().padding(all = AppTheme.dimensions.buttonPadding)
      // Locale.ROOT keeps the upper-casing the same on every device, rather than depending on
      // locale-specific case rules.
      val title: String = stringResource(id = R.string.done_action).uppercase(Locale.ROOT)
      // Read from state during composition, so the button re-enables or disables as soon as a
      // handler writes the flag.
      val enabled: Boolean = checkDoneEnabled(isDoneEnabled)
      primaryButton(
             modifier = buttonModifier, 
             text = title, 
             enabled = enabled, 
             onClick = { ->
          onDoneClicked(onDone = onDone, pendingAlert = pendingAlert, viewModel = viewModel)
        }
      )
    }
  }
}

/**
 * Reading the state value here inside composition subscribes the screen, so the row highlights
 * update when the selection changes.
 */
private fun getSelectedEventType(selectedEventType: MutableState<String?>): String? {
  return getStringStateValue(selectedEventType)
}

private fun unwrapUiState(uiState: State<SmartAlertsCreateOrUpdateViewState>): SmartAlertsCreateOrUpdateViewState {
  return uiState.value
}

private fun getAlertValue(pendingAlert: MutableState<SmartAlert?>): SmartAlert? {
  return pendingAlert.value
}

private fun setAlertValue(pendingAlert: MutableState<SmartAlert?>, value: SmartAlert?) {
  pendingAlert.value = value
}

private fun smartAlertUiState(uiState: State<SmartAlertsCreateOrUpdateViewState>): SmartAlertsCreateOrUpdateViewState {
  return unwrapUiState(uiState)
}

private fun getPendingAlert(pendingAlert: MutableState<SmartAlert?>): SmartAlert? {
  return getAlertValue(pendingAlert)
}

private fun setPendingAlert(pendingAlert: MutableState<SmartAlert?>, value: SmartAlert?) {
  setAlertValue(pendingAlert, value)
}

/**
 * Both empty functions serve only as default callbacks for the screen's parameters.
 */
private fun noOp() {
}

private fun noOpAction() {
}

/**
 * testTagsAsResourceId is an experimental Compose UI API, so this opt-in is required to set it.
 */
@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
private fun enableTestTags(receiver: SemanticsPropertyReceiver) {
  receiver.testTagsAsResourceId = true
}

private fun getStringStateValue(state: MutableState<String?>): String? {
  return state.value
}

private fun setStringValue(state: MutableState<String?>, value: String?) {
  state.value = value
}

/**
 * Writing null clears every row's highlight, because no literal in the isSelected checks equals
 * null.
 */
private fun setSelectedEventType(state: MutableState<String?>, value: String?) {
  setStringValue(state, value)
}

private fun getDialogShown(state: MutableState<Boolean>): Boolean {
  return state.value
}

private fun setDialogShown(state: MutableState<Boolean>, value: Boolean) {
  state.value = value
}

private fun isDialogShown(state: MutableState<Boolean>): Boolean {
  return getDialogShown(state)
}

/**
 * setSheetVisible and setDialogShown write the same state, so both names drive the same dialog.
 */
private fun setSheetVisible(state: MutableState<Boolean>, value: Boolean) {
  setDialogShown(state, value)
}

private fun isDoneEnabled(state: MutableState<Boolean>): Boolean {
  return state.value
}

private fun setDoneEnabled(state: MutableState<Boolean>, value: Boolean) {
  state.value = value
}

private fun checkDoneEnabled(state: MutableState<Boolean>): Boolean {
  return isDoneEnabled(state)
}

/**
 * Despite its name, this writes the flag that enables the Done button. True means a pending alert
 * is ready to submit.
 */
private fun setAlertPending(state: MutableState<Boolean>, value: Boolean) {
  setDoneEnabled(state, value)
}

/**
 * Common path for all six row handlers. The selection is stored first, so the tapped row
 * highlights on either branch. For the non-user branch, tapping auto relock gives
 * selectedEventType "autorelock", a new pending alert of that type, and an enabled Done button.
 * For "user", the pending alert is left untouched.
 */
private fun onAlertEventSelected(
  deviceID: String,
  timezone: DateTimeZone,
  selectedEventType: MutableState<String?>,
  isDoneEnabled: MutableState<Boolean>,
  sheetVisible: MutableState<Boolean>,
  pendingAlert: MutableState<SmartAlert?>,
  selectedAlertEvent: String?
) {
  setSelectedEventType(selectedEventType, selectedAlertEvent)
  // A user-operation alert needs a user picked in the dialog before it can be saved.
  if (selectedAlertEvent == "user") {
    setAlertPending(isDoneEnabled, false)
    setSheetVisible(sheetVisible, true)
  } else {
    // Replaces any earlier pending alert. The alert is built with the device id and the timezone
    // read from the UI state at the time of the tap.
    setPendingAlert(pendingAlert, SmartAlert.create(null, selectedAlertEvent, deviceID, AugDeviceType.LOCK, timezone))
    setAlertPending(isDoneEnabled, true)
  }
}

/**
 * Each of the six handlers below only fixes the event string, so adding a new event means adding a
 * handler, a row, and a matching isSelected literal.
 */
private fun onOneTouchLock(
  deviceID: String,
  timezone: DateTimeZone,
  selectedEventType: MutableState<String?>,
  isDoneEnabled: MutableState<Boolean>,
  sheetVisible: MutableState<Boolean>,
  pendingAlert: MutableState<SmartAlert?>
) {
  onAlertEventSelected(deviceID, timezone, selectedEventType, isDoneEnabled, sheetVisible, pendingAlert, "onetouchlock")
}

private fun onLinkedOperate(
  deviceID: String,
  timezone: DateTimeZone,
  selectedEventType: MutableState<String?>,
  isDoneEnabled: MutableState<Boolean>,
  sheetVisible: MutableState<Boolean>,
  pendingAlert: MutableState<SmartAlert?>
) {
  onAlertEventSelected(deviceID, timezone, selectedEventType, isDoneEnabled, sheetVisible, pendingAlert, "linkedoperate")
}

private fun onManualLock(
  deviceID: String,
  timezone: DateTimeZone,
  selectedEventType: MutableState<String?>,
  isDoneEnabled: MutableState<Boolean>,
  sheetVisible: MutableState<Boolean>,
  pendingAlert: MutableState<SmartAlert?>
) {
  onAlertEventSelected(deviceID, timezone, selectedEventType, isDoneEnabled, sheetVisible, pendingAlert, "manuallock")
}

private fun onUserOperate(
  deviceID: String,
  timezone: DateTimeZone,
  selectedEventType: MutableState<String?>,
  isDoneEnabled: MutableState<Boolean>,
  sheetVisible: MutableState<Boolean>,
  pendingAlert: MutableState<SmartAlert?>
) {
  // The "user" value is the one onAlertEventSelected branches on to open the dialog rather than
  // build an alert.
  onAlertEventSelected(deviceID, timezone, selectedEventType, isDoneEnabled, sheetVisible, pendingAlert, "user")
}

private fun onDoorAjar(
  deviceID: String,
  timezone: DateTimeZone,
  selectedEventType: MutableState<String?>,
  isDoneEnabled: MutableState<Boolean>,
  sheetVisible: MutableState<Boolean>,
  pendingAlert: MutableState<SmartAlert?>
) {
  onAlertEventSelected(deviceID, timezone, selectedEventType, isDoneEnabled, sheetVisible, pendingAlert, "door_open")
}

private fun onAutoRelock(
  deviceID: String,
  timezone: DateTimeZone,
  selectedEventType: MutableState<String?>,
  isDoneEnabled: MutableState<Boolean>,
  sheetVisible: MutableState<Boolean>,
  pendingAlert: MutableState<SmartAlert?>
) {
  onAlertEventSelected(deviceID, timezone, selectedEventType, isDoneEnabled, sheetVisible, pendingAlert, "autorelock")
}

/**
 * The dialog is hidden before anything else, so it closes on either outcome. A null or empty user
 * value counts as no choice and only clears the highlight. Done stays disabled from the earlier
 * user-row tap.
 */
private fun onDialogAlertChosen(
  sheetVisible: MutableState<Boolean>,
  selectedEventType: MutableState<String?>,
  deviceID: String,
  timezone: DateTimeZone,
  onDone: () -> Unit,
  pendingAlert: MutableState<SmartAlert?>,
  viewModel: SmartAlertsViewModel,
  selectedAlertEvent: String?
) {
  setSheetVisible(sheetVisible, false)
  if (selectedAlertEvent == null || selectedAlertEvent.length == 0) {
    setSelectedEventType(selectedEventType, null)
  } else {
    createUserAlert(deviceID, timezone, selectedAlertEvent, onDone, pendingAlert, viewModel)
  }
}

/**
 * Uses the create overload that also takes the chosen user, with the event type fixed to "user".
 * The alert is submitted and onDone is called right away, so this path never goes through the Done
 * button.
 */
private fun createUserAlert(
  deviceID: String,
  timezone: DateTimeZone,
  selectedAlertEvent: String,
  onDone: () -> Unit,
  pendingAlert: MutableState<SmartAlert?>,
  viewModel: SmartAlertsViewModel
) {
  setPendingAlert(pendingAlert, SmartAlert.create(null, "user", selectedAlertEvent, deviceID, AugDeviceType.LOCK, timezone))
  val alert: SmartAlert? = getPendingAlert(pendingAlert)
  if (alert != null) {
    viewModel.onSmartAlertChanged(alert)
  }
  onDone.invoke()
}

/**
 * Dismissing clears only the dialog and the highlight. Done stays disabled because the user-row
 * tap already turned it off, and the pending alert keeps whatever it held before.
 */
private fun onDialogDismissed(
  sheetVisible: MutableState<Boolean>,
  selectedEventType: MutableState<String?>
) {
  setSheetVisible(sheetVisible, false)
  setSelectedEventType(selectedEventType, null)
}

/**
 * Runs only while Done is enabled, which happens after a non-user event was tapped or when an
 * existing alert with a type was loaded.
 */
private fun onDoneClicked(
  onDone: () -> Unit,
  pendingAlert: MutableState<SmartAlert?>,
  viewModel: SmartAlertsViewModel
) {
  confirmPendingAlert(onDone, pendingAlert, viewModel)
}

private fun confirmPendingAlert(
  onDone: () -> Unit,
  pendingAlert: MutableState<SmartAlert?>,
  viewModel: SmartAlertsViewModel
) {
  // The view model is told about the alert only when one is pending. onDone is called in every
  // case, so the screen is always left after Done.
  val alert: SmartAlert? = getPendingAlert(pendingAlert)
  if (alert != null) {
    viewModel.onSmartAlertChanged(alert)
  }
  onDone.invoke()
}
