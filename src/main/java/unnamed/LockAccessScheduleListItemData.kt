/*
 * Pairs one access schedule with its access attributes for a list item.
 */
package unnamed

data class LockAccessScheduleListItemData(
    val accessSchedule: AccessSchedule,
    val attributes: AccessAttributes
)
