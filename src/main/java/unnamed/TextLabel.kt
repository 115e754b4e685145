/*
 * Wraps the Material Text composable in named presets, each pairing one AppTheme.typography style
 * with a default AppTheme.colors color. Each preset passes its modifier, color, alignment, line
 * limits, overflow and layout callback straight into a single Text call, adding no layout or state
 * of its own. The Res variants look up a string resource id during composition and then pass the
 * string on. The Annotated variants pass an AnnotatedString, so its span styles are kept. subtitle
 * and title differ from the rest: they let the caller replace the whole style, and title defaults
 * to one ellipsized line.
 */
package unnamed

import androidx.annotation.StringRes
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow

/**
 * A stateless holder whose functions are called as TextLabel.name(...). Because modifier comes
 * first with a default and the text argument comes second without one, callers must name it, as in
 * text = "Save". A bare positional string would bind to modifier and fail to compile.
 */
object TextLabel {

    /**
     * Dialog action preset using the dialogAction style and dialogActionColor. With the shared
     * defaults maxLines = Int.MAX_VALUE and overflow = Clip, text wraps freely and clipping only
     * shows when the parent limits the height. Passing maxLines = 1 cuts off every line after the
     * first without an ellipsis unless overflow is also changed.
     */
    @Composable
    fun dialogActionText(
        modifier: Modifier = Modifier,
        text: String,
        color: Color = AppTheme.colors.dialogActionColor,
        textAlign: TextAlign? = null,
        maxLines: Int = Int.MAX_VALUE,
        overflow: TextOverflow = TextOverflow.Clip,
        onTextLayout: (TextLayoutResult) -> Unit = {},
    ) {
        // The color parameter wins over any color inside this style whenever it is specified, so
        // the style here supplies font, size and spacing. Passing Color.Unspecified makes Text
        // fall back to the style's own color.
        val style = AppTheme.typography.dialogAction

        // textAlign = null leaves alignment to the style and the Text default. onTextLayout runs
        // after each layout with the measured result, for example to read hasVisualOverflow, and
        // is a no-op by default.
        Text(
            text = text,
            modifier = modifier,
            color = color,
            textAlign = textAlign,
            overflow = overflow,
            maxLines = maxLines,
            onTextLayout = onTextLayout,
            style = style,
        )
    }

    /**
     * Dialog body preset that forwards exactly as dialogActionText does. Only the style
     * (dialogContent) and the default color (dialogContentColor) differ.
     */
    @Composable
    fun dialogContentText(
        modifier: Modifier = Modifier,
        text: String,
        color: Color = AppTheme.colors.dialogContentColor,
        textAlign: TextAlign? = null,
        maxLines: Int = Int.MAX_VALUE,
        overflow: TextOverflow = TextOverflow.Clip,
        onTextLayout: (TextLayoutResult) -> Unit = {},
    ) {
        val style = AppTheme.typography.dialogContent

        Text(
            text = text,
            modifier = modifier,
            color = color,
            textAlign = textAlign,
            overflow = overflow,
            maxLines = maxLines,
            onTextLayout = onTextLayout,
            style = style,
        )
    }

    /**
     * Dialog header preset with the dialogHeader style and dialogHeaderColor. The parameters and
     * forwarding are the same as the other dialog presets.
     */
    @Composable
    fun dialogHeaderText(
        modifier: Modifier = Modifier,
        text: String,
        color: Color = AppTheme.colors.dialogHeaderColor,
        textAlign: TextAlign? = null,
        maxLines: Int = Int.MAX_VALUE,
        overflow: TextOverflow = TextOverflow.Clip,
        onTextLayout: (TextLayoutResult) -> Unit = {},
    ) {
        val style = AppTheme.typography.dialogHeader

        Text(
            text = text,
            modifier = modifier,
            color = color,
            textAlign = textAlign,
            overflow = overflow,
            maxLines = maxLines,
            onTextLayout = onTextLayout,
            style = style,
        )
    }

