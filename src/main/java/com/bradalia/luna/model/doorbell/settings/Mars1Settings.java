/*
 * Keeps PIR sensitivity packed into bits 17 to 24 of irConfiguration and converts it to a 0 to 100
 * percent. A raw 64 is 100 percent and a raw 224 is 0.
 */
package com.bradalia.luna.model.doorbell.settings;

import unnamed.GsonProvider;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class Mars1Settings extends CommonDoorbellSettings {
    protected static final int MIN_PIR = 224;
    protected static final int MAX_PIR = 64;
    @SerializedName("irConfiguration")
    private int irConfig;

    private static int getPercent(int realSensitive) {
        return (int) (100 - (realSensitive - MAX_PIR) * (100d) / (MIN_PIR - MAX_PIR));
    }

    @Override
    public int getPirSensitivity() {
        // Masks the eight-bit field, clamps it into 64 to 224, then scales linearly: raw 144 gives
        // 100 - 80 * 100 / 160 = 50.
        int rawSensitive = (irConfig & 0x01fe0000) >> 17;
        if (rawSensitive < MAX_PIR || rawSensitive > MIN_PIR) {
            rawSensitive = Math.max(MAX_PIR, Math.min(MIN_PIR, rawSensitive));
        }

        return getPercent(rawSensitive);
    }

    @Override
    public void setPirSensitivity(int pirSensitivity) {
        int sensitive = (int) ((100 - pirSensitivity) * ((MIN_PIR - MAX_PIR) / 100d) + MAX_PIR);
        // Keeps bits 0 to 16 and replaces everything above them. Percent 50 gives (50 * 1.6) + 64
        // = 144, shifted up to start at bit 17.
        irConfig = (sensitive << 17) | (irConfig & 0x0001ffff);
    }

    @Override
    public JsonObject toJson() {
        return GsonProvider.getGson().toJsonTree(this).getAsJsonObject();
    }
}
