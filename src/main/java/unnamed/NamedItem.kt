package unnamed

/**
 * Something that can be represented as a label.
 */
interface NamedItem {
    /**
     * The label.
     */
    val label: String
}
