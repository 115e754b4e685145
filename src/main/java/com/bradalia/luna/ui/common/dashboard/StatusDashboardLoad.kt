package com.bradalia.luna.ui.common.dashboard

/**
 * Loads what the status dashboard (DashboardFragment) and its favourites editor (AddFavoritesFragment)
 * show for one alarm hub: the devices with issues, the favourites, and the hub, its security areas
 * and all its devices.
 */
fun StatusDashboardViewModel.loadHub(alarmId: String) {
    getDashboardIssues(alarmId)
    getFavorites()
    getAlarmHubDetails(alarmId)
    getAlarmHubSecurityAreas(alarmId)
    getAllAlarmDevices(alarmId)
}
