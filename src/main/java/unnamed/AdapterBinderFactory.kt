package unnamed

import com.chad.library.adapter.base.BaseQuickAdapter

interface AdapterBinderFactory {

    /**
     * Default: binds a new [AdapterBinder] to [adapter]
     */
    fun createBinder(adapter: BaseQuickAdapter<*, *>): AdapterBinder {
        // A new binder is created on every call.
        return AdapterBinder(adapter)
    }
}
