/*
 * Rebuilds a zzar from a safe-parcel stream: it reads field headers until the end offset, keeps
 * field 1 as an int and fields 2 to 4 as strings, skips any other id, and passes the four values
 * to the constructor in field order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzar;

public final class BarcodeParcelCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.N(parcel);
    String title = null;
    String extraText = null;
    int code = 0;
    String text = null;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.D(parcel);
      int fieldId = SafeParcelReader.v(header);
      // A field that never appears keeps its default, so a parcel without field 1 gives code 0 and
      // a missing string stays null; if a field repeats, the last one read wins.
      if (fieldId != 1) {
        if (fieldId != 2) {
          if (fieldId != 3) {
            if (fieldId != 4) {
              SafeParcelReader.M(parcel, header);
            } else {
              extraText = SafeParcelReader.p(parcel, header);
            }
          } else {
            text = SafeParcelReader.p(parcel, header);
          }
        } else {
          title = SafeParcelReader.p(parcel, header);
        }
      } else {
        code = SafeParcelReader.F(parcel, header);
      }
    }
    SafeParcelReader.u(parcel, end);
    return new zzar(code, title, text, extraText);
  }

  @Override
  public final Object[] newArray(int size) {
    return new zzar[size];
  }
}
