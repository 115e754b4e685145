package unnamed

/**
 * Receives actions for key type K, each placed at an explicit position.
 */
interface PositionalActionSink<K> {
  /**
   * Submits [action] at [position].
   *
   * @param position The position of the action.
   * @param action   The action.
   */
  fun submitAt(position: Int, action: ListItemAction<out K>)
}
