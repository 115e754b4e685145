// Stand-in for Google Play services' Home APIs (com.google.android.gms:play-services-home, which no registry serves):
// the discriminator of a Matter device, as its setup code gives it.
package com.google.android.gms.home.matter.common;

public final class Discriminator {
    private final int value;

    private Discriminator(int value) {
        this.value = value;
    }

    /** The 12-bit discriminator of a QR code. */
    public static Discriminator forLongValue(int value) {
        return new Discriminator(value);
    }

    public int getValue() {
        return value;
    }
}
