/*
 * Renders a read-only access-control view of one lock for a user who is not its owner.
 * BasicAccessControlScreen collects the view model state and reloads data whenever the screen
 * resumes. It switches to the owner view through openAsOwner once the status becomes UserIsOwner,
 * and otherwise shows either a retry screen on failure or a refreshable list. When loading is done
 * and a schedule exists, a CredentialListItem renders ViewBasicUserContent, which shows a schedule
 * status banner, the access entries from createAppAccessEntryList and a read-only schedule item
 * chosen by schedule type. The Formatters helpers at the end turn dates, times and day sets into
 * display text.
 */
package com.bradalia.luna.ui.accessControl.mainView.basic

import android.content.Context
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Stable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.bradalia.luna.R
import com.bradalia.luna.accessControl.model.Credential
import com.bradalia.luna.accessControl.model.Schedule
import com.bradalia.luna.accessControl.model.normalizeForDevice
import com.bradalia.luna.ui.accessControl.mainView.owner.loadingUserItems
import com.bradalia.luna.ui.accessControl.model.UserCredentialItem
import com.bradalia.luna.ui.accessControl.profile.buildHumanReadableFingerprintName
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.device.core.model.DeviceId
import java.time.DayOfWeek
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import unnamed.AccessEntry
import unnamed.AppTheme
import unnamed.Formatters
import unnamed.InfoBanner
import unnamed.LocalFormatters
import unnamed.NoConnectionContent
import unnamed.RefreshableContent
import unnamed.sectionHeader
import unnamed.SectionSize
import unnamed.PelneTroUnknownDisclaimerMessage
import unnamed.currentDateTimeAsState
import unnamed.parseCredential
import unnamed.scheduleStatusMessage
import unnamed.PelneTroReadOnlyAlwaysScheduleItem
import unnamed.PelneTroReadOnlyRecurringScheduleItem
import unnamed.PelneTroReadOnlyTemporaryScheduleItem

/**
 * lifecycleOwner, context and formatters default to composition locals, so callers normally pass
 * only the view model, lockId, the flag and the callbacks. headerContent is told whether a refresh
 * is running, and the failure screen always passes true.
 */
@Composable
fun BasicAccessControlScreen(
  viewModel: BasicAccessControlViewModel,
  lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
  context: Context = LocalContext.current,
  formatters: Formatters = LocalFormatters.current,
  lockId: DeviceId,
  showChangeScheduleLinks: Boolean,
  openAsOwner: () -> Unit,
  headerContent: @Composable (isRefreshing: Boolean) -> Unit,
) {

  // The State object is kept, not only its value, because CredentialListItem holds it and reads
  // the newest value each time it renders or a PIN is tapped.
  val viewModelState = viewModel.state.collectAsState()
  val viewState = viewModelState.value
  val blocked = viewState.status is BasicAccessControlViewState.Status.Failure

  // Reload the data every time the screen is resumed.
  LaunchedEffect(lockId) {
    // Keyed on lockId, so a new lock cancels the old resume loop and starts a new one.
    // repeatOnLifecycle cancels the block when the screen leaves RESUMED and runs it again on the
    // next resume.
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
      viewModel.loadData(lockId)
    }
  }

  // Keyed on status, so this runs once for each distinct status value; openAsOwner is not called
  // again while the status stays UserIsOwner across recompositions.
  LaunchedEffect(viewModelState.value.status) {
    if (viewModelState.value.status is BasicAccessControlViewState.Status.UserIsOwner) {
      openAsOwner()
    }
  }
  // If blocked, show error screen, otherwise continue.
  when (blocked) {
    // Retry calls loadData directly, while pull-to-refresh below calls selectLock instead.
    true -> NoConnectionContent(
      headerContent = { headerContent(true) },
      onRetry = { viewModel.loadData(lockId) },
    )
    false -> {
      val refreshing = viewModelState.value.isRefreshing
      RefreshableContent(
        isRefreshing = refreshing,
        onRefresh = { viewModel.selectLock(lockId) },
      ) {
        LazyColumn {
          item {
            headerContent(viewModelState.value.isRefreshing)
          }
          // Built inside the list content lambda as a plain object, so it is rebuilt whenever this
          // content runs again. It reads values through the State it is given rather than from a
          // copy.
          val credentialItem = CredentialListItem(
            showChangeScheduleLinks = showChangeScheduleLinks,
            formatters = formatters,
            viewModelState = viewModelState,
            context = context,
            lockId = lockId,
          )
          // The else branch needs schedule, lockName, timeZone and credentials to be non-null,
          // because renderCredentialItem throws if any of them is null. This check only covers the
          // Loading status and a null schedule.
          if (viewModelState.value.status is BasicAccessControlViewState.Status.Loading || viewModelState.value.schedule == null) {
            loadingUserItems()
          } else {
            item {
              credentialItem.renderCredentialItem(this)
            }
          }
        }
      }
    }
  }
}

