package unnamed

/**
 * What a design-system list row shows in its leading slot before the heading (baseListItem).
 * NONE leaves the slot out, so the heading starts at the row's padding.
 */
enum class PlaceholderKind {
    NONE
}
