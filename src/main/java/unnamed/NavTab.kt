/*
 * Pairs each bottom-navigation tab with an active and an inactive icon, fixed in the constructor
 * and kept private. Callers get the right icon only through getIcon.
 */
package unnamed

enum class NavTab(private val activeIcon: IconType, private val inactiveIcon: IconType) {

    Home(
        activeIcon = IconType.NAV_TAB_HOME_ACTIVE,
        inactiveIcon = IconType.NAV_TAB_HOME_INACTIVE
    ),

    Doorbell(
        activeIcon = IconType.NAV_TAB_DOORBELL_ACTIVE,
        inactiveIcon = IconType.NAV_TAB_DOORBELL_INACTIVE
    ),

    Activity(
        activeIcon = IconType.NAV_TAB_ACTIVITY_ACTIVE,
        inactiveIcon = IconType.NAV_TAB_ACTIVITY_INACTIVE
    ),

    Access(
        activeIcon = IconType.NAV_TAB_ACCESS_ACTIVE,
        inactiveIcon = IconType.NAV_TAB_ACCESS_INACTIVE
    ),

    Settings(
        activeIcon = IconType.NAV_TAB_SETTINGS_ACTIVE,
        inactiveIcon = IconType.NAV_TAB_SETTINGS_INACTIVE
    );

    /**
     * The caller supplies the selection state; the tab itself keeps no record of which tab is
     * selected.
     */
    fun getIcon(isSelected: Boolean): IconType {
        return if (isSelected) activeIcon else inactiveIcon
    }
}