/**
 * Draws only from the values passed in. onEditEntryCode receives the Credential of a PIN entry
 * when that entry's action is used.
 */
@Composable
fun ViewBasicUserContent(
  credentialItems: List<UserCredentialItem>,
  schedule: Schedule,
  timeZone: ZoneId,
  lockName: String,
  showChangeScheduleLinks: Boolean,
  formatters: Formatters,
  onEditEntryCode: (Credential) -> Unit,
) {
  // Status banner for schedules other than "always".
  if (schedule != Schedule.Always) {
    // The current time in the lock's time zone, read through a delegated State so the banner
    // recomposes when that value changes. It is only created for schedules other than Always.
    val now: LocalDateTime by currentDateTimeAsState(timeZone, ChronoUnit.MINUTES)
    // A null result means no banner and no spacer are shown.
    val scheduleStatus = scheduleStatusMessage(now, schedule, lockName)
    if (scheduleStatus != null) {
      // The spacer only appears when change-schedule links are shown.
      if (showChangeScheduleLinks) {
        Spacer(Modifier.height(AppTheme.spacing.large))
      }
      InfoBanner(
        Modifier.padding(horizontal = AppTheme.spacing.medium),
        scheduleStatus.title,
        scheduleStatus.message,
        scheduleStatus.type,
        maxLines = 3,
      )
    }
  }

  // Access Codes

  sectionHeader(
    title = stringResource(R.string.access_control_remote_access_title),
    size = SectionSize.SMALL,
  )

  // Each entry draws itself through ListItemOf, in the order the builder produced.
  var credentialList: List<AccessEntry> = createAppAccessEntryList(credentialItems, onEditEntryCode)
  credentialList.forEach {
    it.ListItemOf()
  }

  Spacer(Modifier.height(AppTheme.spacing.large))

  // Scheduling

  sectionHeader(
    title = stringResource(R.string.access_control_enum_scheduling),
    subtitle = if (schedule != Schedule.Always) {
      // Only non-Always schedules get a subtitle, and it names the lock.
      stringResource(R.string.access_control_scheduling_subtitle, lockName)
    } else {
      null
    },
    size = SectionSize.SMALL,
  )

  when (schedule) {
    is Schedule.Always -> {
      PelneTroReadOnlyAlwaysScheduleItem(
        accessLabel = stringResource(R.string.firmware_flag_support_enable),
        accessType = stringResource(R.string.smart_res_schedule_always)
      )
    }
    is Schedule.Recurring -> {
      // When start and end span a whole day, both times are passed as null, so the item shows only
      // the weekdays.
      val isAllDay = Schedule.isFullDay(schedule.start, schedule.end)
      PelneTroReadOnlyRecurringScheduleItem(
        accessLabel = stringResource(R.string.firmware_flag_support_enable),
        accessType = stringResource(R.string.smart_res_schedule_recurring),
        weekDaysLabel = stringResource(R.string.smart_res_schedule_recurring_days),
        startLabel = stringResource(R.string.smart_res_schedule_recurring_start_time),
        endLabel = stringResource(R.string.smart_res_schedule_recurring_end_time),
        weekDays = formatters.formatDays(schedule.days),
        startTime = if (!isAllDay) formatters.formatTimeOfDay(schedule.start) else null,
        endTime = if (!isAllDay) formatters.formatTimeOfDay(schedule.end) else null
      )
    }
    is Schedule.Temporary -> {
      // The adjusted inclusive end is used for the whole-day check and as the shown end date. The
      // date-time branch below shows the unadjusted schedule.end.
      val inclusiveEnd = Schedule.adjustEnd(schedule.end)
      // Whole days are shown as dates only.
      if (Schedule.isFullDayRange(schedule.start, inclusiveEnd)) {
        PelneTroReadOnlyTemporaryScheduleItem(
          accessLabel = stringResource(R.string.firmware_flag_support_enable),
          accessType = stringResource(R.string.smart_res_schedule_temporary),
          startLabel = stringResource(R.string.smart_res_schedule_recurring_start_time),
          startTime = formatters.formatDate(schedule.start),
          endLabel = stringResource(R.string.smart_res_schedule_recurring_end_time),
          endTime = formatters.formatDate(inclusiveEnd)
        )
      } else {
        PelneTroReadOnlyTemporaryScheduleItem(
          accessLabel = stringResource(R.string.firmware_flag_support_enable),
          accessType = stringResource(R.string.smart_res_schedule_temporary),
          startLabel = stringResource(R.string.smart_res_schedule_recurring_start_time),
          startTime = formatDateTime(formatters, schedule.start),
          endLabel = stringResource(R.string.smart_res_schedule_recurring_end_time),
          endTime = formatDateTime(formatters, schedule.end)
        )
      }
    }
    is Schedule.Unknown -> {
      // Show disclaimer message.
      PelneTroUnknownDisclaimerMessage(message = stringResource(2132021514))
    }
  }
}

