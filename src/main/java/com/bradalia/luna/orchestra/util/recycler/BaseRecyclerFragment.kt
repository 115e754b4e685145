/*
 * Hosts a RecyclerView whose rows come from a view model's list LiveData. Once the view exists, it
 * builds the adapter, the factories and the view model, then wraps each emitted container in an
 * ItemModelPack for the adapter. Row actions travel back from the adapter through onItemAction to
 * the view model, and each result goes to onUserActionResult. Subclasses supply the factories, the
 * view model and, if they want, a diff callback.
 */
package com.bradalia.luna.orchestra.util.recycler

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.databinding.RecyclerViewBinding
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.widgets.LinearLayoutManagerWrapper
import unnamed.ItemActionHandler
import unnamed.ItemModelPack
import unnamed.ListItemModel
import unnamed.LiveDataHolder
import androidx.core.util.Pair as PairCreator
import unnamed.ListItemAction
import unnamed.ViewFactory
import unnamed.ViewHolderFactory

abstract class BaseRecyclerFragment<K : Any, V, VH : BaseListItemModelViewHolder<K, V>, VM> : BaseFragment(), ListItemModelPackAdapter.Callbacks<K, V> where VM
: LiveDataHolder<BaseRecyclerFragment.ListContainer<ListItemModel<K, V>>>, VM : ItemActionHandler<K, V> {

    private lateinit var mAdapter: ListItemModelPackAdapter<K, V, VH>

    lateinit var viewFactory: ViewFactory
    lateinit var viewHolderFactory: ViewHolderFactory<VH>
    lateinit var viewModel: VM

    private fun findRecyclerView(): RecyclerView {
        // Throws if the view has not been created or the inflated layout has no view with this id.
        return requireView().findViewById<RecyclerView>(R.id.content)!!
    }

    override fun onItemAction(item: ListItemModel<K, V>, userAction: ListItemAction<K>) {
        // Each action observes the LiveData returned by the view model, scoped to the view
        // lifecycle so the observer is removed when the view is destroyed. This needs viewModel,
        // which is only set in onViewCreated.
        viewModel.handleAction(item, userAction).observe(viewLifecycleOwner) { onUserActionResult(it.first, it.second) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return RecyclerViewBinding.inflate(inflater, container, false).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null diff callback falls back to the adapter's default differ.
        mAdapter = createDiffCallback()?.let {
            ListItemModelPackAdapter<K, V, VH>(this, it)
        } ?: ListItemModelPackAdapter<K, V, VH>(this)

        findRecyclerView().run {
            adapter = mAdapter
            layoutManager = LinearLayoutManagerWrapper(context, RecyclerView.VERTICAL, false)
        }

        viewFactory = createViewFactory()
        viewHolderFactory = createViewHolderFactory()

        viewModel = createViewModel(savedInstanceState)
        // The factories must be set before this observer runs, because each pack captures the
        // current viewFactory and viewHolderFactory.
        viewModel.liveData.observe(viewLifecycleOwner) { container ->
            mAdapter.submitItemModelPack(
                    ItemModelPack(container.items, viewFactory, viewHolderFactory)
            )
        }
    }

    open fun createDiffCallback(): DiffUtil.ItemCallback<ListItemModel<K, V>>? {
        return null
    }

    abstract fun createViewHolderFactory(): ViewHolderFactory<VH>

    abstract fun createViewFactory(): ViewFactory

    abstract fun createViewModel(savedInstanceState: Bundle?): VM

    abstract fun onUserActionResult(userActionResult: Int, data: Any?)

    interface ListContainer<T> {
        val items: List<T>
    }

    companion object {
        val emptyState = PairCreator.create(0, null)
    }
}
