/*
 * Reads a HubDiscoveryResult's safe-parcel fields up to the object's end offset, keeping the hub
 * list and skipping unknown field ids; without a hub field the result holds an empty list.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader
import com.google.android.gms.home.matter.hubdiscovery.Hub
import com.google.android.gms.home.matter.hubdiscovery.HubDiscoveryResult

/** Reads a [HubDiscoveryResult] back from the field its writeToParcel writes (1 the hubs). */
class HubDiscoveryResultCreator : Parcelable.Creator<HubDiscoveryResult> {
    override fun createFromParcel(parcel: Parcel): HubDiscoveryResult {
        val end = SafeParcelReader.validateObjectHeader(parcel)
        var discoveredHubs: List<Hub> = emptyList()
        while (parcel.dataPosition() < end) {
            val header = SafeParcelReader.readHeader(parcel)
            when (SafeParcelReader.getFieldId(header)) {
                // createTypedList reads the list's length and has Hub.CREATOR rebuild each
                // element.
                1 -> discoveredHubs = SafeParcelReader.createTypedList(parcel, header, Hub.CREATOR)
                else -> SafeParcelReader.skipUnknownField(parcel, header)
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end)
        return HubDiscoveryResult(discoveredHubs)
    }

    /**
     * The Parcelable contract: an array of the given size with every slot null.
     */
    override fun newArray(size: Int): Array<HubDiscoveryResult?> = arrayOfNulls(size)
}
