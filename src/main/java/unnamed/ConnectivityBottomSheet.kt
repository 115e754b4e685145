package unnamed

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * A bottom sheet layout for connectivity and state indicators.
 * 
 * While [visible], it uses [AnimatedContent] with a clipped size transform so that the sheet
 * fades and resizes as the internal [state] changes.
 * 
 * @param visible Whether the bottom sheet is shown.
 * @param state The data object representing the current bottom sheet state.
 * @param onDismiss Callback passed to the sheet and invoked by the close button.
 * @param header Composable representing the dynamic header (e.g., a pulsing icon).
 * @param content Composable representing the primary message and description.
 * @param footer Composable representing interactions (e.g., action buttons).
 */
@Composable
fun <T> ConnectivityBottomSheet(
    visible: Boolean,
    state: T,
    onDismiss: () -> Unit,
    header: @Composable (T) -> Unit,
    content: @Composable (T) -> Unit,
    footer: @Composable (T) -> Unit
) {
    PelneTroBottomSheet(
        isVisible = visible,
        onDismiss = onDismiss
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = AppTheme.spacing.standard),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Close Button
            AppIcon(
                modifier = Modifier
                    .align(Alignment.End)
                    .clickable { onDismiss() }
                    .padding(10.dp)
                    .size(AppTheme.spacing.iconSize),
                icon = IconType.XMARK,
                tint = AppTheme.colors.icon
            )
            // Top padding after X
            verticalSpacer12()

            // The animation runs only while the sheet is visible. A state change while it is not
            // visible swaps the content at once, with no transition.
            if (visible) {
                // The transition runs in sequence: the old content fades out over 0–150 ms, the
                // clipped size change runs 150–350 ms, and the new content fades in 350–500 ms.
                // Clipping keeps the incoming content from drawing outside the bounds while they
                // resize. A new state equal to the current one starts no transition, so T needs
                // meaningful equality.
                AnimatedContent(
                    targetState = state,
                    transitionSpec = {
                        (fadeIn(animationSpec = tween(durationMillis = 150, delayMillis = 350))
                                togetherWith fadeOut(animationSpec = tween(durationMillis = 150)))
                            .using(
                                SizeTransform(clip = true) { _, _ ->
                                    tween(durationMillis = 200, delayMillis = 150)
                                }
                            )
                    },
                    label = "connectivitySheetAnim"
                ) { targetState ->
                    // Render results using the injected slots
                    ConnectivityBottomSheetContent(targetState, header, content, footer)
                }
            } else {
                // This uses the same inner layout as the animated branch, so switching branches
                // does not change the spacing of the content.
                ConnectivityBottomSheetContent(state, header, content, footer)
            }
        }
    }
}

/**
 * The internal layout structure for a connectivity status.
 */
@Composable
private fun <T> ConnectivityBottomSheetContent(
    state: T,
    header: @Composable (T) -> Unit,
    content: @Composable (T) -> Unit,
    footer: @Composable (T) -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The order is fixed for every state: header, a 12 spacer, content, an 8 spacer, then
        // footer. Each slot receives the same state value.
        header(state)
        verticalSpacer12()
        content(state)
        verticalSpacer8()
        footer(state)
    }
}

/**
 * A reusable secondary button footer with standard connectivity-optimized padding.
 * 
 * @param label The label for the button.
 * @param onGotItAction The action to perform when the button is pressed.
 */
@Composable
fun connectivitySecondaryButtonFooter(
    label: String,
    onGotItAction: () -> Unit
) {
    // The button has side margins and a top gap but no bottom padding, so the sheet's own layout
    // sets the bottom spacing.
    secondaryButton(
        modifier = Modifier.fillMaxWidth().padding(
            start = AppTheme.spacing.sideMargin,
            end = AppTheme.spacing.sideMargin,
            top = AppTheme.spacing.standard
        ),
        text = label,
        onClick = onGotItAction
    )
}

/**
 * A reusable static icon header for connectivity status indicators.
 * 
 * @param iconType The [IconType] to display.
 * @param iconColor The color of the icon.
 * @param height The dimensions of the icon container.
 */
@Composable
fun connectivityStaticIconHeader(
    iconType: IconType,
    iconColor: Color,
    height: Dp = 64.dp
) {
    // height is used for both width and height, so the icon area is square.
    AppIcon(
        modifier = Modifier.size(height),
        icon = iconType,
        tint = iconColor
    )
}

/**
 * A reusable static text-only content block for connectivity status messages.
 * 
 * @param title The primary bold header.
 * @param bullets The paragraph strings to display in the body.
 */
@Composable
fun connectivityStaticTextContent(
    title: String,
    bullets: Array<String>
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = AppTheme.spacing.verticalMargin),
        verticalArrangement = Arrangement.spacedBy(AppTheme.spacing.standard),
        horizontalAlignment = Alignment.Start
    ) {
        TextLabel.headerSmallText(
            modifier = Modifier.fillMaxWidth(),
            text = title
        )
        // If bullets is empty, only the title is shown. spacedBy puts gaps only between children,
        // so no gap trails the last one.
        bullets.forEach { body ->
            TextLabel.paragraphMediumText(
                modifier = Modifier.fillMaxWidth(),
                text = body
            )
        }
    }
}

/**
 * Shows two pulsing icons side by side, the second one with the colors of the first swapped.
 * 
 * @param from The icon shown on the left.
 * @param to The icon shown on the right.
 * @param height The size of each icon container.
 */
@Composable
fun alternativePulsingIconsHeader(
    from: IconType,
    to: IconType,
    height: Dp = 64.dp
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // First pulsing icon
        PelneTroPulsingIndicator(
            modifier = Modifier.size(height),
            icon = from,
            baseColor = AppTheme.colors.primary,
            pulseColor = AppTheme.colors.secondary,
        )
        // A fixed 24 gap keeps the two icons apart at any height.
        horizontalSpacer24()
        // Second pulsing icon, colors swapped
        PelneTroPulsingIndicator(
            modifier = Modifier.size(height),
            icon = to,
            baseColor = AppTheme.colors.secondary,
            pulseColor = AppTheme.colors.primary,
        )
    }
}
