/*
 * Converts zzlc to and from the SafeParcelable format using numbered fields 1 to 8. writeToParcel
 * writes the fields inside an object header whose length is filled in by finishObjectHeader.
 * createFromParcel reads the fields back by id in any order and skips unknown ids. The field
 * numbers in the two methods must stay paired for a written object to read back the same.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.measurement.internal.zzlc;

public final class MeasurementEventParcelCreator implements Parcelable.Creator {

    public static void writeToParcel(zzlc parcel, Parcel dest, int flags) {
        // headerStart marks where the length is held, and finishObjectHeader needs it to record
        // how many bytes follow.
        int headerStart = ParcelWriter.beginObjectHeader(dest);
        ParcelWriter.writeInt(dest, 1, parcel.d);
        ParcelWriter.writeString(dest, 2, parcel.e, false);
        ParcelWriter.writeLong(dest, 3, parcel.i);
        ParcelWriter.writeLongObject(dest, 4, parcel.s, false);
        // Field 5 is written as null here, so a round trip gives a null floatValue.
        ParcelWriter.writeFloatObject(dest, 5, null, false);
        ParcelWriter.writeString(dest, 6, parcel.t, false);
        ParcelWriter.writeString(dest, 7, parcel.v, false);
        ParcelWriter.writeDoubleObject(dest, 8, parcel.w, false);
        ParcelWriter.finishObjectHeader(dest, headerStart);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // position is the end offset of this object in the parcel, not a field index.
        int position = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        String name = null;
        Long longValue = null;
        Float floatValue = null;
        String stringValue = null;
        String secondaryString = null;
        Double doubleValue = null;
        // Fields missing from the parcel keep these values: 0 for the primitives and null for the
        // boxed numbers and strings.
        long timestamp = 0;
        while (parcel.dataPosition() < position) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    name = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    timestamp = SafeParcelReader.readLong(parcel, header);
                    break;
                case 4:
                    longValue = SafeParcelReader.readLongObject(parcel, header);
                    break;
                case 5:
                    floatValue = SafeParcelReader.readFloatObject(parcel, header);
                    break;
                case 6:
                    stringValue = SafeParcelReader.createString(parcel, header);
                    break;
                case 7:
                    secondaryString = SafeParcelReader.createString(parcel, header);
                    break;
                case 8:
                    doubleValue = SafeParcelReader.readDoubleObject(parcel, header);
                    break;
                default:
                    // An unknown id is skipped by its encoded length, so parcels carrying extra
                    // fields still parse.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, position);
        // Constructor argument order differs from field order: the timestamp from field 3 comes
        // third, after name.
        return new zzlc(version, name, timestamp, longValue, floatValue, stringValue, secondaryString, doubleValue);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzlc[size];
    }
}
