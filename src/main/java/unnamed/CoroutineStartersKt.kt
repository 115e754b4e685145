package unnamed

import kotlin.coroutines.Continuation

/**
 * Creates a coroutine from this suspending function with [receiver] and [completion]
 * and returns a continuation for it.
 */
public fun <R, T> Function2<R, Continuation<T>, Any?>.createCoroutine(
	receiver: R,
	completion: Continuation<T>
): Continuation<Unit> {
	return j3f(mw8.c(mw8.a(this, receiver, completion)), nw8.e())
}

/**
 * Creates a coroutine from this suspending function with [receiver] and [completion]
 * and starts it at once.
 */
public fun <R, T> Function2<R, Continuation<T>, Any?>.startCoroutine(receiver: R, completion: Continuation<T>) {
	// Resuming with Unit starts the body at once. createCoroutine leaves that step to the caller.
	mw8.c(mw8.a(this, receiver, completion)).resumeWith(use.b(Unit))
}
