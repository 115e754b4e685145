/*
 * Pairs a tab's display title with its NavTab icon type.
 */
package unnamed

data class HomeTabItem(
    val title: String,
    val iconType: NavTab,
)
