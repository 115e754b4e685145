/*
 * Builds SmartAlertsViewModel instances. The caller supplies the string and the coroutine
 * dispatcher, while the date formatter and lock repository come from Dagger providers stored at
 * construction. Each get call asks the providers again, so whether those two dependencies are
 * shared follows the providers' scoping. newInstance is the direct path when all four values are
 * already at hand.
 */
package unnamed;

import dagger.internal.Provider;
import com.bradalia.luna.ui.smartAlerts.SmartAlertsViewModel;
import kotlinx.coroutines.CoroutineDispatcher;

public final class SmartAlertsViewModelFactory {
    public final Provider<DateFormatter> alertsProvider;
    public final Provider<LockRepository> userProvider;

    public SmartAlertsViewModelFactory(Provider<DateFormatter> alertsProvider, Provider<LockRepository> userProvider) {
        this.alertsProvider = alertsProvider;
        this.userProvider = userProvider;
    }

    public static SmartAlertsViewModelFactory create(Provider<DateFormatter> alertsProvider, Provider<LockRepository> userProvider) {
        return new SmartAlertsViewModelFactory(alertsProvider, userProvider);
    }

    public static SmartAlertsViewModel newInstance(String str, DateFormatter dateFormatter, LockRepository lockRepository, CoroutineDispatcher coroutineDispatcher) {
        return new SmartAlertsViewModel(str, dateFormatter, lockRepository, coroutineDispatcher);
    }

    public SmartAlertsViewModel get(String str, CoroutineDispatcher coroutineDispatcher) {
        return newInstance(str, this.alertsProvider.get(), this.userProvider.get(), coroutineDispatcher);
    }
}
