/*
 * Defines the app's Compose look: a composable that wraps content in a light MaterialTheme built
 * from AppColors, and an AppTheme object through which screens read colours, spacings and text
 * styles under many names. AppColors, AppSpacing and AppThemeTypography are plain objects of fixed
 * values. Nothing here reads a composition local, so a screen gets the same values whether or not
 * it sits inside the composable, and there is no dark variant. Many names carry equal values but
 * are separate constants, so editing one affects only the screens reading that name.
 */
package unnamed

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp

/**
 * The app's Compose theme: it sets MaterialTheme from [AppColors], and [AppTheme] hands the screens
 * its colours, spacings and text styles under the names they read them by.
 */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    // Only eight of lightColors' slots are given; primaryVariant, secondaryVariant, onSecondary
    // and onError keep Material's default light values. No typography or shapes are passed, so
    // Material components inside use Material's default Typography and Shapes, not AppShapes or
    // AppThemeTypography.
    MaterialTheme(
        colors = lightColors(
            primary = AppColors.primary,
            onPrimary = AppColors.onPrimary,
            secondary = AppColors.secondary,
            background = AppColors.background,
            onBackground = AppColors.onBackground,
            surface = AppColors.surface,
            onSurface = AppColors.onSurface,
            error = AppColors.error,
        ),
        content = content,
    )
}

/**
 * The object shares its name with the composable: AppTheme { ... } calls the function, while
 * AppTheme.spacing reads this object. colors, spacing and typography hold the objects; every other
 * member is a getter returning one of them.
 */
object AppTheme {
    val colors = AppColors
    /**
     * current, colorScheme and color are AppColors itself, so AppTheme.color.primary and
     * AppTheme.colors.primary are the same value.
     */
    val current get() = colors
    val colorScheme get() = colors
    val color get() = colors
    val spacing = AppSpacing
    /**
     * Every one of these leads to AppSpacing, radius and shapes included. They give Dp values, not
     * Shape objects: AppTheme.shapes.cornerRadius is 8.dp, not a RoundedCornerShape.
     */
    val dimens get() = spacing
    val dimensions get() = spacing
    val dims get() = spacing
    val margins get() = spacing
    val sizes get() = spacing
    val spacings get() = spacing
    val space get() = spacing
    val radius get() = spacing
    val metrics get() = spacing
    val shapes get() = spacing
    val typography = AppThemeTypography
    /**
     * messages is AppThemeTypography, the same object as typography.
     */
    val messages get() = typography
}

