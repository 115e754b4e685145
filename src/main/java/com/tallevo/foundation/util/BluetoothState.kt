/*
 * Turns the adapter's integer state codes into enum values, and any code without a matching entry
 * becomes UNKNOWN.
 */
package com.tallevo.foundation.util

import android.bluetooth.BluetoothAdapter

/** Possible [BluetoothAdapter] states. */
enum class BluetoothState(private val code: Int) {
  UNKNOWN(0),
  OFF(BluetoothAdapter.STATE_OFF),
  TURNING_ON(BluetoothAdapter.STATE_TURNING_ON),
  ON(BluetoothAdapter.STATE_ON),
  TURNING_OFF(BluetoothAdapter.STATE_TURNING_OFF);

  companion object {
    /**
     * UNKNOWN owns code 0, so a broadcast with no state extra resolves to it.
     */
    private val valueByCode = entries.associateBy { it.code }

    fun fromCode(code: Int): BluetoothState = valueByCode[code] ?: UNKNOWN
  }
}
