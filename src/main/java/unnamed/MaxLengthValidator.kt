package unnamed

class MaxLengthValidator(private val mMax: Int) : Validator<CharSequence> {

    init {
        require(mMax >= 0) { "min($mMax) cannot be less than zero" }
    }

    /**
     * A length up to mMax passes: with 4, "123" and "1234" pass, "12345" fails.
     */
    override fun isValid(input: CharSequence): Boolean {
        return input.length <= mMax
    }
}
