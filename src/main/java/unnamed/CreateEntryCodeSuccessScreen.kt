/*
 * Shows the screen that follows creating an entry code: an animation chosen by device type, the
 * code, a share prompt and a bottom dock of two buttons. The back gesture is ignored, so the
 * primary button's onBackClick is the way out. The tertiary button calls shareEntryCode, which
 * builds plain text with buildShareText and opens the system chooser. The share text joins an info
 * paragraph, a schedule paragraph and a disclaimer, leaving out blank ones.
 */
package unnamed

import android.content.Context
import android.content.Intent

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.unit.dp

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.bradalia.luna.R
import com.bradalia.luna.accessControl.model.Schedule
import com.bradalia.luna.ui.accessControl.model.UserItem

import java.time.format.DateTimeFormatter
import unnamed.TextLabel.paragraphMediumAnnotatedText
import unnamed.AccessControlEntryCodeComponents.displayEntryCode

/**
 * Height of the full-width animation drawn by showAnimatedImage.
 */
val ImageHeight = 235.dp

@Composable
fun CreateEntryCodeSuccessScreen(context: Context, userItem: UserItem, lockName: String, deviceSerialNumber: String, entryCode: String, formatters: DateTimeFormatters = LocalFormatters.current, onBackClick: () -> Unit = { /* no-op */ }) {
    // Back navigation is swallowed on this success screen.
    BackHandler { /* no-op */ }

    MainTheme {
        Scaffold(
            topBar = { SuccessScreenComposables.successScreenLambda() },
            content = {
                Column(modifier = Modifier.padding(it), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Column(modifier = Modifier.padding(horizontal = AppTheme.dimensions.screenPadding), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        // The device type comes from the serial number. Only the listed Assure 2
                        // and Pandora variants get an animation; any other type shows none, so the
                        // entry code sits at the top.
                        when (DeviceType.fromSerialNumber(deviceSerialNumber)) {
                            DeviceType.ASSURE2, DeviceType.ASSURE2_HOME_KEY, DeviceType.ASSURE2_BIOMETRIC, DeviceType.ASSURE2_RTC -> showAnimatedImage("lottie/access_control/test_entry_code_generic.json")
                            DeviceType.PANDORA, DeviceType.PANDORA_BIOMETRIC -> showAnimatedImage("lottie/access_control/test_entry_code-pandora.json")
                            else -> {}
                        }
                        displayEntryCode(text = stringResource(R.string.create_screen_success_report_code_title, entryCode))
                        paragraphMediumAnnotatedText(text = AnnotatedString.fromHtml(stringResource(R.string.create_screen_success_share_text, userItem.fullName)))
                    }
                    // The weighted spacer takes the remaining height and pushes the button dock to
                    // the bottom.
                    Spacer(modifier = Modifier.weight(1f))
                    PelneTroButtonDock {
                        primaryButton(text = stringResource(id = R.string.done_your_done), onClick = onBackClick)
                        // The trailing lambda is the click handler. It shares using the Context
                        // that was passed to the screen.
                        tertiaryButton(text = stringResource(id = R.string.create_screen_success_share_button), icon = IconType.SHARE) {
                            shareEntryCode(context, userItem, lockName, entryCode, formatters)
                        }
                    }
                }
            }
        )
    }
}

@Composable
private fun showAnimatedImage(id: String) {
    // The asset loads asynchronously, so the delegated composition is null until it is ready.
    val composition by rememberLottieComposition(LottieCompositionSpec.Asset(id))
    LottieAnimation(composition, modifier = Modifier.fillMaxWidth().height(ImageHeight), iterations = LottieConstants.IterateForever)
}

fun shareEntryCode(context: Context, userItem: UserItem, lockName: String, entryCode: String, formatters: DateTimeFormatters) {
    val shareMessage = buildShareText(context, userItem, lockName, entryCode, formatters)
    val sendIntent: Intent = Intent().apply {
        action = Intent.ACTION_SEND
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, shareMessage)
    }

    // With a null title, the chooser opens with no heading, and the user always picks the target
    // app.
    context.startActivity(Intent.createChooser(sendIntent, null))
}

/**
 * Builds one paragraph per part and separates them with blank lines. Blank parts are filtered out,
 * so an Always schedule gives only the info and disclaimer paragraphs.
 */
private fun buildShareText(context: Context, userItem: UserItem, lockName: String, entryCode: String, formatters: DateTimeFormatters): String {
    return listOf(
        context.getString(R.string.create_screen_success_share_info, userItem.fullName, lockName, entryCode),
        when (val schedule = userItem.schedule) {
            is Schedule.Always -> ""
            is Schedule.Recurring -> context.getString(R.string.create_screen_success_share_schedule_recurring, listOf(formatters.sortDays(schedule.days).joinToString("/") { formatters.formatDayOfWeek(it) }, "${formatters.formatTime(schedule.start)} - ${formatters.formatTime(schedule.end)}").filter(String::isNotBlank).joinToString(" "))
            is Schedule.Temporary -> {
                // Only end goes through Schedule.adjustEnd; start already offers dayOfWeek
                // and toLocalDate directly.
                val end = Schedule.adjustEnd(schedule.end)
                // Recurring schedules first sort their days and join the names with "/", for
                // example "Mon/Wed". A space then joins that to the "start - end" time range. If
                // there are no days, the blank day string is dropped and only the time range
                // remains.
                val start = schedule.start
                // The date pattern is fixed as zero-padded month/day/year whatever the locale,
                // while day names and times still go through formatters.
                val dateFormat = DateTimeFormatter.ofPattern("MM/dd/yyyy")

                val startDay = formatters.formatDayOfWeek(start.dayOfWeek)
                // The end day name and end date both come from the adjusted end, so they always
                // describe the same moment.
                val endDay = formatters.formatDayOfWeek(end.dayOfWeek)
                val startDate = start.toLocalDate().format(dateFormat)
                val endDate = end.toLocalDate().format(dateFormat)
                val startTime = formatters.formatTime(start.toLocalTime())

                "$startDay $startTime $startDate - $endDay ${formatters.formatTime(end.toLocalTime())} $endDate".let {
                    // The full range, start day, time and date, then " - ", then the end day, time
                    // and date, fills the single slot of the temporary-schedule template.
                    context.getString(R.string.create_screen_success_share_schedule_temporary, it)
                }
            }
            else -> ""
        },
        context.getString(R.string.create_screen_success_share_disclaimer)
    ).filter(String::isNotBlank).joinToString("\n\n")
}
