/*
 * Bundles a dialog's title, message, positive-button label and the MaterialDialog callback run on
 * that button.
 */
package unnamed

import com.afollestad.materialdialogs.MaterialDialog

internal data class WifiScanErrorDialogInf(
	val title: String,
	val message: String,
	val posText: String,
	val onPositive: MaterialDialog.SingleButtonCallback
)
