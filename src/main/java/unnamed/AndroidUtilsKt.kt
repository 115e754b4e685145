/*
 * Android helpers: a check that every permission in an array is granted, a Compose modifier that
 * hides the status bar unless the device is in portrait, the Activity functions that do the hiding
 * and showing by API level, and a title-case helper. The modifier returns itself unchanged and
 * works only through its effect.
 */
@file:JvmName("AndroidUtilsKt")

package unnamed

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat

/**
 * An empty array yields true.
 */
fun Context.hasAllPermissions(permissions: Array<String>): Boolean =
    permissions.all {
      PackageManager.PERMISSION_GRANTED ==
          ContextCompat.checkSelfPermission(this, it)
    }

fun Modifier.hideSystemBarInLandscape(): Modifier = composed {
  val orientation = LocalConfiguration.current.orientation
  val context = LocalContext.current

  // Restarts only when the orientation changes; contexts that are not an Activity are skipped.
  LaunchedEffect(orientation) {
    if (context is Activity) {
      if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        context.showSystemBars()
      } else {
        context.hideSystemBars()
      }
    }
  }

  this
}

fun Activity.hideSystemBars() {
  WindowCompat.setDecorFitsSystemWindows(window, false)
  // Below API 30 the fullscreen window flag is used; from API 30 the insets controller hides only
  // the status bars, and a swipe shows them briefly.
  if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
  } else {
    window.insetsController?.apply {
      hide(WindowInsets.Type.statusBars())
      systemBarsBehavior =
          WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
  }
}

fun Activity.showSystemBars() {
  WindowCompat.setDecorFitsSystemWindows(window, true)
  if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
  } else {
    window.insetsController?.apply {
      show(WindowInsets.Type.statusBars())
      systemBarsBehavior =
          WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
  }
}

/**
 * Splits on single spaces, so "hELLO wORLD" becomes "Hello World" and runs of spaces are kept.
 */
fun String.toTitleCase(): String =
    lowercase().split(" ").joinToString(" ") { word ->
      word.replaceFirstChar { firstChar -> firstChar.uppercase() }
    }
