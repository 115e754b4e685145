/*
 * Compose screens for choosing when an invited user may unlock. The main picker keeps three
 * saveable states, one for each schedule kind, and each has its own isSelected flag. The select
 * function marks the chosen kind and clears the others, keeping their edits. Whichever state is
 * selected is turned into a Schedule, both for validation on every change and for submission.
 * InviteUserScheduleScreen stores the validator's error for the picker, or falls back to a limited
 * screen when the lock can't hold schedules. Date and time dialogs write their picks back through
 * a small update helper.
 */
package com.bradalia.luna.ui.accessControl.inviteUser

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.accessControl.model.Schedule
import com.pelnetro.design.composables.listItem.SchedulingDateTimeError
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.time.format.TextStyle
import java.util.Locale
import unnamed.AccessControlLimitedScheduleScreen
import unnamed.AppTopBar
import unnamed.IconType
import unnamed.PelneTroAlwaysScheduleItem
import unnamed.PelneTroButtonDock
import unnamed.PelneTroRecurringScheduleItem
import unnamed.PelneTroTemporaryScheduleItem
import unnamed.ScheduleValidator
import unnamed.sectionHeader

/**
 * Picks a user's schedule: Always, Temporary (start and end date-time) or Recurring (days of the
 * week and a time range). Every change is handed to [onValidate], the chosen schedule to
 * [onSelection]. [enabled], when given, decides the submit button instead of the local checks.
 */
