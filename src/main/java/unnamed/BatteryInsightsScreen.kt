/*
 * Renders a lock's battery detail screen in Compose: a scrolling column with an optional level
 * headline, a description chosen by battery state, and a list of tappable info rows. A nullable
 * BatteryInfo flows from BatteryInsightsScreen into buildDescription, which dispatches on state to
 * one of four builders. Each builder parses an HTML string resource into an AnnotatedString, and
 * the sufficient branch turns daysLeft into a calendar month through formatMonthYear. The icon,
 * percentage and label all call getBatteryIndicatorTextColor, so they share one state-to-color
 * mapping. The back, primary and secondary callbacks are handed unchanged to the top bar and rows.
 */
package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.bradalia.luna.R
import com.bradalia.luna.model.BatteryInfo
import com.bradalia.luna.model.BatteryState
import com.bradalia.luna.model.BatteryState.CHECK_BATTERY
import com.bradalia.luna.model.BatteryState.CRITICALLY_LOW
import com.bradalia.luna.model.BatteryState.LOW
import com.bradalia.luna.model.BatteryState.SUFFICIENT
import com.bradalia.luna.model.BatteryState.UNKNOWN
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import java.util.Locale

/**
 * A null batteryInfo is allowed everywhere here: it skips the headline, falls through to the
 * unknown-state description and bullets, and takes the default tint. When showSecondaryAction is
 * false, the third row and its divider are both left out.
 */
@Composable
fun BatteryInsightsScreen(
    lockName: String,
    batteryInfo: BatteryInfo?,
    showSecondaryAction: Boolean = true,
    onPrimaryClick: () -> Unit = {},
    onSecondaryClick: () -> Unit = {},
    onBackClick: () -> Unit = {},
) {
    MainTheme {
        Scaffold(
            topBar = {
                AppTopBar(
                    title = stringResource(id = R.string.lock_battery_title),
                    navIconRes = IconType.ARROW_LEFT.resId,
                    onNavClick = onBackClick,
                )
            },
        ) { paddingValues ->
            Column(
                modifier =
                    Modifier
                        .verticalScroll(rememberScrollState())
                        .systemBarsPadding()
                        .fillMaxSize()
                        .padding(paddingValues),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Column(
                    modifier =
                        Modifier
                            .padding(horizontal = 16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The same hasBatteryLevel check on the nullable state is repeated for the
                    // text alignment and the unknown-state bullets, so the headline, alignment and
                    // bullets switch together and must stay consistent if the check changes.
                    if (batteryInfo?.state.hasBatteryLevel()) {
                        Spacer(Modifier.height(32.dp))

                        // The percentage is truncated rather than rounded, so 87.9 shows as 87. If
                        // percent is null, only the icon row disappears; the state label below can
                        // still render.
                        batteryInfo?.percent?.toInt()?.let { percent ->
                            Row(
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Icon(
                                    modifier = Modifier.size(64.dp),
                                    painter = painterResource(id = batteryInfo.batteryIconRes()),
                                    contentDescription = "Battery Level Icon",
                                    tint = getBatteryIndicatorTextColor(batteryInfo?.state),
                                )

                                Spacer(Modifier.width(4.dp))

                                PelneTroTextComposables.headerSmallText(
                                    text =
                                        stringResource(id = R.string.percent_format, percent),
                                    color = getBatteryIndicatorTextColor(batteryInfo?.state),
                                )
                            }
                        }

                        Spacer(Modifier.height(4.dp))

                        val state = batteryInfo?.state
                        // Only these three states get a label, so CHECK_BATTERY, UNKNOWN and null
                        // show no label even when the headline block is visible.
                        val isKnownState = state == SUFFICIENT || state == LOW || state == CRITICALLY_LOW
                        if (isKnownState) {
                            val label = stringResource(id = state.stateLabelRes())

                            PelneTroTextComposables.labelLargeText(
                                text = label,
                                color = getBatteryIndicatorTextColor(state),
                            )
                        }
                    }

                    Spacer(Modifier.height(32.dp))

                    // The description is always shown. It is centered under the headline when a
                    // level is shown, and start-aligned otherwise so it lines up with the bullet
                    // rows that follow.
                    PelneTroTextComposables.paragraphMediumAnnotatedText(
                        text = batteryInfo.buildDescription(lockName = lockName),
                        textAlign = if (batteryInfo?.state.hasBatteryLevel()) TextAlign.Center else TextAlign.Start,
                    )

                    if (!batteryInfo?.state.hasBatteryLevel()) {
                        Spacer(Modifier.height(24.dp))
                        UnknownStateAdditionalDescription()
                    }
                }

                Spacer(Modifier.height(36.dp))

                // This row passes no iconRes and keeps the default no-op onClick, so it stays
                // clickable but tapping it does nothing.
                InfoRow(
                    label = stringResource(id = R.string.battery_level_used_for_this_label_text),
                    text = stringResource(id = R.string.battery_level_used_for_this_placeholder),
                    trailingText = stringResource(id = R.string.common_lock_battery_status_last_updated_text),
                )

                Divider(color = AppTheme.colors.divider, startIndent = 16.dp)

                // Both link rows set trailingText to null and pass an icon, so they end with the
                // arrow icon instead of trailing text.
                InfoRow(
                    label = stringResource(id = R.string.lock_battery_replace_link_label_text),
                    text = stringResource(id = R.string.lock_battery_replace_link_link_text),
                    trailingText = null,
                    iconRes = IconType.SQUARE_ARROW_UP.resId,
                    onClick = onPrimaryClick,
                )

                Divider(color = AppTheme.colors.divider, startIndent = 16.dp)

                if (showSecondaryAction) {
                    InfoRow(
                        label = stringResource(id = R.string.battery_level_alert_new_battery_label_text),
                        text = stringResource(id = R.string.battery_level_alert_new_battery_link_text),
                        iconRes = IconType.SQUARE_ARROW_UP.resId,
                        trailingText = null,
                        onClick = onSecondaryClick,
                    )
                    Divider(color = AppTheme.colors.divider, startIndent = 16.dp)
                }
            }
        }
    }
}

@Composable
fun InfoRow(
    label: String,
    text: String,
    trailingText: String? = null,
    iconRes: Int? = null,
    onClick: () -> Unit = {},
) {
    // The interaction source is remembered so one instance survives recomposition, and it is
    // paired below with a null indication.
    val interactionSource = remember { MutableInteractionSource() }

    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(16.dp)
                // Clickable row without a ripple indication
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = onClick,
                ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the label and text column all remaining width, which pushes the
        // trailing text and icon to the row's end. Long text wraps inside this column instead of
        // squeezing them.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            PelneTroTextComposables.labelMediumText(text = label)
            Spacer(Modifier.height(4.dp))
            PelneTroTextComposables.paragraphSmallText(
                text = text,
                color = AppTheme.colors.secondaryText,
            )
        }

        Spacer(Modifier.width(16.dp))

        // The trailing text and the icon are independent, so a caller may get either, both or
        // neither. With neither, the row ends with the 16dp spacer.
        trailingText?.let {
            PelneTroTextComposables.labelMediumText(
                text = it,
                color = AppTheme.colors.secondaryText,
            )
        }

        iconRes?.let {
            Icon(
                painter = painterResource(id = it),
                contentDescription = "Open $label link",
                modifier = Modifier.size(24.dp),
                tint = AppTheme.colors.iconTint,
            )
        }
    }
}

