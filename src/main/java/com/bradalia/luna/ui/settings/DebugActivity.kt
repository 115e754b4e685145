/*
 * Uploads zipped logs for the debug screen: postLogs builds the zip on the IO dispatcher, then on
 * the main thread uploads it or reports a failure through showPostLogsResult.
 */
package com.bradalia.luna.ui.settings

import android.content.Context
import androidx.lifecycle.lifecycleScope
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.Result
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AugustUtils
import unnamed.LogUtil

/**
 * The debug log screen. This is used for uploading the logs.
 */
class DebugActivity : DebugActivityJ() {

  val repository: AugustAPIClientWrapper =
      AugustAPIClientWrapper(AugustUtils.getAugustAPI())

  override fun postLogs(context: Context) {
    lifecycleScope.launch(Dispatchers.IO) {
      val file: File? = LogUtil.getZippedLogs(context)
      withContext(Dispatchers.Main) {
        // When zipping returns null, a Failure result is still passed on, so the screen always
        // receives an outcome.
        if (file != null) {
          showPostLogsResult(repository.uploadLogs(file))
        } else showPostLogsResult(Result.Failure(Exception("Could not create the zip version of the log file")))
      }
    }
  }

}
