package com.bradalia.luna.ui.accessControl.profile

/** Maps an index to the transform of the item at that index. */
class ListItemMapper<T>(private val transform: (T) -> Any?, private val items: List<T>) : (Int) -> Any? {
  /**
   * The index must lie within items; otherwise List.get throws IndexOutOfBoundsException.
   */
  override fun invoke(index: Int): Any? = transform(items[index])
}
