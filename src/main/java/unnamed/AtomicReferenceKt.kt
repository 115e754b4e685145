/*
 * Extension property that reads and writes an AtomicReference through get() and set().
 */
package unnamed

import java.util.concurrent.atomic.AtomicReference

var <T> AtomicReference<T>.value: T
    get() = get()
    set(value) =
        set(value)
