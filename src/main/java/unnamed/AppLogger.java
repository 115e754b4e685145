package unnamed;

/**
 * Static facade. Every call goes to the one DefaultLogBackend created when the class loads.
 */
public class AppLogger {

    private static LogBackend INSTANCE = new DefaultLogBackend();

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
