/*
 * Checks which requirements the password validator reports as missing, and the strength scores it
 * gives three passwords.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Test

class PasswordValidatorTest {
  @Test
  fun listsTheRequirementsAPasswordMissesAndScoresIt() {
    // "abc1" has a lowercase letter and a digit, so only length, uppercase and a special character
    // are expected, in this order.
    assertEquals(
      listOf(PasswordRequirement.EIGHT_OR_MORE_LENGTH, PasswordRequirement.UPPERCASE, PasswordRequirement.SPECIAL_CHARACTER),
      PasswordValidator.getMissingRequirements("abc1")
    )
    assertEquals(emptyList<PasswordRequirement>(), PasswordValidator.getMissingRequirements("Abcdef1!"))
    assertEquals(4, PasswordValidator.getStrengthScore("Abcdef1!"))
    assertEquals(2, PasswordValidator.getStrengthScore("abcdefg1"))
    assertEquals(0, PasswordValidator.getStrengthScore("Ab1!"))
  }
}
