package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

@JvmField
internal val noThreadElements = AngleBracketSymbol("NO_THREAD_ELEMENTS")

@JvmField
internal val countAll: (Any?, CoroutineContext.Element) -> Any? = { count, element ->
  if (element is ThreadContextElement<*>) {
    // A non-Int count means one element is already held, so it counts as 1; three elements fold as
    // 0, element, 2, 3.
    val n = count as? Int ?: 1
    // Keeping the lone element itself lets the caller update it directly without a second fold.
    if (n == 0) element else n + 1
  } else {
    count
  }
}

internal fun incrementCount(count: Any?, element: CoroutineContext.Element): Any? =
  if (element is ThreadContextElement<*>) {
    val n = count as? Int ?: 1
    if (n == 0) element else n + 1
  } else {
    count
  }

@JvmField
internal val findThreadContext: (ThreadContextElement<*>?, CoroutineContext.Element) -> ThreadContextElement<*>? =
  { found, element -> findUpdater(found, element) }

internal fun findUpdater(
  receiver: ThreadContextElement<*>?,
  element: CoroutineContext.Element
): ThreadContextElement<*>? = when {
  // The first element found is kept, so the fold yields the earliest ThreadContextElement.
  receiver != null -> receiver
  element is ThreadContextElement<*> -> element
  else -> null
}

internal fun restoreState(context: CoroutineContext, oldState: Any?) {
  // nothing to restore when the context had no thread elements
  if (oldState === noThreadElements) return
  // restore thread context
  if (oldState is ThreadContextSnapshot) {
    oldState.restoreAll(context)
    return
  }
  // Reached only when a single element was updated; the fold finds that element to hand back its
  // saved state.
  @Suppress("UNCHECKED_CAST")
  (context.fold(null, findThreadContext) as ThreadContextElement<Any?>)
    .restoreThreadContext(context, oldState)
}

// counts the thread elements in the context, or returns the single one
internal fun threadContextElements(context: CoroutineContext): Any = context.fold(0, countAll)!!

@JvmField
internal val updateThreadState: (ThreadContextSnapshot, CoroutineContext.Element) -> ThreadContextSnapshot =
  { state: ThreadContextSnapshot, element: CoroutineContext.Element ->
    if (element is ThreadContextElement<*>) {
      // handle all elements that implement ThreadContextElement interface
      @Suppress("UNCHECKED_CAST")
      element as ThreadContextElement<Any?>
      // Each element's previous state is recorded so restoreAll can undo them.
      state.saveElement(element, element.updateThreadContext(state.context))
    }
    state
  }

// countOrElement is one of:
// -- null      -- not computed yet
// -- Int > 0   -- thread elements in the context
// -- ThreadContextElement -- just one such element
// returns one of:
// -- noThreadElements -- when no thread elements in the context
// -- old state of the single ThreadContextElement
// -- ThreadContextSnapshot -- snapshot when there is more than one element
internal fun updateThreadContext(context: CoroutineContext, countOrElement: Any?): Any? {
  // Null means not yet counted; callers can pass the result back to skip this fold.
  val countOrElement = countOrElement ?:
    threadContextElements(context) // slow path
  if (countOrElement === 0) return noThreadElements
  // several elements: return ThreadContextSnapshot with state for all of them
  return if (countOrElement is Int) {
    // The count sizes the snapshot so every element's state has a slot.
    val threadCtx = ThreadContextSnapshot(context, countOrElement)
    context.fold(threadCtx, updateThreadState)
  }

  else {
    @Suppress("UNCHECKED_CAST")
    (countOrElement as ThreadContextElement<Any?>).updateThreadContext(context)
  }

}
