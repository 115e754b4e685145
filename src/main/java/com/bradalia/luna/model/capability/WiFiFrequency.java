/*
 * Enumerates Wi-Fi bands, with the JSON string Gson uses for each.
 */
package com.bradalia.luna.model.capability;

import com.google.gson.annotations.SerializedName;

public enum WiFiFrequency {

  @SerializedName("2.4")
  WLAN_2_4,

  @SerializedName("5.0")
  WLAN_5_0;

}
