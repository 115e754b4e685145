/*
 * Rebuilds a CommissioningRequest from a SafeParcelable parcel. The object header gives the
 * position where the object's data ends. Each field header then names one of thirteen field ids,
 * which are accepted in any order, and unknown ids are skipped. A field missing from the parcel
 * keeps its default (null, or false for the three booleans), and the constructor receives all
 * values at once. newArray meets the Parcelable contract for arrays.
 */
package unnamed;

import android.accounts.Account;
import android.content.ComponentName;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.home.matter.commissioning.CommissioningRequest;
import com.google.android.gms.home.matter.commissioning.DeviceInfo;

/** Reads a {@link CommissioningRequest} back from the fields its writeToParcel writes. */
public final class CommissioningRequestCreator implements Parcelable.Creator<CommissioningRequest> {
    @Override
    public CommissioningRequest createFromParcel(Parcel parcel) {
        // end is the position just past this object's data; the loop stops there, so it does not
        // read into whatever follows in the parcel.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        Account account = null;
        String name = null;
        DeviceInfo deviceInfo = null;
        String pairingCode = null;
        String networkName = null;
        ComponentName component = null;
        boolean showPrompt = false;
        // A boxed Long, so a missing field stays null and is kept apart from a timeout of zero.
        Long timeoutMillis = null;
        boolean useBluetooth = false;
        String passcode = null;
        boolean forceRefresh = false;
        String vendorId = null;
        String productId = null;
        while (parcel.dataPosition() < end) {
            // Each header holds a field id and a size; getFieldId takes the id, and each reader
            // uses the size to consume exactly that field.
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    account = SafeParcelReader.createParcelable(parcel, header, Account.CREATOR);
                    break;
                case 2:
                    name = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    deviceInfo = SafeParcelReader.createParcelable(parcel, header, DeviceInfo.CREATOR);
                    break;
                case 4:
                    pairingCode = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    networkName = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    component = SafeParcelReader.createParcelable(parcel, header, ComponentName.CREATOR);
                    break;
                case 7:
                    showPrompt = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 8:
                    timeoutMillis = SafeParcelReader.readLongObject(parcel, header);
                    break;
                case 9:
                    useBluetooth = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 10:
                    passcode = SafeParcelReader.createString(parcel, header);
                    break;
                case 11:
                    forceRefresh = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 12:
                    vendorId = SafeParcelReader.createString(parcel, header);
                    break;
                case 13:
                    productId = SafeParcelReader.createString(parcel, header);
                    break;
                // Skipping by the header's size lets a parcel that carries extra field ids still
                // be read, with those fields dropped.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Throws if reading did not stop exactly at end, so a malformed parcel fails here instead
        // of producing a half-read request.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The arguments are positional and several share a type (seven Strings, three booleans),
        // so putting two in the wrong order would still compile and mix fields silently; the order
        // must follow the constructor's parameters.
        return new CommissioningRequest(account, name, deviceInfo, pairingCode, networkName, component, showPrompt, timeoutMillis, useBluetooth, passcode, forceRefresh, vendorId, productId);
    }

    @Override
    public CommissioningRequest[] newArray(int size) {
        return new CommissioningRequest[size];
    }
}
