/*
 * Creates the two navigation actions that leave the scanner screen. One goes to the result screen
 * with a nullable serial number and a required QrScanResultType; the other goes to the manual
 * entry screen with an optional boolean. Each action keeps its arguments in its own HashMap, and
 * getArguments copies that map into a Bundle under the same string keys that
 * QRCodeScanResultFragmentArgs.fromBundle reads back. getActionId ties each object to its
 * navigation action resource, and equals and hashCode count that id along with the argument
 * values.
 */
package com.bradalia.luna.ui.setup.barcode2;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;
import com.bradalia.luna.constants.QrScanResultType;

import java.io.Serializable;
import java.util.HashMap;

public class BarcodeScannerFragmentV2Directions {
	@NonNull
	public static ActionScannerToResult actionScannerToResult(@Nullable String scannedSerialNumber,
			@NonNull QrScanResultType qrScanResultType) {
		return new ActionScannerToResult(scannedSerialNumber, qrScanResultType);
	}
	
	@NonNull
	public static ActionScannerToManual actionScannerToManual() {
		return new ActionScannerToManual();
	}
	
	/**
	 * Action to the result screen. The constructor sets both arguments, so, unlike the manual
	 * action, its map always holds both keys.
	 */
	public static class ActionScannerToResult implements NavDirections {
		public final HashMap values = new HashMap();
		
		@SuppressWarnings("unchecked")
		public ActionScannerToResult(@Nullable String scannedSerialNumber,
				@NonNull QrScanResultType qrScanResultType) {
			// A null serial is still stored under its key. getArguments then writes the key with a
			// null string, and the receiving fromBundle accepts it because it only checks that the
			// key exists.
			this.values.put("scanned_serial_number", scannedSerialNumber);
			if (qrScanResultType == null) {
				throw new IllegalArgumentException("Argument \"qr_scan_result_type\" is marked as non-null but was passed a null value.");
			}
			this.values.put("qr_scan_result_type", qrScanResultType);
		}
		
		@SuppressWarnings("unchecked")
		@Override
		@NonNull
		public Bundle getArguments() {
			Bundle __result = new Bundle();
			if (values.containsKey("scanned_serial_number")) {
				__result.putString("scanned_serial_number", (String) values.get("scanned_serial_number"));
			}
			if (values.containsKey("qr_scan_result_type")) {
				QrScanResultType qrScanResultType = (QrScanResultType) values.get("qr_scan_result_type");
				// Uses putParcelable when the type implements Parcelable, or when the value is
				// null, because casting null succeeds. Otherwise it uses putSerializable when the
				// type is Serializable. A Java enum implements Serializable, so an enum type that
				// is not Parcelable takes the second branch.
				if (Parcelable.class.isAssignableFrom(QrScanResultType.class) || qrScanResultType == null) {
					__result.putParcelable("qr_scan_result_type", Parcelable.class.cast(qrScanResultType));
				} else if (Serializable.class.isAssignableFrom(QrScanResultType.class)) {
					__result.putSerializable("qr_scan_result_type", Serializable.class.cast(qrScanResultType));
				} else {
					throw new UnsupportedOperationException(QrScanResultType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
				}
			}
			return __result;
		}
		
		@Override
		public int getActionId() {
			return R.id.action_scanner_to_result;
		}
		
		@SuppressWarnings("unchecked")
		@Nullable
		public String getScannedSerialNumber() {
			return (String) values.get("scanned_serial_number");
		}
		
		@SuppressWarnings("unchecked")
		@NonNull
		public QrScanResultType getQrScanResultType() {
			return (QrScanResultType) values.get("qr_scan_result_type");
		}
		
		@Override
		public boolean equals(Object object) {
			if (this == object) {
				return true;
			}
			if (object == null || getClass() != object.getClass()) {
				return false;
			}
			ActionScannerToResult that = (ActionScannerToResult) object;
			if (this.values.containsKey("scanned_serial_number") != that.values.containsKey("scanned_serial_number")) {
				return false;
			}
			// Null-safe string comparison: two null serials are equal, while a null and a non-null
			// serial are not.
			if (getScannedSerialNumber() != null ? !getScannedSerialNumber().equals(that.getScannedSerialNumber()) : that.getScannedSerialNumber() != null) {
				return false;
			}
			if (this.values.containsKey("qr_scan_result_type") != that.values.containsKey("qr_scan_result_type")) {
				return false;
			}
			if (getQrScanResultType() != null ? !getQrScanResultType().equals(that.getQrScanResultType()) : that.getQrScanResultType() != null) {
				return false;
			}
			if (getActionId() != that.getActionId()) {
				return false;
			}
			return true;
		}
		
		@Override
		public int hashCode() {
			int result = 1;
			// Starts from 1 and folds in each field with a factor of 31, using 0 for a null value.
			result = 31 * result + (getScannedSerialNumber() != null ? getScannedSerialNumber().hashCode() : 0);
			result = 31 * result + (getQrScanResultType() != null ? getQrScanResultType().hashCode() : 0);
			result = 31 * result + getActionId();
			return result;
		}
		
		@Override
		public String toString() {
			return "ActionScannerToResult(actionId=" + getActionId() + "){"
				+ "scannedSerialNumber=" + getScannedSerialNumber()
				+ ", qrScanResultType=" + getQrScanResultType()
			+ "}";
		}
	}
	
