/*
 * Walks the safe-parcel fields until the object's end offset, storing each known field by its id
 * and skipping the rest, then builds the Hub; a field missing from the parcel keeps its default
 * (empty text, port 0, no addresses).
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader
import com.google.android.gms.home.matter.hubdiscovery.Hub

/** Reads a [Hub] back from the fields its writeToParcel writes (1 name, 2 type, 3 port, 4 addresses). */
class HubCreator : Parcelable.Creator<Hub> {
    override fun createFromParcel(parcel: Parcel): Hub {
        // validateObjectHeader reads the object header and returns the offset where this object's
        // data ends, which bounds the loop below.
        val end = SafeParcelReader.validateObjectHeader(parcel)
        var serviceInstanceName = ""
        var serviceType = ""
        var port = 0
        var ipAddresses: List<String> = emptyList()
        while (parcel.dataPosition() < end) {
            val header = SafeParcelReader.readHeader(parcel)
            when (SafeParcelReader.getFieldId(header)) {
                1 -> serviceInstanceName = SafeParcelReader.createString(parcel, header)
                2 -> serviceType = SafeParcelReader.createString(parcel, header)
                3 -> port = SafeParcelReader.readInt(parcel, header)
                4 -> ipAddresses = SafeParcelReader.createStringList(parcel, header)
                else -> SafeParcelReader.skipUnknownField(parcel, header)
            }
        }
        // Throws unless the last field ended exactly at that offset.
        SafeParcelReader.ensureAtEnd(parcel, end)
        return Hub(serviceInstanceName, serviceType, port, ipAddresses)
    }

    override fun newArray(size: Int): Array<Hub?> = arrayOfNulls(size)
}
