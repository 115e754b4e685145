/*
 * Rebuilds a CircleOptions from a parcel in the safe-parcel layout. A loop reads one field header
 * at a time, the header's id picks which local gets the value, and the collected values go to the
 * constructor once the parcel position reaches the end bound.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PatternItem;

import java.util.ArrayList;

public final class CircleOptionsCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		// Fields missing from the parcel keep these defaults, so a parcel holding only ids 2 and 3
		// yields that center and radius with zero width, colors and z-index, not visible, not
		// clickable and a null pattern.
		int end = SafeParcelReader.N(parcel);
		LatLng center = null;
		ArrayList strokePattern = null;
		double radius = 0.0;
		float strokeWidth = 0.0f;
		float zIndex = 0.0f;
		int strokeColor = 0;
		int fillColor = 0;
		boolean visible = false;
		boolean clickable = false;
		while (parcel.dataPosition() < end) {
			int header = SafeParcelReader.D(parcel);
			switch (SafeParcelReader.v(header)) {
				case 2:
					center = SafeParcelReader.o(parcel, header, LatLng.CREATOR);
					break;
				case 3:
					radius = SafeParcelReader.z(parcel, header);
					break;
				case 4:
					strokeWidth = SafeParcelReader.B(parcel, header);
					break;
				case 5:
					strokeColor = SafeParcelReader.F(parcel, header);
					break;
				case 6:
					fillColor = SafeParcelReader.F(parcel, header);
					break;
				case 7:
					zIndex = SafeParcelReader.B(parcel, header);
					break;
				case 8:
					visible = SafeParcelReader.w(parcel, header);
					break;
				case 9:
					clickable = SafeParcelReader.w(parcel, header);
					break;
				case 10:
					strokePattern = SafeParcelReader.t(parcel, header, PatternItem.CREATOR);
					break;
				default:
					SafeParcelReader.M(parcel, header);
					break;
			}
		}
		SafeParcelReader.u(parcel, end);
		// Argument order differs from id order: zIndex, id 7, comes after both colors, and the
		// pattern, id 10, is last.
		return new CircleOptions(center, radius, strokeWidth, strokeColor, fillColor, zIndex, visible, clickable, strokePattern);
	}

	@Override
	public final Object[] newArray(int i) {
		return new CircleOptions[i];
	}
}
