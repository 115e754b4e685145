package unnamed

/** What a user did to the list item with key [id]: clicked it, or changed its value ([secondaryId]: which part of the row). */
sealed class ListItemAction<out K> {
    abstract val id: K
    abstract val secondaryId: Any?

    data class Click<out K>(override val id: K, val clickCount: Int, override val secondaryId: Any?) : ListItemAction<K>()

    data class Modification<out K, out V>(override val id: K, val newValue: V, override val secondaryId: Any?) : ListItemAction<K>()
}