    /**
     * Largest display preset. From here on, every String preset defaults its color to
     * AppTheme.colors.textColor rather than a dialog-specific color.
     */
    @Composable
    fun displayLargeText(
        modifier: Modifier = Modifier,
        text: String,
        color: Color = AppTheme.colors.textColor,
        textAlign: TextAlign? = null,
        maxLines: Int = Int.MAX_VALUE,
        overflow: TextOverflow = TextOverflow.Clip,
        onTextLayout: (TextLayoutResult) -> Unit = {},
    ) {
        val style = AppTheme.typography.displayLarge

        Text(
            text = text,
            modifier = modifier,
            color = color,
            textAlign = textAlign,
            overflow = overflow,
            maxLines = maxLines,
            onTextLayout = onTextLayout,
            style = style,
        )
    }

    /**
     * Header preset with the headerLarge style. Apart from the style, its behavior matches the
     * other String presets.
     */
    @Composable
    fun headerLargeText(
        modifier: Modifier = Modifier,
        text: String,
        color: Color = AppTheme.colors.textColor,
        textAlign: TextAlign? = null,
        maxLines: Int = Int.MAX_VALUE,
        overflow: TextOverflow = TextOverflow.Clip,
        onTextLayout: (TextLayoutResult) -> Unit = {},
    ) {
        val style = AppTheme.typography.headerLarge

        Text(
            text = text,
            modifier = modifier,
            color = color,
            textAlign = textAlign,
            overflow = overflow,
            maxLines = maxLines,
            onTextLayout = onTextLayout,
            style = style,
        )
    }

    /**
     * Header preset with the headerMedium style, forwarding the same parameters with the same
     * defaults.
     */
    @Composable
    fun headerMediumText(
        modifier: Modifier = Modifier,
        text: String,
        color: Color = AppTheme.colors.textColor,
        textAlign: TextAlign? = null,
        maxLines: Int = Int.MAX_VALUE,
        overflow: TextOverflow = TextOverflow.Clip,
        onTextLayout: (TextLayoutResult) -> Unit = {},
    ) {
        val style = AppTheme.typography.headerMedium

        Text(
            text = text,
            modifier = modifier,
            color = color,
            textAlign = textAlign,
            overflow = overflow,
            maxLines = maxLines,
            onTextLayout = onTextLayout,
            style = style,
        )
    }

    /**
     * Resource-id form of headerSmallText. stringResource resolves textResId against the current
     * resources during composition, so the shown string follows the active locale and
     * configuration. An id with no matching resource throws Resources.NotFoundException while
     * composing.
     */
    @Composable
    fun headerSmallResText(
        modifier: Modifier = Modifier,
        @StringRes textResId: Int,
        color: Color = AppTheme.colors.textColor,
        textAlign: TextAlign? = null,
        maxLines: Int = Int.MAX_VALUE,
        overflow: TextOverflow = TextOverflow.Clip,
        onTextLayout: (TextLayoutResult) -> Unit = {},
    ) {
        // Here the style is read inline rather than through a local, with the same effect as in
        // the String presets.
        Text(
            text = stringResource(textResId),
            modifier = modifier,
            color = color,
            textAlign = textAlign,
            overflow = overflow,
            maxLines = maxLines,
            onTextLayout = onTextLayout,
            style = AppTheme.typography.headerSmall,
        )
    }

    /**
     * Same style as headerSmallResText, for callers that already hold the String.
     */
    @Composable
    fun headerSmallText(
        modifier: Modifier = Modifier,
        text: String,
        color: Color = AppTheme.colors.textColor,
        textAlign: TextAlign? = null,
        maxLines: Int = Int.MAX_VALUE,
        overflow: TextOverflow = TextOverflow.Clip,
        onTextLayout: (TextLayoutResult) -> Unit = {},
    ) {
        val style = AppTheme.typography.headerSmall

        Text(
            text = text,
            modifier = modifier,
            color = color,
            textAlign = textAlign,
            overflow = overflow,
            maxLines = maxLines,
            onTextLayout = onTextLayout,
            style = style,
        )
    }

