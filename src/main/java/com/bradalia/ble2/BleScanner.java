/*
 * Defines the scanning operations a BLE scanner must provide, hands out a lazily created shared
 * instance, and turns numeric scan failure codes into readable names.
 */
package com.bradalia.ble2;

import android.content.Context;

import androidx.annotation.NonNull;

import unnamed.ScanCallback;

public abstract class BleScanner {

  public abstract void startScan(@NonNull AugustBluetoothManager.ScanOptions options, @NonNull ScanCallback callback);
  public abstract void stopScan();
  public abstract boolean isScanning();

  public static BleScanner instance;

  /**
   * The first call creates the scanner with its context; later calls return that same instance and
   * ignore their context argument.
   */
  public static BleScanner getInstance(Context context){
    if (instance == null){
      instance = new AugustBleScannerV3(context);
    }
    return instance;
  }

  /**
   * Codes 1 to 4 get fixed names, and any other code is formatted as a number; for example, 7
   * gives "Error-7".
   */
  public static String scanErrorName(int errorCode){
    switch (errorCode){
      case 1:
        return "SCAN_FAILED_ALREADY_STARTED";
      case 2:
        return "SCAN_FAILED_APPLICATION_REGISTRATION_FAILED";
      case 3:
        return "SCAN_FAILED_INTERNAL_ERROR";
      case 4:
        return "SCAN_FAILED_FEATURE_UNSUPPORTED";
      default:
        return String.format("Error-%d", errorCode);
    }
  }


}
