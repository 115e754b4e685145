/*
 * Collects the values for a commissioning request through chained setters, then builds the
 * request. Building fails unless the three required boolean flags were each set explicitly; the
 * other values may be left unset.
 */
package com.google.android.gms.home.matter.commissioning;

import android.content.ComponentName;

import androidx.annotation.Nullable;

/**
 * Builder for {@link CommissioningRequest}.
 */
public final class a implements CommissioningRequest.a {
  /**
   * Bits of the required properties that have been set: 1 for storeToGoogleFabric, 2 for
   * shareDeviceFlow and 4 for ghaHasNativeCameraActivation.
   */
  public byte k;
  public boolean storeToGoogleFabric;
  public boolean shareDeviceFlow;
  public boolean ghaHasNativeCameraActivation;
  public String a;
  public String c;
  public DeviceInfo b;
  public String d;
  public ComponentName e;
  public String h;
  public String j;

  @Override
  public final CommissioningRequest.a u(boolean storeToGoogleFabric) {
    this.storeToGoogleFabric = storeToGoogleFabric;
    // The bit is set even when the value is false, so build can tell an explicit false from a flag
    // that was never set.
    k |= 1;
    return this;
  }

  @Override
  public final CommissioningRequest.a s(boolean shareDeviceFlow) {
    this.shareDeviceFlow = shareDeviceFlow;
    k |= 2;
    return this;
  }

  @Override
  public final CommissioningRequest.a r(boolean value) {
    this.ghaHasNativeCameraActivation = value;
    k |= 4;
    return this;
  }

  @Override
  public final CommissioningRequest.a t(@Nullable String c) {
    // This value and the one set by v are optional: they set no bit in k, so build does not check
    // them.
    this.c = c;
    return this;
  }

  @Override
  public final CommissioningRequest.a v(@Nullable DeviceInfo b) {
    this.b = b;
    return this;
  }

  @Override
  public final CommissioningRequest build() {
    // 7 means all three bits are present. For example, k = 5 (bits 1 and 4) fails here, and only
    // shareDeviceFlow is listed as missing.
    if (k != 7) {
      StringBuilder missingProperties = new StringBuilder();
      if ((k & 1) == 0) {
        missingProperties.append(" storeToGoogleFabric");
      }
      if ((k & 2) == 0) {
        missingProperties.append(" shareDeviceFlow");
      }
      if ((k & 4) == 0) {
        missingProperties.append(" ghaHasNativeCameraActivation");
      }
      // Each missing name carries its own leading space, so the message reads like "Missing
      // required properties: shareDeviceFlow".
      throw new IllegalStateException("Missing required properties:" + missingProperties);
    }
    // Fields never given a value pass as null, and three constructor positions always receive a
    // literal null.
    return new CommissioningRequest(
        null,
        a,
        b,
        c,
        d,
        e,
        storeToGoogleFabric,
        null,
        shareDeviceFlow,
        h,
        ghaHasNativeCameraActivation,
        null,
        j);
  }
}
