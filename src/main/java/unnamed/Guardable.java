package unnamed;

import java.io.File;

/** A task that holds a guard while it installs firmware from a file, so that no second install starts. */
public interface Guardable {
    boolean hasFirmwareGuard();

    void setFirmwareGuard(File file);

    void clearFirmwareGuard();
}
