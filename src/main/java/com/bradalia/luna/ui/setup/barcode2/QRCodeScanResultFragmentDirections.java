/*
 * Describes the navigation from the QR scan result screen to the QR scanning screen, carrying one
 * optional boolean argument. The factory method returns an action with an empty argument map.
 * getArguments turns that map into a Bundle, writing false when the key is absent. equals,
 * hashCode and toString read the same map and the action id.
 */
package com.bradalia.luna.ui.setup.barcode2;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.bradalia.bennu.R;

import java.util.HashMap;

public class QRCodeScanResultFragmentDirections {
  @NonNull
  public static ActionQrScanResultToScanQrCode actionQrScanResultToScanQrCode() {
    return new ActionQrScanResultToScanQrCode();
  }

  public static class ActionQrScanResultToScanQrCode implements NavDirections {
    /**
     * Argument values keyed by name; an absent key is read as false.
     */
    public final HashMap argumentMap = new HashMap();

    private ActionQrScanResultToScanQrCode() {
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (argumentMap.containsKey("hideDeviceTreeBarcodeScanner")) {
        boolean hideDeviceTreeBarcodeScanner = (boolean) argumentMap.get("hideDeviceTreeBarcodeScanner");
        __result.putBoolean("hideDeviceTreeBarcodeScanner", hideDeviceTreeBarcodeScanner);
      } else {
        // The Bundle always carries the flag, so the destination gets false rather than a missing
        // key.
        __result.putBoolean("hideDeviceTreeBarcodeScanner", false);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action__qr_scan_result_to_scan_qr_code;
    }

    @SuppressWarnings("unchecked")
    public boolean getHideDeviceTreeBarcodeScanner() {
      // containsKey is checked first, so an absent key gives false without unboxing a null value.
      return argumentMap.containsKey("hideDeviceTreeBarcodeScanner") && (boolean) argumentMap.get("hideDeviceTreeBarcodeScanner");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionQrScanResultToScanQrCode that = (ActionQrScanResultToScanQrCode) object;
      // An absent key and an explicitly stored false compare unequal, though both getters return
      // false.
      if (argumentMap.containsKey("hideDeviceTreeBarcodeScanner") != that.argumentMap.containsKey("hideDeviceTreeBarcodeScanner")) {
        return false;
      }
      if (getHideDeviceTreeBarcodeScanner() != that.getHideDeviceTreeBarcodeScanner()) {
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
      // For flag true: 31*1+1 = 32, then 32*31 = 992 plus the action id.
      result = 31 * result + (getHideDeviceTreeBarcodeScanner() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionQrScanResultToScanQrCode(actionId=" + getActionId() + "){"
          + "hideDeviceTreeBarcodeScanner=" + getHideDeviceTreeBarcodeScanner()
          + "}";
    }
  }
}
