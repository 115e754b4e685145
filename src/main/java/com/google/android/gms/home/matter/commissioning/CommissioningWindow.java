/*
 * Describes an open commissioning window as a parcelable value: a required discriminator and three
 * longs for the passcode, the opening time and the timeout in seconds. Only the discriminator is
 * checked in the constructor; the longs are stored as given. equals, hashCode and writeToParcel
 * each cover all four fields, written under ids 1 to 4.
 */
package com.google.android.gms.home.matter.commissioning;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.home.matter.common.Discriminator;

import unnamed.CommissioningWindowCreator;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.Objects;

public final class CommissioningWindow extends AbstractSafeParcelable {

  @NonNull
  public static final Parcelable.Creator<CommissioningWindow> CREATOR =
      new CommissioningWindowCreator();

  public final Discriminator d;
  public final long e;
  public final long i;
  public final long s;

  public CommissioningWindow(
      Discriminator discriminator, long passcode, long openedAt, long timeoutSeconds) {
    // A null discriminator throws NullPointerException here, so a0 never returns null.
    this.d = Preconditions.checkNotNull(discriminator);
    this.e = passcode;
    this.i = openedAt;
    this.s = timeoutSeconds;
  }

  @NonNull
  public Discriminator a0() {
    return d;
  }

  @Override
  public boolean equals(@Nullable Object other) {
    if (this == other) {
      return true;
    }

    if (!(other instanceof CommissioningWindow)) {
      return false;
    }

    CommissioningWindow that = (CommissioningWindow) other;

    // The long fields are autoboxed for Objects.equal, which compares their values, so the result
    // matches == on each primitive.
    return Objects.equal(this.d, that.d)
        && Objects.equal(this.e, that.e)
        && Objects.equal(this.i, that.i)
        && Objects.equal(this.s, that.s);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(d, e, i, s);
  }

  public long n0() {
    return s;
  }

  @IntRange(from = 0L, to = 99999998L)
  public long s0() {
    return e;
  }

  public long v0() {
    return i;
  }

  @Override
  public void writeToParcel(@NonNull Parcel dest, int flags) {
    int start = SafeParcelWriter.beginObjectHeader(dest);
    SafeParcelWriter.writeParcelable(dest, 1, a0(), flags, false);
    // The getter names do not follow the ids: id 2 is the passcode from s0, id 3 the opening time
    // from v0 and id 4 the timeout from n0.
    SafeParcelWriter.writeLong(dest, 2, s0());
    SafeParcelWriter.writeLong(dest, 3, v0());
    SafeParcelWriter.writeLong(dest, 4, n0());
    SafeParcelWriter.finishObjectHeader(dest, start);
  }
}
