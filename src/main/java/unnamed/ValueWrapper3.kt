package unnamed

/**
 * A wrapper for values.
 */
abstract class ValueWrapper<T>(initialValue: T) : ObservableValue<T>(initialValue)
