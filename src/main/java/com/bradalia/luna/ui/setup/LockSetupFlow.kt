/*
 * Runs the screens that set up one lock as chained RxJava Maybe streams. Each step launches an
 * intent through qxe.a(activity).e(...), keeps only the first element, and maps it to a Pair of
 * that element's c() and the constructor's lockId. The public entry points branch on b() of a
 * screen's result to start a further screen or finish, so one subscription can walk through
 * several screens in order. When hasBridge is true, both WiFi entry points go straight to the
 * disconnect command instead. Codes that are not handled complete the Maybe empty.
 */
package com.bradalia.luna.ui.setup

import android.app.Activity
import android.content.Intent
import androidx.core.util.Pair
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.ui.settings.enrollment.view.ModuleEnrollmentActivity
import com.bradalia.luna.ui.settings.enrollment.view.ModuleEnrollmentActivity.Companion.Source
import com.bradalia.luna.ui.setup.bridge.SetupCompleteActivity
import com.bradalia.luna.ui.setup.bridge.VenusSetupActivity
import com.bradalia.luna.ui.setup.bridgeV2.BridgeSetupActivity
import com.bradalia.luna.ui.setup.chooseWifi.version2.view.ChooseWifiOptionsActivityV2
import com.bradalia.luna.ui.setup.lock.titan.TitanWiFiSetupActivity
import com.bradalia.luna.ui.setup.setupSteps.SetupStepIntroActivity
import com.bradalia.luna.ui.setup.setupSteps.SetupStepType
import io.reactivex.Maybe
import unnamed.LoggerProvider
import unnamed.qxe

/**
 * Produces a sequence of activities that are needed to setup a lock.
 */
