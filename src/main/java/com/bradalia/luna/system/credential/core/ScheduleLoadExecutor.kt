/*
 * Sends a credential's schedule to its lock and then commits the entry code for that credential's
 * user and slot. It reports the value from the commit as a Success, or any error from either step
 * as a Failure.
 */
package com.bradalia.luna.system.credential.core

import com.bradalia.luna.model.credential.schedule.ScheduleCredential
import com.bradalia.luna.utils.Result
import kotlinx.coroutines.rx2.await

class ScheduleLoadExecutor(executorType: ExecutorType<ScheduleCredential>) : ScheduleCoreExecutor(executorType) {

    override suspend fun openBleConnection(currentType: ExecutorType.ExecutorLoadCommit<ScheduleCredential>): Result<Boolean> {
        try {
            // load the credential for lock to apply.
            currentType.lock.sendSchedule(
                currentType.credential.slot,
                currentType.credential.schedule
            ).await()

            // This runs only after the schedule send has finished, because await suspends until
            // then. A send error skips the commit and goes straight to the catch below, which
            // hands it back as a Failure.
            val commit = currentType.lock.commitEntryCode(currentType.credential.userID, currentType.credential.slot)
                    .doOnError {
                        CoreExecutor.logger.error("CommitEntryCode failure: ${it.message}")
                        throw it
                    }.await()

            return Result.Success(commit)
        } catch (ex: Throwable) {
            CoreExecutor.logger.error("got error when we load schedule to Lock ${ex.message}")
            return Result.Failure(ex)
        }
    }

}
