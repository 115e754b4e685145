package com.bradalia.luna.ui.main.house.lock

import kotlinx.coroutines.flow.FlowCollector
import unnamed.LabeledVolume
import unnamed.LockConnectivityState

class MappedResultCollector(
    private val collector: FlowCollector<LockConnectivityState?>,
) : FlowCollector<LabeledVolume<LockConnectivityState?>> {
    /**
     * Drops the label and forwards the inner value, including null ones.
     */
    override suspend fun emit(value: LabeledVolume<LockConnectivityState?>) {
        collector.emit(value.value)
    }
}