    /**
     * Smallest label preset with the labelExtraSmall style, using the shared defaults.
     */
    @Composable
    fun labelExtraSmallText(
        modifier: Modifier = Modifier,
        text: String,
        color: Color = AppTheme.colors.textColor,
        textAlign: TextAlign? = null,
        maxLines: Int = Int.MAX_VALUE,
        overflow: TextOverflow = TextOverflow.Clip,
        onTextLayout: (TextLayoutResult) -> Unit = {},
    ) {
        val style = AppTheme.typography.labelExtraSmall

        Text(
            text = text,
            modifier = modifier,
            color = color,
            textAlign = textAlign,
            overflow = overflow,
            maxLines = maxLines,
            onTextLayout = onTextLayout,
            style = style,
        )
    }

    /**
     * Label preset with the labelLarge style, which is also the default style of title below.
     */
    @Composable
    fun labelLargeText(
        modifier: Modifier = Modifier,
        text: String,
        color: Color = AppTheme.colors.textColor,
        textAlign: TextAlign? = null,
        maxLines: Int = Int.MAX_VALUE,
        overflow: TextOverflow = TextOverflow.Clip,
        onTextLayout: (TextLayoutResult) -> Unit = {},
    ) {
        val style = AppTheme.typography.labelLarge

        Text(
            text = text,
            modifier = modifier,
            color = color,
            textAlign = textAlign,
            overflow = overflow,
            maxLines = maxLines,
            onTextLayout = onTextLayout,
            style = style,
        )
    }

    /**
     * Resource-id form of the labelMedium preset. Unlike labelMediumText it has no minLines
     * parameter, so the Text default of one line applies.
     */
    @Composable
    fun labelMediumResText(
        modifier: Modifier = Modifier,
        @StringRes textResId: Int,
        color: Color = AppTheme.colors.textColor,
        textAlign: TextAlign? = null,
        maxLines: Int = Int.MAX_VALUE,
        overflow: TextOverflow = TextOverflow.Clip,
        onTextLayout: (TextLayoutResult) -> Unit = {},
    ) {
        Text(
            text = stringResource(textResId),
            modifier = modifier,
            color = color,
            textAlign = textAlign,
            overflow = overflow,
            maxLines = maxLines,
            onTextLayout = onTextLayout,
            style = AppTheme.typography.labelMedium,
        )
    }

    /**
     * The only preset that exposes minLines. Text requires 1 <= minLines <= maxLines and throws
     * for other values, such as minLines = 3 with maxLines = 2. With minLines = 2, a label whose
     * text fits on one line still takes the height of two lines, which keeps neighboring labels
     * the same height when some wrap.
     */
    @Composable
    fun labelMediumText(
        modifier: Modifier = Modifier,
        text: String,
        color: Color = AppTheme.colors.textColor,
        textAlign: TextAlign? = null,
        maxLines: Int = Int.MAX_VALUE,
        minLines: Int = 1,
        overflow: TextOverflow = TextOverflow.Clip,
        onTextLayout: (TextLayoutResult) -> Unit = {},
    ) {
        val style = AppTheme.typography.labelMedium

        // minLines is forwarded only in this call. Every other preset leaves Text's minimum at one
        // line.
        Text(
            text = text,
            modifier = modifier,
            color = color,
            textAlign = textAlign,
            overflow = overflow,
            maxLines = maxLines,
            minLines = minLines,
            onTextLayout = onTextLayout,
            style = style,
        )
    }

    /**
     * Label preset with the labelSmall style, using the shared defaults.
     */
    @Composable
    fun labelSmallText(
        modifier: Modifier = Modifier,
        text: String,
        color: Color = AppTheme.colors.textColor,
        textAlign: TextAlign? = null,
        maxLines: Int = Int.MAX_VALUE,
        overflow: TextOverflow = TextOverflow.Clip,
        onTextLayout: (TextLayoutResult) -> Unit = {},
    ) {
        val style = AppTheme.typography.labelSmall

        Text(
            text = text,
            modifier = modifier,
            color = color,
            textAlign = textAlign,
            overflow = overflow,
            maxLines = maxLines,
            onTextLayout = onTextLayout,
            style = style,
        )
    }

