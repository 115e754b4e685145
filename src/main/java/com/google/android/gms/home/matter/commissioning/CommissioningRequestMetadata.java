/*
 * Bundles the network location, passcode and device descriptor for a request into a parcelable
 * value that is checked when built: both references must be non-null and the passcode must lie in
 * 1 to 99999998. v0 holds the range rule as a static check that returns its input unchanged.
 * writeToParcel emits the three fields under ids 1 to 3.
 */
package com.google.android.gms.home.matter.commissioning;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.home.matter.common.DeviceDescriptor;
import com.google.android.gms.home.matter.common.NetworkLocation;

import java.util.Objects;

import unnamed.CommissioningRequestMetadataCreator;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class CommissioningRequestMetadata extends AbstractSafeParcelable {

  @NonNull
  public static final Parcelable.Creator<CommissioningRequestMetadata> CREATOR =
      new CommissioningRequestMetadataCreator();

  public final NetworkLocation d;
  public final long e;
  public final DeviceDescriptor i;

  /**
   * @param networkLocation must not be null.
   * @param passcode must be in range 1-99999998.
   * @param descriptor must not be null.
   */
  public CommissioningRequestMetadata(
      NetworkLocation networkLocation,
      @IntRange(from = 1L, to = 99999998L) long passcode,
      DeviceDescriptor descriptor) {
    // Checks run in argument order, so with several bad arguments the network location's
    // NullPointerException is the one reported.
    this.d = Preconditions.checkNotNull(networkLocation);
    // The return value is not used here; the call only matters for its throw. For example 0 or
    // 99999999 throw IllegalArgumentException with "Invalid passcode 0" or "Invalid passcode
    // 99999999", while 1 and 99999998 pass.
    v0(passcode);
    this.e = passcode;
    this.i = Preconditions.checkNotNull(descriptor);
  }

  public static long v0(long passcode) {
    // Both bounds are inclusive.
    Preconditions.checkArgument(
        passcode >= 1L && passcode <= 99999998L,
        "Invalid passcode %d",
        passcode);
    return passcode;
  }

  @NonNull
  public DeviceDescriptor a0() {
    return i;
  }

  @Override
  public boolean equals(@Nullable Object other) {
    if (this == other) {
      return true;
    }

    if (!(other instanceof CommissioningRequestMetadata)) {
      return false;
    }

    CommissioningRequestMetadata that = (CommissioningRequestMetadata) other;

    // d and i are non-null after the constructor's checks, so their own equals is called without
    // null guards; the passcode is compared as a primitive.
    return this.d.equals(that.d)
        && this.e == that.e
        && this.i.equals(that.i);
  }

  @Override
  public int hashCode() {
    return Objects.hash(d, e, i);
  }

  @NonNull
  public NetworkLocation n0() {
    return d;
  }

  /** Passcode, in range 1-99999998. */
  @IntRange(from = 1L, to = 99999998L)
  public long s0() {
    return e;
  }

  @Override
  public void writeToParcel(@NonNull Parcel dest, int flags) {
    int start = SafeParcelWriter.beginObjectHeader(dest);
    SafeParcelWriter.writeParcelable(dest, 1, n0(), flags, false);
    // The passcode goes out as a plain long, so it is always present in the parcel.
    SafeParcelWriter.writeLong(dest, 2, s0());
    SafeParcelWriter.writeParcelable(dest, 3, a0(), flags, false);
    SafeParcelWriter.finishObjectHeader(dest, start);
  }
}
