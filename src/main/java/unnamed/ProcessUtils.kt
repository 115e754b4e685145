/*
 * Builds process records for the app's running processes and identifies the calling process.
 * getCurrentProcess searches the processes sharing the app's uid for the current pid, and falls
 * back to a record built from the platform process name when none matches.
 */
package unnamed

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

public object ProcessUtils {
  private fun getCurrentProcessName(): String =
    when {
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> Process.myProcessName()
      // Below P no name is fetched here, so it is empty; a null from getProcessName also becomes
      // empty.
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> Application.getProcessName() ?: ""
      else -> ""
    }

  public fun buildNonDefaultProcess(processName: String, pid: Int, importance: Int):
      re4.e.d.a.c =
    buildProcessInfo(processName, pid, importance)

  public fun buildProcessInfo(
    processName: String,
    pid: Int = 0,
    importance: Int = 0,
    isDefaultProcess: Boolean = false,
  ): re4.e.d.a.c =
    re4.e.d.a.c
      .builder()
      .e(processName)
      .d(pid)
      .c(importance)
      .b(isDefaultProcess)
      .build()

  public fun getSameUidProcesses(context: Context): List<re4.e.d.a.c> {
    val myUid = context.applicationInfo.uid
    val myProcess = context.applicationInfo.processName

    // A missing service or null process list yields an empty list; a process counts as default
    // when its name equals the app's declared process name.
    return (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)
      ?.runningAppProcesses
      .orEmpty()
      .filterNotNull()
      .filter { processInfo -> processInfo.uid == myUid }
      .map { processInfo ->
        re4.e.d.a.c
          .builder()
          .e(processInfo.processName)
          .d(processInfo.pid)
          .c(processInfo.importance)
          .b(processInfo.processName == myProcess)
          .build()
      }
  }

  public fun getCurrentProcess(context: Context): re4.e.d.a.c {
    val myPid: Int = Process.myPid()

    return getSameUidProcesses(context).find { process -> process.c() == myPid }
      ?: buildProcessInfo(processName = getCurrentProcessName(), pid = myPid)
  }
}
