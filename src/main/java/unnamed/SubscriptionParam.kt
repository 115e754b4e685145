/*
 * Holds the object and trait filters for a subscription, both empty by default; toString prints
 * only the object matchers when there are no trait filters and no object ids.
 */
package unnamed

data class SubscriptionParam(
    val objectFilter: FilterQuery = FilterQuery(),
    val traitFilter: List<NestDataType<*>> = listOf()
) {
    override fun toString(): String {
        return when {
            traitFilter.isEmpty() && objectFilter.objectIds.isEmpty() -> "SubscriptionParams(${
            objectFilter.matchers.joinToString(
                separator = ","
            )
            })"
            else -> "SubscriptionParams(objectFilter: $objectFilter, traitFilter: $traitFilter)"
        }
    }
}
