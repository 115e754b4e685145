package com.bradalia.luna.ui.main.house.lock

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import unnamed.HouseOverlayViewState

// Maps the overlay state to whether the battery education sheet is showing.
class ConnectionFlow(private val upstream: Flow<HouseOverlayViewState>) : Flow<Boolean> {
    /**
     * Emits true while the sheet shows. Repeated equal states are passed on, not deduplicated.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(ConnectionCollector(collector))
    }
}
