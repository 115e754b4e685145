/*
 * Renders a rounded, bordered information banner with an optional icon, a content slot and up to
 * two trailing text buttons, styled by a severity level. The two PelneTroSimpleInformationBanner
 * overloads, one for plain text and one for annotated text, each pick a BannerData color set from
 * the Severity. Each then passes those colors and its text label into BaseSimpleInformationBanner,
 * which does all the layout. getButtonColors turns the chosen button color into transparent button
 * colors for both actions. The banner keeps no state of its own, and clicks go to the caller's
 * lambdas.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp

val BannerAccentColor = Color(4293063167)

val BannerPaddingSmall = 8.dp

val BannerPaddingMedium = 10.dp

val BannerInnerPadding = 11.dp

val BannerIconSpacing = 14.dp

val BannerPadding = 16.dp

val BannerLargePadding = 20.dp

val BannerMinHeight = 58.dp

/**
 * Shared layout for both banner overloads: a column holding a content row above an action row,
 * with every color supplied by the caller. A button appears for each non-null action text, and its
 * action lambda only decides whether that button is enabled.
 */
@Composable
fun BaseSimpleInformationBanner(
  modifier: Modifier = Modifier,
  content: @Composable () -> Unit,
  backgroundColor: Color,
  borderColor: Color,
  iconTint: Color,
  buttonColor: Color,
  icon: AppIcon?,
  firstActionText: String? = null,
  secondActionText: String? = null,
  firstAction: (() -> Unit)? = null,
  secondAction: (() -> Unit)? = null
) {
  // The background and border use the same 6.dp corner shape and come before the horizontal
  // padding in the chain, so the padding sits inside the outline rather than outside it.
  Column(
      modifier =
          modifier
              .wrapContentSize()
              .background(backgroundColor, RoundedCornerShape(6.dp))
              .border(BorderStroke(1.dp, borderColor), RoundedCornerShape(6.dp))
              .padding(horizontal = AppTheme.dimensions.horizontalPadding),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start,
  ) {
    // The icon and the content are centered vertically against each other, so a multi-line text
    // keeps the icon level with its middle.
    Row(
        modifier =
            Modifier.fillMaxWidth()
                .padding(vertical = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically) {
          // With a null icon the content starts at the row's left edge; otherwise the icon takes
          // iconSize plus a 10.dp gap before the content.
          if (icon != null) {
            PelneTroIcon(
                modifier = Modifier.padding(end = 10.dp).size(AppTheme.dimensions.iconSize),
                icon = icon,
                tint = iconTint)
          }

          content()
        }

    // Actions are pushed to the right edge; when both action texts are null this row has no
    // children and adds no height.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top) {
          // A text with a null action still shows the button, but disabled, and the empty lambda
          // only fills onClick. For example, firstActionText = "Retry" with firstAction = null
          // gives a disabled Retry drawn in the theme's onBackground color through
          // getButtonColors.
          if (firstActionText != null) {
            tertiaryButton(
                modifier = Modifier.padding(bottom = 10.dp),
                text = firstActionText,
                size = ButtonSize.SMALL,
                colors = getButtonColors(buttonColor),
                enabled = firstAction != null,
                onClick = firstAction ?: {})
          }

          // The smallPadding start inset separates this button from the first one, and its 10.dp
          // bottom padding matches the first button so both rest on the same line.
          if (secondActionText != null) {
            tertiaryButton(
                modifier =
                    Modifier.padding(
                        start = AppDimens.current.smallPadding,
                        end = 0.dp,
                        top = 0.dp,
                        bottom = 10.dp),
                text = secondActionText,
                size = ButtonSize.SMALL,
                colors = getButtonColors(buttonColor),
                enabled = secondAction != null,
                onClick = secondAction ?: {})
          }
        }
  }
}

/**
 * Annotated-text variant: it maps bannerType to colors and shows the text through
 * paragraphSmallAnnotatedText. maxLines defaults to Integer.MAX_VALUE, which puts no line limit on
 * the text.
 */
