package unnamed;

import java.util.logging.Level;

/**
 * Logging hooks with default implementations.
 */
public class LogDelegate {
    public static LogDelegate getInstance() {
        return n0m.e();
    }

    public boolean isLoggable(String dcTag, Level level, boolean debugFlag) {
        return false;
    }

    /**
     * Returns the default formatter.
     */
    public p2m getFormatter() {
        return p2m.a();
    }

    /**
     * Returns the default sink.
     */
    public jol getSink() {
        return jol.e();
    }
}
