package unnamed

/**
 * 创建一个以 [parent] 为父作业的新 [ResultListener] 实例。
 */
@Suppress("FunctionName")
public fun <T> CompletableDeferred(parent: AnyJob? = null): ResultListener<T> = CompletableDeferredImpl(parent)

/**
 * 使用给定 [result] 的值或异常来完成。
 */
public fun <T> ResultListener<T>.completeWithResult(result: Result<T>): Boolean = result.fold({ onSuccess(it) }, { onFailure(it) })
