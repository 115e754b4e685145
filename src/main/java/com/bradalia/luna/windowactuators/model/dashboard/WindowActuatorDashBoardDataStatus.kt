package com.bradalia.luna.windowactuators.model.dashboard

/**
 * One value per dashboard state; EMPTY means no devices, not a failure.
 */
enum class WindowActuatorDashBoardDataStatus {
    /**
     * Offline
     */
    OFFLINE,

    /**
     * No Device
     */
    EMPTY,

    /**
     * Error
     */
    ERROR,

    /**
     * Success
     */
    SUCCESS,

    /**
     * Loading
     */
    LOADING,

    /**
     * No Access
     */
    NO_ACCESS;
}
