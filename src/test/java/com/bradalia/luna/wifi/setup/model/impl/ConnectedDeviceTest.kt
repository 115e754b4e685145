/*
 * Checks that withLockId and then withBridgeId on a WifiLocalWifiRemote give a device addressed by
 * the lock id that carries the bridge id and ssid, while the starting device keeps a null address.
 */
package com.bradalia.luna.wifi.setup.model.impl

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import unnamed.ProductType2

class ConnectedDeviceTest {
  @Test
  fun aDeviceIsAddressedByTheLockItIsJoinedTo() {
    val found = ConnectedDevice.WifiLocalWifiRemote("SN1", "dev1", null, null, ProductType2.DOORBELL, "home", "00:11")
    val joined = found.withLockId("lock7").withBridgeId("bridge3")
    assertNull(found.address)
    assertEquals("lock7", joined.address)
    assertEquals("bridge3", joined.bridgeId)
    assertEquals("home", (joined as ConnectedDevice.WifiLocalWifiRemote).ssid)
  }
}
