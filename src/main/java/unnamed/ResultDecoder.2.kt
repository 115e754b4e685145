package unnamed

interface ResultDecoder {

  suspend fun fetch(): DrawableResult2

  interface Factory {

    /**
     * A null return means no decoder is produced for this source.
     */
    fun create(result: MediaSource2, options: DecodeOptions, imageLoader: ImageLoader): ResultDecoder?
  }
}
