package unnamed

import androidx.compose.runtime.internal.StabilityInferred

/**
 * Holds a value together with its [Scope] and the function that produces a value
 * from a [ScopeContext].
 */
@StabilityInferred(parameters = 0)
class ScopedValueHolder<T>(
  var value: T,
  var scope: Scope,
  var produce: (ScopeContext<T>) -> T,
)
