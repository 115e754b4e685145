package unnamed

import androidx.recyclerview.widget.RecyclerView

/** The rows of a list together with the factories that make their views and holders. */
class ItemModelPack<K, V, VH : RecyclerView.ViewHolder>(
    val items: List<ListItemModel<K, V>>,
    val viewFactory: ViewFactory,
    val viewHolderFactory: ViewHolderFactory<VH>,
)
