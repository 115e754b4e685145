/*
 * Keeps a recycler list in a plain ViewModel. The same MutableLiveData is exposed both as its
 * concrete container type and, through an unchecked cast, as the ListContainer stream the recycler
 * fragment observes.
 */
package com.bradalia.luna.orchestra.util.recycler

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import unnamed.ItemActionHandler
import unnamed.ListItemModel
import unnamed.LiveDataHolder

abstract class BaseRecyclerViewModel<VIEW_TYPE, ITEM_MODEL, CORE_DATA : BaseRecyclerFragment.ListContainer<ListItemModel<VIEW_TYPE, ITEM_MODEL>>> : ViewModel(), LiveDataHolder<BaseRecyclerFragment.ListContainer<ListItemModel<VIEW_TYPE, ITEM_MODEL>>>, ItemActionHandler<VIEW_TYPE, ITEM_MODEL> {
    @Suppress("UNCHECKED_CAST")
    override val liveData: LiveData<BaseRecyclerFragment.ListContainer<ListItemModel<VIEW_TYPE, ITEM_MODEL>>>
        get() = data as LiveData<BaseRecyclerFragment.ListContainer<ListItemModel<VIEW_TYPE, ITEM_MODEL>>>

    /**
     * This is public and mutable, so callers post new containers here directly.
     */
    val data = MutableLiveData<CORE_DATA>()
}
