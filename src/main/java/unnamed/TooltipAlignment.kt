package unnamed

/**
 * Where a tooltip's arrow sits along its bubble: at either edge, shifted in from an edge, or in
 * the centre.
 */
enum class TooltipAlignment {
    LEFT,
    LEFT_SHIFTED,
    CENTER,
    RIGHT_SHIFTED,
    RIGHT,
}
