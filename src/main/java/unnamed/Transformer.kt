/*
 * Contract that maps a z2c to another z2c or to null.
 */
package unnamed

public interface Transformer {
    public fun transform(
            descriptor: z2c
    ): z2c?
}
