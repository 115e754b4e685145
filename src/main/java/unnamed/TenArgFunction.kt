/*
 * Declares a fun interface for values callable with ten typed arguments, returning R through
 * invoke.
 */
package unnamed

internal fun interface TenArgFunction<in P1, in P2, in P3, in P4, in P5, in P6, in P7, in P8, in P9, in P10, out R> :
    FunctionBase<R> {
    operator fun invoke(arg1: P1, arg2: P2, arg3: P3, arg4: P4, arg5: P5, arg6: P6, arg7: P7, arg8: P8, arg9: P9, arg10: P10): R

}
