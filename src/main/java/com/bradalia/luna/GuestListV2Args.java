/*
 * Carries one navigation argument, the required String houseId, in a raw map. fromBundle builds an
 * instance from a Bundle and rejects a missing or null value, toBundle writes the value back, and
 * Builder creates an instance from a non-null id. equals, hashCode and toString all derive from
 * that single entry.
 */
package com.bradalia.luna;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class GuestListV2Args implements NavArgs {
  public final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  private GuestListV2Args() {
  }

  @SuppressWarnings("unchecked")
  public GuestListV2Args(HashMap argumentsMap) {
    // Copies the entries without checking them, so a map lacking houseId produces an instance
    // whose getHouseId returns null despite @NonNull.
    arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static GuestListV2Args fromBundle(@NonNull Bundle bundle) {
    GuestListV2Args __result = new GuestListV2Args();
    // The class loader is set before any read so the bundle unparcels its contents with this
    // class's loader.
    bundle.setClassLoader(GuestListV2Args.class.getClassLoader());
    // A missing key and a key mapped to null both throw, so every instance returned here holds a
    // non-null houseId.
    if (bundle.containsKey("houseId")) {
      String houseId;
      houseId = bundle.getString("houseId");
      if (houseId == null) {
        throw new IllegalArgumentException("Argument \"houseId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("houseId", houseId);
    } else {
      throw new IllegalArgumentException("Required argument \"houseId\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getHouseId() {
    return (String) arguments.get("houseId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // An absent key is skipped, so toBundle on such an instance yields a bundle that fromBundle
    // rejects.
    if (arguments.containsKey("houseId")) {
      String houseId = (String) arguments.get("houseId");
      __result.putString("houseId", houseId);
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    GuestListV2Args that = (GuestListV2Args) object;
    // Checking key presence first separates an instance without houseId from one that maps it to
    // null, which the value comparison alone would treat as equal.
    if (arguments.containsKey("houseId") != that.arguments.containsKey("houseId")) {
      return false;
    }
    if (getHouseId() != null ? !getHouseId().equals(that.getHouseId()) : that.getHouseId() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // With a single field, the hash is 31 plus the id's hash code, or 31 when the id is null.
    result = 31 * result + (getHouseId() != null ? getHouseId().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "GuestListV2Args{"
        + "houseId=" + getHouseId()
        + "}";
  }

  public static final class Builder {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull String houseId) {
      // @NonNull is not enforced at runtime, so this explicit check is what stops a null id.
      if (houseId == null) {
        throw new IllegalArgumentException("Argument \"houseId\" is marked as non-null but was passed a null value.");
      }
      arguments.put("houseId", houseId);
    }

    @NonNull
    public GuestListV2Args build() {
      // The constructor copies the builder's entries, so the built object does not share the
      // builder's map.
      GuestListV2Args result = new GuestListV2Args(arguments);
      return result;
    }
  }
}
