/*
 * A shared IntChecker that accepts only codes 0 to 3; for example, 4 or -1 fails.
 */
package unnamed;

public final class CodeRangeCheck implements IntChecker {
    public static final IntChecker INSTANCE = new CodeRangeCheck();

    @Override
    public final boolean isValidCode(int code) {
        return code == 0 || code == 1 || code == 2 || code == 3;
    }
}
