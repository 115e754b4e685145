/*
 * Rebuilds a NetworkLocation from its safe-parcel form: the object header gives the end position,
 * each field header's id picks which value it fills, and the three values go to the constructor.
 * An absent field keeps its default, null for either address and 0 for the port.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.home.matter.common.NetworkLocation;

/** Reads a {@link NetworkLocation} back from the fields its writeToParcel writes. */
public final class NetworkLocationCreator implements Parcelable.Creator<NetworkLocation> {
    @Override
    public NetworkLocation createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        byte[] addressBytes = null;
        int port = 0;
        String addressString = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    addressBytes = SafeParcelReader.createByteArray(parcel, header);
                    break;
                case 2:
                    port = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    addressString = SafeParcelReader.createString(parcel, header);
                    break;
                // Other ids are skipped by their stored length, so reading stays aligned on the
                // next header.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Fails when reading stopped anywhere but the object's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new NetworkLocation(addressBytes, port, addressString);
    }

    @Override
    public NetworkLocation[] newArray(int size) {
        return new NetworkLocation[size];
    }
}
