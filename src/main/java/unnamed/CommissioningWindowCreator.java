/*
 * Rebuilds a CommissioningWindow from a SafeParcelable parcel by reading field headers up to the
 * end that the object header gives. Id 1 is the discriminator, ids 2 to 4 are longs, and any other
 * id is skipped by its size. Reading must stop exactly at the end before the window is built.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.home.matter.commissioning.CommissioningWindow;
import com.google.android.gms.home.matter.common.Discriminator;

/** Reads a {@link CommissioningWindow} back from the fields its writeToParcel writes. */
public final class CommissioningWindowCreator implements Parcelable.Creator<CommissioningWindow> {
    @Override
    public CommissioningWindow createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        Discriminator discriminator = null;
        // The three longs default to 0 when their field is missing, so a missing timeoutSeconds
        // reads as 0; only the discriminator can be null.
        long passcode = 0L;
        long openedAt = 0L;
        long timeoutSeconds = 0L;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    discriminator = SafeParcelReader.createParcelable(parcel, header, Discriminator.CREATOR);
                    break;
                case 2:
                    passcode = SafeParcelReader.readLong(parcel, header);
                    break;
                case 3:
                    openedAt = SafeParcelReader.readLong(parcel, header);
                    break;
                case 4:
                    timeoutSeconds = SafeParcelReader.readLong(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // passcode, openedAt and timeoutSeconds are all long, so swapping two would still compile
        // and mix their values; the order must follow the constructor's parameters.
        return new CommissioningWindow(discriminator, passcode, openedAt, timeoutSeconds);
    }

    @Override
    public CommissioningWindow[] newArray(int size) {
        return new CommissioningWindow[size];
    }
}
