/*
 * Renders a top-of-screen banner in negative, positive and warning variants that slides in and out
 * and tints the system status bar to match. The public functions fix the banner type and pass
 * everything to BaseBanner. BaseBanner keeps a local shown flag apart from the caller's isVisible:
 * a LaunchedEffect copies isVisible into that flag, AnimatedVisibility animates on it, and the
 * status bar color follows it after each 300 ms transition. A close button, action button or
 * auto-hide timer clears the flag first and reports through the visibility callback only after the
 * exit animation.
 */
package com.pelnetro.design.composables.banner

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.AppTheme
import unnamed.BannerType
import unnamed.BaseIconFromIcon
import unnamed.IconType
import unnamed.buttonLabelText
import unnamed.getBannerButtonBackgroundColors
import unnamed.getBannerButtonBorderColors
import unnamed.getBannerContentColor
import unnamed.getBannerIcon
import unnamed.TextLabel.labelMediumText
import unnamed.TextLabel.paragraphMediumText

/**
 * Fixed sizes shared by the banner parts; AppTheme dimensions supply the remaining spacing.
 */
private val minBannerHeight = 54.dp
private val horizontalSpacing = 10.dp
private val iconButtonSize = 44.dp
private val iconPadding = 10.dp
private val buttonHeight = 36.dp
private val buttonMinWidth = 74.dp
private val smallSpacing = 8.dp
private val borderWidth = 1.dp

@Composable
private fun BannerIconButton(type: BannerType, onClick: () -> Unit) {
    // A 44 dp square tap target around the close icon, with the icon pinned 10 dp in from the top
    // and start edges rather than centered.
    Column(
        modifier = Modifier
            .height(iconButtonSize)
            .width(iconButtonSize)
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        BaseIconFromIcon(
            modifier = Modifier
                .padding(start = iconPadding, top = iconPadding),
            iconType = IconType.XMARK,
            tint = getBannerContentColor(type),
        )
    }
}

@Composable
private fun BannerLeadingIcon(type: BannerType) {
    BaseIconFromIcon(
        modifier = Modifier
            .padding(start = horizontalSpacing),
        iconType = getBannerIcon(type),
        tint = getBannerContentColor(type),
    )
}

@Composable
private fun BannerTextButton(type: BannerType, onClick: () -> Unit, text: String?) {
    val backgroundColors = getBannerButtonBackgroundColors(type)
    val border = BorderStroke(borderWidth, getBannerButtonBorderColors(type))

    // Grows beyond 74 by 36 dp only when the label needs it; the end padding keeps the button off
    // the banner edge.
    Button(
        onClick = onClick,
        modifier = Modifier
            .padding(end = AppTheme.dimensions.defaultSpacing)
            .widthIn(min = buttonMinWidth)
            .heightIn(min = buttonHeight),
        shape = RoundedCornerShape(AppTheme.dimensions.cornerRadius),
        border = border,
        colors = backgroundColors,
    ) {
        // With a null label the button still renders at its minimum size, just empty.
        if (text != null) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // One line only, so a long action label is cut rather than making the banner
                // taller.
                buttonLabelText(
                    text = text,
                    color = getBannerContentColor(type),
                    maxLines = 1,
                )
            }
        }
    }
}

