/*
 * Rebuilds a zzah from a SafeParcelable parcel by reading field 2 as an int and field 3 as a
 * boolean, skipping all other fields.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.mlkit_vision_barcode.zzah;

public final class IntBoolParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end is the parcel position where this object's data stops, and the loop reads field
        // headers until it gets there.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        boolean boolValue = false;
        int intValue = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 2) {
                intValue = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId != 3) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                boolValue = SafeParcelReader.readBoolean(parcel, header);
            }
        }
        // Throws if reading did not stop exactly at end. Fields absent from the parcel keep 0 and
        // false.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzah(intValue, boolValue);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzah[i];
    }
}
