package com.bradalia.luna.model.setupMetrics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks the strings the setup metrics take: the setup step (event), its outcome and the device model. */
public final class SetupConstants {
    private SetupConstants() {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface MetricEvent {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface MetricResult {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceModel {
    }
}
