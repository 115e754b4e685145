package unnamed

import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance

/**
 * State object that can be used to control the colors of the status bar and navigation bar.
 */
@Stable
public interface SystemBarsController {
    /**
     * Sets the desired color of the status bar and whether the content drawn on it
     * should be dark or not.
     */
    public fun setStatusBarColor(
        color: Color,
        darkIcons: Boolean = color.luminance() > 0.5f,
        transformColorForLightContent: (Color) -> Color = ScreenStateFactory.defaultLightContentTransform()
    )

    /**
     * Sets the desired color of the navigation bars and whether the content drawn on it
     * should be dark or not.
     */
    public fun setNavigationBarColor(
        color: Color,
        darkIcons: Boolean,
        navigationBarContrastEnforced: Boolean,
        transformColorForLightContent: (Color) -> Color
    )

    /**
     * Sets the desired color of both status bar and navigation bars and whether the content drawn
     * on them should be dark or not.
     */
    public fun setSystemBarsColor(
        color: Color,
        darkIcons: Boolean = color.luminance() > 0.5f,
        isNavigationBarContrastEnforced: Boolean = true,
        transformColorForLightContent: (Color) -> Color = ScreenStateFactory.defaultLightContentTransform()
    ) {
        // Both bars get the same color, icon darkness and transform. With the default darkIcons,
        // Color.White (luminance 1) gets dark icons and Color.Black (luminance 0) gets light ones.
        setStatusBarColor(
            color = color,
            darkIcons = darkIcons,
            transformColorForLightContent = transformColorForLightContent
        )
        // setNavigationBarColor declares no defaults, so every argument is passed on. Contrast
        // enforcement defaults to true only through this method.
        setNavigationBarColor(
            color = color,
            darkIcons = darkIcons,
            navigationBarContrastEnforced = isNavigationBarContrastEnforced,
            transformColorForLightContent = transformColorForLightContent
        )
    }

    public fun setSystemBarsVisible(visible: Boolean)
}
