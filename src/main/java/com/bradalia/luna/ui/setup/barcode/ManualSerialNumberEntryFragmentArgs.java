package com.bradalia.luna.ui.setup.barcode;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Arguments of the manual serial number screen, as BarcodeScannerFragmentV2Directions'
 * ActionScannerToManual puts them: "hideDeviceTreeManualSerialNumber" (false when absent) hides the
 * link to the device picker.
 */
public class ManualSerialNumberEntryFragmentArgs implements NavArgs {

  public final HashMap arguments = new HashMap();

  @NonNull
  public static ManualSerialNumberEntryFragmentArgs fromBundle(@NonNull Bundle bundle) {
    ManualSerialNumberEntryFragmentArgs args = new ManualSerialNumberEntryFragmentArgs();
    bundle.setClassLoader(ManualSerialNumberEntryFragmentArgs.class.getClassLoader());
    args.arguments.put("hideDeviceTreeManualSerialNumber", bundle.getBoolean("hideDeviceTreeManualSerialNumber", false));
    return args;
  }

  public boolean getHideDeviceTreeManualSerialNumber() {
    return (boolean) arguments.get("hideDeviceTreeManualSerialNumber");
  }
}
