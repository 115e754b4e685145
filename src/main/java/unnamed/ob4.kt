package unnamed

/** A coroutine continuation. */
typealias ob4<T> = kotlin.coroutines.Continuation<T>
