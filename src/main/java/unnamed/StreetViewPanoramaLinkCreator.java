/*
 * Builds a StreetViewPanoramaLink from a parcel. It reads headers in a loop until the parcel
 * position reaches the end value from SafeParcelReader.N, and the value SafeParcelReader.v derives
 * from each header picks the field. The string and the float are then passed to the link's
 * constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.StreetViewPanoramaLink;

public final class StreetViewPanoramaLinkCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      String stringField = null;
      int end = SafeParcelReader.N(parcel);

      float nextFloatField;
      float floatField;
      int header;
      // The for loop carries the float forward: each case sets nextFloatField, which becomes
      // floatField for the next pass, so a field absent from the parcel stays at 0.0F and the
      // string stays null.
      for(floatField = 0.0F; parcel.dataPosition() < end; floatField = nextFloatField) {
         header = SafeParcelReader.D(parcel);
         switch(SafeParcelReader.v(header)) {
         // Case 2 reads the string and case 3 the float. If a case repeats, the last value read
         // wins.
         case 2:
            stringField = SafeParcelReader.p(parcel, header);
            nextFloatField = floatField;
            break;
         case 3:
            nextFloatField = SafeParcelReader.B(parcel, header);
            break;
         default:
            // Any other header value goes to SafeParcelReader.M and leaves both fields unchanged.
            SafeParcelReader.M(parcel, header);
            nextFloatField = floatField;
         }
      }

      SafeParcelReader.u(parcel, end);
      return new StreetViewPanoramaLink(stringField, floatField);
   }

   @Override
   public final Object[] newArray(int size) {
      // Returns a correctly typed, empty StreetViewPanoramaLink array for Parcelable.Creator.
      return new StreetViewPanoramaLink[size];
   }
}
