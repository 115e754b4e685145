/*
 * Builds the app's Compose dialogs on one shared frame: BaseDialog opens a platform Dialog, insets
 * its content from the screen edges, and every public dialog here draws inside it. Alert dialogs
 * go through PelneTroBaseDialog, which stacks an optional icon, title and message above a
 * caller-supplied buttons slot. Informational dialogs go through BaseInformationalDialog, which
 * tints a header using the private AlertSeverity color mappers. The date and time dialogs wrap the
 * platform DatePicker and TimePicker views, copy each change into saveable state, and pass that
 * state to the caller only when the positive button is pressed.
 */
package unnamed

import android.content.Context
import android.widget.DatePicker
import android.widget.TimePicker
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage as Illustration
import unnamed.TextLabel.dialogActionText
import unnamed.TextLabel.dialogContentText
import unnamed.TextLabel.dialogHeaderText
import unnamed.TextLabel.headerSmallText
import unnamed.TextLabel.paragraphMediumAnnotatedText
import unnamed.TextLabel.paragraphMediumText

/**
 * Fixed gap between the message block and the buttons in PelneTroBaseDialog.
 */
private val SpacerHeight = 44.dp

/**
 * Horizontal inner padding of each DialogButton's label; PaddingValues(horizontal =) leaves the
 * vertical padding at 0.dp.
 */
private val ButtonPadding = 18.dp

/**
 * Shared side length for the large icons and the sheet illustration, and the minimum size of the
 * informational dialog's icon.
 */
private val IllustrationSize = 56.dp

/**
 * Color of the 1 dp line that closes the tinted header in BaseInformationalDialog. This is a
 * when-expression without else, so every severity needs a branch; a new AlertSeverity value won't
 * compile until it is mapped here and in the three mappers below.
 */
@Composable
private fun AlertSeverity.getAccentBorderColor(): Color =
    when (this) {
        AlertSeverity.NEUTRAL -> Color16
        AlertSeverity.POSITIVE -> Color22
        AlertSeverity.WARNING -> AppTheme.colors.warningAccent
        AlertSeverity.ERROR -> Color37
    }

/**
 * Fill behind the informational dialog's header block, which holds the icon, title and text.
 */
@Composable
private fun AlertSeverity.getBackgroundColor(): Color =
    when (this) {
        AlertSeverity.NEUTRAL -> Color17
        AlertSeverity.POSITIVE -> Color24
        AlertSeverity.WARNING -> Color31
        AlertSeverity.ERROR -> Color38
    }

/**
 * Default icon tint for informational dialogs. Callers can override it through iconColor, and
 * passing Color.Unspecified there also changes the padding under the icon.
 */
@Composable
private fun AlertSeverity.getIconColor(): Color =
    when (this) {
        AlertSeverity.NEUTRAL -> AppTheme.colors.neutralContent
        AlertSeverity.POSITIVE -> AppTheme.colors.positiveContent
        AlertSeverity.WARNING -> AppTheme.colors.warningContent
        AlertSeverity.ERROR -> AppTheme.colors.errorContent
    }

/**
 * Color of the title and body text drawn in the informational header, chosen per severity.
 */
@Composable
private fun AlertSeverity.getTextColor(): Color =
    when (this) {
        AlertSeverity.NEUTRAL -> Color11
        AlertSeverity.POSITIVE -> Color18
        AlertSeverity.WARNING -> Color25
        AlertSeverity.ERROR -> Color32
    }

/**
 * Hosts any content in a platform Dialog window. The screen width is read inside the Dialog lambda
 * from the current configuration, so the padding follows it when the configuration changes.
 * Example: on a 360 dp wide screen the padding is 360 × 0.2 / 2 = 36 dp per side, which leaves at
 * most 288 dp for the content that the Box centres.
 */
