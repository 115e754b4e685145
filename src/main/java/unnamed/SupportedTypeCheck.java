/*
 * Accepts a number when FeatureFlags2.forNumber maps it to anything other than 0.
 */
package unnamed;

public final class SupportedTypeCheck implements n6l {
    public static final n6l INSTANCE = new SupportedTypeCheck();

    @Override
    public final boolean f(int number) {
        return FeatureFlags2.forNumber(number) != 0;
    }
}
