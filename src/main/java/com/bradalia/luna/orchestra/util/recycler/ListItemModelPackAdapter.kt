/*
 * Feeds a ListAdapter from ItemModelPacks. Each pack replaces the stored view and holder factories
 * and submits its items for diffing. Views and holders for a view type are built from the latest
 * pack. Holders report actions by position, which the adapter maps back to an item and forwards to
 * its callbacks.
 */
package com.bradalia.luna.orchestra.util.recycler

import android.view.ViewGroup
import androidx.annotation.MainThread
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import unnamed.ItemModelPack
import unnamed.ListItemModel
import unnamed.PositionalActionSink
import unnamed.ListItemAction

/**
 * Without an explicit diff callback, rows are compared by SimpleListItemModelEqualityDiffer.
 */
class ListItemModelPackAdapter<K : Any, V, VH : BaseListItemModelViewHolder<K, V>>(callbacks: Callbacks<K, V>,
                                                                             diffCallback: DiffUtil.ItemCallback<ListItemModel<K, V>> = SimpleListItemModelEqualityDiffer<K, V>()) : ListAdapter<ListItemModel<K, V>, VH>(diffCallback), PositionalActionSink<K> {

    private val callbacks: Callbacks<K, V>
    /**
     * Stays null until the first submitItemModelPack call.
     */
    private var itemModelPack: ItemModelPack<K, V, VH>? = null

    init {
        this.callbacks = callbacks
    }

    override fun submitAt(position: Int, action: ListItemAction<K>) {
        // The position must index the list the adapter currently shows, because getItem throws if
        // it is out of range.
        callbacks.onItemAction(getItem(position), action)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bindModel(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val pack = requireItemModelPack()
        val viewFactory = pack.viewFactory
        val context = parent.context
        val view = viewFactory.createView(context, parent, viewType)
        val viewHolderFactory = pack.viewHolderFactory
        // view!! throws if the factory returns no view. A null holder becomes an
        // IllegalStateException naming the view type.
        val viewHolder = viewHolderFactory.createViewHolder(viewType, view!!)
                ?: throw IllegalStateException("Failed to create a ViewHolder for type '" + viewType + "'. Ensure the ViewHolderFactory (" + pack.viewHolderFactory + " can handle this case.")
        // Holders report actions back through submitAt with their position, which is resolved
        // against the list the adapter currently shows.
        viewHolder.actionListener = this
        return viewHolder
    }

    fun requireItemModelPack(): ItemModelPack<K, V, VH> {
        return itemModelPack ?: throw IllegalStateException("The ListItemModelPack")
    }

    override fun getItemCount(): Int {
        // The list the adapter currently shows: zero until the first pack arrives, so an empty
        // RecyclerView never reaches requireItemModelPack.
        return currentList.size
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    @MainThread
    fun submitItemModelPack(listItemModelPack: ItemModelPack<K, V, VH>) {
        itemModelPack = listItemModelPack
        // toMutableList hands ListAdapter a fresh list, so it diffs even when the same list
        // instance is resubmitted. The pack is stored first so that holders created for the new
        // items use its factories.
        submitList(listItemModelPack.items.toMutableList())
    }

    interface Callbacks<K, V> {
        fun onItemAction(item: ListItemModel<K, V>, userAction: ListItemAction<K>)
    }
}
