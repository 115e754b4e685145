/*
 * Builds the screen for creating or editing a smart alert from the state that SmartAlertsViewModel
 * exposes as a flow. Each recomposition reads that state for the selected alert, its schedule and
 * recurrence days, user thumbnails, and the save and delete results. User actions go back to the
 * view model: choosing times, toggling days, saving and deleting. Two LaunchedEffect blocks watch
 * the save and delete results, call the caller's onSave or onDelete, and then reset that state.
 * The flags supportSchedule (the parameter) and the state's own supportSchedule are separate, and
 * they gate different parts of the screen. IndeterminateProgressBaseDialog and SmartAlertListItem
 * are reusable pieces this screen uses for its progress dialogs and list rows.
 */
package com.bradalia.luna.ui.smartAlerts

import android.text.format.DateFormat
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.DropdownMenu
import androidx.compose.material.Scaffold
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import biweekly.util.DayOfWeek
import org.joda.time.DateTimeZone
import unnamed.AppIcon
import unnamed.AppTheme
import unnamed.BaseDialog
import unnamed.BodyText
import unnamed.ConfirmationDialog
import unnamed.DateTimeUtils
import unnamed.EventTracker
import unnamed.ItemText
import unnamed.LabelText
import unnamed.ListItemIcon
import unnamed.AppTopBar
import unnamed.secondaryButton
import unnamed.primaryButton
import unnamed.ResourceText
import unnamed.SectionSpacer
import unnamed.TextSpacer
import unnamed.TimeSelectionDialog
import unnamed.TextLabel
import coil.compose.rememberAsyncImagePainter

