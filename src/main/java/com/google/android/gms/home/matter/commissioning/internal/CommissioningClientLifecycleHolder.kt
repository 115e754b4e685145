/*
 * Reports to a CommissioningApiClient whether the app process is in the foreground. The first call
 * to initialize registers one observer on the process lifecycle, and later calls do nothing. The
 * observer turns ON_START into setInForeground(true) and ON_STOP into setInForeground(false).
 */
package com.google.android.gms.home.matter.commissioning.internal

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import unnamed.CommissioningApiClient

object CommissioningClientLifecycleHolder {

    @JvmStatic
    fun initialize(applicationContext: Context) {
        // Because of this null check, repeated calls keep a single observer and a single client.
        if (lifecycleObserver == null) {
            val applicationLifecycleObserver =
                ApplicationLifecycleObserver(
                    applicationContext = applicationContext,
                )
            // An observer added while the process is already started gets the catch-up events at
            // once, including ON_START, so the client learns the current state right away.
            processLifecycleOwner.lifecycle.addObserver(applicationLifecycleObserver)
            lifecycleObserver = applicationLifecycleObserver
        }
    }

    private val processLifecycleOwner: LifecycleOwner = ProcessLifecycleOwner.get()
    private var lifecycleObserver: ApplicationLifecycleObserver? = null

    class ApplicationLifecycleObserver(
        applicationContext: Context,
    ) : LifecycleEventObserver {

        private val commissioningClient = CommissioningApiClient(applicationContext)

        // Tells the client whether the app process is in the foreground
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_START -> {
                    commissioningClient.setInForeground(true)
                }

                Lifecycle.Event.ON_STOP -> {
                    commissioningClient.setInForeground(false)
                }

                else -> {}
            }
        }
    }
}
