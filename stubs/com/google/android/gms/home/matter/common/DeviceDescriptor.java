// Stand-in for Google Play services' Home APIs (com.google.android.gms:play-services-home, which no registry serves):
// the description of a commissioned Matter device; the app only hands it on and writes it to parcels.
package com.google.android.gms.home.matter.common;

import android.os.Parcel;
import android.os.Parcelable;

public final class DeviceDescriptor implements Parcelable {
    public static final Creator<DeviceDescriptor> CREATOR = new Creator<DeviceDescriptor>() {
        @Override
        public DeviceDescriptor createFromParcel(Parcel source) {
            return new DeviceDescriptor();
        }

        @Override
        public DeviceDescriptor[] newArray(int size) {
            return new DeviceDescriptor[size];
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