@Composable
fun AccessControlUserScheduleScreen(
    title: String,
    userName: String,
    lockName: String,
    subtitle: String,
    description: String,
    connectionState: String? = null,
    schedule: Schedule? = null,
    enabled: Boolean? = null,
    errorText: SchedulingDateTimeError?,
    onSelection: (Schedule) -> Unit,
    onValidate: (Schedule) -> Unit,
    onBack: () -> Unit,
    onClose: () -> Unit,
) {
    // Always starts selected unless the incoming schedule is Temporary or Recurring, so a null
    // schedule starts on Always.
    val alwaysState = rememberSaveable { mutableStateOf(UserScheduleViewState.Always(isSelected = schedule !is Schedule.Temporary && schedule !is Schedule.Recurring)) }
    // An incoming Temporary schedule seeds this state as selected, with its start and end; any
    // other schedule gets the defaults. rememberSaveable keeps the edits across activity
    // recreation.
    val temporaryState = rememberSaveable {
        mutableStateOf(
            (schedule as? Schedule.Temporary)?.let { UserScheduleViewState.Temporary(true, false, it.start, it.end) }
                ?: UserScheduleViewState.Temporary()
        )
    }
    // The same rule applies for Recurring: the incoming days, start and end are copied in and the
    // state starts selected.
    val recurringState = rememberSaveable {
        mutableStateOf(
            (schedule as? Schedule.Recurring)?.let { UserScheduleViewState.Recurring(true, false, it.days, it.start, it.end) }
                ?: UserScheduleViewState.Recurring()
        )
    }
    // If more than one flag were set, Temporary wins over Recurring and Recurring wins over
    // Always. Always is the fallback when neither flag is set.
    val selected: UserScheduleViewState = when {
        temporaryState.value.isSelected -> temporaryState.value
        recurringState.value.isSelected -> recurringState.value
        else -> alwaysState.value
    }
    // Every change of the selected schedule is validated, so the error and the button follow it.
    LaunchedEffect(selected) { onValidate(selected.toSchedule()) }

    // Works like a radio group: each isSelected becomes true only when option is of that state's
    // kind. All other fields are kept, so switching back to a kind shows its earlier edits.
    fun select(option: UserScheduleViewState) {
        alwaysState.value = alwaysState.value.copy(isSelected = option is UserScheduleViewState.Always)
        temporaryState.value = temporaryState.value.copy(isSelected = option is UserScheduleViewState.Temporary)
        recurringState.value = recurringState.value.copy(isSelected = option is UserScheduleViewState.Recurring)
    }

    val context = LocalContext.current
    // Localized formatters in the default locale, with MEDIUM style for dates and SHORT style for
    // times.
    val dateFormat = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
    val timeFormat = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)
    // These labels are read once and shared by the Temporary and Recurring items.
    val startLabel = stringResource(R.string.smart_res_schedule_recurring_start_time)
    val endLabel = stringResource(R.string.smart_res_schedule_recurring_end_time)
    val allDayLabel = stringResource(R.string.access_control_schedule_all_day)

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            AppTopBar(
                title = title,
                navIconRes = IconType.ARROW_LEFT.resId,
                onNavClick = onBack,
                actionIconRes = IconType.XMARK.resId,
                onActionClick = onClose,
            )
        },
        bottomBar = {
            PelneTroButtonDock {
                // The button gets the three state holders rather than their values, plus the
                // caller's enabled flag and the current error as given. The selected schedule is
                // only built when the button is pressed.
                ScheduleSubmitButton(
                    enabled = enabled,
                    dateTimeError = errorText,
                    selectedDays = recurringState.value.selectedDays,
                    title = stringResource(R.string.save),
                    alwaysState = alwaysState,
                    temporaryState = temporaryState,
                    recurringState = recurringState,
                    onSchedule = onSelection,
                ).Content()
            }
        },
    ) { paddings ->
        Column(
            modifier = Modifier.padding(paddings).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The first header shows who gets access and on which lock. The second shows the
            // prompt, with the optional connection state under it.
            sectionHeader(title = userName, subtitle = lockName)
            sectionHeader(title = subtitle, subtitle = connectionState)
            // A false from the item is ignored, so the current option can't be cleared without
            // choosing another.
            PelneTroAlwaysScheduleItem(
                title = description,
                enabled = alwaysState.value.isSelected,
                onSelectionChanged = { if (it) select(alwaysState.value) },
            )
            // This snapshot supplies the pickers' initial values. Writes go through
            // temporaryState.update, so they apply to the latest state and not to this snapshot.
            val temporary = temporaryState.value
            // Each pick replaces only its part of the LocalDateTime through with. For example,
            // picking 14:30 on a start of 3 May 09:00 gives 3 May 14:30, and picking 5 May then
            // gives 5 May 14:30.
            PelneTroTemporaryScheduleItem(
                title = stringResource(R.string.common_subtitle_temporary),
                startLabel = startLabel,
                endLabel = endLabel,
                allDayLabel = allDayLabel,
                allDay = temporary.isSelected,
                enabled = temporary.isAllDay,
                error = errorText,
                startDate = temporary.startDateTime.format(dateFormat),
                endDate = temporary.endDateTime.format(dateFormat),
                startTime = temporary.startDateTime.format(timeFormat),
                endTime = temporary.endDateTime.format(timeFormat),
                onStartTimeSelected = { pickTime(context, temporary.startDateTime.toLocalTime()) { temporaryState.update { copy(startDateTime = startDateTime.with(it)) } } },
                onStartDateSelected = { pickDate(context, temporary.startDateTime.toLocalDate()) { temporaryState.update { copy(startDateTime = startDateTime.with(it)) } } },
                onEndTimeSelected = { pickTime(context, temporary.endDateTime.toLocalTime()) { temporaryState.update { copy(endDateTime = endDateTime.with(it)) } } },
                onEndDateSelected = { pickDate(context, temporary.endDateTime.toLocalDate()) { temporaryState.update { copy(endDateTime = endDateTime.with(it)) } } },
                onSelectionChanged = { if (it) select(temporary) },
                onAllDayStateChanged = { allDay -> temporaryState.update { copy(isAllDay = allDay) } },
            )
            // Same snapshot pattern as Temporary: reads come from this value and writes go through
            // recurringState.update.
            val recurring = recurringState.value
            // Week days are listed from DayOfWeek.entries, Monday first, so the index the item
            // reports maps straight back to a day. A tap removes the day if it is in the set and
            // adds it if not.
            PelneTroRecurringScheduleItem(
                title = stringResource(R.string.common_subtitle_recurring),
                startLabel = startLabel,
                endLabel = endLabel,
                allDayLabel = allDayLabel,
                weekDayStatus = DayOfWeek.entries.map { day ->
                    day.getDisplayName(TextStyle.NARROW, Locale.getDefault()) to (day in recurring.selectedDays)
                },
                allDay = recurring.isSelected,
                enabled = recurring.isAllDay,
                startTime = recurring.startTime.format(timeFormat),
                endTime = recurring.endTime.format(timeFormat),
                error = errorText,
                onWeekDaySelected = { index ->
                    val day = DayOfWeek.entries[index]
                    recurringState.update { copy(selectedDays = if (day in selectedDays) selectedDays - day else selectedDays + day) }
                },
                onStartTimeSelected = { pickTime(context, recurring.startTime) { recurringState.update { copy(startTime = it) } } },
                onEndTimeSelected = { pickTime(context, recurring.endTime) { recurringState.update { copy(endTime = it) } } },
                onSelectionChanged = { if (it) select(recurring) },
                onAllDayStateChanged = { allDay -> recurringState.update { copy(isAllDay = allDay) } },
            )
        }
    }
}

