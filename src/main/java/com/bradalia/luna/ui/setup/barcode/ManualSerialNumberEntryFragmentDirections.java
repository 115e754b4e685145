/*
 * Describes the navigation action from manual serial entry to the scan result screen. It carries
 * an optional serial and a required result type. Both values are kept in a map and copied into a
 * `Bundle` under fixed string keys when navigating. Equality and hashing cover both arguments and
 * the action id, so two actions with the same values are interchangeable.
 */
package com.bradalia.luna.ui.setup.barcode;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;
import com.bradalia.luna.constants.QrScanResultType;

import java.io.Serializable;
import java.util.HashMap;

public class ManualSerialNumberEntryFragmentDirections {
    @NonNull
    public static ActionManualSerialToScanResult toScanResult(@Nullable String scannedSerialNumber, @NonNull QrScanResultType qrScanResultType) {
        return new ActionManualSerialToScanResult(scannedSerialNumber, qrScanResultType);
    }

    public static class ActionManualSerialToScanResult implements NavDirections {
        /**
         * Both keys are inserted in the constructor even when the serial is null, so the
         * `containsKey` checks below are true for every constructed instance.
         */
        public final HashMap arguments;
        public ActionManualSerialToScanResult(@Nullable String scannedSerialNumber, @NonNull QrScanResultType qrScanResultType) {
            this.arguments = new HashMap();
            this.arguments.put("scanned_serial_number", scannedSerialNumber);
            // Rejecting a null type at construction is what lets `getQrScanResultType` be marked
            // non-null.
            if (qrScanResultType == null) {
                throw new IllegalArgumentException("Argument \"qr_scan_result_type\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("qr_scan_result_type", qrScanResultType);
            }
        }

        @Override
        public int getActionId() {
            return R.id.action_manualSerial_to_scanResult;
        }

        @NonNull
        @Override
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            // The serial is written even when null, so the receiving side finds the key present
            // with a null value.
            if (this.arguments.containsKey("scanned_serial_number")) {
                String scannedSerialNumber = (String) this.arguments.get("scanned_serial_number");
                __outBundle.putString("scanned_serial_number", scannedSerialNumber);
            }

            if (this.arguments.containsKey("qr_scan_result_type")) {
                QrScanResultType qrScanResultType = (QrScanResultType) this.arguments.get("qr_scan_result_type");
                // The storage call is chosen by checking the class: if it is `Parcelable`, or the
                // value is null, `putParcelable` is used; otherwise the class must be
                // `Serializable`.
                if (Parcelable.class.isAssignableFrom(QrScanResultType.class) || qrScanResultType == null) {
                    __outBundle.putParcelable("qr_scan_result_type", Parcelable.class.cast(qrScanResultType));
                } else {
                    if (!Serializable.class.isAssignableFrom(QrScanResultType.class)) {
                        // Thrown at navigation time, not construction time, if the type can be
                        // neither parcelled nor serialized.
                        throw new UnsupportedOperationException(QrScanResultType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                    }

                    __outBundle.putSerializable("qr_scan_result_type", Serializable.class.cast(qrScanResultType));
                }
            }

            return __outBundle;
        }

        @Nullable
        public String getScannedSerialNumber() {
            return (String) this.arguments.get("scanned_serial_number");
        }

        @NonNull
        public QrScanResultType getQrScanResultType() {
            return (QrScanResultType) this.arguments.get("qr_scan_result_type");
        }

        @Override
        public boolean equals(Object object) {
            // Two actions are equal only when key presence, both argument values (compared
            // null-safely) and the action id all agree.
            if (this == object) {
                return true;
            } else if (object != null && this.getClass() == object.getClass()) {
                ManualSerialNumberEntryFragmentDirections.ActionManualSerialToScanResult that = (ManualSerialNumberEntryFragmentDirections.ActionManualSerialToScanResult) object;
                if (this.arguments.containsKey("scanned_serial_number") != that.arguments.containsKey("scanned_serial_number")) {
                    return false;
                } else if (this.getScannedSerialNumber() != null ? !this.getScannedSerialNumber().equals(that.getScannedSerialNumber()) : that.getScannedSerialNumber() != null) {
                    return false;
                } else if (this.arguments.containsKey("qr_scan_result_type") != that.arguments.containsKey("qr_scan_result_type")) {
                    return false;
                } else if (this.getQrScanResultType() != null ? !this.getQrScanResultType().equals(that.getQrScanResultType()) : that.getQrScanResultType() != null) {
                    return false;
                } else {
                    return this.getActionId() == that.getActionId();
                }
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Combines the same three values with the usual 31 multiplier, so actions that are
            // equal also hash equally.
            int result = 1;
            result = 31 * result + (this.getScannedSerialNumber() != null ? this.getScannedSerialNumber().hashCode() : 0);
            result = 31 * result + (this.getQrScanResultType() != null ? this.getQrScanResultType().hashCode() : 0);
            result = 31 * result + this.getActionId();
            return result;
        }

        @Override
        public String toString() {
            // Includes the action id and both argument values, with null printed as "null".
            return "ActionManualSerialToScanResult(actionId=" + this.getActionId() + "){scannedSerialNumber=" + this.getScannedSerialNumber() + ", qrScanResultType=" + this.getQrScanResultType() + "}";
        }
    }
}
