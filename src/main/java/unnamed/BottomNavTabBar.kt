/*
 * Shows tabs as a Material bottom navigation bar and forwards user selections to one registered
 * callback. The view is built lazily on first use. setTabs rebuilds the menu from TabMapper ids,
 * titles and icons, and a tapped item's id is mapped back to a Tab before it reaches the listener.
 */
package unnamed

import android.content.Context
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView

internal class BottomNavTabBar(private val context: Context) : TabsController {
  /**
   * Starts as a no-op, so selections made before a callback is registered are dropped.
   */
  private var listener: (Tab) -> Unit = ::ignoreTab
  private val bottomNavigationView: BottomNavigationView by lazy(::createView)

  override fun setTabs(tabs: List<Tab>) {
    with(bottomNavigationView.menu) {
      // Clearing first makes repeated calls replace the menu items rather than add to them.
      clear()

      tabs.forEachIndexed { index, tab ->
        val id = TabMapper.getId(tab)
        val title = context.getString(TabMapper.getTitle(tab)).uppercase()

        // The list index is used as the menu order, so items appear in the same order as the list.
        add(Menu.NONE, id, index, title)
          .setIcon(TabMapper.getIcon(tab))
      }
    }
  }

  override fun selectTab(tab: Tab) {
    bottomNavigationView.selectedItemId = TabMapper.getId(tab)
  }

  override fun setOnTabSelectedListener(callback: (Tab) -> Unit) {
    listener = callback
  }

  override fun getView(): View {
    return bottomNavigationView
  }

  override fun getSelectedTab(): Tab? {
    return TabMapper.getTab(bottomNavigationView.selectedItemId)
  }

  private fun createView(): BottomNavigationView {
    return BottomNavigationView(context).apply {
      layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
      // Labels are hidden, so the uppercased titles are not shown under the icons.
      labelVisibilityMode = NavigationBarView.LABEL_VISIBILITY_UNLABELED

      setOnItemSelectedListener(::onItemSelected)
      applyBottomInsetPadding()
    }
  }

  private fun onItemSelected(item: MenuItem): Boolean {
    // Ids that TabMapper cannot map to a Tab reach no listener.
    TabMapper.getTab(item.itemId)
      ?.let(listener::invoke)

    // Returning true still shows the item as selected, even when no Tab matched.
    return true
  }

  private fun ignoreTab(@Suppress("UNUSED_PARAMETER") ignored: Tab) {
    // nothing to do here
  }
}
