package unnamed

/** The kind of artwork a list item leads with (PelneTroLoadingListItem's placeholder shape). */
enum class ArtworkType {
    ICON,
}