/**
 * When supportSchedule is true, the event shown is fixed: neither event row opens the chooser, the
 * delete button asks for confirmation, and the time chooser can be used as soon as an alert is
 * present. When it is false, the event can be picked through navEventChooser, and the delete
 * button calls onDelete at once.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun CreateOrUpdateSmartAlertScreen(
    viewModel: SmartAlertsViewModel,
    navEventChooser: NavController = rememberNavController(),
    supportSchedule: Boolean,
    onNavigateBack: () -> Unit = { },
    onDelete: () -> Unit = { },
    onSave: () -> Unit = { },
) {
    // The context is needed both to build the alert's display text and to read the system
    // 12/24-hour setting for the time dialogs.
    val context = LocalContext.current
    // Collecting the view model flow as Compose state means every read of smartAlertViewStateFlow
    // below subscribes this composition, so each new state emitted by the view model recomposes
    // the screen.
    val smartAlertViewStateFlow by viewModel.uiStateFlow.collectAsState()

    // One shared flag controls the time-chooser DropdownMenu. Both time-chooser rows set it to
    // true, the menu's dismiss request sets it to false, and it is also handed to
    // TimeChooserDropdownContent.
    val showMenu = remember { mutableStateOf(false) }
    // This file never sets this flag itself; it is passed to TimeChooserDropdownContent and is
    // read here only through isTimeChooserEnabled.
    val showDayPicker = remember { mutableStateOf(false) }

    // The event chooser counts as enabled only when schedules are not supported and an alert is
    // already selected. The time-chooser placeholder uses it to decide whether tapping opens the
    // menu and whether its text looks active.
    val isEventChooserEnabled by remember {
        derivedStateOf {
            !supportSchedule && smartAlertViewStateFlow.currentSmartAlert != null
        }
    }
    // Example: with supportSchedule false, an alert selected and showDayPicker false, this is
    // false, so the placeholder row is shown instead of the selected variant. Once showDayPicker
    // becomes true, the selected variant and, for scheduled alerts, the time and day controls
    // appear.
    val isTimeChooserEnabled =
        remember {
            derivedStateOf {
                smartAlertViewStateFlow.currentSmartAlert != null &&
                    (supportSchedule || showDayPicker.value)
            }
        }
    // A null alert gives false here. Because of that, isSchedulingEvent being true also means
    // currentSmartAlert is non-null.
    val isSchedulingEvent = smartAlertViewStateFlow.currentSmartAlert?.hasSchedule() == true
    val showStartTimePicker = remember { mutableStateOf(false) }
    val showEndTimePicker = remember { mutableStateOf(false) }
    // Save needs both the time chooser to be enabled and the state's own supportSchedule flag. The
    // supportSchedule parameter does not enter this check.
    val isSaveActionEnabled =
        isTimeChooserEnabled.value && smartAlertViewStateFlow.supportSchedule
    // The saving and error dialogs are derived straight from createOrUpdateResult and keep no
    // state of their own. They stay up until the view model moves the result out of the
    // in-progress or failure state.
    val showSavingDialog = CreateOrUpdateResult.isInProgress(smartAlertViewStateFlow.createOrUpdateResult)
    val showSaveErrorDialog = CreateOrUpdateResult.isFailure(smartAlertViewStateFlow.createOrUpdateResult)
    // Unlike the other dialog flags, this one is local UI state. It is set only by the delete
    // button in schedule mode and cleared by either button of the confirmation dialog.
    val showDeleteConfirmDialog = remember { mutableStateOf(false) }
    val isSmartAlertDeleteDialogVisible = DeleteResult.isInProgress(smartAlertViewStateFlow.deleteResult)

    // The route opens the event selection destination on the NavController passed in, not on an
    // app-wide one, so the caller controls where the chooser lives.
    fun openEventChooser() {
        navEventChooser.navigate("SelectSmartAlertEvent")
    }

    // This effect restarts whenever the result value changes. On success it tells the caller first
    // and then resets the result, so the effect runs again with a value that is no longer a
    // success and does not call onSave a second time.
    LaunchedEffect(smartAlertViewStateFlow.createOrUpdateResult) {
        if (CreateOrUpdateResult.isSuccess(smartAlertViewStateFlow.createOrUpdateResult)) {
            onSave()
            viewModel.resetCreateOrUpdateResult()
        }
    }

    // Both success and failure lead to onDelete, so the screen is left whatever the outcome.
    // resetEditState runs afterwards to clear the edit state the view model holds.
    LaunchedEffect(smartAlertViewStateFlow.deleteResult) {
        if (DeleteResult.isSuccess(smartAlertViewStateFlow.deleteResult) ||
            DeleteResult.isFailure(smartAlertViewStateFlow.deleteResult)
        ) {
            onDelete()
            viewModel.resetEditState()
        }
    }

    // Setting testTagsAsResourceId on the Scaffold exposes every testTag below it as a resource
    // id, so UI Automator style tests can find elements such as "save_button".
    Scaffold(
        modifier =
            Modifier
                .semantics {
                    testTagsAsResourceId = true
                },
        topBar = {
            AppTopBar(
                title = stringResource(if (supportSchedule) 2132021116 else 2132021125),
                navIconRes = AppIcon.XMARK.resId,
                onNavClick = {
                    EventTracker.track("create_or_update_smart_alert", "create_or_update_smart_alert_close_tapped")
                    onNavigateBack()
                },
            )
        },
    ) { paddingValues ->
        Column(
            modifier = Modifier.padding(paddingValues).fillMaxSize(),
        ) {
            // weight(1f) lets this column take all height left over after the button row, which
            // keeps the delete and save buttons at the bottom.
            Column(
                modifier = Modifier.fillMaxWidth().weight(1f),
            ) {
                LabelText(
                    modifier =
                        Modifier
                            .testTag("title")
                            .fillMaxWidth()
                            .padding(
                                start = AppTheme.dimensions.paddingMedium,
                                top = AppTheme.dimensions.paddingMedium,
                                end = AppTheme.dimensions.paddingMedium,
                                bottom = AppTheme.dimensions.paddingSmall,
                            ),
                    text = stringResource(2132021107).uppercase(),
                    color = AppTheme.colors.textSecondary,
                )
                // Read once here so the null check and the branches below all use the same alert
                // from this composition.
                val smartlock = smartAlertViewStateFlow.currentSmartAlert
                Column(
                    modifier = Modifier.testTag("event_chooser").fillMaxWidth(),
                ) {
                    // With no alert selected, the placeholder row opens the event chooser, but
                    // only when schedules are not supported. In schedule mode it is shown but
                    // cannot be tapped.
                    if (smartlock == null) {
                        ResourceText(
                            modifier =
                                Modifier
                                    .testTag("event_chooser_tap_to_choose")
                                    .fillMaxWidth()
                                    .clickable(
                                        enabled = !supportSchedule,
                                        onClick = { openEventChooser() },
                                    )
                                    .padding(
                                        start = AppTheme.dimensions.paddingExtraLarge,
                                        top = AppTheme.dimensions.paddingMedium,
                                        end = AppTheme.dimensions.cornerRadius,
                                        bottom = AppTheme.dimensions.paddingMedium,
                                    ),
                            textId = 2132021102,
                        )
                    } else {
                        // Choosing the icon. A non-user alert uses its own alertDrawable. A user
                        // alert with a null userID gets the fallback drawable, and "anyuser" gets
                        // a separate drawable. For any other id, a cached non-empty URL is loaded
                        // asynchronously, while a cached null or empty URL gets the fallback. An
                        // id missing from the map triggers loadUserThumbnailUrlByUserId and shows
                        // the fallback for now.
                        val imagePainter =
                            if (smartlock.alertType == "user") {
                                val userId = smartlock.userID
                                if (userId != null) {
                                    if (userId == "anyuser") {
                                        painterResource(2131231284)
                                    } else {
                                        val userImg = smartAlertViewStateFlow.userThumbnailUrls
                                        if (userImg.containsKey(userId)) {
                                            val url = userImg[userId]
                                            if (!url.isNullOrEmpty()) {
                                                rememberAsyncImagePainter(url)
                                            } else {
                                                painterResource(2131231146)
                                            }
                                        } else {
                                            // This call is made during composition, on each
                                            // recomposition where the id is still missing from
                                            // userThumbnailUrls.
                                            viewModel.loadUserThumbnailUrlByUserId(userId)
                                            painterResource(2131231146)
                                        }
                                    }
                                } else {
                                    painterResource(2131231146)
                                }
                            } else {
                                painterResource(smartlock.alertDrawable)
                            }
                        // The alert's own text, built with the context, is inserted as the format
                        // argument of a string resource. The same string is used for the row label
                        // and passed to the row icon.
                        val text = stringResource(2132021120, smartlock.getAlertText(context))
                        SmartAlertListItem(
                            modifier = Modifier.testTag("event_chooser_selected_event"),
                            paddingValues =
                                PaddingValues(
                                    start = AppTheme.dimensions.paddingLarge,
                                    top = AppTheme.dimensions.paddingSmall,
                                    end = AppTheme.dimensions.paddingSmall,
                                    bottom = AppTheme.dimensions.paddingSmall,
                                ),
                            iconPainter = imagePainter,
                            text = text,
                            onClick = {
                                if (!supportSchedule) {
                                    openEventChooser()
                                }
                            },
                        )
                    }
                }
                // This section is gated by the state's supportSchedule, not the parameter. It
                // holds the time chooser, the dropdown, and for scheduled alerts the time and day
                // controls.
                if (smartAlertViewStateFlow.supportSchedule) {
                    Box(
                        modifier = Modifier.testTag("time_chooser").fillMaxWidth(),
                    ) {
                        // Once enabled, the row shows one of two labels depending on whether the
                        // alert has a schedule. Tapping it always opens the dropdown.
                        if (isTimeChooserEnabled.value) {
                            SmartAlertListItem(
                                modifier = Modifier.testTag("time_chooser_selected_variant"),
                                paddingValues =
                                    PaddingValues(
                                        start = AppTheme.dimensions.paddingLarge,
                                        top = AppTheme.dimensions.paddingSmall,
                                        end = AppTheme.dimensions.paddingSmall,
                                        bottom = AppTheme.dimensions.paddingSmall,
                                    ),
                                iconPainter = painterResource(2131231520),
                                text = stringResource(if (isSchedulingEvent) 2132021129 else 2132021108),
                                onClick = { showMenu.value = true },
                            )
                        } else {
                            // The placeholder row itself is always clickable, but it opens the
                            // menu only when isEventChooserEnabled is true. Its text color follows
                            // the same flag so the row looks inactive otherwise.
                            ResourceText(
                                modifier =
                                    Modifier
                                        .testTag("time_chooser_tap_to_choose")
                                        .fillMaxWidth()
                                        .clickable {
                                            if (isEventChooserEnabled) {
                                                showMenu.value = true
                                            }
                                        }
                                        .padding(
                                            start = AppTheme.dimensions.paddingExtraLarge,
                                            top = AppTheme.dimensions.paddingMedium,
                                            end = AppTheme.dimensions.cornerRadius,
                                            bottom = AppTheme.dimensions.paddingMedium,
                                        ),
                                textId = 2132021103,
                                color =
                                    if (isEventChooserEnabled) {
                                        AppTheme.colors.textPrimary
                                    } else {
                                        AppTheme.colors.textSecondary
                                    },
                            )
                        }
                        // The menu sits in the same Box as the chooser row, so it opens next to
                        // that row.
                        DropdownMenu(
                            expanded = showMenu.value,
                            onDismissRequest = { showMenu.value = false },
                        ) {
                            // A new TimeChooserDropdownContent is built on each recomposition of
                            // the menu. It receives the view model and both mutable flags, so its
                            // items can close the menu and set showDayPicker.
                            with(TimeChooserDropdownContent(viewModel, showMenu, showDayPicker)) { DropdownMenuContent() }
                        }
                    }
                    // The start/end times, the day label and row, and the time dialogs appear only
                    // for an alert that already has a schedule.
                    if (isTimeChooserEnabled.value && isSchedulingEvent) {
                        // The !! holds because isSchedulingEvent is true only when
                        // currentSmartAlert is non-null in this same composition.
                        val alert = smartAlertViewStateFlow.currentSmartAlert!!
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                        ) {
                            // Each time is formatted for the device's default zone. The last
                            // argument lets DateTimeUtils decide from the alert time's own zone
                            // whether a zone label is shown.
                            val timeFormatter = viewModel.augustDateFormat
                            // The start and end items each have weight(1f), so they split the row
                            // evenly. Tapping either one opens its time dialog.
                            ItemText(
                                modifier =
                                    Modifier
                                        .testTag("smartalert_start_time")
                                        .clickable { showStartTimePicker.value = true }
                                        .weight(1f)
                                        .padding(AppTheme.dimensions.paddingSmall),
                                text =
                                    timeFormatter.getShortTime(
                                        alert.startTime,
                                        DateTimeZone.getDefault(),
                                        DateTimeUtils.shouldShowTimeZone(alert.startTime.zone),
                                    ),
                                textAlign = TextAlign.Center,
                            )
                            ItemText(
                                modifier =
                                    Modifier
                                        .testTag("smartalert_end_time")
                                        .clickable { showEndTimePicker.value = true }
                                        .weight(1f)
                                        .padding(AppTheme.dimensions.paddingSmall),
                                text =
                                    timeFormatter.getShortTime(
                                        alert.endTime,
                                        DateTimeZone.getDefault(),
                                        DateTimeUtils.shouldShowTimeZone(alert.endTime.zone),
                                    ),
                                textAlign = TextAlign.Center,
                            )
                        }
                        LabelText(
                            modifier =
                                Modifier
                                    .testTag("label_day_picker")
                                    .fillMaxWidth()
                                    .padding(
                                        start = AppTheme.dimensions.paddingMedium,
                                        top = AppTheme.dimensions.paddingSmall,
                                        end = AppTheme.dimensions.paddingSmall,
                                        bottom = AppTheme.dimensions.paddingSmall,
                                    ),
                            text = stringResource(2132021122).uppercase(),
                            color = AppTheme.colors.textSecondary,
                        )
                        // The row has a fixed height and spreads the seven day circles evenly.
                        // Each circle's size comes from the paddingExtraLarge dimension.
                        Row(
                            modifier =
                                Modifier
                                    .testTag("day_picker")
                                    .fillMaxWidth()
                                    .height(AppTheme.dimensions.rowHeight)
                                    .background(AppTheme.colors.surfaceVariant)
                                    .padding(horizontal = AppTheme.dimensions.paddingSmall, vertical = 0.dp),
                            horizontalArrangement = Arrangement.SpaceEvenly,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            val recurrenceDays = alert.recurrenceDays
                            val unselectedTextColor = AppTheme.colors.textPrimary
                            val unselectedBackground = colorResource(2131100015)
                            val selectedTextColor = AppTheme.colors.onAccent
                            val selectedBackground = AppTheme.colors.accent
                            // The order is fixed to start on Sunday, whatever the locale. The test
                            // tags and labels follow this same order.
                            val days =
                                listOf(
                                    DayOfWeek.SUNDAY,
                                    DayOfWeek.MONDAY,
                                    DayOfWeek.TUESDAY,
                                    DayOfWeek.WEDNESDAY,
                                    DayOfWeek.THURSDAY,
                                    DayOfWeek.FRIDAY,
                                    DayOfWeek.SATURDAY,
                                )
                            // A day is highlighted when recurrenceDays contains it. Tapping sends
                            // the day to toggleDay, and the new highlight comes only from the next
                            // state the view model emits.
                            for (week in days) {
                                val selected = recurrenceDays.contains(week)
                                Box(
                                    modifier =
                                        Modifier
                                            .testTag(week.toDayPickerTestTag())
                                            .clickable { viewModel.toggleDay(week) }
                                            .size(AppTheme.dimensions.paddingExtraLarge)
                                            .background(
                                                if (selected) selectedBackground else unselectedBackground,
                                                CircleShape,
                                            )
                                            .clip(CircleShape),
                                    contentAlignment = Alignment.Center,
                                ) {
                                    LabelText(
                                        modifier = Modifier,
                                        text = DateTimeUtils.getDayOfWeek(week),
                                        color = if (selected) selectedTextColor else unselectedTextColor,
                                    )
                                }
                            }
                        }
                        // The dialog opens on the alert's current start hour and minute, using the
                        // system 12/24-hour setting. Confirming closes it first and then passes
                        // the picked values to updateStartTime, while cancelling only closes it.
                        if (showStartTimePicker.value) {
                            TimeSelectionDialog(
                                alert.startTime.hourOfDay,
                                alert.startTime.minuteOfHour,
                                DateFormat.is24HourFormat(context),
                                { hour: Int, minute: Int ->
                                    showStartTimePicker.value = false
                                    viewModel.updateStartTime(hour, minute)
                                },
                                { showStartTimePicker.value = false },
                                stringResource(2132017559).uppercase(),
                                stringResource(2132017519).uppercase(),
                            )
                        }
                        // Works the same way as the start-time dialog, but uses endTime and
                        // reports the picked time to updateEndTime.
                        if (showEndTimePicker.value) {
                            TimeSelectionDialog(
                                alert.endTime.hourOfDay,
                                alert.endTime.minuteOfHour,
                                DateFormat.is24HourFormat(context),
                                { hour: Int, minute: Int ->
                                    showEndTimePicker.value = false
                                    viewModel.updateEndTime(hour, minute)
                                },
                                { showEndTimePicker.value = false },
                                stringResource(2132017559).uppercase(),
                                stringResource(2132017519).uppercase(),
                            )
                        }
                    }
                }
            }
            // The buttons sit outside the weighted column, so they stay at the bottom of the
            // screen.
            Row(
                modifier = Modifier.padding(AppTheme.dimensions.paddingSmall),
            ) {
                // The label and the action both depend on the supportSchedule parameter. In
                // schedule mode the button first opens the confirmation dialog, and otherwise it
                // calls onDelete directly without going through the view model.
                secondaryButton(
                    modifier =
                        Modifier
                            .testTag("delete_button")
                            .padding(
                                horizontal = AppTheme.dimensions.paddingSmall,
                                vertical = AppTheme.dimensions.paddingSmall,
                            )
                            .weight(1f),
                    text = stringResource(if (!supportSchedule) 2132017519 else 2132017532).uppercase(),
                    colors =
                        ButtonDefaults.buttonColors(
                            backgroundColor = colorResource(2131100015),
                            contentColor = colorResource(2131099698),
                        ),
                    border = BorderStroke(1.5.dp, colorResource(2131099698)),
                    onClick = {
                        if (supportSchedule) {
                            showDeleteConfirmDialog.value = true
                        } else {
                            onDelete()
                        }
                    },
                )
                // Saving is started through the view model, and its outcome comes back as
                // createOrUpdateResult. The LaunchedEffect above and the saving and error dialogs
                // below react to that result.
                primaryButton(
                    modifier =
                        Modifier
                            .testTag("save_button")
                            .padding(
                                horizontal = AppTheme.dimensions.paddingSmall,
                                vertical = AppTheme.dimensions.paddingSmall,
                            )
                            .weight(1f),
                    text = stringResource(2132017575).uppercase(),
                    enabled = isSaveActionEnabled,
                    onClick = { viewModel.saveSmartAlert(supportSchedule) },
                )
            }
        }
        // The dismiss callback is empty, so the user cannot dismiss this progress dialog. It
        // disappears only when the result leaves the in-progress state.
        if (showSavingDialog) {
            IndeterminateProgressBaseDialog(
                Modifier,
                stringResource(2132021127),
                stringResource(2132021121),
                DialogProperties(usePlatformDefaultWidth = false),
                { },
            )
        }
        // Confirming resets the save result, and because showSaveErrorDialog is derived from that
        // result, the reset is what hides this dialog.
        if (showSaveErrorDialog) {
            ConfirmationDialog(
                title = stringResource(2132021118),
                message = stringResource(2132021119),
                confirmButtonText = stringResource(2132017559),
                onConfirm = { viewModel.resetCreateOrUpdateResult() },
            )
        }
        // Confirming hides this dialog first and then starts the deletion. Progress and completion
        // are handled through deleteResult by the dialog below and the delete LaunchedEffect.
        if (showDeleteConfirmDialog.value) {
            ConfirmationDialog(
                title = stringResource(2132021115),
                message = stringResource(2132021114),
                dismissButtonText = stringResource(2132017519),
                confirmButtonText = stringResource(2132017532),
                onDismiss = { showDeleteConfirmDialog.value = false },
                onConfirm = {
                    showDeleteConfirmDialog.value = false
                    viewModel.deleteSmartAlert()
                },
            )
        }
        // This dialog shows only a title with no message, and it cannot be dismissed by the user.
        // It stays while the delete result is in progress.
        if (isSmartAlertDeleteDialogVisible) {
            IndeterminateProgressBaseDialog(
                Modifier,
                stringResource(2132017560),
                null,
                DialogProperties(usePlatformDefaultWidth = false),
                { },
            )
        }
    }
}

/**
 * A dialog with an optional title, an optional message, and an indeterminate progress bar that is
 * always shown. The default dismiss callback does nothing, so by default it can only be closed by
 * the caller ceasing to show it.
 */
