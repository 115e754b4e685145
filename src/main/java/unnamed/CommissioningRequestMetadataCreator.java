/*
 * Rebuilds CommissioningRequestMetadata from a SafeParcelable parcel. It reads field headers up to
 * the end that the object header gives and keeps ids 1 to 3: network location, passcode and device
 * descriptor. Other ids are skipped by their size. It checks that reading stopped at the end, then
 * builds the object.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.home.matter.commissioning.CommissioningRequestMetadata;
import com.google.android.gms.home.matter.common.DeviceDescriptor;
import com.google.android.gms.home.matter.common.NetworkLocation;

/** Reads a {@link CommissioningRequestMetadata} back from the fields its writeToParcel writes. */
public final class CommissioningRequestMetadataCreator implements Parcelable.Creator<CommissioningRequestMetadata> {
    @Override
    public CommissioningRequestMetadata createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        NetworkLocation networkLocation = null;
        // A primitive long, so a parcel without field 2 gives a passcode of 0, not null; the two
        // parcelable fields stay null when missing.
        long passcode = 0L;
        DeviceDescriptor descriptor = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    networkLocation = SafeParcelReader.createParcelable(parcel, header, NetworkLocation.CREATOR);
                    break;
                case 2:
                    passcode = SafeParcelReader.readLong(parcel, header);
                    break;
                case 3:
                    descriptor = SafeParcelReader.createParcelable(parcel, header, DeviceDescriptor.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // A field that runs past end makes this throw instead of returning partial metadata.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new CommissioningRequestMetadata(networkLocation, passcode, descriptor);
    }

    @Override
    public CommissioningRequestMetadata[] newArray(int size) {
        return new CommissioningRequestMetadata[size];
    }
}