@Composable
fun BaseDialog(
    properties: DialogProperties = DialogProperties(),
    onDismissRequest: () -> Unit,
    content: @Composable () -> Unit,
) {
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = properties,
    ) {
        val screenWidth = LocalConfiguration.current.screenWidthDp

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    // 10% of the screen width stays free on each side
                    horizontal = (screenWidth * 0.2 / 2).dp,
                ),
            contentAlignment = Alignment.Center,
        ) {
            content()
        }
    }
}

/**
 * Frames a severity-tinted header above the caller's content. The outer column is clipped to the
 * card radius before the surface fill, so the fill follows the rounded corners, and the border
 * uses the same shape so the outline matches the clip. The inner column gets the severity
 * background, then the centred icon, the headerContent slot and an accent line. content, which is
 * the buttons for the public overloads, sits below a verticalGap spacer on the plain surface.
 */
@Composable
private fun BaseInformationalDialog(
    headerContent: @Composable () -> Unit,
    icon: AppIcon = AppIcon.INFO_CIRCLE,
    type: AlertSeverity,
    iconColor: Color = type.getIconColor(),
    properties: DialogProperties = DialogProperties(),
    content: @Composable () -> Unit,
    onDismissRequest: () -> Unit = {},
) {
    BaseDialog(
        properties = properties,
        onDismissRequest = onDismissRequest,
    ) {
        Column(
            modifier = Modifier
                .clip(shape = RoundedCornerShape(AppTheme.dimens.cardCornerRadius))
                .background(color = AppTheme.colors.surface)
                .border(
                    width = 1.dp,
                    color = AppTheme.colors.outline,
                    shape = RoundedCornerShape(AppTheme.dimens.cardCornerRadius),
                ),
        ) {
            Column(
                modifier = Modifier
                    .background(type.getBackgroundColor()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Extra space under the icon only when no tint is given
                val bottomPadding =
                    if (iconColor == Color.Unspecified) {
                        AppTheme.dimens.verticalGap
                    } else {
                        0.dp
                    }

                // widthIn and heightIn set only a minimum, so the icon is given at least
                // IllustrationSize in each direction but can grow past it.
                PelneTroIcon(
                    modifier =
                        Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(top = AppTheme.dimens.largePadding, bottom = bottomPadding)
                            .widthIn(min = IllustrationSize)
                            .heightIn(min = IllustrationSize),
                    icon = icon,
                    tint = iconColor,
                )

                headerContent()

                // A Spacer with a background serves as a full-width 1 dp rule in the accent color,
                // marking where the tinted header ends.
                Spacer(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .height(1.dp)
                            .background(type.getAccentBorderColor()),
                )
            }

            Spacer(modifier = Modifier.height(AppTheme.dimens.verticalGap))

            content()
        }
    }
}

/**
 * Draws one dialog action as a TextButton with an upper-cased label. lastClickTime is remembered
 * per button instance, so each button keeps its own value across recompositions. It restarts from
 * 0 when the button leaves composition and comes back. That state, a 500 ms threshold and the
 * caller's onClick are handed to ThrottledAction, which serves as the click handler.
 */
@Composable
private fun DialogButton(
    text: String,
    color: Color = AppTheme.colors.neutralContent,
    onClick: () -> Unit,
) {
    val lastClickTime = remember { mutableLongStateOf(0L) }

    TextButton(
        onClick =
            ThrottledAction(
                thresholdMillis = 500L,
                action = onClick,
                lastInvokeTime = lastClickTime,
            ),
        contentPadding = PaddingValues(horizontal = ButtonPadding),
    ) {
        // uppercase() without a locale argument uses the invariant locale, so the label's casing
        // does not depend on the device language.
        dialogActionText(
            text = text.uppercase(),
            color = color,
        )
    }
}

/**
 * Top block of the info sheet. The close mark is pinned to the top-end corner and calls onDismiss
 * when tapped, while the icon column is centred and pushed down by largePadding. The Divider is a
 * second top-level child, so it lands in the caller's Column directly under the Box, not inside
 * it.
 */
@Composable
private fun DialogSheetHeader(
    illustration: Any?,
    title: String?,
    onDismiss: () -> Unit,
) {
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(Color17)
                .padding(horizontal = AppTheme.dimens.sidePadding, vertical = AppTheme.dimens.textPadding),
        contentAlignment = Alignment.TopStart,
    ) {
        PelneTroIcon(
            modifier = Modifier.align(Alignment.TopEnd).clickable(onClick = onDismiss),
            icon = AppIcon.XMARK,
        )

        Column(
            modifier = Modifier.align(Alignment.Center).padding(top = AppTheme.dimens.largePadding),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The exclamation icon sits above the row of illustrations.
            LargeIcon(AppIcon.EXCLAMATION_CIRCLE, Color14)
            DialogSheetIllustrations(illustration, title)
        }
    }

    Divider(
        modifier = Modifier.fillMaxWidth(),
        color = Color16,
        thickness = 1.dp,
    )
}

