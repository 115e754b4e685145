/*
 * Every method is a default that forwards to one of SLF4J's five levels, so an implementation only
 * needs SLF4J's Logger. Because the methods are defaults, a class implementing this interface gets
 * all the extra names without writing any of them. None of them checks whether the level is
 * enabled. The varargs forms bind to SLF4J's (String, Object...) overload, so a Throwable given as
 * the last argument is taken as the cause.
 */
package unnamed;

import org.slf4j.Logger;

/**
 * The app's logger: SLF4J's {@link Logger} with the other level names that the code logs under.
 * Messages use SLF4J's "{}" placeholders; a Throwable given last is logged as the cause. The
 * one-letter names are the same calls under their short names, by level.
 */
public interface Logger4 extends Logger {

    /**
     * Verbose reads as trace, so it follows the trace threshold.
     */
    default boolean isVerboseEnabled() { return isTraceEnabled(); }

    default void verbose(String msg, Object... args) { trace(msg, args); }

    default void finer(String msg, Object... args) { trace(msg, args); }

    default void fine(String msg, Object... args) { debug(msg, args); }

    default void debugFormat(String msg, Object... args) { debug(msg, args); }

    default void log(String msg, Object... args) { info(msg, args); }

    default void logFormatted(String msg, Object... args) { info(msg, args); }

    default void infoFormat(String msg, Object... args) { info(msg, args); }

    default void config(String msg, Object... args) { info(msg, args); }

    default void notice(String msg, Object... args) { info(msg, args); }

    default void warning(String msg, Object... args) { warn(msg, args); }

    default void errorFormat(String msg, Object... args) { error(msg, args); }

    default void i(String msg, Object... args) { info(msg, args); }

    /**
     * The cause is passed as the sole argument of info(String, Object), which SLF4J logs as the
     * throwable rather than formatting it into the message.
     */
    default void infoWithThrowable(Throwable cause, String msg) { info(msg, cause); }

    default void w(String msg, Object... args) { warn(msg, args); }

    /**
     * Calls SLF4J's error(String, Throwable) overload directly; errorWithThrowable below does the
     * same.
     */
    default void errorWithCause(String msg, Throwable cause) { error(msg, cause); }

    default void errorWithThrowable(String msg, Throwable cause) { error(msg, cause); }

    default void logError(String msg, Object... args) { error(msg, args); }

    default void failure(String msg, Object... args) { error(msg, args); }

    default void severe(String msg, Object... args) { error(msg, args); }

    default void critical(String msg, Object... args) { error(msg, args); }

    /**
     * F, G and g log at trace.
     */
    default void F(String msg, Object... args) { trace(msg, args); }

    default void G(String msg, Object... args) { trace(msg, args); }

    default void e(String msg, Object... args) { error(msg, args); }

    default void g(String msg, Object... args) { trace(msg, args); }

    /**
     * b, u, d, v and B log at debug; note that v goes to debug, while verbose goes to trace.
     */
    default void b(String msg, Object... args) { debug(msg, args); }

    default void u(String msg, Object... args) { debug(msg, args); }

    default void d(String msg, Object... args) { debug(msg, args); }

    default void v(String msg, Object... args) { debug(msg, args); }

    default void B(String msg, Object... args) { debug(msg, args); }

    /**
     * C, y, r and m log at info, like i above.
     */
    default void C(String msg, Object... args) { info(msg, args); }

    default void y(String msg, Object... args) { info(msg, args); }

    default void r(String msg, Object... args) { info(msg, args); }

    default void m(String msg, Object... args) { info(msg, args); }

    /**
     * D, p, s, h and j log at warn, like w above.
     */
    default void D(String msg, Object... args) { warn(msg, args); }

    default void p(String msg, Object... args) { warn(msg, args); }

    default void s(String msg, Object... args) { warn(msg, args); }

    default void h(String msg, Object... args) { warn(msg, args); }

    default void j(String msg, Object... args) { warn(msg, args); }

    /**
     * f, a, z, l and x log at error, like e above.
     */
    default void f(String msg, Object... args) { error(msg, args); }

    default void a(String msg, Object... args) { error(msg, args); }

    default void z(String msg, Object... args) { error(msg, args); }

    default void l(String msg, Object... args) { error(msg, args); }

    default void x(String msg, Object... args) { error(msg, args); }
}