/** Light palette: white surfaces, dark text, one blue accent; red, amber and green tell states apart. */
object AppColors {
    /**
     * Color(Long) reads each number as ARGB with the alpha byte on top, so a leading FF means
     * fully opaque. Values repeat across names (accent, primary, iconPrimary, progressColor and
     * others share one), yet each name is its own constant.
     */
    val accent = Color(0xFF1E6FD9)
    val bubbleBackground = Color(0xFF323232)
    val bubbleContent = Color(0xFFFFFFFF)
    val dialogActionColor = Color(0xFF1E6FD9)
    val dialogContentColor = Color(0xFF757575)
    val dialogHeaderColor = Color(0xFF212121)
    /**
     * errorContent, alert, error, iconError, textError, contentDestructive, batteryLow and
     * negative hold one value; MaterialTheme's error slot takes it through error.
     */
    val errorContent = Color(0xFFD32F2F)
    val headerTextColor = Color(0xFF212121)
    val mutedContent = Color(0xFF9E9E9E)
    val neutralContent = Color(0xFF212121)
    /**
     * positiveContent, positive, success, batteryNormal and batteryFullTint share one value.
     */
    val positiveContent = Color(0xFF2E7D32)
    val screenBackground = Color(0xFFFFFFFF)
    val subtitleColor = Color(0xFF757575)
    val uncheckedSwitchColor = Color(0xFFBDBDBD)
    val alert = Color(0xFFD32F2F)
    val appBarBackground = Color(0xFFFFFFFF)
    val background = Color(0xFFFFFFFF)
    val backgroundCanvas = Color(0xFFFFFFFF)
    val backgroundChecked = Color(0xFF1E6FD9)
    val backgroundDisabled = Color(0xFFBDBDBD)
    val backgroundPrimary = Color(0xFF1E6FD9)
    val backgroundPrimaryDisabled = Color(0xFFBDBDBD)
    val bannerBackground = Color(0xFFF2F2F2)
    val bannerTextColor = Color(0xFFFFFFFF)
    val batteryFullTint = Color(0xFF2E7D32)
    val batteryLow = Color(0xFFD32F2F)
    val batteryNormal = Color(0xFF2E7D32)
    val bodyText = Color(0xFF212121)
    val border = Color(0xFFE0E0E0)
    val borderDefault = Color(0xFFE0E0E0)
    val cBleClose = Color(0xFF1E6FD9)
    val cGray2 = Color(0xFFE0E0E0)
    val cardBackground = Color(0xFFFFFFFF)
    val cardSelected = Color(0xFF1E6FD9)
    val cardUnselected = Color(0xFF1E6FD9)
    val contentDestructive = Color(0xFFD32F2F)
    val contentDisabled = Color(0xFF9E9E9E)
    val contentInverse = Color(0xFFFFFFFF)
    val contentPrimary = Color(0xFF1E6FD9)
    val cursorColor = Color(0xFF1E6FD9)
    val defaultTint = Color(0xFF212121)
    val dialogBackground = Color(0xFFFFFFFF)
    val disabled = Color(0xFFBDBDBD)
    val disabledText = Color(0xFF9E9E9E)
    val divider = Color(0xFFE0E0E0)
    val dragHandleColor = Color(0xFFE0E0E0)
    val error = Color(0xFFD32F2F)
    val errorIcon = Color(0xFFD32F2F)
    val fieldBackground = Color(0xFFFFFFFF)
    val fieldBackgroundDisabled = Color(0xFFBDBDBD)
    val headerText = Color(0xFF212121)
    val icon = Color(0xFF212121)
    val iconBackground = Color(0xFFF2F2F2)
    val iconDefault = Color(0xFF212121)
    val iconError = Color(0xFFD32F2F)
    val iconPrimary = Color(0xFF1E6FD9)
    val iconTint = Color(0xFF212121)
    val inactive = Color(0xFFBDBDBD)
    val label = Color(0xFF212121)
    val neutral = Color(0xFF757575)
    val noResultsTextColor = Color(0xFF757575)
    val onAccent = Color(0xFF1E6FD9)
    val onBackground = Color(0xFF212121)
    val onPrimary = Color(0xFFFFFFFF)
    val onPrimaryColor = Color(0xFF1E6FD9)
    val onPrimaryDisabled = Color(0xFF1E6FD9)
    val onSurface = Color(0xFF212121)
    /**
     * This has the same RGB as onSurface but an alpha byte of 0x54 (84 of 255, about 33 percent)
     * in place of 0xFF, so it draws onSurface see-through.
     */
    val onSurface33 = Color(0x54212121)
    val onSurfaceSecondary = Color(0xFF757575)
    val onSurfaceVariant = Color(0xFFF2F2F2)
    val outline = Color(0xFFE0E0E0)
    /**
     * overlay and scrimColor share this value: black with alpha byte 0x99, so content behind stays
     * partly visible.
     */
    val overlay = Color(0x99000000)
    val panelPrimary = Color(0xFF1E6FD9)
    val paragraphText = Color(0xFF212121)
    val placeholder = Color(0xFF757575)
    val placeholderTint = Color(0xFF757575)
    val positive = Color(0xFF2E7D32)
    val primary = Color(0xFF1E6FD9)
    val primaryContent = Color(0xFF1E6FD9)
    val primaryDisabled = Color(0xFF1E6FD9)
    val primaryText = Color(0xFF1E6FD9)
    val primaryTextColor = Color(0xFF1E6FD9)
    val progressColor = Color(0xFF1E6FD9)
    val progressIndicator = Color(0xFF1E6FD9)
    val progressTrack = Color(0xFF1E6FD9)
    val scrimColor = Color(0x99000000)
    val secondary = Color(0xFF757575)
    val tertiary = Color(0xFF1E6FD9)
    val secondaryDivider = Color(0xFFE0E0E0)
    val secondaryText = Color(0xFF757575)
    val selectedItemColor = Color(0xFF1E6FD9)
    val selectedText = Color(0xFF1E6FD9)
    val separator = Color(0xFFE0E0E0)
    val statusIconTint = Color(0xFF212121)
    val subtextHighlighted = Color(0xFF1E6FD9)
    val success = Color(0xFF2E7D32)
    val surface = Color(0xFFFFFFFF)
    val surfaceBackgroundColor = Color(0xFFFFFFFF)
    val surfaceVariant = Color(0xFFF2F2F2)
    val sysBackground = Color(0xFFFFFFFF)
    val tertiaryButtonColor = Color(0xFF1E6FD9)
    val text = Color(0xFF212121)
    val textColor = Color(0xFF212121)
    val textDefault = Color(0xFF212121)
    val textDisabled = Color(0xFF9E9E9E)
    val textEmphasized = Color(0xFF1E6FD9)
    val textError = Color(0xFFD32F2F)
    val textHighlighted = Color(0xFF1E6FD9)
    val textPrimary = Color(0xFF1E6FD9)
    val textSecondary = Color(0xFF757575)
    val title = Color(0xFF212121)
    val toggleTint = Color(0xFF1E6FD9)
    val topBarBackground = Color(0xFFFFFFFF)
    val topBarContent = Color(0xFF212121)
    val track = Color(0xFFE0E0E0)
    val trackColor = Color(0xFFE0E0E0)
    val value = Color(0xFF212121)
    /**
     * Opaque black; no other name here holds this value.
     */
    val videoBackground = Color(0xFF000000)
    /**
     * warning, warningSignal and warningBorder share one value; warningContent and warningTitle
     * share another.
     */
    val warning = Color(0xFFF5A623)
    val warningAccent = Color(0xFF1E6FD9)
    val warningBackground = Color(0xFFFFF4E0)
    val warningContent = Color(0xFF5C3B00)
    val warningSignal = Color(0xFFF5A623)
    val warningTitle = Color(0xFF5C3B00)
    val content = Color(0xFF212121)
    val contentColor = Color(0xFF212121)
    val defaultContent = Color(0xFF212121)
    val defaultBackground = Color(0xFFFFFFFF)
    val negative = Color(0xFFD32F2F)
    /**
     * highlightedContent and tooltipContent equal contentInverse and onPrimary, and
     * tooltipBackground equals bubbleBackground.
     */
    val highlightedContent = Color(0xFFFFFFFF)
    val highlightedBackground = Color(0xFF1E6FD9)
    val tooltipContent = Color(0xFFFFFFFF)
    val tooltipBackground = Color(0xFF323232)
    val warningBorder = Color(0xFFF5A623)
}

