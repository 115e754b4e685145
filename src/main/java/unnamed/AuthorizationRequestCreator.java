/*
 * Builds an AuthorizationRequest from a Parcel as that type's Parcelable.Creator. It reads tagged
 * fields up to a bounded position and stores each one in a local chosen by its numeric id. All
 * eight locals then go to the AuthorizationRequest constructor. newArray supplies arrays of the
 * same type.
 */
package unnamed;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.identity.AuthorizationRequest;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class AuthorizationRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Locals start as null or false, so a field missing from the parcel reaches the
        // constructor with that default.
        String stringField7 = null;
        String stringField6 = null;
        String stringField2 = null;
        Account account = null;
        ArrayList<Scope> scopes = null;
        boolean flag3 = false;
        boolean flag4 = false;
        // The loop compares dataPosition with this value, so it marks where reading of this
        // object's fields stops.
        int end = SafeParcelReader.N(parcel);
        boolean flag8 = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.D(parcel);
            // Fields may arrive in any order, and a repeated id keeps only the last value read.
            switch (SafeParcelReader.v(header)) {
                case 1:
                    // Each id n fills constructor argument n: for example, id 1 is the scope list
                    // passed first and id 5 is the account passed fifth.
                    scopes = SafeParcelReader.t(parcel, header, Scope.CREATOR);
                    break;
                case 2:
                    stringField2 = SafeParcelReader.p(parcel, header);
                    break;
                case 3:
                    flag3 = SafeParcelReader.w(parcel, header);
                    break;
                case 4:
                    flag4 = SafeParcelReader.w(parcel, header);
                    break;
                case 5:
                    account = SafeParcelReader.o(parcel, header, Account.CREATOR);
                    break;
                case 6:
                    stringField6 = SafeParcelReader.p(parcel, header);
                    break;
                case 7:
                    stringField7 = SafeParcelReader.p(parcel, header);
                    break;
                case 8:
                    flag8 = SafeParcelReader.w(parcel, header);
                    break;
                // Ids outside 1 to 8 leave every local unchanged.
                default:
                    SafeParcelReader.M(parcel, header);
                    break;
            }
        }
        SafeParcelReader.u(parcel, end);
        return new AuthorizationRequest(scopes, stringField2, flag3, flag4, account, stringField6, stringField7, flag8);
    }

    @Override
    public final Object[] newArray(int size) {
        // A typed AuthorizationRequest array, not Object[], so callers can cast the result to that
        // type.
        return new AuthorizationRequest[size];
    }
}
