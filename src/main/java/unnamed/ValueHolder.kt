/*
 * Abstract base for single-value holders that adds nothing beyond ObservableValue.
 */
package unnamed

abstract class ValueHolder<T>(value: T) : ObservableValue<T>(value)
