/*
 * Renders a clickable, pill-shaped connectivity badge for a lock from a LockConnectivityState. The
 * public indicator animates its fill and border toward the colors picked by the two extension
 * functions, and swaps its inner content with a scale-and-fade transition. The content depends on
 * the status. Connected and disconnected show a static icon with a label, connecting shows one or
 * two pulsing icons depending on the connection kind, and disabled shows a fixed Bluetooth-off
 * label.
 */
package unnamed

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

@Composable
fun LockConnectivityState.connectivityBackgroundColor(): Color {
    // Only a HasSignalStrength state whose strength is Weak gets Color31. Every other state, and
    // any other strength, falls back to the theme background.
    return if (this !is LockConnectivityState.HasSignalStrength) {
        AppTheme.current.background
    } else {
        if (strength == LockConnectivityState.SignalStrength.Weak)
            Color31
        else
            AppTheme.current.background
    }
}

@Composable
fun LockConnectivityState.connectivityStrokeColor(): Color {
    // This applies the same rule as the background color, so the fill and the border switch to
    // their warning colors together on a weak signal.
    return if (this !is LockConnectivityState.HasSignalStrength) {
        AppTheme.current.outline
    } else {
        if (strength == LockConnectivityState.SignalStrength.Weak)
            Color30
        else
            AppTheme.current.outline
    }
}

@Composable
private fun AlternativePulsingIcons(
    firstIcon: AppIcon,
    secondIcon: AppIcon,
) {
    Row(
        Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The two pulsing calls pass the primary and secondary theme colors in opposite order,
        // with a 16 dp spacer between the icons.
        PelneTroPulsingIndicator(
            Modifier.size(AppDimens.current.iconSize),
            firstIcon,
            AppTheme.current.primary,
            AppTheme.current.secondary
        )
        horizontalSpacer16()
        PelneTroPulsingIndicator(
            Modifier.size(AppDimens.current.iconSize),
            secondIcon,
            AppTheme.current.secondary,
            AppTheme.current.primary
        )
    }
}

@Composable
private fun Connected(state: LockConnectivityState) {
    // The weak-signal check runs first. A weak state therefore shows the low-strength Wi-Fi icon
    // with warning colors, whatever its connection kind.
    if ((state is LockConnectivityState.HasSignalStrength) && state.strength == LockConnectivityState.SignalStrength.Weak) {
        StaticIconWithText(
            icon = AppIcon.WIFI_STRENGTH_LOW,
            iconColor = Color26,
            text = stringResource(R.string.connectivity_connected),
            textColor = Color25
        )
    } else if (state is LockConnectivityState.Bluetooth || (state is LockConnectivityState.Seamless && !state.connectedRemotely)) {
        // Seamless counts as Bluetooth only while it is not connected remotely. A remote Seamless
        // connection, and any other kind, falls through to the plain Wi-Fi icon.
        StaticIconWithText(
            AppIcon.BLUETOOTH,
            text = stringResource(R.string.connectivity_connected)
        )
    } else {
        StaticIconWithText(
            AppIcon.WIFI,
            text = stringResource(R.string.connectivity_connected)
        )
    }
}

@Composable
private fun Connecting(state: LockConnectivityState) {
    when (state) {
        is LockConnectivityState.Bluetooth -> {
            PelneTroPulsingIndicator(
                Modifier.size(AppDimens.current.iconSize),
                AppIcon.BLUETOOTH,
                AppTheme.current.primary,
                AppTheme.current.secondary
            )
        }

        is LockConnectivityState.Wifi -> {
            PelneTroPulsingIndicator(
                Modifier.size(AppDimens.current.iconSize),
                AppIcon.WIFI,
                AppTheme.current.primary,
                AppTheme.current.secondary
            )
        }

        is LockConnectivityState.Seamless -> {
            // A Seamless connection can use either link, so the Bluetooth and Wi-Fi icons pulse
            // side by side instead of one icon.
            AlternativePulsingIcons(
                AppIcon.BLUETOOTH,
                AppIcon.WIFI
            )
        }
    }
}

@Composable
private fun Disabled() {
    StaticIconWithText(
        AppIcon.BLUETOOTH_SLASH,
        text = stringResource(R.string.connectivity_disabled)
    )
}

@Composable
private fun Disconnected(state: LockConnectivityState) {
    // Only a Bluetooth state gets the slashed Bluetooth icon. Every other kind shares the filled
    // X-circle icon under the same disconnected label.
    StaticIconWithText(
        when (state) {
            is LockConnectivityState.Bluetooth -> AppIcon.BLUETOOTH_SLASH
            else -> AppIcon.XMARK_CIRCLE_FILLED
        },
        text = stringResource(R.string.connectivity_disconnected)
    )
}

@Composable
fun LockConnectivityIndicator(
    modifier: Modifier = Modifier,
    connectivityState: LockConnectivityState,
    onClick: () -> Unit,
) {
    // Both colors tween over 300 ms toward the value computed for the current state. A signal that
    // drops to Weak therefore fades into the warning colors instead of snapping.
    val bgColor = animateColorAsState(
        connectivityState.connectivityBackgroundColor(),
        tween(durationMillis = 300),
        "bgColor"
    )
    val strokeColor = animateColorAsState(
        connectivityState.connectivityStrokeColor(),
        tween(durationMillis = 300),
        "strokeColor"
    )
    // The same 24 dp shape is used for background, border and clip, so the click ripple stays
    // inside the pill. The padding comes after clickable, so the whole 44 dp box, padding
    // included, takes clicks.
    Box(
        modifier
            .height(44.dp)
            .widthIn(min = 112.dp)
            .background(bgColor.value, RoundedCornerShape(24.dp))
            .border(1.dp, strokeColor.value, RoundedCornerShape(24.dp))
            .clip(RoundedCornerShape(24.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 24.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The old content fades out over 0–200 ms. The new one scales in over 100–300 ms but only
        // fades in over 500–700 ms, so for about 300 ms neither is visible. SizeTransform with
        // clipping keeps the resizing content inside the box.
        AnimatedContent(
            targetState = connectivityState,
            transitionSpec = {
                (scaleIn(animationSpec = tween(durationMillis = 200, delayMillis = 100)) +
                    fadeIn(animationSpec = tween(durationMillis = 200, delayMillis = 500))) togetherWith
                    fadeOut(animationSpec = tween(durationMillis = 200)) using
                    SizeTransform(clip = true)
            },
            label = "connectivityContent",
            // Re-animate when either the status or the kind of connection changes
            contentKey = { targetState -> targetState.status to targetState::class },
        ) { targetState ->
            when (targetState.status) {
                // The content key ignores signal strength and other fields. A strong-to-weak
                // change with the same status and class recomposes the shown content in place
                // without running the transition.
                LockConnectivityState.ConnectionStatus.Connected -> Connected(targetState)
                LockConnectivityState.ConnectionStatus.Connecting -> Connecting(targetState)
                LockConnectivityState.ConnectionStatus.Disconnected -> Disconnected(targetState)
                LockConnectivityState.ConnectionStatus.Disabled -> Disabled()
            }
        }
    }
}

/**
 * Only the weak-signal connected case overrides both colors. Other callers keep Color.Unspecified
 * for the icon and the theme primary color for the text.
 */
@Composable
private fun StaticIconWithText(
    icon: AppIcon,
    iconColor: Color = Color.Unspecified,
    text: String,
    textColor: Color = AppTheme.current.primary,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        PelneTroIcon(Modifier.size(AppDimens.current.iconSize), icon, iconColor)
        horizontalSpacer8()
        TextLabel.paragraphMediumText(text = text, color = textColor)
    }
}
