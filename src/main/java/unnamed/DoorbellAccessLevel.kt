package unnamed

/** Whether a user may use a doorbell. */
enum class DoorbellAccessLevel {
    ACCESS_PERMITTED,
    ACCESS_DENIED,
}

/** Identifies the rows of the doorbell access-level list. */
enum class DoorbellAccessLevelItemIdentifier {
    ID_ACCESS_PERMITTED,
    ID_ACCESS_DENIED,
}

/** One row of the doorbell access-level list: the level it offers and whether it is selected and selectable. */
data class DoorbellAccessLevelItemData(
    val accessLevel: DoorbellAccessLevel,
    val attributes: AccessAttributes,
)

/** The list's key and row under the names the access-level fragment and its view holder use. */
typealias DoorbellAccessLevelListKey = DoorbellAccessLevelItemIdentifier
typealias DoorbellAccessLevelItem = DoorbellAccessLevelItemData
