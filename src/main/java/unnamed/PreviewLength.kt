package unnamed

/**
 * With only two values, a when over this enum needs no else branch.
 */
internal enum class PreviewLength {
    Short,
    Long,
}
