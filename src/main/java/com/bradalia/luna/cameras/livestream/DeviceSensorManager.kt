/*
 * Forces the activity into portrait or landscape for a while, then reads the orientation sensor to
 * release the lock once the user has turned the device to match and then back again. lockLandscape
 * and lockPortrait set the requested orientation, enter a watching mode and enable the sensor
 * listener. The listener moves from watching to switch when the tilt matches the lock, and on the
 * return tilt it sets UNSPECIFIED, clears the mode and stops listening. A lifecycle observer
 * pauses the listener on stop and resumes it on start only while a lock is pending.
 */
package com.bradalia.luna.cameras.livestream

import android.app.Activity
import android.content.pm.ActivityInfo
import android.hardware.SensorManager
import android.view.OrientationEventListener
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Manages screen orientation based on sensor changes.
 */
class DeviceSensorManager(private val activity: Activity) {

    /**
     * Called from init, so a non-LifecycleOwner activity fails at construction rather than at the
     * cast.
     */
    private fun checkLifecycleOwner() {
        if (activity !is LifecycleOwner) {
            throw IllegalArgumentException("Activity should be a LifeCycleOwner")
        }
    }

    private fun registerLifecycleObserver() {
        (this.activity as LifecycleOwner).lifecycle.addObserver(lifeCycleObserver)
    }

    /**
     * onStop always disables the listener, but onStart re-enables it only while orientationMode is
     * non-null, meaning a lock is still waiting to be released.
     */
    private val lifeCycleObserver: DefaultLifecycleObserver = object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            if (orientationMode != null) {
                enableOrientationListener()
            }
        }

        override fun onStop(owner: LifecycleOwner) {
            disableOrientationListener()
        }
    }

    // Follows the device into the locked orientation and back, then hands the orientation back to the system
    private val orientationListener: OrientationEventListener =
        object : OrientationEventListener(activity, SensorManager.SENSOR_DELAY_NORMAL) {
            // Example: after lockLandscape, a reading of 90 moves to SWITCH, and a later reading
            // of 10 unlocks.
            override fun onOrientationChanged(orientation: Int) {
                orientationMode?.let { mode ->
                    when (mode) {
                        OrientationMode.WATCH_FOR_CHANGES_FROM_LANDSCAPE -> {
                            // A reading of 60..120 or 240..300 means the device is held sideways,
                            // which matches the landscape lock.
                            if (orientation in 60..120 || orientation in 240..300) {
                                orientationMode =
                                    OrientationMode.SWITCH_FROM_LANDSCAPE_TO_STANDARD
                            }
                        }

                        OrientationMode.SWITCH_FROM_LANDSCAPE_TO_STANDARD -> {
                            // This is true for 0..40 and 320..359, when the device is near
                            // upright. It is also true for -1, which the listener reports when the
                            // device lies flat.
                            if (!(orientation > 40 && orientation < 320)) {
                                applyScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                orientationMode = null
                                disableOrientationListener()
                            }
                        }

                        OrientationMode.WATCH_FOR_CHANGES_FROM_PORTRAIT -> {
                            // 300..359 or 0..45 means the device is upright, which matches the
                            // portrait lock.
                            if (orientation in 300..359 || orientation in 0..45) {
                                orientationMode =
                                    OrientationMode.SWITCH_FROM_PORTRAIT_TO_STANDARD
                            }
                        }

                        OrientationMode.SWITCH_FROM_PORTRAIT_TO_STANDARD -> {
                            // Turning sideways again (60..130 or 240..300) releases the portrait
                            // lock.
                            if (orientation in 240..300 || orientation in 60..130) {
                                applyScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                orientationMode = null
                                disableOrientationListener()
                            }
                        }
                    }
                }

            }
        }

    /**
     * init runs after the listener and observer initializers above; if it ran before them,
     * registration would see them uninitialized.
     */
    init {
        checkLifecycleOwner()
        registerLifecycleObserver()
    }

    fun enableOrientationListener() {
        orientationListener.enable()
    }

    private fun applyScreenOrientation(value: Int) {
        this.activity.requestedOrientation = value
    }

    /**
     * SENSOR_LANDSCAPE allows either landscape side. Each call restarts the watch cycle from the
     * beginning.
     */
    fun lockLandscape() {
        applyScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
        this.orientationMode = OrientationMode.WATCH_FOR_CHANGES_FROM_LANDSCAPE
        enableOrientationListener()
    }

    fun lockPortrait() {
        applyScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        this.orientationMode = OrientationMode.WATCH_FOR_CHANGES_FROM_PORTRAIT
        enableOrientationListener()
    }

    /**
     * This does not clear orientationMode, so the lifecycle observer can resume a pending lock.
     */
    fun disableOrientationListener() {
        orientationListener.disable()
    }

    /**
     * Null means no lock is pending.
     */
    private var orientationMode: OrientationMode? = null

    private enum class OrientationMode {
        WATCH_FOR_CHANGES_FROM_LANDSCAPE,
        SWITCH_FROM_LANDSCAPE_TO_STANDARD,
        WATCH_FOR_CHANGES_FROM_PORTRAIT,
        SWITCH_FROM_PORTRAIT_TO_STANDARD
    }
}
