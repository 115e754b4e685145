/*
 * Lists the operations the app can request: hub search and registration, factory resets of hub,
 * actuator and remote, single and group movements, and lock commands.
 */
package com.bradalia.luna.windowactuators.model

enum class WAOperation {
    WA_HUB_ENTER_SEARCH_MODE,
    WA_HUB_REGISTER_DEVICE,
    WA_HUB_FACTORY_RESET,
    WA_ACTUATOR_FACTORY_RESET,
    WA_REMOTE_FACTORY_RESET,
    WA_OPERATE_OPEN,
    WA_OPERATE_CLOSE,
    WA_OPERATE_HALF,
    WA_OPERATE_VENT,
    /**
     * The group constants repeat the four single positions: open, close, half and vent.
     */
    WA_OPERATE_GROUP_OPEN,
    WA_OPERATE_GROUP_CLOSE,
    WA_OPERATE_GROUP_HALF,
    WA_OPERATE_GROUP_VENT,
    /**
     * Lock constants cover locking actions and upkeep such as calibration, reboot and telemetry.
     */
    WA_OPERATE_LOCK_LOCK,
    WA_OPERATE_LOCK_UNLOCK,
    WA_OPERATE_LOCK_UNLATCH,
    WA_OPERATE_LOCK_SECURE,
    WA_OPERATE_LOCK_CALIBRATE,
    WA_OPERATE_LOCK_DISABLE_HOMEKIT,
    WA_OPERATE_LOCK_REBOOT_LOCK,
    WA_OPERATE_LOCK_TELEMETRY,
}
