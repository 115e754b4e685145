/*
 * Rebuilds a Cap from a SafeParcelable-style parcel. It reads the object header to find the end
 * position, then loops over field headers. Field 2 is read as an int, 3 as a binder and 4 as a
 * boxed float, and any other field is skipped. Fields absent from the parcel keep their defaults
 * of 0, null and null when the three values go to the Cap constructor.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.Cap;

public final class CapCreator
implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        Float floatValue = null;
        IBinder binder = null;
        int intValue = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    if (fieldId != 4) {
                        SafeParcelReader.skipUnknownField(parcel, header);
                        continue;
                    }
                    floatValue = SafeParcelReader.readFloatObject(parcel, header);
                    continue;
                }
                binder = SafeParcelReader.readIBinder(parcel, header);
                continue;
            }
            intValue = SafeParcelReader.readInt(parcel, header);
        }
        // Checks that the read position landed exactly on the end recorded in the header, so a
        // malformed parcel fails here rather than yielding a partly read object.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new Cap(intValue, binder, floatValue);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Cap[size];
    }
}
