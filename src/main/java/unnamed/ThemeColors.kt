/*
 * Holds an immutable palette of named Compose colors plus a Material Colors set, with value
 * semantics written out by hand rather than generated by a data class. The constructor takes every
 * slot, and copy rebuilds an instance that changes only the named arguments. Equals, hashCode and
 * toString each walk all thirty-four stored properties in the same declaration order. Two
 * read-only accessors forward error and background to the Material set instead of storing their
 * own values, so they always follow materialColors.
 */
package unnamed

import androidx.compose.material.Colors
import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.Color

@Stable
class ThemeColors(
    val backgroundPrimary: Color,
    val backgroundDisabled: Color,
    val backgroundSecondary: Color,
    val backgroundTertiary: Color,
    val backgroundOverlay: Color,
    val backgroundNegative: Color,
    val backgroundWarning: Color,
    val backgroundPositive: Color,
    val backgroundAccent: Color,
    val backgroundLightNegative: Color,
    val backgroundLightWarning: Color,
    val backgroundLightPositive: Color,
    val backgroundLightAccent: Color,
    val backgroundInversePrimary: Color,
    val backgroundInverseSecondary: Color,
    val contentPrimary: Color,
    val contentSecondary: Color,
    val contentTertiary: Color,
    val contentDisabled: Color,
    val contentNegative: Color,
    val contentWarning: Color,
    val contentPositive: Color,
    val contentAccent: Color,
    val contentInversePrimary: Color,
    val contentInverseSecondary: Color,
    val contentInverseTertiary: Color,
    val contentInverseDisabled: Color,
    val borderSelected: Color,
    val borderDivider: Color,
    val borderInverseSelected: Color,
    val borderInverseDivider: Color,
    val dialogPrimary: Color,
    val dialogSecondary: Color,
    val materialColors: Colors,
) {
    /**
     * This is not a stored slot. It reads materialColors.error on every access, so it is left out
     * of equals, hashCode and copy and changes only through the Material set.
     */
    val error: Color get() = materialColors.error
    /**
     * Like error, this forwards to the Material set on each read and holds no value of its own.
     */
    val background: Color get() = materialColors.background

    /**
     * Every parameter defaults to the current value, so copy(contentAccent = x) yields an instance
     * identical except for that one slot. Arguments reach the constructor by position, and nearly
     * all share the Color type. Reordering either list without the other still compiles but
     * silently swaps colors.
     */
    fun copy(
        backgroundPrimary: Color = this.backgroundPrimary,
        backgroundDisabled: Color = this.backgroundDisabled,
        backgroundSecondary: Color = this.backgroundSecondary,
        backgroundTertiary: Color = this.backgroundTertiary,
        backgroundOverlay: Color = this.backgroundOverlay,
        backgroundNegative: Color = this.backgroundNegative,
        backgroundWarning: Color = this.backgroundWarning,
        backgroundPositive: Color = this.backgroundPositive,
        backgroundAccent: Color = this.backgroundAccent,
        backgroundLightNegative: Color = this.backgroundLightNegative,
        backgroundLightWarning: Color = this.backgroundLightWarning,
        backgroundLightPositive: Color = this.backgroundLightPositive,
        backgroundLightAccent: Color = this.backgroundLightAccent,
        backgroundInversePrimary: Color = this.backgroundInversePrimary,
        backgroundInverseSecondary: Color = this.backgroundInverseSecondary,
        contentPrimary: Color = this.contentPrimary,
        contentSecondary: Color = this.contentSecondary,
        contentTertiary: Color = this.contentTertiary,
        contentDisabled: Color = this.contentDisabled,
        contentNegative: Color = this.contentNegative,
        contentWarning: Color = this.contentWarning,
        contentPositive: Color = this.contentPositive,
        contentAccent: Color = this.contentAccent,
        contentInversePrimary: Color = this.contentInversePrimary,
        contentInverseSecondary: Color = this.contentInverseSecondary,
        contentInverseTertiary: Color = this.contentInverseTertiary,
        contentInverseDisabled: Color = this.contentInverseDisabled,
        borderSelected: Color = this.borderSelected,
        borderDivider: Color = this.borderDivider,
        borderInverseSelected: Color = this.borderInverseSelected,
        borderInverseDivider: Color = this.borderInverseDivider,
        dialogPrimary: Color = this.dialogPrimary,
        dialogSecondary: Color = this.dialogSecondary,
        materialColors: Colors = this.materialColors,
    ): ThemeColors = ThemeColors(
        backgroundPrimary,
        backgroundDisabled,
        backgroundSecondary,
        backgroundTertiary,
        backgroundOverlay,
        backgroundNegative,
        backgroundWarning,
        backgroundPositive,
        backgroundAccent,
        backgroundLightNegative,
        backgroundLightWarning,
        backgroundLightPositive,
        backgroundLightAccent,
        backgroundInversePrimary,
        backgroundInverseSecondary,
        contentPrimary,
        contentSecondary,
        contentTertiary,
        contentDisabled,
        contentNegative,
        contentWarning,
        contentPositive,
        contentAccent,
        contentInversePrimary,
        contentInverseSecondary,
        contentInverseTertiary,
        contentInverseDisabled,
        borderSelected,
        borderDivider,
        borderInverseSelected,
        borderInverseDivider,
        dialogPrimary,
        dialogSecondary,
        materialColors,
    )

    /**
     * Compares all thirty-four properties in declaration order and returns false at the first
     * mismatch. A newly added property must also be added here and in hashCode. Otherwise two
     * palettes differing only in that property would compare equal, or equal palettes could hash
     * differently.
     */
    override fun equals(other: Any?): Boolean {
        // The identity shortcut skips the field walk when both references point to the same
        // instance.
        if (this === other) return true
        // Rejects null and every other type. The is check also smart-casts other, so its
        // properties can be read below without casts.
        if (other !is ThemeColors) return false

        // Color is a value class, so != compares its packed color and color-space bits rather than
        // object identity.
        if (backgroundPrimary != other.backgroundPrimary) return false
        if (backgroundDisabled != other.backgroundDisabled) return false
        if (backgroundSecondary != other.backgroundSecondary) return false
        if (backgroundTertiary != other.backgroundTertiary) return false
        if (backgroundOverlay != other.backgroundOverlay) return false
        if (backgroundNegative != other.backgroundNegative) return false
        if (backgroundWarning != other.backgroundWarning) return false
        if (backgroundPositive != other.backgroundPositive) return false
        if (backgroundAccent != other.backgroundAccent) return false
        if (backgroundLightNegative != other.backgroundLightNegative) return false
        if (backgroundLightWarning != other.backgroundLightWarning) return false
        if (backgroundLightPositive != other.backgroundLightPositive) return false
        if (backgroundLightAccent != other.backgroundLightAccent) return false
        if (backgroundInversePrimary != other.backgroundInversePrimary) return false
        if (backgroundInverseSecondary != other.backgroundInverseSecondary) return false
        if (contentPrimary != other.contentPrimary) return false
        if (contentSecondary != other.contentSecondary) return false
        if (contentTertiary != other.contentTertiary) return false
        if (contentDisabled != other.contentDisabled) return false
        if (contentNegative != other.contentNegative) return false
        if (contentWarning != other.contentWarning) return false
        if (contentPositive != other.contentPositive) return false
        if (contentAccent != other.contentAccent) return false
        if (contentInversePrimary != other.contentInversePrimary) return false
        if (contentInverseSecondary != other.contentInverseSecondary) return false
        if (contentInverseTertiary != other.contentInverseTertiary) return false
        if (contentInverseDisabled != other.contentInverseDisabled) return false
        if (borderSelected != other.borderSelected) return false
        if (borderDivider != other.borderDivider) return false
        if (borderInverseSelected != other.borderInverseSelected) return false
        if (borderInverseDivider != other.borderInverseDivider) return false
        if (dialogPrimary != other.dialogPrimary) return false
        if (dialogSecondary != other.dialogSecondary) return false
        // This defers to whatever equality the Material Colors class defines; it is the only
        // non-Color comparison.
        if (materialColors != other.materialColors) return false

        // Reached only when every one of the thirty-four checks above found no difference.
        return true
    }

    /**
     * Folds each property into a running Int with the factor-31 scheme, over the same properties
     * as equals, so equal instances always produce equal hashes. With two slots hashing to 5 and
     * 7, the result is 31 * 5 + 7 = 162. With more slots, Int overflow wraps around without error.
     */
    override fun hashCode(): Int {
        // Seeds with the first property's hash rather than a constant. Changing the seed or the
        // order changes every hash, but that stays consistent with equals as long as both cover
        // the same properties.
        var result = backgroundPrimary.hashCode()
        result = 31 * result + backgroundDisabled.hashCode()
        result = 31 * result + backgroundSecondary.hashCode()
        result = 31 * result + backgroundTertiary.hashCode()
        result = 31 * result + backgroundOverlay.hashCode()
        result = 31 * result + backgroundNegative.hashCode()
        result = 31 * result + backgroundWarning.hashCode()
        result = 31 * result + backgroundPositive.hashCode()
        result = 31 * result + backgroundAccent.hashCode()
        result = 31 * result + backgroundLightNegative.hashCode()
        result = 31 * result + backgroundLightWarning.hashCode()
        result = 31 * result + backgroundLightPositive.hashCode()
        result = 31 * result + backgroundLightAccent.hashCode()
        result = 31 * result + backgroundInversePrimary.hashCode()
        result = 31 * result + backgroundInverseSecondary.hashCode()
        result = 31 * result + contentPrimary.hashCode()
        result = 31 * result + contentSecondary.hashCode()
        result = 31 * result + contentTertiary.hashCode()
        result = 31 * result + contentDisabled.hashCode()
        result = 31 * result + contentNegative.hashCode()
        result = 31 * result + contentWarning.hashCode()
        result = 31 * result + contentPositive.hashCode()
        result = 31 * result + contentAccent.hashCode()
        result = 31 * result + contentInversePrimary.hashCode()
        result = 31 * result + contentInverseSecondary.hashCode()
        result = 31 * result + contentInverseTertiary.hashCode()
        result = 31 * result + contentInverseDisabled.hashCode()
        result = 31 * result + borderSelected.hashCode()
        result = 31 * result + borderDivider.hashCode()
        result = 31 * result + borderInverseSelected.hashCode()
        result = 31 * result + borderInverseDivider.hashCode()
        result = 31 * result + dialogPrimary.hashCode()
        result = 31 * result + dialogSecondary.hashCode()
        // The last step mixes in the Material set, so palettes differing only there still tend to
        // hash apart.
        result = 31 * result + materialColors.hashCode()
        return result
    }

    /**
     * Builds a single-line dump listing every stored property as name=value, comma-separated in
     * declaration order and closed by a parenthesis. Each Color prints through its own toString.
     * The forwarding error and background accessors are not included.
     */
    override fun toString(): String {
        return "AugustColors(" +
            "backgroundPrimary=$backgroundPrimary, " +
            "backgroundDisabled=$backgroundDisabled, " +
            "backgroundSecondary=$backgroundSecondary, " +
            "backgroundTertiary=$backgroundTertiary, " +
            "backgroundOverlay=$backgroundOverlay, " +
            "backgroundNegative=$backgroundNegative, " +
            "backgroundWarning=$backgroundWarning, " +
            "backgroundPositive=$backgroundPositive, " +
            "backgroundAccent=$backgroundAccent, " +
            "backgroundLightNegative=$backgroundLightNegative, " +
            "backgroundLightWarning=$backgroundLightWarning, " +
            "backgroundLightPositive=$backgroundLightPositive, " +
            "backgroundLightAccent=$backgroundLightAccent, " +
            "backgroundInversePrimary=$backgroundInversePrimary, " +
            "backgroundInverseSecondary=$backgroundInverseSecondary, " +
            "contentPrimary=$contentPrimary, " +
            "contentSecondary=$contentSecondary, " +
            "contentTertiary=$contentTertiary, " +
            "contentDisabled=$contentDisabled, " +
            "contentNegative=$contentNegative, " +
            "contentWarning=$contentWarning, " +
            "contentPositive=$contentPositive, " +
            "contentAccent=$contentAccent, " +
            "contentInversePrimary=$contentInversePrimary, " +
            "contentInverseSecondary=$contentInverseSecondary, " +
            "contentInverseTertiary=$contentInverseTertiary, " +
            "contentInverseDisabled=$contentInverseDisabled, " +
            "borderSelected=$borderSelected, " +
            "borderDivider=$borderDivider, " +
            "borderInverseSelected=$borderInverseSelected, " +
            "borderInverseDivider=$borderInverseDivider, " +
            "dialogPrimary=$dialogPrimary, " +
            "dialogSecondary=$dialogSecondary, " +
            "materialColors=$materialColors" + ")"
    }
}
