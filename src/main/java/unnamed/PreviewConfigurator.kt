package unnamed

/**
 * Starts a camera preview at a requested size and facing.
 */
interface PreviewConfigurator {
  /**
   * Starts the preview view.
   *
   * @param previewWidth the requested width of the preview
   * @param previewHeight the requested height of the preview
   * @param facing the facing of the camera
   */
  fun startPreview(previewWidth: Int, previewHeight: Int, facing: Int)
  fun clear()
}
