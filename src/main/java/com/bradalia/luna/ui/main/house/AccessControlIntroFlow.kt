package com.bradalia.luna.ui.main.house

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * An adapter class that implements [Flow] interface by delegating collect calls to the source [Flow]
 * but transforming the emitted [HouseOverlayViewState] items to [BottomSheetState] by accessing
 * the [HouseOverlayViewState.accessControlIntroState] property.
 */
class AccessControlIntroFlow(private val source: Flow<HouseOverlayViewState>) : Flow<BottomSheetState> {
    override suspend fun collect(collector: FlowCollector<BottomSheetState>) {
        // Each collect starts a new collection of the source and emits one sheet state per view
        // state, repeats included.
        source.collect { viewState ->
            collector.emit(viewState.accessControlIntroState)
        }
    }
}
