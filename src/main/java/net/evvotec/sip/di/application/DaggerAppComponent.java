package net.evvotec.sip.di.application;

import android.app.Application;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import net.evvotec.sip.data.datasource.rest.ApiHosts;
import net.evvotec.sip.data.datasource.rest.RestApiFactory;
import net.evvotec.sip.data.datasource.rest.apis.api.ActiveDirectoryContactsApi;
import net.evvotec.sip.data.datasource.rest.apis.api.LoginApi;
import net.evvotec.sip.data.repository.auth.AccountRepository;
import net.evvotec.sip.data.repository.auth.IRefreshTokenRepository;
import net.evvotec.sip.data.repository.auth.RefreshTokenRepository;
import net.evvotec.sip.data.repository.settings.SystemSettingsRepository;
import net.evvotec.sip.domain.repository.auth.IAccountRepository;
import net.evvotec.sip.domain.repository.settings.ISystemSettingsRepository;
import net.evvotec.sip.data.datasource.storages.GlobalStorage;
import net.evvotec.sip.data.datasource.storages.IGlobalStorage;
import net.evvotec.sip.data.datasource.storages.cache.ITokenProvider;
import net.evvotec.sip.data.datasource.storages.cache.TokenProvider;
import net.evvotec.sip.data.datasource.storages.preferences.ISharedPrefs;

import net.evvotec.sip.di.application.login.LoginComponent;
import net.evvotec.sip.di.application.login.LoginModule;

@DaggerGenerated
public final class DaggerAppComponent {
    private DaggerAppComponent() {
    }

    public static AppComponent.Builder builder() {
        return new Builder();
    }

    private static final class Builder implements AppComponent.Builder {
        private Application application;

        @Override
        public Builder application(Application application) {
            this.application = Preconditions.checkNotNull(application);
            return this;
        }

        @Override
        public AppComponent build() {
            Preconditions.checkBuilderRequirement(application, Application.class);
            return new AppComponentImpl(new AppModule(), application);
        }
    }

    private static final class LoginComponentImpl implements LoginComponent {
        private final AppComponentImpl appComponentImpl;

        private final LoginComponentImpl loginComponentImpl = this;

        private LoginComponentImpl(AppComponentImpl appComponentImpl, LoginModule loginModuleParam) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    private static final class AppComponentImpl implements AppComponent {
        private final Application application;

        private final AppModule appModule;

        private final AppComponentImpl appComponentImpl = this;

        private Provider<TokenProvider> provideTokenProvider;

        private Provider<ISharedPrefs> provideSharedPrefs;

        private Provider<ApiHosts> provideApiHosts;

        private Provider<IGlobalStorage> provideGlobalStorage;

        private Provider<RestApiFactory> provideRestApiFactory;

        private Provider<LoginApi> provideLoginApi;

        private Provider<ISystemSettingsRepository> provideSystemSettingsRepository;

        private Provider<IRefreshTokenRepository> provideRefreshTokenRepository;

        private Provider<IAccountRepository> provideAccountRepository;

        private AppComponentImpl(AppModule appModuleParam, Application applicationParam) {
            this.application = applicationParam;
            this.appModule = appModuleParam;
            initialize();
        }

        private void initialize() {
            this.provideTokenProvider = DoubleCheck.provider((Provider<TokenProvider>) TokenProvider::new);
            this.provideSharedPrefs = DoubleCheck.provider((Provider<ISharedPrefs>) () -> appModule.provideSharedPrefs(application));
            this.provideApiHosts = DoubleCheck.provider((Provider<ApiHosts>) () -> appModule.provideApiHosts(application));
            this.provideGlobalStorage = DoubleCheck.provider((Provider<IGlobalStorage>) () -> new GlobalStorage(application));
            this.provideRestApiFactory = DoubleCheck.provider((Provider<RestApiFactory>) () -> new RestApiFactory(
                    provideApiHosts.get(), provideTokenProvider.get(), new OkHttpClient(), new Gson()));
            this.provideLoginApi = DoubleCheck.provider((Provider<LoginApi>) () -> api(LoginApi.class, ApiHosts.API, null));
            this.provideSystemSettingsRepository = DoubleCheck.provider((Provider<ISystemSettingsRepository>) () ->
                    new SystemSettingsRepository(application, provideGlobalStorage.get()));
            this.provideRefreshTokenRepository = DoubleCheck.provider((Provider<IRefreshTokenRepository>) () ->
                    new RefreshTokenRepository(provideLoginApi.get(), provideTokenProvider.get(),
                            provideSystemSettingsRepository.get().getClientId(), "",
                            provideSystemSettingsRepository.get().getDeviceId()));
            this.provideAccountRepository = DoubleCheck.provider((Provider<IAccountRepository>) () ->
                    new AccountRepository(application, provideTokenProvider.get(), provideRefreshTokenRepository.get(),
                            api(ActiveDirectoryContactsApi.class, ApiHosts.API, RestApiFactory.SCOPE_API)));
        }

        /** REST APIs: Retrofit clients made by RestApiFactory for the base URL and token scope. */
        private <T> T api(Class<T> api, String baseUrl, String scope) {
            return provideRestApiFactory.get().create(api, baseUrl, scope);
        }

        @Override
        public ITokenProvider tokenProvider() {
            return provideTokenProvider.get();
        }

        @Override
        public ISharedPrefs sharedPrefs() {
            return provideSharedPrefs.get();
        }

        @Override
        public ApiHosts apiHosts() {
            return provideApiHosts.get();
        }

        @Override
        public IGlobalStorage globalStorage() {
            return provideGlobalStorage.get();
        }

        @Override
        public IAccountRepository accountRepository() {
            return provideAccountRepository.get();
        }

        @Override
        public LoginComponent plusLoginComponent(LoginModule module) {
            Preconditions.checkNotNull(module);
            return new LoginComponentImpl(appComponentImpl, module);
        }

        @Override
        public void resetUserSession() {
        }
    }
}