@Composable
private fun BaseBanner(
    modifier: Modifier,
    type: BannerType,
    title: String?,
    text: String?,
    action: String?,
    isVisible: Boolean,
    backgroundColor: Color,
    showLeadingIcon: Boolean,
    showCloseButton: Boolean,
    showActionButton: Boolean,
    onVisibilityChanged: (Boolean) -> Unit,
    onActionPressed: () -> Unit,
) {
    // Local shown flag that drives AnimatedVisibility and the status bar choice. It can lag behind
    // isVisible, because an internal dismiss clears it while isVisible is still true.
    val systemUIColor = remember { mutableStateOf(false) }
    // Held from first composition; this is the color the status bar gets back when the banner is
    // hidden.
    val bannerBackgroundColor = remember { mutableStateOf(backgroundColor) }
    val scope = rememberCoroutineScope()
    val systemBarController = rememberSystemUiController()

    val positiveColor = AppTheme.colors.positive
    val negativeColor = AppTheme.colors.negative
    val warningColor = AppTheme.colors.warning
    val neutralColor = AppTheme.colors.neutral
    // Per-type color, used both as the banner background and as the status bar tint while the
    // banner shows.
    val themeStatusBarColor = when (type) {
        BannerType.POSITIVE_BANNER -> positiveColor
        BannerType.NEGATIVE_BANNER -> negativeColor
        BannerType.WARNING_BANNER -> warningColor
        BannerType.NEUTRAL_BANNER -> neutralColor
    }

    // Banner color while shown, the original color otherwise or when restoring
    fun updateStatusBar(useBannerColor: Boolean = false) {
        // With the flag true and no argument the status bar takes themeStatusBarColor; with the
        // flag false, or when passed true, it takes bannerBackgroundColor.
        systemBarController.setStatusBarColor(
            if (!systemUIColor.value || useBannerColor) bannerBackgroundColor.value else themeStatusBarColor,
        )
    }

    fun dismiss() {
        // Runs in the composition's scope rather than in the LaunchedEffect, so a later change of
        // isVisible does not cancel it.
        scope.launch {
            // Clearing the flag first starts the 300 ms shrink animation right away.
            systemUIColor.value = false
            delay(300) // Animation Duration
            // Runs after the wait, so the status bar changes color only once the banner has
            // finished collapsing.
            updateStatusBar()
            // Reports the flag, which is false unless a new show arrived during the wait. When the
            // caller then sets isVisible to false, the effect below finds it already matching and
            // does nothing.
            onVisibilityChanged(systemUIColor.value)
        }
    }

    // Manage visibility
    LaunchedEffect(isVisible) {
        // Acts only when isVisible and the flag disagree, so it is a no-op after an internal
        // dismiss has already cleared the flag.
        if (isVisible != systemUIColor.value) {
            systemUIColor.value = isVisible
            if (isVisible) {
                updateStatusBar()
                // With neither button the user cannot close the banner, so it hides itself after 3
                // s. If isVisible changes before then, this effect is cancelled and the timer with
                // it.
                if (!showCloseButton && !showActionButton) {
                    delay(3000)
                    dismiss()
                }
            } else {
                // Hidden from outside: no callback is made; only the status bar is restored once
                // the exit animation ends.
                delay(300) // Animation Duration
                updateStatusBar()
            }
        }
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    val lifecycle = lifecycleOwner.lifecycle

    // On leaving composition, or when the lifecycle object changes, a banner that is still shown
    // puts the status bar back to the held background color, so the tint does not outlive the
    // banner.
    DisposableEffect(lifecycle) {
        onDispose {
            if (systemUIColor.value) {
                updateStatusBar(true)
            }
        }
    }

    // Animates on the local flag, not on isVisible; the 300 ms tweens match the delays used above.
    AnimatedVisibility(
        visible = systemUIColor.value,
        enter = expandVertically(animationSpec = tween(300)),
        exit = shrinkVertically(animationSpec = tween(300)),
    ) {
        Surface {
            // The background extends behind the status bar while the inset padding keeps the
            // content below it. Bottom arrangement holds the row at the lower edge when the
            // minimum height exceeds the content.
            Column(
                modifier = modifier
                    .background(themeStatusBarColor)
                    .windowInsetsPadding(WindowInsets.statusBars)
                    .heightIn(min = minBannerHeight),
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    if (showLeadingIcon) {
                        BannerLeadingIcon(type)
                    }
                    // Weight 1 lets the text take all the width that the icon and button leave.
                    BaseText(
                        modifier = Modifier.weight(1f),
                        title = title,
                        text = text,
                        leadingIcon = showLeadingIcon,
                        hasIcon = showCloseButton,
                        hasButton = showActionButton,
                        textColorInt = getBannerContentColor(type),
                    )
                    // The close button takes precedence: with both flags set, no action button
                    // appears.
                    if (showCloseButton) {
                        BannerIconButton(type, ::dismiss)
                    } else if (showActionButton) {
                        // The action callback runs before the banner starts to hide.
                        BannerTextButton(
                            type = type,
                            onClick = {
                                onActionPressed()
                                dismiss()
                            },
                            text = action,
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun BaseText(
    modifier: Modifier,
    title: String?,
    text: String?,
    leadingIcon: Boolean,
    hasIcon: Boolean,
    hasButton: Boolean,
    textColorInt: Color,
) {
    // Start padding is 10 dp next to the leading icon and the theme default otherwise. The end gap
    // is 10 dp before the close button, 8 dp before the action button, and the theme default with
    // neither.
    val startPadding = if (leadingIcon) horizontalSpacing else AppTheme.dimensions.defaultSpacing
    val endPadding = if (hasIcon) {
        horizontalSpacing
    } else if (hasButton) {
        smallSpacing
    } else {
        AppTheme.dimensions.defaultSpacing
    }

    Column(
        modifier = modifier
            .padding(start = startPadding, end = endPadding)
            .padding(vertical = AppTheme.dimensions.defaultSpacing),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The text line comes first and the title below it. Either may be null; with both null
        // only the vertical padding remains.
        if (text != null) {
            labelMediumText(
                text = text,
                color = textColorInt,
            )
        }
        if (title != null) {
            paragraphMediumText(
                Modifier.padding(top = AppTheme.dimensions.textSpacing),
                text = title,
                color = textColorInt,
            )
        }
    }
}

@Composable
fun PelneTroNegativeBanner(
    modifier: Modifier = Modifier,
    title: String? = null,
    text: String? = null,
    action: String? = null,
    isVisible: Boolean,
    backgroundColor: Color,
    showLeadingIcon: Boolean = false,
    showCloseButton: Boolean = false,
    showActionButton: Boolean = false,
    onDismiss: (Boolean) -> Unit,
    onActionPressed: () -> Unit = {},
) {
    // Forwards everything with the type fixed. onDismiss receives the flag after an internal
    // dismiss, but is not called when the caller hides the banner itself.
    BaseBanner(
        modifier = modifier,
        type = BannerType.NEGATIVE_BANNER,
        title = title,
        text = text,
        action = action,
        isVisible = isVisible,
        backgroundColor = backgroundColor,
        showLeadingIcon = showLeadingIcon,
        showCloseButton = showCloseButton,
        showActionButton = showActionButton,
        onVisibilityChanged = onDismiss,
        onActionPressed = onActionPressed,
    )
}

// Positive Banner Function
@Composable
fun PelneTroPositiveBanner(
    modifier: Modifier = Modifier,
    title: String? = null,
    text: String? = null,
    action: String? = null,
    isVisible: Boolean,
    backgroundColor: Color,
    showLeadingIcon: Boolean = false,
    showCloseButton: Boolean = false,
    showActionButton: Boolean = false,
    onDismiss: (Boolean) -> Unit,
    onActionPressed: () -> Unit = {},
) {
    // Same forwarding as the negative banner, with the positive type.
    BaseBanner(
        modifier = modifier,
        type = BannerType.POSITIVE_BANNER,
        title = title,
        text = text,
        action = action,
        isVisible = isVisible,
        backgroundColor = backgroundColor,
        showLeadingIcon = showLeadingIcon,
        showCloseButton = showCloseButton,
        showActionButton = showActionButton,
        onVisibilityChanged = onDismiss,
        onActionPressed = onActionPressed,
    )
}

// Warning Banner Function
@Composable
fun PelneTroWarningBanner(
    modifier: Modifier = Modifier,
    title: String? = null,
    text: String? = null,
    action: String? = null,
    isVisible: Boolean,
    backgroundColor: Color,
    showLeadingIcon: Boolean = false,
    showCloseButton: Boolean = false,
    showActionButton: Boolean = false,
    onDismiss: (Boolean) -> Unit,
    onActionPressed: () -> Unit = {},
) {
    // Same forwarding again, with the warning type.
    BaseBanner(
        modifier = modifier,
        type = BannerType.WARNING_BANNER,
        title = title,
        text = text,
        action = action,
        isVisible = isVisible,
        backgroundColor = backgroundColor,
        showLeadingIcon = showLeadingIcon,
        showCloseButton = showCloseButton,
        showActionButton = showActionButton,
        onVisibilityChanged = onDismiss,
        onActionPressed = onActionPressed,
    )
}
