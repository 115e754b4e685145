/*
 * Runs the arming countdown on the tracker. Each 10 ms tick takes 10 off the remaining time and
 * publishes it as a fraction of countdownTime. Afterwards it clears the counting flag and zeroes
 * progress.
 */
package com.bradalia.luna.alarms.armDisarm

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import unnamed.AreaIconStateTracker

class ArmingCountdownAction(
    private val tracker: AreaIconStateTracker
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        var timeRemaining = tracker.countdownTime.value
        while (timeRemaining > 0) {
            if (!tracker.countingDown.value) {
                scope.cancel()
            }
            // ticks every 10 ms; once the scope is cancelled the delay below ends the loop
            timeRemaining -= 10
            // With countdownTime 3000, the first tick publishes 2990/3000, about 0.997.
            tracker.countdownProgress.update { timeRemaining.toFloat() / tracker.countdownTime.value }
            delay(10)
        }
        tracker.countingDown.update { false }
        tracker.countdownProgress.update { 0f }
    }
}
