package com.bradalia.ble2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import standin.SignIn
import standin.StandIn
import standin.StandInLuna
import standin.devices.BluetoothLocks
import standin.devices.StandInLock

/**
 * The online handshake's server half as Luna joins it (AugustEncryption.httpInterface): signed in, the
 * key exchange packet fetched from the web API (PUT locks/initiatecomm) opens the stand-in lock, and the
 * lock's answer handed back (PUT locks/getlockrands) gives the lock's two random numbers and the key slot.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class AugustEncryptionOnlineHandshakeTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun data() = BluetoothLocks.useData {}
    }

    @Test
    fun theServerPreparesAndReadsTheLocksKeyExchange() {
        SignIn.toKeychain()
        val lockId = BluetoothLocks.FRONT_DOOR
        val lock = StandInLock.fromRecord(StandIn.store().get("locks", lockId))
        val http = checkNotNull(AugustEncryption.httpInterface) { "Luna set no online handshake interface" }
        var answer: ByteArray? = null
        var rands: IntArray? = null
        // Off the main thread, as the Bluetooth layer calls it.
        val caller = Thread {
            val packet = http.fetchHandshakeBytes(lockId, 0x1234, 0x5678, "wrong_offline_key")
            lock.onConnected()
            lock.onWrite(true, packet) { secure, reply -> if (secure) answer = reply }
            rands = http.finalizeSecureConnection(lockId, checkNotNull(answer) { "the lock did not answer" })
        }
        caller.start()
        caller.join(30_000)
        assertTrue(StandIn.store().received("PUT", "locks/initiatecomm/$lockId").isNotEmpty())
        assertEquals(1, rands!![2]) // Ann's key, slot 1
    }
}
