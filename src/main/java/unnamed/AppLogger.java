package unnamed;

/**
 * Static facade. Every call goes to the one app logger (Logger4) created when the class loads.
 * An instance, made by {@link AppLoggerFactory}, logs for one class or name through SLF4J, with
 * its "{}" placeholders and a trailing throwable.
 */
public class AppLogger {

    private static Logger4 INSTANCE = LoggerProvider.getLogger(AppLogger.class);

    private final org.slf4j.Logger logger;

    public AppLogger(org.slf4j.Logger logger) {
        this.logger = logger;
    }

    public void trace(String message, Object... args) {
        logger.trace(message, args);
    }

    public void debug(String message, Object... args) {
        logger.debug(message, args);
    }

    public void info(String message, Object... args) {
        logger.info(message, args);
    }

    public void warn(String message, Object... args) {
        logger.warn(message, args);
    }

    public void error(String message, Object... args) {
        logger.error(message, args);
    }

    public static void logDebug(String message) {
        INSTANCE.debug(message);
    }

    public static void logWarning(String message, Throwable throwable) {
        INSTANCE.warning(message, throwable);
    }

    public static void logInfo(String message) {
        INSTANCE.info(message);
    }

    public static void logError(String message, Throwable throwable) {
        INSTANCE.error(message, throwable);
    }
}
