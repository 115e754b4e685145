package unnamed

/**
 * Function with three arguments.
 * 
 * @param R The return type of the function
 * @param T1 The type of the first argument
 * @param T2 The type of the second argument
 * @param T3 The type of the third argument
 */
interface TripleArgFunction<T1, T2, T3, R> : ValueHolder6<R> {
    /**
     * Invokes the function with the given arguments
     *
     * @param p1 The first argument
     * @param p2 The second argument
     * @param p3 The third argument
     * @return The result of the function
     */
    operator fun invoke(p1: T1, p2: T2, p3: T3): R
}
