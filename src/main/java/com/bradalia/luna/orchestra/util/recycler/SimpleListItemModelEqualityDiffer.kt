package com.bradalia.luna.orchestra.util.recycler

import androidx.recyclerview.widget.DiffUtil
import unnamed.ListItemModel

/**
 * The list adapter's default differ: rows compare by value (ListItemModel is a data class), so an
 * unchanged row is the same item with the same contents.
 */
class SimpleListItemModelEqualityDiffer<K, V> : DiffUtil.ItemCallback<ListItemModel<K, V>>() {
    override fun areItemsTheSame(oldItem: ListItemModel<K, V>, newItem: ListItemModel<K, V>): Boolean = oldItem == newItem

    override fun areContentsTheSame(oldItem: ListItemModel<K, V>, newItem: ListItemModel<K, V>): Boolean = oldItem == newItem
}
