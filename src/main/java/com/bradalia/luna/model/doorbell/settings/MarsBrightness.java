package com.bradalia.luna.model.doorbell.settings;

/**
 * A doorbell light's brightness level (Mars2 flash, Hydra night vision). The order off, low,
 * medium, high is the ordinal order Mars2FloodlightModal's buttons are indexed by.
 */
public enum MarsBrightness {
    OFF,
    LOW,
    MEDIUM,
    HIGH
}
