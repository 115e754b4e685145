/*
 * apm subclass built on sun.misc.Unsafe that reads and writes boolean, byte, float and double
 * values at raw offsets in a target object. Boolean and byte access call one of two epm helpers,
 * chosen each time by epm.h. Floats and doubles go through the int and long accessors as raw bits:
 * j and k on read, n and o on write.
 */
package unnamed;

import sun.misc.Unsafe;

public final class UnsafeMemoryAccessor extends apm {
    public UnsafeMemoryAccessor(Unsafe unsafe) {
        super(unsafe);
    }

    @Override
    public final boolean g(Object target, long offset) {
        // The branch is chosen on every call, so epm.h is read each time rather than once.
        if (epm.h)
            return epm.y(target, offset);
        else
            return epm.z(target, offset);
    }

    @Override
    public final double a(Object target, long offset) {
        // The long read at the offset is reinterpreted as a double, so the stored bits decide the
        // value, including negative zero.
        return Double.longBitsToDouble(k(target, offset));
    }

    @Override
    public final float b(Object target, long offset) {
        return Float.intBitsToFloat(j(target, offset));
    }

    @Override
    public final void c(Object target, long offset, boolean value) {
        if (epm.h) {
            epm.n(target, offset, value);
        }
        else
            epm.o(target, offset, value);
    }

    @Override
    public final void d(Object target, long offset, byte value) {
        if (epm.h) {
            epm.p(target, offset, value);
        }
        else
            epm.q(target, offset, value);
    }

    @Override
    public final void e(Object target, long offset, double value) {
        // doubleToLongBits maps every NaN to one canonical pattern before the long write.
        o(target, offset, Double.doubleToLongBits(value));
    }

    @Override
    public final void f(Object target, long offset, float value) {
        // floatToIntBits maps every NaN to one canonical pattern before the int write.
        n(target, offset, Float.floatToIntBits(value));
    }
}
