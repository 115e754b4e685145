/*
 * Factory that, on get, takes the Application from its provider and builds a
 * DoorbellEventDetailRepository from it through roe.b and snd.e.
 */
package unnamed;

import android.app.Application;
import dagger.internal.Provider;

public final class ApplicationContextFactory implements gz6<DoorbellEventDetailRepository> {
    public final Provider<Application> applicationProvider;

    public ApplicationContextFactory(Provider<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    /**
     * The static create and provideApplicationContext allow use without an instance, or with an
     * Application already at hand.
     */
    public static ApplicationContextFactory create(Provider<Application> applicationProvider) {
        return new ApplicationContextFactory(applicationProvider);
    }

    public static DoorbellEventDetailRepository provideApplicationContext(Application application) {
        return snd.e(roe.b(application));
    }

    @Override
    public DoorbellEventDetailRepository get() {
        // The provider is asked for the Application on every call.
        return provideApplicationContext(this.applicationProvider.get());
    }
}
