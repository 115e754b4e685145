/*
 * Contract for a view-backed tab control whose selected tab may be null.
 */
package unnamed

import android.view.View

interface TabsController {
    fun setTabs(tabs: List<Tab>)
    fun selectTab(tab: Tab)
    fun setOnTabSelectedListener(callback: (Tab) -> Unit)
    fun getView(): View
    fun getSelectedTab(): Tab?
}
