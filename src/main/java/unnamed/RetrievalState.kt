/*
 * Failure outcomes of fetching lock information; only FailedToRetrieve carries data, namely its
 * cause.
 */
package unnamed

sealed class RetrievalState {
  // 获取锁的信息失败
  data class FailedToRetrieve(val cause: Throwable) : RetrievalState()

  // 没有找到锁
  data object LockNotFound : RetrievalState()

  // 取消获取锁的信息
  data object Cancelled : RetrievalState()

  // 桥接离线，无法获取锁的信息
  data object BridgeOffline : RetrievalState()
}
