package unnamed

abstract class ToggleBase : Message2() {

    /**
     * Items start enabled until setEnabled(false) is called.
     */
    private var enabled: Boolean = true

    /**
     * Whether this item is enabled.
     */
    fun isEnabled(): Boolean {
        return enabled
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
