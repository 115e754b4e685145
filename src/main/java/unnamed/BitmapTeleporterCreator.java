/*
 * Rebuilds a BitmapTeleporter from a parcel written in SafeParcel format. It reads headers until
 * the parcel position reaches end, routes each one by its field id, then builds the object from
 * the collected values.
 */
package unnamed;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.data.BitmapTeleporter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class BitmapTeleporterCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		int end = SafeParcelReader.N(parcel);
		int thirdField = 0;
		int firstField = 0;
		ParcelFileDescriptor descriptor = null;
		while (parcel.dataPosition() < end) {
			int header = SafeParcelReader.D(parcel);
			// Ids 1 and 3 are read as ints with F, id 2 as a ParcelFileDescriptor via o, and any
			// other id goes to M. Absent fields keep 0 or null, and a repeated id overwrites the
			// earlier value.
			switch (SafeParcelReader.v(header)) {
				default:
					SafeParcelReader.M(parcel, header);
					break;
				case 1:
					firstField = SafeParcelReader.F(parcel, header);
					break;
				case 2:
					descriptor = SafeParcelReader.o(parcel, header, ParcelFileDescriptor.CREATOR);
					break;
				case 3:
					thirdField = SafeParcelReader.F(parcel, header);
			}
		}
		SafeParcelReader.u(parcel, end);
		// Arguments follow field ids 1, 2, 3, not the order in which fields appeared in the
		// parcel.
		return new BitmapTeleporter(firstField, descriptor, thirdField);
	}

	@Override
	public final Object[] newArray(int size) {
		return new BitmapTeleporter[size];
	}
}
