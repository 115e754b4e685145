package unnamed

/** Told that the watched text passed its validation (BaseTextValidator's valid callback). */
interface ResourceHandle {
    fun onValid(charSequence: CharSequence)
}
