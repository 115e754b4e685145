/*
 * An abstract generic base declaring an Int-returning a and a T-returning b, with eleven nested
 * subclasses of ozc, lzc or w1.
 */
package unnamed

@b65
abstract class cad<T : Any> {
    abstract fun a(): Int

    abstract fun b(): T

    class a : ozc()

    class b : ozc()

    class c : ozc()

    class d : ozc()

    class e : ozc()

    class f : w1<xqh>() {
        fun c(): xqh = throw NullPointerException()
    }

    class g : ozc()

    class h : lzc()

    class i : ozc()

    class j : lzc()

    class k : ozc()
}
