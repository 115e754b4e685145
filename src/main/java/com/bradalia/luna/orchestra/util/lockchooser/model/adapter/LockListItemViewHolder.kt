/*
 * Base row holder that remembers the bound item and passes its data, cast unchecked to T, to the
 * subclass's bindData.
 */
package com.bradalia.luna.orchestra.util.lockchooser.model.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import unnamed.LockListItem

internal abstract class LockListItemViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    lateinit var mCurrentLockListItem: LockListItem

    open fun bind(value: LockListItem) {
        mCurrentLockListItem = value
        bindData(value.data as T)
    }

    abstract fun bindData(data: T)

    /**
     * Valid only after bind has run; before that the lateinit field throws.
     */
    fun getData() = mCurrentLockListItem.data as T
}
