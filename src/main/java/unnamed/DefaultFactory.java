/*
 * Supplies a new ParsableBitArrayHolder from each call to the static create().
 */
package unnamed;

public class DefaultFactory {

  public static ParsableBitArrayHolder create() {
    return new ParsableBitArrayHolder();
  }
}
