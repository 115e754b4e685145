/*
 * Rebuilds a zaa from a parcel. It loops over headers until the position reaches end, collects two
 * ints and an Intent by field id, then builds the object.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.signin.internal.zaa;

public final class SignInResultCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		int end = SafeParcelReader.N(parcel);
		Intent intent = null;
		int firstField = 0;
		int secondField = 0;
		while (parcel.dataPosition() < end) {
			int header = SafeParcelReader.D(parcel);
			// Ids 1 and 2 are ints read with F, id 3 is an Intent read via o, and others go to M.
			// Missing fields stay 0 or null, and a repeated id overwrites the earlier value.
			int fieldId = SafeParcelReader.v(header);
			if (fieldId == 1) {
				firstField = SafeParcelReader.F(parcel, header);
			} else if (fieldId == 2) {
				secondField = SafeParcelReader.F(parcel, header);
			} else if (fieldId != 3) {
				SafeParcelReader.M(parcel, header);
			} else {
				intent = SafeParcelReader.o(parcel, header, Intent.CREATOR);
			}
		}
		SafeParcelReader.u(parcel, end);
		// Arguments follow field ids 1, 2, 3.
		return new zaa(firstField, secondField, intent);
	}

	@Override
	public final Object[] newArray(int size) {
		return new zaa[size];
	}
}
