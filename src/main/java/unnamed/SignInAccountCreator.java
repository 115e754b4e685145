/*
 * Rebuilds a SignInAccount from a SafeParcelable-style parcel. After reading the object header it
 * walks the field headers. Fields 4 and 8 are read as strings and field 7 as a nested
 * GoogleSignInAccount through its CREATOR, while unknown ids are skipped. Missing string fields
 * default to empty strings rather than null, and a missing account stays null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.SignInAccount;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInAccountCreator
implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String stringField4 = "";
        int end = SafeParcelReader.validateObjectHeader(parcel);
        GoogleSignInAccount googleSignInAccount = null;
        String stringField8 = "";
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 4) {
                if (fieldId != 7) {
                    if (fieldId != 8) {
                        SafeParcelReader.skipUnknownField(parcel, header);
                        continue;
                    }
                    stringField8 = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                googleSignInAccount = SafeParcelReader.createParcelable(parcel, header, GoogleSignInAccount.CREATOR);
                continue;
            }
            stringField4 = SafeParcelReader.createString(parcel, header);
        }
        // Throws if parsing stopped short of or past the recorded end, so a corrupt parcel is
        // rejected instead of being returned half read.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SignInAccount(stringField4, googleSignInAccount, stringField8);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SignInAccount[size];
    }
}
