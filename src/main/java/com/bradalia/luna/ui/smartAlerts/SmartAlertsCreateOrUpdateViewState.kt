/*
 * Holds the immutable state of the smart-alert create-or-update screen. Every property has a
 * default, so the no-argument constructor gives a usable starting state, and fields can be changed
 * through the data class copy.
 */
package com.bradalia.luna.ui.smartAlerts

import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.schedule.SmartAlert
import org.joda.time.DateTimeZone

/**
 * The timezone and the default schedule each read DateTimeZone.getDefault() when the object is
 * built. The schedule comes from AlertSchedule.fromSmartAlert with no alert, and both result
 * fields stay null until they are set.
 */
data class SmartAlertsCreateOrUpdateViewState(
    val lock: Lock? = null,
    val supportSchedule: Boolean = true,
    val timezone: DateTimeZone = DateTimeZone.getDefault(),
    val isSahara: Boolean = false,
    val showManualLockEvent: Boolean = false,
    val showUserLockEvent: Boolean = false,
    val showDoorAjarEvent: Boolean = false,
    val showAutoLockEvent: Boolean = false,
    val showOneTouchEvent: Boolean = false,
    val showLinkedLockEvent: Boolean = false,
    val currentSmartAlert: SmartAlert? = null,
    val timeScheduleTimeRangeModel: AlertSchedule = AlertSchedule.fromSmartAlert(null, DateTimeZone.getDefault()),
    val userThumbnailUrls: Map<String, String> = emptyMap(),
    val createOrUpdateResult: SaveStatus? = null,
    val deleteResult: DeleteStatus? = null,
)
