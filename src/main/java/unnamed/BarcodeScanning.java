/*
 * Returns a barcode scanner for the given options, which nnd.m checks with the quoted message
 * before they are passed on.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.mlkit.vision.barcode.BarcodeScanner;

public class BarcodeScanning {

	@NonNull
	public static BarcodeScanner getClient(@NonNull yl1 options) {
		nnd.m(options, "You must provide a valid BarcodeScannerOptions.");
		return yzb.c().a(oil.class).a(options);
	}

}
