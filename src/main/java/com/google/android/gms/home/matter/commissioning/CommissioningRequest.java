/*
 * Carries a commissioning request's parameters across a parcel as an immutable value of thirteen
 * fields, most of them nullable references and three of them booleans. The nested interface
 * declares a fluent builder, and a0 hands out one with three flags already preset. equals and
 * hashCode cover every field, and writeToParcel writes them in declaration order under ids 1 to
 * 13.
 */
package com.google.android.gms.home.matter.commissioning;

import android.accounts.Account;
import android.content.ComponentName;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import unnamed.CommissioningRequestCreator;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.Objects;

public final class CommissioningRequest extends AbstractSafeParcelable {

  /**
   * Builder for {@link CommissioningRequest}.
   */
  public interface a {

    /**
     * Each setter is declared to return the builder type, so calls can be chained before build().
     */
    @NonNull
    a r(boolean showPrompt);

    @NonNull
    a s(boolean useBluetooth);

    @NonNull
    a t(@Nullable String networkName);

    @NonNull
    a u(boolean forceRefresh);

    @NonNull
    a v(@Nullable DeviceInfo deviceInfo);

    @NonNull
    CommissioningRequest build();
  }

  @NonNull
  public static final Parcelable.Creator<CommissioningRequest> CREATOR =
      new CommissioningRequestCreator();

  /**
   * Returns a builder instance for {@link CommissioningRequest} with u(false), s(false) and
   * r(true) already set.
   */
  @NonNull
  public static a a0() {
    // The three setter calls below run before the builder is returned, so a caller that never
    // calls u, s or r still builds with false, false and true.
    a builder = new com.google.android.gms.home.matter.commissioning.a();
    builder.u(/* forceRefresh= */ false);
    builder.s(/* useBluetooth= */ false);
    builder.r(/* showPrompt= */ true);
    return builder;
  }

  @Nullable public final Account d;
  @Nullable public final String e;
  @Nullable public final DeviceInfo i;
  @Nullable public final String s;
  @Nullable public final String t;
  @Nullable public final ComponentName v;
  public final boolean w;
  /**
   * The timeout is a boxed Long so it can be absent; null and 0 are different values for equals
   * and hashCode.
   */
  @Nullable public final Long x;
  public final boolean y;
  @Nullable public final String A;
  public final boolean B;
  @Nullable public final String C;
  @Nullable public final String D;

  public CommissioningRequest(
      @Nullable Account account,
      @Nullable String name,
      @Nullable DeviceInfo deviceInfo,
      @Nullable String pairingCode,
      @Nullable String networkName,
      @Nullable ComponentName component,
      boolean showPrompt,
      @Nullable Long timeoutMillis,
      boolean useBluetooth,
      @Nullable String passcode,
      boolean forceRefresh,
      @Nullable String vendorId,
      @Nullable String productId) {
    this.d = account;
    this.e = name;
    this.i = deviceInfo;
    this.s = pairingCode;
    this.t = networkName;
    this.v = component;
    this.w = showPrompt;
    this.x = timeoutMillis;
    this.y = useBluetooth;
    this.A = passcode;
    this.B = forceRefresh;
    this.C = vendorId;
    this.D = productId;
  }

  @Override
  public boolean equals(@Nullable Object other) {
    if (this == other) {
      return true;
    }

    if (!(other instanceof CommissioningRequest)) {
      return false;
    }

    CommissioningRequest that = (CommissioningRequest) other;

    // Objects.equal is null-safe, so two requests with the same fields left null compare equal;
    // the booleans are autoboxed for the call and compared by value.
    return Objects.equal(this.d, that.d)
        && Objects.equal(this.e, that.e)
        && Objects.equal(this.i, that.i)
        && Objects.equal(this.s, that.s)
        && Objects.equal(this.t, that.t)
        && Objects.equal(this.v, that.v)
        && Objects.equal(this.w, that.w)
        && Objects.equal(this.x, that.x)
        && Objects.equal(this.y, that.y)
        && Objects.equal(this.A, that.A)
        && Objects.equal(this.B, that.B)
        && Objects.equal(this.C, that.C)
        && Objects.equal(this.D, that.D);
  }

  @Override
  public int hashCode() {
    // Hashes exactly the thirteen fields that equals compares, so equal requests get equal hash
    // codes; a new field has to be added to both.
    return Objects.hashCode(
        d,
        e,
        i,
        s,
        t,
        v,
        w,
        x,
        y,
        A,
        B,
        C,
        D);
  }

  @Nullable
  public ComponentName n0() {
    return v;
  }

  @Nullable
  public DeviceInfo s0() {
    return i;
  }

  @Nullable
  public String v0() {
    return t;
  }

  @Override
  public void writeToParcel(@NonNull Parcel dest, int flags) {
    Account account = this.d;
    int start = SafeParcelWriter.beginObjectHeader(dest);
    // flags are passed on to the nested parcelables; with the last argument false, a null
    // reference is skipped rather than written.
    SafeParcelWriter.writeParcelable(dest, 1, account, flags, false);
    SafeParcelWriter.writeString(dest, 2, e, false);
    SafeParcelWriter.writeParcelable(dest, 3, s0(), flags, false);
    SafeParcelWriter.writeString(dest, 4, z0(), false);
    SafeParcelWriter.writeString(dest, 5, v0(), false);
    SafeParcelWriter.writeParcelable(dest, 6, n0(), flags, false);
    // The three booleans are primitives, so they are always written and have no null option.
    SafeParcelWriter.writeBoolean(dest, 7, w);
    // writeLongObject writes the boxed Long and, with false, skips it when null, so a missing
    // timeout is not written as zero.
    SafeParcelWriter.writeLongObject(dest, 8, x, false);
    SafeParcelWriter.writeBoolean(dest, 9, y);
    SafeParcelWriter.writeString(dest, 10, A, false);
    SafeParcelWriter.writeBoolean(dest, 11, B);
    SafeParcelWriter.writeString(dest, 12, C, false);
    SafeParcelWriter.writeString(dest, 13, D, false);
    SafeParcelWriter.finishObjectHeader(dest, start);
  }

  @Nullable
  public String z0() {
    return s;
  }
}
