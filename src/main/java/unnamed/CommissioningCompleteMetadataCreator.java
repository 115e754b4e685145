/*
 * Rebuilds a CommissioningCompleteMetadata from a safe-parcel. The object header gives the end
 * position, and the loop reads field headers until it gets there: field 1 is the room list and
 * fields 2 and 3 are strings. Absent fields stay null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.home.matter.commissioning.CommissioningCompleteMetadata;
import com.google.android.gms.home.matter.commissioning.Room;

import java.util.ArrayList;

public final class CommissioningCompleteMetadataCreator implements Parcelable.Creator {
   public final Object createFromParcel(Parcel parcel) {
      String firstString = null;
      int end = SafeParcelReader.validateObjectHeader(parcel);
      ArrayList rooms = null;
      String secondString = null;
      int endCopy = end;

      while(parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         switch (SafeParcelReader.getFieldId(header)) {
            case 1:
               end = endCopy;
               rooms = SafeParcelReader.createTypedList(parcel, header, Room.CREATOR);
               break;
            case 2:
               end = endCopy;
               firstString = SafeParcelReader.createString(parcel, header);
               break;
            case 3:
               end = endCopy;
               secondString = SafeParcelReader.createString(parcel, header);
               break;
            default:
               // Unknown ids are skipped by their encoded length, so a parcel carrying extra
               // fields still parses.
               SafeParcelReader.skipUnknownField(parcel, header);
         }

         endCopy = end;
      }

      // Throws if reading did not stop exactly at the end position taken from the header, for
      // example after a truncated field.
      SafeParcelReader.ensureAtEnd(parcel, endCopy);
      // Field 2 goes in as the second constructor argument and field 3 as the third.
      return new CommissioningCompleteMetadata(rooms, firstString, secondString);
   }

   public final Object[] newArray(int size) {
      return new CommissioningCompleteMetadata[size];
   }
}
