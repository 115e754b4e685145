/*
 * Bridges java.util.logging into LoggerBridge, mapping each record's logger name, level, message
 * and throwable onto its call.
 */
package unnamed

import java.util.logging.Handler
import java.util.logging.LogRecord

/**
 * java.util.logging handler that forwards every record to [LoggerBridge].
 */
object LoggerBridgeHandler : Handler() {
    override fun publish(record: LogRecord) {
        LoggerBridge.log(
            tag = record.loggerName,
            level = record.toLogLevel(),
            message = record.message,
            throwable = record.thrown
        )
    }

    /**
     * Nothing is buffered here, so flush and close have nothing to do.
     */
    override fun flush() {}

    override fun close() {}
}
