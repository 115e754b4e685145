/*
 * Identifies a device to commission by vendor and product ids plus an optional discriminator,
 * Bluetooth address, network location and name, as a parcelable value. The nested builder collects
 * the two ids and a discriminator, then builds an instance with the other three left null; a0
 * returns a fresh builder. z0 validates the Bluetooth address when called. equals, hashCode and
 * writeToParcel cover all six fields, written under ids 1 to 6.
 */
package com.google.android.gms.home.matter.commissioning;

import android.bluetooth.BluetoothAdapter;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.home.matter.common.Discriminator;
import com.google.android.gms.home.matter.common.NetworkLocation;

import unnamed.DeviceInfoCreator;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.Objects;

public final class DeviceInfo extends AbstractSafeParcelable {

  /**
   * Builder utility class for {@link DeviceInfo}.
   */
  public static final class a {

    /**
     * Ids that are never set stay at int's default of 0 and are passed to the DeviceInfo as 0.
     */
    public int b;
    public int c;
    /**
     * Stays null until b is called, so a builder used without b yields a null discriminator.
     */
    @Nullable public Discriminator a;

    /**
     * The array argument is not read; a0 passes null.
     */
    public a(byte[] ignored) {}

    @NonNull
    public a d(int vendorId) {
      this.b = vendorId;
      return this;
    }

    @NonNull
    public a c(int productId) {
      this.c = productId;
      return this;
    }

    /**
     * @throws NullPointerException if the discriminator is null.
     */
    @NonNull
    public a b(@Nullable Discriminator discriminator) {
      // The check makes the setter reject null at once, so only a non-null discriminator can be
      // stored through the builder.
      this.a = Preconditions.checkNotNull(discriminator);
      return this;
    }

    /**
     * Returns an instance of {@link DeviceInfo} without Bluetooth address, network location and
     * name.
     */
    @NonNull
    public DeviceInfo a() {
      // Each call makes a new DeviceInfo from the current fields, so one builder can produce
      // several instances.
      return new DeviceInfo(
          b, c, a, /* bluetoothAddress= */ null, /* networkLocation= */
          null, /* name= */ null);
    }
  }

  /** Returns a new empty instance of the builder. */
  @NonNull
  public static a a0() {
    return new a(null);
  }

  @NonNull
  public static final Parcelable.Creator<DeviceInfo> CREATOR = new DeviceInfoCreator();

  public final int d;

  public final int e;

  @Nullable public final Discriminator i;

  @Nullable public final String s;

  @Nullable public final NetworkLocation t;

  @Nullable public final String v;

  public DeviceInfo(
      int vendorId,
      int productId,
      @Nullable Discriminator discriminator,
      @Nullable String bluetoothAddress,
      @Nullable NetworkLocation networkLocation,
      @Nullable String name) {
    // The constructor stores every argument as given, the Bluetooth address included; that address
    // is checked only when z0 is called.
    this.d = vendorId;
    this.e = productId;
    this.i = discriminator;
    this.s = bluetoothAddress;
    this.t = networkLocation;
    this.v = name;
  }

  @Override
  public boolean equals(@Nullable Object other) {
    if (this == other) {
      return true;
    }

    if (!(other instanceof DeviceInfo)) {
      return false;
    }

    DeviceInfo that = (DeviceInfo) other;

    // The ids are ints compared with ==, and the nullable references go through the null-safe
    // Objects.equal.
    return this.d == that.d
        && this.e == that.e
        && Objects.equal(this.i, that.i)
        && Objects.equal(this.s, that.s)
        && Objects.equal(this.t, that.t)
        && Objects.equal(this.v, that.v);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(
        d, e, i, s, t, v);
  }

  @Nullable
  public Discriminator n0() {
    return i;
  }

  public int s0() {
    return e;
  }

  public int v0() {
    return d;
  }

  @Override
  public void writeToParcel(@NonNull Parcel dest, int flags) {
    int start = SafeParcelWriter.beginObjectHeader(dest);
    // Ids 1 and 2 hold the vendor and product ids from v0 and s0; as primitives they are always
    // written.
    SafeParcelWriter.writeInt(dest, 1, v0());
    SafeParcelWriter.writeInt(dest, 2, s0());
    SafeParcelWriter.writeParcelable(dest, 3, n0(), flags, false);
    SafeParcelWriter.writeString(dest, 4, s, false);
    SafeParcelWriter.writeParcelable(dest, 5, t, flags, false);
    SafeParcelWriter.writeString(dest, 6, v, false);
    SafeParcelWriter.finishObjectHeader(dest, start);
  }

  /** Checks that the Bluetooth address is either null or valid. */
  public final void z0() {
    String bluetoothAddress = this.s;
    // A null address passes; otherwise BluetoothAdapter.checkBluetoothAddress requires six
    // colon-separated pairs of uppercase hex digits, so "00:11:22:AA:BB:CC" passes but
    // "00:11:22:aa:bb:cc" throws IllegalArgumentException naming the address.
    Preconditions.checkArgument(
        bluetoothAddress == null || BluetoothAdapter.checkBluetoothAddress(bluetoothAddress),
        "Invalid Bluetooth address %s",
        String.valueOf(bluetoothAddress));
  }
}
