package unnamed

import com.bradalia.luna.model.capability.Chipset

/** Chipset ids as the app decodes them (model.capability.Chipset). */
object ChipsetHelper {
    /** Whether [chipset] is the id of a Nordic chip (EuropaFirmwareUpdateTask's Nordic OTA check). */
    @JvmStatic
    fun isNordic(chipset: String): Boolean = Chipset.decode(chipset) == Chipset.NORDIC
}
