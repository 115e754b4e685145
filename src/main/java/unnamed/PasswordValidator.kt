/*
 * Checks a password against five rules: a length of at least eight, a digit, a lowercase letter,
 * an uppercase letter and a special character. One call lists the rules that are not met, and the
 * other scores the met character rules from 0 to 4.
 */
package unnamed

class PasswordValidator {
    companion object {
        private const val MINIMUM_PASSWORD_LENGTH = 8
        private const val SPECIAL_CHARS = "!@#$%^&*()_+|~=`{}\\[\\]:\";'<>?,./-"
        /**
         * The lazy .*? wrappers let matches() test the whole string while needing only one such
         * character anywhere.
         */
        private val NUMBER_REGEX = Regex(".*?[0-9].*?")
        private val LOWERCASE_REGEX = Regex(".*?[a-z].*?")
        private val UPPERCASE_REGEX = Regex(".*?[A-Z].*?")
        /**
         * SPECIAL_CHARS sits inside brackets, so its escaped brackets form part of one character
         * class and its trailing hyphen is literal.
         */
        private val SPECIALCHAR_REGEX = Regex(".*?[${SPECIAL_CHARS}].*?")

        fun getMissingRequirements(password: String): List<PasswordRequirement> {
            val matchedRequirements = mutableListOf<PasswordRequirement>()
            if (password.length < MINIMUM_PASSWORD_LENGTH) {
                matchedRequirements.add(PasswordRequirement.EIGHT_OR_MORE_LENGTH)
            }
            if (!NUMBER_REGEX.matches(password)) {
                matchedRequirements.add(PasswordRequirement.NUMBER)
            }
            if (!LOWERCASE_REGEX.matches(password)) {
                matchedRequirements.add(PasswordRequirement.LOWERCASE)
            }
            if (!UPPERCASE_REGEX.matches(password)) {
                matchedRequirements.add(PasswordRequirement.UPPERCASE)
            }
            if (!SPECIALCHAR_REGEX.matches(password)) {
                matchedRequirements.add(PasswordRequirement.SPECIAL_CHARACTER)
            }
            return matchedRequirements.toList()
        }

        /**
         * Length acts as a gate: "aB1!" has all four kinds but only four characters, so it scores
         * 0, while "abcdefg1" scores 2.
         */
        fun getStrengthScore(password: String): Int {
            var score = 0
            if (password.length < MINIMUM_PASSWORD_LENGTH) return score // return 0 if minimum length is not acheived
            if (NUMBER_REGEX.matches(password)) score += 1
            if (LOWERCASE_REGEX.matches(password)) score += 1
            if (UPPERCASE_REGEX.matches(password)) score += 1
            if (SPECIALCHAR_REGEX.matches(password)) score += 1
            return score
        }
    }
}