/** Spacings and sizes, on a 4 dp grid. */
object AppSpacing {
    /**
     * Each value is a Dp constant, and most names hold 16.dp. A single screen's spacing is changed
     * by pointing it at another name, while editing a shared name such as medium changes every
     * screen that reads it.
     */
    val Padding_Screen_Edge = 16.dp
    val gridSpacing = 16.dp
    val smallPadding = 8.dp
    val dialogCornerRadius = 16.dp
    val largePadding = 24.dp
    val sidePadding = 16.dp
    val verticalGap = 8.dp
    val smallSpacer = 8.dp
    /**
     * actionButtonSize, d48, iconButtonWidth, navRowDpSize, iconSizeLarge, timeLabelMinWidth and
     * size48 all hold 48.dp but are separate constants.
     */
    val actionButtonSize = 48.dp
    val bannerSpacing = 16.dp
    val bottom = 16.dp
    val bottomPadding = 16.dp
    val bottomSpacing = 16.dp
    val buttonPadding = 16.dp
    val buttonWidth = 200.dp
    val cardCornerRadius = 8.dp
    val comboPadding = 16.dp
    val contentPadding = 16.dp
    val contentSpacing = 16.dp
    val contentTop = 16.dp
    val cornerRadius = 8.dp
    val d48 = 48.dp
    val defaultSpacing = 16.dp
    val descriptionTopPadding = 16.dp
    val dockPadding = 16.dp
    val dragHandleHeight = 4.dp
    val dragHandleWidth = 32.dp
    val edgePadding = 16.dp
    val extraLarge = 32.dp
    val extraMedium = 20.dp
    val extraSmall = 4.dp
    val fieldTopPadding = 16.dp
    val headerPadding = 16.dp
    val headerTopPadding = 16.dp
    val hintTopPadding = 16.dp
    val horizontal = 16.dp
    val horizontalMargin = 16.dp
    val horizontalPadding = 16.dp
    val horizontalSpacing = 16.dp
    val iconButtonWidth = 48.dp
    val iconPadding = 16.dp
    val iconSize = 24.dp
    val iconSizeLarge = 48.dp
    val iconSpacing = 16.dp
    val imageBottom = 16.dp
    val indicatorSize = 12.dp
    val inputHorizontalPadding = 16.dp
    val inputTopPadding = 16.dp
    val inset = 16.dp
    val item = 16.dp
    val itemPadding = 16.dp
    val itemSpacing = 16.dp
    /**
     * l is 24.dp like large, and s is 8.dp like small.
     */
    val l = 24.dp
    val large = 24.dp
    val largeSpacing = 24.dp
    val medium = 16.dp
    val mediumSpacing = 16.dp
    val navRowDpSize = 48.dp
    val normal = 16.dp
    val padding = 16.dp
    val paddingBottom = 16.dp
    val paddingExtraLarge = 32.dp
    val paddingHorizontal = 16.dp
    val paddingLarge = 24.dp
    val paddingMedium = 16.dp
    val paddingSmall = 8.dp
    val paddingTiny = 4.dp
    val paddingTop = 16.dp
    val page = 16.dp
    val pageSpacing = 16.dp
    val paragraphBottom = 16.dp
    val paragraphPadding = 16.dp
    val progressSize = 40.dp
    val regularPadding = 16.dp
    val roundCapIndicatorSize = 40.dp
    val rowHeight = 56.dp
    val s = 8.dp
    val screen = 16.dp
    val screenHorizontalPadding = 16.dp
    val screenMargin = 16.dp
    val screenPadding = 16.dp
    val screenTopMargin = 16.dp
    val searchFieldPadding = 16.dp
    val secondarySmall = 4.dp
    val sectionGap = 16.dp
    val sectionPadding = 16.dp
    val sectionSpacing = 16.dp
    val sectionTopPadding = 16.dp
    val sectionBottomPadding = 16.dp
    val sheetCornerRadius = 8.dp
    val sheetVerticalPadding = 16.dp
    val sideMargin = 16.dp
    /**
     * Each sizeN holds N.dp; for example, size40 is 40.dp. Unlike the other names, these state
     * their own value.
     */
    val size12 = 12.dp
    val size16 = 16.dp
    val size20 = 20.dp
    val size24 = 24.dp
    val size28 = 28.dp
    val size32 = 32.dp
    val size4 = 4.dp
    val size40 = 40.dp
    val size48 = 48.dp
    val size64 = 64.dp
    val size8 = 8.dp
    val size80 = 80.dp
    val size96 = 96.dp
    val small = 8.dp
    val smallSpacing = 8.dp
    val smallerSpacing = 4.dp
    val spaceTop = 16.dp
    val spacing = 16.dp
    val spacing16 = 16.dp
    val spacingDefault = 16.dp
    val spacingLarge = 24.dp
    val spacingMedium = 16.dp
    val spacingSmall = 8.dp
    val standard = 16.dp
    val start_margin = 16.dp
    val textPadding = 16.dp
    val textSpacing = 16.dp
    val timeLabelMinWidth = 48.dp
    val tooltipTopMargin = 16.dp
    val top = 16.dp
    val topMargin = 16.dp
    val topPadding = 16.dp
    val topSpacing = 16.dp
    val top_margin = 16.dp
    val twoX = 16.dp
    val vertical = 16.dp
    val verticalMargin = 16.dp
    val verticalMedium = 16.dp
    val verticalPadding = 16.dp
    val verticalSpacing = 16.dp
    val edgeSpacing = 16.dp
    val arrowOffset = 16.dp
    val arrowEndOffset = 16.dp
    val gradientWidth = 24.dp
    val dragHandleTopPadding = 8.dp
    val dragHandleBottomPadding = 8.dp

