package unnamed

/**
 * One row of a recycler list: the view type that picks its layout and holder, the identifier that
 * actions on the row carry, and the row's data. Equality is by value, so the list differ sees an
 * unchanged row as the same item.
 */
data class ListItemModel<K, V>(
    val viewType: Int,
    val identifier: K,
    val data: V,
)
