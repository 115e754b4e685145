package com.bradalia.luna.ui.settings.accessManagement.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of AccessControlAdapter's rows (user info, section title, access row, footer): each subclass
 * binds its own item; [getView] is the row's view.
 */
abstract class AccessControlViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun getView(): View = itemView
}
