/*
 * Maps each ButtonSize to a minimum height, minimum width, text style and content padding. The
 * constructor runs applyVariantDefaults once, which fills the mutable fields from
 * ButtonDimensions, AppTypography and ButtonDefaults, and callers then read or overwrite them.
 */
package unnamed

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.ButtonDefaults
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

/**
 * Resolves the size, text style and content padding of a button for the given [type].
 */
class ButtonConfig(val type: ButtonSize) {
    var minHeight: Dp = Dp.Unspecified
    var minWidth: Dp = Dp.Unspecified
    /**
     * Assigned only inside applyVariantDefaults. For a size that no branch lists, this and
     * textStyle stay unassigned, so reading them throws UninitializedPropertyAccessException,
     * while both Dp fields stay Dp.Unspecified.
     */
    lateinit var contentPadding: PaddingValues
    lateinit var textStyle: TextStyle
    /**
     * Trailing sizes get the same values as their plain counterparts, so this flag is the only
     * field that tells them apart.
     */
    val isTrailing = type == ButtonSize.SMALL_TRAILING || type == ButtonSize.MEDIUM_TRAILING

    init {
        // Must run here so the lateinit fields are set before any read. Calling it again later
        // resets overwritten fields.
        applyVariantDefaults()
    }

    /**
     * Populates the configuration fields with standard values for the selected [type].
     */
    fun applyVariantDefaults() {
        when (type) {
            ButtonSize.MEDIUM,
            ButtonSize.MEDIUM_TRAILING -> {
                minHeight = ButtonDimensions.mediumMinHeight()
                textStyle = AppTypography.titleMedium
                minWidth = ButtonDimensions.mediumMinWidth()
                contentPadding = ButtonDefaults.ContentPadding
            }

            ButtonSize.SMALL,
            ButtonSize.SMALL_TRAILING -> {
                minHeight = ButtonDimensions.smallMinHeight()
                textStyle = AppTypography.titleSmall
                minWidth = ButtonDimensions.smallMinWidth()
                contentPadding = ButtonDefaults.ContentPadding
            }

            ButtonSize.ROUND_BUTTON -> {
                minHeight = ButtonDimensions.roundMinHeight()
                textStyle = AppTypography.titleMedium
                contentPadding = ButtonDefaults.ContentPadding
                minWidth = ButtonDimensions.roundMinWidth()
            }

            ButtonSize.ICON -> {
                minHeight = ButtonDimensions.mediumMinHeight()
                textStyle = AppTypography.titleMedium
                minWidth = ButtonDimensions.mediumMinWidth()
                // ICON reuses the medium minimum sizes but pads all four sides by the single
                // iconPadding value.
                contentPadding = PaddingValues(ButtonDimensions.iconPadding())
            }

            else -> {
            }
        }
    }
}
