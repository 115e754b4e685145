/*
 * Reads the navigation Bundle for the barcode scanner screen into a map that holds one boolean,
 * hideDeviceTreeBarcodeScanner, and uses false when the key is absent. The constructor is private,
 * so instances come only from fromBundle and always hold the key. The getter, equals, hashCode and
 * toString all work from that one value.
 */
package com.bradalia.luna.ui.setup.barcode2;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class BarcodeScannerFragmentV2Args implements NavArgs {
	public final HashMap values = new HashMap();
	
	private BarcodeScannerFragmentV2Args() {
	}
	
	@NonNull
	public static BarcodeScannerFragmentV2Args fromBundle(@NonNull Bundle bundle) {
		BarcodeScannerFragmentV2Args __result = new BarcodeScannerFragmentV2Args();
		// Sets the class loader before any read so that values unparcelled from the bundle resolve
		// against this app's classes.
		bundle.setClassLoader(BarcodeScannerFragmentV2Args.class.getClassLoader());
		if(bundle.containsKey("hideDeviceTreeBarcodeScanner")) {
			boolean hideDeviceTreeBarcodeScanner;
			hideDeviceTreeBarcodeScanner = bundle.getBoolean("hideDeviceTreeBarcodeScanner");
			__result.values.put("hideDeviceTreeBarcodeScanner", hideDeviceTreeBarcodeScanner);
		} else {
			// A missing key falls back to false, so the getter's unboxing cast never meets null.
			__result.values.put("hideDeviceTreeBarcodeScanner", false);
		}
		return __result;
	}
	
	public boolean getHideDeviceTreeBarcodeScanner() {
		return (boolean)values.get("hideDeviceTreeBarcodeScanner");
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean equals(Object object) {
		if(this == object) {
			return true;
		}
		if(object == null || getClass() != object.getClass()) {
			return false;
		}
		BarcodeScannerFragmentV2Args that = (BarcodeScannerFragmentV2Args)object;
		if(this.values.containsKey("hideDeviceTreeBarcodeScanner") != that.values.containsKey("hideDeviceTreeBarcodeScanner")) {
			return false;
		}
		if(getHideDeviceTreeBarcodeScanner() != that.getHideDeviceTreeBarcodeScanner()) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int __result = 1;
		// Gives 31 * 1 + 1 = 32 when the flag is true and 31 when it is false.
		__result = 31 * __result + (getHideDeviceTreeBarcodeScanner() ? 1 : 0);
		return __result;
	}

	@Override
	public String toString() {
		return "BarcodeScannerFragmentV2Args{"
			+ "hideDeviceTreeBarcodeScanner=" + getHideDeviceTreeBarcodeScanner()
		+ "}";
	}
}
