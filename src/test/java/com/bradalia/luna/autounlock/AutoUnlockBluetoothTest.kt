package com.bradalia.luna.autounlock

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import standin.Screens
import standin.SignIn
import standin.StandInLuna
import standin.devices.BluetoothLocks
import standin.devices.StandInLock

/**
 * Auto-unlock's Bluetooth unlock: signed in, the user arrives home next to the lock (the stand-in, in
 * range) and auto-unlock starts its lock operation (LockOperationService, as AutoUnlockForegroundService
 * starts it on arrival); the service connects over Bluetooth and unlocks the lock, and finishes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class AutoUnlockBluetoothTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun data() = BluetoothLocks.useData {}
    }

    @Test
    fun arrivingHomeUnlocksTheLockOverBluetooth() {
        val radio = BluetoothLocks.place(BluetoothLocks.FRONT_DOOR)
        SignIn.toKeychain()
        BluetoothLocks.awaitSeen(radio)
        val app = RuntimeEnvironment.getApplication()
        val lock = Screens.waitFor("the lock stored by the sync") { unnamed.Injector.get().lockRepository().loadLockById(BluetoothLocks.FRONT_DOOR) }

        // As AutoUnlockForegroundService does once the phone is home: the lock operation, a foreground service.
        LockOperationService.startOperationForeground(app, lock)
        val started: Intent = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component?.className == LockOperationService::class.java.name }
        Robolectric.buildService(LockOperationService::class.java, started).create().startCommand(0, 1)

        Screens.waitFor("the lock unlocked: ${radio.lock().operations()}", 60_000) { radio.lock().lockState() == StandInLock.UNLOCKED }
        Screens.waitFor("the operation finished") { !LockOperationService.isOperationActive() }
        assertEquals(listOf("Unlock"), radio.lock().operations().filter { it == "Unlock" || it == "Lock" })
    }
}
