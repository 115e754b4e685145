/*
 * Rebuilds a SignInPassword from a SafeParcel-formatted Parcel, and makes typed arrays for the
 * Parcelable machinery.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.identity.SignInPassword;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInPasswordCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Reads fields until the object's end: id 1 is the id, id 2 the password, others are
        // skipped, and a field never written stays null.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String password = null;
        String id = null;
        while (parcel.dataPosition() < end) {
            int position = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(position)) {
                case 1:
                    id = SafeParcelReader.createString(parcel, position);
                    break;
                case 2:
                    password = SafeParcelReader.createString(parcel, position);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, position);
                    break;
            }
        }
        // Checks the read stopped exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SignInPassword(id, password);
    }

    @Override
    public final Object[] newArray(int n) {
        // Array of n null slots for Parcelable array reads.
        return new SignInPassword[n];
    }
}
