// Stand-in for Google Play services' Home APIs (com.google.android.gms:play-services-home, which no registry serves):
// a Wi-Fi presence fence; the app only reads a list of them from a parcel and hands it on.
package com.google.android.gms.home.wifipresence;

import android.os.Parcel;
import android.os.Parcelable;

public final class WifiFence implements Parcelable {
    public static final Creator<WifiFence> CREATOR = new Creator<WifiFence>() {
        @Override
        public WifiFence createFromParcel(Parcel source) {
            return new WifiFence();
        }

        @Override
        public WifiFence[] newArray(int size) {
            return new WifiFence[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