@Composable
fun IndeterminateProgressBaseDialog(
    modifier: Modifier = Modifier,
    title: String?,
    message: String?,
    properties: DialogProperties = DialogProperties(usePlatformDefaultWidth = false),
    onDismissRequest: () -> Unit = { },
) {
    BaseDialog(properties, onDismissRequest) {
        Column(
            modifier =
                modifier
                    .clip(RoundedCornerShape(AppTheme.dimensions.cornerRadius))
                    .background(AppTheme.colors.surface)
                    .padding(
                        start = AppTheme.dimensions.paddingMedium,
                        top = AppTheme.dimensions.paddingLarge,
                        end = AppTheme.dimensions.paddingMedium,
                        bottom = AppTheme.dimensions.paddingLarge,
                    ),
        ) {
            if (title != null) {
                TextLabel.title(text = title)
            }
            // The spacer goes between the two texts only when both are present. With just one, or
            // neither, no gap is added above the section spacer.
            if (title != null && message != null) {
                TextSpacer()
            }
            if (message != null) {
                BodyText(text = message)
            }
            SectionSpacer()
            // The bar's height uses the cornerRadius dimension, and its ends are rounded with a
            // 2.dp corner.
            LinearProgressIndicator(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .height(AppTheme.dimensions.cornerRadius)
                        .clip(RoundedCornerShape(CornerSize(2.dp))),
                color = AppTheme.colors.progressIndicator,
                trackColor = AppTheme.colors.progressTrack,
            )
        }
    }
}

