/*
 * Exposes the Bluetooth adapter's state as a flow through one process-wide instance returned by
 * getOrCreate. On first access the lazy flow looks up the adapter, and without one it emits only
 * UNKNOWN. Otherwise it registers a receiver for state-change broadcasts and emits the current
 * state. Repeats are then dropped, and each state is logged. The result is shared in GlobalScope,
 * keeping the receiver registered for 30 seconds after the last collector leaves. The sharing
 * starts from a null value, which is filtered out so collectors see only real states.
 */
package com.tallevo.foundation.util

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.GlobalScope
import unnamed.LoggerRegistry

/** Provides the current [BluetoothAdapter] state. */
class BluetoothStateProvider private constructor(private val appContext: Context) {

  /**
   * getOrCreate always passes context.applicationContext, and the constructor is private, so this
   * holds for every instance.
   */
  init {
    require(appContext is Application) { "Application context is required" }
  }

  private val bluetoothAdapterStateFlow: Flow<BluetoothState> by lazy {
    val adapter = appContext.getSystemService(BluetoothManager::class.java)?.adapter
    if (adapter == null) {
      logger.error("Bluetooth is not supported on this hardware")
      // Collectors get UNKNOWN once, and then the flow completes.
      return@lazy flowOf(BluetoothState.UNKNOWN)
    }
    // The chain below shares one receiver among all collectors, and a late collector first gets
    // the last state seen.
    callbackFlow {
      val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
          // A missing extra defaults to 0, which maps to UNKNOWN.
          val state =
            BluetoothState.fromCode(
              intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)
            )
          // Called on the broadcast thread, and it waits for buffer space rather than dropping a
          // state.
          trySendBlocking(state)
        }
      }
      appContext.registerReceiver(broadcastReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
      // Sent after registration, so a change between the read and the registration still arrives
      // as a broadcast.
      trySendBlocking(BluetoothState.fromCode(adapter.state))
      // Runs when sharing stops, which is 30 seconds after the last collector leaves.
      awaitClose { appContext.unregisterReceiver(broadcastReceiver) }
    }
      .distinctUntilChanged()
      .onEach { logger.info("Bluetooth adapter state: $it") }
      .stateIn(GlobalScope, SharingStarted.WhileSubscribed(30_000L, 0L), null)
      .filterNotNull()
  }

  /**
   * Every read returns the same lazily built shared flow.
   */
  val adapterStateFlow: Flow<BluetoothState>
    get() = bluetoothAdapterStateFlow

  companion object {

    private val logger = LoggerRegistry.getLogger("BluetoothStateProvider")

    private var instance: BluetoothStateProvider? = null

    /**
     * Synchronized so concurrent first calls create only one instance, and later calls ignore
     * their context argument.
     */
    @Synchronized
    fun getOrCreate(context: Context): BluetoothStateProvider =
      instance ?: BluetoothStateProvider(context.applicationContext).also { instance = it }
  }
}
