package unnamed

import com.afollestad.materialdialogs.MaterialDialog

/** The texts and positive action of the bridge setup's Wi-Fi scan error dialog. */
data class WifiScanErrorDialogInfo(
    val title: String,
    val content: String,
    val posText: String,
    val posCallback: MaterialDialog.SingleButtonCallback,
)
