/*
 * Carries a device-sharing request as a parcelable value: a commissioning window, a device
 * descriptor and a device id that must all be non-null, plus an optional sharing code and network
 * location. The getters return the fields directly, and equals, hashCode and writeToParcel each
 * cover all five, written under ids 1 to 5.
 */
package com.google.android.gms.home.matter.commissioning;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.home.matter.common.DeviceDescriptor;
import com.google.android.gms.home.matter.common.NetworkLocation;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import unnamed.ShareDeviceRequestCreator;
import com.google.android.gms.common.internal.Objects;

public class ShareDeviceRequest extends AbstractSafeParcelable {
  @NonNull
  public static final Parcelable.Creator<ShareDeviceRequest> CREATOR =
      new ShareDeviceRequestCreator();

  public final CommissioningWindow d;
  public final DeviceDescriptor e;
  public final String i;

  @Nullable public final String s;

  @Nullable public final NetworkLocation t;

  public ShareDeviceRequest(
      CommissioningWindow commissioningWindow,
      DeviceDescriptor descriptor,
      String deviceId,
      @Nullable String sharingCode,
      @Nullable NetworkLocation networkLocation) {
    // The required fields are checked in argument order, so a null window is reported before a
    // null descriptor or device id.
    this.d = Preconditions.checkNotNull(commissioningWindow);
    this.e = Preconditions.checkNotNull(descriptor);
    this.i = Preconditions.checkNotNull(deviceId);
    // The two optional fields are stored without checks and may be null.
    this.s = sharingCode;
    this.t = networkLocation;
  }

  @NonNull
  public CommissioningWindow a0() {
    return this.d;
  }

  @Override
  public boolean equals(@Nullable Object other) {
    if (this == other) {
      return true;
    }

    if (!(other instanceof ShareDeviceRequest)) {
      return false;
    }

    ShareDeviceRequest that = (ShareDeviceRequest) other;

    // Objects.equal is null-safe, which matters for s and t; the three required fields are
    // non-null after the constructor.
    return Objects.equal(this.d, that.d)
        && Objects.equal(this.e, that.e)
        && Objects.equal(this.i, that.i)
        && Objects.equal(this.s, that.s)
        && Objects.equal(this.t, that.t);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(d, e, i, s, t);
  }

  @NonNull
  public DeviceDescriptor n0() {
    return this.e;
  }

  @NonNull
  public String s0() {
    return this.i;
  }

  @Nullable
  public String z0() {
    return this.s;
  }

  @Nullable
  public NetworkLocation v0() {
    return this.t;
  }

  @Override
  public void writeToParcel(@NonNull Parcel dest, int flags) {
    int start = SafeParcelWriter.beginObjectHeader(dest);
    // The window and descriptor are written as nested parcelables with the caller's flags; because
    // the last argument is false, a null sharing code or network location is left out of the
    // parcel.
    SafeParcelWriter.writeParcelable(dest, 1, a0(), flags, false);
    SafeParcelWriter.writeParcelable(dest, 2, n0(), flags, false);
    SafeParcelWriter.writeString(dest, 3, s0(), false);
    SafeParcelWriter.writeString(dest, 4, z0(), false);
    SafeParcelWriter.writeParcelable(dest, 5, v0(), flags, false);
    SafeParcelWriter.finishObjectHeader(dest, start);
  }
}
