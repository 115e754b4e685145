/*
 * These helpers return the largest or smallest of their arguments, folding from the first argument
 * through the rest.
 */
package unnamed

public fun <T : Comparable<T>> maxOf(a : T, b : T) : T {
    // On a tie, a is returned.
    return if (a >= b) a else b
}

fun <T : Comparable<T>> maxOfThree(a: T, b: T, c: T): T {
    return maxOf(a, maxOf(b, c))
}

fun maxFloat(a: Float, vararg other: Float): Float {
    var m = a
    for (i in other) m = Math.max(m, i)
    return m
}

fun minFloat(a: Float, vararg other: Float): Float {
    var m = a
    for (i in other) m = minOf(m, i)
    return m
}

fun maxInt(a: Int, vararg other: Int): Int {
    var m = a
    for (i in other) m = Math.max(m, i)
    return m
}
