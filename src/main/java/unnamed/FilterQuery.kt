/*
 * Pairs object ids with filter matchers; both default to empty lists.
 */
package unnamed

data class FilterQuery(
        val objectIds: List<String> = listOf(),
        val matchers: List<FilterMatcher> = listOf()
)
