package unnamed

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.BorderStroke
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.pelnetro.design.composables.listItem.SchedulingDateTimeError
import kotlin.Pair

/**
 * Etichetta “cliccabile” riutilizzabile per mostrare un orario o una data
 * (pillola arrotondata con bordo e colori coerenti al tema).
 *
 * Di solito la usi dentro una ListItem (per mostrare subito “dal/al” e “ora/data”).
 */
@Composable
private fun DateTimeInfoElement(
    modifier: Modifier = Modifier,
    label: String,
    selected: Boolean = false,
    onClick: () -> Unit,
) {
    // Quando è selezionata “accende” (più visibile), altrimenti resta neutra.
    val background = if (selected) Color38 else Color09
    val border = if (selected) Color37 else Color08
    val textColor = if (selected) AppTheme.colors.selectedText else AppTheme.colors.accent

    // Clickable is the last modifier, after padding, so taps register only inside the padded text
    // area. Background and border share the same 6dp corner shape so the outline matches the fill.
    TextLabel.labelMediumText(
        modifier = modifier
            .wrapContentWidth()
            .height(36.dp)
            .background(color = background, shape = RoundedCornerShape(6.dp))
            .border(
                border = BorderStroke(width = 1.dp, color = border),
                shape = RoundedCornerShape(6.dp)
            )
            .padding(horizontal = AppTheme.dimensions.horizontalPadding, vertical = 10.dp)
            .clickable(onClick = onClick),
        text = label,
        color = textColor,
        textAlign = TextAlign.Center,
    )
}

/**
 * ListItem compatta per data/ora (tipicamente nelle sezioni Start/End/Data Da/A):
 * - titolo a sinistra (es. “Dalle”, “Data Da”)
 * - fino a due pillole cliccabili a destra (es. “data” + “ora”)
 */
