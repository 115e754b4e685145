package unnamed

/**
 * Represents the kind of image that is available.
 */
internal enum class ImageKind {
    /**
     * Indicates that the artwork image is available.
     */
    ARTWORK,

    /**
     * Indicates that the icon image is available.
     */
    ICON,

    /**
     * Indicates that any image is not available.
     */
    NONE
}