/**
 * A full-width list row with an icon and a label. When isSelected is true it gets a different
 * background and a trailing check icon. The text is passed both to ListItemIcon and to the label.
 */
@Composable
fun SmartAlertListItem(
    modifier: Modifier = Modifier,
    paddingValues: PaddingValues,
    verticalAlignment: Alignment.Vertical = Alignment.CenterVertically,
    iconPainter: Painter,
    text: String,
    isSelected: Boolean = false,
    onClick: () -> Unit = { },
) {
    // The background and clickable modifiers come before padding, so the padded area is filled
    // with the background color and also responds to taps.
    Row(
        modifier =
            modifier
                .fillMaxWidth()
                .background(colorResource(if (isSelected) 2131099687 else 2131100015))
                .clickable { onClick() }
                .padding(paddingValues),
        verticalAlignment = verticalAlignment,
    ) {
        ListItemIcon(Modifier.padding(AppTheme.dimensions.paddingSmall), iconPainter, text)
        ItemText(
            modifier = Modifier.padding(AppTheme.dimensions.paddingSmall).weight(1f),
            text = text,
        )
        // The check icon has an empty content description, so accessibility services learn the
        // selected state only from whatever else the row exposes.
        if (isSelected) {
            Image(
                painter = painterResource(AppIcon.CHECK.resId),
                contentDescription = "",
                modifier =
                    Modifier
                        .padding(
                            start = 0.dp,
                            top = AppTheme.dimensions.paddingSmall,
                            end = AppTheme.dimensions.paddingSmall,
                            bottom = AppTheme.dimensions.paddingSmall,
                        )
                        .size(AppTheme.dimensions.paddingLarge, AppTheme.dimensions.paddingLarge),
            )
        }
    }
}

// Test tag of a day button in the day picker, e.g. "mo_day_picker".
private fun DayOfWeek.toDayPickerTestTag(): String {
    // Because the when has no else branch and is used as a value, it must cover every DayOfWeek
    // constant, so each day gets exactly one two-letter prefix.
    val prefix =
        when (this) {
            DayOfWeek.SUNDAY -> "su"
            DayOfWeek.MONDAY -> "mo"
            DayOfWeek.TUESDAY -> "tu"
            DayOfWeek.WEDNESDAY -> "we"
            DayOfWeek.THURSDAY -> "th"
            DayOfWeek.FRIDAY -> "fr"
            DayOfWeek.SATURDAY -> "sa"
        }
    return prefix + "_day_picker"
}