@Composable
private fun DateTimeInfoListItem(
    modifier: Modifier = Modifier,
    title: String,
    label: String? = null,
    selected: Boolean = false,
    enabled: Boolean = false,
    subtitle: String? = null,
    onClick: (() -> Unit)? = null,
    onTrailingClick: (() -> Unit)? = null,
    titleColor: Color
) {
    // A compact row: the title on the left, the pills at its end.
    Row(
        modifier = modifier.fillMaxWidth().wrapContentHeight().padding(horizontal = AppTheme.dimensions.horizontalPadding, vertical = AppTheme.dimensions.itemSpacing),
        verticalAlignment = Alignment.CenterVertically
    ) {
        TextLabel.labelMediumText(modifier = Modifier.weight(1f), text = title, color = titleColor)
            Row(
                modifier = Modifier.wrapContentHeight(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Prima la pillola di subtitle (con onTrailingClick), poi quella di label (con onClick).
                if (subtitle != null) {
                    // The subtitle pill comes first, so in temporary items the date sits before
                    // the time. A null onTrailingClick becomes a no-op here too.
                    DateTimeInfoElement(modifier = modifier.padding(start = AppTheme.dimensions.itemSpacing), selected = selected, label = subtitle, onClick = onTrailingClick ?: {})
                }
                if (label != null) {
                    // The label pill takes its highlight from enabled, while the subtitle pill
                    // uses selected, so the two pills can be marked independently. A null onClick
                    // becomes a no-op, so the pill is still drawn but does nothing.
                    DateTimeInfoElement(modifier = modifier.padding(start = AppTheme.dimensions.itemSpacing), label = label, selected = enabled, onClick = onClick ?: {})
                }
            }
    }
}

@Composable
private fun ReadOnlyDetailsItem(title: String, value: String) {
    pelneTroListItemWithIcon(
        title = title,
        subtitle = value,
        subtitleColor = AppTheme.colors.secondaryText,
    )
}


/**
 * Sezione "Programma Sempre":
 * - Riga principale con checkbox.
 */
@Composable
fun PelneTroAlwaysScheduleItem(
    title: String,
    enabled: Boolean,
    onSelectionChanged: (Boolean) -> Unit
) {
    // The title colour follows the checkbox: primary text when checked, disabled text otherwise.
    val color = if (enabled) AppTheme.colors.primaryText else AppTheme.colors.disabledText
    CheckboxListItem.Header(title = title, checked = enabled, color = color, onCheckedChange = onSelectionChanged)
}

/**
 * Versione READ ONLY “Programma Sempre”:
 * - niente checkbox, quindi nessuna interazione sullo stato
 * - chevron a destra solo se la riga è cliccabile
 */
@Composable
fun PelneTroReadOnlyAlwaysScheduleItem(
    accessLabel: String,              // Label fissa (non editabile)
    accessType: String,
    onClick: (() -> Unit)? = null,    // Se non null -> opzionalmente apre dettaglio, ma resta “solo lettura”
) {
    // The chevron is shown only when onClick is set, so a row that cannot be tapped gives no hint
    // of navigation.
    pelneTroListItemWithIcon(
        title = accessLabel,
        subtitle = accessType,
        icon = if (onClick != null) AppIcon.CHEVRON_RIGHT.resId else null,
        onClick = onClick
    )
}

/**
 * Versione READ ONLY “Programma Ricorrente”:
 * - header in sola lettura (niente checkbox)
 * - giorni della settimana e, se presenti, “Dalle/Alle” in ListItem semplici (solo testo)
 */
@Composable
fun PelneTroReadOnlyRecurringScheduleItem(
    accessLabel: String,
    accessType: String,
    weekDaysLabel: String,
    startLabel: String,
    endLabel: String,
    weekDays: String,
    startTime: String? = null,
    endTime: String? = null,
    onClick: (() -> Unit)? = null,    // opzionale: apri un dettaglio in sola lettura
) {
    Column {
        // Header Access (niente checkbox)
        pelneTroListItemWithIcon(
            title = accessLabel,
            subtitle = accessType,
            icon = if (onClick != null) AppIcon.CHEVRON_RIGHT.resId else null,
            onClick = onClick
        )
        // Righe read-only “Giorni / Dalle / Alle”
        ReadOnlyDetailsItem(weekDaysLabel, weekDays)
        // Start and end rows appear only when their time is non-null, while the week-days row is
        // always shown.
        if (startTime != null) ReadOnlyDetailsItem(startLabel, startTime)
        if (endTime != null) ReadOnlyDetailsItem(endLabel, endTime)
    }
}

/**
 * Versione READ ONLY “Programma Temporaneo”:
 * - header in sola lettura (niente checkbox)
 * - “Dalle/Alle” in ListItem semplici (solo testo)
 */
@Composable
fun PelneTroReadOnlyTemporaryScheduleItem(
    accessLabel: String,
    accessType: String,
    startLabel: String,
    startTime: String,
    endLabel: String,
    endTime: String,
    onClick: (() -> Unit)? = null,    // opzionale: apri dettaglio read-only
) {
    Column {
        // Header Access (niente checkbox)
        pelneTroListItemWithIcon(
            title = accessLabel,
            subtitle = accessType,
            icon = if (onClick != null) AppIcon.CHEVRON_RIGHT.resId else null,
            onClick = onClick
        )

        // Righe read-only “Dalle / Alle”
        ReadOnlyDetailsItem(startLabel, startTime)
        ReadOnlyDetailsItem(endLabel, endTime)
    }
}


/**
 * Sezione "Ricorrente":
 * - Riga principale (checkbox)
 * - Se attiva mostra:
 *   - WeekDaysElement (selezione giorni)
 *   - “All Day” (checkbox)
 *   - Solo se All Day non è spuntato: righe Start / End
 */

@Composable
fun PelneTroRecurringScheduleItem(
    title: String,
    startLabel: String,
    endLabel: String,
    allDayLabel: String,
    weekDayStatus: List<Pair<String, Boolean>>,
    allDay: Boolean,
    enabled: Boolean,
    startTime: String,
    endTime: String,
    error: SchedulingDateTimeError? = null,
    onWeekDaySelected: (Int) -> Unit,
    onStartTimeSelected: () -> Unit,
    onEndTimeSelected: () -> Unit,
    onSelectionChanged: (Boolean) -> Unit,
    onAllDayStateChanged: (Boolean) -> Unit,
) {
    val color = if (allDay) AppTheme.colors.primaryText else AppTheme.colors.disabledText
    Column {
        // The header checkbox and the expanding block below both follow allDay and report through
        // onSelectionChanged, while the all-day checkbox follows enabled and reports through
        // onAllDayStateChanged.
        CheckboxListItem.Header(
            title = title,
            checked = allDay,
            color = color,
            onCheckedChange = onSelectionChanged
        )
        // Expand and shrink take 500 ms, and the nested block below uses the same timing so both
        // levels move together.
        AnimatedVisibility(
            visible = allDay,
            enter = expandVertically(animationSpec = tween(500)),
            exit = shrinkVertically(animationSpec = tween(500))
        ) {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                WeekDaysElement(modifier = Modifier, days = weekDayStatus, onSelected = onWeekDaySelected)
                CheckboxListItem.Item(title = allDayLabel, checked = enabled, color = color, onCheckedChange = onAllDayStateChanged)
                // Start and end rows show only while enabled is false; enabled is the state of the
                // all-day checkbox above, not of the whole section.
                AnimatedVisibility(
                    visible = !enabled,
                    enter = expandVertically(animationSpec = tween(500)),
                    exit = shrinkVertically(animationSpec = tween(500))
                ) {
                    Column {
                        // Only time errors matter here. A null error leaves both time pills
                        // neutral.
                        DateTimeInfoListItem(
                            title = startLabel,
                            label = startTime,
                            enabled = error != null && error.startTimeError,
                            titleColor = color,
                            onClick = onStartTimeSelected
                        )
                        DateTimeInfoListItem(
                            title = endLabel,
                            label = endTime,
                            enabled = error != null && error.endTimeError,
                            titleColor = color,
                            onClick = onEndTimeSelected
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun PelneTroTemporaryScheduleItem(
    title: String,
    startLabel: String,
    endLabel: String,
    allDayLabel: String,
    allDay: Boolean,
    enabled: Boolean,
    error: SchedulingDateTimeError? = null,
    startDate: String,
    endDate: String,
    startTime: String,
    endTime: String,
    onStartTimeSelected: () -> Unit,
    onStartDateSelected: () -> Unit,
    onEndTimeSelected: () -> Unit,
    onEndDateSelected: () -> Unit,
    onSelectionChanged: (Boolean) -> Unit,
    onAllDayStateChanged: (Boolean) -> Unit,
) {
    val color = if (allDay) AppTheme.colors.primaryText else AppTheme.colors.disabledText
    Column {
        // Same split as the recurring item: allDay drives the header and the expanded block,
        // enabled drives the all-day checkbox.
        CheckboxListItem.Header(
            title = title,
            checked = allDay,
            color = color,
            onCheckedChange = onSelectionChanged
        )
        AnimatedVisibility(
            visible = allDay,
            enter = expandVertically(animationSpec = tween(500)),
            exit = shrinkVertically(animationSpec = tween(500))
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                CheckboxListItem.Item(title = allDayLabel, checked = enabled, color = color, onCheckedChange = onAllDayStateChanged)
                // Se All Day = true, nascondo “Dalle/Alle” (ora) e tengo “Data Da/A”.

                val showStartTime = if (enabled) null else startTime

                // Date errors highlight the date pill through selected, time errors highlight the
                // time pill through enabled. When enabled is true the label is null, so the time
                // pill is dropped and only the date pill stays.
                DateTimeInfoListItem(
                    title = startLabel,
                    label = showStartTime,
                    selected = error != null && error.startDateError,
                    enabled = error != null && error.startTimeError,
                    subtitle = startDate,
                    titleColor = color,
                    onClick = onStartTimeSelected,
                    onTrailingClick = onStartDateSelected
                )

                // Same rules as the start row, using the end date and end time error flags.
                DateTimeInfoListItem(
                    title = endLabel,
                    label = if (enabled) null else endTime,
                    selected = error != null && error.endDateError,
                    enabled = error != null && error.endTimeError,
                    subtitle = endDate,
                    titleColor = color,
                    onClick = onEndTimeSelected,
                    onTrailingClick = onEndDateSelected
                )
            }
        }
    }
}


/**
 * Singolo pulsante “giorno settimana” con stato selezionato.
 * Lo usa WeekDaysElement per costruire la riga dei giorni.
 */
@Composable
private fun WeekDayItem(
    modifier: Modifier = Modifier,
    label: String,
    selected: Boolean = false,
    background: Color = AppTheme.colors.accent,
    onClick: () -> Unit,
) {
    // Remembered so the same interaction source survives recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    // aspectRatio(1f) after fillMaxWidth makes each weighted cell square, so CircleShape draws a
    // true circle. indication = null removes the ripple, leaving the circle as the only state cue.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            )
            .aspectRatio(1f)
            // Cerchio colorato solo quando il giorno è selezionato.
            .conditional(selected) { this.background(color = background, shape = CircleShape) },
        contentAlignment = Alignment.Center
    ) {
        // A selected day shows white text on the filled circle. An unselected day has no fill and
        // uses the circle colour for its text.
        TextLabel.labelMediumText(text = label, color = if (selected) Color.White else background, maxLines = 1)
    }
}

/**
 * Riga con i pulsanti giorno.
 *
 * - `days`: lista di pair (label, selected)
 * - `onSelected(index)`: callback quando un giorno viene toggled
 */
@Composable
private fun WeekDaysElement(
    modifier: Modifier = Modifier,
    days: List<Pair<String, Boolean>>,
    onSelected: (Int) -> Unit,
) {
    val haptic = LocalHapticFeedback.current
    Row(
        modifier = modifier.fillMaxWidth().padding(horizontal = AppTheme.dimensions.contentPadding, vertical = 20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        days.forEachIndexed { index, pair ->
            // Nessuno spazio esterno prima del primo e dopo l'ultimo giorno.
            val start = if (index == 0) 0.dp else 2.5.dp
            // Giving 2.5dp to each inner side leaves 5dp between neighbours. With seven days that
            // is six gaps, 30dp in total, and the first and last items sit flush with the row
            // padding.
            val end = if (index == days.lastIndex) 0.dp else 2.5.dp

            WeekDayItem(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = start, end = end),
                label = pair.first,
                selected = pair.second,
                onClick = {
                    if (!pair.second) {
                        // Haptic feedback fires only when turning a day on, and deselecting is
                        // silent. onSelected is called in both cases with the day's position in
                        // days.
                        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                    }
                    onSelected(index)
                }
            )
        }
    }
}
