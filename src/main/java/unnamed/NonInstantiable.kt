/*
 * Its only constructor is private, so outside code cannot create an instance.
 */
package unnamed

class NonInstantiable private constructor()
