package com.bradalia.luna.ui.setup.reskin

import com.bradalia.luna.model.capability.CapabilitiesInput
import unnamed.AnalyticsEvent2
import unnamed.AnalyticsTracker

/**
 * Reports a setup event for the device with the given serial number.
 */
object SetupAnalytics {
    fun report(event: AnalyticsEvent2, serialNumber: String?) {
        AnalyticsTracker.applyCapabilities(event, CapabilitiesInput(serialNumber = serialNumber))
    }
}
