/*
 * Builds Lazy delegates: lazyWithMode picks the implementation by mode, and lazy always uses
 * SynchronizedLazy.
 */
package unnamed


fun <T> lazyWithMode(mode: LazyMode, initializer: () -> T): Lazy<T> =
    when (mode) {
        LazyMode.SYNCHRONIZED -> SynchronizedLazy(initializer)
        LazyMode.PUBLICATION -> PublicationLazy(initializer)
        LazyMode.NONE -> NoneLazy(initializer)
    }

fun <T> lazy(initializer: () -> T): Lazy<T> = SynchronizedLazy(initializer)
