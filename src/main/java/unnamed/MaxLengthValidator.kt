package unnamed

class MaxLengthValidator(private val mMax: Int) : Validator<CharSequence> {

    init {
        require(mMax >= 0) { "min($mMax) cannot be less than zero" }
    }

    /**
     * Only a length of exactly mMax passes: with 4, "1234" passes, "123" fails.
     */
    override fun isValid(input: CharSequence): Boolean {
        return input.length == mMax
    }
}