	public static class ActionScannerToManual implements NavDirections {
		public final HashMap values = new HashMap();
		
		/**
		 * Private, so instances come from actionScannerToManual(), and the flag is then set
		 * through the chaining setter.
		 */
		private ActionScannerToManual() {
		}
		
		@NonNull
		public ActionScannerToManual setHideDeviceTreeManualSerialNumber(
				boolean hideDeviceTreeManualSerialNumber) {
			// Returns this so the call can be chained onto actionScannerToManual().
			this.values.put("hideDeviceTreeManualSerialNumber", hideDeviceTreeManualSerialNumber);
			return this;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		@NonNull
		public Bundle getArguments() {
			Bundle __result = new Bundle();
			if (values.containsKey("hideDeviceTreeManualSerialNumber")) {
				boolean hideDeviceTreeManualSerialNumber = (boolean) values.get("hideDeviceTreeManualSerialNumber");
				__result.putBoolean("hideDeviceTreeManualSerialNumber", hideDeviceTreeManualSerialNumber);
			} else {
				__result.putBoolean("hideDeviceTreeManualSerialNumber", false);
			}
			return __result;
		}
		
		@Override
		public int getActionId() {
			return R.id.action_scanner_to_manual;
		}
		
		@SuppressWarnings("unchecked")
		public boolean getHideDeviceTreeManualSerialNumber() {
			// Unlike getArguments, this has no default and unboxes the stored value directly. It
			// expects setHideDeviceTreeManualSerialNumber to have been called first, and equals,
			// hashCode and toString rely on it as well.
			return (boolean) values.get("hideDeviceTreeManualSerialNumber");
		}
		
		@Override
		public boolean equals(Object object) {
			if (this == object) {
				return true;
			}
			if (object == null || getClass() != object.getClass()) {
				return false;
			}
			ActionScannerToManual that = (ActionScannerToManual) object;
			if (this.values.containsKey("hideDeviceTreeManualSerialNumber") != that.values.containsKey("hideDeviceTreeManualSerialNumber")) {
				return false;
			}
			if (getHideDeviceTreeManualSerialNumber() != that.getHideDeviceTreeManualSerialNumber()) {
				return false;
			}
			if (getActionId() != that.getActionId()) {
				return false;
			}
			return true;
		}
		
		@Override
		public int hashCode() {
			int result = 1;
			// With the flag false this is 31 * 1 + 0 = 31, and the next step gives 31 * 31 +
			// actionId = 961 + actionId.
			result = 31 * result + (getHideDeviceTreeManualSerialNumber() ? 1 : 0);
			result = 31 * result + getActionId();
			return result;
		}
		
		@Override
		public String toString() {
			return "ActionScannerToManual(actionId=" + getActionId() + "){"
				+ "hideDeviceTreeManualSerialNumber=" + getHideDeviceTreeManualSerialNumber()
			+ "}";
		}
	}
}
