/*
 * Rebuilds a zzax from a parcel by walking field headers while the parcel position is below end,
 * keeping the two strings and the integer it finds and passing any other field to
 * SafeParcelReader.M.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzax;

public final class BarcodeSpecCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.N(parcel);
        // Fields absent from the parcel stay null or 0 and reach the zzax constructor as such.
        String firstValue = null;
        String secondValue = null;
        int number = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.D(parcel);
            // Field id 1 fills firstValue, 2 fills secondValue and 3 fills number; a repeated id
            // overwrites the earlier value.
            int fieldId = SafeParcelReader.v(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        SafeParcelReader.M(parcel, header);
                    } else {
                        number = SafeParcelReader.F(parcel, header);
                    }
                } else {
                    secondValue = SafeParcelReader.p(parcel, header);
                }
            } else {
                firstValue = SafeParcelReader.p(parcel, header);
            }
        }
        SafeParcelReader.u(parcel, end);
        return new zzax(firstValue, secondValue, number);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzax[size];
    }
}
