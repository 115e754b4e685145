/*
 * Empty subclass of the scanner library's ScanCallback that inherits all callbacks unchanged.
 */
package unnamed;

import no.nordicsemi.android.support.v18.scanner.ScanCallback;

public class LegacyScanCallback extends ScanCallback
{
}
