/*
 * Holds an IP address and a port, parcels them as the port plus the address in text form, and can
 * rebuild the address from raw bytes or from a numeric string. IPv4 text comes from the platform,
 * while IPv6 text is built by hand as lowercase hex groups. Runs of zero groups are shortened to
 * "::" and a scope suffix is added. Equality compares port and address, plus scope ids when both
 * are IPv6, and the hash uses address and port only.
 */
package com.google.android.gms.home.matter.common;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Objects;

import android.net.InetAddresses;
import unnamed.NetworkLocationCreator;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.Preconditions;

/** A class represents an IP address and port number. */
public final class NetworkLocation extends AbstractSafeParcelable {

  @NonNull public static final Parcelable.Creator<NetworkLocation> CREATOR = new NetworkLocationCreator();
  /**
   * Never null, because the constructor checks it.
   */
  public final InetAddress e;
  public final int d;

  /** Returns the address in string form. */
  @NonNull
  public String a0() {
    InetAddress address = this.e;
    if (address instanceof Inet4Address) {
      String hostAddress = address.getHostAddress();
      Objects.requireNonNull(hostAddress);
      return hostAddress;
    }
    // Split the IPv6 address into eight 16-bit groups.
    byte[] bytes = address.getAddress();
    int[] groups = new int[8];
    // Masking with 0xff stops negative bytes from sign-extending; for example, bytes 0x20, 0x01
    // give group 0x2001.
    for (int i = 0; i < 8; i++) {
      int offset = i + i;
      groups[i] = bytes[offset + 1] & 0xff | (bytes[offset] & 0xff) << 8;
    }
    // Find the longest run of zero groups.
    int longestLength = -1;
    int longestStart = -1;
    int runStart = -1;
    // The loop goes to 9 so that a zero run reaching the last group is closed at i == 8. Because
    // the comparison is strict, the first of two equally long runs wins.
    for (int i = 0; i < 9; i++) {
      if (i < 8 && groups[i] == 0) {
        if (runStart < 0) {
          runStart = i;
        }
      } else if (runStart >= 0) {
        int runLength = i - runStart;
        if (runLength > longestLength) {
          longestStart = runStart;
          longestLength = runLength;
        }
        runStart = -1;
      }
    }
    // A run of at least two zero groups is written as "::".
    if (longestLength >= 2) {
      // The run is marked with -1, which no real 16-bit group can hold.
      Arrays.fill(groups, longestStart, longestStart + longestLength, -1);
    }
    StringBuilder builder = new StringBuilder(39);
    boolean previousWasGroup = false;
    // For example, 2001:db8:0:0:0:0:0:1 gives "2001:db8::1". The first marked group writes "::"
    // and the later ones write nothing. A lone zero group stays "0", and an all-zero address gives
    // "::".
    for (int i = 0; i < 8; i++) {
      boolean isGroup = groups[i] >= 0;
      if (isGroup) {
        if (previousWasGroup) {
          builder.append(':');
        }
        builder.append(Integer.toHexString(groups[i]));
      } else if (i == 0 || previousWasGroup) {
        builder.append("::");
      }
      previousWasGroup = isGroup;
    }
    // Append the scope as "%interface" or "%scopeId".
    Inet6Address inet6Address = (Inet6Address) address;
    NetworkInterface scopedInterface = inet6Address.getScopedInterface();
    String scope;
    if (scopedInterface != null) {
      scope = "%".concat(String.valueOf(scopedInterface.getName()));
    } else {
      int scopeId = inet6Address.getScopeId();
      // A scope id of 0 adds no suffix.
      scope = scopeId != 0 ? "%" + scopeId : "";
    }
    return builder.toString().concat(scope);
  }

  /** Returns the port. */
  public int n0() {
    return d;
  }

  @Override
  public void writeToParcel(@NonNull Parcel dest, int flag) {
    int start = SafeParcelWriter.beginObjectHeader(dest);
    SafeParcelWriter.writeInt(dest, 2, n0());
    // The address goes into the parcel as text, not as bytes.
    SafeParcelWriter.writeString(dest, 3, a0(), false);
    SafeParcelWriter.finishObjectHeader(dest, start);
  }

  public NetworkLocation(InetAddress address, int port) {
    this.e = Preconditions.checkNotNull(address);
    this.d = port;
  }

  public NetworkLocation(@Nullable byte[] addressBytes, int port, String addressString) {
    // Bytes take precedence, and the string is parsed only when bytes is null, so it must then be
    // a numeric address literal.
    this(addressBytes != null ? s0(addressBytes) : InetAddresses.parseNumericAddress(addressString), port);
  }

  public static InetAddress s0(byte[] addressBytes) {
    try {
      return InetAddress.getByAddress(addressBytes);
    } catch (UnknownHostException e) {
      // getByAddress rejects byte arrays that are not 4 or 16 bytes long, and that failure is
      // turned into an unchecked exception here.
      throw new IllegalArgumentException(
          "Failed to parse IP address " + Arrays.toString(addressBytes), e);
    }
  }

  @Override
  public boolean equals(@Nullable Object object) {
    if (this == object) {
      return true;
    }
    if (!(object instanceof NetworkLocation)) {
      return false;
    }
    NetworkLocation other = (NetworkLocation) object;
    // The scope ids are compared only when both addresses are IPv6.
    return d == other.d
        && e.equals(other.e)
        && (!(e instanceof Inet6Address)
            || !(other.e instanceof Inet6Address)
            || ((Inet6Address) e).getScopeId() == ((Inet6Address) other.e).getScopeId());
  }

  @Override
  public int hashCode() {
    // The scope is left out of the hash, so equal objects still hash alike.
    return com.google.android.gms.common.internal.Objects.hashCode(e, d);
  }

  @Override
  @NonNull
  public String toString() {
    String ipAddress = a0();
    int portNumber = n0();
    return new StringBuilder(String.valueOf(ipAddress).length() + 1 + String.valueOf(portNumber).length() + 1)
        .append(ipAddress)
        .append("[")
        .append(portNumber)
        .append("]")
        .toString();
  }
}
