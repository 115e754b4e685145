/*
 * Reads the safe-parcel fields of a HubDiscoveryRequest up to the end offset from its object
 * header; the timeout field goes into the request, and unknown field ids are skipped.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader
import com.google.android.gms.home.matter.hubdiscovery.HubDiscoveryRequest

/** Reads a [HubDiscoveryRequest] back from the field its writeToParcel writes (1 timeout). */
class HubDiscoveryRequestCreator : Parcelable.Creator<HubDiscoveryRequest> {
    override fun createFromParcel(parcel: Parcel): HubDiscoveryRequest {
        val end = SafeParcelReader.validateObjectHeader(parcel)
        // Stays 0 when the parcel carries no timeout field.
        var timeoutMs = 0L
        while (parcel.dataPosition() < end) {
            val header = SafeParcelReader.readHeader(parcel)
            when (SafeParcelReader.getFieldId(header)) {
                1 -> timeoutMs = SafeParcelReader.readLong(parcel, header)
                else -> SafeParcelReader.skipUnknownField(parcel, header)
            }
        }
        // Throws unless the last field ended exactly at the end offset.
        SafeParcelReader.ensureAtEnd(parcel, end)
        return HubDiscoveryRequest(timeoutMs)
    }

    override fun newArray(size: Int): Array<HubDiscoveryRequest?> = arrayOfNulls(size)
}