    /**
     * Smallest paragraph preset with the paragraphExtraSmall style.
     */
    @Composable
    fun paragraphExtraSmallText(
        modifier: Modifier = Modifier,
        text: String,
        color: Color = AppTheme.colors.textColor,
        textAlign: TextAlign? = null,
        maxLines: Int = Int.MAX_VALUE,
        overflow: TextOverflow = TextOverflow.Clip,
        onTextLayout: (TextLayoutResult) -> Unit = {},
    ) {
        val style = AppTheme.typography.paragraphExtraSmall

        Text(
            text = text,
            modifier = modifier,
            color = color,
            textAlign = textAlign,
            overflow = overflow,
            maxLines = maxLines,
            onTextLayout = onTextLayout,
            style = style,
        )
    }

    /**
     * Paragraph preset with the paragraphLarge style, forwarding the same parameters as the other
     * String presets.
     */
    @Composable
    fun paragraphLargeText(
        modifier: Modifier = Modifier,
        text: String,
        color: Color = AppTheme.colors.textColor,
        textAlign: TextAlign? = null,
        maxLines: Int = Int.MAX_VALUE,
        overflow: TextOverflow = TextOverflow.Clip,
        onTextLayout: (TextLayoutResult) -> Unit = {},
    ) {
        val style = AppTheme.typography.paragraphLarge

        Text(
            text = text,
            modifier = modifier,
            color = color,
            textAlign = textAlign,
            overflow = overflow,
            maxLines = maxLines,
            onTextLayout = onTextLayout,
            style = style,
        )
    }

    /**
     * Resource-id form of paragraphMediumText. The string is looked up during composition, like in
     * headerSmallResText.
     */
    @Composable
    fun paragraphMediumResText(
        modifier: Modifier = Modifier,
        @StringRes textResId: Int,
        color: Color = AppTheme.colors.textColor,
        textAlign: TextAlign? = null,
        maxLines: Int = Int.MAX_VALUE,
        overflow: TextOverflow = TextOverflow.Clip,
        onTextLayout: (TextLayoutResult) -> Unit = {},
    ) {
        Text(
            text = stringResource(textResId),
            modifier = modifier,
            color = color,
            textAlign = textAlign,
            overflow = overflow,
            maxLines = maxLines,
            onTextLayout = onTextLayout,
            style = AppTheme.typography.paragraphMedium,
        )
    }

    /**
     * AnnotatedString form of the paragraphMedium preset. Span styles in text are applied on top
     * of the base style and color. Example: a range styled with its own color keeps that color,
     * while unstyled ranges take the color parameter, by default textColor.
     */
    @Composable
    fun paragraphMediumAnnotatedText(
        modifier: Modifier = Modifier,
        text: AnnotatedString,
        color: Color = AppTheme.colors.textColor,
        textAlign: TextAlign? = null,
        maxLines: Int = Int.MAX_VALUE,
        overflow: TextOverflow = TextOverflow.Clip,
        onTextLayout: (TextLayoutResult) -> Unit = {},
    ) {
        // Same style as paragraphMediumText and paragraphMediumResText, so all three forms of the
        // paragraphMedium preset render alike when the text has no spans.
        val style = AppTheme.typography.paragraphMedium

        Text(
            text = text,
            modifier = modifier,
            color = color,
            textAlign = textAlign,
            overflow = overflow,
            maxLines = maxLines,
            onTextLayout = onTextLayout,
            style = style,
        )
    }

    /**
     * String form of the paragraphMedium preset, the same style that subtitle uses by default.
     */
    @Composable
    fun paragraphMediumText(
        modifier: Modifier = Modifier,
        text: String,
        color: Color = AppTheme.colors.textColor,
        textAlign: TextAlign? = null,
        maxLines: Int = Int.MAX_VALUE,
        overflow: TextOverflow = TextOverflow.Clip,
        onTextLayout: (TextLayoutResult) -> Unit = {},
    ) {
        val style = AppTheme.typography.paragraphMedium

        Text(
            text = text,
            modifier = modifier,
            color = color,
            textAlign = textAlign,
            overflow = overflow,
            maxLines = maxLines,
            onTextLayout = onTextLayout,
            style = style,
        )
    }

