package unnamed;

import com.bradalia.luna.ui.signalStrength.testConnection.TestSignalStrengthViewModel;

/** Builds the signal-strength test view model for one lock; the graph hands one to TestSignalStrengthViewModelFactory. */
public interface TestSignalStrengthViewModelDelegate {
    TestSignalStrengthViewModel get(String lockId);
}
