package unnamed

import com.bradalia.luna.R

/**
 * The bottom bar's menu entry of each tab: its item id, title and icon. Item ids are the tab's
 * position in Tab plus one, so getTab(getId(tab)) gives the tab back.
 */
object TabMapper {
    fun getId(tab: Tab): Int = tab.ordinal + 1

    fun getTab(id: Int): Tab? = Tab.entries.getOrNull(id - 1)

    fun getTitle(tab: Tab): Int = when (tab) {
        Tab.Home -> R.string.tab_home_label
        Tab.Doorbell -> R.string.tab_doorbell_label
        Tab.ActivityFeed -> R.string.tab_activity_label
        Tab.AccessControl, Tab.GuestAccessControl -> R.string.tab_access_label
        Tab.Settings -> R.string.tab_settings_label
        Tab.Dashboard -> R.string.tab_dashboard_label
    }

    // The dashboard shares the access tabs' icon, as in TabBarProvider.
    fun getIcon(tab: Tab): Int = when (tab) {
        Tab.Home -> R.drawable.ic_nav_tab_home_active
        Tab.Doorbell -> R.drawable.ic_nav_tab_doorbell_active
        Tab.ActivityFeed -> R.drawable.ic_nav_tab_activity_active
        Tab.AccessControl, Tab.GuestAccessControl, Tab.Dashboard -> R.drawable.ic_nav_tab_access_active
        Tab.Settings -> R.drawable.ic_nav_tab_settings_active
    }
}
