package unnamed

/**
 * Enum representing a brand.
 */
enum class LockBrand {
    /**
     * Reordering these constants changes their ordinal values and compareTo results.
     */
    YALE,
    AUGUST
}
