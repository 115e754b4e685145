package unnamed

import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Forwards every call to a replaceable delegate [s4h].
 */
open class nk7(delegate: s4h) : s4h() {

    /**
     * Exposed to Java as a plain mutable field, so the delegate can be swapped after construction
     * through j() or directly.
     */
    @JvmField
    var f: s4h = delegate

    override fun a(): s4h {
        return f.a()
    }

    override fun b(): s4h {
        return f.b()
    }

    override fun c(): Long = f.c()

    override fun d(deadlineNanoTime: Long): s4h {
        return f.d(deadlineNanoTime)
    }

    override fun e(): Boolean = f.e()

    @Throws(IOException::class)
    override fun f() {
        // Here f is the field, so this invokes the delegate's f(), not this method.
        f.f()
    }

    override fun g(timeout: Long, unit: TimeUnit): s4h {
        return f.g(timeout, unit)
    }

    /** Returns the current delegate. */
    fun i(): s4h = f

    /** Replaces the delegate and returns this instance. */
    fun j(delegate: s4h): nk7 {
        f = delegate
        return this
    }
}