    /**
     * Resource-id form of the paragraphSmall preset. The id is resolved with stringResource during
     * composition.
     */
    @Composable
    fun paragraphSmallResText(
        modifier: Modifier = Modifier,
        @StringRes textResId: Int,
        color: Color = AppTheme.colors.textColor,
        textAlign: TextAlign? = null,
        maxLines: Int = Int.MAX_VALUE,
        overflow: TextOverflow = TextOverflow.Clip,
        onTextLayout: (TextLayoutResult) -> Unit = {},
    ) {
        Text(
            text = stringResource(textResId),
            modifier = modifier,
            color = color,
            textAlign = textAlign,
            overflow = overflow,
            maxLines = maxLines,
            onTextLayout = onTextLayout,
            style = AppTheme.typography.paragraphSmall,
        )
    }

    /**
     * AnnotatedString form of the paragraphSmall preset. Spans with their own styles keep them
     * over the base style and the color parameter.
     */
    @Composable
    fun paragraphSmallAnnotatedText(
        modifier: Modifier = Modifier,
        text: AnnotatedString,
        color: Color = AppTheme.colors.textColor,
        textAlign: TextAlign? = null,
        maxLines: Int = Int.MAX_VALUE,
        overflow: TextOverflow = TextOverflow.Clip,
        onTextLayout: (TextLayoutResult) -> Unit = {},
    ) {
        val style = AppTheme.typography.paragraphSmall

        Text(
            text = text,
            modifier = modifier,
            color = color,
            textAlign = textAlign,
            overflow = overflow,
            maxLines = maxLines,
            onTextLayout = onTextLayout,
            style = style,
        )
    }

    /**
     * String form of the paragraphSmall preset, forwarding the shared parameters unchanged.
     */
    @Composable
    fun paragraphSmallText(
        modifier: Modifier = Modifier,
        text: String,
        color: Color = AppTheme.colors.textColor,
        textAlign: TextAlign? = null,
        maxLines: Int = Int.MAX_VALUE,
        overflow: TextOverflow = TextOverflow.Clip,
        onTextLayout: (TextLayoutResult) -> Unit = {},
    ) {
        val style = AppTheme.typography.paragraphSmall

        Text(
            text = text,
            modifier = modifier,
            color = color,
            textAlign = textAlign,
            overflow = overflow,
            maxLines = maxLines,
            onTextLayout = onTextLayout,
            style = style,
        )
    }

    /**
     * Takes a whole TextStyle instead of fixing one, defaulting to paragraphMedium with
     * subtitleColor. It exposes no textAlign, overflow or onTextLayout, so those fall back to the
     * Text defaults, including Clip for overflow.
     */
    @Composable
    fun subtitle(
        modifier: Modifier = Modifier,
        text: String,
        maxLines: Int = Int.MAX_VALUE,
        color: Color = AppTheme.colors.subtitleColor,
        style: TextStyle = AppTheme.typography.paragraphMedium,
    ) {
        // maxLines comes before color in this parameter list, unlike the presets. Positional
        // arguments after text therefore do not line up with the other functions.
        Text(
            text = text,
            modifier = modifier,
            color = color,
            maxLines = maxLines,
            style = style,
        )
    }

    /**
     * Single-line by default: maxLines = 1 with Ellipsis, so a title wider than its bounds ends in
     * an ellipsis instead of wrapping. With maxLines = 2 it wraps once and ellipsizes the second
     * line. style defaults to labelLarge and can be replaced as a whole.
     */
    @Composable
    fun title(
        modifier: Modifier = Modifier,
        text: String,
        color: Color = AppTheme.colors.textColor,
        style: TextStyle = AppTheme.typography.labelLarge,
        maxLines: Int = 1,
        overflow: TextOverflow = TextOverflow.Ellipsis,
    ) {
        // textAlign and onTextLayout are not forwarded, so alignment comes only from the given
        // style or the Text default.
        Text(
            text = text,
            modifier = modifier,
            color = color,
            overflow = overflow,
            maxLines = maxLines,
            style = style,
        )
    }

}
