/*
 * Base class for one item view type in a multi-type list adapter. Subclasses supply the layout,
 * the view type and the binding; click, long-click and payload hooks default to doing nothing or
 * returning false. The adapter is held weakly, so the provider does not keep it alive, and context
 * is lateinit, so it must be set before it is read.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.lang.ref.WeakReference

abstract class ItemProvider<T> {
    lateinit var context: Context
    /**
     * Null until setAdapter is called; getAdapter also gives null once the adapter has been
     * garbage-collected.
     */
    private var adapterRef: WeakReference<BaseProviderMultiAdapter<T>>? = null
    /**
     * Created on first access; the getters return the same mutable list, so callers register view
     * ids by adding to it.
     */
    private val clickViewIds = lazy { arrayListOf<Int>() }
    private val longClickViewIds = lazy { arrayListOf<Int>() }

    open fun getAdapter(): BaseProviderMultiAdapter<T>? = adapterRef?.get()

    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun getItemViewType(): Int

    fun getClickViewIds(): ArrayList<Int> = clickViewIds.value

    fun getLongClickViewIds(): ArrayList<Int> = longClickViewIds.value

    open fun onViewHolderCreated(viewHolder: BaseViewHolder) {
    }

    /**
     * Inflates the layout from getLayoutId against the parent through the inflate extension.
     */
    open fun createViewHolder(parent: ViewGroup): BaseViewHolder =
        BaseViewHolder(parent.inflate(getLayoutId()))

    abstract fun convert(helper: BaseViewHolder, data: T)

    open fun convertPayloads(helper: BaseViewHolder, data: T, payloads: List<Any>) {
    }

    open fun onClick(helper: BaseViewHolder, view: View, data: T, position: Int) {
    }

    open fun onLongClick(helper: BaseViewHolder, view: View, data: T, position: Int): Boolean = false

    open fun onItemChildClick(helper: BaseViewHolder, view: View, data: T, position: Int) {
    }

    open fun onItemChildLongClick(helper: BaseViewHolder, view: View, data: T, position: Int): Boolean {
        return false
    }

    /**
     * Replaces any earlier reference, so only the latest adapter is reachable.
     */
    fun setAdapter(adapter: BaseProviderMultiAdapter<T>) {
        adapterRef = WeakReference(adapter)
    }
}
