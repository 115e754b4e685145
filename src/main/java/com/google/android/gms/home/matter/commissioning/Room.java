/*
 * Wraps a single required room name as a parcelable value whose equality, hash code and parcel
 * form all rest on that name alone.
 */
package com.google.android.gms.home.matter.commissioning;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import com.google.android.gms.common.internal.Preconditions;
import unnamed.RoomCreator;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.Objects;

public final class Room extends AbstractSafeParcelable {

  @NonNull
  public static final Parcelable.Creator<Room> CREATOR = new RoomCreator();

  public final String d;

  public Room(String name) {
    // A null name throws NullPointerException here, which lets equals call d.equals without a null
    // guard.
    this.d = Preconditions.checkNotNull(name);
  }

  @NonNull
  public String a0() {
    return d;
  }

  @Override
  public boolean equals(@Nullable Object other) {
    if (this == other) {
      return true;
    }

    if (!(other instanceof Room)) {
      return false;
    }

    Room that = (Room) other;

    // Comparison is exact and case-sensitive, so "Kitchen" and "kitchen" are different rooms.
    return this.d.equals(that.d);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(d);
  }

  @Override
  public void writeToParcel(@NonNull Parcel dest, int flags) {
    int start = SafeParcelWriter.beginObjectHeader(dest);
    // The name is the only field and is written under id 1.
    SafeParcelWriter.writeString(dest, 1, a0(), false);
    SafeParcelWriter.finishObjectHeader(dest, start);
  }
}
