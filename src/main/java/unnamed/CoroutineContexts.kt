package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal fun CoroutineScope.newCoroutineContext(context: CoroutineContext): CoroutineContext =
    mergeContexts(this.coroutineContext, context, isNewCoroutine = true).let {
        // Dispatchers.a() is added only when the merged context has no ContinuationInterceptor and is not
        // already that same instance.
        if (it !== Dispatchers.a() && it[ContinuationInterceptor] == null) it + Dispatchers.a() else it
    }

@PublishedApi
internal fun CoroutineContext.plusContext(addedContext: CoroutineContext): CoroutineContext =
    // Fast path -- nothing to copy or merge when the added context has no copyable elements
    if (!addedContext.hasCopyableElements()) this + addedContext
    else mergeContexts(this, addedContext, isNewCoroutine = false)

/**
 * This is true if any element is a gc4; fold still visits every element after a match.
 */
private fun CoroutineContext.hasCopyableElements() = fold(false) { r, e -> r || e is gc4<*> }

/*
 * Merges (= folds) contexts from left to right.
 * Rules are:
 * - Every copyable element is eligible for state copy
 *   when it becomes part of new context.
 * - A copyable element of the original context whose key is also in the appended context
 *   is merged with the appended element.
 */
private fun mergeContexts(
    originalContext: CoroutineContext,
    appendContext: CoroutineContext,
    isNewCoroutine: Boolean
): CoroutineContext {
    val hasElementsLeft = originalContext.hasCopyableElements()
    val hasElementsRight = appendContext.hasCopyableElements()
    // Neither context has copyable elements, so they are added as-is.
    if (!hasElementsLeft && !hasElementsRight) {
        return originalContext + appendContext
    }
    // Copy or merge the copyable elements of the original context
    var appendRemaining = appendContext
    val merged = originalContext.fold<CoroutineContext>(EmptyCoroutineContext) { result, element ->
        if (element !is gc4<*>) return@fold result + element
        // An element whose key also appears in the appended context is merged via g and removed,
        // so the second pass does not add it again.
        val removed = appendRemaining[element.key]
        if (removed == null) {
            // Only a new coroutine gets a copy via q; a plain addition keeps the element itself.
            if (isNewCoroutine) {
                result + element.q()
            } else {
                result + element // keep the element as-is, without copying it
            }
        } else {
            appendRemaining = appendRemaining.minusKey(element.key)
            result + element.g(removed)
        }
    }
    // Second iteration for the remaining appended elements, copying them without merging
    val mergedWithAppend = if (hasElementsRight) {
        appendRemaining.fold(EmptyCoroutineContext) { result, element ->
            result + if (element is gc4<*>) element.q() else element
        }
    } else {
        appendRemaining
    }
    // The appended elements are on the right, so they replace original elements with the same key.
    return merged + mergedWithAppend
}

/**
 * This always yields null.
 */
internal val CoroutineContext.coroutineName: String? get() = null

/**
 * Walks up the caller frames to the nearest [umh].
 * Returns null when an [sv5] frame or the end of the frames is reached first.
 */
private fun fd4.findStackTraceCaller(): umh<*>? {
    var nextFrame: fd4 = this
    while (true) {
        // The starting frame is tested against sv5 but never returned; only caller frames can
        // match umh.
        if (nextFrame is sv5) return null
        nextFrame = nextFrame.callerFrame ?: return null
        if (nextFrame is umh<*>)
            return nextFrame
    }
}

internal fun Continuation<*>.updateThreadContext(
    context: CoroutineContext,
    oldValue: Any?
): umh<*>? {
    if (this !is fd4) return null
    // Frames are walked only when context contains wmh.
    if (context[wmh] != null) {
        val element = this.findStackTraceCaller()
        element?.U0(context, oldValue)
        return element
    }
    return null
}
