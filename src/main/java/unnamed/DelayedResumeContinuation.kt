/*
 * A Runnable continuation: run passes timeoutResult for time and the context's delay to M, and u0
 * appends the time.
 */
package unnamed

import kotlin.coroutines.Continuation

class DelayedResumeContinuation<U, T : U>(@JvmField val time: Long, uCont: Continuation<U>) :
    w7f<T>(uCont.context, uCont), Runnable {

    override fun run() {
        M(timeoutResult(time, context.delay, this))
    }

    override fun u0(): String = super.u0() + "(timeMillis=$time)"

}