/**
 * Row of two fixed icons followed by the caller's image. illustration is handed to Coil's
 * AsyncImage, imported as Illustration, as its model, and title becomes its content description.
 * The same lock drawable is shown while the image loads and when loading fails.
 */
@Composable
private fun DialogSheetIllustrations(
    illustration: Any?,
    title: String?,
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        LargeIcon(AppIcon.PHONE_FILLED)
        LargeIcon(AppIcon.GROUP_LINK_DISCONNECTED, AppTheme.colors.mutedContent)

        Illustration(
            illustration,
            title,
            Modifier.size(IllustrationSize),
            placeholder = painterResource(AppIcon.DEVICE_400_LOCK.resId),
            error = painterResource(AppIcon.DEVICE_400_LOCK.resId),
        )
    }
}

/**
 * Draws an icon at IllustrationSize. By default it uses the current LocalContentColor with
 * LocalContentAlpha applied, so an icon called without a color follows the surrounding content
 * color.
 */
@Composable
private fun LargeIcon(
    icon: AppIcon,
    color: Color = LocalContentColor.current.copy(alpha = LocalContentAlpha.current),
) {
    PelneTroIcon(Modifier.size(IllustrationSize), icon, color)
}

/**
 * Alert dialog with one or two actions in an end-aligned row. The left button is composed only
 * when leftButtonText is not null. Because it is added first, it sits left of the right button,
 * which always ends the row. Example: leftButtonText = null gives a single button at the end edge.
 * Neither click handler dismisses the dialog; the caller must stop composing it.
 */
@Composable
fun PelneTroAlertDialog(
    modifier: Modifier = Modifier,
    title: String?,
    text: String?,
    icon: AppIcon? = null,
    leftColor: Color = AppTheme.colors.neutralContent,
    rightColor: Color = AppTheme.colors.neutralContent,
    leftButtonText: String? = null,
    rightButtonText: String,
    properties: DialogProperties = DialogProperties(),
    onLeftClick: () -> Unit = {},
    onRightClick: () -> Unit = {},
    onDismissRequest: () -> Unit = {},
) {
    PelneTroBaseDialog(
        modifier = modifier,
        title = title,
        text = text,
        icon = icon,
        properties = properties,
        onDismissRequest = onDismissRequest,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top,
        ) {
            if (leftButtonText != null) {
                DialogButton(
                    text = leftButtonText,
                    color = leftColor,
                    onClick = onLeftClick,
                )
            }
            DialogButton(
                text = rightButtonText,
                color = rightColor,
                onClick = onRightClick,
            )
        }
    }
}

/**
 * Shared body of the alert dialogs: an optional icon, title and text stacked in a column, a fixed
 * SpacerHeight gap, then the buttons slot. The caller's modifier comes before the clip and the
 * surface fill, so any size or padding it sets acts on the whole rounded card. The bottom padding
 * reuses cardCornerRadius as the space under the buttons.
 */
