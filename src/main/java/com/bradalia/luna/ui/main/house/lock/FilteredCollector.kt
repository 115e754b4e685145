/*
 * Forwards only false values downstream, and a true value is dropped without emitting anything.
 */
package com.bradalia.luna.ui.main.house.lock

import kotlinx.coroutines.flow.FlowCollector

class FilteredCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (!value) downstream.emit(value)
    }
}
