/*
 * Reports details about the app's processes. It lists running processes that share the app's UID
 * through ActivityManager and flags the one whose name equals the application's default process
 * name. The current process is looked up in that list by pid; when it is absent, details are built
 * from a process name chosen by API level, with importance 0.
 */
package unnamed

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

object ProcessInfoHelper {
    /** Factory method to create ProcessDetails instance */
    fun createProcessInfo(
        processName: String,
        pid: Int = 0,
        importance: Int = 0,
        isDefaultProcess: Boolean = false,
    ): ProcessDetails = ProcessDetails(processName, pid, importance, isDefaultProcess)

    /** Get all running processes that share the app's UID */
    fun getProcessesForUid(context: Context): List<ProcessDetails> {
        val currentUid = context.applicationInfo.uid
        val defaultProcessName = context.applicationInfo.processName
        // A missing ActivityManager yields an empty list rather than an error.
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return emptyList()

        // runningAppProcesses may be null, so every step is null-safe and a null list also ends up
        // empty.
        return activityManager.runningAppProcesses
            ?.filterNotNull()
            ?.filter { it.uid == currentUid }
            ?.map { process ->
                ProcessDetails(
                    processName = process.processName,
                    pid = process.pid,
                    importance = process.importance,
                    isDefaultProcess = process.processName == defaultProcessName
                )
            }
            ?: emptyList()
    }

    /** Get current process info */
    fun getCurrentProcessInfo(context: Context): ProcessDetails {
        val currentPid = Process.myPid()
        return getProcessesForUid(context).find { it.pid == currentPid }
            ?: // Fallback if process info not found in running processes
            createProcessInfo(
                processName = getCurrentProcessName(),
                pid = currentPid
            )
    }

    /** Get current process name */
    fun getCurrentProcessName(): String =
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> Process.myProcessName()

            // On API 28 to 32, a null from Application.getProcessName falls back to
            // ProcessNameCompat, and an empty string is returned when both are null.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> Application.getProcessName() ?: ProcessNameCompat.getProcessName() ?: ""

            else -> ProcessNameCompat.getProcessName() ?: ""
        }
}
