package com.bradalia.luna.windowactuators.model.dashboard

/**
 * Tags tell results apart; the NO_SHOW_PROCESS variant requests the same list without showing
 * loading.
 */
object WADashboardTag {
    /**
     * 获取WA 设备和群组清单的request tag
     */
    const val GET_WA_DASHBOARD_LIST = "get_wa_dashboard_list"

    /**
     * 获取WA 设备和群组清单的request tag，无Loading Process
     */
    const val GET_WA_DASHBOARD_LIST_NO_SHOW_PROCESS = "get_wa_dashboard_list_no_show_process"

    /**
     * 获取WA Actuator 详细信息的 request tag
     */
    const val GET_WINDOW_ACTUATOR_DETAIL = "get_window_actuator_detail"

    /**
     * 操作Window Control的request tag
     */
    const val OPERATE_WINDOW_CONTROL = "operate_window_control"
}
