package com.google.android.gms.internal.home

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import unnamed.FastPair
import unnamed.Logger

/** Observes the lifecycle and updates Matter FastPair once the app goes to the background. */
internal class zzca(applicationContext: Context) : LifecycleEventObserver {

  private val fastPair = FastPair(applicationContext)

  /**
   * Only ON_STOP is handled; every other lifecycle event is ignored, so nothing here reverts the
   * FastPair setting when the app returns to the foreground.
   */
  override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
    when (event) {
      Lifecycle.Event.ON_STOP -> {
        Logger.get().newEntry().log("Enabling Matter FastPair, app is in background")
        fastPair.setEnabled(true)
      }
      else -> {}
    }
  }
}