    // No file gives the avatar sizes: the list-row and the profile-header circle.
    fun smallAvatar() = size40
    /**
     * smallAvatar() gives size40 and largeAvatar() gives size64, so 40.dp and 64.dp. As functions,
     * they are called with parentheses, unlike every other member here.
     */
    fun largeAvatar() = size64
}

/** The text styles the screens read through [AppTheme.typography], taken from [AppTypography]. */
object AppThemeTypography {
    /**
     * Each val takes its style from AppTypography once, when this object is first used. body,
     * body1 and inputText all name AppTypography.bodyLarge.
     */
    val body = AppTypography.bodyLarge
    val body1 = AppTypography.bodyLarge
    val body2 = AppTypography.bodyMedium
    val text = AppTypography.bodyMedium
    val inputText = AppTypography.bodyLarge
    val bodyBold = AppTypography.bodyLargeEmphasized
    val paragraphMedium = AppTypography.bodyMedium
    val paragraphLarge = AppTypography.bodyLarge
    val paragraphSmall = AppTypography.bodySmall
    val paragraphExtraSmall = AppTypography.labelSmall
    val displayLarge = AppTypography.displayLarge
    val headerLarge = AppTypography.headlineLarge
    val headerMedium = AppTypography.headlineMedium
    val headerSmall = AppTypography.titleLarge
    val labelLarge = AppTypography.labelLargeEmphasized
    val labelMedium = AppTypography.labelSmallEmphasized
    val labelSmall = AppTypography.labelSmall
    /**
     * labelExtraSmall and labelSmall hold the same style.
     */
    val labelExtraSmall = AppTypography.labelSmall
    val dialogHeader = AppTypography.titleLarge
    val dialogContent = AppTypography.bodyMedium
    val dialogAction = AppTypography.labelLargeEmphasized

    /**
     * copy makes a new TextStyle on each call: bodyLarge with the platform's monospace family and
     * all its other attributes kept.
     */
    fun codeStyle() = AppTypography.bodyLarge.copy(fontFamily = FontFamily.Monospace)

    /**
     * These two return AppTypography's styles unchanged; being functions, they read AppTypography
     * on each call rather than once.
     */
    fun smallAvatarText() = AppTypography.labelLargeEmphasized

    fun largeAvatarText() = AppTypography.headlineMedium
}
