package com.bradalia.luna.orchestra.util.recycler.viewholder

import android.content.Context
import android.content.res.Resources
import android.view.View
import androidx.annotation.Keep
import androidx.recyclerview.widget.RecyclerView
import unnamed.ListItemAction
import unnamed.ListItemModel
import unnamed.PositionalActionSink

abstract class BaseListItemModelViewHolder<K: Any, V>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val context: Context = itemView.context
    val resources: Resources = itemView.context.resources

    /**
     * Assigned only by bindModel; the submit methods throw if they run before the first bind.
     */
    private lateinit var mBoundedModel: ListItemModel<K, V>
    var actionListener: PositionalActionSink<K>? = null

    abstract fun onBindModel(listItemModel: ListItemModel<K, V>)

    open @Keep fun bindModel(value: ListItemModel<K, V>) {
        mBoundedModel = value
        onBindModel(value)
    }

    fun submitClickAction(clickCount: Int = 1, secondaryId: Any? = null) {
        dispatchAction(ListItemAction.Click(mBoundedModel.identifier, clickCount, secondaryId))
    }

    fun <E> submitValueAction(newValue: E, secondaryId: Any?) {
        dispatchAction(ListItemAction.Modification(mBoundedModel.identifier, newValue, secondaryId))
    }

    fun dispatchAction(action: ListItemAction<K>) {
        // With no listener attached, the action is dropped.
        actionListener?.let {
            // Read at dispatch time, so the sink gets the holder's current adapter position; the action
            // is dropped while it is NO_POSITION (-1), as when the row is being removed or is unbound.
            val position = adapterPosition
            if (position != RecyclerView.NO_POSITION) it.submitAt(position, action)
        }
    }
}
