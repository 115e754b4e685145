// Stand-in for Google Play services' Home APIs (com.google.android.gms:play-services-home, which no registry serves):
// the discriminator of a Matter device, as its setup code gives it; it travels in the commissioning parcels.
package com.google.android.gms.home.matter.common;

import android.os.Parcel;
import android.os.Parcelable;

public final class Discriminator implements Parcelable {
    public static final Parcelable.Creator<Discriminator> CREATOR = new Parcelable.Creator<Discriminator>() {
        @Override
        public Discriminator createFromParcel(Parcel in) {
            return new Discriminator(in.readInt());
        }

        @Override
        public Discriminator[] newArray(int size) {
            return new Discriminator[size];
        }
    };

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(value);
    }
}
