package unnamed

/** The destinations of the window actuator firmware update (WaOtaUpdateActivity); passed as the "wa_route_id" extra. */
enum class WaOtaUpdateRoute {
    CHECK_UPDATES,
    UPDATES_AVAILABLE,
    UPDATING,
    UPDATE_COMPLETE,
    UPDATE_FAIL_LIST_DASHBOARD,
}
