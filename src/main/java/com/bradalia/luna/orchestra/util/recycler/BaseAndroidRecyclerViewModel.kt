/*
 * Keeps a recycler list in a MutableLiveData inside an Application-scoped view model. The list is
 * exposed under its concrete container type and also widened to the ListContainer type the
 * recycler fragment observes.
 */
package com.bradalia.luna.orchestra.util.recycler

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import unnamed.ItemActionHandler
import unnamed.ListItemModel
import unnamed.LiveDataHolder

abstract class BaseAndroidRecyclerViewModel<VIEW_TYPE, ITEM_MODEL, CORE_DATA : BaseRecyclerFragment.ListContainer<ListItemModel<VIEW_TYPE, ITEM_MODEL>>>(application: Application) : AndroidViewModel(application), LiveDataHolder<BaseRecyclerFragment.ListContainer<ListItemModel<VIEW_TYPE, ITEM_MODEL>>>, ItemActionHandler<VIEW_TYPE, ITEM_MODEL> {
    /**
     * The cast only widens the type argument. liveData, coreData and mutableData all return the
     * one data instance, so a value set through any of them reaches every observer.
     */
    @Suppress("UNCHECKED_CAST")
    override val liveData: LiveData<BaseRecyclerFragment.ListContainer<ListItemModel<VIEW_TYPE, ITEM_MODEL>>>
        get() = data as LiveData<BaseRecyclerFragment.ListContainer<ListItemModel<VIEW_TYPE, ITEM_MODEL>>>

    protected val data = MutableLiveData<CORE_DATA>()

    val coreData: LiveData<CORE_DATA>
        get() = data

    val app: Application
        get() = getApplication()

    val mutableData: MutableLiveData<CORE_DATA>
        get() = data

}
