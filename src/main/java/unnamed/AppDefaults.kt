/*
 * Declares AppDefaults as a subclass of Collections that adds no members of its own.
 */
package unnamed

class AppDefaults : Collections()
