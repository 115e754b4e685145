package unnamed;

import com.bradalia.luna.ui.smartAlerts.SmartAlertsViewModel;
import kotlinx.coroutines.CoroutineDispatcher;

public final class SmartAlertsViewModelFactory {
    public final Provider4<DateFormatter> alertsProvider;
    public final Provider4<LockRepository> userProvider;

    public SmartAlertsViewModelFactory(Provider4<DateFormatter> alertsProvider, Provider4<LockRepository> userProvider) {
        this.alertsProvider = alertsProvider;
        this.userProvider = userProvider;
    }

    public static SmartAlertsViewModelFactory create(Provider4<DateFormatter> alertsProvider, Provider4<LockRepository> userProvider) {
        return new SmartAlertsViewModelFactory(alertsProvider, userProvider);
    }

    public static SmartAlertsViewModel newInstance(String str, DateFormatter dateFormatter, LockRepository lockRepository, CoroutineDispatcher coroutineDispatcher) {
        return new SmartAlertsViewModel(str, dateFormatter, lockRepository, coroutineDispatcher);
    }

    public SmartAlertsViewModel get(String str, CoroutineDispatcher coroutineDispatcher) {
        return newInstance(str, this.alertsProvider.get(), this.userProvider.get(), coroutineDispatcher);
    }
}
