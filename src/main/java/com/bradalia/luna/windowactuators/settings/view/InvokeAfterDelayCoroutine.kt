/*
 * A suspending action that hides the sheet, waits 400 ms, then runs the retry action the state
 * holds.
 */
package com.bradalia.luna.windowactuators.settings.view

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

internal class InvokeAfterDelayCoroutine(
    private val sheetVisibleState: MutableState<Boolean>,
    private val retryActionState: MutableState<() -> Unit>,
) {
    suspend operator fun invoke() {
        sheetVisibleState.setSheetVisible(false)
        delay(400L)
        // The action is read after the delay, so a lambda swapped in during the wait is the one
        // that runs.
        retryActionState.getRetryAction().invoke()
    }
}
