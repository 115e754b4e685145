/*
 * Rebuilds a Matter commissioning DeviceInfo from a SafeParcel-format parcel. createFromParcel
 * reads the object header to learn where the object ends, then reads one field after another,
 * choosing each by the id in its header, and builds the DeviceInfo from what it found. newArray
 * supplies the typed array Parcelable.Creator requires.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.home.matter.commissioning.DeviceInfo;
import com.google.android.gms.home.matter.common.Discriminator;
import com.google.android.gms.home.matter.common.NetworkLocation;

/** Reads a {@link DeviceInfo} back from the fields its writeToParcel writes. */
public final class DeviceInfoCreator implements Parcelable.Creator<DeviceInfo> {
    @Override
    public DeviceInfo createFromParcel(Parcel parcel) {
        // validateObjectHeader returns the position where this object's data ends; the loop reads
        // only up to it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // A field absent from the parcel keeps its default here: 0 for the ints, null for the
        // others.
        int vendorId = 0;
        int productId = 0;
        Discriminator discriminator = null;
        String bluetoothAddress = null;
        NetworkLocation networkLocation = null;
        String name = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    vendorId = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    productId = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    discriminator = SafeParcelReader.createParcelable(parcel, header, Discriminator.CREATOR);
                    break;
                case 4:
                    bluetoothAddress = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    networkLocation = SafeParcelReader.createParcelable(parcel, header, NetworkLocation.CREATOR);
                    break;
                case 6:
                    name = SafeParcelReader.createString(parcel, header);
                    break;
                // Any id other than 1 to 6 is skipped by the size in its header, so reading stays
                // aligned on the next field.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // ensureAtEnd checks that reading stopped exactly at the object's end position.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new DeviceInfo(vendorId, productId, discriminator, bluetoothAddress, networkLocation, name);
    }

    @Override
    public DeviceInfo[] newArray(int size) {
        return new DeviceInfo[size];
    }
}