@Composable
fun PelneTroSimpleInformationBanner(
  modifier: Modifier = Modifier,
  text: AnnotatedString,
  bannerType: Severity,
  icon: AppIcon? = null,
  firstActionText: String? = null,
  secondActionText: String? = null,
  firstAction: (() -> Unit)? = null,
  secondAction: (() -> Unit)? = null,
  maxLines: Int = Integer.MAX_VALUE,
) {

  // The when is used as a value without an else branch, so it must cover every Severity; a new
  // Severity value fails to compile here and in the String overload until both get a mapping.
  val bannerColors =
      when (bannerType) {
        Severity.NEUTRAL ->
            BannerData(
                backgroundColor = Color17,
                borderColor = Color16,
                iconTint = Color12,
                textColor = Color11)
        Severity.POSITIVE ->
            BannerData(
                backgroundColor = Color24,
                borderColor = Color23,
                iconTint = Color19,
                textColor = Color18)
        Severity.WARNING ->
            BannerData(
                backgroundColor = Color31,
                borderColor = Color30,
                iconTint = Color26,
                textColor = Color25)
        // Only ERROR passes a buttonColor; the other three cases take whatever default BannerData
        // gives for it.
        Severity.ERROR ->
            BannerData(
                backgroundColor = Color38,
                borderColor = Color37,
                iconTint = Color33,
                textColor = Color32,
                buttonColor = Color34)
      }

  // The label lambda captures text, the severity's text color and maxLines, and
  // BaseSimpleInformationBanner places it beside the icon.
  BaseSimpleInformationBanner(
      modifier = modifier,
      content = {
        TextLabel.paragraphSmallAnnotatedText(
            text = text, color = bannerColors.textColor, maxLines = maxLines)
      },
      backgroundColor = bannerColors.backgroundColor,
      borderColor = bannerColors.borderColor,
      iconTint = bannerColors.iconTint,
      buttonColor = bannerColors.buttonColor,
      icon = icon,
      firstActionText = firstActionText,
      secondActionText = secondActionText,
      firstAction = firstAction,
      secondAction = secondAction)
}

/**
 * Plain-String variant, identical to the annotated one except for the label, so a color change in
 * one mapping must be repeated in the other.
 */
@Composable
fun PelneTroSimpleInformationBanner(
  modifier: Modifier = Modifier,
  text: String,
  bannerType: Severity,
  icon: AppIcon? = null,
  firstActionText: String? = null,
  secondActionText: String? = null,
  firstAction: (() -> Unit)? = null,
  secondAction: (() -> Unit)? = null,
  maxLines: Int = Integer.MAX_VALUE,
) {

  val bannerColors =
      when (bannerType) {
        Severity.NEUTRAL ->
            BannerData(
                backgroundColor = Color17,
                borderColor = Color16,
                iconTint = Color12,
                textColor = Color11)
        Severity.POSITIVE ->
            BannerData(
                backgroundColor = Color24,
                borderColor = Color23,
                iconTint = Color19,
                textColor = Color18)
        Severity.WARNING ->
            BannerData(
                backgroundColor = Color31,
                borderColor = Color30,
                iconTint = Color26,
                textColor = Color25)
        Severity.ERROR ->
            BannerData(
                backgroundColor = Color38,
                borderColor = Color37,
                iconTint = Color33,
                textColor = Color32,
                buttonColor = Color34)
      }

  // Same handoff as the annotated variant, with paragraphSmallText drawing the string.
  BaseSimpleInformationBanner(
      modifier = modifier,
      content = {
        TextLabel.paragraphSmallText(text = text, color = bannerColors.textColor, maxLines = maxLines)
      },
      backgroundColor = bannerColors.backgroundColor,
      borderColor = bannerColors.borderColor,
      iconTint = bannerColors.iconTint,
      buttonColor = bannerColors.buttonColor,
      icon = icon,
      firstActionText = firstActionText,
      secondActionText = secondActionText,
      firstAction = firstAction,
      secondAction = secondAction)
}

// Transparent button colors whose content is tinted with the given color.
@Composable
fun getButtonColors(color: Color): ButtonColors =
    ButtonDefaults.buttonColors(
        backgroundColor = Color.Transparent,
        contentColor = color,
        disabledBackgroundColor = Color.Transparent,
        disabledContentColor = AppTheme.colors.onBackground)
