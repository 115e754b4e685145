/*
 * Maps each lock hardware type to a fixed string kept in value; the constants carry no other data.
 */
package unnamed

enum class LockHardwareType(val value: String) {
  HYDRA("LesCwlZg_DB_3"),
  MARS2("qtt7nb7i_DB_2"),
  MARS1("a5TyfW57_DB_1"),
  VENUS("4p5cL7dy_CN_1"),
  MERCURY("sPEa+4LW_KP_1"),
  PANDORA("2LgcCv2Tc_KP_3"),
  PANDORA_BIO("DExKQyOBp_KP_4"),
  NIX("STt7c8t2_CH_1"),
  UNITY("2S9DhkDI_LK_1001"),
  UNITY2("nVtMvm7Xr_LK_1003"),
  EMTEK("EMTEK_LK_1001"),
  /**
   * EMTEKDEVPICKERV2 and ASSURE share UNITY's value, so a lookup by value alone cannot tell these
   * three apart.
   */
  EMTEKDEVPICKERV2("2S9DhkDI_LK_1001"),
  M5MODULE("Ca4K4ZGm_LK_1005"),
  ASSURE("2S9DhkDI_LK_1001"),
  ASSURE2("DzabsZKI0_LK_15"),
  ASSURE2_HOME_KEY("0yC5QBMn9_LK_0019"),
  ASSURE2_BIOMETRIC("252uV1udS_LK_0020"),
  ASSURE2_RTC("EyP9jCmXb_LK_21"),
  EMPOWERED2_CONFIG1("hFgXSgyaF_LK_0022"),
  EMPOWERED2_CONFIG3("3bCWpEuk0_LK_0024"),
  SAHARA("StehdKd49_LK_2206"),
  RABJERG("Fdcbk3Vmq_DPS_1"),
  TERRAFORMA("t3AhqziwA_LK_17"),
  DOT("zCCxk3EgV_DOT_1"),
  IO("lFx7GhWgz_LK_16"),
  GLENCOE("LmTwOkn0l_LK_0018"),
}
