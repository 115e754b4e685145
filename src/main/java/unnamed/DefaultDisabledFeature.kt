package unnamed

/**
 * Subclass of [PrioritizedItem] that prefers itself only if [isEnabledByDefault] returns true.
 */
abstract class DefaultDisabledFeature : PrioritizedItem() {
    override val isPreferred: Boolean
        get() = isEnabledByDefault()

    /**
     * Subclasses override this to opt in; otherwise the item is never preferred.
     */
    open fun isEnabledByDefault(): Boolean {
        return false
    }
}