@Composable
fun PelneTroBaseDialog(
    modifier: Modifier = Modifier,
    title: String?,
    text: String?,
    icon: AppIcon? = null,
    properties: DialogProperties = DialogProperties(),
    onDismissRequest: () -> Unit = {},
    buttons: @Composable () -> Unit,
) {
    BaseDialog(
        properties = properties,
        onDismissRequest = onDismissRequest,
    ) {
        Column(
            modifier =
                modifier
                    .clip(shape = RoundedCornerShape(AppTheme.dimens.dialogCornerRadius))
                    .background(color = AppTheme.colors.surface)
                    .padding(bottom = AppTheme.dimens.cardCornerRadius),
        ) {
            Column(
                modifier =
                    Modifier.padding(
                        start = AppTheme.dimens.largePadding,
                        top = AppTheme.dimens.largePadding,
                        end = AppTheme.dimens.sidePadding,
                    ),
                horizontalAlignment = if (icon == null) Alignment.Start else Alignment.CenterHorizontally,
            ) {
                if (icon != null) {
                    // The icon is sized with the largePadding dimension, so its size follows that
                    // theme value.
                    PelneTroIcon(
                        modifier = Modifier.size(size = AppTheme.dimens.largePadding),
                        icon = icon,
                    )
                    verticalSpacer()
                }
                if (title != null) {
                    dialogHeaderText(text = title)
                }
                // The gap between title and text is added only when both are present. Example: a
                // title alone gives the header and then SpacerHeight; a text alone gives the
                // message with no gap above it.
                if (title != null && text != null) {
                    verticalSpacer()
                }
                if (text != null) {
                    dialogContentText(text = text)
                }

                Spacer(modifier = Modifier.height(SpacerHeight))
            }
            buttons()
        }
    }
}

/**
 * Date dialog around the platform DatePicker. The chosen date lives in rememberSaveable state, so
 * it survives configuration changes. The day, month and year parameters only seed that state on
 * first composition; later values passed in are not picked up. Month follows DatePicker's
 * zero-based form (0 is January) both in the arguments and in onDateSelected. The negative button
 * calls onDismissRequest; the positive one reports the date and leaves dismissal to the caller.
 */
