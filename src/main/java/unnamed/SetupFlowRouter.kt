/*
 * Routes device onboarding to a setup screen chosen by the onboarding type, returning each
 * screen's outcome as an RxJava Maybe. That Maybe emits an activity, usually paired with an id, or
 * completes empty, or errors. startBarcodeScan is the entry point: after a scan with RESULT_OK it
 * passes the scanned serial to the Mercury, Venus, keypad or chime flow for type 227, 229, 238 or
 * 239, or 228. promptBundledAccessory and its two private helpers form a loop that can ask again
 * after a failed chime setup.
 */
package unnamed

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.ui.settings.MercurySetupActivity
import com.bradalia.luna.ui.setup.bridge.VenusSetupActivity
import com.bradalia.luna.ui.setup.common.BundledAccessoryPromptDialogFragment
import com.bradalia.luna.ui.setup.doorbell.ChimeSetupActivity
import com.bradalia.luna.ui.setup.pandoraSetup.setupFlows.KeypadSetupActivity
import com.bradalia.luna.ui.setup.reskin.BarcodeScannerActivityV2
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.Pair

class SetupFlowRouter(
    private val onboardingType: Int,
    private val lockId: String?,
    private val doorbellID: String?,
    private val lockRepository: LockRepository = AppComponent.get().lockRepository()
) {
    /**
     * Whatever the keypad screen reports, this Maybe completes empty, so the 238 and 239 branches
     * of startBarcodeScan also end empty after a successful scan.
     */
    fun startKeypadSetup(
        activity: Activity,
        serialNumber: String?
    ): Maybe<Pair<Activity, String>> {
        return qxe.a(activity)
            .e(
                KeypadSetupActivity.createIntent(
                    activity,
                    CapabilitiesInput(
                        serialNumber = serialNumber
                    )
                )
            )
            .firstElement().flatMap {
                // The keypad flow hands no result back
                Maybe.empty()
            }
    }

    fun startMercurySetup(
        activity: Activity,
        serialNumber: String?
    ): Maybe<Pair<Activity, String>> {
        return qxe.a(activity)
            .e(MercurySetupActivity.createIntent(activity, serialNumber))
            .firstElement().flatMap {
                when (it.b()) {
                    Activity.RESULT_OK -> {
                        // The lock id from the returned extras takes priority and the
                        // constructor's lockId is the fallback; with both null the Maybe errors
                        // instead of emitting.
                        val retrievedLockId: String? = it.a()?.getStringExtra("com.bradalia.lock_extras_key") ?: lockId
                        if (retrievedLockId != null) {
                            Maybe.just(it.c() to retrievedLockId)
                        } else {
                            Maybe.error(IllegalStateException("The expected lock id is null"))
                        }
                    }
                    else -> {
                        // Any code other than RESULT_OK completes empty, without error.
                        Maybe.empty()
                    }
                }
            }
    }

    fun startBarcodeScan(
        activity: Activity,
        preSelectedSerialNumber: String?
    ): Maybe<Activity> {
        // 228 is the chime onboarding flow
        val target = if (onboardingType == 228) {
            BarcodeScannerActivityV2.CallerSource.CHIME_SETUP
        } else {
            BarcodeScannerActivityV2.CallerSource.SETUP_DEVICE_FLOWS
        }
        return qxe.a(activity)
            .e(
                BarcodeScannerActivityV2.createIntentWithFlags(
                    activity,
                    preSelectedSerialNumber,
                    true,
                    target
                )
            )
            .firstElement().flatMap {
                // Read before the code is checked; a missing extra gives a null serial, which is
                // passed on to the next flow unchanged.
                val serial = it.a()?.extras?.getString("com.bradalia.luna.ui.setup.barcode::result.serial")

                when (it.b()) {
                    Activity.RESULT_OK -> {
                        // Continue with the setup flow matching the onboarding type
                        when (onboardingType) {
                            // Each follow-on flow's pair is reduced to its activity, and an empty
                            // or failed flow leaves this Maybe empty or failed too.
                            227 -> {
                                startMercurySetup(it.c(), serial).flatMap {
                                    Maybe.just(it.first)
                                }
                            }
                            229 -> {
                                startVenusSetup(it.c(), lockId, serial).flatMap {
                                    Maybe.just(it.first)
                                }
                            }
                            238, 239 -> {
                                startKeypadSetup(it.c(), serial).flatMap {
                                    Maybe.just(it.first)
                                }
                            }
                            // forceRepeat is false here, so a failed chime setup is not offered
                            // again.
                            228 -> {
                                promptBundledAccessory(it.c(), false, doorbellID, serial)
                                    .flatMap {
                                        Maybe.just(it.first)
                                    }
                            }
                            else -> {
                                Maybe.just(it.c())
                            }
                        }
                    }
                    // The scanner was left with back navigation
                    10001 -> {
                        // The activity is carried in the error as targetUI, where onError handlers
                        // can read it.
                        Maybe.error(ScanQRCodeBackError(it.c()))
                    }
                    else -> {
                        // Other codes emit the activity and start no follow-on flow.
                        Maybe.just(it.c())
                    }
                }
            }
    }

    /**
     * Never errors or completes empty on a cancel: the pair carries VENUS_SETUP_CANCELED unless
     * the code is RESULT_OK, a lock id came back and the repository finds that lock. The lockId
     * parameter shadows the field.
     */
    fun startVenusSetup(
        activity: Activity,
        lockId: String?,
        serialNumber: String?
    ): Maybe<Pair<Activity, String>> {
        return qxe.a(activity)
            .e(VenusSetupActivity.createSerialIntent(activity, lockId, serialNumber))
            .firstElement().flatMap {
                val venusLockId: String? =
                    it.a()?.getStringExtra("com.bradalia.lock_extras_key")
                val lock: Lock? = lockRepository.loadLockById(venusLockId)
                if (it.b() == Activity.RESULT_OK && venusLockId != null && lock != null) {
                    Maybe.just(it.c() to venusLockId)
                } else {
                    Maybe.just(it.c() to VENUS_SETUP_CANCELED)
                }
            }
    }

    fun promptBundledAccessory(
        activity: Activity,
        forceRepeat: Boolean,
        doorbellID: String?,
        serialNumber: String?
    ): Maybe<Pair<Activity, String?>> {
        // Without a doorbell id no dialog is shown and true is passed straight on, which launches
        // chime setup; otherwise the dialog's answer, observed on the main thread, decides. The
        // cast to FragmentActivity is only reached on that second path.
        return (if (doorbellID.isNullOrEmpty()) {
            Maybe.just(true)
        } else {
            BundledAccessoryPromptDialogFragment.showAndAwaitResult(
                activity as FragmentActivity,
                AugDeviceType.CHIME,
                doorbellID
            ).observeOn(
                AndroidSchedulers.mainThread()
            )
                .toMaybe()
        }).flatMap {
            // Passes itself as setupFlow, so a retry runs through this same method.
            promptChimeSetup(activity, doorbellID, serialNumber, forceRepeat, this, it)
        }
    }

    private fun promptChimeSetup(
        activity: Activity,
        doorbellID: String?,
        serialNumber: String?,
        forceRepeat: Boolean,
        setupFlow: SetupFlowRouter,
        promptCheck: Boolean
    ): Maybe<Pair<Activity, String?>> {
        return if (promptCheck) {
            qxe.a(activity)
                .e(
                    ChimeSetupActivity.createIntent(
                        activity,
                        doorbellID,
                        serialNumber
                    )
                )
                .firstElement().flatMap {
                    openChimeSetup(doorbellID, forceRepeat, setupFlow, serialNumber, it)
                }
        } else {
            // A declined prompt skips chime setup and emits the activity with the doorbell id
            // unchanged.
            Maybe.just(activity to doorbellID)

        }
    }

    /**
     * On RESULT_OK the doorbell id is read from the returned extras and may be null. Otherwise,
     * with forceRepeat, the prompt starts again from the returned activity until chime setup
     * succeeds or a shown prompt is declined; without it, the given doorbell id is emitted.
     */
    private fun openChimeSetup(
        doorbellID: String?,
        forceRepeat: Boolean,
        setupFlow: SetupFlowRouter,
        serialNumber: String?,
        it: qxe.Result<Activity>
    ): Maybe<Pair<Activity, String?>> {
        return if (it.b() == Activity.RESULT_OK) {
            Maybe.just(it.c() to it.a()?.getStringExtra("com.bradalia.luna.extras.doorbell"))
        } else {
            if (forceRepeat) {
                setupFlow.promptBundledAccessory(it.c(), true, doorbellID, serialNumber)
            } else {
                Maybe.just(it.c() to doorbellID)
            }
        }
    }

    /**
     * As a data class its equality compares the carried activity; it sets no message or cause.
     */
    data class ScanQRCodeBackError(val targetUI: Activity) : Throwable()

    companion object {
        /**
         * A completed Venus setup sends its lock id as the second value of the pair, as the other
         * flows do; VENUS_SETUP_CANCELED is sent in its place when the setup did not complete.
         */
        const val VENUS_SETUP_COMPLETE = "VENUS_SETUP_COMPLETE"
        const val VENUS_SETUP_CANCELED = "VENUS_SETUP_CANCELED"
    }
}