@Composable
fun UnknownStateAdditionalDescription() {
    val text01 = stringResource(id = R.string.battery_level_unknown_state_additional_description_01)
    val text02 = stringResource(id = R.string.battery_level_unknown_state_additional_description_02)

    Row(
        modifier =
            Modifier
                .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The bullet is a separate text element, so wrapped lines of the body stay indented after
        // the bullet rather than running back under it.
        PelneTroTextComposables.paragraphMediumText(text = "  •  ")
        PelneTroTextComposables.paragraphMediumText(
            text = text01,
        )
    }

    Spacer(Modifier.height(24.dp))

    Row(
        modifier =
            Modifier
                .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        PelneTroTextComposables.paragraphMediumText(text = "  •  ")
        PelneTroTextComposables.paragraphMediumText(
            text = text02,
        )
    }
}

/**
 * Because this when is used as an expression over the enum plus null, adding a BatteryState value
 * stops compilation here until it is handled. CHECK_BATTERY, UNKNOWN and null share the unknown
 * text.
 */
@Composable
fun BatteryInfo?.buildDescription(lockName: String): AnnotatedString =
    when (this?.state) {
        SUFFICIENT -> buildSufficientStateDescription(lockName = lockName, batteryInfo = this)
        LOW -> buildLowStateDescription()
        CRITICALLY_LOW -> buildCriticallyLowStateDescription()
        CHECK_BATTERY, UNKNOWN, null -> buildUnknownStateDescription()
    }

@Composable
fun buildSufficientStateDescription(lockName: String, batteryInfo: BatteryInfo): AnnotatedString {
    // The month is today plus daysLeft. For example, daysLeft 0 gives the current month and year,
    // while a larger count can move it into a later month or year.
    val displayMonth = formatMonthYear(batteryInfo.daysLeft)
    // The lock name and month are substituted into the resource first, and the finished string is
    // then parsed as HTML, so any markup in the resource becomes styling.
    return AnnotatedString.fromHtml(
        htmlString = stringResource(
            R.string.lock_details_battery_sufficient_state_description_text,
            lockName,
            displayMonth,
        ),
    )
}

@Composable
fun BatteryInfo.buildLowStateDescription(): AnnotatedString =
    AnnotatedString.fromHtml(
        htmlString =
            stringResource(
                id = R.string.lock_details_battery_low_state_description_text,
                pluralStringResource(
                    id = R.plurals.days,
                    count = daysLeft,
                    daysLeft,
                ),
            ),
    )

@Composable
fun buildCriticallyLowStateDescription(): AnnotatedString =
    AnnotatedString.fromHtml(
        htmlString = stringResource(id = R.string.on_boarding_replace_battery),
    )

@Composable
fun buildUnknownStateDescription(): AnnotatedString =
    AnnotatedString.fromHtml(
        htmlString =
            stringResource(
                id = R.string.lock_details_battery_unknown_state_description_text,
            ),
    )

/**
 * Only LOW and CRITICALLY_LOW get fixed colors; every other state, including null, uses the
 * theme's default tint. This mirrors the three-way split used in buildDescription.
 */
@Composable
fun getBatteryIndicatorTextColor(batteryState: BatteryState?) =
    when (batteryState) {
        SUFFICIENT -> AppTheme.colors.defaultTint
        LOW -> Color33
        CRITICALLY_LOW -> Color32
        CHECK_BATTERY, UNKNOWN, null -> AppTheme.colors.defaultTint
    }

/**
 * The month name and four-digit year are printed with a fixed US locale regardless of device
 * language. The date comes from Joda's LocalDate.now in the default zone, and a negative
 * daysFromNow moves it into the past. The formatter is rebuilt on each call.
 */
fun formatMonthYear(daysFromNow: Int): String =
    DateTimeFormat
        .forPattern("MMMM yyyy")
        .withLocale(Locale.US)
        .print(
            LocalDate.now().plusDays(daysFromNow),
        )
