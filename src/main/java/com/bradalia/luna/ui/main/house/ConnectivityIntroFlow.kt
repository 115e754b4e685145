package com.bradalia.luna.ui.main.house

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * An adapter class that implements [Flow] interface by delegating collect calls to the source [Flow]
 * but transforming the emitted [HouseOverlayViewState] items to a tuple of [Boolean] and [Pair]
 * of [Float] by accessing the [HouseOverlayViewState.showConnectivityFeatureIntroTooltip] and
 * [HouseOverlayViewState.tooltipX] and [HouseOverlayViewState.tooltipY] properties.
 */
class ConnectivityIntroFlow(private val source: Flow<HouseOverlayViewState>) : Flow<Pair<Boolean, Pair<Float, Float>>> {
    override suspend fun collect(
        collector: FlowCollector<Pair<Boolean, Pair<Float,Float>>>
    ) {
        // Emits one nested pair per source state, e.g. (true, (120f, 48f)) for a shown tooltip at
        // x 120, y 48; repeats are not filtered.
        source.collect { viewState ->
            collector.emit(viewState.showConnectivityFeatureIntroTooltip to (viewState.tooltipX to viewState.tooltipY))
        }
    }
}
