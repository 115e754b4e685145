// Stand-in for Google Play services' Home APIs (com.google.android.gms:play-services-home, which no registry serves):
// the data of a Matter device that the app shares with Google Home, as the Intent that opens Google Home.
package com.google.android.gms.home.matter.commissioning;

import android.content.Intent;

public final class SharedDeviceData {
    static final String ACTION_SHARE_DEVICE = "com.google.android.gms.home.matter.ACTION_COMMISSION_DEVICE";

    private final String manualPairingCode;
    private final int vendorId;
    private final int productId;
    private final long commissioningWindowExpirationMillis;
    private final String deviceName;

    SharedDeviceData(Builder builder) {
        manualPairingCode = builder.manualPairingCode;
        vendorId = builder.vendorId;
        productId = builder.productId;
        commissioningWindowExpirationMillis = builder.commissioningWindowExpirationMillis;
        deviceName = builder.deviceName;
    }

    public static Builder builder(String manualPairingCode) {
        return new Builder(manualPairingCode);
    }

    public Intent toIntent() {
        return new Intent(ACTION_SHARE_DEVICE)
                .putExtra("manualPairingCode", manualPairingCode)
                .putExtra("vendorId", vendorId)
                .putExtra("productId", productId)
                .putExtra("commissioningWindowExpirationMillis", commissioningWindowExpirationMillis)
                .putExtra("deviceName", deviceName);
    }

    public static final class Builder {
        final String manualPairingCode;
        int vendorId;
        int productId;
        long commissioningWindowExpirationMillis;
        String deviceName;

        Builder(String manualPairingCode) {
            this.manualPairingCode = manualPairingCode;
        }

        public Builder setVendorId(int vendorId) {
            this.vendorId = vendorId;
            return this;
        }

        public Builder setProductId(int productId) {
            this.productId = productId;
            return this;
        }

        public Builder setCommissioningWindowExpirationMillis(long millis) {
            commissioningWindowExpirationMillis = millis;
            return this;
        }

        public Builder setDeviceName(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }

        public SharedDeviceData build() {
            return new SharedDeviceData(this);
        }
    }
}
