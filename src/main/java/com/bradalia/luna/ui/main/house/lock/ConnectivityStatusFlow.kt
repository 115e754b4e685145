package com.bradalia.luna.ui.main.house.lock

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps a connectivity status flow to whether the device is connected. */
internal class ConnectivityStatusFlow(
    private val source: Flow<ConnectivityStatus>
) : Flow<Boolean> {
    /**
     * Each collect starts a new collection of source, and every status yields one Boolean, repeats
     * included.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) =
        source.collect(ConnectivityStatusMapCollector(collector))
}
