package unnamed

/** The size of a section header (sectionHeader): a small or a medium title and top gap. */
enum class SectionSize {
    SMALL,
    MEDIUM,
}
