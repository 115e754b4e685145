/*
 * Shows a lock's setup-complete screen, using a serial number, lock id and house id that
 * createIntent puts into the launching intent. onCreate checks all three extras, builds a
 * DeviceResourceViewModel for that serial number and renders a Compose screen whose lock name
 * fills in once LiveData delivers it. The serial number picks which screen appears, and every
 * button on it calls navigate. navigate opens a house screen through HouseNavigator, reports
 * RESULT_OK and finishes. mHouseId and mLockId are set only on the valid path, and navigate
 * depends on them.
 */
package com.bradalia.luna.ui.setup

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.R
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory
import unnamed.AppLoggerFactory
import unnamed.GlencoeSetupCompleteScreen
import unnamed.HouseNavigator
import unnamed.KeypadSetupCompleteScreen
import unnamed.DeviceType
import unnamed.EdgeToEdgeSurface

class LockSetupCompleteActivity : AppCompatActivity() {
    lateinit var deviceSerialNumber: String
    lateinit var mLockId: String
    lateinit var mHouseId: String
    private lateinit var viewModel: DeviceResourceViewModel

    enum class Destination {
        LockCircle, GuestAccess
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LOG.debug("{name=LockSetupCompleteActivity} onCreate")

        val extras = intent.extras
        val setupCompleteLockName = extras?.getString(DEVICE_SERIAL_NUMBER)
        val setupCompleteHouseLockIdentifier = extras?.getString(LOCK_ID)
        val setupCompleteHouseIdentifier = extras?.getString(HOUSE_ID)
        // All three extras must be non-null and non-blank. If any one is missing or blank, for
        // example an empty house id, the else branch finishes without ever setting content.
        if (!setupCompleteHouseLockIdentifier.isNullOrBlank() && !setupCompleteHouseIdentifier.isNullOrBlank() && !setupCompleteLockName.isNullOrBlank()) {
            // These casts cannot fail, because isNullOrBlank returning false already means the
            // value is non-null.
            mLockId = setupCompleteHouseLockIdentifier as String
            mHouseId = setupCompleteHouseIdentifier as String

            // super.onCreate is reached in both branches, here only after the ids are stored,
            // since an Activity must always call it.
            super.onCreate(savedInstanceState)

            viewModel = ViewModelProvider(
                this, DeviceResourceViewModelFactory(
                    null,
                    setupCompleteLockName
                )
            ).get(DeviceResourceViewModel::class.java)

            setContent {
                // The name starts empty, so the first render shows a blank name until the observer
                // delivers one.
                val lockName = remember { mutableStateOf("") }

                // Keying the effect on Unit registers the observer once when this content enters
                // composition, not on every recomposition. The observer is bound to the activity's
                // lifecycle.
                LaunchedEffect(Unit) {
                    // Fill in the lock's name once the device resource for this serial number is known
                    viewModel.getDeviceName(setupCompleteLockName)
                        .observe(this@LockSetupCompleteActivity) { name ->
                            lockName.value = name
                        }
                }

                EdgeToEdgeSurface {
                    SetupComplete(
                        deviceType = setupCompleteLockName,
                        lockName = lockName.value,
                    )
                }
            }
        } else {
            super.onCreate(savedInstanceState)
            LOG.debug("Unable to fetch Lock or user or house null")
            finish()
        }
    }

    @Composable
    fun SetupComplete(
        deviceType: String,
        lockName: String,
    ) {
        // GLENCOE gets a single button to the lock circle. Every other result uses the keypad
        // screen, which offers both guest access and the lock circle.
        when (DeviceType.fromSerialNumber(deviceType)) {
            DeviceType.GLENCOE -> {
                GlencoeSetupCompleteScreen(
                    lockName = lockName,
                    onButtonClick = {
                        navigate(Destination.LockCircle)
                    }
                )
            }
            else -> {
                KeypadSetupCompleteScreen(
                    lockName,
                    { navigate(Destination.GuestAccess) },
                    { navigate(Destination.LockCircle) },
                    onNavigateBack = ::doNothing,
                )
            }
        }
    }

    fun navigate(
        navigateTo: Destination
    ) {
        // Both destinations start a new house screen, then set RESULT_OK and finish this activity.
        when (navigateTo) {
            Destination.LockCircle -> {
                mHouseId // the house id itself is kept out of the log
                LOG.info("Redirecting user to lock circle for house with house id REDACTED")
                navigateToLockCircleActivity()
            }
            Destination.GuestAccess -> {
                mHouseId // the house id itself is kept out of the log
                LOG.info("Redirecting user to guest list for house with house id REDACTED")
                navigateToGuestList()
            }
        }
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun navigateToGuestList() {
        // The guest list and the lock circle use the same slide animation pair.
        val animationOptions = ActivityOptions.makeCustomAnimation(this, R.anim.slide_left_animation, R.anim.slide_right_animation)

        // The guest-access path opens the house by id alone, while the lock-circle path also
        // passes mLockId.
        HouseNavigator.startHouse(
            this,
            mHouseId,
            animationOptions.toBundle()
        )
    }

    private fun navigateToLockCircleActivity() {
        val animationOptions = ActivityOptions.makeCustomAnimation(this, R.anim.slide_left_animation, R.anim.slide_right_animation)

        HouseNavigator.startHouseWithLock(
            this,
            mHouseId,
            mLockId,
            animationOptions.toBundle()
        )
    }

    private fun doNothing() {
        LOG.warn("Attempted to go back.  Cannot navigate back at this point.")
    }

    companion object {
        private const val DEVICE_SERIAL_NUMBER = "deviceSerialNumberIdentifier"
        private const val LOCK_ID = "lockIdNumberIdentifier"
        private const val HOUSE_ID = "houseIdNumberIdentifier"

        private val LOG = AppLoggerFactory.getLogger(LockSetupCompleteActivity::class.java)

        /**
         * The extra keys are private, so this is how callers supply the three values onCreate
         * requires.
         */
        fun createIntent(context: Context, deviceSerialNumber: String, lockId: String, houseId: String): Intent {
            val intent = Intent(context, LockSetupCompleteActivity::class.java)

            return intent
                .putExtra(DEVICE_SERIAL_NUMBER, deviceSerialNumber)
                .putExtra(LOCK_ID, lockId)
                .putExtra(HOUSE_ID, houseId)
        }
    }
}
