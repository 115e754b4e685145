/*
 * Declares a factory that creates a RecyclerView view holder of type VH from a view-type number
 * and an item view.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

interface ViewHolderFactory<VH : RecyclerView.ViewHolder> {
    fun createViewHolder(type: Int, itemView: View): VH
}
