/*
 * Builds and posts one analytics event for each Wi-Fi setup step of a lock, bridge or doorbell.
 * Each log step helper fixes the product type and passes only the matching device. logStepEvent
 * collects that device's metrics into a JsonObject and tags it "AGWifiSetup". It then attaches an
 * eventData object naming the step, plus the error through addFailureDetails for failure steps,
 * and posts the event on EventBus. The nested sealed classes model the steps, the failure causes
 * and the setup errors.
 */
package unnamed

import android.net.wifi.WifiManager
import android.os.Build
import com.bradalia.luna.Luna
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.doorbell.Doorbell

object WifiSetupLogger {
    fun logDoorbellStep(step: SetupStep, doorbell: Doorbell) = logStepEvent(ProductType2.DOORBELL, step, null, null, doorbell)
    fun logLockStep(step: SetupStep, lock: Lock) = logStepEvent(ProductType2.LOCK, step, lock, null, null)
    fun logBridgeStep(step: SetupStep, bridge: Bridge) = logStepEvent(ProductType2.VENUS, step, null, bridge, null)

    fun logStepEvent(device: ProductType2, step: SetupStep, lock: Lock?, bridge: Bridge?, doorbell: Doorbell?) {
        val event = when (device) {
            // If the device object for this product type is null, an empty JsonObject is used, so
            // the event is still posted with only its name and eventData.
            ProductType2.LOCK -> lock?.let { LockMetricsDecorator(DeviceInfoBuilder(), it).collectMetrics() } ?: JsonObject()
            ProductType2.VENUS -> bridge?.let { MetricsWithBridge(DeviceInfoBuilder(), it).collectMetrics() } ?: JsonObject()
            ProductType2.DOORBELL -> doorbell?.let { DoorbellMetricsDecorator(DeviceInfoBuilder(), it).collectMetrics() } ?: JsonObject()
        }
        val eventData = JsonObject()
        event.addProperty("event", "AGWifiSetup")
        // Each fixed step maps to its own "Step" string, and SuccessStep is logged as "Success". A
        // failure step delegates to addFailureDetails, which writes both Step and Error.
        when (step) {
            SetupStep.InitialPanel -> eventData.addProperty("Step", "InitialPanel")
            SetupStep.RequestLocationPermission -> eventData.addProperty("Step", "RequestLocationPermission")
            SetupStep.RequestNetworkCredential -> eventData.addProperty("Step", "RequestNetworkCredential")
            SetupStep.BeginCredentialTransfer -> eventData.addProperty("Step", "BeginCredentialTransfer")
            SetupStep.WaitForDeviceOnline -> eventData.addProperty("Step", "WaitForDeviceOnline")
            SetupStep.TestSignalStrength -> eventData.addProperty("Step", "TestSignalStrength")
            is SetupStep.FailureStep -> addFailureDetails(step.cause, eventData)
            SetupStep.SuccessStep -> eventData.addProperty("Step", "Success")
        }
        // isEasyConnectSupported is only read on API 29 and above. If the WifiManager lookup
        // returns null, null is passed as the property value.
        if (Build.VERSION.SDK_INT >= 29) {
            val localWifiManager = Luna.getInstance().getSystemService(WifiManager::class.java)
            eventData.addProperty("isEasyConnectSupported", localWifiManager?.isEasyConnectSupported)
        }
        // eventData is attached only after every step and error property has been set, so the
        // posted event carries the complete data.
        event.add("eventData", eventData)
        EventBus.post(event)
    }

    /**
     * Always writes Step "Failure", and then writes Error only for a recognized cause. For
     * example, ErrorFailure(SsidNotFoundError) gives Error "SSIDNotFound" and VenusFailure gives
     * "VenusFailure".
     */
    fun addFailureDetails(cause: FailureCause, eventData: JsonObject) {
        eventData.addProperty("Step", "Failure")
        if (cause == FailureCause.VenusFailure) eventData.addProperty("Error", "VenusFailure")
        else if (cause == FailureCause.DoorbellFailure) eventData.addProperty("Error", "DoorbellFailure")
        else if (cause is FailureCause.ErrorFailure) {
            when (cause.error) {
                SetupError.WrongPasswordError -> eventData.addProperty("Error", "WrongPassword")
                SetupError.UnknownError -> eventData.addProperty("Error", "UnknownError")
                SetupError.SsidNotFoundError -> eventData.addProperty("Error", "SSIDNotFound")
            }
        }
    }

    /**
     * Two fixed failure causes tied to a device, plus ErrorFailure, which wraps a SetupError that
     * addFailureDetails maps to its own Error string.
     */
    sealed class FailureCause {
        object VenusFailure : FailureCause()
        object DoorbellFailure : FailureCause()
        class ErrorFailure(val error: SetupError) : FailureCause()
    }

    sealed class SetupError {
        object WrongPasswordError : SetupError()
        object SsidNotFoundError : SetupError()
        object UnknownError : SetupError()
    }

    /**
     * Every object here maps to a fixed Step name, and FailureStep carries the cause that decides
     * the Error field.
     */
    sealed class SetupStep {
        object InitialPanel : SetupStep()
        object RequestLocationPermission : SetupStep()
        object RequestNetworkCredential : SetupStep()
        object BeginCredentialTransfer : SetupStep()
        object WaitForDeviceOnline : SetupStep()
        object TestSignalStrength : SetupStep()
        class FailureStep(val cause: FailureCause) : SetupStep()
        object SuccessStep : SetupStep()
    }
}