/**
 * The only option is Always: [initialText] names it, [onDone] takes it.
 */
@Composable
fun AccessControlScheduleAlwaysOnlyScreen(
    title: String,
    subtitle: String,
    description: String,
    initialText: String,
    onDone: () -> Unit,
    onBack: () -> Unit,
) {
    // This screen has no state or validation. The button calls onDone directly, and the single
    // Always item is shown enabled with a listener that does nothing.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = { AppTopBar(title = title, navIconRes = IconType.ARROW_LEFT.resId, onNavClick = onBack) },
        bottomBar = { PelneTroButtonDock { AlwaysOnlyScreenButton(stringResource(R.string.save), onDone).Content() } },
    ) { paddings ->
        Column(modifier = Modifier.padding(paddings)) {
            sectionHeader(title = subtitle, subtitle = description)
            PelneTroAlwaysScheduleItem(title = initialText, enabled = true, onSelectionChanged = {})
        }
    }
}

/**
 * The invite flow's schedule step: the full picker where the lock supports schedules, else
 * Always only. [onBackPressed] is the back arrow, [onFinish] closes the flow.
 */
@Composable
fun InviteUserScheduleScreen(
    title: String,
    fullName: String,
    lockName: String,
    description: String,
    schedule: Schedule?,
    supportsSchedules: Boolean,
    onScheduleSelected: (Schedule) -> Unit,
    onAddLock: () -> Unit,
    onBackPressed: () -> Unit,
    onFinish: () -> Unit,
) {
    // Both branches end in onScheduleSelected; the limited screen always passes Schedule.Always.
    if (supportsSchedules) {
        // Holds the latest validation error, so the picker's onValidate can set it and the next
        // composition shows it on the items.
        val error = rememberSaveable { mutableStateOf<SchedulingDateTimeError?>(null) }
        // onValidate turns a failed ScheduleValidator result into its uiError, and any other
        // result clears the error to null. The Always label comes from resources, while the
        // caller's description becomes the subtitle.
        AccessControlUserScheduleScreen(
            title = title,
            userName = fullName,
            lockName = lockName,
            subtitle = description,
            description = stringResource(R.string.access_control_always_schedule),
            schedule = schedule,
            errorText = error.value,
            onSelection = onScheduleSelected,
            onValidate = { error.value = ScheduleValidator.validate(it).let { result -> if (result.isFailure) result.error?.uiError else null } },
            onBack = onBackPressed,
            onClose = onFinish,
        )
    } else {
        // Without schedule support only Always can be given; the lock's settings can add it.
        AccessControlLimitedScheduleScreen(
            topBarTitle = title,
            subtitle = description,
            primaryButtonText = stringResource(R.string.save),
            onPrimaryButton = { onScheduleSelected(Schedule.Always) },
            onGoToSettings = onAddLock,
            onFinish = onBackPressed,
        )
    }
}

/**
 * Replaces the value with change applied to the current value, usually a data-class copy. Writing
 * value makes every reader of the state recompose.
 */
private fun <T> MutableState<T>.update(change: T.() -> T) {
    value = value.change()
}

private fun pickDate(context: Context, initial: LocalDate, onPicked: (LocalDate) -> Unit) {
    // DatePickerDialog counts months from zero, hence the -1 going in and the +1 coming out. For
    // example, May goes in as 4, comes back as 4 and becomes month 5 of the LocalDate.
    DatePickerDialog(context, { _, year, month, day -> onPicked(LocalDate.of(year, month + 1, day)) }, initial.year, initial.monthValue - 1, initial.dayOfMonth).show()
}

private fun pickTime(context: Context, initial: LocalTime, onPicked: (LocalTime) -> Unit) {
    // The result has whole minutes only, with seconds at zero, and the dialog follows the device's
    // 24-hour setting.
    TimePickerDialog(context, { _, hour, minute -> onPicked(LocalTime.of(hour, minute)) }, initial.hour, initial.minute, android.text.format.DateFormat.is24HourFormat(context)).show()
}
