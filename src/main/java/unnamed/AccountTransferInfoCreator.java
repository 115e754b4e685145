/*
 * Rebuilds a zzs object from a Parcel for Android's Parcelable machinery. createFromParcel reads
 * the parcel field by field up to a bound obtained from N. It keeps an int from field 1 and string
 * lists from fields 2 to 6, then passes all six to the zzs constructor. newArray supplies typed
 * zzs arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.accounttransfer.zzs;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class AccountTransferInfoCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // A field that never appears leaves its list null, or the int 0, and that value goes into
        // zzs unchanged.
        ArrayList<String> field2Values = null;
        ArrayList<String> field3Values = null;
        ArrayList<String> field4Values = null;
        ArrayList<String> field5Values = null;
        ArrayList<String> field6Values = null;
        int field1Value = 0;
        int end = SafeParcelReader.N(parcel);
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.D(parcel);
            // If a field number appears twice, the later read overwrites the earlier one.
            switch (SafeParcelReader.v(header)) {
                case 1:
                    field1Value = SafeParcelReader.F(parcel, header);
                    break;
                case 2:
                    field2Values = SafeParcelReader.r(parcel, header);
                    break;
                case 3:
                    field3Values = SafeParcelReader.r(parcel, header);
                    break;
                case 4:
                    field4Values = SafeParcelReader.r(parcel, header);
                    break;
                case 5:
                    field5Values = SafeParcelReader.r(parcel, header);
                    break;
                case 6:
                    field6Values = SafeParcelReader.r(parcel, header);
                    break;
                // Field numbers other than 1 to 6 go to M instead of being stored.
                default:
                    SafeParcelReader.M(parcel, header);
                    break;
            }
        }
        // Runs with the same end value after the loop has reached it, before zzs is built.
        SafeParcelReader.u(parcel, end);
        return new zzs(field1Value, field2Values, field3Values, field4Values, field5Values, field6Values);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzs[size];
    }

}
