/*
 * Keeps one process-wide scanner. getInstance builds a test-bed or system implementation on its
 * first call and returns that same object afterwards. Subclasses supply performScan. scheduleScan
 * wraps a request in a runnable, stores it in pendingTask and posts it to the main thread ten
 * seconds later. cancelPending cancels whatever task was stored last, and describeScanError turns
 * numeric scan failure codes into readable names.
 */
package unnamed;

import android.content.Context;
import android.os.ParcelUuid;

import java.util.Locale;
import java.util.UUID;

public abstract class BleScanner implements BleScannerApi {
    public static BleScanner instance = null;
    public Runnable pendingTask = null;

    /**
     * The flag and context matter only on the first call; once instance is set, later calls return
     * it unchanged whatever they pass.
     */
    public static BleScannerApi getInstance(Context context, boolean isTestBed) {
        if (instance == null) {
            if (isTestBed) {
                instance = new TestBedBleScanner();
            } else {
                instance = new SystemBleScanner(context);
            }
        }
        return instance;
    }

    /**
     * Codes 1 to 4 map to fixed names; any other code, e.g. 7, becomes "Error-7", formatted in the
     * default locale.
     */
    public static String describeScanError(int errorCode) {
        if (errorCode != 1) {
            if (errorCode != 2) {
                String description;
                if (errorCode != 3) {
                    if (errorCode != 4) {
                        description = String.format(Locale.getDefault(), "Error-%d", Integer.valueOf(errorCode));
                    } else {
                        description = "SCAN_FAILED_FEATURE_UNSUPPORTED";
                    }
                } else {
                    description = "SCAN_FAILED_INTERNAL_ERROR";
                }
                return description;
            }
            return "SCAN_FAILED_APPLICATION_REGISTRATION_FAILED";
        }
        return "SCAN_FAILED_ALREADY_STARTED";
    }

    public void cancelPending() {
        TaskScheduler.cancel(this.pendingTask);
    }

    public abstract void performScan(ScanRequest scanRequest);

    public ParcelUuid toParcelUuid(UUID uuid) {
        return new ParcelUuid(uuid);
    }

    public final void runScan(ScanRequest scanRequest) {
        performScan(scanRequest);
    }

    public void scheduleScan(ScanRequest scanRequest) {
        // Each call overwrites pendingTask, so cancelPending reaches only the task posted most
        // recently.
        this.pendingTask = () -> this.runScan(scanRequest);
        TaskScheduler.postToMainThreadDelayed(this.pendingTask, 10000L);
    }
}
