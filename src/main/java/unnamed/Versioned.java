/*
 * Exposes an integer version number through getVersion.
 */
package unnamed;

public interface Versioned {
  int getVersion();
}
