package unnamed

/** A check of one input value (MaxLengthValidator checks a text's length). */
fun interface Validator<T> {
    fun isValid(input: T): Boolean
}
