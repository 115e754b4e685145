/*
 * Keeps the tab bar state in three state flows: the items built from Tab values, the selected tab,
 * and each tab's reported offset. setTabs and selectTab write these flows. Every view from getView
 * collects them and redraws HomeTabRow, so all such views stay in step. Clicks and layout
 * callbacks map the HomeTabItem back to its Tab and write the same flows. Register the listener
 * before setTabs, because setTabs can select a tab at once, and the default listener ignores that
 * selection.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * View-based tab controller that uses ComposeView for Compose rendering.
 */
class TabBarProvider(
    private val context: Context,
) : TabsController {

    /**
     * The map keeps the order of the list given to setTabs, because associateWith keeps insertion
     * order. That order sets the order of the rendered tabs.
     */
    private val tabItemsState = MutableStateFlow<Map<Tab, HomeTabItem>>(emptyMap())
    private val selectedTabState = MutableStateFlow<Tab?>(null)
    private val tabOffsetsState = MutableStateFlow<Map<Tab, Float>>(emptyMap())

    /**
     * Only one listener is kept; each call to setOnTabSelectedListener replaces the previous one.
     */
    private var onTabSelected: (Tab) -> Unit = {}

    /**
     * Set available tabs (visibility)
     */
    override fun setTabs(tabs: List<Tab>) {
        // Create tab items from enum declarations
        val newItems = tabs.associateWith { createTabItem(it) }
        // Items are published before any selection is made, so a tab chosen below is already among
        // the rendered items.
        tabItemsState.value = newItems

        // Select the first tab if none is selected or the selected one is gone
        val selected = getSelectedTab()
        // For example, if Settings is selected and the new tabs are [Home, Doorbell], Home becomes
        // selected and the listener is told. With an empty list, the old selection stays as it
        // was.
        if (selected == null || selected !in tabs) {
            if (tabs.isNotEmpty()) {
                selectTab(tabs.first())
            }
        }
    }

    /**
     * Select a tab by enum
     */
    override fun selectTab(tab: Tab) {
        selectedTabState.value = tab
        // The listener runs on every call, even when the tab is already selected.
        onTabSelected(tab)
    }

    /**
     * Set tab selection listener
     */
    override fun setOnTabSelectedListener(callback: (Tab) -> Unit) {
        onTabSelected = callback
    }

    /**
     * Get the tab bar view for embedding in layouts.
     *
     * @return ComposeView wrapping the tab bar
     */
    override fun getView(): View {
        // Each call builds a new ComposeView over the shared flows. Compose content runs only once
        // the view is attached to a window.
        return ComposeView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setContent {
                val tabItems by tabItemsState.collectAsState()
                val selected by selectedTabState.collectAsState()

                // Nothing is drawn until at least one tab has been set.
                if (tabItems.isNotEmpty()) {
                    val tabBarMod = Modifier.Companion
                        .background(AppTheme.colors.background)
                        .windowInsetsPadding(WindowInsets.Companion.navigationBars)

                    // If nothing is selected, or the selected tab is not in the items, the first
                    // item is shown as selected.
                    HomeTabRow(
                        modifier = tabBarMod,
                        tabs = tabItems.values.toList(),
                        selectedTab = selected?.let { tabItems[it] } ?: tabItems.values.first(),
                        onTabSelected = { tabItem ->
                            // Convert HomeTabItem back to Tab enum
                            val tab = tabItems.entries.firstOrNull { it.value == tabItem }?.key
                            if (tab != null) {
                                // A click does the same two steps as selectTab: it updates the
                                // state and then notifies the listener.
                                selectedTabState.value = tab
                                onTabSelected(tab)
                            }
                        },
                        onTabPositioned = { tab, offset ->
                            // Convert HomeTabItem back to Tab enum
                            val tabEnum = tabItems.entries.firstOrNull { it.value == tab }?.key
                            if (tabEnum != null) {
                                // Builds a new map so the flow emits a change. Offsets of tabs
                                // later removed by setTabs stay in this map.
                                tabOffsetsState.value = tabOffsetsState.value + (tabEnum to offset)
                            }
                        },
                    )
                }
            }
        }
    }

    /**
     * Get currently selected tab
     */
    override fun getSelectedTab(): Tab? {
        // Null until a tab is first selected. After setTabs with a non-empty list, a tab is always
        // selected.
        return selectedTabState.value
    }

    /**
     * Get current scroll offset for a tab
     */
    fun getTabOffset(tab: Tab): Float? {
        // Null until the rendered bar has reported a position for this tab.
        return tabOffsetsState.value[tab]
    }

    /**
     * Create HomeTabItem from Tab enum.
     */
    private fun createTabItem(tab: Tab): HomeTabItem {
        // This when has no else, so each Tab value needs its own branch here.
        return when (tab) {
            Tab.Home -> HomeTabItem(
                context.getString(R.string.tab_home_label),
                NavTab.Home
            )

            Tab.Doorbell -> HomeTabItem(
                context.getString(R.string.tab_doorbell_label),
                NavTab.Doorbell
            )

            Tab.ActivityFeed -> HomeTabItem(
                context.getString(R.string.tab_activity_label),
                NavTab.Activity
            )

            Tab.AccessControl -> HomeTabItem(
                context.getString(R.string.tab_access_label),
                NavTab.Access
            )

            // GuestAccessControl uses the same label and NavTab.Access as AccessControl.
            Tab.GuestAccessControl -> HomeTabItem(
                context.getString(R.string.tab_access_label),
                NavTab.Access
            )

            Tab.Settings -> HomeTabItem(
                context.getString(R.string.tab_settings_label),
                NavTab.Settings
            )

            // Dashboard has its own label but uses NavTab.Access.
            Tab.Dashboard -> HomeTabItem(
                context.getString(R.string.tab_dashboard_label),
                NavTab.Access
            )
        }
    }
}
