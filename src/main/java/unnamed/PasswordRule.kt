/*
 * Defines the password rules as singleton objects of a sealed class, and collects each object into
 * instances by reflection when the companion object is set up.
 */
package unnamed

import kotlin.reflect.full.isSubclassOf

sealed class PasswordRule {

    object Length : PasswordRule()

    object Lowercase : PasswordRule()

    object Number : PasswordRule()

    object SpecialCharacter : PasswordRule()

    object Uppercase : PasswordRule()

    companion object {
        /**
         * A subclass that is not an object has a null objectInstance, and filterIsInstance drops
         * it.
         */
        val instances = PasswordRule::class.sealedSubclasses
            .filter {
                it.isSubclassOf(PasswordRule::class)
            }
            .map { it.objectInstance }
            .filterIsInstance<PasswordRule>()
    }
}
