/*
 * Camera linked from an outside service and mapped from JSON by Gson through the SerializedName
 * keys. The house, lock and doorbell links are transient, so Gson skips them. escape undoes HTML
 * escaping in the name after parsing.
 */
package com.bradalia.luna.model.workswith;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.doorbell.Doorbell;

import java.util.Map;

import unnamed.HtmlUtil;
import com.google.gson.annotations.SerializedName;

public class ExternalCamera {

  public enum Manufacturer {
    @SerializedName(value = "nest", alternate = {"NEST"})
    NEST;

    /**
     * Null or empty gives null; otherwise the text is upper-cased, so "nest" maps to NEST and any
     * other value makes valueOf throw IllegalArgumentException.
     */
    public static Manufacturer get(String manufacturer) {
      if (TextUtils.isEmpty(manufacturer)) {
        return null;
      }
      return Manufacturer.valueOf(manufacturer.toUpperCase());
    }
  }

  @SerializedName("CameraID")
  public String cameraId;

  public Manufacturer manufacturer;

  @SerializedName("CameraName")
  public String name;

  @SerializedName("ManufacturerCameraID")
  public String manufacturerCameraId;

  public transient House associatedHouse;
  public transient Map<String, Lock> associatedLocks = new ArrayMap<>(0);
  public transient Map<String, Doorbell> associatedDoorbells = new ArrayMap<>(0);

  public synchronized void escape() {
    name = HtmlUtil.unescapeHtml(name);
  }

  public boolean hasHouse() {
    return associatedHouse != null;
  }
}
