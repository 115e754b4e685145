/*
 * Rebuilds a ShareDeviceRequest from a parcel in SafeParcel layout, which is an object header
 * followed by tagged fields in any order. createFromParcel reads each known field id into a local,
 * skips the rest, and passes all five locals to the constructor. newArray serves Parcelable's
 * array creation.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.home.matter.commissioning.CommissioningWindow;
import com.google.android.gms.home.matter.commissioning.ShareDeviceRequest;
import com.google.android.gms.home.matter.common.DeviceDescriptor;
import com.google.android.gms.home.matter.common.NetworkLocation;

/** Reads a {@link ShareDeviceRequest} back from the fields its writeToParcel writes. */
public final class ShareDeviceRequestCreator implements Parcelable.Creator<ShareDeviceRequest> {
    @Override
    public ShareDeviceRequest createFromParcel(Parcel parcel) {
        // Returns the position where this object's data ends, which bounds the field loop below.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        CommissioningWindow commissioningWindow = null;
        DeviceDescriptor descriptor = null;
        String deviceId = null;
        String sharingCode = null;
        NetworkLocation networkLocation = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    commissioningWindow = SafeParcelReader.createParcelable(parcel, header, CommissioningWindow.CREATOR);
                    break;
                case 2:
                    descriptor = SafeParcelReader.createParcelable(parcel, header, DeviceDescriptor.CREATOR);
                    break;
                case 3:
                    deviceId = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    sharingCode = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    networkLocation = SafeParcelReader.createParcelable(parcel, header, NetworkLocation.CREATOR);
                    break;
                // An unknown id is stepped over by its encoded length, so a parcel that carries
                // extra fields still reads.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Throws if the reads stopped anywhere but the header's end position.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // A field id that never appeared leaves its argument null, and a repeated id keeps the
        // last value read.
        return new ShareDeviceRequest(commissioningWindow, descriptor, deviceId, sharingCode, networkLocation);
    }

    @Override
    public ShareDeviceRequest[] newArray(int size) {
        return new ShareDeviceRequest[size];
    }
}
