package unnamed

/**
 * The properties of a setting kept as bit flags, as DeclaredLayoutResourceSetting builds them:
 * clickable = 2, enabled = 1. No file gives the checked bit; 4 is the next free one.
 */
class SettingFlags(private var flags: Int) : Setting.SettingProperties {

    override var isClickable: Boolean
        get() = flags and CLICKABLE != 0
        set(value) = set(CLICKABLE, value)

    override var isEnabled: Boolean
        get() = flags and ENABLED != 0
        set(value) = set(ENABLED, value)

    override val isChecked: Boolean
        get() = flags and CHECKED != 0

    /** A row takes taps only when it is both clickable and enabled (SettingModelViewHolder). */
    override val isSelectable: Boolean
        get() = isClickable && isEnabled

    override fun setChecked(checked: Boolean) = set(CHECKED, checked)

    override fun copyFrom(other: Setting.SettingProperties) {
        isClickable = other.isClickable
        isEnabled = other.isEnabled
        setChecked(other.isChecked)
    }

    private fun set(flag: Int, on: Boolean) {
        flags = if (on) flags or flag else flags and flag.inv()
    }

    private companion object {
        const val ENABLED = 1
        const val CLICKABLE = 2
        const val CHECKED = 4
    }
}