// Builds the access entries: the access type first, then PINs, then fingerprints.
@Composable
fun createAppAccessEntryList(
  credentialItems: List<UserCredentialItem>,
  onEditEntryCode: (Credential) -> Unit
): List<AccessEntry> {
  // The list always starts with one Plain access-type entry, so it is never empty. For example,
  // two PINs and one fingerprint give four entries.
  val list = mutableListOf<AccessEntry>(
    AccessEntry.Plain(
      title = stringResource(R.string.access_control_remote_access_access_type_title),
      value = stringResource(R.string.access_control_remote_access_access_type_content_full)
    )
  )
  // Add PINs.
  credentialItems.filter { it.credential.type == CredentialType.Pin }
    .forEach { entry ->
      list += AccessEntry.Action(
        title = stringResource(R.string.access_control_remote_access_access_pin),
        value = entry.credential.data?.let { "\u2022".repeat(it.length) } ?: error("PIN data is null"),
      ) { onEditEntryCode(entry.credential) }
    }
  // Add fingerprints.
  credentialItems.filter { it.credential.type.normalizeForDevice() == CredentialType.Fingerprint }
    .forEach { entry ->
      val parsedName = entry.name?.let { parseCredential(it) }
      // Fingerprints are Plain entries with no edit action, unlike PINs. Their type is matched
      // after normalizeForDevice, while PINs compare the raw type. A null name gives null parts to
      // buildHumanReadableFingerprintName.
      list += AccessEntry.Plain(
        title = stringResource(R.string.access_control_remote_access_access_fingerprint),
        value = buildHumanReadableFingerprintName(parsedName?.first, parsedName?.second)
      )
    }
  // The mutable list is returned as a read-only List.
  return list
}

/**
 * Drops the time part and formats only the date.
 */
@Stable
fun Formatters.formatDate(dateTime: LocalDateTime): String =
  formatDate(dateTime.toLocalDate())

/**
 * Needs a composable context because the date and time are combined through the R.string.date_time
 * format resource.
 */
@Composable
@Stable
fun formatDateTime(formatters: Formatters, dateTime: LocalDateTime): String =
  stringResource(
    R.string.date_time,
    formatters.formatDate(dateTime.toLocalDate()),
    formatters.formatTime(dateTime.toLocalTime())
  )

/**
 * A thin alias for formatTime, named to match the other schedule helpers.
 */
@Stable
fun Formatters.formatTimeOfDay(time: LocalTime): String =
  formatTime(time)

/**
 * Days are put in sortDays order first, then joined with the default ", " separator, so any set
 * order gives the same text.
 */
@Stable
fun Formatters.formatDays(days: Set<DayOfWeek>): String =
  sortDays(days).joinToString { formatDayOfWeek(it) }
