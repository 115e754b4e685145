/*
 * Hub setup stages in declaration order, from device found to scan.
 */
package com.bradalia.luna.windowactuators.model.setup

enum class HubSetupStep {
    SETUP_DEVICE_FOUND,
    SETUP_REMOVE_BATTERY,
    SETUP_PRESS_HUB,
    SETUP_SCAN
}
