/*
 * Holds what is known once commissioning finishes, as a parcelable value: an immutable list of
 * rooms plus an optional device name and device id. equals and hashCode cover all three fields,
 * and writeToParcel writes them under field ids 1 to 3 inside SafeParcelWriter's object header.
 */
package com.google.android.gms.home.matter.commissioning;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import java.util.List;

import unnamed.CommissioningCompleteMetadataCreator;
import com.google.common.collect.ImmutableList;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.Objects;

public final class CommissioningCompleteMetadata extends AbstractSafeParcelable {

  @NonNull
  public static final Parcelable.Creator<CommissioningCompleteMetadata> CREATOR =
      new CommissioningCompleteMetadataCreator();

  public final List<Room> d;
  @Nullable public final String e;
  @Nullable public final String i;

  public CommissioningCompleteMetadata(
      List<Room> rooms, @Nullable String deviceName, @Nullable String deviceId) {
    // copyOf keeps a snapshot, so later changes to the caller's list do not show through; a null
    // list or a null element throws NullPointerException here.
    this.d = ImmutableList.copyOf(rooms);
    this.e = deviceName;
    this.i = deviceId;
  }

  @Nullable
  public String a0() {
    return e;
  }

  @Override
  public boolean equals(@Nullable Object other) {
    if (this == other) {
      return true;
    }

    if (!(other instanceof CommissioningCompleteMetadata)) {
      return false;
    }

    CommissioningCompleteMetadata that = (CommissioningCompleteMetadata) other;

    // d is never null after the constructor's copy, so its own equals is called directly, while
    // the nullable strings go through the null-safe Objects.equal.
    return this.d.equals(that.d)
        && Objects.equal(this.e, that.e)
        && Objects.equal(this.i, that.i);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(d, e, i);
  }

  @Deprecated
  @NonNull
  public List<Room> n0() {
    return d;
  }

  @Nullable
  public String s0() {
    return i;
  }

  @Override
  public void writeToParcel(@NonNull Parcel dest, int flags) {
    int start = SafeParcelWriter.beginObjectHeader(dest);
    // With the last argument false, a null value is left out of the parcel instead of being
    // written as a null marker.
    SafeParcelWriter.writeTypedList(dest, 1, n0(), false);
    SafeParcelWriter.writeString(dest, 2, a0(), false);
    SafeParcelWriter.writeString(dest, 3, s0(), false);
    SafeParcelWriter.finishObjectHeader(dest, start);
  }
}
