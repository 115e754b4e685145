/*
 * Rebuilds a zzag from a safe-parcel stream, keeping field 1 as its string and skipping every
 * other field id.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.fido.fido2.api.common.zzag;

public final class StringParcelCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.N(parcel);
    String value = null;
    // If field 1 is absent the value stays null; if it repeats, the last occurrence wins.
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.D(parcel);
      if (SafeParcelReader.v(header) != 1) {
        SafeParcelReader.M(parcel, header);
      } else {
        value = SafeParcelReader.p(parcel, header);
      }
    }
    SafeParcelReader.u(parcel, end);
    return new zzag(value);
  }

  @Override
  public final Object[] newArray(int size) {
    return new zzag[size];
  }
}
