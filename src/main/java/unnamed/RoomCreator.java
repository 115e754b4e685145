/*
 * Rebuilds a Room from its SafeParcel form: the object header gives where the object ends, each
 * field header inside is read in turn, field 1 becomes the name and any other field is skipped.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.home.matter.commissioning.Room;

/** Reads a {@link Room} back from the fields its writeToParcel writes. */
public final class RoomCreator implements Parcelable.Creator<Room> {
    @Override
    public Room createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Stays null when the parcel carries no field 1.
        String name = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    name = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    // Skipping by the header's size keeps the reader aligned on the next field.
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Checks that reading stopped exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new Room(name);
    }

    @Override
    public Room[] newArray(int size) {
        return new Room[size];
    }
}
