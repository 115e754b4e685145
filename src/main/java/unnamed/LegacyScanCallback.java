package unnamed;

import no.nordicsemi.android.support.v18.scanner.b;

public class LegacyScanCallback extends b
{
}
