/*
 * Sends an unlock action and awaits its single result. It reports true to the metrics only for
 * exactly SUCCESS_NO_ISSUES, and nothing is reported when metrics is null or the action fails.
 */
package com.bradalia.luna.ui.main.house.lock

import com.bradalia.luna.model.Lock
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import unnamed.LockActionType
import unnamed.awaitSingle

internal suspend fun LockFragment.forceUnlock(lock: Lock) {
  kotlin.runCatching {
    lock.sendLockActionRx(LockActionType.UNLOCK).awaitSingle()
  }
    .onSuccess { result ->
      metrics?.reportResult("SUCCESS_NO_ISSUES" == result.result)
    }
    .onFailure { error ->
      // cancellation is propagated, a timeout is treated as a failed unlock
      if (error is CancellationException && error !is TimeoutCancellationException) {
        throw error
      }
    }
  // Runs after both success and a swallowed failure, so the connection is closed unless a
  // cancellation was rethrown.
  lock.closeBLConnection(0)
}
