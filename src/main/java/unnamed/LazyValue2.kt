package unnamed

// Kotlin's Lazy under the name the code uses for it.
typealias LazyValue2<T> = kotlin.Lazy<T>
