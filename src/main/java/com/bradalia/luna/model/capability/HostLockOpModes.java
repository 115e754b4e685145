/*
 * Three constants that Gson reads and writes as lower-case JSON strings.
 */
package com.bradalia.luna.model.capability;

import com.google.gson.annotations.SerializedName;

public enum HostLockOpModes {
  @SerializedName("normal")
  NORMAL,

  @SerializedName("vacation")
  VACATION,

  @SerializedName("privacy")
  PRIVACY;
}
