/*
 * Rebuilds a WifiFencingRequest from a parcel, reading field 1 as a list of WifiFence objects
 * through WifiFence.CREATOR and passing every other field to SafeParcelReader.M.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.home.wifipresence.WifiFence;
import com.google.android.gms.home.wifipresence.WifiFencingRequest;

import java.util.ArrayList;

public final class WifiFencingRequestCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.N(parcel);
        // Stays null when the parcel has no field 1, and the request is then built with null.
        ArrayList fences = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.D(parcel);
            if (SafeParcelReader.v(header) != 1) {
                SafeParcelReader.M(parcel, header);
            } else {
                // A repeated field 1 replaces the earlier list instead of adding to it.
                fences = SafeParcelReader.t(parcel, header, WifiFence.CREATOR);
            }
        }
        SafeParcelReader.u(parcel, end);
        return new WifiFencingRequest(fences);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new WifiFencingRequest[size];
    }
}
