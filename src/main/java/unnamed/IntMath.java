package unnamed;

import java.math.RoundingMode;

public final class IntMath {
  public static int divide(int p, int q, RoundingMode mode) {
    mode.getClass();
    if (q == 0) {
      throw new ArithmeticException("/ by zero");
    }
    int div = p / q;
    int rem = p - q * div; // equal to p % q

    if (rem == 0) {
      return div;
    }

    /*
     * Normal Java division rounds towards 0, consistently with
     * RoundingMode.DOWN. We just have to deal with the cases where rounding
     * towards 0 is wrong, which typically depends on the sign of p / q.
     *
     * signum is 1 if p and q are both nonnegative or both negative, and -1
     * otherwise.
     */
    final int signum = 1 | ((p ^ q) >> (Integer.SIZE - 1));
    boolean increment;
    switch (mode) {
      case UNNECESSARY:
        MathChecks.checkRoundingUnnecessary(false);
        // fall through
      case DOWN:
        increment = false;
        break;
      case UP:
        increment = true;
        break;
      case CEILING:
        increment = signum > 0;
        break;
      case FLOOR:
        increment = signum < 0;
        break;
      case HALF_EVEN:
      case HALF_DOWN:
      case HALF_UP:
        int absRem = Math.abs(rem);
        int cmpRemToHalfDivisor = absRem - (Math.abs(q) - absRem);
        if (cmpRemToHalfDivisor == 0) { // exactly on the half mark
          increment =
              (mode == RoundingMode.HALF_UP)
                  || ((mode == RoundingMode.HALF_EVEN) & ((div & 1) != 0));
        } else {
          increment = cmpRemToHalfDivisor > 0; // closer to the UP value
        }
        break;
      default:
        throw new AssertionError();
    }
    return increment ? div + signum : div;
  }

  public static int log2(int x, RoundingMode mode) {
    if (x <= 0) {
      throw new IllegalArgumentException("x (0) must be > 0");
    }
    switch (mode) {
      case UNNECESSARY:
        MathChecks.checkRoundingUnnecessary((x & (x - 1)) == 0); // fall through
      case DOWN:
      case FLOOR:
        return (Integer.SIZE - 1) - Integer.numberOfLeadingZeros(x);

      case UP:
      case CEILING:
        return Integer.SIZE - Integer.numberOfLeadingZeros(x - 1);

      case HALF_DOWN:
      case HALF_UP:
      case HALF_EVEN:
        // Since sqrt(2) is irrational, log2(x) - logFloor cannot be exactly 0.5
        int leadingZeros = Integer.numberOfLeadingZeros(x);
        int cmp = MAX_POWER_OF_SQRT2_UNSIGNED >>> leadingZeros; // floor(2^(logFloor + 0.5))
        int logFloor = (Integer.SIZE - 1) - leadingZeros;
        return logFloor + lessThanBranchFree(cmp, x);

      default:
        throw new AssertionError();
    }
  }

  private static final int MAX_POWER_OF_SQRT2_UNSIGNED = 0xB504F333;

  /** Returns 1 if x < y as unsigned-by-difference comparison, else 0, without branching. */
  private static int lessThanBranchFree(int x, int y) {
    return ~~(x - y) >>> (Integer.SIZE - 1);
  }
}
