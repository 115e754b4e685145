package unnamed

import android.content.Context
import android.os.Build
import java.io.File
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The app's log helpers: loggers, the device line at start-up, and the log files zipped for upload or e-mail. */
object LogUtil {
    @JvmStatic
    fun getLogger(type: Class<*>): Logger4 = LoggerProvider.getLogger(type)

    /** Logs the device and Android version that the app runs on. */
    @JvmStatic
    fun logDeviceInfo(logger: AppLogger, context: Context) {
        logger.info("Device: {} {}, Android {} (SDK {}), package {}", Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE, Build.VERSION.SDK_INT, context.packageName)
    }

    /**
     * Zips the files of the log directory (files/logs, where Luna's Logback appender writes) into
     * cache/logs.zip; null when there is no log file or the zip can't be written.
     */
    @JvmStatic
    fun getZippedLogs(context: Context): File? {
        val logFiles = File(context.filesDir, "logs").listFiles()?.filter { it.isFile }.orEmpty()
        if (logFiles.isEmpty()) return null
        val zip = File(context.cacheDir, "logs.zip")
        return try {
            ZipOutputStream(zip.outputStream()).use { out ->
                logFiles.forEach { file ->
                    out.putNextEntry(ZipEntry(file.name))
                    file.inputStream().use { it.copyTo(out) }
                    out.closeEntry()
                }
            }
            zip
        } catch (e: IOException) {
            getLogger(LogUtil::class.java).error("Could not zip the log files", e)
            null
        }
    }
}

/** The zipped log files of this context's app (see [LogUtil.getZippedLogs]). */
fun Context.getZippedLogs(): File? = LogUtil.getZippedLogs(this)
