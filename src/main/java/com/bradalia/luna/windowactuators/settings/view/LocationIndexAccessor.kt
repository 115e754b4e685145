package com.bradalia.luna.windowactuators.settings.view

import com.bradalia.luna.model.UniversalDeviceLocation

// Content type of the lazy list items: the same (null) for every index.
internal class LocationIndexAccessor(
    private val list: List<UniversalDeviceLocation>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // Indexing still throws for an out-of-range index before null is returned.
        list[index]
        return null
    }
}
