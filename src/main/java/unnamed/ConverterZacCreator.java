/*
 * Rebuilds a zac from a safe-parcel Parcel by reading its numbered fields, and makes zac arrays,
 * as Parcelable.Creator requires.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.server.converter.zac;

public final class ConverterZacCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The header gives the end position; the loop reads field headers until the data position
        // reaches it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String text = null;
        int secondInt = 0;
        int firstInt = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            // Field 1 fills firstInt, 2 fills text and 3 fills secondInt; any other id is skipped
            // using its header, and absent fields keep 0 or null.
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        SafeParcelReader.skipUnknownField(parcel, header);
                        continue;
                    }
                    secondInt = SafeParcelReader.readInt(parcel, header);
                    continue;
                }
                text = SafeParcelReader.createString(parcel, header);
                continue;
            }
            firstInt = SafeParcelReader.readInt(parcel, header);
        }
        // Checks that reading stopped exactly at the end position.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Only field 2 holding "a" gives zac(0, "a", 0).
        return new zac(firstInt, text, secondInt);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zac[size];
    }
}