@Composable
fun PelneTroDatePickerDialog(
    day: Int,
    month: Int,
    year: Int,
    minDate: Long? = null,
    maxDate: Long? = null,
    onDateSelected: (dayOfMonth: Int, month: Int, year: Int) -> Unit,
    onDismissRequest: () -> Unit,
    positiveText: String,
    negativeText: String,
) {
    var dayOfMonthState by rememberSaveable { mutableIntStateOf(day) }
    var monthState by rememberSaveable { mutableIntStateOf(month) }
    var yearState by rememberSaveable { mutableIntStateOf(year) }

    BaseDialog(onDismissRequest = onDismissRequest) {
        Column(
            modifier =
                Modifier
                    .wrapContentSize()
                    .clip(RoundedCornerShape(AppTheme.dimens.dialogCornerRadius))
                    .background(AppTheme.colors.surface)
                    .padding(bottom = AppTheme.dimens.cardCornerRadius),
            horizontalAlignment = Alignment.End,
        ) {
            DatePickerDialogContent(
                day = dayOfMonthState,
                month = monthState,
                year = yearState,
                minDate = minDate,
                maxDate = maxDate,
                onDateChange = { dayOfMonth, newMonth, newYear ->
                    dayOfMonthState = dayOfMonth
                    monthState = newMonth
                    yearState = newYear
                },
            )

            Row(
                modifier =
                    Modifier.wrapContentSize(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                DialogButton(
                    text = negativeText,
                    color = AppTheme.colors.neutralContent,
                    onClick = onDismissRequest,
                )
                // The state is read at click time, not at composition, so the date picked just
                // before pressing is the one reported.
                DialogButton(
                    text = positiveText,
                    color = AppTheme.colors.neutralContent,
                    onClick = {
                        onDateSelected(dayOfMonthState, monthState, yearState)
                    },
                )
            }
        }
    }
}

/**
 * Informational dialog with two stacked actions, built on the AnnotatedString overload of
 * PelneTroInformationalDialog. The primary action goes in PelneTroDoubleButtonDock's topButton
 * slot and the secondary in botButton. The dock is passed as the buttons slot, so it is drawn
 * below the tinted header on the plain surface.
 */
@Composable
fun PelneTroDoubleButtonDockInformationalDialog(
    content: AnnotatedString,
    icon: AppIcon = AppIcon.INFO_CIRCLE,
    type: AlertSeverity,
    properties: DialogProperties = DialogProperties(),
    onDismissRequest: () -> Unit = {},
    primaryButtonText: String,
    secondaryButtonText: String,
    onPrimaryButtonClick: () -> Unit,
    onSecondaryButtonClick: () -> Unit,
) {
    PelneTroInformationalDialog(
        content = content,
        icon = icon,
        type = type,
        properties = properties,
        buttons = {
            PelneTroDoubleButtonDock(
                topButton = {
                    DockInformationalDialogButton(
                        primaryButtonText,
                        onPrimaryButtonClick,
                    )
                },
                botButton = {
                    DockInformationalDialogBody(
                        secondaryButtonText,
                        onSecondaryButtonClick,
                    )
                },
            )
        },
        onDismissRequest = onDismissRequest,
    )
}

/**
 * Info sheet: DialogSheetHeader supplies the close mark, icons and illustration, followed by the
 * annotated text and a centred PelneTroButtonDock holding the primary button and an optional
 * secondary one. The close mark and the Dialog's own dismiss both call onDismissRequest. The
 * button handlers do nothing unless the caller supplies them.
 */
@Composable
fun PelneTroInfoDialogSheet(
    content: AnnotatedString,
    illustration: Any?,
    context: Context = LocalContext.current,
    title: String? = null,
    properties: DialogProperties = DialogProperties(),
    primaryButtonText: String?,
    secondaryButtonText: String? = null,
    onPrimaryClick: () -> Unit = {},
    onSecondaryClick: () -> Unit = {},
    onDismissRequest: () -> Unit = {},
) {
    BaseDialog(
        properties = properties,
        onDismissRequest = onDismissRequest,
    ) {
        // Unlike the informational dialogs, this card has no border; it is only clipped and
        // filled.
        Column(
            modifier =
                Modifier
                    .clip(shape = RoundedCornerShape(AppTheme.dimens.cardCornerRadius))
                    .background(color = AppTheme.colors.surface),
        ) {
            DialogSheetHeader(illustration, title, onDismiss = onDismissRequest)
            Column(
                modifier =
                    Modifier.padding(
                        horizontal = AppTheme.dimens.largePadding,
                        vertical = AppTheme.dimens.textPadding,
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Bottom padding reuses cardCornerRadius as the gap between the text and the
                // buttons.
                paragraphMediumAnnotatedText(
                    modifier = Modifier.padding(bottom = AppTheme.dimens.cardCornerRadius),
                    text = content,
                    textAlign = TextAlign.Left,
                )

                PelneTroButtonDock(horizontal = Alignment.CenterHorizontally) {
                    PelneTroInfoDialogContent(
                        primaryButtonText,
                        secondaryButtonText,
                        onPrimaryClick,
                        onSecondaryClick,
                    )
                }
            }
        }
    }
}

/**
 * String overload: the title goes above the message inside the tinted header, both in the
 * severity's text color, and the buttons go below the header. The title's bottom padding uses
 * dialogCornerRadius as the gap before the body. largePadding under the body is the space before
 * the accent line.
 */
@Composable
fun PelneTroInformationalDialog(
    title: String,
    content: String,
    icon: AppIcon = AppIcon.INFO_CIRCLE,
    type: AlertSeverity,
    iconColor: Color = type.getIconColor(),
    properties: DialogProperties = DialogProperties(),
    buttons: @Composable () -> Unit,
    onDismissRequest: () -> Unit = {},
) {
    BaseInformationalDialog(
        headerContent = {
            headerSmallText(
                modifier =
                    Modifier.padding(
                        start = AppTheme.dimens.textPadding,
                        top = AppTheme.dimens.verticalGap,
                        end = AppTheme.dimens.textPadding,
                        bottom = AppTheme.dimens.dialogCornerRadius,
                    ),
                text = title,
                color = type.getTextColor(),
            )
            paragraphMediumText(
                modifier =
                    Modifier.padding(
                        start = AppTheme.dimens.textPadding,
                        top = AppTheme.dimens.cardCornerRadius,
                        end = AppTheme.dimens.textPadding,
                        bottom = AppTheme.dimens.largePadding,
                    ),
                text = content,
                color = type.getTextColor(),
            )
        },
        icon = icon,
        type = type,
        iconColor = iconColor,
        properties = properties,
        content = buttons,
        onDismissRequest = onDismissRequest,
    )
}

/**
 * AnnotatedString overload: a single styled paragraph fills the tinted header with no separate
 * title, so callers can style parts of the message.
 */
@Composable
fun PelneTroInformationalDialog(
    content: AnnotatedString,
    icon: AppIcon = AppIcon.INFO_CIRCLE,
    type: AlertSeverity,
    iconColor: Color = type.getIconColor(),
    properties: DialogProperties = DialogProperties(),
    buttons: @Composable () -> Unit,
    onDismissRequest: () -> Unit = {},
) {
    BaseInformationalDialog(
        headerContent = {
            paragraphMediumAnnotatedText(
                modifier =
                    Modifier.padding(
                        start = AppTheme.dimens.textPadding,
                        top = AppTheme.dimens.verticalGap,
                        end = AppTheme.dimens.textPadding,
                        bottom = AppTheme.dimens.largePadding,
                    ),
                text = content,
                color = type.getTextColor(),
            )
        },
        icon = icon,
        type = type,
        iconColor = iconColor,
        properties = properties,
        content = buttons,
        onDismissRequest = onDismissRequest,
    )
}

/**
 * Time dialog around the platform TimePicker. hour and minute only seed saveable state on first
 * composition, and the picker's changes update that state. The positive button passes that state
 * to onTimeChanged, so the caller learns of a new time only on confirm, not on each scroll. The
 * negative button calls onDismissRequest; the positive one leaves dismissal to the caller.
 */
@Composable
fun PelneTroTimePickerDialog(
    hour: Int,
    minute: Int,
    is24Hour: Boolean,
    onTimeChanged: (hour: Int, minute: Int) -> Unit,
    onDismissRequest: () -> Unit,
    positiveText: String,
    negativeText: String,
) {
    var hourState by rememberSaveable { mutableIntStateOf(hour) }
    var minuteState by rememberSaveable { mutableIntStateOf(minute) }

    BaseDialog(onDismissRequest = onDismissRequest) {
        Column(
            modifier =
                Modifier
                    .wrapContentSize()
                    .clip(RoundedCornerShape(AppTheme.dimens.dialogCornerRadius))
                    .background(AppTheme.colors.surface)
                    .padding(bottom = AppTheme.dimens.cardCornerRadius),
            horizontalAlignment = Alignment.End,
        ) {
            TimePickerDialogContent(
                hour = hourState,
                minute = minuteState,
                is24Hour = is24Hour,
                onTimeChanged = { newHour, newMinute ->
                    hourState = newHour
                    minuteState = newMinute
                },
            )

            Row(
                modifier = Modifier.wrapContentSize(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                DialogButton(
                    text = negativeText,
                    color = AppTheme.colors.neutralContent,
                    onClick = onDismissRequest,
                )
                DialogButton(
                    text = positiveText,
                    color = AppTheme.colors.neutralContent,
                    onClick = { onTimeChanged(hourState, minuteState) },
                )
            }
        }
    }
}

/**
 * Alert dialog whose three actions are stacked vertically, aligned to the end edge and ordered top
 * to bottom as the parameters, with ButtonSpacer between them. All three use DialogButton's
 * default neutral color, and none of them dismisses the dialog by itself.
 */
@Composable
fun PelneTroTripleButtonsAlertDialog(
    modifier: Modifier = Modifier,
    title: String?,
    text: String?,
    icon: AppIcon? = null,
    topButtonText: String,
    midButtonText: String,
    botButtonText: String,
    properties: DialogProperties = DialogProperties(),
    onTopClick: () -> Unit = {},
    onMidClick: () -> Unit = {},
    onBotClick: () -> Unit = {},
    onDismissRequest: () -> Unit = {},
) {
    PelneTroBaseDialog(
        modifier = modifier,
        title = title,
        text = text,
        icon = icon,
        properties = properties,
        onDismissRequest = onDismissRequest,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.End,
        ) {
            DialogButton(
                text = topButtonText,
                onClick = onTopClick,
            )
            ButtonSpacer()
            DialogButton(
                text = midButtonText,
                onClick = onMidClick,
            )
            ButtonSpacer()
            DialogButton(
                text = botButtonText,
                onClick = onBotClick,
            )
        }
    }
}

/** The gap between two buttons stacked in a dialog. */
@Composable
private fun ButtonSpacer() {
    Spacer(modifier = Modifier.height(AppTheme.dimens.verticalGap))
}

/** The info dialog's buttons: the primary one, and the secondary one when it has a text. */
@Composable
private fun PelneTroInfoDialogContent(
    primaryButtonText: String?,
    secondaryButtonText: String?,
    onPrimaryClick: () -> Unit,
    onSecondaryClick: () -> Unit,
) {
    // The primary button is always emitted, and the secondary follows only when its text is given,
    // so passing secondaryButtonText = null leaves a single-button sheet.
    primaryButton(text = primaryButtonText, onClick = onPrimaryClick)
    if (secondaryButtonText != null) {
        secondaryButton(text = secondaryButtonText, onClick = onSecondaryClick)
    }
}

/** The platform calendar, limited to minDate..maxDate when given; each change is reported. */
@Composable
private fun DatePickerDialogContent(
    day: Int,
    month: Int,
    year: Int,
    minDate: Long?,
    maxDate: Long?,
    onDateChange: (dayOfMonth: Int, month: Int, year: Int) -> Unit,
) {
    // The factory builds the view when it first enters composition, so the limits and listener are
    // set then. There is no update block, so later changes to day, month or year do not move the
    // picker.
    AndroidView(
        factory = { context ->
            DatePicker(context).apply {
                // A null limit leaves the platform's own limit in place; the values are
                // milliseconds since the epoch, as DatePicker takes them.
                minDate?.let { this.minDate = it }
                maxDate?.let { this.maxDate = it }
                // The platform listener passes year, month, day in that order; they are reordered
                // here into the day, month, year shape of onDateChange.
                init(year, month, day) { _, newYear, newMonth, dayOfMonth -> onDateChange(dayOfMonth, newMonth, newYear) }
            }
        },
    )
}

/** The platform clock picker in 12- or 24-hour form; each change is reported. */
@Composable
private fun TimePickerDialogContent(
    hour: Int,
    minute: Int,
    is24Hour: Boolean,
    onTimeChanged: (hour: Int, minute: Int) -> Unit,
) {
    AndroidView(
        factory = { context ->
            TimePicker(context).apply {
                // The 24-hour mode is set before the hour and minute. hour is 0–23 in either mode,
                // as TimePicker takes it.
                setIs24HourView(is24Hour)
                this.hour = hour
                this.minute = minute
                // The listener is attached after the starting values are set, so those assignments
                // are not reported through onTimeChanged.
                setOnTimeChangedListener { _, newHour, newMinute -> onTimeChanged(newHour, newMinute) }
            }
        },
    )
}