internal class LockSetupFlow(
    private val activity: Activity,
    private val lockId: String,
    private var moduleSerialNumber: String?,
    private val lockSerialNumber: String,
    private val hasBridge: Boolean
) {

    /**
     * @return an observable with an [Activity] and a lock id
     */
    fun startModuleEnrollment(
        activity: Activity,
        source: Source = Source.SETTINGS
    ): Maybe<Pair<Activity, String>> {
        // The enrollment intent carries this flow's lockId. The source defaults to SETTINGS, and
        // startIntegratedWifiSetup passes ACCESS_SCHEDULE on code 2004.
        val intent = ModuleEnrollmentActivity.createIntent(
            context = activity,
            from = source,
            lockId = lockId
        )
        // Only the first emitted element is used. If none arrives, the Maybe completes empty;
        // otherwise it emits that element's c() with lockId.
        return qxe.a(activity)
            .e(intent)
            .firstElement()
            .flatMap { activityResult -> Maybe.just(Pair(activityResult.c(), lockId)) }
    }

    /**
     * Only connectWifi calls this, and only when the setup came from the existing lock setup flow
     * and the lock is a 400 series lock.
     */
    private fun startSetupComplete(activity: Activity): Maybe<Pair<Activity, String>> {
        val intent = SetupCompleteActivity.createIntent(activity)

        return qxe.a(activity)
            .e(intent)
            .firstElement()
            .flatMap { activityResult ->
                Maybe.just(Pair(activityResult.c(), lockId))
            }
    }

    /**
     * Sets up a WiFi Lock with Venus.
     *
     * @return an observable with an [Activity] and a lock id
     */
    private fun startVenusSetup(activity: Activity): Maybe<Pair<Activity, String>> {
        // Only startChooseWifiOptions reaches this, on code 1002, passing the activity taken from
        // the chooser's result.
        val intent = VenusSetupActivity.createLockIntent(activity, lockId)

        return qxe.a(activity)
            .e(intent)
            .firstElement()
            .flatMap { activityResult ->
                Maybe.just(Pair(activityResult.c(), lockId))
            }
    }

    /**
     * startDisconnect and connectWifi share this builder and differ only in the command string.
     * universalDeviceId and serialID are null in every call shown.
     */
    private fun createTitanWifiIntent(
        activity: Activity,
        moduleId: String,
        command: String
    ): Intent {
        // The lock id and the module serial go in; fromSetup makes the screen finish with its
        // result, which this flow waits for.
        return TitanWiFiSetupActivity.createIntentWithModule(
            activity = activity,
            lockId = lockId,
            fromSetup = true,
            universalDeviceId = null,
            command = command,
            serialID = null,
            moduleSerialNumber = moduleId,
        )
    }

    /**
     * With no module serial number, no screen is launched. The constructor's activity and lockId
     * are emitted at once, so callers still get a value rather than an empty Maybe.
     */
    private fun startDisconnect(): Maybe<Pair<Activity, String>> {
        val id = moduleSerialNumber
            ?: return Maybe.just(Pair(activity, lockId))

        val intent = createTitanWifiIntent(
            activity = activity,
            moduleId = id,
            command = "DISCONNECT_COMMAND"
        )

        return qxe.a(activity)
            .e(intent)
            .firstElement()
            .flatMap { activityResult ->
                Maybe.just(Pair(activityResult.c(), lockId))
            }
    }

    fun startIntegratedWifiSetup(): Maybe<Pair<Activity, String>> {
        // The capabilities input pairs the LOCK device type query string with the lock serial
        // number. It is built before the bridge check but used only on the path without a bridge.
        val input = CapabilitiesInput(deviceType = AugDeviceType.LOCK.toQueryString(), serialNumber = lockSerialNumber)

        // With a bridge, the intro screen is skipped and only the disconnect command runs.
        if (hasBridge) {
            return startDisconnect()
        }

        return qxe.a(activity)
            .e(
                SetupStepIntroActivity.createOptionsIntent(
                    context = activity,
                    capabilitiesInput = input,
                    setupStepType = SetupStepType.IntegratedWifiSetupStepType,
                    lockId = lockId,
                )
            )
            .firstElement()
            .flatMap { activityResult ->
                // result codes returned by the setup step screen
                when (activityResult.b()) {
                    -2 -> {
                        // -2 ends the flow with the result's c() and lockId. 2002 opens the WiFi
                        // options chooser, whose own result picks the next screen. 2003 and 2004
                        // both open module enrollment and differ only in Source. Any other code
                        // completes empty, so subscribers receive no value.
                        Maybe.just(Pair(activityResult.c(), lockId))
                    }
                    2002 -> {
                        startChooseWifiOptions()
                    }
                    2003 -> {
                        startModuleEnrollment(activityResult.c())
                    }
                    2004 -> {
                        startModuleEnrollment(activityResult.c(), Source.ACCESS_SCHEDULE)
                    }
                    else -> Maybe.empty()
                }
            }
    }

    /**
     * The two flags matter only after the connect screen returns, and both must be true to append
     * the setup-complete screen. With a bridge, the disconnect command runs instead of connect.
     */
    fun connectWifi(isFromExistingLockSetupFlow: Boolean, is400SeriesLock: Boolean): Maybe<Pair<Activity, String>> {
        if (hasBridge) {
            return startDisconnect()
        }
        // Without a module serial number, no screen is launched and the constructor's activity
        // with lockId is emitted directly.
        val intent = moduleSerialNumber?.let {
            createTitanWifiIntent(
                activity = activity,
                moduleId = it,
                command = "CONNECT_COMMAND"
            )
        } ?: return Maybe.just(Pair(activity, lockId))
        return qxe.a(activity)
            .e(intent)
            .firstElement()
            .flatMap {
                logger.debug("WiFi setup is from existing lock setup flow: $isFromExistingLockSetupFlow")
                // With both flags true, startSetupComplete is chained and its result is emitted.
                // With true and false, the connect screen's own result is emitted.
                if (isFromExistingLockSetupFlow && is400SeriesLock) {
                    startSetupComplete(it.c())
                } else {
                    Maybe.just(Pair(it.c(), lockId))
                }
            }
    }

    /**
     * Starts the onboarding flow that presents the user with a choice of setup WiFi
     * either with the bridge or Venus. See [ChooseWifiOptionsActivityV2]
     */
    fun startChooseWifiOptions(): Maybe<Pair<Activity, String>> {
        val intent = ChooseWifiOptionsActivityV2.createIntent(
            context = activity,
            lockId = lockId,
        )

        return qxe.a(activity)
            .e(intent)
            .firstElement()
            .flatMap { activityResult ->
                // 1001: set up WiFi with the bridge, 1002: set up WiFi with Venus
                when (activityResult.b()) {
                    1001 -> {
                        startModuleEnrollment(activity)
                    }
                    1002 -> {
                        startVenusSetup(activityResult.c())
                    }
                    // 1003: an existing bridge was chosen; 1004: the chooser was left, setup goes on.
                    1003 -> {
                        // The bridge serial number and bridge ID are read as string extras from
                        // the result's a(); if a() is null, both are passed as null. The bridge
                        // screen's first result then becomes the emitted pair.
                        val extras = activityResult.a()
                        qxe.a(activityResult.c())
                            .e(BridgeSetupActivity.createExistBridgeIntent(activityResult.c(),
                                extras?.getStringExtra("ChooseWifiOptionActivity:bridgeSerialNumber"), lockId,
                                extras?.getStringExtra("ChooseWifiOptionActivity:bridgeID")))
                            .firstElement()
                            .flatMap { Maybe.just(Pair(it.c(), lockId)) }
                    }
                    1004 -> Maybe.just(Pair(activityResult.c(), lockId))
                    else -> Maybe.empty()
                }
            }
    }

    companion object {
        /**
         * One logger is shared by every instance of the flow.
         */
        private val logger = LoggerProvider.getLogger(LockSetupFlow::class.java)
    }
}
