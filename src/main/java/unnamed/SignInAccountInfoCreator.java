/*
 * Rebuilds a zzl from a Parcel in the SafeParcel layout. The object header gives the position
 * where this object's data ends, and each field header's id picks which of ten values to read.
 * Fields may arrive in any order or be absent, in which case they keep their null or zero starting
 * values. Unknown ids are skipped, and ensureAtEnd checks that reading stopped exactly at the
 * recorded end before the object is constructed.
 */
package unnamed;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.home.zzl;
import com.google.home.AccountInfoParcelable;

public final class SignInAccountInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The value returned is the end position of this object's data, and the loop reads fields
        // until the parcel reaches it.
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        int i = 0;
        long j = 0;
        GoogleSignInAccount googleSignInAccount = null;
        String str = null;
        String str2 = null;
        String str3 = null;
        String str4 = null;
        Account account = null;
        String str5 = null;
        AccountInfoParcelable accountInfoParcelable = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            // Field ids 1 to 10 follow the order of the zzl constructor's arguments below.
            switch (SafeParcelReader.getFieldId(readHeader)) {
                case 1:
                    i = SafeParcelReader.readInt(parcel, readHeader);
                    break;
                case 2:
                    googleSignInAccount = SafeParcelReader.createParcelable(parcel, readHeader, GoogleSignInAccount.CREATOR);
                    break;
                case 3:
                    str = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 4:
                    str2 = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 5:
                    j = SafeParcelReader.readLong(parcel, readHeader);
                    break;
                case 6:
                    str3 = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 7:
                    str4 = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 8:
                    account = SafeParcelReader.createParcelable(parcel, readHeader, Account.CREATOR);
                    break;
                case 9:
                    str5 = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 10:
                    accountInfoParcelable = SafeParcelReader.createParcelable(parcel, readHeader, AccountInfoParcelable.CREATOR);
                    break;
                default:
                    // Skipping by the header's recorded size keeps the reader aligned on the next
                    // field header.
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        // Throws when the read position does not land exactly on the recorded end.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new zzl(i, googleSignInAccount, str, str2, j, str3, str4, account, str5, accountInfoParcelable);
    }

    @Override
    public final Object[] newArray(int i) {
        // Parcel uses this to allocate typed arrays, and each slot starts as null.
        return new zzl[i];
    }
}
