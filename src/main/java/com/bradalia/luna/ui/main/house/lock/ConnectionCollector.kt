/*
 * Maps each overlay view state to its battery-education-sheet flag, so downstream gets one Boolean
 * per state emitted.
 */
package com.bradalia.luna.ui.main.house.lock

import kotlinx.coroutines.flow.FlowCollector
import unnamed.HouseOverlayViewState

class ConnectionCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<HouseOverlayViewState> {
    override suspend fun emit(value: HouseOverlayViewState) {
        downstream.emit(value.isShowingBatteryEducationBottomSheet)
    }
}
