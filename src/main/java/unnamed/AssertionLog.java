/*
 * Holds one shared logger, created through TagFactoryKt.createTag under a fixed tag, and returns
 * it from a static getter.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public final class AssertionLog {
    @NotNull
    public static final Logger logger = TagFactoryKt.createTag("HomeSdk:Assertion");

    @NotNull
    public static final Logger getLogger() {
        return logger;
    }
}
