/*
 * Wraps two Google Play services Matter flows for a device described by MatterConnectData.
 * Commissioning takes two steps. First a composable remembers a ResolutionLauncher that starts an
 * IntentSender for a result and routes the outcome to success or cancel callbacks. Then
 * startGoogleHomeCommissioning asks the commissioning client for an IntentSender and hands it to
 * that launcher. Sharing builds a SharedDeviceData intent aimed at another app's package and
 * starts it directly. Both non-composable functions need API 27 (O_MR1) and report through
 * onRequestComplete once their request has been handed off.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.bradalia.luna.ui.settings.matter.setup.connect.MatterConnectData
import com.google.android.gms.home.matter.Matter
import com.google.android.gms.home.matter.commissioning.CommissioningRequest
import com.google.android.gms.home.matter.commissioning.CommissioningResult
import com.google.android.gms.home.matter.commissioning.DeviceInfo
import com.google.android.gms.home.matter.commissioning.SharedDeviceData
import com.google.android.gms.home.matter.common.Discriminator

@Composable
fun rememberGoogleHomeCommissioningLauncher(
    onResult: (CommissioningResult) -> Unit,
    onCanceled: () -> Unit,
): ResolutionLauncher {
    // The result handler is remembered with both callbacks as keys, so it is rebuilt when either
    // one changes and results always reach the current callbacks.
    val activityResultLauncher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartIntentSenderForResult(),
            onResult = remember(onResult, onCanceled) {
                { activityResult: ActivityResult ->
                    when (activityResult.resultCode) {
                        // RESULT_OK is parsed into a CommissioningResult from the result code and
                        // the returned data. Any result code other than OK or CANCELED calls
                        // neither callback.
                        Activity.RESULT_OK -> {
                            onResult(
                                CommissioningResult.fromIntentSenderResult(
                                    activityResult.resultCode,
                                    activityResult.data,
                                ),
                            )
                        }

                        Activity.RESULT_CANCELED -> {
                            onCanceled()
                        }
                    }
                }
            },
        )
    // Remembered without keys, so one ResolutionLauncher lasts for the composable's lifetime. It
    // stays valid because rememberLauncherForActivityResult returns a launcher that is stable
    // across recompositions.
    return remember {
        ResolutionLauncher { intentSender: IntentSender ->
            activityResultLauncher.launch(
                IntentSenderRequest.Builder(intentSender).build(),
            )
        }
    }
}

@RequiresApi(Build.VERSION_CODES.O_MR1)
fun startGoogleHomeCommissioning(
    context: Context,
    matterData: MatterConnectData,
    launcher: ResolutionLauncher,
    onRequestComplete: () -> Unit,
) {
    val commissioningClient = Matter.getCommissioningClient(context)

    commissioningClient
        .startCommissioning(
            CommissioningRequest
                .a0()
                .v(
                    DeviceInfo
                        .a0()
                        .d(matterData.vendorId)
                        .c(matterData.productId)
                        .b(Discriminator.forLongValue(matterData.discriminator))
                        .a(),
                ).t(matterData.pairingCode)
                .u(true)
                .build(),
        ).addOnSuccessListener { intentSender ->
            launcher.launch(intentSender)
        }.addOnCompleteListener {
            // The complete listener runs whether the task succeeds or fails, so onRequestComplete
            // fires either way. The launcher is used only on success.
            onRequestComplete()
        }
}

@RequiresApi(Build.VERSION_CODES.O_MR1)
fun shareMatterDeviceWithHome(
    context: Context,
    matterData: MatterConnectData,
    applicationId: String,
    onRequestComplete: () -> Unit,

) {
    // The commissioning window ends 180000 ms (three minutes) after the moment this request is
    // built.
    val request: SharedDeviceData =
        SharedDeviceData
            .builder(matterData.pairingCode)
            .setVendorId(matterData.vendorId)
            .setProductId(matterData.productId)
            .setCommissioningWindowExpirationMillis((System.currentTimeMillis() + 180000))
            .setDeviceName("Lock")
            .build()
    val intent =
        request
            .toIntent()
    // Setting the package restricts the intent to the app identified by applicationId.
    intent.`package` = applicationId
    // This assignment replaces any flags already on the intent. FLAG_ACTIVITY_NEW_TASK lets
    // startActivity work from a context that is not an Activity.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    context.startActivity(intent)
    // Called right after startActivity returns, not when the other app finishes, so it marks only
    // the hand-off.
    onRequestComplete()
}
