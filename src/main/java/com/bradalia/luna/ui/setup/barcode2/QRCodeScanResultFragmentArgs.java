/*
 * Holds the arguments of the scan result screen: a nullable serial number and a required
 * QrScanResultType, stored in a map under the same keys that ActionScannerToResult writes. Two
 * paths fill the map. fromBundle reads a navigation Bundle and rejects one that lacks either key
 * or holds a null result type, while Builder checks the type in code and hands its map to the
 * public constructor. toBundle writes the same keys back out, and equals and hashCode compare both
 * values.
 */
package com.bradalia.luna.ui.setup.barcode2;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import com.bradalia.luna.constants.QrScanResultType;

import java.io.Serializable;
import java.util.HashMap;

public class QRCodeScanResultFragmentArgs implements NavArgs {
	public final HashMap values = new HashMap();
	
	@SuppressWarnings("unchecked")
	public QRCodeScanResultFragmentArgs(HashMap argumentsMap) {
		this.values.putAll(argumentsMap);
	}
	
	private QRCodeScanResultFragmentArgs() {
	}
	
	@NonNull
	public static QRCodeScanResultFragmentArgs fromBundle(@NonNull Bundle bundle) {
		QRCodeScanResultFragmentArgs __result = new QRCodeScanResultFragmentArgs();
		bundle.setClassLoader(QRCodeScanResultFragmentArgs.class.getClassLoader());
		String scannedSerialNumber;
		// Only the key's presence is required here, so a null string stored under it passes and
		// becomes a null serial number.
		if(bundle.containsKey("scanned_serial_number")) {
			scannedSerialNumber = bundle.getString("scanned_serial_number");
		} else {
			throw new IllegalArgumentException("Required argument \"scanned_serial_number\" is missing and does not have an android:defaultValue");
		}
		__result.values.put("scanned_serial_number", scannedSerialNumber);
		QrScanResultType qrScanResultType;
		if(bundle.containsKey("qr_scan_result_type")) {
			// Checked before reading, so a type that is neither Parcelable nor Serializable is
			// refused before anything is taken from the bundle.
			if (!Parcelable.class.isAssignableFrom(QrScanResultType.class) && !Serializable.class.isAssignableFrom(QrScanResultType.class)) {
				throw new UnsupportedOperationException(QrScanResultType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
			}
			qrScanResultType = (QrScanResultType)bundle.get("qr_scan_result_type");
		} else {
			throw new IllegalArgumentException("Required argument \"qr_scan_result_type\" is missing and does not have an android:defaultValue");
		}
		// A key present with a null value gets past the containsKey check, so the non-null rule
		// for the type is enforced here.
		if (qrScanResultType == null) {
			throw new IllegalArgumentException("Argument \"qr_scan_result_type\" is marked as non-null but was passed a null value.");
		}
		__result.values.put("qr_scan_result_type", qrScanResultType);
		return __result;
	}
	
	@SuppressWarnings("unchecked")
	@NonNull
	public QrScanResultType getQrScanResultType() {
		return (QrScanResultType) values.get("qr_scan_result_type");
	}
	
	@SuppressWarnings("unchecked")
	@Nullable
	public String getScannedSerialNumber() {
		return (String) values.get("scanned_serial_number");
	}
	
	@SuppressWarnings("unchecked")
	@NonNull
	public Bundle toBundle() {
		Bundle __result = new Bundle();
		if(values.containsKey("scanned_serial_number")) {
			String scannedSerialNumber = (String) values.get("scanned_serial_number");
			__result.putString("scanned_serial_number", scannedSerialNumber);
		}
		if(values.containsKey("qr_scan_result_type")) {
			QrScanResultType qrScanResultType = (QrScanResultType) values.get("qr_scan_result_type");
			// Same choice as ActionScannerToResult.getArguments: a Parcelable type, or a null
			// value, goes through putParcelable, and a Serializable type goes through
			// putSerializable.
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
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean equals(Object object) {
		if(this == object) {
			return true;
		}
		if(object == null || getClass() != object.getClass()) {
			return false;
		}
		QRCodeScanResultFragmentArgs that = (QRCodeScanResultFragmentArgs)object;
		// Key presence is compared first because the getters return null both for an absent key
		// and for a stored null, and only this check tells the two apart.
		if(this.values.containsKey("scanned_serial_number") != that.values.containsKey("scanned_serial_number")) {
			return false;
		}
		if(getScannedSerialNumber() != null ? !getScannedSerialNumber().equals(that.getScannedSerialNumber()) : that.getScannedSerialNumber() != null) {
			return false;
		}
		if(this.values.containsKey("qr_scan_result_type") != that.values.containsKey("qr_scan_result_type")) {
			return false;
		}
		if(getQrScanResultType() != null ? !getQrScanResultType().equals(that.getQrScanResultType()) : that.getQrScanResultType() != null) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int __result = 1;
		// With a null serial the first step gives 31 * 1 + 0 = 31, and the next gives 31 * 31 plus
		// the type's hash, which is 961 plus that hash.
		__result = 31 * __result + (getScannedSerialNumber() != null ? getScannedSerialNumber().hashCode() : 0);
		__result = 31 * __result + (getQrScanResultType() != null ? getQrScanResultType().hashCode() : 0);
		return __result;
	}

	@Override
	public String toString() {
		return "QRCodeScanResultFragmentArgs{"
			+ "scannedSerialNumber=" + getScannedSerialNumber()
			+ ", qrScanResultType=" + getQrScanResultType()
			+ "}";
	}

	public static final class Builder {
		public final HashMap values = new HashMap();
		
		/**
		 * The serial is stored even when null, while a null type throws IllegalArgumentException
		 * before build can be reached.
		 */
		public Builder(@Nullable String scannedSerialNumber, @NonNull QrScanResultType qrScanResultType) {
			this.values.put("scanned_serial_number", scannedSerialNumber);
			if (qrScanResultType == null) {
				throw new IllegalArgumentException("Argument \"qr_scan_result_type\" is marked as non-null but was passed a null value.");
			}
			this.values.put("qr_scan_result_type", qrScanResultType);
		}
		
		@NonNull
		public QRCodeScanResultFragmentArgs build() {
			// The constructor copies this map with putAll, so later changes to the builder's
			// public values map do not reach the built arguments.
			QRCodeScanResultFragmentArgs result = new QRCodeScanResultFragmentArgs(this.values);
			return result;
		}
	}
}
