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

        @Override
        public void inject(net.evvotec.sip.ui.mvp.presenters.LoginFragmentPresenter presenter) {
            presenter.setLoginInteractor(loginInteractor());
            presenter.setApiHosts(appComponentImpl.apiHosts());
        }

        @Override
        public void inject(net.evvotec.sip.ui.RegistrationActivity target) {
            target.loginInteractor = loginInteractor();
        }

        private net.evvotec.sip.domain.interactors.login.LoginInteractor loginInteractor() {
            ISystemSettingsRepository settings = appComponentImpl.provideSystemSettingsRepository.get();
            return new net.evvotec.sip.domain.interactors.login.LoginInteractor(
                    appComponentImpl.application, appComponentImpl.userSessionManager(),
                    appComponentImpl.get_IAppStateRepository_8(), appComponentImpl.accountRepository(),
                    new net.evvotec.sip.data.repository.auth.AuthRepository(appComponentImpl.provideLoginApi.get(),
                            appComponentImpl.provideTokenProvider.get(), settings.getClientId(), ""),
                    new net.evvotec.sip.data.repository.client_instance.ClientInstanceRepository(
                            appComponentImpl.api(net.evvotec.sip.data.datasource.rest.apis.apiV2.rx1.VoiceV2Api.class,
                                    ApiHosts.VOICE, RestApiFactory.SCOPE_VOICE),
                            new net.evvotec.sip.data.datasource.storages.ClientInstanceStorage(appComponentImpl.sharedPrefs()),
                            settings),
                    settings);
        }
    }

    private static final class AppComponentImpl implements AppComponent {
        private Application application;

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
        public net.evvotec.sip.domain.repository.app.IAppStateRepository appStateRepository() {
            return get_IAppStateRepository_8();
        }

        @Override
        public LoginComponent plusLoginComponent(LoginModule module) {
            Preconditions.checkNotNull(module);
            return new LoginComponentImpl(appComponentImpl, module);
        }

        private net.evvotec.sip.di.application.user.UserSessionManager userSessionManager;

        net.evvotec.sip.di.application.user.UserComponent.Builder userComponentBuilder() {
            return () -> new UserComponentImpl(this);
        }

        public synchronized net.evvotec.sip.di.application.user.UserSessionManager userSessionManager() {
            if (userSessionManager == null) {
                userSessionManager = new net.evvotec.sip.di.application.user.UserSessionManager(accountRepository(),
                        new net.evvotec.sip.data.repository.auth.AccountInfoRepository(application, accountRepository()), globalStorage(),
                        sharedPrefs(), userComponentBuilder());
            }
            return userSessionManager;
        }
        private final net.evvotec.sip.di.application.AnalyticsModule m_AnalyticsModule = new net.evvotec.sip.di.application.AnalyticsModule();
        private final dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.MessagingStorage> get_MessagingStorage_3_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.storages.MessagingStorage(application));
        private final dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.SipSettingsStorage> get_SipSettingsStorage_5_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.storages.SipSettingsStorage(application));
        private final dagger.internal.Provider<net.evvotec.sip.data.datasource.remoteconfig.RemoteConfig> get_RemoteConfig_7_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.remoteconfig.RemoteConfig(application));
        private final dagger.internal.Provider<net.evvotec.sip.data.repository.developer.settings.HumanAppConfigRepository> get_HumanAppConfigRepository_1_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.developer.settings.HumanAppConfigRepository(get_IMessagingStorage_2(), get_ISipSettingsStorage_4(), get_IRemoteConfig_6()));
        private final dagger.internal.Provider<net.evvotec.sip.data.repository.app.AppStateRepository> get_AppStateRepository_9_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.app.AppStateRepository());
        private final dagger.internal.Provider<com.daldevo.uanalytics.IAnalytics> get_IAnalytics_10_scoped = dagger.internal.DoubleCheck.provider(() -> m_AnalyticsModule.provideAnalytics(application));
        private final dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.AnalyticsParametersStorage> get_AnalyticsParametersStorage_12_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.storages.AnalyticsParametersStorage());
        private final dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.PermissionsStorage> get_PermissionsStorage_15_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.storages.PermissionsStorage(get_SharedPreferences_16()));
        private final dagger.internal.Provider<net.evvotec.sip.utils.permissions.PermissionsManager> get_PermissionsManager_13_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.utils.permissions.PermissionsManager(get_IPermissionsStorage_14()));
        private final dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.CallingNetworkStorage> get_CallingNetworkStorage_18_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.storages.CallingNetworkStorage(get_ICallingNetworkPrefs_19(), globalStorage()));
        private final dagger.internal.Provider<net.evvotec.sip.ui.service.messaging.MessagingDispatcherManager> get_MessagingDispatcherManager_21_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.ui.service.messaging.MessagingDispatcherManager(application));
        private final dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.DefaultDialogsToShowStorage> get_DefaultDialogsToShowStorage_23_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.storages.DefaultDialogsToShowStorage(sharedPrefs()));
        private final dagger.internal.Provider<net.evvotec.sip.domain.analytics.AnalyticsParametersStorageHelper> get_AnalyticsParametersStorageHelper_24_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.analytics.AnalyticsParametersStorageHelper(get_IAnalyticsParametersStorage_11()));
        private final dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.ClientInstanceStorage> get_ClientInstanceStorage_28_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.storages.ClientInstanceStorage(sharedPrefs()));
        private final dagger.internal.Provider<com.google.firebase.crashlytics.FirebaseCrashlytics> get_FirebaseCrashlytics_32_scoped = dagger.internal.DoubleCheck.provider(() -> new com.google.firebase.crashlytics.FirebaseCrashlytics());
        private final dagger.internal.Provider<net.evvotec.sip.data.repository.crashlytics.CrashlyticsRepository> get_CrashlyticsRepository_31_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.crashlytics.CrashlyticsRepository(get_FirebaseCrashlytics_32(), globalStorage()));
        private final dagger.internal.Provider<net.evvotec.sip.domain.analytics.LogoutAnalyticsHelper> get_LogoutAnalyticsHelper_33_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.analytics.LogoutAnalyticsHelper(get_IAnalytics_10()));
        private final dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.preferences.TeleAgentPrefs> get_TeleAgentPrefs_35_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.storages.preferences.TeleAgentPrefs(application));
        private final dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.preferences.ContactCenterPrefs> get_ContactCenterPrefs_37_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.storages.preferences.ContactCenterPrefs(application));
        private final dagger.internal.Provider<net.evvotec.sip.utils.LogoutHelper> get_LogoutHelper_26_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.utils.LogoutHelper(globalStorage(), get_IClientInstanceStorage_27(), get_ILoginPrefs_29(), get_ICrashlyticsRepository_30(), get_IAnalytics_10(), get_LogoutAnalyticsHelper_33(), get_IMessagingDispatcherManager_20(), get_ITeleAgentPrefs_34(), get_IContactCenterPrefs_36()));
        @Override
        public void inject(net.evvotec.sip.ui.LoginActivity target) {
            target.accountRepository = accountRepository();
            target.accountSettings = sharedPrefs();
        }
        @Override
        public void inject(net.evvotec.sip.ui.BaseActivity target) {
            target.appStateRepository = get_IAppStateRepository_8();
            target.globalStorage = globalStorage();
            target.permissionsManager = get_PermissionsManager_13();
            target.userSessionManager = userSessionManager();
            target.callThroughNetworkStorage = get_ICallingNetworkStorage_17();
            target.messagingDispatcherManager = get_IMessagingDispatcherManager_20();
            target.dialogsToShowStorage = get_DialogsToShowStorage_22();
            target.callingNetworkStorage = get_ICallingNetworkStorage_17();
            target.analyticsParametersStorageHelper = get_AnalyticsParametersStorageHelper_24();
            target.appConfigRepository = get_IAppConfigRepository_0();
            target.logoutHelper = get_ILogoutHelper_25();
        }
        private net.evvotec.sip.data.datasource.storages.MessagingStorage get_MessagingStorage_3() {
            return get_MessagingStorage_3_scoped.get();
        }
        private net.evvotec.sip.data.datasource.storages.IMessagingStorage get_IMessagingStorage_2() {
            return get_MessagingStorage_3();
        }
        private net.evvotec.sip.data.datasource.storages.SipSettingsStorage get_SipSettingsStorage_5() {
            return get_SipSettingsStorage_5_scoped.get();
        }
        private net.evvotec.sip.data.datasource.storages.ISipSettingsStorage get_ISipSettingsStorage_4() {
            return get_SipSettingsStorage_5();
        }
        private net.evvotec.sip.data.datasource.remoteconfig.RemoteConfig get_RemoteConfig_7() {
            return get_RemoteConfig_7_scoped.get();
        }
        private net.evvotec.sip.data.datasource.remoteconfig.IRemoteConfig get_IRemoteConfig_6() {
            return get_RemoteConfig_7();
        }
        private net.evvotec.sip.data.repository.developer.settings.HumanAppConfigRepository get_HumanAppConfigRepository_1() {
            return get_HumanAppConfigRepository_1_scoped.get();
        }
        private net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository get_IAppConfigRepository_0() {
            return get_HumanAppConfigRepository_1();
        }
        private net.evvotec.sip.data.repository.app.AppStateRepository get_AppStateRepository_9() {
            return get_AppStateRepository_9_scoped.get();
        }
        private net.evvotec.sip.domain.repository.app.IAppStateRepository get_IAppStateRepository_8() {
            return get_AppStateRepository_9();
        }
        private com.daldevo.uanalytics.IAnalytics get_IAnalytics_10() {
            return get_IAnalytics_10_scoped.get();
        }
        private net.evvotec.sip.data.datasource.storages.AnalyticsParametersStorage get_AnalyticsParametersStorage_12() {
            return get_AnalyticsParametersStorage_12_scoped.get();
        }
        private net.evvotec.sip.data.datasource.storages.IAnalyticsParametersStorage get_IAnalyticsParametersStorage_11() {
            return get_AnalyticsParametersStorage_12();
        }
        private android.content.SharedPreferences get_SharedPreferences_16() {
            return application.getSharedPreferences(net.evvotec.sip.data.datasource.storages.preferences.SharedPrefs.PREFS_NAME, android.content.Context.MODE_PRIVATE);
        }
        private net.evvotec.sip.data.datasource.storages.PermissionsStorage get_PermissionsStorage_15() {
            return get_PermissionsStorage_15_scoped.get();
        }
        private net.evvotec.sip.data.datasource.storages.IPermissionsStorage get_IPermissionsStorage_14() {
            return get_PermissionsStorage_15();
        }
        private net.evvotec.sip.utils.permissions.PermissionsManager get_PermissionsManager_13() {
            return get_PermissionsManager_13_scoped.get();
        }
        private net.evvotec.sip.data.datasource.storages.preferences.ICallingNetworkPrefs get_ICallingNetworkPrefs_19() {
            return sharedPrefs();
        }
        private net.evvotec.sip.data.datasource.storages.CallingNetworkStorage get_CallingNetworkStorage_18() {
            return get_CallingNetworkStorage_18_scoped.get();
        }
        private net.evvotec.sip.data.datasource.storages.ICallingNetworkStorage get_ICallingNetworkStorage_17() {
            return get_CallingNetworkStorage_18();
        }
        private net.evvotec.sip.ui.service.messaging.MessagingDispatcherManager get_MessagingDispatcherManager_21() {
            return get_MessagingDispatcherManager_21_scoped.get();
        }
        private net.evvotec.sip.ui.service.messaging.IMessagingDispatcherManager get_IMessagingDispatcherManager_20() {
            return get_MessagingDispatcherManager_21();
        }
        private net.evvotec.sip.data.datasource.storages.DefaultDialogsToShowStorage get_DefaultDialogsToShowStorage_23() {
            return get_DefaultDialogsToShowStorage_23_scoped.get();
        }
        private net.evvotec.sip.data.datasource.storages.DialogsToShowStorage get_DialogsToShowStorage_22() {
            return get_DefaultDialogsToShowStorage_23();
        }
        private net.evvotec.sip.domain.analytics.AnalyticsParametersStorageHelper get_AnalyticsParametersStorageHelper_24() {
            return get_AnalyticsParametersStorageHelper_24_scoped.get();
        }
        private net.evvotec.sip.data.datasource.storages.ClientInstanceStorage get_ClientInstanceStorage_28() {
            return get_ClientInstanceStorage_28_scoped.get();
        }
        private net.evvotec.sip.data.datasource.storages.IClientInstanceStorage get_IClientInstanceStorage_27() {
            return get_ClientInstanceStorage_28();
        }
        private net.evvotec.sip.data.datasource.storages.preferences.ILoginPrefs get_ILoginPrefs_29() {
            return sharedPrefs();
        }
        private com.google.firebase.crashlytics.FirebaseCrashlytics get_FirebaseCrashlytics_32() {
            return get_FirebaseCrashlytics_32_scoped.get();
        }
        private net.evvotec.sip.data.repository.crashlytics.CrashlyticsRepository get_CrashlyticsRepository_31() {
            return get_CrashlyticsRepository_31_scoped.get();
        }
        private net.evvotec.sip.domain.repository.crashlytics.ICrashlyticsRepository get_ICrashlyticsRepository_30() {
            return get_CrashlyticsRepository_31();
        }
        private net.evvotec.sip.domain.analytics.LogoutAnalyticsHelper get_LogoutAnalyticsHelper_33() {
            return get_LogoutAnalyticsHelper_33_scoped.get();
        }
        private net.evvotec.sip.data.datasource.storages.preferences.TeleAgentPrefs get_TeleAgentPrefs_35() {
            return get_TeleAgentPrefs_35_scoped.get();
        }
        private net.evvotec.sip.data.datasource.storages.preferences.ITeleAgentPrefs get_ITeleAgentPrefs_34() {
            return get_TeleAgentPrefs_35();
        }
        private net.evvotec.sip.data.datasource.storages.preferences.ContactCenterPrefs get_ContactCenterPrefs_37() {
            return get_ContactCenterPrefs_37_scoped.get();
        }
        private net.evvotec.sip.data.datasource.storages.preferences.IContactCenterPrefs get_IContactCenterPrefs_36() {
            return get_ContactCenterPrefs_37();
        }
        private net.evvotec.sip.utils.LogoutHelper get_LogoutHelper_26() {
            return get_LogoutHelper_26_scoped.get();
        }
        private net.evvotec.sip.utils.ILogoutHelper get_ILogoutHelper_25() {
            return get_LogoutHelper_26();
        }
        net.evvotec.sip.domain.repository.auth.IAccountInfoRepository app_IAccountInfoRepository() {
            return new net.evvotec.sip.data.repository.auth.AccountInfoRepository(application, accountRepository());
        }

        @Override
        public synchronized void resetUserSession() {
            userSessionManager = null;
        }
    }
    // user graph, written by build/digen.py
    private static final class UserComponentImpl implements net.evvotec.sip.di.application.user.UserComponent {
            private AppComponentImpl parent;
            private final net.evvotec.sip.di.application.user.RepositoryModule m_RepositoryModule = new net.evvotec.sip.di.application.user.RepositoryModule();
            private final net.evvotec.sip.di.application.user.UserGatewaysModule m_UserGatewaysModule = new net.evvotec.sip.di.application.user.UserGatewaysModule();
            private final net.evvotec.sip.di.application.user.MobileContactsModule m_MobileContactsModule = new net.evvotec.sip.di.application.user.MobileContactsModule();
            private final net.evvotec.sip.di.application.user.calls.SipManagerModule m_SipManagerModule = new net.evvotec.sip.di.application.user.calls.SipManagerModule();
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.preferences.AccountPrefs> get_AccountPrefs_6_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.storages.preferences.AccountPrefs());
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.ConfigurationStorage> get_ConfigurationStorage_5_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.storages.ConfigurationStorage(get_AccountPrefs_6(), get_ISipSettingsPrefs_7()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.apiV2.rx1.VoiceV2Api> get_VoiceV2Api_10_scoped = dagger.internal.DoubleCheck.provider(() -> parent.api(net.evvotec.sip.data.datasource.rest.apis.apiV2.rx1.VoiceV2Api.class, net.evvotec.sip.data.datasource.rest.ApiHosts.VOICE, net.evvotec.sip.data.datasource.rest.RestApiFactory.SCOPE_VOICE));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.apiV2.rx1.VoiceV2ApiLegacy> get_VoiceV2ApiLegacy_11_scoped = dagger.internal.DoubleCheck.provider(() -> parent.api(net.evvotec.sip.data.datasource.rest.apis.apiV2.rx1.VoiceV2ApiLegacy.class, net.evvotec.sip.data.datasource.rest.ApiHosts.VOICE, net.evvotec.sip.data.datasource.rest.RestApiFactory.SCOPE_VOICE));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.gateways.voice.impl.VoiceV2Gateway> get_VoiceV2Gateway_9_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.rest.gateways.voice.impl.VoiceV2Gateway(get_VoiceV2Api_10(), get_VoiceV2ApiLegacy_11()));
            private final dagger.internal.Provider<net.evvotec.sip.data.model.configuration.mapper.ConfigurationsDataMapper> get_ConfigurationsDataMapper_12_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.model.configuration.mapper.ConfigurationsDataMapper());
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.UserConfigurationStorage> get_UserConfigurationStorage_16_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.storages.UserConfigurationStorage(parent.application, get_IConfigurationStorage_4()));
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.device.NetworkRepository> get_NetworkRepository_19_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.device.NetworkRepository(get_ConnectivityManager_20()));
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.configuration.IsSmsEnabledProvider> get_IsSmsEnabledProvider_17_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.configuration.IsSmsEnabledProvider(get_INetworkRepository_18()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.api.rx1.ConfigurationApi> get_ConfigurationApi_22_scoped = dagger.internal.DoubleCheck.provider(() -> parent.api(net.evvotec.sip.data.datasource.rest.apis.api.rx1.ConfigurationApi.class, net.evvotec.sip.data.datasource.rest.ApiHosts.API, net.evvotec.sip.data.datasource.rest.RestApiFactory.SCOPE_API));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.xmpp.wrappers.CommonXmppLibWrapper> get_CommonXmppLibWrapper_25_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.xmpp.wrappers.CommonXmppLibWrapper());
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.xmpp.gateways.XmppConfigurationHolder> get_XmppConfigurationHolder_26_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.xmpp.gateways.XmppConfigurationHolder(parent.globalStorage()));
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.configuration.XmppAccountSource> get_XmppAccountSource_27_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.configuration.XmppAccountSource(get_IConfigurationStorage_4()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.xmpp.connection.XmppConnectionFactory> get_XmppConnectionFactory_24_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.xmpp.connection.XmppConnectionFactory(get_CommonXmppLibWrapper_25(), get_XmppConfigurationHolder_26(), get_XmppAccountSource_27()));
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.messaging.PresenceRepository> get_PresenceRepository_29_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.messaging.PresenceRepository());
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.IpsDomainStorage> get_IpsDomainStorage_33_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.storages.IpsDomainStorage(parent.sharedPrefs()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.xmpp.wrappers.MucXmppLibWrapper> get_MucXmppLibWrapper_36_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.xmpp.wrappers.MucXmppLibWrapper(get_CommonXmppLibWrapper_25()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.xmpp.gateways.MultiUserChatGateway> get_MultiUserChatGateway_35_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.xmpp.gateways.MultiUserChatGateway(get_MucXmppLibWrapper_36(), get_XmppLibMessageDataMapper_37(), get_ChatStatusDataMapper_38(), get_XmppConfigurationHolder_26()));
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.messaging.MessagingRepository> get_MessagingRepository_31_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.messaging.MessagingRepository(get_IIpsDomainStorage_32(), get_IMultiUserChatGateway_34(), get_ISingleUserChatGateway_39(), get_DbMessageDataMapper_42(), get_INetworkRepository_18()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.db.DataManagerMessages> get_DataManagerMessages_46_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.db.DataManagerMessages(parent.application, parent.globalStorage(), parent.get_IAppConfigRepository_0(), get_DbChatEntriesCursorMapper_47(), get_SubjectUpdateMapper_48(), get_StatusCleaner_49()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.db.AppDatabase> get_AppDatabase_51_scoped = dagger.internal.DoubleCheck.provider(() -> net.evvotec.sip.data.datasource.db.AppDatabase.Companion.getInstance(parent.application));
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.messaging.ChatRepository> get_ChatRepository_44_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.messaging.ChatRepository(get_IDataManagerMessages_45(), get_ChatsDao_50(), get_MessageDeliveringDao_52(), get_DbMessageDataMapper_42()));
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.messaging.ChatMuteStatusRepository> get_ChatMuteStatusRepository_54_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.messaging.ChatMuteStatusRepository(get_IDataManagerMessages_45()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.SilentModeStorage> get_SilentModeStorage_58_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.storages.SilentModeStorage(parent.application));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.apiV2.SilentModeApi> get_SilentModeApi_59_scoped = dagger.internal.DoubleCheck.provider(() -> parent.api(net.evvotec.sip.data.datasource.rest.apis.apiV2.SilentModeApi.class, net.evvotec.sip.data.datasource.rest.ApiHosts.VOICE, net.evvotec.sip.data.datasource.rest.RestApiFactory.SCOPE_VOICE));
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.settings.silentmode.SilentModeEventTimesCalculator> get_SilentModeEventTimesCalculator_60_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.settings.silentmode.SilentModeEventTimesCalculator());
            private final dagger.internal.Provider<net.evvotec.sip.utils.time.TimeZoneWrapper> get_TimeZoneWrapper_62_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.utils.time.TimeZoneWrapper());
            private final dagger.internal.Provider<net.evvotec.sip.data.utils.notifications.NotificationManagerWrapper> get_NotificationManagerWrapper_66_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.utils.notifications.NotificationManagerWrapper(get_NotificationManagerCompat_67()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.cache.InteractingChatsCache> get_InteractingChatsCache_69_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.storages.cache.InteractingChatsCache());
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.cache.MessageNotificationsCache> get_MessageNotificationsCache_71_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.storages.cache.MessageNotificationsCache());
            private final dagger.internal.Provider<net.evvotec.sip.data.model.notifications.manager.NotificationsDataMapper> get_NotificationsDataMapper_73_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.model.notifications.manager.NotificationsDataMapper(parent.application));
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.configuration.CountryCodeRepository> get_CountryCodeRepository_76_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.configuration.CountryCodeRepository(get_IProcessedCountryCodePrefs_77(), get_IUserConfigurationStorage_15(), get_ICountryCodeChangesProvider_78()));
            private final dagger.internal.Provider<net.evvotec.sip.data.model.notifications.builders.MessageNotificationsBuilder> get_MessageNotificationsBuilder_72_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.model.notifications.builders.MessageNotificationsBuilder(parent.application, get_NotificationsDataMapper_73(), get_UiChatContactsMapper_74(), get_ICountryCodeRepository_75(), parent.apiHosts()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.db.newcontacts.ContactAppDatabase> get_ContactAppDatabase_85_scoped = dagger.internal.DoubleCheck.provider(() -> net.evvotec.sip.data.datasource.db.newcontacts.ContactAppDatabase.create(parent.application));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.db.newcontacts.mobile.AndroidPhoneBookStorage> get_AndroidPhoneBookStorage_88_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.db.newcontacts.mobile.AndroidPhoneBookStorage(get_ContentResolver_89(), parent.application.getPackageName()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.model.contact.PhoneParser> get_PhoneParser_92_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.model.contact.PhoneParser(get_ICountryCodeRepository_75()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.db.newcontacts.mobile.ContactMobileMapper> get_ContactMobileMapper_90_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.db.newcontacts.mobile.ContactMobileMapper(get_IPhoneParser_91()));
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.contacts.newcontacts.ContactMobileRepoDelegate> get_ContactMobileRepoDelegate_86_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.contacts.newcontacts.ContactMobileRepoDelegate(get_IAndroidPhoneBookStorage_87(), get_ContactMobileMapper_90(), get_IPhoneParser_91()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactPersonalDataSource> get_ContactPersonalDataSource_95_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactPersonalDataSource(get_ContactPersonalDao_96()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactPersonalMapper> get_ContactPersonalMapper_97_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactPersonalMapper(get_IPhoneParser_91()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.contacts_storage.ContactsStorageApi> get_ContactsStorageApi_99_scoped = dagger.internal.DoubleCheck.provider(() -> parent.api(net.evvotec.sip.data.datasource.rest.apis.contacts_storage.ContactsStorageApi.class, net.evvotec.sip.data.datasource.rest.ApiHosts.API, net.evvotec.sip.data.datasource.rest.RestApiFactory.SCOPE_API));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.api.FavoritesApi> get_FavoritesApi_100_scoped = dagger.internal.DoubleCheck.provider(() -> parent.api(net.evvotec.sip.data.datasource.rest.apis.api.FavoritesApi.class, net.evvotec.sip.data.datasource.rest.ApiHosts.API, net.evvotec.sip.data.datasource.rest.RestApiFactory.SCOPE_API));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.api.ContactsVoiceApi> get_ContactsVoiceApi_101_scoped = dagger.internal.DoubleCheck.provider(() -> parent.api(net.evvotec.sip.data.datasource.rest.apis.api.ContactsVoiceApi.class, net.evvotec.sip.data.datasource.rest.ApiHosts.API, net.evvotec.sip.data.datasource.rest.RestApiFactory.SCOPE_API));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.api.CallSpamReportingApi> get_CallSpamReportingApi_102_scoped = dagger.internal.DoubleCheck.provider(() -> parent.api(net.evvotec.sip.data.datasource.rest.apis.api.CallSpamReportingApi.class, net.evvotec.sip.data.datasource.rest.ApiHosts.API, net.evvotec.sip.data.datasource.rest.RestApiFactory.SCOPE_API));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.api.ActiveDirectoryContactsApi> get_ActiveDirectoryContactsApi_103_scoped = dagger.internal.DoubleCheck.provider(() -> parent.api(net.evvotec.sip.data.datasource.rest.apis.api.ActiveDirectoryContactsApi.class, net.evvotec.sip.data.datasource.rest.ApiHosts.API, net.evvotec.sip.data.datasource.rest.RestApiFactory.SCOPE_API));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.api.HuntGroupApi> get_HuntGroupApi_104_scoped = dagger.internal.DoubleCheck.provider(() -> parent.api(net.evvotec.sip.data.datasource.rest.apis.api.HuntGroupApi.class, net.evvotec.sip.data.datasource.rest.ApiHosts.API, net.evvotec.sip.data.datasource.rest.RestApiFactory.SCOPE_API));
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.contacts.newcontacts.ContactPersonalRepoDelegate> get_ContactPersonalRepoDelegate_93_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.contacts.newcontacts.ContactPersonalRepoDelegate(get_IContactPersonalDataSource_94(), get_ContactPersonalMapper_97(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.gateways.newcontacts.IContactGateway>) () -> get_IContactGateway_98(), get_IPhoneParser_91()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.db.newcontacts.ad.ContactADDataSource> get_ContactADDataSource_107_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.db.newcontacts.ad.ContactADDataSource(get_ContactADDao_108()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites.ContactFavoritesAndPPNsMapper> get_ContactFavoritesAndPPNsMapper_113_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites.ContactFavoritesAndPPNsMapper());
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites.ContactFavoritesAndPPNsDataSource> get_ContactFavoritesAndPPNsDataSource_110_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites.ContactFavoritesAndPPNsDataSource(get_ContactFavoritesDao_111(), get_ContactPPNsDao_112(), get_ContactFavoritesAndPPNsMapper_113()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.db.newcontacts.ad.ContactADMapper> get_ContactADMapper_114_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.db.newcontacts.ad.ContactADMapper(get_IPhoneParser_91()));
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.contacts.newcontacts.ContactADRepoDelegate> get_ContactADRepoDelegate_105_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.contacts.newcontacts.ContactADRepoDelegate(get_IContactADDataSource_106(), get_IContactGateway_98(), get_IContactFavoritesAndPPNsDataSource_109(), get_ContactADMapper_114(), get_IPhoneParser_91()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.db.newcontacts.confbridge.ContactConfBridgeDataSource> get_ContactConfBridgeDataSource_117_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.db.newcontacts.confbridge.ContactConfBridgeDataSource(get_ContactConfBridgeDao_118()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.db.newcontacts.confbridge.ContactConfBridgeMapper> get_ContactConfBridgeMapper_119_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.db.newcontacts.confbridge.ContactConfBridgeMapper(get_IPhoneParser_91()));
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.contacts.newcontacts.ContactConfBridgeRepoDelegate> get_ContactConfBridgeRepoDelegate_115_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.contacts.newcontacts.ContactConfBridgeRepoDelegate(get_IContactConfBridgeDataSource_116(), get_ContactConfBridgeMapper_119(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.gateways.newcontacts.IContactGateway>) () -> get_IContactGateway_98(), get_IPhoneParser_91()));
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.contacts.newcontacts.CurrentUserRepoDelegate> get_CurrentUserRepoDelegate_120_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.contacts.newcontacts.CurrentUserRepoDelegate(get_ContactAppDatabase_85(), get_IContactGateway_98(), parent.sharedPrefs()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.db.newcontacts.mobile.AndroidPhoneBookFavoritesAndPPNsStorage> get_AndroidPhoneBookFavoritesAndPPNsStorage_122_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.db.newcontacts.mobile.AndroidPhoneBookFavoritesAndPPNsStorage(get_ContentResolver_89()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.gateways.newcontacts.FavoritesPPNsWrapper> get_FavoritesPPNsWrapper_123_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.rest.gateways.newcontacts.FavoritesPPNsWrapper(get_FavoritesApi_100()));
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.contacts.newcontacts.FavoritesAndPPNsRepoDelegate> get_FavoritesAndPPNsRepoDelegate_121_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.contacts.newcontacts.FavoritesAndPPNsRepoDelegate(get_IContactFavoritesAndPPNsDataSource_109(), get_AndroidPhoneBookFavoritesAndPPNsStorage_122(), get_ContactFavoritesAndPPNsMapper_113(), get_FavoritesPPNsWrapper_123(), get_ContactMobileMapper_90()));
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.contacts.newcontacts.CurrentUserJidProvider> get_CurrentUserJidProvider_124_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.contacts.newcontacts.CurrentUserJidProvider(get_INetworkRepository_18()));
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.contacts.newcontacts.UserProfileDataProvider> get_UserProfileDataProvider_125_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.contacts.newcontacts.UserProfileDataProvider(get_INetworkRepository_18()));
            private final dagger.internal.Provider<net.evvotec.sip.data.model.feature.FeatureManager> get_FeatureManager_127_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.model.feature.FeatureManager());
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.file.FileStorage> get_FileStorage_129_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.storages.file.FileStorage(parent.application));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.FeatureStorage> get_FeatureStorage_128_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.storages.FeatureStorage(get_FileStorage_129()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.api.rx1.UserProfileApi> get_UserProfileApi_130_scoped = dagger.internal.DoubleCheck.provider(() -> parent.api(net.evvotec.sip.data.datasource.rest.apis.api.rx1.UserProfileApi.class, net.evvotec.sip.data.datasource.rest.ApiHosts.API, net.evvotec.sip.data.datasource.rest.RestApiFactory.SCOPE_API));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.LicenseStorage> get_LicenseStorage_131_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.storages.LicenseStorage(get_FileStorage_129()));
            private final dagger.internal.Provider<net.evvotec.sip.data.model.licence.mapper.UserLicensesMapper> get_UserLicensesMapper_132_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.model.licence.mapper.UserLicensesMapper());
            private final dagger.internal.Provider<net.evvotec.sip.domain.usecase.impl.ShowMessageNotificationUseCaseImpl.NotificationContentFactory> get_NotificationContentFactory_133_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.usecase.impl.ShowMessageNotificationUseCaseImpl.NotificationContentFactory());
            private final dagger.internal.Provider<net.evvotec.sip.domain.usecase.impl.GetSingleContactByJidUseCaseImpl> get_GetSingleContactByJidUseCaseImpl_135_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.usecase.impl.GetSingleContactByJidUseCaseImpl(get_IContactRepository_84(), get_IPhoneParser_91()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.usecase.impl.ShowMessageNotificationUseCaseImpl> get_ShowMessageNotificationUseCaseImpl_83_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.usecase.impl.ShowMessageNotificationUseCaseImpl(parent.application, get_IContactRepository_84(), get_IChatRepository_43(), get_IFeaturesRepository_126(), get_IMessageNotificationsRepository_63(), get_NotificationContentFactory_133(), get_GetSingleContactByJidUseCase_134()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.messaging.MessagingDispatcherInteractor> get_MessagingDispatcherInteractor_1_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.messaging.MessagingDispatcherInteractor(get_IMessagingConnectionRepository_2(), get_IPresenceRepository_28(), get_IMessagingRepository_30(), get_IChatRepository_43(), get_IChatMuteStatusRepository_53(), get_ISilentModeRepository_55(), get_IMessageNotificationsRepository_63(), get_ShowMessageNotificationUseCase_82()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.chatshistory.MuteStatusProvider> get_MuteStatusProvider_138_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.chatshistory.MuteStatusProvider(get_IChatMuteStatusRepository_53()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.chatshistory.ChatsMarkAsUnreadSignsProvider> get_ChatsMarkAsUnreadSignsProvider_139_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.chatshistory.ChatsMarkAsUnreadSignsProvider());
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.messaging.ChatMarkAsUnreadSignRepository> get_ChatMarkAsUnreadSignRepository_143_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.messaging.ChatMarkAsUnreadSignRepository(get_DataManagerMessages_46()));
            private final dagger.internal.Provider<net.evvotec.sip.utils.time.Time> get_Time_147_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.utils.time.Time());
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.messaging.ChatPinStatusRepository> get_ChatPinStatusRepository_145_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.messaging.ChatPinStatusRepository(get_IDataManagerMessages_45(), get_ITime_146()));
            private final dagger.internal.Provider<net.evvotec.sip.data.model.messaging.mapper.AttachmentsPickerDataMapper> get_AttachmentsPickerDataMapper_152_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.model.messaging.mapper.AttachmentsPickerDataMapper(parent.application));
            private final dagger.internal.Provider<net.evvotec.sip.utils.io.FilesUtil> get_FilesUtil_154_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.utils.io.FilesUtil(parent.application));
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.messaging.ChatMessageDraftRepository> get_ChatMessageDraftRepository_149_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.messaging.ChatMessageDraftRepository(get_DataManagerMessages_46(), get_IChatRepository_43(), get_IAttachmentsRepository_150()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.usecase.impl.GetChatMessageDraftUseCaseImpl> get_GetChatMessageDraftUseCaseImpl_157_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.usecase.impl.GetChatMessageDraftUseCaseImpl(get_IChatMessageDraftRepository_148()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.chatshistory.ChatEventsProcessor> get_ChatEventsProcessor_141_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.chatshistory.ChatEventsProcessor(get_IMessagingRepository_30(), get_IChatRepository_43(), get_IContactRepository_84(), get_IChatMuteStatusRepository_53(), get_IChatMarkAsUnreadSignRepository_142(), get_IChatPinStatusProvider_144(), get_IChatMessageDraftRepository_148(), get_GetChatMessageDraftUseCase_156(), get_IInteractingChatsCache_68()));
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.messaging.ChatsHistoryPersister> get_ChatsHistoryPersister_159_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.messaging.ChatsHistoryPersister(get_DataManagerMessages_46(), get_DbMessageDataMapper_42(), get_IContactRepository_84()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.usecase.impl.ObserveXmppAuthenticationChangesUseCaseImpl> get_ObserveXmppAuthenticationChangesUseCaseImpl_161_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.usecase.impl.ObserveXmppAuthenticationChangesUseCaseImpl(get_IMessagingRepository_30()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.usecase.impl.GetAllChatMessageDraftsUseCaseImpl> get_GetAllChatMessageDraftsUseCaseImpl_163_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.usecase.impl.GetAllChatMessageDraftsUseCaseImpl(get_IChatMessageDraftRepository_148()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.chatshistory.RecentRequestsManager> get_RecentRequestsManager_137_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.chatshistory.RecentRequestsManager(get_IMessagingRepository_30(), get_IChatRepository_43(), get_IContactRepository_84(), get_MuteStatusProvider_138(), get_ChatsMarkAsUnreadSignsProvider_139(), get_IChatEventsProcessor_140(), get_IChatsHistoryPersister_158(), get_ObserveXmppAuthenticationChangesUseCase_160(), get_GetAllChatMessageDraftsUseCase_162(), get_IChatHistoryTimestampsPrefs_164()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.model.call.mapper.CallsDataMapper> get_CallsDataMapper_169_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.model.call.mapper.CallsDataMapper(parent.application, get_INativeCallsRepository_170()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.softphone.SoftphoneStateManager> get_SoftphoneStateManager_172_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.softphone.SoftphoneStateManager(parent.application, get_INetworkRepository_18(), parent.get_IAppStateRepository_8(), parent.get_IAppConfigRepository_0()));
            private final dagger.internal.Provider<net.evvotec.sip.data.model.notifications.manager.NotificationsMapper> get_NotificationsMapper_174_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.model.notifications.manager.NotificationsMapper(parent.application, get_NotificationsDataMapper_73(), get_CallForwardingMapper_175()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.analytics.SipAnalyticsHelper> get_SipAnalyticsHelper_176_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.analytics.SipAnalyticsHelper(parent.get_IAnalytics_10(), parent.get_IAnalyticsParametersStorage_11()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.analytics.call.CallAnalyticsHelper> get_CallAnalyticsHelper_178_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.analytics.call.CallAnalyticsHelper(parent.get_IAnalytics_10()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.softphone.SoftphoneInteractor> get_SoftphoneInteractor_168_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.softphone.SoftphoneInteractor(parent.application, parent.globalStorage(), get_IContactRepository_84(), get_IConfigurationRepository_3(), get_CallsDataMapper_169(), parent.accountRepository(), get_ISoftphoneStateManager_171(), parent.userSessionManager(), get_INotificationsRepository_173(), parent.get_IAppConfigRepository_0(), get_SipAnalyticsHelper_176(), get_ICallAnalyticsHelper_177(), parent.get_IAppStateRepository_8(), get_WorkManager_14(), get_INetworkRepository_18()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.call.CallRatingInteractor> get_CallRatingInteractor_180_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.call.CallRatingInteractor(parent.globalStorage(), get_ITime_146(), parent.get_IAppConfigRepository_0(), get_ICallAnalyticsRepository_181()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.softphone.SoftphoneDispatcher> get_SoftphoneDispatcher_166_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.softphone.SoftphoneDispatcher(parent.application, get_ISoftphoneInteractor_167(), get_INotificationsRepository_173(), get_CallsDataMapper_169(), get_ICallRatingInteractor_179(), parent.get_IAppStateRepository_8()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.api.rx1.ContactsAvatarApi> get_ContactsAvatarApi_186_scoped = dagger.internal.DoubleCheck.provider(() -> parent.api(net.evvotec.sip.data.datasource.rest.apis.api.rx1.ContactsAvatarApi.class, net.evvotec.sip.data.datasource.rest.ApiHosts.API, net.evvotec.sip.data.datasource.rest.RestApiFactory.SCOPE_API));
            private final dagger.internal.Provider<net.evvotec.sip.utils.glide.GlideInitializer> get_GlideInitializer_183_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.utils.glide.GlideInitializer(parent.application, get_java_util_List_net_evvotec_sip_domain_interactors_images_IImageDownloadProvider_184()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.base.BaseActivityInteractor> get_BaseActivityInteractor_188_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.base.BaseActivityInteractor(get_IFeaturesRepository_126(), get_INetworkRepository_18()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.usecase.impl.IsSmsJidUseCaseImpl> get_IsSmsJidUseCaseImpl_195_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.usecase.impl.IsSmsJidUseCaseImpl(get_IIpsDomainStorage_32()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.usecase.impl.IsConferenceJidUseCaseImpl> get_IsConferenceJidUseCaseImpl_197_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.usecase.impl.IsConferenceJidUseCaseImpl(get_IIpsDomainStorage_32()));
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.contacts.newcontacts.ContactsCacheProvider> get_ContactsCacheProvider_193_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.contacts.newcontacts.ContactsCacheProvider(get_IContactRepository_84(), get_IsSmsJidUseCase_194(), get_IsConferenceJidUseCase_196()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.main.CacheCleaner> get_CacheCleaner_191_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.main.CacheCleaner(get_IContactsCacheProvider_192()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.usecase.impl.GetExtensionLengthUseCaseImpl> get_GetExtensionLengthUseCaseImpl_201_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.usecase.impl.GetExtensionLengthUseCaseImpl(get_IConfigurationRepository_3(), parent.get_IAppConfigRepository_0()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.call.CallerImpl> get_CallerImpl_203_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.call.CallerImpl(parent.application, parent.get_IAppConfigRepository_0(), get_CallsDataMapper_169()));
            private final dagger.internal.Provider<net.evvotec.sip.utils.ui.CallingUtils> get_CallingUtils_198_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.utils.ui.CallingUtils(get_ISoftphoneController_165(), get_IConnectionStateService_199(), get_INetworkRepository_18(), get_IFeaturesRepository_126(), parent.get_IAnalytics_10(), parent.get_PermissionsManager_13(), get_kotlin_jvm_functions_Function0_java_lang_Integer_200(), get_ICaller_202()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.AgreementStorage> get_AgreementStorage_206_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.storages.AgreementStorage(parent.sharedPrefs()));
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.agreement.AgreementRepository> get_AgreementRepository_205_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.agreement.AgreementRepository(get_AgreementStorage_206()));
            private final dagger.internal.Provider<net.evvotec.sip.ui.mvp.presenters.messaging.MessagingNavigationHistory> get_MessagingNavigationHistory_209_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.ui.mvp.presenters.messaging.MessagingNavigationHistory());
            private final dagger.internal.Provider<com.github.terrakok.cicerone.Cicerone<com.github.terrakok.cicerone.Router>> get_com_github_terrakok_cicerone_Cicerone_com_github_terrakok_cicerone_Router_212_scoped = dagger.internal.DoubleCheck.provider(() -> com.github.terrakok.cicerone.Cicerone.create());
            private final dagger.internal.Provider<net.evvotec.sip.ui.navigation.messaging.MessagingSmartRouter> get_MessagingSmartRouter_210_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.ui.navigation.messaging.MessagingSmartRouter(get_Router_211()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.usecase.impl.ObserveCompanySmsGroupUpdatedUseCaseImpl> get_ObserveCompanySmsGroupUpdatedUseCaseImpl_216_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.usecase.impl.ObserveCompanySmsGroupUpdatedUseCaseImpl(get_IMessagingRepository_30(), get_IChatRepository_43()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.messaging.CompanySmsRecentInteractor> get_CompanySmsRecentInteractor_214_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.messaging.CompanySmsRecentInteractor(get_IChatRepository_43(), get_IMessagingRepository_30(), get_GetSingleContactByJidUseCase_134(), get_ObserveCompanySmsGroupUpdatedUseCase_215()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.configuration.CountryCodeInteractor> get_CountryCodeInteractor_218_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.configuration.CountryCodeInteractor(get_ICountryCodeRepository_75()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.CallerIdStorage> get_CallerIdStorage_224_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.storages.CallerIdStorage(parent.sharedPrefs()));
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.settings.CallerIdRepository> get_CallerIdRepository_222_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.settings.CallerIdRepository(get_VoiceV2Api_10(), get_ICallerIdStorage_223()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.settings.CallerIdInteractor> get_CallerIdInteractor_220_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.settings.CallerIdInteractor(get_ICallerIdRepository_221()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.HuntGroupsStorage> get_HuntGroupsStorage_230_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.storages.HuntGroupsStorage(get_IHuntGroupsPrefs_231()));
            private final dagger.internal.Provider<net.evvotec.sip.data.model.settings.huntgroups.HuntGroupsDataMapper> get_HuntGroupsDataMapper_232_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.model.settings.huntgroups.HuntGroupsDataMapper());
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.settings.HuntGroupsRepository> get_HuntGroupsRepository_228_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.settings.HuntGroupsRepository(get_VoiceV2Api_10(), get_IHuntGroupsStorage_229(), get_HuntGroupsDataMapper_232()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.settings.HuntGroupsInteractor> get_HuntGroupsInteractor_226_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.settings.HuntGroupsInteractor(get_IHuntGroupsRepository_227(), get_ISilentModeRepository_55()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.MobileContactsSyncDetailsStorage> get_MobileContactsSyncDetailsStorage_240_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.storages.MobileContactsSyncDetailsStorage(parent.application));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.contacts_storage.ContactsSourceApi> get_ContactsSourceApi_242_scoped = dagger.internal.DoubleCheck.provider(() -> parent.api(net.evvotec.sip.data.datasource.rest.apis.contacts_storage.ContactsSourceApi.class, net.evvotec.sip.data.datasource.rest.ApiHosts.API, net.evvotec.sip.data.datasource.rest.RestApiFactory.SCOPE_API));
            private final dagger.internal.Provider<net.evvotec.sip.data.model.contact.mapper.PrivateContactsDataMapper> get_PrivateContactsDataMapper_243_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.model.contact.mapper.PrivateContactsDataMapper());
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.gateways.contacts_storage.impl.ContactsStorage> get_ContactsStorage_245_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.rest.gateways.contacts_storage.impl.ContactsStorage(get_ContactsSourceApi_242(), get_ContactsStorageApi_99(), get_PrivateContactsDataMapper_243()));
            private final dagger.internal.Provider<net.evvotec.sip.sync.mobile_contacts.MobileContactsSyncManager> get_MobileContactsSyncManager_251_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.sync.mobile_contacts.MobileContactsSyncManager());
            private final dagger.internal.Provider<net.evvotec.sip.utils.regexp.RegexpHelper> get_RegexpHelper_253_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.utils.regexp.RegexpHelper());
            private final dagger.internal.Provider<net.evvotec.sip.domain.analytics.MainAnalyticsHelper> get_MainAnalyticsHelper_252_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.analytics.MainAnalyticsHelper(parent.application, parent.get_IAnalytics_10(), get_RegexpHelper_253()));
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.client_instance.ClientInstanceRepository> get_ClientInstanceRepository_256_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.client_instance.ClientInstanceRepository(get_VoiceV2Api_10(), parent.get_IClientInstanceStorage_27(), parent.provideSystemSettingsRepository.get()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.cache.TokenProvider> get_TokenProvider_257_scoped = dagger.internal.DoubleCheck.provider(() -> parent.provideTokenProvider.get());
            private final dagger.internal.Provider<net.evvotec.sip.utils.AppUtils> get_AppUtils_258_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.utils.AppUtils(parent.application));
            private final dagger.internal.Provider<net.evvotec.sip.utils.ThemeController> get_ThemeController_259_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.utils.ThemeController(parent.application));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.api.rx1.AppAdministrationApi> get_AppAdministrationApi_261_scoped = dagger.internal.DoubleCheck.provider(() -> parent.api(net.evvotec.sip.data.datasource.rest.apis.api.rx1.AppAdministrationApi.class, net.evvotec.sip.data.datasource.rest.ApiHosts.API, net.evvotec.sip.data.datasource.rest.RestApiFactory.SCOPE_API));
            private final dagger.internal.Provider<net.evvotec.sip.domain.usecase.impl.CreateSmsJidUseCaseImpl> get_CreateSmsJidUseCaseImpl_263_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.usecase.impl.CreateSmsJidUseCaseImpl(get_IIpsDomainStorage_32(), get_IMessagingRepository_30()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.main.MainInteractor> get_MainInteractor_234_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.main.MainInteractor(parent.application, parent.accountRepository(), get_AccountHandler_235(), get_MainAnalyticsHelper_252(), get_IFeaturesRepository_126(), get_IContactRepository_84(), parent.get_IAnalytics_10(), get_ClientInstanceSettings_254(), get_IClientInstanceRepository_255(), parent.provideSystemSettingsRepository.get(), parent.get_ICrashlyticsRepository_30(), get_TokenProvider_257(), get_AppUtils_258(), parent.get_IRemoteConfig_6(), get_ThemeController_259(), parent.globalStorage(), get_ICacheCleaner_190(), get_IAppAdministrationRepository_260(), get_CreateSmsJidUseCase_262()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.E911Storage> get_E911Storage_265_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.storages.E911Storage(parent.get_SharedPreferences_16()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.e911.E911PortalInteractor> get_E911PortalInteractor_264_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.e911.E911PortalInteractor(get_IFeaturesRepository_126(), get_E911Storage_265(), parent.provideSystemSettingsRepository.get(), get_IClientInstanceRepository_255(), "https://emergency-portal.example/ui/"));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.api.ContactCenterApi> get_ContactCenterApi_270_scoped = dagger.internal.DoubleCheck.provider(() -> parent.api(net.evvotec.sip.data.datasource.rest.apis.api.ContactCenterApi.class, net.evvotec.sip.data.datasource.rest.ApiHosts.API, net.evvotec.sip.data.datasource.rest.RestApiFactory.SCOPE_API));
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.teleagent.ContactCenterRepository> get_ContactCenterRepository_269_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.teleagent.ContactCenterRepository(get_ContactCenterApi_270(), parent.get_IContactCenterPrefs_36()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.teleagent.ContactCenterInteractor> get_ContactCenterInteractor_267_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.teleagent.ContactCenterInteractor(get_IContactCenterRepository_268(), get_IFeaturesRepository_126()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.api.TeleAgentApi> get_TeleAgentApi_274_scoped = dagger.internal.DoubleCheck.provider(() -> parent.api(net.evvotec.sip.data.datasource.rest.apis.api.TeleAgentApi.class, net.evvotec.sip.data.datasource.rest.ApiHosts.API, net.evvotec.sip.data.datasource.rest.RestApiFactory.SCOPE_API));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.teleagent.TeleAgentInteractor> get_TeleAgentInteractor_272_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.teleagent.TeleAgentInteractor(parent.application, get_ITeleAgentRepository_273(), get_IContactRepository_84(), parent.provideRefreshTokenRepository.get(), parent.provideSystemSettingsRepository.get(), get_IFeaturesRepository_126(), get_IContactCenterRepository_268(), parent.get_IAppConfigRepository_0()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.analytics.accessibility.AccessibilityAnalyticsHelper> get_AccessibilityAnalyticsHelper_276_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.analytics.accessibility.AccessibilityAnalyticsHelper(parent.get_IAnalytics_10(), get_AccessibilityManager_277(), get_CaptioningManager_278(), get_ContentResolver_89()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.features.FeatureCheckerInteractor> get_FeatureCheckerInteractor_279_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.features.FeatureCheckerInteractor(get_IFeaturesRepository_126()));
            private final dagger.internal.Provider<net.evvotec.sip.ui.service.ShortcutConfigurator> get_ShortcutConfigurator_281_scoped = dagger.internal.DoubleCheck.provider(() -> injected_ShortcutConfigurator(new net.evvotec.sip.ui.service.ShortcutConfigurator(parent.application)));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.apiV2.rx1.VoicemailApi> get_VoicemailApi_288_scoped = dagger.internal.DoubleCheck.provider(() -> parent.api(net.evvotec.sip.data.datasource.rest.apis.apiV2.rx1.VoicemailApi.class, net.evvotec.sip.data.datasource.rest.ApiHosts.VOICE, net.evvotec.sip.data.datasource.rest.RestApiFactory.SCOPE_VOICE));
            private final dagger.internal.Provider<net.evvotec.sip.data.model.voicemail.mapper.VoicemailEntitiesDataMapper> get_VoicemailEntitiesDataMapper_290_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.model.voicemail.mapper.VoicemailEntitiesDataMapper());
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.CallHistoryStorage> get_CallHistoryStorage_294_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.storages.CallHistoryStorage(parent.sharedPrefs()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.db.DataManagerCalls> get_DataManagerCalls_296_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.db.DataManagerCalls(parent.application));
            private final dagger.internal.Provider<net.evvotec.sip.domain.repository.call.ICallHistoryRepository> get_ICallHistoryRepository_291_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.di.application.user.RepositoryModule_ProvideICallHistoryRepositoryFactory(m_RepositoryModule, (dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.gateways.newcontacts.ICallHistoryGateway>) () -> get_ICallHistoryGateway_292(), (dagger.internal.Provider<net.evvotec.sip.data.model.contact.mapper.CallLogDataMapper>) () -> get_CallLogDataMapper_293(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.CallHistoryStorage>) () -> get_CallHistoryStorage_294(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.db.calls.CallDatabase>) () -> get_CallDatabase_295(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.db.DataManagerCalls>) () -> get_DataManagerCalls_296(), (dagger.internal.Provider<net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository>) () -> parent.get_IAppConfigRepository_0()).get());
            private final dagger.internal.Provider<net.evvotec.sip.domain.usecase.impl.IsSmsConfiguredUseCaseImpl> get_IsSmsConfiguredUseCaseImpl_302_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.usecase.impl.IsSmsConfiguredUseCaseImpl(get_IConfigurationRepository_3(), get_IMessagingRepository_30()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.features.ChatFeaturesHelper> get_ChatFeaturesHelper_303_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.features.ChatFeaturesHelper());
            private final dagger.internal.Provider<net.evvotec.sip.domain.usecase.impl.GetUserMessagingStateUseCaseImpl> get_GetUserMessagingStateUseCaseImpl_300_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.usecase.impl.GetUserMessagingStateUseCaseImpl(get_IsSmsConfiguredUseCase_301(), get_IFeaturesRepository_126(), get_ChatFeaturesHelper_303(), get_IContactRepository_84()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.usecase.impl.IsSmsEnabledUseCaseImpl> get_IsSmsEnabledUseCaseImpl_298_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.usecase.impl.IsSmsEnabledUseCaseImpl(get_GetUserMessagingStateUseCase_299()));
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.notifications.NotificationsSystemSettingsRepository> get_NotificationsSystemSettingsRepository_305_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.notifications.NotificationsSystemSettingsRepository(parent.application));
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.device.PowerRepository> get_PowerRepository_307_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.device.PowerRepository(get_PowerManager_308()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.usecase.impl.ObservePresenceUseCaseImpl> get_ObservePresenceUseCaseImpl_310_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.usecase.impl.ObservePresenceUseCaseImpl(get_IMessagingRepository_30(), get_IPresenceRepository_28()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.main.ContactsPagerInteractor> get_ContactsPagerInteractor_286_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.main.ContactsPagerInteractor(parent.globalStorage(), get_IVoicemailsRepository_287(), get_IChatRepository_43(), get_IMessagingRepository_30(), get_IPresenceRepository_28(), get_ICallHistoryRepository_291(), get_IContactRepository_84(), get_IsSmsEnabledUseCase_297(), get_ISilentModeRepository_55(), parent.provideSystemSettingsRepository.get(), get_INotificationsSystemSettingsRepository_304(), get_IPowerRepository_306(), parent.get_IAppConfigRepository_0(), get_ObservePresenceUseCase_309()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.usecase.impl.SetMuteChatUseCaseImpl> get_SetMuteChatUseCaseImpl_316_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.usecase.impl.SetMuteChatUseCaseImpl(get_IChatMuteStatusRepository_53()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.usecase.impl.SetMarkAsUnreadSignUseCaseImpl> get_SetMarkAsUnreadSignUseCaseImpl_318_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.usecase.impl.SetMarkAsUnreadSignUseCaseImpl(get_IChatMarkAsUnreadSignRepository_142()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.chatshistory.ChatMessagesPreloader> get_ChatMessagesPreloader_321_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.chatshistory.ChatMessagesPreloader(get_IMessagingRepository_30()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.chatshistory.RecentActivitiesFactory> get_RecentActivitiesFactory_323_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.chatshistory.RecentActivitiesFactory());
            private final dagger.internal.Provider<net.evvotec.sip.domain.usecase.impl.AddContactsToEmptyNameChatUseCaseImpl> get_AddContactsToEmptyNameChatUseCaseImpl_325_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.usecase.impl.AddContactsToEmptyNameChatUseCaseImpl(get_IContactsCacheProvider_192()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.chatshistory.ChatsHistoryPostProcessor> get_ChatsHistoryPostProcessor_322_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.chatshistory.ChatsHistoryPostProcessor(get_IChatRepository_43(), get_IContactRepository_84(), get_IContactsCacheProvider_192(), get_RecentActivitiesFactory_323(), get_AddContactsToEmptyNameChatUseCase_324()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.chatshistory.ChatsHistoryProviderInteractor> get_ChatsHistoryProviderInteractor_320_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.chatshistory.ChatsHistoryProviderInteractor(get_IRecentRequestsManager_136(), get_ChatMessagesPreloader_321(), get_ChatsHistoryPostProcessor_322(), get_IContactsCacheProvider_192()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.chatshistory.ChatsHistoryInteractor> get_ChatsHistoryInteractor_313_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.chatshistory.ChatsHistoryInteractor(get_IChatRepository_43(), get_IMessagingRepository_30(), get_IChatPinStatusRepository_314(), get_SetMuteChatUseCase_315(), get_SetMarkAsUnreadSignUseCase_317(), get_IChatsHistoryProviderInteractor_319()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.apprating.AppRatingInteractor> get_AppRatingInteractor_327_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.apprating.AppRatingInteractor(get_IAppRatingRepository_328()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.releasenotes.ReleaseNotesInteractor> get_ReleaseNotesInteractor_331_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.releasenotes.ReleaseNotesInteractor(get_java_util_List_net_evvotec_sip_domain_model_releasenotes_ReleaseNotes_332(), parent.provideSystemSettingsRepository.get(), parent.globalStorage()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.api.BlockedPhoneNumberApi> get_BlockedPhoneNumberApi_336_scoped = dagger.internal.DoubleCheck.provider(() -> parent.api(net.evvotec.sip.data.datasource.rest.apis.api.BlockedPhoneNumberApi.class, net.evvotec.sip.data.datasource.rest.ApiHosts.API, net.evvotec.sip.data.datasource.rest.RestApiFactory.SCOPE_API));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.db.blocked.BlockedPhoneNumberMapper> get_BlockedPhoneNumberMapper_339_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.db.blocked.BlockedPhoneNumberMapper(get_Resources_340()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.apiV2.VoicemailSettingsApi> get_VoicemailSettingsApi_342_scoped = dagger.internal.DoubleCheck.provider(() -> parent.api(net.evvotec.sip.data.datasource.rest.apis.apiV2.VoicemailSettingsApi.class, net.evvotec.sip.data.datasource.rest.ApiHosts.VOICE, net.evvotec.sip.data.datasource.rest.RestApiFactory.SCOPE_VOICE));
            private final dagger.internal.Provider<net.evvotec.sip.data.model.voicemail.mapper.VoicemailSettingsDataMapper> get_VoicemailSettingsDataMapper_343_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.model.voicemail.mapper.VoicemailSettingsDataMapper());
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.main.VoicemailsInteractor> get_VoicemailsInteractor_334_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.main.VoicemailsInteractor(parent.globalStorage(), get_IVoicemailsRepository_287(), get_INotificationsRepository_173(), get_IContactRepository_84(), get_IBlockedNumberRepository_335(), get_IVoicemailSettingsRepository_341(), get_IPhoneParser_91()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.main.CallHistoryInteractor> get_CallHistoryInteractor_345_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.main.CallHistoryInteractor(get_ICallHistoryRepository_291(), get_IContactRepository_84(), get_ObservePresenceUseCase_309(), parent.get_IAppConfigRepository_0(), get_INotificationsRepository_173(), get_IPhoneParser_91(), get_IFeaturesRepository_126()));
            private final dagger.internal.Provider<com.google.firebase.dynamiclinks.FirebaseDynamicLinks> get_FirebaseDynamicLinks_350_scoped = dagger.internal.DoubleCheck.provider(() -> new com.google.firebase.dynamiclinks.FirebaseDynamicLinks());
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.main.MeetingsInteractor> get_MeetingsInteractor_349_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.main.MeetingsInteractor(parent.application, get_IContactRepository_84(), get_FirebaseDynamicLinks_350()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.db.DataManagerChatChunks> get_DataManagerChatChunks_358_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.db.DataManagerChatChunks(parent.application));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.cache.ChunksCache> get_ChunksCache_360_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.storages.cache.ChunksCache());
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.messaging.ChatChunksRepository> get_ChatChunksRepository_356_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.messaging.ChatChunksRepository(get_IDataManagerChatChunks_357(), get_IChunksCache_359()));
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.messaging.ChatChunksRepositoryProxy> get_ChatChunksRepositoryProxy_354_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.messaging.ChatChunksRepositoryProxy(get_IChatChunksRepository_355()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.usecase.impl.GetOrCreateChatUseCaseImpl.ChatFactory> get_ChatFactory_366_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.usecase.impl.GetOrCreateChatUseCaseImpl.ChatFactory());
            private final dagger.internal.Provider<net.evvotec.sip.domain.usecase.impl.GetOrCreateChatUseCaseImpl> get_GetOrCreateChatUseCaseImpl_365_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.usecase.impl.GetOrCreateChatUseCaseImpl(get_IMessagingRepository_30(), get_IChatRepository_43(), get_ChatFactory_366(), get_GetSingleContactByJidUseCase_134(), get_IContactRepository_84()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.usecase.impl.GetOrCreateOrRequestChatUseCaseImpl> get_GetOrCreateOrRequestChatUseCaseImpl_368_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.usecase.impl.GetOrCreateOrRequestChatUseCaseImpl(get_IMessagingRepository_30(), get_IChatRepository_43(), get_GetOrCreateChatUseCase_364(), get_ITime_146(), get_ObserveXmppAuthenticationChangesUseCase_160()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.usecase.impl.ApplyParticipantRestrictionsToChatUseCaseImpl> get_ApplyParticipantRestrictionsToChatUseCaseImpl_370_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.usecase.impl.ApplyParticipantRestrictionsToChatUseCaseImpl());
            private final dagger.internal.Provider<net.evvotec.sip.domain.usecase.impl.ObserveCompanySmsGroupRemovedUseCaseImpl> get_ObserveCompanySmsGroupRemovedUseCaseImpl_372_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.usecase.impl.ObserveCompanySmsGroupRemovedUseCaseImpl(get_IMessagingRepository_30(), get_GetOrCreateChatUseCase_364()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.usecase.impl.ProcessChatDeletedEventUseCaseImpl> get_ProcessChatDeletedEventUseCaseImpl_374_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.usecase.impl.ProcessChatDeletedEventUseCaseImpl(get_IChatRepository_43(), get_IChatMuteStatusRepository_53(), get_IChatMarkAsUnreadSignRepository_142()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.messaging.ChatInteractor> get_ChatInteractor_352_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.messaging.ChatInteractor(parent.application, get_IMessagingRepository_30(), get_IChatRepository_43(), get_IChatChunksRepositoryProxy_353(), get_IContactRepository_84(), get_IMessageNotificationsRepository_63(), parent.globalStorage(), get_IInteractingChatsCache_68(), get_ILocalFilesRepository_361(), get_IAttachmentsRepository_150(), parent.get_IAppConfigRepository_0(), get_IChatMessageDraftRepository_148(), get_IAttachmentValidator_362(), get_IChatMuteStatusRepository_53(), get_XmppLibMessageDataMapper_37(), get_ObserveXmppAuthenticationChangesUseCase_160(), get_GetOrCreateChatUseCase_364(), get_GetOrCreateOrRequestChatUseCase_367(), get_AddContactsToEmptyNameChatUseCase_324(), get_ApplyParticipantRestrictionsToChatUseCase_369(), get_IChatPinStatusRepository_314(), get_IsSmsEnabledUseCase_297(), get_GetSingleContactByJidUseCase_134(), get_ObserveCompanySmsGroupRemovedUseCase_371(), get_SetMuteChatUseCase_315(), get_GetChatMessageDraftUseCase_156(), get_SetMarkAsUnreadSignUseCase_317(), get_IContactsCacheProvider_192(), get_ProcessChatDeletedEventUseCase_373()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.usecase.impl.RequestAndSaveCompanySmsGroupsUseCaseImpl> get_RequestAndSaveCompanySmsGroupsUseCaseImpl_378_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.usecase.impl.RequestAndSaveCompanySmsGroupsUseCaseImpl(get_IMessagingRepository_30(), get_IChatRepository_43()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.chatshistory.CompanySmsGroupProvider> get_CompanySmsGroupProvider_376_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.chatshistory.CompanySmsGroupProvider(get_IContactRepository_84(), get_IChatRepository_43(), get_IMessagingRepository_30(), get_RequestAndSaveCompanySmsGroupsUseCase_377()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.messaging.ChannelSearchInteractor> get_ChannelSearchInteractor_380_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.messaging.ChannelSearchInteractor(get_IContactRepository_84(), get_IMessagingRepository_30(), get_IChatRepository_43(), get_ObservePresenceUseCase_309()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.content.ContentRequestProcessorProvider> get_ContentRequestProcessorProvider_381_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.content.ContentRequestProcessorProvider());
            private final dagger.internal.Provider<net.evvotec.sip.domain.analytics.SearchOverChannelsAnalyticsHelper> get_SearchOverChannelsAnalyticsHelper_383_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.analytics.SearchOverChannelsAnalyticsHelper(parent.get_IAnalytics_10()));
            private final dagger.internal.Provider<net.evvotec.sip.ui.component.adapters.subscribers.FoundChannelsSubscriber> get_FoundChannelsSubscriber_384_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.ui.component.adapters.subscribers.FoundChannelsSubscriber());
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.main.ChatsChooserInteractor> get_ChatsChooserInteractor_387_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.main.ChatsChooserInteractor(get_IContactRepository_84(), get_IChatRepository_43(), get_ContactsFilterFactory_388(), get_GetSingleContactByJidUseCase_134(), get_GetAllChatMessageDraftsUseCase_162()));
            private final dagger.internal.Provider<net.evvotec.sip.ui.mvp.model.chat.search.SearchOverChannelsSections> get_SearchOverChannelsSections_389_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.ui.mvp.model.chat.search.SearchOverChannelsSections());
            private final dagger.internal.Provider<net.evvotec.sip.domain.analytics.FeedbackAnalyticsHelper> get_FeedbackAnalyticsHelper_391_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.analytics.FeedbackAnalyticsHelper(parent.get_IAnalytics_10()));
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.suggestions.SuggestionsRepository> get_SuggestionsRepository_395_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.suggestions.SuggestionsRepository(parent.sharedPrefs()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.suggestions.SuggestionsInteractor> get_SuggestionsInteractor_393_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.suggestions.SuggestionsInteractor(get_ISuggestionsRepository_394()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.analytics.ChatAnalyticsHelper> get_ChatAnalyticsHelper_398_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.analytics.ChatAnalyticsHelper(parent.get_IAnalytics_10(), parent.get_IAnalyticsParametersStorage_11()));
            private final dagger.internal.Provider<app.shared.core.domain.interactor.files.FilePreviewInteractor> get_FilePreviewInteractor_400_scoped = dagger.internal.DoubleCheck.provider(() -> new app.shared.core.domain.interactor.files.FilePreviewInteractor(get_RequestManager_81()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.refreshtoken.RefreshTokensInteractor> get_RefreshTokensInteractor_409_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.refreshtoken.RefreshTokensInteractor(get_WorkManager_14(), parent.tokenProvider(), get_IFeaturesRepository_126()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.features.FeatureTogglesInteractor> get_FeatureTogglesInteractor_411_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.features.FeatureTogglesInteractor(get_IFeaturesRepository_126(), parent.sharedPrefs()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.contactsearch.CountryCodeChangeInteractor> get_CountryCodeChangeInteractor_413_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.contactsearch.CountryCodeChangeInteractor(get_ICountryCodeRepository_75(), get_WorkManager_14()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.sync.SyncAnalyticsHelper> get_SyncAnalyticsHelper_416_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.sync.SyncAnalyticsHelper(parent.get_IAnalytics_10()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.sync.SyncAdapterInteractor> get_SyncAdapterInteractor_415_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.sync.SyncAdapterInteractor(parent.globalStorage(), parent.accountRepository(), parent.app_IAccountInfoRepository(), get_IContactRepository_84(), get_SyncAnalyticsHelper_416(), parent.get_IAppStateRepository_8()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.analytics.WorkerAnalyticsHelper> get_WorkerAnalyticsHelper_417_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.analytics.WorkerAnalyticsHelper(parent.get_IAnalytics_10(), parent.get_IAppStateRepository_8()));
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.call.RejectedCallsRepository> get_RejectedCallsRepository_423_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.call.RejectedCallsRepository());
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.fcm.MessagingNotificationsProcessor> get_MessagingNotificationsProcessor_427_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.fcm.MessagingNotificationsProcessor(get_IChatRepository_43(), get_IChatMuteStatusRepository_53(), get_IMessageNotificationsRepository_63(), get_ISilentModeRepository_55(), get_IFeaturesRepository_126(), get_IContactRepository_84(), get_DbMessageDataMapper_42(), get_ShowMessageNotificationUseCase_82(), get_INoUserFacingPushProcessingResultProvider_428()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.fwdvoicemail.ForwardVoicemailInteractor> get_ForwardVoicemailInteractor_431_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.fwdvoicemail.ForwardVoicemailInteractor(get_IContactRepository_84(), get_IVoicemailsRepository_287(), get_IPhoneParser_91()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.api.AvatarApi> get_AvatarApi_433_scoped = dagger.internal.DoubleCheck.provider(() -> parent.api(net.evvotec.sip.data.datasource.rest.apis.api.AvatarApi.class, net.evvotec.sip.data.datasource.rest.ApiHosts.API, net.evvotec.sip.data.datasource.rest.RestApiFactory.SCOPE_API));
            private final dagger.internal.Provider<net.evvotec.sip.domain.usecase.impl.RequestForPresenceDurationUseCaseImpl> get_RequestForPresenceDurationUseCaseImpl_435_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.usecase.impl.RequestForPresenceDurationUseCaseImpl(get_IMessagingRepository_30(), get_ObserveXmppAuthenticationChangesUseCase_160()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.usecase.impl.UpdatePPNUseCaseImpl> get_UpdatePPNUseCaseImpl_437_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.usecase.impl.UpdatePPNUseCaseImpl(get_IContactRepository_84(), parent.app_IAccountInfoRepository()));
            private final dagger.internal.Provider<net.evvotec.sip.ui.component.adapters.contactcard.ContactDataItemHelper> get_ContactDataItemHelper_438_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.ui.component.adapters.contactcard.ContactDataItemHelper(parent.application, get_SmsSuitablePhonesFilter_439()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.EmergencySettingsStorage> get_EmergencySettingsStorage_445_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.storages.EmergencySettingsStorage(parent.sharedPrefs()));
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.settings.EmergencySettingsRepository> get_EmergencySettingsRepository_444_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.settings.EmergencySettingsRepository(get_EmergencySettingsStorage_445()));
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.sip.DefaultSipCallStatisticsRepository> get_DefaultSipCallStatisticsRepository_447_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.sip.DefaultSipCallStatisticsRepository(get_SipCallStatisticsMapper_448()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.log.SplunkApi> get_SplunkApi_453_scoped = dagger.internal.DoubleCheck.provider(() -> parent.api(net.evvotec.sip.data.datasource.rest.apis.log.SplunkApi.class, net.evvotec.sip.data.datasource.rest.ApiHosts.API, net.evvotec.sip.data.datasource.rest.RestApiFactory.SCOPE_API));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.LoggerStorage> get_LoggerStorage_455_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.storages.LoggerStorage());
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.logger.LoggerRepository> get_LoggerRepository_452_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.logger.LoggerRepository(get_SplunkApi_453(), get_ILoggerStorage_454(), get_IFilesUtil_153(), parent.globalStorage()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.api.ControlPanelSettingsApi> get_ControlPanelSettingsApi_457_scoped = dagger.internal.DoubleCheck.provider(() -> parent.api(net.evvotec.sip.data.datasource.rest.apis.api.ControlPanelSettingsApi.class, net.evvotec.sip.data.datasource.rest.ApiHosts.API, net.evvotec.sip.data.datasource.rest.RestApiFactory.SCOPE_API));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.AboutStorage> get_AboutStorage_459_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.storages.AboutStorage(get_IAboutPrefs_460()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.profile.ProfileInteractor> get_ProfileInteractor_442_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.profile.ProfileInteractor(parent.application, get_IContactRepository_84(), get_IContactRepository_84(), get_ICallHistoryRepository_291(), get_IVoicemailsRepository_287(), get_IAgreementRepository_204(), get_IEmergencySettingsRepository_443(), get_IPresenceRepository_28(), parent.globalStorage(), parent.get_ICrashlyticsRepository_30(), parent.get_SipSettingsStorage_5(), get_SipCallStatisticsRepository_446(), get_ILocalFilesRepository_361(), parent.get_IAnalytics_10(), get_Glide_449(), get_ImageLoaderDiskCache_450(), parent.get_DialogsToShowStorage_22(), get_IConfigurationRepository_3(), get_IBlockedNumberRepository_335(), parent.get_LogoutAnalyticsHelper_33(), get_ISilentModeRepository_55(), parent.get_ILoginPrefs_29(), get_FeatureCheckerInteractor_279(), parent.get_ICallingNetworkStorage_17(), get_ITeleAgentRepository_273(), get_IContactCenterRepository_268(), get_ILoggerRepository_451(), get_IAboutRepository_456()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.profile.GeneralSettingsInteractor> get_GeneralSettingsInteractor_462_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.profile.GeneralSettingsInteractor(get_IMobileContactsSyncInteractor_236()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.logger.LoggerInteractor> get_LoggerInteractor_464_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.logger.LoggerInteractor(get_IFilesUtil_153()));
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.settings.theme.ThemeInteractor> get_ThemeInteractor_466_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.settings.theme.ThemeInteractor(parent.sharedPrefs()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.messaging.presence.PresenceRefresher> get_PresenceRefresher_469_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.messaging.presence.PresenceRefresher(get_IPresenceRepository_28()));
            private final dagger.internal.Provider<net.evvotec.sip.ui.navigation.profile.ProfileSmartRouter> get_ProfileSmartRouter_472_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.ui.navigation.profile.ProfileSmartRouter(get_Router_211()));
            private final dagger.internal.Provider<net.evvotec.sip.ui.navigation.profile.FmFmRingSettingsScreenTransitionsImpl> get_FmFmRingSettingsScreenTransitionsImpl_471_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.ui.navigation.profile.FmFmRingSettingsScreenTransitionsImpl(get_ProfileSmartRouter_472()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.apiV2.FmFmSettingsApi> get_FmFmSettingsApi_476_scoped = dagger.internal.DoubleCheck.provider(() -> parent.api(net.evvotec.sip.data.datasource.rest.apis.apiV2.FmFmSettingsApi.class, net.evvotec.sip.data.datasource.rest.ApiHosts.VOICE, net.evvotec.sip.data.datasource.rest.RestApiFactory.SCOPE_VOICE));
            private final dagger.internal.Provider<net.evvotec.sip.data.model.fmfm.mapper.FmFmSettingsMapper> get_FmFmSettingsMapper_477_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.model.fmfm.mapper.FmFmSettingsMapper());
            private final dagger.internal.Provider<net.evvotec.sip.domain.repository.settings.IFmFmSettingsRepository> get_IFmFmSettingsRepository_475_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.di.application.user.RepositoryModule_ProvideIFmFmSettingsRepositoryFactory(m_RepositoryModule, (dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.apiV2.FmFmSettingsApi>) () -> get_FmFmSettingsApi_476(), (dagger.internal.Provider<net.evvotec.sip.data.model.fmfm.mapper.FmFmSettingsMapper>) () -> get_FmFmSettingsMapper_477()).get());
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.profile.fmfm.FmFmRingSettingsInteractor> get_FmFmRingSettingsInteractor_474_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.profile.fmfm.FmFmRingSettingsInteractor(get_IFmFmSettingsRepository_475()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.profile.fmfm.FmFmRuleContactsProvider> get_FmFmRuleContactsProvider_480_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.profile.fmfm.FmFmRuleContactsProvider(get_IContactRepository_84(), get_ContactsFilterFactory_388()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.profile.fmfm.FmFmRuleValidator> get_FmFmRuleValidator_481_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.profile.fmfm.FmFmRuleValidator(get_FmFmRuleContactsProvider_480()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.profile.fmfm.FmFmEditRuleInteractor> get_FmFmEditRuleInteractor_479_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.profile.fmfm.FmFmEditRuleInteractor(get_IFmFmSettingsRepository_475(), get_FmFmRuleContactsProvider_480(), get_FmFmRuleValidator_481()));
            private final dagger.internal.Provider<net.evvotec.sip.ui.navigation.profile.FmFmEditRuleScreenTransitionsImpl> get_FmFmEditRuleScreenTransitionsImpl_483_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.ui.navigation.profile.FmFmEditRuleScreenTransitionsImpl(get_ProfileSmartRouter_472()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.profile.fmfm.FmFmSettingsInteractor> get_FmFmSettingsInteractor_485_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.profile.fmfm.FmFmSettingsInteractor(get_IFmFmSettingsRepository_475()));
            private final dagger.internal.Provider<net.evvotec.sip.ui.navigation.profile.FmFmSettingsScreenTransitionsImpl> get_FmFmSettingsScreenTransitionsImpl_487_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.ui.navigation.profile.FmFmSettingsScreenTransitionsImpl(get_ProfileSmartRouter_472()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.profile.silentmode.SilentModeSettingsInteractor> get_SilentModeSettingsInteractor_489_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.profile.silentmode.SilentModeSettingsInteractor(get_ISilentModeSettingsRepository_490(), get_IHuntGroupsRepository_227()));
            private final dagger.internal.Provider<net.evvotec.sip.ui.mvp.model.settings.SettingsDataMapper> get_SettingsDataMapper_491_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.ui.mvp.model.settings.SettingsDataMapper(parent.application));
            private final dagger.internal.Provider<net.evvotec.sip.ui.navigation.profile.SilentModeSettingsTransitionsImpl> get_SilentModeSettingsTransitionsImpl_493_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.ui.navigation.profile.SilentModeSettingsTransitionsImpl(get_ProfileSmartRouter_472()));
            private final dagger.internal.Provider<net.evvotec.sip.ui.navigation.profile.SilentModeScheduleSettingsTransitionsImpl> get_SilentModeScheduleSettingsTransitionsImpl_496_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.ui.navigation.profile.SilentModeScheduleSettingsTransitionsImpl(get_ProfileSmartRouter_472()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.profile.CallBlockingsInteractor> get_CallBlockingsInteractor_498_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.profile.CallBlockingsInteractor(get_IBlockedNumberRepository_335(), get_IContactRepository_84(), get_IMessagingRepository_30(), get_IPhoneParser_91()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.callforwarding.CallForwardingInteractor> get_CallForwardingInteractor_500_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.callforwarding.CallForwardingInteractor(parent.provideRefreshTokenRepository.get()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.api.CallThroughApi> get_CallThroughApi_505_scoped = dagger.internal.DoubleCheck.provider(() -> parent.api(net.evvotec.sip.data.datasource.rest.apis.api.CallThroughApi.class, net.evvotec.sip.data.datasource.rest.ApiHosts.API, net.evvotec.sip.data.datasource.rest.RestApiFactory.SCOPE_API));
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.settings.DevicePSTNSettingsRepository> get_DevicePSTNSettingsRepository_504_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.settings.DevicePSTNSettingsRepository(get_CallThroughApi_505()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.settings.CallThroughInteractor> get_CallThroughInteractor_502_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.settings.CallThroughInteractor(get_IDevicePSTNSettingsRepository_503(), get_INetworkRepository_18(), get_ICountryCodeRepository_75(), parent.globalStorage()));
            private final dagger.internal.Provider<net.evvotec.sip.ui.navigation.profile.CallSettingsScreenTransitionsImpl> get_CallSettingsScreenTransitionsImpl_507_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.ui.navigation.profile.CallSettingsScreenTransitionsImpl(get_ProfileSmartRouter_472()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.analytics.EmergencyPortalAnalyticsHelper> get_EmergencyPortalAnalyticsHelper_508_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.analytics.EmergencyPortalAnalyticsHelper(parent.get_IAnalytics_10()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.RingtonesStorage> get_RingtonesStorage_512_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.storages.RingtonesStorage(parent.sharedPrefs()));
            private final dagger.internal.Provider<net.evvotec.sip.utils.RingtoneHelper> get_RingtoneHelper_514_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.utils.RingtoneHelper(parent.application));
            private final dagger.internal.Provider<net.evvotec.sip.ui.mvp.model.ringtones.RingtonesMapper> get_RingtonesMapper_513_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.ui.mvp.model.ringtones.RingtonesMapper(parent.application, get_RingtoneHelper_514()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.ringtones.RingtonesInteractor> get_RingtonesInteractor_510_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.ringtones.RingtonesInteractor(get_IRingtonesRepository_511()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.analytics.CallRoutingPortalAnalyticsHelper> get_CallRoutingPortalAnalyticsHelper_515_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.analytics.CallRoutingPortalAnalyticsHelper(parent.get_IAnalytics_10()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.analytics.CallThroughAnalyticsHelper> get_CallThroughAnalyticsHelper_516_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.analytics.CallThroughAnalyticsHelper(parent.get_IAnalytics_10()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.profile.voicemail.VoicemailAddressesInteractor> get_VoicemailAddressesInteractor_518_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.profile.voicemail.VoicemailAddressesInteractor(get_IContactRepository_84(), get_IVoicemailSettingsRepository_341()));
            private final dagger.internal.Provider<net.evvotec.sip.ui.navigation.profile.VoicemailAddressesScreenTransitionsImpl> get_VoicemailAddressesScreenTransitionsImpl_520_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.ui.navigation.profile.VoicemailAddressesScreenTransitionsImpl(get_ProfileSmartRouter_472()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.profile.voicemail.VoicemailGreetingInteractor> get_VoicemailGreetingInteractor_522_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.profile.voicemail.VoicemailGreetingInteractor(get_IVoicemailSettingsRepository_341()));
            private final dagger.internal.Provider<net.evvotec.sip.ui.navigation.profile.VoicemailGreetingScreenTransitionsImpl> get_VoicemailGreetingScreenTransitionsImpl_524_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.ui.navigation.profile.VoicemailGreetingScreenTransitionsImpl(get_ProfileSmartRouter_472()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.profile.voicemail.VoicemailPinSettingInteractor> get_VoicemailPinSettingInteractor_526_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.profile.voicemail.VoicemailPinSettingInteractor(get_IVoicemailSettingsRepository_341(), parent.get_IAppConfigRepository_0()));
            private final dagger.internal.Provider<net.evvotec.sip.ui.navigation.profile.VoicemailPinSettingScreenTransitionsImpl> get_VoicemailPinSettingScreenTransitionsImpl_528_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.ui.navigation.profile.VoicemailPinSettingScreenTransitionsImpl(get_ProfileSmartRouter_472()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.about.AboutInteractor> get_AboutInteractor_530_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.about.AboutInteractor(get_IAboutRepository_456(), get_IFeaturesRepository_126()));
            private final dagger.internal.Provider<net.evvotec.sip.ui.navigation.profile.SelectRingtoneScreenTransitionsImpl> get_SelectRingtoneScreenTransitionsImpl_533_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.ui.navigation.profile.SelectRingtoneScreenTransitionsImpl(get_ProfileSmartRouter_472()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.analytics.RingtonesAnalyticsHelper> get_RingtonesAnalyticsHelper_534_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.analytics.RingtonesAnalyticsHelper(parent.get_IAnalytics_10()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.settings.DefaultSipSettingsInteractor> get_DefaultSipSettingsInteractor_536_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.settings.DefaultSipSettingsInteractor(parent.get_ISipSettingsStorage_4(), parent.get_IAppConfigRepository_0()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.profile.voicemail.VoicemailGreetingProviderInteractor> get_VoicemailGreetingProviderInteractor_538_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.profile.voicemail.VoicemailGreetingProviderInteractor(get_IVoicemailSettingsRepository_341()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.profile.voicemail.VoicemailSettingsInteractor> get_VoicemailSettingsInteractor_540_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.profile.voicemail.VoicemailSettingsInteractor(get_IVoicemailSettingsRepository_341()));
            private final dagger.internal.Provider<net.evvotec.sip.ui.navigation.profile.VoicemailSettingsScreenTransitionsImpl> get_VoicemailSettingsScreenTransitionsImpl_542_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.ui.navigation.profile.VoicemailSettingsScreenTransitionsImpl(get_ProfileSmartRouter_472()));
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.features.FeaturesRepository> get_FeaturesRepository_543_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.features.FeaturesRepository(get_FeatureManager_127(), get_FeatureStorage_128(), get_UserProfileApi_130(), get_LicenseStorage_131(), get_UserLicensesMapper_132()));
            private final dagger.internal.Provider<net.evvotec.sip.ui.navigation.profile.MeetingSettingsScreenTransitionsImpl> get_MeetingSettingsScreenTransitionsImpl_545_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.ui.navigation.profile.MeetingSettingsScreenTransitionsImpl());
            private final dagger.internal.Provider<net.evvotec.sip.ui.navigation.profile.FmFmRulesListScreenTransitionsImpl> get_FmFmRulesListScreenTransitionsImpl_548_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.ui.navigation.profile.FmFmRulesListScreenTransitionsImpl(get_ProfileSmartRouter_472()));
            private final dagger.internal.Provider<net.evvotec.sip.ui.navigation.profile.ProfileScreenTransitionsImpl> get_ProfileScreenTransitionsImpl_550_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.ui.navigation.profile.ProfileScreenTransitionsImpl(get_ProfileSmartRouter_472()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.profile.settings.SettingsInteractor> get_SettingsInteractor_552_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.profile.settings.SettingsInteractor(get_IFmFmSettingsRepository_475()));
            private final dagger.internal.Provider<net.evvotec.sip.ui.navigation.profile.NetworkCallingScreenTransitionsImpl> get_NetworkCallingScreenTransitionsImpl_554_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.ui.navigation.profile.NetworkCallingScreenTransitionsImpl(get_ProfileSmartRouter_472()));
            private final dagger.internal.Provider<net.evvotec.sip.ui.navigation.profile.NetworkCallingSettingScreenTransitionsImpl> get_NetworkCallingSettingScreenTransitionsImpl_556_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.ui.navigation.profile.NetworkCallingSettingScreenTransitionsImpl(get_ProfileSmartRouter_472()));
            private final dagger.internal.Provider<net.evvotec.sip.service.call.CallsConnectionActionsProxy> get_CallsConnectionActionsProxy_559_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.service.call.CallsConnectionActionsProxy());
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.call.CallConnectionRepository> get_CallConnectionRepository_563_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.call.CallConnectionRepository());
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.call.CallsInteractor> get_CallsInteractor_561_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.call.CallsInteractor(parent.globalStorage(), get_IContactRepository_84(), get_INetworkRepository_18(), get_ICallConnectionRepository_562(), get_IConnectionStateService_199()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.call.CallContactsInteractor> get_CallContactsInteractor_565_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.call.CallContactsInteractor(get_IContactRepository_84(), get_IPhoneParser_91()));
            private final dagger.internal.Provider<net.evvotec.sip.service.call.SoftphoneServiceConnection> get_SoftphoneServiceConnection_568_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.service.call.SoftphoneServiceConnection(get_ISoftphoneService_569()));
            private final dagger.internal.Provider<net.evvotec.sip.utils.CallRingingManager> get_CallRingingManager_571_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.utils.CallRingingManager(parent.application));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.call.CallConnectionInteractor> get_CallConnectionInteractor_567_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.call.CallConnectionInteractor(parent.application, get_SoftphoneServiceConnection_568(), get_ISoftphoneController_165(), get_ICallConnectionRepository_562(), get_CallsDataMapper_169(), get_CallNotificationsManager_570(), get_CallRingingManager_571(), get_ICallContactsInteractor_564()));
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.messaging.ManageChatRepository> get_ManageChatRepository_575_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.messaging.ManageChatRepository());
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.messaging.SmsRecipientsInteractor> get_SmsRecipientsInteractor_573_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.messaging.SmsRecipientsInteractor(get_IContactRepository_84(), get_ContactsFilterFactory_388(), get_CreateSmsJidUseCase_262(), get_IChatRepository_43(), get_IMessagingRepository_30(), get_IManageChatRepository_574(), parent.get_IAppConfigRepository_0(), get_IConfigurationRepository_3(), get_ICountryCodeRepository_75()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.usecase.impl.AddContactsAndRestrictionsToChatUseCaseImpl> get_AddContactsAndRestrictionsToChatUseCaseImpl_580_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.usecase.impl.AddContactsAndRestrictionsToChatUseCaseImpl(get_IContactRepository_84(), get_GetSingleContactByJidUseCase_134(), get_ApplyParticipantRestrictionsToChatUseCase_369()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.usecase.impl.RequestAndSaveCompanySmsGroupUseCaseImpl> get_RequestAndSaveCompanySmsGroupUseCaseImpl_582_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.usecase.impl.RequestAndSaveCompanySmsGroupUseCaseImpl(get_IMultiUserChatGateway_34(), get_IChatRepository_43()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.usecase.impl.RequestAndSaveChannelUseCaseImpl> get_RequestAndSaveChannelUseCaseImpl_584_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.usecase.impl.RequestAndSaveChannelUseCaseImpl(get_IMessagingRepository_30(), get_IChatRepository_43()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.messaging.ManageChatInteractor> get_ManageChatInteractor_578_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.messaging.ManageChatInteractor(get_IMessagingRepository_30(), get_IChatRepository_43(), get_IManageChatRepository_574(), get_IContactRepository_84(), parent.get_IAppConfigRepository_0(), get_IChatMuteStatusRepository_53(), get_ContactsFilterFactory_388(), get_GetOrCreateChatUseCase_364(), get_AddContactsAndRestrictionsToChatUseCase_579(), get_IChatPinStatusRepository_314(), get_IsSmsEnabledUseCase_297(), get_GetSingleContactByJidUseCase_134(), get_RequestAndSaveCompanySmsGroupUseCase_581(), get_RequestAndSaveChannelUseCase_583(), get_ObserveCompanySmsGroupRemovedUseCase_371(), get_SetMuteChatUseCase_315(), get_ICountryCodeRepository_75(), get_ObserveCompanySmsGroupUpdatedUseCase_215(), get_INetworkRepository_18(), get_IConnectionStateService_199(), get_ProcessChatDeletedEventUseCase_373()));
            private final dagger.internal.Provider<net.evvotec.sip.data.datasource.xmpp.messages.MessageSender> get_MessageSender_590_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.datasource.xmpp.messages.MessageSender());
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.messaging.ResendMessagesInteractor> get_ResendMessagesInteractor_587_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.messaging.ResendMessagesInteractor(get_IChatRepository_43(), get_IMessagingConnectionRepository_2(), get_IXmppMessagesRepository_588(), get_IContactRepository_84()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.messaging.FastReplyInteractor> get_FastReplyInteractor_592_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.messaging.FastReplyInteractor(get_IChatRepository_43(), get_IMessagingConnectionRepository_2(), get_IXmppMessagesRepository_588(), get_IContactRepository_84(), get_ShowMessageNotificationUseCase_82(), parent.get_IAppConfigRepository_0()));
            private final dagger.internal.Provider<net.evvotec.sip.data.repository.settings.PushTokenRepository> get_PushTokenRepository_594_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.data.repository.settings.PushTokenRepository(get_FirebaseMessaging_595(), get_FirebaseInstallations_596()));
            private final dagger.internal.Provider<com.daldevo.usip.sdk.SipSdk> get_SipSdk_601_scoped = dagger.internal.DoubleCheck.provider(() -> m_SipManagerModule.provideSipSdk(get_INetworkRepository_18()));
            private final dagger.internal.Provider<net.evvotec.sip.sip.ISipManager> get_ISipManager_600_scoped = dagger.internal.DoubleCheck.provider(() -> m_SipManagerModule.provideSipManager(parent.application, get_SipSdk_601(), get_SipEventsListenerHolder_602(), get_ICallAnalyticsHelper_177(), parent.get_IRemoteConfig_6(), get_INetworkRepository_18(), parent.get_IAppConfigRepository_0()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.messaging.EditStatusMessageInteractor> get_EditStatusMessageInteractor_604_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.messaging.EditStatusMessageInteractor(get_IMessagingRepository_30(), get_IPresenceRepository_28(), get_ObserveXmppAuthenticationChangesUseCase_160()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.messaging.ChatTitleInteractor> get_ChatTitleInteractor_607_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.messaging.ChatTitleInteractor(get_ObservePresenceUseCase_309(), get_RequestForPresenceDurationUseCase_434(), get_IChatRepository_43(), get_ObserveCompanySmsGroupUpdatedUseCase_215()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.messaging.PresenceStatusSelectionInteractor> get_PresenceStatusSelectionInteractor_609_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.messaging.PresenceStatusSelectionInteractor(get_IMessagingRepository_30(), get_IPresenceRepository_28()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.messaging.PresenceListInteractor> get_PresenceListInteractor_611_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.messaging.PresenceListInteractor(get_IContactRepository_84(), get_ObserveXmppAuthenticationChangesUseCase_160(), get_ObservePresenceUseCase_309()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.messaging.search.SearchOverChannelsInteractor> get_SearchOverChannelsInteractor_613_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.messaging.search.SearchOverChannelsInteractor(get_SearchOverChannelsAnalyticsHelper_383(), get_ContentRequestProcessorProvider_381(), get_ContactsFilterFactory_388(), get_IConfigurationRepository_3(), get_IContactRepository_84(), get_IContactsCacheProvider_192(), parent.get_IAppConfigRepository_0(), get_IChatRepository_43(), get_IMessagingRepository_30(), get_AddContactsToEmptyNameChatUseCase_324(), get_GetChatMessageDraftUseCase_156(), get_FoundChannelsSubscriber_384()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.call.CallStatisticsInteractor> get_CallStatisticsInteractor_615_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.call.CallStatisticsInteractor(get_SipCallStatisticsRepository_446(), get_IMicRepository_616()));
            private final dagger.internal.Provider<net.evvotec.sip.domain.interactors.messaging.ChooserServiceInteractor> get_ChooserServiceInteractor_619_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.domain.interactors.messaging.ChooserServiceInteractor(get_IChatRepository_43(), get_GetSingleContactByJidUseCase_134(), get_IContactRepository_84()));
            UserComponentImpl(AppComponentImpl parent) {
                this.parent = parent;
            }
            @Override public net.evvotec.sip.domain.interactors.messaging.MessagingDispatcher getMessagingDispatcher() {
                return get_MessagingDispatcher_0();
            }
            @Override public net.evvotec.sip.domain.interactors.chatshistory.IRecentRequestsManager getRecentRequestsManager() {
                return get_IRecentRequestsManager_136();
            }
            @Override public net.evvotec.sip.domain.interactors.call.ISoftphoneController getSoftphoneController() {
                return get_ISoftphoneController_165();
            }
            @Override public net.evvotec.sip.utils.glide.GlideInitializer getGlideInitializer() {
                return get_GlideInitializer_183();
            }
            @Override public net.evvotec.sip.domain.interactors.base.IBaseActivityInteractor getBaseActivityInteractor() {
                return get_IBaseActivityInteractor_187();
            }
            @Override public net.evvotec.sip.domain.repository.contacts.newcontacts.ICurrentUserCleaner getCurrentUserCleaner() {
                return get_ICurrentUserCleaner_189();
            }
            @Override public net.evvotec.sip.di.application.user.main.MainComponent createMainComponent(net.evvotec.sip.di.application.user.main.MainModule module) {
                return new MainComponentImpl(this, module);
            }
            @Override public net.evvotec.sip.di.application.user.chat.ChatComponent getChatComponent() {
                return new ChatComponentImpl(this);
            }
            @Override public net.evvotec.sip.domain.interactors.auth.IRefreshTokensInteractor getRefreshTokensInteractor() {
                return get_IRefreshTokensInteractor_408();
            }
            @Override public net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository getAppConfigRepository() {
                return parent.get_IAppConfigRepository_0();
            }
            @Override public net.evvotec.sip.domain.interactors.features.IFeatureTogglesInteractor getFeatureTogglesInteractor() {
                return get_IFeatureTogglesInteractor_410();
            }
            @Override public net.evvotec.sip.domain.interactors.contactsearch.ICountryCodeChangeInteractor getCountryCodeChangeInteractor() {
                return get_ICountryCodeChangeInteractor_412();
            }
            @Override public net.evvotec.sip.di.application.user.notifications.NotificationsComponent getNotificationsComponent() {
                return new NotificationsComponentImpl(this);
            }
            @Override public net.evvotec.sip.di.application.user.meeting.MeetingComponent getMeetingComponent() {
                return new MeetingComponentImpl(this);
            }
            @Override public void initialize() {
            }
            @Override public void start() {
            }
            @Override public void stop() {
            }
            @Override public void injectSyncAdapter(net.evvotec.sip.sync.SyncAdapter target) {
                target.syncAdapterInteractor = get_ISyncAdapterInteractor_414();
            }
            @Override public void injectCountryCodeChangeProcessingWorker(net.evvotec.sip.workers.delegates.CountryCodeChangeProcessingWorkerFactoryDelegate target) {
                target.contactRepository = get_IContactRepository_84();
                target.countryCodeRepository = get_ICountryCodeRepository_75();
                target.workerAnalytics = get_WorkerAnalyticsHelper_417();
            }
            @Override public net.evvotec.sip.di.application.user.fcm.FcmComponent.Builder getFcmComponentBuilder() {
                return new net.evvotec.sip.di.application.user.fcm.FcmComponent.Builder() {
                @Override public net.evvotec.sip.di.application.user.fcm.FcmComponent build() { return new FcmComponentImpl(UserComponentImpl.this); }
                };
            }
            @Override public net.evvotec.sip.di.application.user.cas.CasComponent createCasComponent(net.evvotec.sip.di.application.user.cas.CasModule module) {
                return new CasComponentImpl(this, module);
            }
            @Override public net.evvotec.sip.di.application.user.fwdvoicemail.ForwardVoicemailComponent createForwardVoicemailComponent(net.evvotec.sip.di.application.user.fwdvoicemail.ForwardVoicemailModule module) {
                return new ForwardVoicemailComponentImpl(this, module);
            }
            @Override public net.evvotec.sip.di.application.user.contact.ContactComponent createContactComponent(net.evvotec.sip.di.application.user.contact.ContactModule module) {
                return new ContactComponentImpl(this, module);
            }
            @Override public net.evvotec.sip.di.application.user.profile.ProfileComponent createProfileComponent(net.evvotec.sip.di.application.user.profile.ProfileModule module) {
                return new ProfileComponentImpl(this, module);
            }
            @Override public net.evvotec.sip.di.application.user.calls.CallsComponent createCallsComponent(net.evvotec.sip.di.application.user.calls.CallsModule module) {
                return new CallsComponentImpl(this, module);
            }
            @Override public net.evvotec.sip.di.application.user.managechat.ManageChatComponent.Builder getManageChatComponentBuilder() {
                return new net.evvotec.sip.di.application.user.managechat.ManageChatComponent.Builder() {
                private androidx.fragment.app.FragmentActivity fragment;
                @Override public net.evvotec.sip.di.application.user.managechat.ManageChatComponent.Builder fragment(androidx.fragment.app.FragmentActivity v) { this.fragment = v; return this; }
                private boolean isSkipChatCreation;
                @Override public net.evvotec.sip.di.application.user.managechat.ManageChatComponent.Builder isSkipChatCreation(boolean v) { this.isSkipChatCreation = v; return this; }
                private java.lang.String forkJid;
                @Override public net.evvotec.sip.di.application.user.managechat.ManageChatComponent.Builder forkJid(java.lang.String v) { this.forkJid = v; return this; }
                @Override public net.evvotec.sip.di.application.user.managechat.ManageChatComponent build() { return new ManageChatComponentImpl(UserComponentImpl.this, fragment, isSkipChatCreation, forkJid); }
                };
            }
            @Override public net.evvotec.sip.domain.interactors.main.ICacheCleaner getCacheCleaner() {
                return get_ICacheCleaner_190();
            }
            @Override public void injectRefreshTokenWorker(net.evvotec.sip.workers.delegates.RefreshTokenWorkerFactoryDelegate target) {
                target.refreshTokenRepository = parent.provideRefreshTokenRepository.get();
                target.workManager = get_WorkManager_14();
                target.workerAnalytics = get_WorkerAnalyticsHelper_417();
            }
            @Override public void injectResendMessagesWorker(net.evvotec.sip.workers.delegates.ResendMessagesWorkerFactoryDelegate target) {
                target.resendMessagesInteractor = get_IResendMessagesInteractor_586();
                target.workerAnalytics = get_WorkerAnalyticsHelper_417();
            }
            @Override public void injectSendCallRatingWorker(net.evvotec.sip.workers.delegates.SendCallRatingWorkerFactoryDelegate target) {
                target.callAnalyticsRepository = get_ICallAnalyticsRepository_181();
                target.mapper = get_SipAnalyticsMapper_182();
                target.workerAnalytics = get_WorkerAnalyticsHelper_417();
            }
            @Override public void injectFastReplyWorker(net.evvotec.sip.workers.delegates.FastReplyWorkerFactoryDelegate target) {
                target.fastReplyInteractor = get_IFastReplyInteractor_591();
                target.workerAnalytics = get_WorkerAnalyticsHelper_417();
            }
            @Override public void injectSubscribePushTokenWorker(net.evvotec.sip.workers.delegates.SubscribePushTokenWorkerFactoryDelegate target) {
                target.globalStorage = parent.globalStorage();
                target.pushTokenRepository = get_IPushTokenRepository_593();
                target.pushRepository = get_IPushRepository_597();
                target.appConfigRepository = parent.get_IAppConfigRepository_0();
                target.workManager = get_WorkManager_14();
                target.workerAnalytics = get_WorkerAnalyticsHelper_417();
            }
            @Override public void injectGetBlockedPhoneNumbersWorker(net.evvotec.sip.workers.delegates.GetBlockedPhoneNumbersWorkerFactoryDelegate target) {
                target.blockedNumberRepository = get_IBlockedNumberRepository_335();
                target.workerAnalytics = get_WorkerAnalyticsHelper_417();
            }
            @Override public void injectAgentKeepAliveWorker(net.evvotec.sip.workers.delegates.AgentKeepAliveWorkerFactoryDelegate target) {
                target.agentRepository = get_ITeleAgentKeepAliveRepository_599();
                target.workerAnalytics = get_WorkerAnalyticsHelper_417();
            }
            @Override public void injectRefreshSipConfigWorker(net.evvotec.sip.workers.delegates.RefreshSipConfigWorkerFactoryDelegate target) {
                target.configurationRepository = get_IConfigurationRepository_3();
                target.workerAnalytics = get_WorkerAnalyticsHelper_417();
            }
            @Override public void injectConversationsActivity(net.evvotec.sip.ui.ConversationsActivity target) {
                target.appStateRepository = parent.get_IAppStateRepository_8();
                target.baseActivityInteractor = get_IBaseActivityInteractor_187();
                target.cacheCleaner = get_ICacheCleaner_190();
                target.softphoneController = get_ISoftphoneController_165();
                target.globalStorage = parent.globalStorage();
                target.permissionsManager = parent.get_PermissionsManager_13();
                target.userSessionManager = parent.userSessionManager();
                target.callThroughNetworkStorage = parent.get_ICallingNetworkStorage_17();
                target.messagingDispatcherManager = parent.get_IMessagingDispatcherManager_20();
                target.dialogsToShowStorage = parent.get_DialogsToShowStorage_22();
                target.callingNetworkStorage = parent.get_ICallingNetworkStorage_17();
                target.analyticsParametersStorageHelper = parent.get_AnalyticsParametersStorageHelper_24();
                target.appConfigRepository = parent.get_IAppConfigRepository_0();
                target.logoutHelper = parent.get_ILogoutHelper_25();
                target.callsDataMapper = get_CallsDataMapper_169();
                target.callConnectionActions = get_ICallsConnectionActions_557();
            }
            @Override public void injectPendoDeepLinkActivity(net.evvotec.sip.ui.PendoDeepLinkActivity target) {
                target.appStateRepository = parent.get_IAppStateRepository_8();
                target.baseActivityInteractor = get_IBaseActivityInteractor_187();
                target.cacheCleaner = get_ICacheCleaner_190();
                target.softphoneController = get_ISoftphoneController_165();
                target.globalStorage = parent.globalStorage();
                target.permissionsManager = parent.get_PermissionsManager_13();
                target.userSessionManager = parent.userSessionManager();
                target.callThroughNetworkStorage = parent.get_ICallingNetworkStorage_17();
                target.messagingDispatcherManager = parent.get_IMessagingDispatcherManager_20();
                target.dialogsToShowStorage = parent.get_DialogsToShowStorage_22();
                target.callingNetworkStorage = parent.get_ICallingNetworkStorage_17();
                target.analyticsParametersStorageHelper = parent.get_AnalyticsParametersStorageHelper_24();
                target.appConfigRepository = parent.get_IAppConfigRepository_0();
                target.logoutHelper = parent.get_ILogoutHelper_25();
                target.pendoDeepLinkHandler = get_PendoDeepLinkHandler_546();
            }
            @Override public void injectMessageClickOptionDialog(net.evvotec.sip.ui.dialogs.MessageClickOptionDialog target) {
                
            }
            @Override public void injectChatUploadsAdapter(net.evvotec.sip.ui.component.adapters.chat.ChatUploadsAdapter target) {
                target.glideRequestManager = get_RequestManager_81();
            }
            @Override public void injectChatAttachmentPreviewViewHolder(net.evvotec.sip.ui.component.adapters.chat.viewholders.ChatAttachmentPreviewViewHolder target) {
                target.glideRequestManager = get_RequestManager_81();
            }
            @Override public void injectChatAttachmentViewHolder(net.evvotec.sip.ui.component.adapters.chat.viewholders.ChatAttachmentViewHolder target) {
                
            }
            @Override public void injectOutgoingAttachmentPreviewViewHolder(net.evvotec.sip.ui.component.adapters.chat.viewholders.OutgoingAttachmentPreviewViewHolder target) {
                target.glideRequestManager = get_RequestManager_81();
            }
            @Override public void injectOutgoingAttachmentViewHolder(net.evvotec.sip.ui.component.adapters.chat.viewholders.OutgoingAttachmentViewHolder target) {
                
            }
            @Override public void injectBaseChatItemViewHolder(net.evvotec.sip.ui.component.adapters.chat.viewholders.BaseChatItemViewHolder target) {
                
            }
            @Override public void injectDnDCallInterceptor(net.evvotec.sip.sip.callhandlers.DnDCallInterceptor target) {
                target.silentModeRepository = get_ISilentModeRepository_55();
            }
            @Override public void injectSipManager(net.evvotec.sip.sip.SipManager target) {
                target.sipManager = get_ISipManager_600();
                target.callStatisticsRepository = get_SipCallStatisticsRepository_446();
            }
            @Override public void injectEditStatusMessagePresenter(net.evvotec.sip.ui.mvp.presenters.EditStatusMessagePresenter target) {
                target.interactor = get_IEditStatusMessageInteractor_603();
            }
            @Override public void injectIncomingCallFragmentPresenter(net.evvotec.sip.ui.mvp.presenters.IncomingCallFragmentPresenter target) {
                
            }
            @Override public void injectChannelPropertiesPresenter(net.evvotec.sip.ui.mvp.presenters.ChannelPropertiesPresenter target) {
                
            }
            @Override public void injectCallThroughPresenter(net.evvotec.sip.ui.mvp.presenters.CallThroughPresenter target) {
                target.globalStorage = parent.globalStorage();
                target.callingNetworkStorage = parent.get_ICallingNetworkStorage_17();
                target.softphoneController = get_ISoftphoneController_165();
                target.callingUtils = get_CallingUtils_198();
                target.sipAnalyticsHelper = get_SipAnalyticsHelper_176();
                target.connectionStateService = get_IConnectionStateService_199();
                target.networkRepository = get_INetworkRepository_18();
            }
            @Override public void injectContactsSearchFragmentPresenter(net.evvotec.sip.ui.mvp.presenters.contactsearch.ContactsSearchFragmentPresenter target) {
                target.contactRepository = get_IContactRepository_84();
                target.observePresenceUseCase = get_ObservePresenceUseCase_309();
                target.uiPresenceDataMapper = get_UiPresenceDataMapper_347();
                target.contactsDataMapper = get_UiContactsDataMapper_346();
                target.analyticsParametersStorage = parent.get_AnalyticsParametersStorageHelper_24();
                target.callingUtils = get_CallingUtils_198();
                target.connectionStateService = get_IConnectionStateService_199();
            }
            @Override public void injectContactsFragmentPresenter(net.evvotec.sip.ui.mvp.presenters.ContactsFragmentPresenter target) {
                target.contactsListInteractor = get_ContactsListInteractor_605();
                target.observePresenceUseCase = get_ObservePresenceUseCase_309();
                target.uiPresenceDataMapper = get_UiPresenceDataMapper_347();
                target.chatsHistoryInteractor = get_IChatsHistoryInteractor_312();
                target.chatFeaturesHelper = get_ChatFeaturesHelper_303();
                target.callingUtils = get_CallingUtils_198();
            }
            @Override public void injectDialPadPresenter(net.evvotec.sip.ui.mvp.presenters.DialPadPresenter target) {
                target.mSystemSettingsRepository = parent.provideSystemSettingsRepository.get();
                target.analyticsParametersStorageHelper = parent.get_AnalyticsParametersStorageHelper_24();
            }
            @Override public void injectChatTitlePresenter(net.evvotec.sip.ui.mvp.presenters.ChatTitlePresenter target) {
                target.chatInteractor = get_IChatInteractor_351();
                target.chatTitleInteractor = get_IChatTitleInteractor_606();
                target.featureChecker = get_IFeatureCheckerInteractor_311();
                target.chatFeaturesHelper = get_ChatFeaturesHelper_303();
                target.analyticsHelper = parent.get_AnalyticsParametersStorageHelper_24();
                target.callingUtils = get_CallingUtils_198();
                target.context = parent.application;
                target.contactsMapper = get_UiContactsDataMapper_346();
                target.presenceMapper = get_UiPresenceDataMapper_347();
                target.contactItemsMapper = get_ContactItemsDataMapper_440();
                target.channelContactMapper = get_UiChannelContactMapper_585();
            }
            @Override public void injectIpsConnectionPresenter(net.evvotec.sip.ui.mvp.presenters.IpsConnectionPresenter target) {
                target.messagingRepository = get_IMessagingRepository_30();
            }
            @Override public void injectPresenceStatusSelectionPresenter(net.evvotec.sip.ui.mvp.presenters.PresenceStatusSelectionPresenter target) {
                target.interactor = get_IPresenceStatusSelectionInteractor_608();
            }
            @Override public void injectPresencePresenter(net.evvotec.sip.ui.mvp.presenters.PresencePresenter target) {
                target.observePresenceUseCase = get_ObservePresenceUseCase_309();
                target.messagingRepository = get_IMessagingRepository_30();
                target.teleAgentInteractor = get_ITeleAgentInteractor_271();
                target.contactCenterInteractor = get_IContactCenterInteractor_266();
                target.uiPresenceDataMapper = get_UiPresenceDataMapper_347();
            }
            @Override public void injectPresenceListPresenter(net.evvotec.sip.ui.mvp.presenters.PresenceListPresenter target) {
                target.presenceMapper = get_UiPresenceDataMapper_347();
                target.presenceInteractor = get_IPresenceListInteractor_610();
            }
            @Override public void injectDialPadSearchFragmentPresenter(net.evvotec.sip.ui.mvp.presenters.contactsearch.DialPadSearchFragmentPresenter target) {
                target.contactRepository = get_IContactRepository_84();
                target.observePresenceUseCase = get_ObservePresenceUseCase_309();
                target.uiPresenceDataMapper = get_UiPresenceDataMapper_347();
                target.contactsDataMapper = get_UiContactsDataMapper_346();
            }
            @Override public void injectSearchOverChannelsPresenter(net.evvotec.sip.ui.mvp.presenters.channels.search.SearchOverChannelsPresenter target) {
                target.searchOverChannelsInteractor = get_ISearchOverChannelsInteractor_612();
                target.searchOverChannelsAnalyticsHelper = get_SearchOverChannelsAnalyticsHelper_383();
            }
            @Override public void injectActiveCallStatisticsDialog(net.evvotec.sip.ui.dialogs.ActiveCallStatisticsDialog target) {
                target.callStatisticsInteractor = get_ICallStatisticsInteractor_614();
            }
            @Override public void injectCallStatisticsDialog(net.evvotec.sip.ui.dialogs.CallStatisticsDialog target) {
                target.callStatisticsInteractor = get_ICallStatisticsInteractor_614();
            }
            @Override public void injectChatFragment(net.evvotec.sip.ui.fragments.chats.ChatFragment target) {
                target.mGlideRequestManager = get_RequestManager_81();
            }
            @Override public void injectBaseCallActivity(net.evvotec.sip.ui.BaseCallActivity target) {
                target.appStateRepository = parent.get_IAppStateRepository_8();
                target.baseActivityInteractor = get_IBaseActivityInteractor_187();
                target.cacheCleaner = get_ICacheCleaner_190();
                target.softphoneController = get_ISoftphoneController_165();
                target.globalStorage = parent.globalStorage();
                target.permissionsManager = parent.get_PermissionsManager_13();
                target.userSessionManager = parent.userSessionManager();
                target.callThroughNetworkStorage = parent.get_ICallingNetworkStorage_17();
                target.messagingDispatcherManager = parent.get_IMessagingDispatcherManager_20();
                target.dialogsToShowStorage = parent.get_DialogsToShowStorage_22();
                target.callingNetworkStorage = parent.get_ICallingNetworkStorage_17();
                target.analyticsParametersStorageHelper = parent.get_AnalyticsParametersStorageHelper_24();
                target.appConfigRepository = parent.get_IAppConfigRepository_0();
                target.logoutHelper = parent.get_ILogoutHelper_25();
                target.callsDataMapper = get_CallsDataMapper_169();
                target.callConnectionActions = get_ICallsConnectionActions_557();
            }
            @Override public void injectRouterActivity(net.evvotec.sip.ui.RouterActivity target) {
                target.globalStorage = parent.globalStorage();
            }
            @Override public void injectIncomingCallFragment(net.evvotec.sip.ui.fragments.IncomingCallFragment target) {
                target.glideRequestManager = get_RequestManager_81();
                target.callContactsInteractor = get_ICallContactsInteractor_564();
                target.callForwardingMapper = get_CallForwardingMapper_175();
            }
            @Override public void injectMobileContactsSyncAdapter(net.evvotec.sip.sync.mobile_contacts.MobileContactsSyncAdapter target) {
                target.mobileContactsSyncInteractor = get_IMobileContactsSyncInteractor_236();
            }
            @Override public void injectContactsSearchFragment(net.evvotec.sip.ui.fragments.contactsearch.ContactsSearchFragment target) {
                target.regexpHelper = get_RegexpHelper_253();
            }
            @Override public void injectDialPadSearchFragment(net.evvotec.sip.ui.fragments.contactsearch.DialPadSearchFragment target) {
                target.regexpHelper = get_RegexpHelper_253();
            }
            @Override public void injectSearchOverChannelsFragment(net.evvotec.sip.ui.fragments.channels.search.SearchOverChannelsFragment target) {
                target.searchOverChannelsSections = get_SearchOverChannelsSections_389();
            }
            @Override public void injectShortcutConfigurator(net.evvotec.sip.ui.service.ShortcutConfigurator target) {
                target.chooserServiceInteractor = get_IChooserServiceInteractor_618();
            }
            @Override public net.evvotec.sip.domain.repository.notifications.IMessageNotificationsCleaner getMessageNotificationsCleaner() {
                return get_IMessageNotificationsCleaner_620();
            }
            private net.evvotec.sip.data.datasource.storages.preferences.AccountPrefs get_AccountPrefs_6() {
                return get_AccountPrefs_6_scoped.get();
            }
            private net.evvotec.sip.data.datasource.storages.preferences.ISipSettingsPrefs get_ISipSettingsPrefs_7() {
                return parent.sharedPrefs();
            }
            private net.evvotec.sip.data.datasource.storages.ConfigurationStorage get_ConfigurationStorage_5() {
                return get_ConfigurationStorage_5_scoped.get();
            }
            private net.evvotec.sip.data.datasource.storages.IConfigurationStorage get_IConfigurationStorage_4() {
                return get_ConfigurationStorage_5();
            }
            private net.evvotec.sip.data.datasource.rest.apis.apiV2.rx1.VoiceV2Api get_VoiceV2Api_10() {
                return get_VoiceV2Api_10_scoped.get();
            }
            private net.evvotec.sip.data.datasource.rest.apis.apiV2.rx1.VoiceV2ApiLegacy get_VoiceV2ApiLegacy_11() {
                return get_VoiceV2ApiLegacy_11_scoped.get();
            }
            private net.evvotec.sip.data.datasource.rest.gateways.voice.impl.VoiceV2Gateway get_VoiceV2Gateway_9() {
                return get_VoiceV2Gateway_9_scoped.get();
            }
            private net.evvotec.sip.data.datasource.rest.gateways.voice.ISipConfigurationGateway get_ISipConfigurationGateway_8() {
                return get_VoiceV2Gateway_9();
            }
            private net.evvotec.sip.data.model.configuration.mapper.ConfigurationsDataMapper get_ConfigurationsDataMapper_12() {
                return get_ConfigurationsDataMapper_12_scoped.get();
            }
            private androidx.work.WorkManager get_WorkManager_14() {
                return androidx.work.WorkManager.getInstance(parent.application);
            }
            private net.evvotec.sip.data.repository.configuration.IConfigurationUpdateScheduler get_IConfigurationUpdateScheduler_13() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvidesConfigurationUpdateSchedulerFactory(m_RepositoryModule, (dagger.internal.Provider<androidx.work.WorkManager>) () -> get_WorkManager_14(), (dagger.internal.Provider<net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository>) () -> parent.get_IAppConfigRepository_0()).get();
            }
            private net.evvotec.sip.data.datasource.storages.UserConfigurationStorage get_UserConfigurationStorage_16() {
                return get_UserConfigurationStorage_16_scoped.get();
            }
            private net.evvotec.sip.data.datasource.storages.IUserConfigurationStorage get_IUserConfigurationStorage_15() {
                return get_UserConfigurationStorage_16();
            }
            private android.net.ConnectivityManager get_ConnectivityManager_20() {
                return (android.net.ConnectivityManager) parent.application.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
            }
            private net.evvotec.sip.data.repository.device.NetworkRepository get_NetworkRepository_19() {
                return get_NetworkRepository_19_scoped.get();
            }
            private net.evvotec.sip.domain.repository.device.INetworkRepository get_INetworkRepository_18() {
                return get_NetworkRepository_19();
            }
            private net.evvotec.sip.data.repository.configuration.IsSmsEnabledProvider get_IsSmsEnabledProvider_17() {
                return get_IsSmsEnabledProvider_17_scoped.get();
            }
            private net.evvotec.sip.data.datasource.rest.apis.api.rx1.ConfigurationApi get_ConfigurationApi_22() {
                return get_ConfigurationApi_22_scoped.get();
            }
            private net.evvotec.sip.data.repository.configuration.UserAccountConfigurationRepository get_UserAccountConfigurationRepository_21() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvideUserAccountConfigurationRepositoryFactory(m_RepositoryModule, (dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.api.rx1.ConfigurationApi>) () -> get_ConfigurationApi_22(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.IUserConfigurationStorage>) () -> get_IUserConfigurationStorage_15()).get();
            }
            private net.evvotec.sip.domain.repository.configuration.IConfigurationRepository get_IConfigurationRepository_3() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvideIConfigurationRepositoryFactory(m_RepositoryModule, (dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.IConfigurationStorage>) () -> get_IConfigurationStorage_4(), (dagger.internal.Provider<net.evvotec.sip.data.repository.auth.IRefreshTokenRepository>) () -> parent.provideRefreshTokenRepository.get(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.gateways.voice.ISipConfigurationGateway>) () -> get_ISipConfigurationGateway_8(), (dagger.internal.Provider<net.evvotec.sip.data.model.configuration.mapper.ConfigurationsDataMapper>) () -> get_ConfigurationsDataMapper_12(), (dagger.internal.Provider<net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository>) () -> parent.get_IAppConfigRepository_0(), (dagger.internal.Provider<net.evvotec.sip.data.repository.configuration.IConfigurationUpdateScheduler>) () -> get_IConfigurationUpdateScheduler_13(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.IUserConfigurationStorage>) () -> get_IUserConfigurationStorage_15(), (dagger.internal.Provider<net.evvotec.sip.data.repository.configuration.IsSmsEnabledProvider>) () -> get_IsSmsEnabledProvider_17(), (dagger.internal.Provider<net.evvotec.sip.data.repository.configuration.UserAccountConfigurationRepository>) () -> get_UserAccountConfigurationRepository_21()).get();
            }
            private net.evvotec.sip.data.datasource.xmpp.wrappers.CommonXmppLibWrapper get_CommonXmppLibWrapper_25() {
                return get_CommonXmppLibWrapper_25_scoped.get();
            }
            private net.evvotec.sip.data.datasource.xmpp.gateways.XmppConfigurationHolder get_XmppConfigurationHolder_26() {
                return get_XmppConfigurationHolder_26_scoped.get();
            }
            private net.evvotec.sip.data.repository.configuration.XmppAccountSource get_XmppAccountSource_27() {
                return get_XmppAccountSource_27_scoped.get();
            }
            private net.evvotec.sip.data.datasource.xmpp.connection.XmppConnectionFactory get_XmppConnectionFactory_24() {
                return get_XmppConnectionFactory_24_scoped.get();
            }
            private net.evvotec.sip.data.datasource.xmpp.connection.IXmppConnectionFactory get_IXmppConnectionFactory_23() {
                return get_XmppConnectionFactory_24();
            }
            private net.evvotec.sip.domain.repository.messaging.IMessagingConnectionRepository get_IMessagingConnectionRepository_2() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvideMessagingConnectionRepositoryFactory(m_RepositoryModule, (dagger.internal.Provider<net.evvotec.sip.domain.repository.configuration.IConfigurationRepository>) () -> get_IConfigurationRepository_3(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.xmpp.connection.IXmppConnectionFactory>) () -> get_IXmppConnectionFactory_23()).get();
            }
            private net.evvotec.sip.data.repository.messaging.PresenceRepository get_PresenceRepository_29() {
                return get_PresenceRepository_29_scoped.get();
            }
            private net.evvotec.sip.domain.repository.messaging.IPresenceRepository get_IPresenceRepository_28() {
                return get_PresenceRepository_29();
            }
            private net.evvotec.sip.data.datasource.storages.IpsDomainStorage get_IpsDomainStorage_33() {
                return get_IpsDomainStorage_33_scoped.get();
            }
            private net.evvotec.sip.data.datasource.storages.IIpsDomainStorage get_IIpsDomainStorage_32() {
                return get_IpsDomainStorage_33();
            }
            private net.evvotec.sip.data.datasource.xmpp.wrappers.MucXmppLibWrapper get_MucXmppLibWrapper_36() {
                return get_MucXmppLibWrapper_36_scoped.get();
            }
            private net.evvotec.sip.data.model.messaging.mapper.XmppLibMessageDataMapper get_XmppLibMessageDataMapper_37() {
                return new net.evvotec.sip.data.model.messaging.mapper.XmppLibMessageDataMapper();
            }
            private net.evvotec.sip.data.model.messaging.mapper.ChatStatusDataMapper get_ChatStatusDataMapper_38() {
                return new net.evvotec.sip.data.model.messaging.mapper.ChatStatusDataMapper();
            }
            private net.evvotec.sip.data.datasource.xmpp.gateways.MultiUserChatGateway get_MultiUserChatGateway_35() {
                return get_MultiUserChatGateway_35_scoped.get();
            }
            private net.evvotec.sip.data.datasource.xmpp.gateways.IMultiUserChatGateway get_IMultiUserChatGateway_34() {
                return get_MultiUserChatGateway_35();
            }
            private net.evvotec.sip.data.model.messaging.mapper.PresenceDataMapper get_PresenceDataMapper_40() {
                return new net.evvotec.sip.data.model.messaging.mapper.PresenceDataMapper();
            }
            private io.reactivex.rxjava3.core.Scheduler get_Scheduler_41() {
                return io.reactivex.rxjava3.schedulers.Schedulers.io();
            }
            private net.evvotec.sip.data.datasource.xmpp.gateways.ISingleUserChatGateway get_ISingleUserChatGateway_39() {
                return new net.evvotec.sip.di.application.user.UserGatewaysModule_ProvideSingleUserChatRepositoryFactory(m_UserGatewaysModule, (dagger.internal.Provider<net.evvotec.sip.data.datasource.xmpp.wrappers.CommonXmppLibWrapper>) () -> get_CommonXmppLibWrapper_25(), (dagger.internal.Provider<net.evvotec.sip.data.model.messaging.mapper.PresenceDataMapper>) () -> get_PresenceDataMapper_40(), (dagger.internal.Provider<net.evvotec.sip.data.model.messaging.mapper.ChatStatusDataMapper>) () -> get_ChatStatusDataMapper_38(), (dagger.internal.Provider<net.evvotec.sip.data.model.messaging.mapper.XmppLibMessageDataMapper>) () -> get_XmppLibMessageDataMapper_37(), (dagger.internal.Provider<io.reactivex.rxjava3.core.Scheduler>) () -> get_Scheduler_41(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.xmpp.gateways.XmppConfigurationHolder>) () -> get_XmppConfigurationHolder_26(), (dagger.internal.Provider<net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository>) () -> parent.get_IAppConfigRepository_0()).get();
            }
            private net.evvotec.sip.data.model.messaging.mapper.DbMessageDataMapper get_DbMessageDataMapper_42() {
                return new net.evvotec.sip.data.model.messaging.mapper.DbMessageDataMapper();
            }
            private net.evvotec.sip.data.repository.messaging.MessagingRepository get_MessagingRepository_31() {
                return get_MessagingRepository_31_scoped.get();
            }
            private net.evvotec.sip.domain.repository.messaging.IMessagingRepository get_IMessagingRepository_30() {
                return get_MessagingRepository_31();
            }
            private net.evvotec.sip.data.model.messaging.mapper.DbChatEntriesCursorMapper get_DbChatEntriesCursorMapper_47() {
                return new net.evvotec.sip.data.model.messaging.mapper.DbChatEntriesCursorMapper();
            }
            private net.evvotec.sip.ui.mvp.model.chat.mapper.SubjectUpdateMapper get_SubjectUpdateMapper_48() {
                return new net.evvotec.sip.ui.mvp.model.chat.mapper.SubjectUpdateMapper();
            }
            private net.evvotec.sip.data.datasource.db.StatusCleaner get_StatusCleaner_49() {
                return new net.evvotec.sip.data.datasource.db.StatusCleaner();
            }
            private net.evvotec.sip.data.datasource.db.DataManagerMessages get_DataManagerMessages_46() {
                return get_DataManagerMessages_46_scoped.get();
            }
            private net.evvotec.sip.data.datasource.db.IDataManagerMessages get_IDataManagerMessages_45() {
                return get_DataManagerMessages_46();
            }
            private net.evvotec.sip.data.datasource.db.AppDatabase get_AppDatabase_51() {
                return get_AppDatabase_51_scoped.get();
            }
            private net.evvotec.sip.data.datasource.db.ChatsDao get_ChatsDao_50() {
                return get_AppDatabase_51().getChatsDao();
            }
            private net.evvotec.sip.data.datasource.db.MessageDeliveringDao get_MessageDeliveringDao_52() {
                return get_AppDatabase_51().getMessageDeliveringDao();
            }
            private net.evvotec.sip.data.repository.messaging.ChatRepository get_ChatRepository_44() {
                return get_ChatRepository_44_scoped.get();
            }
            private net.evvotec.sip.domain.repository.messaging.IChatRepository get_IChatRepository_43() {
                return get_ChatRepository_44();
            }
            private net.evvotec.sip.data.repository.messaging.ChatMuteStatusRepository get_ChatMuteStatusRepository_54() {
                return get_ChatMuteStatusRepository_54_scoped.get();
            }
            private net.evvotec.sip.domain.repository.messaging.IChatMuteStatusRepository get_IChatMuteStatusRepository_53() {
                return get_ChatMuteStatusRepository_54();
            }
            private net.evvotec.sip.data.datasource.storages.SilentModeStorage get_SilentModeStorage_58() {
                return get_SilentModeStorage_58_scoped.get();
            }
            private net.evvotec.sip.data.datasource.storages.ISilentModeStorage get_ISilentModeStorage_57() {
                return get_SilentModeStorage_58();
            }
            private net.evvotec.sip.data.datasource.rest.apis.apiV2.SilentModeApi get_SilentModeApi_59() {
                return get_SilentModeApi_59_scoped.get();
            }
            private net.evvotec.sip.data.repository.settings.silentmode.SilentModeEventTimesCalculator get_SilentModeEventTimesCalculator_60() {
                return get_SilentModeEventTimesCalculator_60_scoped.get();
            }
            private net.evvotec.sip.utils.time.TimeZoneWrapper get_TimeZoneWrapper_62() {
                return get_TimeZoneWrapper_62_scoped.get();
            }
            private net.evvotec.sip.utils.time.ITimeZoneWrapper get_ITimeZoneWrapper_61() {
                return get_TimeZoneWrapper_62();
            }
            private net.evvotec.sip.data.repository.settings.silentmode.SilentModeRepository get_SilentModeRepository_56() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvideSilentModeRepositoryFactory((dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.ISilentModeStorage>) () -> get_ISilentModeStorage_57(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.apiV2.SilentModeApi>) () -> get_SilentModeApi_59(), (dagger.internal.Provider<net.evvotec.sip.data.repository.settings.silentmode.SilentModeEventTimesCalculator>) () -> get_SilentModeEventTimesCalculator_60(), (dagger.internal.Provider<net.evvotec.sip.utils.time.ITimeZoneWrapper>) () -> get_ITimeZoneWrapper_61()).get();
            }
            private net.evvotec.sip.domain.repository.settings.silentmode.ISilentModeRepository get_ISilentModeRepository_55() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvideISilentModeRepositoryFactory((dagger.internal.Provider<net.evvotec.sip.data.repository.settings.silentmode.SilentModeRepository>) () -> get_SilentModeRepository_56()).get();
            }
            private androidx.core.app.NotificationManagerCompat get_NotificationManagerCompat_67() {
                return androidx.core.app.NotificationManagerCompat.from(parent.application);
            }
            private net.evvotec.sip.data.utils.notifications.NotificationManagerWrapper get_NotificationManagerWrapper_66() {
                return get_NotificationManagerWrapper_66_scoped.get();
            }
            private net.evvotec.sip.data.utils.notifications.INotificationManager get_INotificationManager_65() {
                return get_NotificationManagerWrapper_66();
            }
            private net.evvotec.sip.data.datasource.storages.cache.InteractingChatsCache get_InteractingChatsCache_69() {
                return get_InteractingChatsCache_69_scoped.get();
            }
            private net.evvotec.sip.data.datasource.storages.cache.IInteractingChatsCache get_IInteractingChatsCache_68() {
                return get_InteractingChatsCache_69();
            }
            private net.evvotec.sip.data.datasource.storages.cache.MessageNotificationsCache get_MessageNotificationsCache_71() {
                return get_MessageNotificationsCache_71_scoped.get();
            }
            private net.evvotec.sip.data.datasource.storages.cache.IMessageNotificationsCache get_IMessageNotificationsCache_70() {
                return get_MessageNotificationsCache_71();
            }
            private net.evvotec.sip.data.model.notifications.manager.NotificationsDataMapper get_NotificationsDataMapper_73() {
                return get_NotificationsDataMapper_73_scoped.get();
            }
            private net.evvotec.sip.ui.mvp.model.chat.mapper.UiChatContactsMapper get_UiChatContactsMapper_74() {
                return new net.evvotec.sip.ui.mvp.model.chat.mapper.UiChatContactsMapper();
            }
            private net.evvotec.sip.data.datasource.storages.preferences.IProcessedCountryCodePrefs get_IProcessedCountryCodePrefs_77() {
                return parent.sharedPrefs();
            }
            private net.evvotec.sip.data.datasource.storages.ICountryCodeChangesProvider get_ICountryCodeChangesProvider_78() {
                return get_UserConfigurationStorage_16();
            }
            private net.evvotec.sip.data.repository.configuration.CountryCodeRepository get_CountryCodeRepository_76() {
                return get_CountryCodeRepository_76_scoped.get();
            }
            private net.evvotec.sip.domain.repository.configuration.ICountryCodeRepository get_ICountryCodeRepository_75() {
                return get_CountryCodeRepository_76();
            }
            private net.evvotec.sip.data.model.notifications.builders.MessageNotificationsBuilder get_MessageNotificationsBuilder_72() {
                return get_MessageNotificationsBuilder_72_scoped.get();
            }
            private net.evvotec.sip.data.repository.settings.theme.AndroidThemeMapper get_AndroidThemeMapper_80() {
                return new net.evvotec.sip.data.repository.settings.theme.AndroidThemeMapper(parent.application);
            }
            private com.bumptech.glide.RequestManager get_RequestManager_81() {
                return com.bumptech.glide.Glide.with(parent.application);
            }
            private net.evvotec.sip.domain.repository.notifications.INotificationsAvatarRepository get_INotificationsAvatarRepository_79() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvideINotificationsAvatarRepositoryFactory(m_RepositoryModule, (dagger.internal.Provider<android.content.Context>) () -> parent.application, (dagger.internal.Provider<net.evvotec.sip.data.repository.settings.theme.AndroidThemeMapper>) () -> get_AndroidThemeMapper_80(), (dagger.internal.Provider<com.bumptech.glide.RequestManager>) () -> get_RequestManager_81()).get();
            }
            private net.evvotec.sip.data.repository.notifications.MessageNotificationsRepository get_MessageNotificationsRepository_64() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvideMessageNotificationsRepositoryFactory(m_RepositoryModule, (dagger.internal.Provider<android.content.Context>) () -> parent.application, (dagger.internal.Provider<net.evvotec.sip.data.utils.notifications.INotificationManager>) () -> get_INotificationManager_65(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.IGlobalStorage>) () -> parent.globalStorage(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.cache.IInteractingChatsCache>) () -> get_IInteractingChatsCache_68(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.cache.IMessageNotificationsCache>) () -> get_IMessageNotificationsCache_70(), (dagger.internal.Provider<net.evvotec.sip.data.model.notifications.builders.MessageNotificationsBuilder>) () -> get_MessageNotificationsBuilder_72(), (dagger.internal.Provider<net.evvotec.sip.domain.repository.notifications.INotificationsAvatarRepository>) () -> get_INotificationsAvatarRepository_79(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.db.IDataManagerMessages>) () -> get_IDataManagerMessages_45(), (dagger.internal.Provider<net.evvotec.sip.domain.repository.app.IAppStateRepository>) () -> parent.get_IAppStateRepository_8()).get();
            }
            private net.evvotec.sip.domain.repository.notifications.IMessageNotificationsRepository get_IMessageNotificationsRepository_63() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvideIMessageNotificationsRepositoryFactory(m_RepositoryModule, (dagger.internal.Provider<net.evvotec.sip.data.repository.notifications.MessageNotificationsRepository>) () -> get_MessageNotificationsRepository_64()).get();
            }
            private net.evvotec.sip.data.datasource.db.newcontacts.ContactAppDatabase get_ContactAppDatabase_85() {
                return get_ContactAppDatabase_85_scoped.get();
            }
            private android.content.ContentResolver get_ContentResolver_89() {
                return parent.application.getContentResolver();
            }
            private net.evvotec.sip.data.datasource.db.newcontacts.mobile.AndroidPhoneBookStorage get_AndroidPhoneBookStorage_88() {
                return get_AndroidPhoneBookStorage_88_scoped.get();
            }
            private net.evvotec.sip.data.datasource.storages.contact.IAndroidPhoneBookStorage get_IAndroidPhoneBookStorage_87() {
                return get_AndroidPhoneBookStorage_88();
            }
            private net.evvotec.sip.domain.model.contact.PhoneParser get_PhoneParser_92() {
                return get_PhoneParser_92_scoped.get();
            }
            private net.evvotec.sip.domain.model.contact.IPhoneParser get_IPhoneParser_91() {
                return get_PhoneParser_92();
            }
            private net.evvotec.sip.data.datasource.db.newcontacts.mobile.ContactMobileMapper get_ContactMobileMapper_90() {
                return get_ContactMobileMapper_90_scoped.get();
            }
            private net.evvotec.sip.data.repository.contacts.newcontacts.ContactMobileRepoDelegate get_ContactMobileRepoDelegate_86() {
                return get_ContactMobileRepoDelegate_86_scoped.get();
            }
            private net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactPersonalDao get_ContactPersonalDao_96() {
                return get_ContactAppDatabase_85().personalDao();
            }
            private net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactPersonalDataSource get_ContactPersonalDataSource_95() {
                return get_ContactPersonalDataSource_95_scoped.get();
            }
            private net.evvotec.sip.data.datasource.storages.contact.IContactPersonalDataSource get_IContactPersonalDataSource_94() {
                return get_ContactPersonalDataSource_95();
            }
            private net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactPersonalMapper get_ContactPersonalMapper_97() {
                return get_ContactPersonalMapper_97_scoped.get();
            }
            private net.evvotec.sip.data.datasource.rest.apis.contacts_storage.ContactsStorageApi get_ContactsStorageApi_99() {
                return get_ContactsStorageApi_99_scoped.get();
            }
            private net.evvotec.sip.data.datasource.rest.apis.api.FavoritesApi get_FavoritesApi_100() {
                return get_FavoritesApi_100_scoped.get();
            }
            private net.evvotec.sip.data.datasource.rest.apis.api.ContactsVoiceApi get_ContactsVoiceApi_101() {
                return get_ContactsVoiceApi_101_scoped.get();
            }
            private net.evvotec.sip.data.datasource.rest.apis.api.CallSpamReportingApi get_CallSpamReportingApi_102() {
                return get_CallSpamReportingApi_102_scoped.get();
            }
            private net.evvotec.sip.data.datasource.rest.apis.api.ActiveDirectoryContactsApi get_ActiveDirectoryContactsApi_103() {
                return get_ActiveDirectoryContactsApi_103_scoped.get();
            }
            private net.evvotec.sip.data.datasource.rest.apis.api.HuntGroupApi get_HuntGroupApi_104() {
                return get_HuntGroupApi_104_scoped.get();
            }
            private net.evvotec.sip.data.datasource.rest.gateways.newcontacts.IContactGateway get_IContactGateway_98() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvideIContactGatewayFactory(m_RepositoryModule, (dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.contacts_storage.ContactsStorageApi>) () -> get_ContactsStorageApi_99(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.api.FavoritesApi>) () -> get_FavoritesApi_100(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.api.ContactsVoiceApi>) () -> get_ContactsVoiceApi_101(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.api.CallSpamReportingApi>) () -> get_CallSpamReportingApi_102(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.api.ActiveDirectoryContactsApi>) () -> get_ActiveDirectoryContactsApi_103(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.api.HuntGroupApi>) () -> get_HuntGroupApi_104()).get();
            }
            private net.evvotec.sip.data.repository.contacts.newcontacts.ContactPersonalRepoDelegate get_ContactPersonalRepoDelegate_93() {
                return get_ContactPersonalRepoDelegate_93_scoped.get();
            }
            private net.evvotec.sip.data.datasource.db.newcontacts.ad.ContactADDao get_ContactADDao_108() {
                return get_ContactAppDatabase_85().adDao();
            }
            private net.evvotec.sip.data.datasource.db.newcontacts.ad.ContactADDataSource get_ContactADDataSource_107() {
                return get_ContactADDataSource_107_scoped.get();
            }
            private net.evvotec.sip.data.datasource.storages.contact.IContactADDataSource get_IContactADDataSource_106() {
                return get_ContactADDataSource_107();
            }
            private net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites.ContactFavoritesDao get_ContactFavoritesDao_111() {
                return get_ContactAppDatabase_85().favoritesDao();
            }
            private net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites.ContactPPNsDao get_ContactPPNsDao_112() {
                return get_ContactAppDatabase_85().ppnsDao();
            }
            private net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites.ContactFavoritesAndPPNsMapper get_ContactFavoritesAndPPNsMapper_113() {
                return get_ContactFavoritesAndPPNsMapper_113_scoped.get();
            }
            private net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites.ContactFavoritesAndPPNsDataSource get_ContactFavoritesAndPPNsDataSource_110() {
                return get_ContactFavoritesAndPPNsDataSource_110_scoped.get();
            }
            private net.evvotec.sip.data.datasource.storages.ppnsfavorites.IContactFavoritesAndPPNsDataSource get_IContactFavoritesAndPPNsDataSource_109() {
                return get_ContactFavoritesAndPPNsDataSource_110();
            }
            private net.evvotec.sip.data.datasource.db.newcontacts.ad.ContactADMapper get_ContactADMapper_114() {
                return get_ContactADMapper_114_scoped.get();
            }
            private net.evvotec.sip.data.repository.contacts.newcontacts.ContactADRepoDelegate get_ContactADRepoDelegate_105() {
                return get_ContactADRepoDelegate_105_scoped.get();
            }
            private net.evvotec.sip.data.datasource.db.newcontacts.confbridge.ContactConfBridgeDao get_ContactConfBridgeDao_118() {
                return get_ContactAppDatabase_85().confBridgeDao();
            }
            private net.evvotec.sip.data.datasource.db.newcontacts.confbridge.ContactConfBridgeDataSource get_ContactConfBridgeDataSource_117() {
                return get_ContactConfBridgeDataSource_117_scoped.get();
            }
            private net.evvotec.sip.data.datasource.storages.contact.IContactConfBridgeDataSource get_IContactConfBridgeDataSource_116() {
                return get_ContactConfBridgeDataSource_117();
            }
            private net.evvotec.sip.data.datasource.db.newcontacts.confbridge.ContactConfBridgeMapper get_ContactConfBridgeMapper_119() {
                return get_ContactConfBridgeMapper_119_scoped.get();
            }
            private net.evvotec.sip.data.repository.contacts.newcontacts.ContactConfBridgeRepoDelegate get_ContactConfBridgeRepoDelegate_115() {
                return get_ContactConfBridgeRepoDelegate_115_scoped.get();
            }
            private net.evvotec.sip.data.repository.contacts.newcontacts.CurrentUserRepoDelegate get_CurrentUserRepoDelegate_120() {
                return get_CurrentUserRepoDelegate_120_scoped.get();
            }
            private net.evvotec.sip.data.datasource.db.newcontacts.mobile.AndroidPhoneBookFavoritesAndPPNsStorage get_AndroidPhoneBookFavoritesAndPPNsStorage_122() {
                return get_AndroidPhoneBookFavoritesAndPPNsStorage_122_scoped.get();
            }
            private net.evvotec.sip.data.datasource.rest.gateways.newcontacts.FavoritesPPNsWrapper get_FavoritesPPNsWrapper_123() {
                return get_FavoritesPPNsWrapper_123_scoped.get();
            }
            private net.evvotec.sip.data.repository.contacts.newcontacts.FavoritesAndPPNsRepoDelegate get_FavoritesAndPPNsRepoDelegate_121() {
                return get_FavoritesAndPPNsRepoDelegate_121_scoped.get();
            }
            private net.evvotec.sip.data.repository.contacts.newcontacts.CurrentUserJidProvider get_CurrentUserJidProvider_124() {
                return get_CurrentUserJidProvider_124_scoped.get();
            }
            private net.evvotec.sip.data.repository.contacts.newcontacts.UserProfileDataProvider get_UserProfileDataProvider_125() {
                return get_UserProfileDataProvider_125_scoped.get();
            }
            private net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository get_IContactRepository_84() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvideINewContactsRepositoryFactory(m_RepositoryModule, (dagger.internal.Provider<net.evvotec.sip.data.datasource.db.newcontacts.ContactAppDatabase>) () -> get_ContactAppDatabase_85(), (dagger.internal.Provider<net.evvotec.sip.data.repository.contacts.newcontacts.ContactMobileRepoDelegate>) () -> get_ContactMobileRepoDelegate_86(), (dagger.internal.Provider<net.evvotec.sip.data.repository.contacts.newcontacts.ContactPersonalRepoDelegate>) () -> get_ContactPersonalRepoDelegate_93(), (dagger.internal.Provider<net.evvotec.sip.data.repository.contacts.newcontacts.ContactADRepoDelegate>) () -> get_ContactADRepoDelegate_105(), (dagger.internal.Provider<net.evvotec.sip.data.repository.contacts.newcontacts.ContactConfBridgeRepoDelegate>) () -> get_ContactConfBridgeRepoDelegate_115(), (dagger.internal.Provider<net.evvotec.sip.data.repository.contacts.newcontacts.CurrentUserRepoDelegate>) () -> get_CurrentUserRepoDelegate_120(), (dagger.internal.Provider<net.evvotec.sip.data.repository.contacts.newcontacts.FavoritesAndPPNsRepoDelegate>) () -> get_FavoritesAndPPNsRepoDelegate_121(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.IGlobalStorage>) () -> parent.globalStorage(), (dagger.internal.Provider<net.evvotec.sip.data.repository.contacts.newcontacts.CurrentUserJidProvider>) () -> get_CurrentUserJidProvider_124(), (dagger.internal.Provider<net.evvotec.sip.data.repository.contacts.newcontacts.UserProfileDataProvider>) () -> get_UserProfileDataProvider_125()).get();
            }
            private net.evvotec.sip.data.model.feature.FeatureManager get_FeatureManager_127() {
                return get_FeatureManager_127_scoped.get();
            }
            private net.evvotec.sip.data.datasource.storages.file.FileStorage get_FileStorage_129() {
                return get_FileStorage_129_scoped.get();
            }
            private net.evvotec.sip.data.datasource.storages.FeatureStorage get_FeatureStorage_128() {
                return get_FeatureStorage_128_scoped.get();
            }
            private net.evvotec.sip.data.datasource.rest.apis.api.rx1.UserProfileApi get_UserProfileApi_130() {
                return get_UserProfileApi_130_scoped.get();
            }
            private net.evvotec.sip.data.datasource.storages.LicenseStorage get_LicenseStorage_131() {
                return get_LicenseStorage_131_scoped.get();
            }
            private net.evvotec.sip.data.model.licence.mapper.UserLicensesMapper get_UserLicensesMapper_132() {
                return get_UserLicensesMapper_132_scoped.get();
            }
            private net.evvotec.sip.domain.repository.features.IFeaturesRepository get_IFeaturesRepository_126() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvideIFeaturesRepositoryFactory(m_RepositoryModule, (dagger.internal.Provider<net.evvotec.sip.data.model.feature.FeatureManager>) () -> get_FeatureManager_127(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.FeatureStorage>) () -> get_FeatureStorage_128(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.api.rx1.UserProfileApi>) () -> get_UserProfileApi_130(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.LicenseStorage>) () -> get_LicenseStorage_131(), (dagger.internal.Provider<net.evvotec.sip.data.model.licence.mapper.UserLicensesMapper>) () -> get_UserLicensesMapper_132()).get();
            }
            private net.evvotec.sip.domain.usecase.impl.ShowMessageNotificationUseCaseImpl.NotificationContentFactory get_NotificationContentFactory_133() {
                return get_NotificationContentFactory_133_scoped.get();
            }
            private net.evvotec.sip.domain.usecase.impl.GetSingleContactByJidUseCaseImpl get_GetSingleContactByJidUseCaseImpl_135() {
                return get_GetSingleContactByJidUseCaseImpl_135_scoped.get();
            }
            private net.evvotec.sip.domain.usecase.GetSingleContactByJidUseCase get_GetSingleContactByJidUseCase_134() {
                return get_GetSingleContactByJidUseCaseImpl_135();
            }
            private net.evvotec.sip.domain.usecase.impl.ShowMessageNotificationUseCaseImpl get_ShowMessageNotificationUseCaseImpl_83() {
                return get_ShowMessageNotificationUseCaseImpl_83_scoped.get();
            }
            private net.evvotec.sip.domain.usecase.ShowMessageNotificationUseCase get_ShowMessageNotificationUseCase_82() {
                return get_ShowMessageNotificationUseCaseImpl_83();
            }
            private net.evvotec.sip.domain.interactors.messaging.MessagingDispatcherInteractor get_MessagingDispatcherInteractor_1() {
                return get_MessagingDispatcherInteractor_1_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.messaging.MessagingDispatcher get_MessagingDispatcher_0() {
                return get_MessagingDispatcherInteractor_1();
            }
            private net.evvotec.sip.domain.interactors.chatshistory.MuteStatusProvider get_MuteStatusProvider_138() {
                return get_MuteStatusProvider_138_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.chatshistory.ChatsMarkAsUnreadSignsProvider get_ChatsMarkAsUnreadSignsProvider_139() {
                return get_ChatsMarkAsUnreadSignsProvider_139_scoped.get();
            }
            private net.evvotec.sip.data.repository.messaging.ChatMarkAsUnreadSignRepository get_ChatMarkAsUnreadSignRepository_143() {
                return get_ChatMarkAsUnreadSignRepository_143_scoped.get();
            }
            private net.evvotec.sip.domain.repository.messaging.IChatMarkAsUnreadSignRepository get_IChatMarkAsUnreadSignRepository_142() {
                return get_ChatMarkAsUnreadSignRepository_143();
            }
            private net.evvotec.sip.utils.time.Time get_Time_147() {
                return get_Time_147_scoped.get();
            }
            private net.evvotec.sip.utils.time.ITime get_ITime_146() {
                return get_Time_147();
            }
            private net.evvotec.sip.data.repository.messaging.ChatPinStatusRepository get_ChatPinStatusRepository_145() {
                return get_ChatPinStatusRepository_145_scoped.get();
            }
            private net.evvotec.sip.domain.repository.messaging.IChatPinStatusProvider get_IChatPinStatusProvider_144() {
                return get_ChatPinStatusRepository_145();
            }
            private net.evvotec.sip.utils.rx.RxServiceBinderProxy<net.evvotec.sip.data.datasource.rest.gateways.cas.ICasGateway> get_net_evvotec_sip_utils_rx_RxServiceBinderProxy_net_evvotec_sip_data_datasource_rest_gateways_cas_ICasGateway_151() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvideRxCasGatewayServiceBinderProxyFactory((dagger.internal.Provider<android.content.Context>) () -> parent.application).get();
            }
            private net.evvotec.sip.data.model.messaging.mapper.AttachmentsPickerDataMapper get_AttachmentsPickerDataMapper_152() {
                return get_AttachmentsPickerDataMapper_152_scoped.get();
            }
            private net.evvotec.sip.utils.io.FilesUtil get_FilesUtil_154() {
                return get_FilesUtil_154_scoped.get();
            }
            private net.evvotec.sip.utils.io.IFilesUtil get_IFilesUtil_153() {
                return get_FilesUtil_154();
            }
            private net.evvotec.sip.ui.mvp.model.chat.mapper.AttachmentsMapper get_AttachmentsMapper_155() {
                return new net.evvotec.sip.ui.mvp.model.chat.mapper.AttachmentsMapper();
            }
            private net.evvotec.sip.domain.repository.messaging.IAttachmentsRepository get_IAttachmentsRepository_150() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvideIAttachmentsRepositoryFactory(m_RepositoryModule, (dagger.internal.Provider<net.evvotec.sip.utils.rx.RxServiceBinderProxy<net.evvotec.sip.data.datasource.rest.gateways.cas.ICasGateway>>) () -> get_net_evvotec_sip_utils_rx_RxServiceBinderProxy_net_evvotec_sip_data_datasource_rest_gateways_cas_ICasGateway_151(), (dagger.internal.Provider<net.evvotec.sip.data.model.messaging.mapper.AttachmentsPickerDataMapper>) () -> get_AttachmentsPickerDataMapper_152(), (dagger.internal.Provider<net.evvotec.sip.utils.io.IFilesUtil>) () -> get_IFilesUtil_153(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.db.IDataManagerMessages>) () -> get_IDataManagerMessages_45(), (dagger.internal.Provider<net.evvotec.sip.ui.mvp.model.chat.mapper.AttachmentsMapper>) () -> get_AttachmentsMapper_155(), (dagger.internal.Provider<net.evvotec.sip.utils.time.ITime>) () -> get_ITime_146()).get();
            }
            private net.evvotec.sip.data.repository.messaging.ChatMessageDraftRepository get_ChatMessageDraftRepository_149() {
                return get_ChatMessageDraftRepository_149_scoped.get();
            }
            private net.evvotec.sip.domain.repository.messaging.IChatMessageDraftRepository get_IChatMessageDraftRepository_148() {
                return get_ChatMessageDraftRepository_149();
            }
            private net.evvotec.sip.domain.usecase.impl.GetChatMessageDraftUseCaseImpl get_GetChatMessageDraftUseCaseImpl_157() {
                return get_GetChatMessageDraftUseCaseImpl_157_scoped.get();
            }
            private net.evvotec.sip.domain.usecase.GetChatMessageDraftUseCase get_GetChatMessageDraftUseCase_156() {
                return get_GetChatMessageDraftUseCaseImpl_157();
            }
            private net.evvotec.sip.domain.interactors.chatshistory.ChatEventsProcessor get_ChatEventsProcessor_141() {
                return get_ChatEventsProcessor_141_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.chatshistory.IChatEventsProcessor get_IChatEventsProcessor_140() {
                return get_ChatEventsProcessor_141();
            }
            private net.evvotec.sip.data.repository.messaging.ChatsHistoryPersister get_ChatsHistoryPersister_159() {
                return get_ChatsHistoryPersister_159_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.chatshistory.IChatsHistoryPersister get_IChatsHistoryPersister_158() {
                return get_ChatsHistoryPersister_159();
            }
            private net.evvotec.sip.domain.usecase.impl.ObserveXmppAuthenticationChangesUseCaseImpl get_ObserveXmppAuthenticationChangesUseCaseImpl_161() {
                return get_ObserveXmppAuthenticationChangesUseCaseImpl_161_scoped.get();
            }
            private net.evvotec.sip.domain.usecase.ObserveXmppAuthenticationChangesUseCase get_ObserveXmppAuthenticationChangesUseCase_160() {
                return get_ObserveXmppAuthenticationChangesUseCaseImpl_161();
            }
            private net.evvotec.sip.domain.usecase.impl.GetAllChatMessageDraftsUseCaseImpl get_GetAllChatMessageDraftsUseCaseImpl_163() {
                return get_GetAllChatMessageDraftsUseCaseImpl_163_scoped.get();
            }
            private net.evvotec.sip.domain.usecase.GetAllChatMessageDraftsUseCase get_GetAllChatMessageDraftsUseCase_162() {
                return get_GetAllChatMessageDraftsUseCaseImpl_163();
            }
            private net.evvotec.sip.data.datasource.storages.preferences.IChatHistoryTimestampsPrefs get_IChatHistoryTimestampsPrefs_164() {
                return parent.sharedPrefs();
            }
            private net.evvotec.sip.domain.interactors.chatshistory.RecentRequestsManager get_RecentRequestsManager_137() {
                return get_RecentRequestsManager_137_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.chatshistory.IRecentRequestsManager get_IRecentRequestsManager_136() {
                return get_RecentRequestsManager_137();
            }
            private net.evvotec.sip.domain.repository.call.INativeCallsRepository get_INativeCallsRepository_170() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvideNativeCallsRepositoryFactory(m_RepositoryModule, (dagger.internal.Provider<android.content.Context>) () -> parent.application, (dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.IGlobalStorage>) () -> parent.globalStorage()).get();
            }
            private net.evvotec.sip.domain.model.call.mapper.CallsDataMapper get_CallsDataMapper_169() {
                return get_CallsDataMapper_169_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.softphone.SoftphoneStateManager get_SoftphoneStateManager_172() {
                return get_SoftphoneStateManager_172_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.softphone.ISoftphoneStateManager get_ISoftphoneStateManager_171() {
                return get_SoftphoneStateManager_172();
            }
            private net.evvotec.sip.domain.model.call.CallForwardingMapper get_CallForwardingMapper_175() {
                return new net.evvotec.sip.domain.model.call.CallForwardingMapper();
            }
            private net.evvotec.sip.data.model.notifications.manager.NotificationsMapper get_NotificationsMapper_174() {
                return get_NotificationsMapper_174_scoped.get();
            }
            private net.evvotec.sip.domain.repository.notifications.INotificationsRepository get_INotificationsRepository_173() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvideNotificationsRepositoryFactory(m_RepositoryModule, (dagger.internal.Provider<android.content.Context>) () -> parent.application, (dagger.internal.Provider<net.evvotec.sip.data.model.notifications.manager.NotificationsMapper>) () -> get_NotificationsMapper_174(), (dagger.internal.Provider<net.evvotec.sip.data.utils.notifications.INotificationManager>) () -> get_INotificationManager_65()).get();
            }
            private net.evvotec.sip.domain.analytics.SipAnalyticsHelper get_SipAnalyticsHelper_176() {
                return get_SipAnalyticsHelper_176_scoped.get();
            }
            private net.evvotec.sip.domain.analytics.call.CallAnalyticsHelper get_CallAnalyticsHelper_178() {
                return get_CallAnalyticsHelper_178_scoped.get();
            }
            private net.evvotec.sip.domain.analytics.call.ICallAnalyticsHelper get_ICallAnalyticsHelper_177() {
                return get_CallAnalyticsHelper_178();
            }
            private net.evvotec.sip.domain.interactors.softphone.SoftphoneInteractor get_SoftphoneInteractor_168() {
                return get_SoftphoneInteractor_168_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.softphone.ISoftphoneInteractor get_ISoftphoneInteractor_167() {
                return get_SoftphoneInteractor_168();
            }
            private net.evvotec.sip.domain.model.sip.SipAnalyticsMapper get_SipAnalyticsMapper_182() {
                return new net.evvotec.sip.domain.model.sip.SipAnalyticsMapper();
            }
            private net.evvotec.sip.domain.repository.call.ICallAnalyticsRepository get_ICallAnalyticsRepository_181() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvideCallRatingRepositoryFactory(m_RepositoryModule, (dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.apiV2.rx1.VoiceV2Api>) () -> get_VoiceV2Api_10(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.preferences.ISharedPrefs>) () -> parent.sharedPrefs(), (dagger.internal.Provider<net.evvotec.sip.domain.model.sip.SipAnalyticsMapper>) () -> get_SipAnalyticsMapper_182(), (dagger.internal.Provider<net.evvotec.sip.domain.analytics.SipAnalyticsHelper>) () -> get_SipAnalyticsHelper_176(), (dagger.internal.Provider<androidx.work.WorkManager>) () -> get_WorkManager_14()).get();
            }
            private net.evvotec.sip.domain.interactors.call.CallRatingInteractor get_CallRatingInteractor_180() {
                return get_CallRatingInteractor_180_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.call.ICallRatingInteractor get_ICallRatingInteractor_179() {
                return get_CallRatingInteractor_180();
            }
            private net.evvotec.sip.domain.interactors.softphone.SoftphoneDispatcher get_SoftphoneDispatcher_166() {
                return get_SoftphoneDispatcher_166_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.call.ISoftphoneController get_ISoftphoneController_165() {
                return get_SoftphoneDispatcher_166();
            }
            private net.evvotec.sip.data.datasource.rest.apis.api.rx1.ContactsAvatarApi get_ContactsAvatarApi_186() {
                return get_ContactsAvatarApi_186_scoped.get();
            }
            private net.evvotec.sip.domain.repository.contacts.IContactPhotoRepository get_IContactPhotoRepository_185() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvideIContactPhotoRepositoryFactory(m_RepositoryModule, (dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.api.rx1.ContactsAvatarApi>) () -> get_ContactsAvatarApi_186()).get();
            }
            private java.util.List<net.evvotec.sip.domain.interactors.images.IImageDownloadProvider> get_java_util_List_net_evvotec_sip_domain_interactors_images_IImageDownloadProvider_184() {
                return java.util.Collections.singletonList(get_IContactPhotoRepository_185());
            }
            private net.evvotec.sip.utils.glide.GlideInitializer get_GlideInitializer_183() {
                return get_GlideInitializer_183_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.base.BaseActivityInteractor get_BaseActivityInteractor_188() {
                return get_BaseActivityInteractor_188_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.base.IBaseActivityInteractor get_IBaseActivityInteractor_187() {
                return get_BaseActivityInteractor_188();
            }
            private net.evvotec.sip.domain.repository.contacts.newcontacts.ICurrentUserCleaner get_ICurrentUserCleaner_189() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvideICurrentUserCleanerFactory(m_RepositoryModule, (dagger.internal.Provider<net.evvotec.sip.data.repository.contacts.newcontacts.CurrentUserRepoDelegate>) () -> get_CurrentUserRepoDelegate_120()).get();
            }
            private net.evvotec.sip.domain.usecase.impl.IsSmsJidUseCaseImpl get_IsSmsJidUseCaseImpl_195() {
                return get_IsSmsJidUseCaseImpl_195_scoped.get();
            }
            private net.evvotec.sip.domain.usecase.IsSmsJidUseCase get_IsSmsJidUseCase_194() {
                return get_IsSmsJidUseCaseImpl_195();
            }
            private net.evvotec.sip.domain.usecase.impl.IsConferenceJidUseCaseImpl get_IsConferenceJidUseCaseImpl_197() {
                return get_IsConferenceJidUseCaseImpl_197_scoped.get();
            }
            private net.evvotec.sip.domain.usecase.IsConferenceJidUseCase get_IsConferenceJidUseCase_196() {
                return get_IsConferenceJidUseCaseImpl_197();
            }
            private net.evvotec.sip.data.repository.contacts.newcontacts.ContactsCacheProvider get_ContactsCacheProvider_193() {
                return get_ContactsCacheProvider_193_scoped.get();
            }
            private net.evvotec.sip.domain.repository.contacts.newcontacts.IContactsCacheProvider get_IContactsCacheProvider_192() {
                return get_ContactsCacheProvider_193();
            }
            private net.evvotec.sip.domain.interactors.main.CacheCleaner get_CacheCleaner_191() {
                return get_CacheCleaner_191_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.main.ICacheCleaner get_ICacheCleaner_190() {
                return get_CacheCleaner_191();
            }
            private net.evvotec.sip.domain.interactors.call.IConnectionStateService get_IConnectionStateService_199() {
                return get_SoftphoneDispatcher_166();
            }
            private net.evvotec.sip.domain.usecase.impl.GetExtensionLengthUseCaseImpl get_GetExtensionLengthUseCaseImpl_201() {
                return get_GetExtensionLengthUseCaseImpl_201_scoped.get();
            }
            private kotlin.jvm.functions.Function0<java.lang.Integer> get_kotlin_jvm_functions_Function0_java_lang_Integer_200() {
                return get_GetExtensionLengthUseCaseImpl_201();
            }
            private net.evvotec.sip.domain.interactors.call.CallerImpl get_CallerImpl_203() {
                return get_CallerImpl_203_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.call.ICaller get_ICaller_202() {
                return get_CallerImpl_203();
            }
            private net.evvotec.sip.utils.ui.CallingUtils get_CallingUtils_198() {
                return get_CallingUtils_198_scoped.get();
            }
            private net.evvotec.sip.data.datasource.storages.AgreementStorage get_AgreementStorage_206() {
                return get_AgreementStorage_206_scoped.get();
            }
            private net.evvotec.sip.data.repository.agreement.AgreementRepository get_AgreementRepository_205() {
                return get_AgreementRepository_205_scoped.get();
            }
            private net.evvotec.sip.domain.repository.agreement.IAgreementRepository get_IAgreementRepository_204() {
                return get_AgreementRepository_205();
            }
            private net.evvotec.sip.sip.SipPermissionChecker get_SipPermissionChecker_207() {
                return new net.evvotec.sip.sip.SipPermissionChecker(parent.application);
            }
            private net.evvotec.sip.di.application.user.main.MeetingsDependenciesProvider get_MeetingsDependenciesProvider_208() {
                return new net.evvotec.sip.di.application.user.main.MeetingsDependenciesProvider(parent.application);
            }
            private net.evvotec.sip.ui.mvp.presenters.messaging.MessagingNavigationHistory get_MessagingNavigationHistory_209() {
                return get_MessagingNavigationHistory_209_scoped.get();
            }
            private com.github.terrakok.cicerone.Cicerone<com.github.terrakok.cicerone.Router> get_com_github_terrakok_cicerone_Cicerone_com_github_terrakok_cicerone_Router_212() {
                return get_com_github_terrakok_cicerone_Cicerone_com_github_terrakok_cicerone_Router_212_scoped.get();
            }
            private com.github.terrakok.cicerone.Router get_Router_211() {
                return get_com_github_terrakok_cicerone_Cicerone_com_github_terrakok_cicerone_Router_212().getRouter();
            }
            private net.evvotec.sip.ui.navigation.messaging.MessagingSmartRouter get_MessagingSmartRouter_210() {
                return get_MessagingSmartRouter_210_scoped.get();
            }
            private net.evvotec.sip.domain.usecase.impl.ObserveCompanySmsGroupUpdatedUseCaseImpl get_ObserveCompanySmsGroupUpdatedUseCaseImpl_216() {
                return get_ObserveCompanySmsGroupUpdatedUseCaseImpl_216_scoped.get();
            }
            private net.evvotec.sip.domain.usecase.ObserveCompanySmsGroupUpdatedUseCase get_ObserveCompanySmsGroupUpdatedUseCase_215() {
                return get_ObserveCompanySmsGroupUpdatedUseCaseImpl_216();
            }
            private net.evvotec.sip.domain.interactors.messaging.CompanySmsRecentInteractor get_CompanySmsRecentInteractor_214() {
                return get_CompanySmsRecentInteractor_214_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.messaging.ICompanySmsRecentInteractor get_ICompanySmsRecentInteractor_213() {
                return get_CompanySmsRecentInteractor_214();
            }
            private net.evvotec.sip.domain.interactors.configuration.CountryCodeInteractor get_CountryCodeInteractor_218() {
                return get_CountryCodeInteractor_218_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.configuration.ICountryCodeInteractor get_ICountryCodeInteractor_217() {
                return get_CountryCodeInteractor_218();
            }
            private net.evvotec.sip.data.datasource.storages.CallerIdStorage get_CallerIdStorage_224() {
                return get_CallerIdStorage_224_scoped.get();
            }
            private net.evvotec.sip.data.datasource.storages.ICallerIdStorage get_ICallerIdStorage_223() {
                return get_CallerIdStorage_224();
            }
            private net.evvotec.sip.data.repository.settings.CallerIdRepository get_CallerIdRepository_222() {
                return get_CallerIdRepository_222_scoped.get();
            }
            private net.evvotec.sip.domain.repository.settings.ICallerIdRepository get_ICallerIdRepository_221() {
                return get_CallerIdRepository_222();
            }
            private net.evvotec.sip.domain.interactors.settings.CallerIdInteractor get_CallerIdInteractor_220() {
                return get_CallerIdInteractor_220_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.settings.ICallerIdInteractor get_ICallerIdInteractor_219() {
                return get_CallerIdInteractor_220();
            }
            private net.evvotec.sip.data.datasource.storages.preferences.IHuntGroupsPrefs get_IHuntGroupsPrefs_231() {
                return parent.sharedPrefs();
            }
            private net.evvotec.sip.data.datasource.storages.HuntGroupsStorage get_HuntGroupsStorage_230() {
                return get_HuntGroupsStorage_230_scoped.get();
            }
            private net.evvotec.sip.data.datasource.storages.IHuntGroupsStorage get_IHuntGroupsStorage_229() {
                return get_HuntGroupsStorage_230();
            }
            private net.evvotec.sip.data.model.settings.huntgroups.HuntGroupsDataMapper get_HuntGroupsDataMapper_232() {
                return get_HuntGroupsDataMapper_232_scoped.get();
            }
            private net.evvotec.sip.data.repository.settings.HuntGroupsRepository get_HuntGroupsRepository_228() {
                return get_HuntGroupsRepository_228_scoped.get();
            }
            private net.evvotec.sip.domain.repository.settings.IHuntGroupsRepository get_IHuntGroupsRepository_227() {
                return get_HuntGroupsRepository_228();
            }
            private net.evvotec.sip.domain.interactors.settings.HuntGroupsInteractor get_HuntGroupsInteractor_226() {
                return get_HuntGroupsInteractor_226_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.settings.IHuntGroupsInteractor get_IHuntGroupsInteractor_225() {
                return get_HuntGroupsInteractor_226();
            }
            private net.evvotec.sip.data.datasource.storages.MobileContactsSyncDetailsStorage get_MobileContactsSyncDetailsStorage_240() {
                return get_MobileContactsSyncDetailsStorage_240_scoped.get();
            }
            private net.evvotec.sip.data.datasource.storages.IMobileContactsSyncDetailsStorage get_IMobileContactsSyncDetailsStorage_239() {
                return get_MobileContactsSyncDetailsStorage_240();
            }
            private net.evvotec.sip.data.datasource.rest.apis.contacts_storage.ContactsSourceApi get_ContactsSourceApi_242() {
                return get_ContactsSourceApi_242_scoped.get();
            }
            private net.evvotec.sip.data.model.contact.mapper.PrivateContactsDataMapper get_PrivateContactsDataMapper_243() {
                return get_PrivateContactsDataMapper_243_scoped.get();
            }
            private net.evvotec.sip.data.datasource.rest.gateways.contacts_storage.IMobileContactsSourceGateway get_IMobileContactsSourceGateway_241() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvideIMobileContactsSourceGatewayFactory(m_RepositoryModule, (dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.contacts_storage.ContactsSourceApi>) () -> get_ContactsSourceApi_242(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.contacts_storage.ContactsStorageApi>) () -> get_ContactsStorageApi_99(), (dagger.internal.Provider<net.evvotec.sip.data.model.contact.mapper.PrivateContactsDataMapper>) () -> get_PrivateContactsDataMapper_243()).get();
            }
            private net.evvotec.sip.data.datasource.rest.gateways.contacts_storage.impl.ContactsStorage get_ContactsStorage_245() {
                return get_ContactsStorage_245_scoped.get();
            }
            private net.evvotec.sip.data.datasource.rest.gateways.contacts_storage.IMobileContactsStorage get_IMobileContactsStorage_244() {
                return new net.evvotec.sip.di.application.user.MobileContactsModule_ProvideMobileContactsStorageFactory(m_MobileContactsModule, (dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.gateways.contacts_storage.impl.ContactsStorage>) () -> get_ContactsStorage_245()).get();
            }
            private net.evvotec.sip.data.datasource.db.newcontacts.mobile.AndroidPhoneBookReader get_AndroidPhoneBookReader_248() {
                return new net.evvotec.sip.data.datasource.db.newcontacts.mobile.AndroidPhoneBookReader(get_ContentResolver_89(), parent.application.getPackageName());
            }
            private net.evvotec.sip.data.datasource.db.newcontacts.mobile.AndroidPhoneBookWriter get_AndroidPhoneBookWriter_249() {
                return new net.evvotec.sip.data.datasource.db.newcontacts.mobile.AndroidPhoneBookWriter(get_ContentResolver_89(), parent.application.getPackageName());
            }
            private net.evvotec.sip.data.datasource.db.newcontacts.mobile.MobileContactsSyncHelper get_MobileContactsSyncHelper_247() {
                return new net.evvotec.sip.data.datasource.db.newcontacts.mobile.MobileContactsSyncHelper(parent.application, get_AndroidPhoneBookReader_248(), get_AndroidPhoneBookWriter_249());
            }
            private net.evvotec.sip.data.datasource.db.newcontacts.mobile.IMobileContactsSyncHelper get_IMobileContactsSyncHelper_246() {
                return get_MobileContactsSyncHelper_247();
            }
            private net.evvotec.sip.data.repository.contacts.MobileContactsSyncRepositoryImpl get_MobileContactsSyncRepositoryImpl_238() {
                return new net.evvotec.sip.di.application.user.MobileContactsModule_ProvideMobileContactsSyncRepositoryImplFactory(m_MobileContactsModule, (dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.IMobileContactsSyncDetailsStorage>) () -> get_IMobileContactsSyncDetailsStorage_239(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.gateways.contacts_storage.IMobileContactsSourceGateway>) () -> get_IMobileContactsSourceGateway_241(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.gateways.contacts_storage.IMobileContactsStorage>) () -> get_IMobileContactsStorage_244(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.db.newcontacts.mobile.IMobileContactsSyncHelper>) () -> get_IMobileContactsSyncHelper_246()).get();
            }
            private net.evvotec.sip.domain.repository.contacts.IMobileContactsSyncRepository get_IMobileContactsSyncRepository_237() {
                return new net.evvotec.sip.di.application.user.MobileContactsModule_ProvideMobileContactsSyncRepositoryFactory(m_MobileContactsModule, (dagger.internal.Provider<net.evvotec.sip.data.repository.contacts.MobileContactsSyncRepositoryImpl>) () -> get_MobileContactsSyncRepositoryImpl_238()).get();
            }
            private net.evvotec.sip.domain.repository.contacts.IMobileContactsSyncStatusRepository get_IMobileContactsSyncStatusRepository_250() {
                return get_MobileContactsSyncRepositoryImpl_238();
            }
            private net.evvotec.sip.sync.mobile_contacts.MobileContactsSyncManager get_MobileContactsSyncManager_251() {
                return get_MobileContactsSyncManager_251_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.sync.IMobileContactsSyncInteractor get_IMobileContactsSyncInteractor_236() {
                return new net.evvotec.sip.di.application.user.MobileContactsModule_ProvideMobileContactsSyncInteractorFactory(m_MobileContactsModule, (dagger.internal.Provider<android.content.Context>) () -> parent.application, (dagger.internal.Provider<net.evvotec.sip.domain.repository.contacts.IMobileContactsSyncRepository>) () -> get_IMobileContactsSyncRepository_237(), (dagger.internal.Provider<net.evvotec.sip.domain.repository.contacts.IMobileContactsSyncStatusRepository>) () -> get_IMobileContactsSyncStatusRepository_250(), (dagger.internal.Provider<net.evvotec.sip.domain.repository.auth.IAccountRepository>) () -> parent.accountRepository(), (dagger.internal.Provider<net.evvotec.sip.domain.repository.auth.IAccountInfoRepository>) () -> parent.app_IAccountInfoRepository(), (dagger.internal.Provider<net.evvotec.sip.utils.permissions.PermissionsManager>) () -> parent.get_PermissionsManager_13(), (dagger.internal.Provider<net.evvotec.sip.sync.mobile_contacts.MobileContactsSyncManager>) () -> get_MobileContactsSyncManager_251(), (dagger.internal.Provider<net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository>) () -> get_IContactRepository_84()).get();
            }
            private net.evvotec.sip.domain.interactors.main.AccountHandler get_AccountHandler_235() {
                return account -> java.util.Optional.ofNullable(account).ifPresent(a -> new net.evvotec.sip.domain.interactors.sync.AccountSyncAction((net.evvotec.sip.domain.interactors.sync.MobileContactsSyncInteractor) get_IMobileContactsSyncInteractor_236(), a).run());
            }
            private net.evvotec.sip.utils.regexp.RegexpHelper get_RegexpHelper_253() {
                return get_RegexpHelper_253_scoped.get();
            }
            private net.evvotec.sip.domain.analytics.MainAnalyticsHelper get_MainAnalyticsHelper_252() {
                return get_MainAnalyticsHelper_252_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.main.ClientInstanceSettings get_ClientInstanceSettings_254() {
                return () -> !android.text.TextUtils.isEmpty(parent.provideSystemSettingsRepository.get().getClientId());
            }
            private net.evvotec.sip.data.repository.client_instance.ClientInstanceRepository get_ClientInstanceRepository_256() {
                return get_ClientInstanceRepository_256_scoped.get();
            }
            private net.evvotec.sip.domain.repository.client_instance.IClientInstanceRepository get_IClientInstanceRepository_255() {
                return get_ClientInstanceRepository_256();
            }
            private net.evvotec.sip.data.datasource.storages.cache.TokenProvider get_TokenProvider_257() {
                return get_TokenProvider_257_scoped.get();
            }
            private net.evvotec.sip.utils.AppUtils get_AppUtils_258() {
                return get_AppUtils_258_scoped.get();
            }
            private net.evvotec.sip.utils.ThemeController get_ThemeController_259() {
                return get_ThemeController_259_scoped.get();
            }
            private net.evvotec.sip.data.datasource.rest.apis.api.rx1.AppAdministrationApi get_AppAdministrationApi_261() {
                return get_AppAdministrationApi_261_scoped.get();
            }
            private net.evvotec.sip.domain.repository.administration.IAppAdministrationRepository get_IAppAdministrationRepository_260() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvideAppAdministrationRepositoryFactory((dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.api.rx1.AppAdministrationApi>) () -> get_AppAdministrationApi_261(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.remoteconfig.IRemoteConfig>) () -> parent.get_IRemoteConfig_6()).get();
            }
            private net.evvotec.sip.domain.usecase.impl.CreateSmsJidUseCaseImpl get_CreateSmsJidUseCaseImpl_263() {
                return get_CreateSmsJidUseCaseImpl_263_scoped.get();
            }
            private net.evvotec.sip.domain.usecase.CreateSmsJidUseCase get_CreateSmsJidUseCase_262() {
                return get_CreateSmsJidUseCaseImpl_263();
            }
            private net.evvotec.sip.domain.interactors.main.MainInteractor get_MainInteractor_234() {
                return get_MainInteractor_234_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.main.IMainInteractor get_IMainInteractor_233() {
                return get_MainInteractor_234();
            }
            private net.evvotec.sip.data.datasource.storages.E911Storage get_E911Storage_265() {
                return get_E911Storage_265_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.e911.E911PortalInteractor get_E911PortalInteractor_264() {
                return get_E911PortalInteractor_264_scoped.get();
            }
            private net.evvotec.sip.data.datasource.rest.apis.api.ContactCenterApi get_ContactCenterApi_270() {
                return get_ContactCenterApi_270_scoped.get();
            }
            private net.evvotec.sip.data.repository.teleagent.ContactCenterRepository get_ContactCenterRepository_269() {
                return get_ContactCenterRepository_269_scoped.get();
            }
            private net.evvotec.sip.data.repository.teleagent.IContactCenterRepository get_IContactCenterRepository_268() {
                return get_ContactCenterRepository_269();
            }
            private net.evvotec.sip.domain.interactors.teleagent.ContactCenterInteractor get_ContactCenterInteractor_267() {
                return get_ContactCenterInteractor_267_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.teleagent.IContactCenterInteractor get_IContactCenterInteractor_266() {
                return get_ContactCenterInteractor_267();
            }
            private net.evvotec.sip.data.datasource.rest.apis.api.TeleAgentApi get_TeleAgentApi_274() {
                return get_TeleAgentApi_274_scoped.get();
            }
            private net.evvotec.sip.domain.repository.teleagent.ITeleAgentRepository get_ITeleAgentRepository_273() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvideTeleAgentRepositoryFactory((dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.api.TeleAgentApi>) () -> get_TeleAgentApi_274(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.preferences.ITeleAgentPrefs>) () -> parent.get_ITeleAgentPrefs_34(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.preferences.IContactCenterPrefs>) () -> parent.get_IContactCenterPrefs_36()).get();
            }
            private net.evvotec.sip.domain.interactors.teleagent.TeleAgentInteractor get_TeleAgentInteractor_272() {
                return get_TeleAgentInteractor_272_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.teleagent.ITeleAgentInteractor get_ITeleAgentInteractor_271() {
                return get_TeleAgentInteractor_272();
            }
            private net.evvotec.anymeeting.common.ui.MeetingIntentParser get_MeetingIntentParser_275() {
                return new net.evvotec.anymeeting.common.ui.MeetingIntentParser();
            }
            private android.view.accessibility.AccessibilityManager get_AccessibilityManager_277() {
                return (android.view.accessibility.AccessibilityManager) parent.application.getSystemService(android.content.Context.ACCESSIBILITY_SERVICE);
            }
            private android.view.accessibility.CaptioningManager get_CaptioningManager_278() {
                return (android.view.accessibility.CaptioningManager) parent.application.getSystemService(android.content.Context.CAPTIONING_SERVICE);
            }
            private net.evvotec.sip.domain.analytics.accessibility.AccessibilityAnalyticsHelper get_AccessibilityAnalyticsHelper_276() {
                return get_AccessibilityAnalyticsHelper_276_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.features.FeatureCheckerInteractor get_FeatureCheckerInteractor_279() {
                return get_FeatureCheckerInteractor_279_scoped.get();
            }
            private net.evvotec.sip.ui.service.ShortcutConfigurator injected_ShortcutConfigurator(net.evvotec.sip.ui.service.ShortcutConfigurator target) {
                injectShortcutConfigurator(target);
                return target;
            }
            private net.evvotec.sip.ui.service.ShortcutConfigurator get_ShortcutConfigurator_281() {
                return get_ShortcutConfigurator_281_scoped.get();
            }
            private net.evvotec.sip.ui.service.IShortcutConfigurator get_IShortcutConfigurator_280() {
                return get_ShortcutConfigurator_281();
            }
            private net.evvotec.sip.domain.interactors.e911.IE911PortalInteractor get_IE911PortalInteractor_283() {
                return get_E911PortalInteractor_264();
            }
            private net.evvotec.sip.ui.mvp.model.main.MainSections get_MainSections_284() {
                return new net.evvotec.sip.ui.mvp.model.main.MainSections();
            }
            private net.evvotec.sip.data.datasource.rest.apis.apiV2.rx1.VoicemailApi get_VoicemailApi_288() {
                return get_VoicemailApi_288_scoped.get();
            }
            private net.evvotec.sip.data.datasource.db.IDataManagerVoicemails get_IDataManagerVoicemails_289() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvideIDataManagerVoicemailsFactory(m_RepositoryModule, (dagger.internal.Provider<android.content.Context>) () -> parent.application).get();
            }
            private net.evvotec.sip.data.model.voicemail.mapper.VoicemailEntitiesDataMapper get_VoicemailEntitiesDataMapper_290() {
                return get_VoicemailEntitiesDataMapper_290_scoped.get();
            }
            private net.evvotec.sip.domain.repository.voicemail.IVoicemailsRepository get_IVoicemailsRepository_287() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvideIVoicemailsRepositoryFactory(m_RepositoryModule, (dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.apiV2.rx1.VoicemailApi>) () -> get_VoicemailApi_288(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.db.IDataManagerVoicemails>) () -> get_IDataManagerVoicemails_289(), (dagger.internal.Provider<net.evvotec.sip.data.model.voicemail.mapper.VoicemailEntitiesDataMapper>) () -> get_VoicemailEntitiesDataMapper_290(), (dagger.internal.Provider<android.content.Context>) () -> parent.application).get();
            }
            private net.evvotec.sip.data.datasource.rest.gateways.newcontacts.ICallHistoryGateway get_ICallHistoryGateway_292() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvideICallHistoryGatewayFactory(m_RepositoryModule, (dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.contacts_storage.ContactsStorageApi>) () -> get_ContactsStorageApi_99(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.api.FavoritesApi>) () -> get_FavoritesApi_100(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.api.ContactsVoiceApi>) () -> get_ContactsVoiceApi_101(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.api.CallSpamReportingApi>) () -> get_CallSpamReportingApi_102(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.api.ActiveDirectoryContactsApi>) () -> get_ActiveDirectoryContactsApi_103(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.api.HuntGroupApi>) () -> get_HuntGroupApi_104()).get();
            }
            private net.evvotec.sip.data.model.contact.mapper.CallLogDataMapper get_CallLogDataMapper_293() {
                return new net.evvotec.sip.data.model.contact.mapper.CallLogDataMapper();
            }
            private net.evvotec.sip.data.datasource.storages.CallHistoryStorage get_CallHistoryStorage_294() {
                return get_CallHistoryStorage_294_scoped.get();
            }
            private net.evvotec.sip.data.datasource.db.calls.CallDatabase get_CallDatabase_295() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvideCallDatabaseFactory((dagger.internal.Provider<android.content.Context>) () -> parent.application).get();
            }
            private net.evvotec.sip.data.datasource.db.DataManagerCalls get_DataManagerCalls_296() {
                return get_DataManagerCalls_296_scoped.get();
            }
            private net.evvotec.sip.domain.repository.call.ICallHistoryRepository get_ICallHistoryRepository_291() {
                return get_ICallHistoryRepository_291_scoped.get();
            }
            private net.evvotec.sip.domain.usecase.impl.IsSmsConfiguredUseCaseImpl get_IsSmsConfiguredUseCaseImpl_302() {
                return get_IsSmsConfiguredUseCaseImpl_302_scoped.get();
            }
            private net.evvotec.sip.domain.usecase.IsSmsConfiguredUseCase get_IsSmsConfiguredUseCase_301() {
                return get_IsSmsConfiguredUseCaseImpl_302();
            }
            private net.evvotec.sip.domain.interactors.features.ChatFeaturesHelper get_ChatFeaturesHelper_303() {
                return get_ChatFeaturesHelper_303_scoped.get();
            }
            private net.evvotec.sip.domain.usecase.impl.GetUserMessagingStateUseCaseImpl get_GetUserMessagingStateUseCaseImpl_300() {
                return get_GetUserMessagingStateUseCaseImpl_300_scoped.get();
            }
            private net.evvotec.sip.domain.usecase.GetUserMessagingStateUseCase get_GetUserMessagingStateUseCase_299() {
                return get_GetUserMessagingStateUseCaseImpl_300();
            }
            private net.evvotec.sip.domain.usecase.impl.IsSmsEnabledUseCaseImpl get_IsSmsEnabledUseCaseImpl_298() {
                return get_IsSmsEnabledUseCaseImpl_298_scoped.get();
            }
            private net.evvotec.sip.domain.usecase.IsSmsEnabledUseCase get_IsSmsEnabledUseCase_297() {
                return get_IsSmsEnabledUseCaseImpl_298();
            }
            private net.evvotec.sip.data.repository.notifications.NotificationsSystemSettingsRepository get_NotificationsSystemSettingsRepository_305() {
                return get_NotificationsSystemSettingsRepository_305_scoped.get();
            }
            private net.evvotec.sip.domain.repository.notifications.INotificationsSystemSettingsRepository get_INotificationsSystemSettingsRepository_304() {
                return get_NotificationsSystemSettingsRepository_305();
            }
            private android.os.PowerManager get_PowerManager_308() {
                return (android.os.PowerManager) parent.application.getSystemService(android.content.Context.POWER_SERVICE);
            }
            private net.evvotec.sip.data.repository.device.PowerRepository get_PowerRepository_307() {
                return get_PowerRepository_307_scoped.get();
            }
            private net.evvotec.sip.domain.repository.device.IPowerRepository get_IPowerRepository_306() {
                return get_PowerRepository_307();
            }
            private net.evvotec.sip.domain.usecase.impl.ObservePresenceUseCaseImpl get_ObservePresenceUseCaseImpl_310() {
                return get_ObservePresenceUseCaseImpl_310_scoped.get();
            }
            private net.evvotec.sip.domain.usecase.ObservePresenceUseCase get_ObservePresenceUseCase_309() {
                return get_ObservePresenceUseCaseImpl_310();
            }
            private net.evvotec.sip.domain.interactors.main.ContactsPagerInteractor get_ContactsPagerInteractor_286() {
                return get_ContactsPagerInteractor_286_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.main.IContactsPagerInteractor get_IContactsPagerInteractor_285() {
                return get_ContactsPagerInteractor_286();
            }
            private net.evvotec.sip.domain.interactors.features.IFeatureCheckerInteractor get_IFeatureCheckerInteractor_311() {
                return get_FeatureCheckerInteractor_279();
            }
            private net.evvotec.sip.domain.repository.messaging.IChatPinStatusRepository get_IChatPinStatusRepository_314() {
                return get_ChatPinStatusRepository_145();
            }
            private net.evvotec.sip.domain.usecase.impl.SetMuteChatUseCaseImpl get_SetMuteChatUseCaseImpl_316() {
                return get_SetMuteChatUseCaseImpl_316_scoped.get();
            }
            private net.evvotec.sip.domain.usecase.SetMuteChatUseCase get_SetMuteChatUseCase_315() {
                return get_SetMuteChatUseCaseImpl_316();
            }
            private net.evvotec.sip.domain.usecase.impl.SetMarkAsUnreadSignUseCaseImpl get_SetMarkAsUnreadSignUseCaseImpl_318() {
                return get_SetMarkAsUnreadSignUseCaseImpl_318_scoped.get();
            }
            private net.evvotec.sip.domain.usecase.SetMarkAsUnreadSignUseCase get_SetMarkAsUnreadSignUseCase_317() {
                return get_SetMarkAsUnreadSignUseCaseImpl_318();
            }
            private net.evvotec.sip.domain.interactors.chatshistory.ChatMessagesPreloader get_ChatMessagesPreloader_321() {
                return get_ChatMessagesPreloader_321_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.chatshistory.RecentActivitiesFactory get_RecentActivitiesFactory_323() {
                return get_RecentActivitiesFactory_323_scoped.get();
            }
            private net.evvotec.sip.domain.usecase.impl.AddContactsToEmptyNameChatUseCaseImpl get_AddContactsToEmptyNameChatUseCaseImpl_325() {
                return get_AddContactsToEmptyNameChatUseCaseImpl_325_scoped.get();
            }
            private net.evvotec.sip.domain.usecase.AddContactsToEmptyNameChatUseCase get_AddContactsToEmptyNameChatUseCase_324() {
                return get_AddContactsToEmptyNameChatUseCaseImpl_325();
            }
            private net.evvotec.sip.domain.interactors.chatshistory.ChatsHistoryPostProcessor get_ChatsHistoryPostProcessor_322() {
                return get_ChatsHistoryPostProcessor_322_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.chatshistory.ChatsHistoryProviderInteractor get_ChatsHistoryProviderInteractor_320() {
                return get_ChatsHistoryProviderInteractor_320_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.chatshistory.IChatsHistoryProviderInteractor get_IChatsHistoryProviderInteractor_319() {
                return get_ChatsHistoryProviderInteractor_320();
            }
            private net.evvotec.sip.domain.interactors.chatshistory.ChatsHistoryInteractor get_ChatsHistoryInteractor_313() {
                return get_ChatsHistoryInteractor_313_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.chatshistory.IChatsHistoryInteractor get_IChatsHistoryInteractor_312() {
                return get_ChatsHistoryInteractor_313();
            }
            private net.evvotec.sip.data.datasource.storages.preferences.IAppRatingPrefs get_IAppRatingPrefs_329() {
                return parent.sharedPrefs();
            }
            private net.evvotec.sip.domain.repository.apprating.IAppRatingRepository get_IAppRatingRepository_328() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvideAppRatingRepositoryFactory((dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.preferences.IAppRatingPrefs>) () -> get_IAppRatingPrefs_329()).get();
            }
            private net.evvotec.sip.domain.interactors.apprating.AppRatingInteractor get_AppRatingInteractor_327() {
                return get_AppRatingInteractor_327_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.apprating.IAppRatingInteractor get_IAppRatingInteractor_326() {
                return get_AppRatingInteractor_327();
            }
            private java.util.List<net.evvotec.sip.domain.model.releasenotes.ReleaseNotes> get_java_util_List_net_evvotec_sip_domain_model_releasenotes_ReleaseNotes_332() {
                return java.util.Collections.emptyList();
            }
            private net.evvotec.sip.domain.interactors.releasenotes.ReleaseNotesInteractor get_ReleaseNotesInteractor_331() {
                return get_ReleaseNotesInteractor_331_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.releasenotes.IReleaseNotesInteractor get_IReleaseNotesInteractor_330() {
                return get_ReleaseNotesInteractor_331();
            }
            private net.evvotec.sip.data.datasource.rest.apis.api.BlockedPhoneNumberApi get_BlockedPhoneNumberApi_336() {
                return get_BlockedPhoneNumberApi_336_scoped.get();
            }
            private net.evvotec.sip.data.datasource.db.blocked.BlockedPhoneNumbersDatabase get_BlockedPhoneNumbersDatabase_338() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvideBlockedPhoneNumbersDatabaseFactory((dagger.internal.Provider<android.content.Context>) () -> parent.application).get();
            }
            private net.evvotec.sip.data.datasource.db.blocked.BlockedPhoneNumbersDao get_BlockedPhoneNumbersDao_337() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvideBlockedPhoneNumbersDaoFactory((dagger.internal.Provider<net.evvotec.sip.data.datasource.db.blocked.BlockedPhoneNumbersDatabase>) () -> get_BlockedPhoneNumbersDatabase_338()).get();
            }
            private android.content.res.Resources get_Resources_340() {
                return parent.application.getResources();
            }
            private net.evvotec.sip.data.datasource.db.blocked.BlockedPhoneNumberMapper get_BlockedPhoneNumberMapper_339() {
                return get_BlockedPhoneNumberMapper_339_scoped.get();
            }
            private net.evvotec.sip.domain.repository.block.IBlockedNumberRepository get_IBlockedNumberRepository_335() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvideBlockedNumberRepositoryFactory(m_RepositoryModule, (dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.api.BlockedPhoneNumberApi>) () -> get_BlockedPhoneNumberApi_336(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.db.blocked.BlockedPhoneNumbersDao>) () -> get_BlockedPhoneNumbersDao_337(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.db.blocked.BlockedPhoneNumberMapper>) () -> get_BlockedPhoneNumberMapper_339(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.db.blocked.BlockedPhoneNumbersDatabase>) () -> get_BlockedPhoneNumbersDatabase_338()).get();
            }
            private net.evvotec.sip.data.datasource.rest.apis.apiV2.VoicemailSettingsApi get_VoicemailSettingsApi_342() {
                return get_VoicemailSettingsApi_342_scoped.get();
            }
            private net.evvotec.sip.data.model.voicemail.mapper.VoicemailSettingsDataMapper get_VoicemailSettingsDataMapper_343() {
                return get_VoicemailSettingsDataMapper_343_scoped.get();
            }
            private net.evvotec.sip.domain.repository.settings.IVoicemailSettingsRepository get_IVoicemailSettingsRepository_341() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvideIVoicemailSettingsRepositoryFactory(m_RepositoryModule, (dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.apiV2.VoicemailSettingsApi>) () -> get_VoicemailSettingsApi_342(), (dagger.internal.Provider<net.evvotec.sip.data.model.voicemail.mapper.VoicemailSettingsDataMapper>) () -> get_VoicemailSettingsDataMapper_343()).get();
            }
            private net.evvotec.sip.domain.interactors.main.VoicemailsInteractor get_VoicemailsInteractor_334() {
                return get_VoicemailsInteractor_334_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.main.IVoicemailsInteractor get_IVoicemailsInteractor_333() {
                return get_VoicemailsInteractor_334();
            }
            private net.evvotec.sip.domain.interactors.main.CallHistoryInteractor get_CallHistoryInteractor_345() {
                return get_CallHistoryInteractor_345_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.main.ICallHistoryInteractor get_ICallHistoryInteractor_344() {
                return get_CallHistoryInteractor_345();
            }
            private net.evvotec.sip.ui.mvp.model.contact.mapper.UiContactsDataMapper get_UiContactsDataMapper_346() {
                return new net.evvotec.sip.ui.mvp.model.contact.mapper.UiContactsDataMapper();
            }
            private net.evvotec.sip.ui.mvp.model.presence.mapper.UiPresenceDataMapper get_UiPresenceDataMapper_347() {
                return new net.evvotec.sip.ui.mvp.model.presence.mapper.UiPresenceDataMapper();
            }
            private com.google.firebase.dynamiclinks.FirebaseDynamicLinks get_FirebaseDynamicLinks_350() {
                return get_FirebaseDynamicLinks_350_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.main.MeetingsInteractor get_MeetingsInteractor_349() {
                return get_MeetingsInteractor_349_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.main.IMeetingsInteractor get_IMeetingsInteractor_348() {
                return get_MeetingsInteractor_349();
            }
            private net.evvotec.sip.data.datasource.db.DataManagerChatChunks get_DataManagerChatChunks_358() {
                return get_DataManagerChatChunks_358_scoped.get();
            }
            private net.evvotec.sip.data.datasource.db.IDataManagerChatChunks get_IDataManagerChatChunks_357() {
                return get_DataManagerChatChunks_358();
            }
            private net.evvotec.sip.data.datasource.storages.cache.ChunksCache get_ChunksCache_360() {
                return get_ChunksCache_360_scoped.get();
            }
            private net.evvotec.sip.data.datasource.storages.cache.IChunksCache get_IChunksCache_359() {
                return get_ChunksCache_360();
            }
            private net.evvotec.sip.data.repository.messaging.ChatChunksRepository get_ChatChunksRepository_356() {
                return get_ChatChunksRepository_356_scoped.get();
            }
            private net.evvotec.sip.data.repository.messaging.IChatChunksRepository get_IChatChunksRepository_355() {
                return get_ChatChunksRepository_356();
            }
            private net.evvotec.sip.data.repository.messaging.ChatChunksRepositoryProxy get_ChatChunksRepositoryProxy_354() {
                return get_ChatChunksRepositoryProxy_354_scoped.get();
            }
            private net.evvotec.sip.domain.repository.messaging.IChatChunksRepositoryProxy get_IChatChunksRepositoryProxy_353() {
                return get_ChatChunksRepositoryProxy_354();
            }
            private net.evvotec.sip.domain.repository.messaging.ILocalFilesRepository get_ILocalFilesRepository_361() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvideILocalFilesRepositoryFactory(m_RepositoryModule, (dagger.internal.Provider<android.content.Context>) () -> parent.application, (dagger.internal.Provider<net.evvotec.sip.data.datasource.db.IDataManagerMessages>) () -> get_IDataManagerMessages_45()).get();
            }
            private net.evvotec.sip.domain.interactors.messaging.AttachmentValidator get_AttachmentValidator_363() {
                return new net.evvotec.sip.domain.interactors.messaging.AttachmentValidator(get_IAttachmentsRepository_150(), get_ILocalFilesRepository_361(), get_IFilesUtil_153());
            }
            private net.evvotec.sip.domain.interactors.messaging.IAttachmentValidator get_IAttachmentValidator_362() {
                return get_AttachmentValidator_363();
            }
            private net.evvotec.sip.domain.usecase.impl.GetOrCreateChatUseCaseImpl.ChatFactory get_ChatFactory_366() {
                return get_ChatFactory_366_scoped.get();
            }
            private net.evvotec.sip.domain.usecase.impl.GetOrCreateChatUseCaseImpl get_GetOrCreateChatUseCaseImpl_365() {
                return get_GetOrCreateChatUseCaseImpl_365_scoped.get();
            }
            private net.evvotec.sip.domain.usecase.GetOrCreateChatUseCase get_GetOrCreateChatUseCase_364() {
                return get_GetOrCreateChatUseCaseImpl_365();
            }
            private net.evvotec.sip.domain.usecase.impl.GetOrCreateOrRequestChatUseCaseImpl get_GetOrCreateOrRequestChatUseCaseImpl_368() {
                return get_GetOrCreateOrRequestChatUseCaseImpl_368_scoped.get();
            }
            private net.evvotec.sip.domain.usecase.GetOrCreateOrRequestChatUseCase get_GetOrCreateOrRequestChatUseCase_367() {
                return get_GetOrCreateOrRequestChatUseCaseImpl_368();
            }
            private net.evvotec.sip.domain.usecase.impl.ApplyParticipantRestrictionsToChatUseCaseImpl get_ApplyParticipantRestrictionsToChatUseCaseImpl_370() {
                return get_ApplyParticipantRestrictionsToChatUseCaseImpl_370_scoped.get();
            }
            private net.evvotec.sip.domain.usecase.ApplyParticipantRestrictionsToChatUseCase get_ApplyParticipantRestrictionsToChatUseCase_369() {
                return get_ApplyParticipantRestrictionsToChatUseCaseImpl_370();
            }
            private net.evvotec.sip.domain.usecase.impl.ObserveCompanySmsGroupRemovedUseCaseImpl get_ObserveCompanySmsGroupRemovedUseCaseImpl_372() {
                return get_ObserveCompanySmsGroupRemovedUseCaseImpl_372_scoped.get();
            }
            private net.evvotec.sip.domain.usecase.ObserveCompanySmsGroupRemovedUseCase get_ObserveCompanySmsGroupRemovedUseCase_371() {
                return get_ObserveCompanySmsGroupRemovedUseCaseImpl_372();
            }
            private net.evvotec.sip.domain.usecase.impl.ProcessChatDeletedEventUseCaseImpl get_ProcessChatDeletedEventUseCaseImpl_374() {
                return get_ProcessChatDeletedEventUseCaseImpl_374_scoped.get();
            }
            private net.evvotec.sip.domain.usecase.ProcessChatDeletedEventUseCase get_ProcessChatDeletedEventUseCase_373() {
                return get_ProcessChatDeletedEventUseCaseImpl_374();
            }
            private net.evvotec.sip.domain.interactors.messaging.ChatInteractor get_ChatInteractor_352() {
                return get_ChatInteractor_352_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.messaging.IChatInteractor get_IChatInteractor_351() {
                return get_ChatInteractor_352();
            }
            private net.evvotec.sip.domain.usecase.impl.RequestAndSaveCompanySmsGroupsUseCaseImpl get_RequestAndSaveCompanySmsGroupsUseCaseImpl_378() {
                return get_RequestAndSaveCompanySmsGroupsUseCaseImpl_378_scoped.get();
            }
            private net.evvotec.sip.domain.usecase.RequestAndSaveCompanySmsGroupsUseCase get_RequestAndSaveCompanySmsGroupsUseCase_377() {
                return get_RequestAndSaveCompanySmsGroupsUseCaseImpl_378();
            }
            private net.evvotec.sip.domain.interactors.chatshistory.CompanySmsGroupProvider get_CompanySmsGroupProvider_376() {
                return get_CompanySmsGroupProvider_376_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.chatshistory.ICompanySmsGroupProvider get_ICompanySmsGroupProvider_375() {
                return get_CompanySmsGroupProvider_376();
            }
            private net.evvotec.sip.domain.interactors.messaging.ChannelSearchInteractor get_ChannelSearchInteractor_380() {
                return get_ChannelSearchInteractor_380_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.messaging.IChannelSearchInteractor get_IChannelSearchInteractor_379() {
                return get_ChannelSearchInteractor_380();
            }
            private net.evvotec.sip.domain.content.ContentRequestProcessorProvider get_ContentRequestProcessorProvider_381() {
                return get_ContentRequestProcessorProvider_381_scoped.get();
            }
            private net.evvotec.sip.ui.mvp.model.chat.mapper.FoundChannelsMapper get_FoundChannelsMapper_382() {
                return new net.evvotec.sip.ui.mvp.model.chat.mapper.FoundChannelsMapper();
            }
            private net.evvotec.sip.domain.analytics.SearchOverChannelsAnalyticsHelper get_SearchOverChannelsAnalyticsHelper_383() {
                return get_SearchOverChannelsAnalyticsHelper_383_scoped.get();
            }
            private net.evvotec.sip.ui.component.adapters.subscribers.FoundChannelsSubscriber get_FoundChannelsSubscriber_384() {
                return get_FoundChannelsSubscriber_384_scoped.get();
            }
            private net.evvotec.sip.ui.mvp.model.chat.mapper.ChatDisplayInfoMapper get_ChatDisplayInfoMapper_385() {
                return new net.evvotec.sip.ui.mvp.model.chat.mapper.ChatDisplayInfoMapper();
            }
            private net.evvotec.sip.domain.model.contact.newcontact.filters.ContactsFilterFactory get_ContactsFilterFactory_388() {
                return new net.evvotec.sip.domain.model.contact.newcontact.filters.ContactsFilterFactory();
            }
            private net.evvotec.sip.domain.interactors.main.ChatsChooserInteractor get_ChatsChooserInteractor_387() {
                return get_ChatsChooserInteractor_387_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.main.IChatsChooserInteractor get_IChatsChooserInteractor_386() {
                return get_ChatsChooserInteractor_387();
            }
            private net.evvotec.sip.ui.mvp.model.chat.search.SearchOverChannelsSections get_SearchOverChannelsSections_389() {
                return get_SearchOverChannelsSections_389_scoped.get();
            }
            private com.github.terrakok.cicerone.NavigatorHolder get_NavigatorHolder_390() {
                return get_com_github_terrakok_cicerone_Cicerone_com_github_terrakok_cicerone_Router_212().getNavigatorHolder();
            }
            private net.evvotec.sip.domain.analytics.FeedbackAnalyticsHelper get_FeedbackAnalyticsHelper_391() {
                return get_FeedbackAnalyticsHelper_391_scoped.get();
            }
            private net.evvotec.sip.data.repository.suggestions.SuggestionsRepository get_SuggestionsRepository_395() {
                return get_SuggestionsRepository_395_scoped.get();
            }
            private net.evvotec.sip.domain.repository.suggestions.ISuggestionsRepository get_ISuggestionsRepository_394() {
                return get_SuggestionsRepository_395();
            }
            private net.evvotec.sip.domain.interactors.suggestions.SuggestionsInteractor get_SuggestionsInteractor_393() {
                return get_SuggestionsInteractor_393_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.suggestions.ISuggestionsInteractor get_ISuggestionsInteractor_392() {
                return get_SuggestionsInteractor_393();
            }
            private net.evvotec.sip.ui.mvp.model.chat.mapper.MessageStatusMapper get_MessageStatusMapper_397() {
                return new net.evvotec.sip.ui.mvp.model.chat.mapper.MessageStatusMapper();
            }
            private net.evvotec.sip.ui.mvp.model.chat.mapper.ChatItemsMapper get_ChatItemsMapper_396() {
                return new net.evvotec.sip.ui.mvp.model.chat.mapper.ChatItemsMapper(get_MessageStatusMapper_397());
            }
            private net.evvotec.sip.domain.analytics.ChatAnalyticsHelper get_ChatAnalyticsHelper_398() {
                return get_ChatAnalyticsHelper_398_scoped.get();
            }
            private app.shared.core.domain.interactor.files.FilePreviewInteractor get_FilePreviewInteractor_400() {
                return get_FilePreviewInteractor_400_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.messaging.IFilePreviewInteractor get_IFilePreviewInteractor_399() {
                return get_FilePreviewInteractor_400();
            }
            private net.evvotec.sip.domain.interactors.messaging.reactions.ReactionsInteractor get_ReactionsInteractor_402() {
                return new net.evvotec.sip.domain.interactors.messaging.reactions.ReactionsInteractor(get_IMessagingRepository_30(), get_IChatRepository_43(), get_IDataManagerMessages_45());
            }
            private net.evvotec.sip.domain.interactors.messaging.reactions.IReactionsInteractor get_IReactionsInteractor_401() {
                return get_ReactionsInteractor_402();
            }
            private net.evvotec.sip.ui.mvp.model.chat.mapper.MentionMapper get_MentionMapper_403() {
                return new net.evvotec.sip.ui.mvp.model.chat.mapper.MentionMapper();
            }
            private net.evvotec.sip.utils.network.NetworkUtils get_NetworkUtils_404() {
                return new net.evvotec.sip.utils.network.NetworkUtils(parent.application);
            }
            private net.evvotec.sip.broadcast.NetworkBroadcastReceiver get_NetworkBroadcastReceiver_405() {
                return /*?net.evvotec.sip.broadcast.NetworkBroadcastReceiver*/ null;
            }
            private net.evvotec.sip.broadcast.TimeChangeBroadcastReceiver get_TimeChangeBroadcastReceiver_406() {
                return /*?net.evvotec.sip.broadcast.TimeChangeBroadcastReceiver*/ null;
            }
            private net.evvotec.sip.domain.interactors.messaging.ServiceMessagingInteractor get_ServiceMessagingInteractor_407() {
                return new net.evvotec.sip.domain.interactors.messaging.ServiceMessagingInteractor(get_MessagingDispatcher_0(), parent.userSessionManager(), get_INetworkRepository_18());
            }
            private net.evvotec.sip.domain.interactors.refreshtoken.RefreshTokensInteractor get_RefreshTokensInteractor_409() {
                return get_RefreshTokensInteractor_409_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.auth.IRefreshTokensInteractor get_IRefreshTokensInteractor_408() {
                return get_RefreshTokensInteractor_409();
            }
            private net.evvotec.sip.domain.interactors.features.FeatureTogglesInteractor get_FeatureTogglesInteractor_411() {
                return get_FeatureTogglesInteractor_411_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.features.IFeatureTogglesInteractor get_IFeatureTogglesInteractor_410() {
                return get_FeatureTogglesInteractor_411();
            }
            private net.evvotec.sip.domain.interactors.contactsearch.CountryCodeChangeInteractor get_CountryCodeChangeInteractor_413() {
                return get_CountryCodeChangeInteractor_413_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.contactsearch.ICountryCodeChangeInteractor get_ICountryCodeChangeInteractor_412() {
                return get_CountryCodeChangeInteractor_413();
            }
            private net.evvotec.sip.domain.interactors.sync.SyncAnalyticsHelper get_SyncAnalyticsHelper_416() {
                return get_SyncAnalyticsHelper_416_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.sync.SyncAdapterInteractor get_SyncAdapterInteractor_415() {
                return get_SyncAdapterInteractor_415_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.sync.ISyncAdapterInteractor get_ISyncAdapterInteractor_414() {
                return get_SyncAdapterInteractor_415();
            }
            private net.evvotec.sip.domain.analytics.WorkerAnalyticsHelper get_WorkerAnalyticsHelper_417() {
                return get_WorkerAnalyticsHelper_417_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.fcm.IncomingCallNotificationProcessor get_IncomingCallNotificationProcessor_420() {
                return new net.evvotec.sip.domain.interactors.fcm.IncomingCallNotificationProcessor(get_ISoftphoneController_165());
            }
            private net.evvotec.sip.data.repository.call.RejectedCallsRepository get_RejectedCallsRepository_423() {
                return get_RejectedCallsRepository_423_scoped.get();
            }
            private net.evvotec.sip.domain.repository.call.IRejectedCallsRepository get_IRejectedCallsRepository_422() {
                return get_RejectedCallsRepository_423();
            }
            private net.evvotec.sip.domain.interactors.fcm.MissedCallNotificationsProcessor get_MissedCallNotificationsProcessor_421() {
                return new net.evvotec.sip.domain.interactors.fcm.MissedCallNotificationsProcessor(get_ICallHistoryRepository_291(), get_IRejectedCallsRepository_422(), get_INotificationsRepository_173(), get_ISilentModeRepository_55());
            }
            private net.evvotec.sip.domain.interactors.fcm.VoicemailNotificationProcessor get_VoicemailNotificationProcessor_424() {
                return new net.evvotec.sip.domain.interactors.fcm.VoicemailNotificationProcessor(get_INotificationsRepository_173());
            }
            private net.evvotec.sip.domain.interactors.fcm.SipConfigurationUpdateNotificationProcessor get_SipConfigurationUpdateNotificationProcessor_425() {
                return new net.evvotec.sip.domain.interactors.fcm.SipConfigurationUpdateNotificationProcessor(get_IConfigurationUpdateScheduler_13());
            }
            private net.evvotec.sip.domain.interactors.fcm.NoUserFacingPushProcessingResultProvider get_NoUserFacingPushProcessingResultProvider_429() {
                return new net.evvotec.sip.domain.interactors.fcm.NoUserFacingPushProcessingResultProvider();
            }
            private net.evvotec.sip.domain.interactors.fcm.INoUserFacingPushProcessingResultProvider get_INoUserFacingPushProcessingResultProvider_428() {
                return get_NoUserFacingPushProcessingResultProvider_429();
            }
            private net.evvotec.sip.domain.interactors.fcm.MessagingNotificationsProcessor get_MessagingNotificationsProcessor_427() {
                return get_MessagingNotificationsProcessor_427_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.fcm.IMessagingNotificationsProcessor get_IMessagingNotificationsProcessor_426() {
                return get_MessagingNotificationsProcessor_427();
            }
            private net.evvotec.sip.domain.interactors.fcm.FcmListenerServiceInteractor get_FcmListenerServiceInteractor_419() {
                return new net.evvotec.sip.domain.interactors.fcm.FcmListenerServiceInteractor(get_IncomingCallNotificationProcessor_420(), get_MissedCallNotificationsProcessor_421(), get_VoicemailNotificationProcessor_424(), get_SipConfigurationUpdateNotificationProcessor_425(), get_IMessagingNotificationsProcessor_426(), parent.globalStorage());
            }
            private net.evvotec.sip.domain.interactors.fcm.IFcmListenerServiceInteractor get_IFcmListenerServiceInteractor_418() {
                return get_FcmListenerServiceInteractor_419();
            }
            private net.evvotec.sip.domain.interactors.fwdvoicemail.ForwardVoicemailInteractor get_ForwardVoicemailInteractor_431() {
                return get_ForwardVoicemailInteractor_431_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.fwdvoicemail.IForwardVoicemailInteractor get_IForwardVoicemailInteractor_430() {
                return get_ForwardVoicemailInteractor_431();
            }
            private net.evvotec.sip.data.datasource.rest.apis.api.AvatarApi get_AvatarApi_433() {
                return get_AvatarApi_433_scoped.get();
            }
            private net.evvotec.sip.domain.repository.settings.IUserAvatarRepository get_IUserAvatarRepository_432() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvideIUserAvatarRepositoryFactory(m_RepositoryModule, (dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.api.AvatarApi>) () -> get_AvatarApi_433()).get();
            }
            private net.evvotec.sip.domain.usecase.impl.RequestForPresenceDurationUseCaseImpl get_RequestForPresenceDurationUseCaseImpl_435() {
                return get_RequestForPresenceDurationUseCaseImpl_435_scoped.get();
            }
            private net.evvotec.sip.domain.usecase.RequestForPresenceDurationUseCase get_RequestForPresenceDurationUseCase_434() {
                return get_RequestForPresenceDurationUseCaseImpl_435();
            }
            private net.evvotec.sip.domain.usecase.impl.UpdatePPNUseCaseImpl get_UpdatePPNUseCaseImpl_437() {
                return get_UpdatePPNUseCaseImpl_437_scoped.get();
            }
            private net.evvotec.sip.domain.usecase.UpdatePPNUseCase get_UpdatePPNUseCase_436() {
                return get_UpdatePPNUseCaseImpl_437();
            }
            private net.evvotec.sip.domain.model.contact.newcontact.filters.SmsSuitablePhonesFilter get_SmsSuitablePhonesFilter_439() {
                return new net.evvotec.sip.domain.model.contact.newcontact.filters.SmsSuitablePhonesFilter();
            }
            private net.evvotec.sip.ui.component.adapters.contactcard.ContactDataItemHelper get_ContactDataItemHelper_438() {
                return get_ContactDataItemHelper_438_scoped.get();
            }
            private net.evvotec.sip.ui.mvp.model.contact.mapper.ContactItemsDataMapper get_ContactItemsDataMapper_440() {
                return new net.evvotec.sip.ui.mvp.model.contact.mapper.ContactItemsDataMapper(parent.application);
            }
            private net.evvotec.sip.data.datasource.storages.EmergencySettingsStorage get_EmergencySettingsStorage_445() {
                return get_EmergencySettingsStorage_445_scoped.get();
            }
            private net.evvotec.sip.data.repository.settings.EmergencySettingsRepository get_EmergencySettingsRepository_444() {
                return get_EmergencySettingsRepository_444_scoped.get();
            }
            private net.evvotec.sip.data.repository.settings.IEmergencySettingsRepository get_IEmergencySettingsRepository_443() {
                return get_EmergencySettingsRepository_444();
            }
            private net.evvotec.sip.domain.model.sip.SipCallStatisticsMapper get_SipCallStatisticsMapper_448() {
                return new net.evvotec.sip.domain.model.sip.SipCallStatisticsMapper();
            }
            private net.evvotec.sip.data.repository.sip.DefaultSipCallStatisticsRepository get_DefaultSipCallStatisticsRepository_447() {
                return get_DefaultSipCallStatisticsRepository_447_scoped.get();
            }
            private net.evvotec.sip.domain.repository.sip.SipCallStatisticsRepository get_SipCallStatisticsRepository_446() {
                return get_DefaultSipCallStatisticsRepository_447();
            }
            private com.bumptech.glide.Glide get_Glide_449() {
                return com.bumptech.glide.Glide.get(parent.application);
            }
            private net.evvotec.sip.utils.cache.ImageLoaderDiskCache get_ImageLoaderDiskCache_450() {
                return new net.evvotec.sip.utils.cache.ImageLoaderDiskCache(new java.io.File(parent.application.getCacheDir(), com.bumptech.glide.load.engine.cache.DiskCache.Factory.DEFAULT_DISK_CACHE_DIR));
            }
            private net.evvotec.sip.data.datasource.rest.apis.log.SplunkApi get_SplunkApi_453() {
                return get_SplunkApi_453_scoped.get();
            }
            private net.evvotec.sip.data.datasource.storages.LoggerStorage get_LoggerStorage_455() {
                return get_LoggerStorage_455_scoped.get();
            }
            private net.evvotec.sip.data.datasource.storages.ILoggerStorage get_ILoggerStorage_454() {
                return get_LoggerStorage_455();
            }
            private net.evvotec.sip.data.repository.logger.LoggerRepository get_LoggerRepository_452() {
                return get_LoggerRepository_452_scoped.get();
            }
            private net.evvotec.sip.domain.repository.logger.ILoggerRepository get_ILoggerRepository_451() {
                return get_LoggerRepository_452();
            }
            private net.evvotec.sip.data.datasource.rest.apis.api.ControlPanelSettingsApi get_ControlPanelSettingsApi_457() {
                return get_ControlPanelSettingsApi_457_scoped.get();
            }
            private net.evvotec.sip.data.datasource.storages.preferences.IAboutPrefs get_IAboutPrefs_460() {
                return parent.sharedPrefs();
            }
            private net.evvotec.sip.data.datasource.storages.AboutStorage get_AboutStorage_459() {
                return get_AboutStorage_459_scoped.get();
            }
            private net.evvotec.sip.data.datasource.storages.IAboutStorage get_IAboutStorage_458() {
                return get_AboutStorage_459();
            }
            private net.evvotec.sip.domain.repository.about.IAboutRepository get_IAboutRepository_456() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvideAboutRepositoryFactory((dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.api.ControlPanelSettingsApi>) () -> get_ControlPanelSettingsApi_457(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.IAboutStorage>) () -> get_IAboutStorage_458()).get();
            }
            private net.evvotec.sip.domain.interactors.profile.ProfileInteractor get_ProfileInteractor_442() {
                return get_ProfileInteractor_442_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.profile.IProfileInteractor get_IProfileInteractor_441() {
                return get_ProfileInteractor_442();
            }
            private net.evvotec.sip.domain.interactors.profile.GeneralSettingsInteractor get_GeneralSettingsInteractor_462() {
                return get_GeneralSettingsInteractor_462_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.profile.IGeneralSettingsInteractor get_IGeneralSettingsInteractor_461() {
                return get_GeneralSettingsInteractor_462();
            }
            private net.evvotec.sip.domain.interactors.logger.LoggerInteractor get_LoggerInteractor_464() {
                return get_LoggerInteractor_464_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.logger.ILoggerInteractor get_ILoggerInteractor_463() {
                return get_LoggerInteractor_464();
            }
            private net.evvotec.sip.data.repository.settings.theme.ThemeInteractor get_ThemeInteractor_466() {
                return get_ThemeInteractor_466_scoped.get();
            }
            private net.evvotec.sip.domain.repository.settings.theme.IThemeInteractor get_IThemeInteractor_465() {
                return get_ThemeInteractor_466();
            }
            private net.evvotec.sip.ui.mvp.model.contact.mobile.mapper.SyncStatusMapper get_SyncStatusMapper_467() {
                return new net.evvotec.sip.di.application.user.MobileContactsModule_ProvideSyncStatusMapperFactory(m_MobileContactsModule, (dagger.internal.Provider<android.content.Context>) () -> parent.application).get();
            }
            private net.evvotec.sip.domain.interactors.messaging.presence.PresenceRefresher get_PresenceRefresher_469() {
                return get_PresenceRefresher_469_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.messaging.presence.IPresenceRefresher get_IPresenceRefresher_468() {
                return get_PresenceRefresher_469();
            }
            private net.evvotec.sip.ui.navigation.profile.ProfileSmartRouter get_ProfileSmartRouter_472() {
                return get_ProfileSmartRouter_472_scoped.get();
            }
            private net.evvotec.sip.ui.navigation.profile.FmFmRingSettingsScreenTransitionsImpl get_FmFmRingSettingsScreenTransitionsImpl_471() {
                return get_FmFmRingSettingsScreenTransitionsImpl_471_scoped.get();
            }
            private net.evvotec.sip.ui.mvp.transitions.profile.fmfm.ProfileFmFmRingSettingsScreenTransitions get_ProfileFmFmRingSettingsScreenTransitions_470() {
                return get_FmFmRingSettingsScreenTransitionsImpl_471();
            }
            private net.evvotec.sip.data.datasource.rest.apis.apiV2.FmFmSettingsApi get_FmFmSettingsApi_476() {
                return get_FmFmSettingsApi_476_scoped.get();
            }
            private net.evvotec.sip.data.model.fmfm.mapper.FmFmSettingsMapper get_FmFmSettingsMapper_477() {
                return get_FmFmSettingsMapper_477_scoped.get();
            }
            private net.evvotec.sip.domain.repository.settings.IFmFmSettingsRepository get_IFmFmSettingsRepository_475() {
                return get_IFmFmSettingsRepository_475_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.profile.fmfm.FmFmRingSettingsInteractor get_FmFmRingSettingsInteractor_474() {
                return get_FmFmRingSettingsInteractor_474_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.profile.fmfm.IFmFmRingSettingsInteractor get_IFmFmRingSettingsInteractor_473() {
                return get_FmFmRingSettingsInteractor_474();
            }
            private net.evvotec.sip.domain.interactors.profile.fmfm.FmFmRuleContactsProvider get_FmFmRuleContactsProvider_480() {
                return get_FmFmRuleContactsProvider_480_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.profile.fmfm.FmFmRuleValidator get_FmFmRuleValidator_481() {
                return get_FmFmRuleValidator_481_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.profile.fmfm.FmFmEditRuleInteractor get_FmFmEditRuleInteractor_479() {
                return get_FmFmEditRuleInteractor_479_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.profile.fmfm.IFmFmEditRuleInteractor get_IFmFmEditRuleInteractor_478() {
                return get_FmFmEditRuleInteractor_479();
            }
            private net.evvotec.sip.ui.navigation.profile.FmFmEditRuleScreenTransitionsImpl get_FmFmEditRuleScreenTransitionsImpl_483() {
                return get_FmFmEditRuleScreenTransitionsImpl_483_scoped.get();
            }
            private net.evvotec.sip.ui.mvp.transitions.profile.fmfm.ProfileFmFmEditRuleScreenTransitions get_ProfileFmFmEditRuleScreenTransitions_482() {
                return get_FmFmEditRuleScreenTransitionsImpl_483();
            }
            private net.evvotec.sip.domain.interactors.profile.fmfm.FmFmSettingsInteractor get_FmFmSettingsInteractor_485() {
                return get_FmFmSettingsInteractor_485_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.profile.fmfm.IFmFmSettingsInteractor get_IFmFmSettingsInteractor_484() {
                return get_FmFmSettingsInteractor_485();
            }
            private net.evvotec.sip.ui.navigation.profile.FmFmSettingsScreenTransitionsImpl get_FmFmSettingsScreenTransitionsImpl_487() {
                return get_FmFmSettingsScreenTransitionsImpl_487_scoped.get();
            }
            private net.evvotec.sip.ui.mvp.transitions.profile.fmfm.ProfileFmFmSettingsScreenTransitions get_ProfileFmFmSettingsScreenTransitions_486() {
                return get_FmFmSettingsScreenTransitionsImpl_487();
            }
            private net.evvotec.sip.domain.repository.settings.silentmode.ISilentModeSettingsRepository get_ISilentModeSettingsRepository_490() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvideISilentModeSettingsRepositoryFactory((dagger.internal.Provider<net.evvotec.sip.data.repository.settings.silentmode.SilentModeRepository>) () -> get_SilentModeRepository_56()).get();
            }
            private net.evvotec.sip.domain.interactors.profile.silentmode.SilentModeSettingsInteractor get_SilentModeSettingsInteractor_489() {
                return get_SilentModeSettingsInteractor_489_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.profile.silentmode.ISilentModeSettingsInteractor get_ISilentModeSettingsInteractor_488() {
                return get_SilentModeSettingsInteractor_489();
            }
            private net.evvotec.sip.ui.mvp.model.settings.SettingsDataMapper get_SettingsDataMapper_491() {
                return get_SettingsDataMapper_491_scoped.get();
            }
            private net.evvotec.sip.ui.navigation.profile.SilentModeSettingsTransitionsImpl get_SilentModeSettingsTransitionsImpl_493() {
                return get_SilentModeSettingsTransitionsImpl_493_scoped.get();
            }
            private net.evvotec.sip.ui.mvp.transitions.profile.silentmode.SilentModeSettingsTransitions get_SilentModeSettingsTransitions_492() {
                return get_SilentModeSettingsTransitionsImpl_493();
            }
            private net.evvotec.sip.domain.interactors.profile.silentmode.ISilentModeScheduleSettingsInteractor get_ISilentModeScheduleSettingsInteractor_494() {
                return get_SilentModeSettingsInteractor_489();
            }
            private net.evvotec.sip.ui.navigation.profile.SilentModeScheduleSettingsTransitionsImpl get_SilentModeScheduleSettingsTransitionsImpl_496() {
                return get_SilentModeScheduleSettingsTransitionsImpl_496_scoped.get();
            }
            private net.evvotec.sip.ui.mvp.transitions.profile.silentmode.SilentModeScheduleSettingsTransitions get_SilentModeScheduleSettingsTransitions_495() {
                return get_SilentModeScheduleSettingsTransitionsImpl_496();
            }
            private net.evvotec.sip.domain.interactors.profile.CallBlockingsInteractor get_CallBlockingsInteractor_498() {
                return get_CallBlockingsInteractor_498_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.profile.ICallBlockingsInteractor get_ICallBlockingsInteractor_497() {
                return get_CallBlockingsInteractor_498();
            }
            private net.evvotec.sip.domain.interactors.callforwarding.CallForwardingInteractor get_CallForwardingInteractor_500() {
                return get_CallForwardingInteractor_500_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.callforwarding.ICallForwardingInteractor get_ICallForwardingInteractor_499() {
                return get_CallForwardingInteractor_500();
            }
            private net.evvotec.sip.data.datasource.rest.apis.api.CallThroughApi get_CallThroughApi_505() {
                return get_CallThroughApi_505_scoped.get();
            }
            private net.evvotec.sip.data.repository.settings.DevicePSTNSettingsRepository get_DevicePSTNSettingsRepository_504() {
                return get_DevicePSTNSettingsRepository_504_scoped.get();
            }
            private net.evvotec.sip.domain.repository.settings.IDevicePSTNSettingsRepository get_IDevicePSTNSettingsRepository_503() {
                return get_DevicePSTNSettingsRepository_504();
            }
            private net.evvotec.sip.domain.interactors.settings.CallThroughInteractor get_CallThroughInteractor_502() {
                return get_CallThroughInteractor_502_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.settings.ICallThroughInteractor get_ICallThroughInteractor_501() {
                return get_CallThroughInteractor_502();
            }
            private net.evvotec.sip.ui.navigation.profile.CallSettingsScreenTransitionsImpl get_CallSettingsScreenTransitionsImpl_507() {
                return get_CallSettingsScreenTransitionsImpl_507_scoped.get();
            }
            private net.evvotec.sip.ui.mvp.transitions.profile.settings.CallSettingsScreenTransitions get_CallSettingsScreenTransitions_506() {
                return get_CallSettingsScreenTransitionsImpl_507();
            }
            private net.evvotec.sip.domain.analytics.EmergencyPortalAnalyticsHelper get_EmergencyPortalAnalyticsHelper_508() {
                return get_EmergencyPortalAnalyticsHelper_508_scoped.get();
            }
            private net.evvotec.sip.data.datasource.storages.RingtonesStorage get_RingtonesStorage_512() {
                return get_RingtonesStorage_512_scoped.get();
            }
            private net.evvotec.sip.utils.RingtoneHelper get_RingtoneHelper_514() {
                return get_RingtoneHelper_514_scoped.get();
            }
            private net.evvotec.sip.ui.mvp.model.ringtones.RingtonesMapper get_RingtonesMapper_513() {
                return get_RingtonesMapper_513_scoped.get();
            }
            private net.evvotec.sip.domain.repository.ringtones.IRingtonesRepository get_IRingtonesRepository_511() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvideRingtonesRepositoryFactory((dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.RingtonesStorage>) () -> get_RingtonesStorage_512(), (dagger.internal.Provider<net.evvotec.sip.ui.mvp.model.ringtones.RingtonesMapper>) () -> get_RingtonesMapper_513()).get();
            }
            private net.evvotec.sip.domain.interactors.ringtones.RingtonesInteractor get_RingtonesInteractor_510() {
                return get_RingtonesInteractor_510_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.ringtones.IRingtonesInteractor get_IRingtonesInteractor_509() {
                return get_RingtonesInteractor_510();
            }
            private net.evvotec.sip.domain.analytics.CallRoutingPortalAnalyticsHelper get_CallRoutingPortalAnalyticsHelper_515() {
                return get_CallRoutingPortalAnalyticsHelper_515_scoped.get();
            }
            private net.evvotec.sip.domain.analytics.CallThroughAnalyticsHelper get_CallThroughAnalyticsHelper_516() {
                return get_CallThroughAnalyticsHelper_516_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.profile.voicemail.VoicemailAddressesInteractor get_VoicemailAddressesInteractor_518() {
                return get_VoicemailAddressesInteractor_518_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.profile.voicemail.IVoicemailAddressesInteractor get_IVoicemailAddressesInteractor_517() {
                return get_VoicemailAddressesInteractor_518();
            }
            private net.evvotec.sip.ui.navigation.profile.VoicemailAddressesScreenTransitionsImpl get_VoicemailAddressesScreenTransitionsImpl_520() {
                return get_VoicemailAddressesScreenTransitionsImpl_520_scoped.get();
            }
            private net.evvotec.sip.ui.mvp.transitions.profile.voicemail.ProfileVoicemailAddressesScreenTransitions get_ProfileVoicemailAddressesScreenTransitions_519() {
                return get_VoicemailAddressesScreenTransitionsImpl_520();
            }
            private net.evvotec.sip.domain.interactors.profile.voicemail.VoicemailGreetingInteractor get_VoicemailGreetingInteractor_522() {
                return get_VoicemailGreetingInteractor_522_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.profile.voicemail.IVoicemailGreetingInteractor get_IVoicemailGreetingInteractor_521() {
                return get_VoicemailGreetingInteractor_522();
            }
            private net.evvotec.sip.ui.navigation.profile.VoicemailGreetingScreenTransitionsImpl get_VoicemailGreetingScreenTransitionsImpl_524() {
                return get_VoicemailGreetingScreenTransitionsImpl_524_scoped.get();
            }
            private net.evvotec.sip.ui.mvp.transitions.profile.voicemail.ProfileVoicemailGreetingScreenTransitions get_ProfileVoicemailGreetingScreenTransitions_523() {
                return get_VoicemailGreetingScreenTransitionsImpl_524();
            }
            private net.evvotec.sip.domain.interactors.profile.voicemail.VoicemailPinSettingInteractor get_VoicemailPinSettingInteractor_526() {
                return get_VoicemailPinSettingInteractor_526_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.profile.voicemail.IVoicemailPinSettingInteractor get_IVoicemailPinSettingInteractor_525() {
                return get_VoicemailPinSettingInteractor_526();
            }
            private net.evvotec.sip.ui.navigation.profile.VoicemailPinSettingScreenTransitionsImpl get_VoicemailPinSettingScreenTransitionsImpl_528() {
                return get_VoicemailPinSettingScreenTransitionsImpl_528_scoped.get();
            }
            private net.evvotec.sip.ui.mvp.transitions.profile.voicemail.ProfileVoicemailPinSettingScreenTransitions get_ProfileVoicemailPinSettingScreenTransitions_527() {
                return get_VoicemailPinSettingScreenTransitionsImpl_528();
            }
            private net.evvotec.sip.domain.interactors.about.AboutInteractor get_AboutInteractor_530() {
                return get_AboutInteractor_530_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.about.IAboutInteractor get_IAboutInteractor_529() {
                return get_AboutInteractor_530();
            }
            private android.content.ClipboardManager get_ClipboardManager_531() {
                return (android.content.ClipboardManager) parent.application.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
            }
            private net.evvotec.sip.ui.navigation.profile.SelectRingtoneScreenTransitionsImpl get_SelectRingtoneScreenTransitionsImpl_533() {
                return get_SelectRingtoneScreenTransitionsImpl_533_scoped.get();
            }
            private net.evvotec.sip.ui.mvp.transitions.profile.ringtones.SelectRingtoneScreenTransitions get_SelectRingtoneScreenTransitions_532() {
                return get_SelectRingtoneScreenTransitionsImpl_533();
            }
            private net.evvotec.sip.domain.analytics.RingtonesAnalyticsHelper get_RingtonesAnalyticsHelper_534() {
                return get_RingtonesAnalyticsHelper_534_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.settings.DefaultSipSettingsInteractor get_DefaultSipSettingsInteractor_536() {
                return get_DefaultSipSettingsInteractor_536_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.settings.SipSettingsInteractor get_SipSettingsInteractor_535() {
                return get_DefaultSipSettingsInteractor_536();
            }
            private net.evvotec.sip.domain.interactors.profile.voicemail.VoicemailGreetingProviderInteractor get_VoicemailGreetingProviderInteractor_538() {
                return get_VoicemailGreetingProviderInteractor_538_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.profile.voicemail.IVoicemailGreetingProviderInteractor get_IVoicemailGreetingProviderInteractor_537() {
                return get_VoicemailGreetingProviderInteractor_538();
            }
            private net.evvotec.sip.domain.interactors.profile.voicemail.VoicemailSettingsInteractor get_VoicemailSettingsInteractor_540() {
                return get_VoicemailSettingsInteractor_540_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.profile.voicemail.IVoicemailSettingsInteractor get_IVoicemailSettingsInteractor_539() {
                return get_VoicemailSettingsInteractor_540();
            }
            private net.evvotec.sip.ui.navigation.profile.VoicemailSettingsScreenTransitionsImpl get_VoicemailSettingsScreenTransitionsImpl_542() {
                return get_VoicemailSettingsScreenTransitionsImpl_542_scoped.get();
            }
            private net.evvotec.sip.ui.mvp.transitions.profile.voicemail.ProfileVoicemailSettingsScreenTransitions get_ProfileVoicemailSettingsScreenTransitions_541() {
                return get_VoicemailSettingsScreenTransitionsImpl_542();
            }
            private net.evvotec.sip.data.repository.features.FeaturesRepository get_FeaturesRepository_543() {
                return get_FeaturesRepository_543_scoped.get();
            }
            private net.evvotec.sip.ui.navigation.profile.MeetingSettingsScreenTransitionsImpl get_MeetingSettingsScreenTransitionsImpl_545() {
                return get_MeetingSettingsScreenTransitionsImpl_545_scoped.get();
            }
            private net.evvotec.sip.ui.mvp.transitions.profile.meeting.ProfileMeetingSettingsScreenTransitions get_ProfileMeetingSettingsScreenTransitions_544() {
                return get_MeetingSettingsScreenTransitionsImpl_545();
            }
            private net.evvotec.sip.deeplink.pendo.PendoDeepLinkHandler get_PendoDeepLinkHandler_546() {
                return new net.evvotec.sip.deeplink.pendo.PendoDeepLinkHandler();
            }
            private net.evvotec.sip.ui.navigation.profile.FmFmRulesListScreenTransitionsImpl get_FmFmRulesListScreenTransitionsImpl_548() {
                return get_FmFmRulesListScreenTransitionsImpl_548_scoped.get();
            }
            private net.evvotec.sip.ui.mvp.transitions.profile.fmfm.ProfileFmFmRulesListScreenTransitions get_ProfileFmFmRulesListScreenTransitions_547() {
                return get_FmFmRulesListScreenTransitionsImpl_548();
            }
            private net.evvotec.sip.ui.navigation.profile.ProfileScreenTransitionsImpl get_ProfileScreenTransitionsImpl_550() {
                return get_ProfileScreenTransitionsImpl_550_scoped.get();
            }
            private net.evvotec.sip.ui.mvp.transitions.profile.ProfileScreenTransitions get_ProfileScreenTransitions_549() {
                return get_ProfileScreenTransitionsImpl_550();
            }
            private net.evvotec.sip.domain.interactors.profile.settings.SettingsInteractor get_SettingsInteractor_552() {
                return get_SettingsInteractor_552_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.profile.settings.ISettingsInteractor get_ISettingsInteractor_551() {
                return get_SettingsInteractor_552();
            }
            private net.evvotec.sip.ui.navigation.profile.NetworkCallingScreenTransitionsImpl get_NetworkCallingScreenTransitionsImpl_554() {
                return get_NetworkCallingScreenTransitionsImpl_554_scoped.get();
            }
            private net.evvotec.sip.ui.mvp.transitions.profile.settings.NetworkCallingScreenTransitions get_NetworkCallingScreenTransitions_553() {
                return get_NetworkCallingScreenTransitionsImpl_554();
            }
            private net.evvotec.sip.ui.navigation.profile.NetworkCallingSettingScreenTransitionsImpl get_NetworkCallingSettingScreenTransitionsImpl_556() {
                return get_NetworkCallingSettingScreenTransitionsImpl_556_scoped.get();
            }
            private net.evvotec.sip.ui.mvp.transitions.profile.settings.NetworkCallingSettingScreenTransitions get_NetworkCallingSettingScreenTransitions_555() {
                return get_NetworkCallingSettingScreenTransitionsImpl_556();
            }
            private net.evvotec.sip.service.call.CallsConnectionActionsProxy get_CallsConnectionActionsProxy_559() {
                return get_CallsConnectionActionsProxy_559_scoped.get();
            }
            private net.evvotec.sip.service.call.ICallsConnectionActionsProxy get_ICallsConnectionActionsProxy_558() {
                return get_CallsConnectionActionsProxy_559();
            }
            private net.evvotec.sip.service.call.ICallsConnectionActions get_ICallsConnectionActions_557() {
                return get_ICallsConnectionActionsProxy_558();
            }
            private net.evvotec.sip.data.repository.call.CallConnectionRepository get_CallConnectionRepository_563() {
                return get_CallConnectionRepository_563_scoped.get();
            }
            private net.evvotec.sip.domain.repository.call.ICallConnectionRepository get_ICallConnectionRepository_562() {
                return get_CallConnectionRepository_563();
            }
            private net.evvotec.sip.domain.interactors.call.CallsInteractor get_CallsInteractor_561() {
                return get_CallsInteractor_561_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.call.ICallsInteractor get_ICallsInteractor_560() {
                return get_CallsInteractor_561();
            }
            private net.evvotec.sip.domain.interactors.call.CallContactsInteractor get_CallContactsInteractor_565() {
                return get_CallContactsInteractor_565_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.call.ICallContactsInteractor get_ICallContactsInteractor_564() {
                return get_CallContactsInteractor_565();
            }
            private net.evvotec.sip.domain.interactors.call.ISoftphoneService get_ISoftphoneService_569() {
                return get_SoftphoneDispatcher_166();
            }
            private net.evvotec.sip.service.call.SoftphoneServiceConnection get_SoftphoneServiceConnection_568() {
                return get_SoftphoneServiceConnection_568_scoped.get();
            }
            private net.evvotec.sip.domain.model.call.CallNotificationsManager get_CallNotificationsManager_570() {
                return new net.evvotec.sip.domain.model.call.CallNotificationsManager(parent.application, get_SoftphoneServiceConnection_568(), get_ICallConnectionRepository_562(), get_INotificationsRepository_173(), get_NotificationsDataMapper_73(), get_CallsDataMapper_169());
            }
            private net.evvotec.sip.utils.CallRingingManager get_CallRingingManager_571() {
                return get_CallRingingManager_571_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.call.CallConnectionInteractor get_CallConnectionInteractor_567() {
                return get_CallConnectionInteractor_567_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.call.ICallConnectionInteractor get_ICallConnectionInteractor_566() {
                return get_CallConnectionInteractor_567();
            }
            private net.evvotec.sip.data.repository.messaging.ManageChatRepository get_ManageChatRepository_575() {
                return get_ManageChatRepository_575_scoped.get();
            }
            private net.evvotec.sip.domain.repository.messaging.IManageChatRepository get_IManageChatRepository_574() {
                return get_ManageChatRepository_575();
            }
            private net.evvotec.sip.domain.interactors.messaging.SmsRecipientsInteractor get_SmsRecipientsInteractor_573() {
                return get_SmsRecipientsInteractor_573_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.messaging.ISmsRecipientsInteractor get_ISmsRecipientsInteractor_572() {
                return get_SmsRecipientsInteractor_573();
            }
            private net.evvotec.sip.ui.mvp.model.chat.mapper.CompanySmsMapper get_CompanySmsMapper_576() {
                return new net.evvotec.sip.ui.mvp.model.chat.mapper.CompanySmsMapper();
            }
            private net.evvotec.sip.domain.usecase.impl.AddContactsAndRestrictionsToChatUseCaseImpl get_AddContactsAndRestrictionsToChatUseCaseImpl_580() {
                return get_AddContactsAndRestrictionsToChatUseCaseImpl_580_scoped.get();
            }
            private net.evvotec.sip.domain.usecase.AddContactsAndRestrictionsToChatUseCase get_AddContactsAndRestrictionsToChatUseCase_579() {
                return get_AddContactsAndRestrictionsToChatUseCaseImpl_580();
            }
            private net.evvotec.sip.domain.usecase.impl.RequestAndSaveCompanySmsGroupUseCaseImpl get_RequestAndSaveCompanySmsGroupUseCaseImpl_582() {
                return get_RequestAndSaveCompanySmsGroupUseCaseImpl_582_scoped.get();
            }
            private net.evvotec.sip.domain.usecase.RequestAndSaveCompanySmsGroupUseCase get_RequestAndSaveCompanySmsGroupUseCase_581() {
                return get_RequestAndSaveCompanySmsGroupUseCaseImpl_582();
            }
            private net.evvotec.sip.domain.usecase.impl.RequestAndSaveChannelUseCaseImpl get_RequestAndSaveChannelUseCaseImpl_584() {
                return get_RequestAndSaveChannelUseCaseImpl_584_scoped.get();
            }
            private net.evvotec.sip.domain.usecase.RequestAndSaveChannelUseCase get_RequestAndSaveChannelUseCase_583() {
                return get_RequestAndSaveChannelUseCaseImpl_584();
            }
            private net.evvotec.sip.domain.interactors.messaging.ManageChatInteractor get_ManageChatInteractor_578() {
                return get_ManageChatInteractor_578_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.messaging.IManageChatInteractor get_IManageChatInteractor_577() {
                return get_ManageChatInteractor_578();
            }
            private net.evvotec.sip.ui.mvp.model.chat.mapper.UiChannelContactMapper get_UiChannelContactMapper_585() {
                return new net.evvotec.sip.ui.mvp.model.chat.mapper.UiChannelContactMapper();
            }
            private net.evvotec.sip.data.datasource.xmpp.messages.MessageSender get_MessageSender_590() {
                return get_MessageSender_590_scoped.get();
            }
            private net.evvotec.sip.data.datasource.xmpp.messages.IMessageSender get_IMessageSender_589() {
                return get_MessageSender_590();
            }
            private net.evvotec.sip.domain.repository.messaging.IXmppMessagesRepository get_IXmppMessagesRepository_588() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvideXmppMessagesRepositoryFactory(m_RepositoryModule, (dagger.internal.Provider<net.evvotec.sip.data.datasource.xmpp.messages.IMessageSender>) () -> get_IMessageSender_589(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.xmpp.gateways.XmppConfigurationHolder>) () -> get_XmppConfigurationHolder_26(), (dagger.internal.Provider<net.evvotec.sip.data.model.messaging.mapper.XmppLibMessageDataMapper>) () -> get_XmppLibMessageDataMapper_37()).get();
            }
            private net.evvotec.sip.domain.interactors.messaging.ResendMessagesInteractor get_ResendMessagesInteractor_587() {
                return get_ResendMessagesInteractor_587_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.messaging.IResendMessagesInteractor get_IResendMessagesInteractor_586() {
                return get_ResendMessagesInteractor_587();
            }
            private net.evvotec.sip.domain.interactors.messaging.FastReplyInteractor get_FastReplyInteractor_592() {
                return get_FastReplyInteractor_592_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.messaging.IFastReplyInteractor get_IFastReplyInteractor_591() {
                return get_FastReplyInteractor_592();
            }
            private com.google.firebase.messaging.FirebaseMessaging get_FirebaseMessaging_595() {
                return com.google.firebase.messaging.FirebaseMessaging.getInstance();
            }
            private com.google.firebase.installations.FirebaseInstallations get_FirebaseInstallations_596() {
                return com.google.firebase.installations.FirebaseInstallations.getInstance();
            }
            private net.evvotec.sip.data.repository.settings.PushTokenRepository get_PushTokenRepository_594() {
                return get_PushTokenRepository_594_scoped.get();
            }
            private net.evvotec.sip.domain.repository.settings.IPushTokenRepository get_IPushTokenRepository_593() {
                return get_PushTokenRepository_594();
            }
            private net.evvotec.sip.data.datasource.rest.gateways.voice.IPushServiceGateway get_IPushServiceGateway_598() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvideIPushServiceGatewayFactory(m_RepositoryModule, (dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.apiV2.rx1.VoiceV2Api>) () -> get_VoiceV2Api_10(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.apiV2.rx1.VoiceV2ApiLegacy>) () -> get_VoiceV2ApiLegacy_11()).get();
            }
            private net.evvotec.sip.domain.repository.settings.IPushRepository get_IPushRepository_597() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvideIPushRepositoryFactory(m_RepositoryModule, (dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.gateways.voice.IPushServiceGateway>) () -> get_IPushServiceGateway_598()).get();
            }
            private net.evvotec.sip.domain.repository.teleagent.ITeleAgentKeepAliveRepository get_ITeleAgentKeepAliveRepository_599() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvideTeleAgentKeepAliveRepositoryFactory((dagger.internal.Provider<net.evvotec.sip.data.datasource.rest.apis.api.TeleAgentApi>) () -> get_TeleAgentApi_274(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.preferences.ITeleAgentPrefs>) () -> parent.get_ITeleAgentPrefs_34(), (dagger.internal.Provider<net.evvotec.sip.data.datasource.storages.preferences.IContactCenterPrefs>) () -> parent.get_IContactCenterPrefs_36()).get();
            }
            private com.daldevo.usip.sdk.SipSdk get_SipSdk_601() {
                return get_SipSdk_601_scoped.get();
            }
            private net.evvotec.sip.sip.SipEventsListenerHolder get_SipEventsListenerHolder_602() {
                return new net.evvotec.sip.sip.SipEventsListenerHolder();
            }
            private net.evvotec.sip.sip.ISipManager get_ISipManager_600() {
                return get_ISipManager_600_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.messaging.EditStatusMessageInteractor get_EditStatusMessageInteractor_604() {
                return get_EditStatusMessageInteractor_604_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.messaging.IEditStatusMessageInteractor get_IEditStatusMessageInteractor_603() {
                return get_EditStatusMessageInteractor_604();
            }
            private net.evvotec.sip.domain.interactors.main.ContactsListInteractor get_ContactsListInteractor_605() {
                return new net.evvotec.sip.domain.interactors.main.ContactsListInteractor(get_IContactRepository_84(), get_UiContactsDataMapper_346());
            }
            private net.evvotec.sip.domain.interactors.messaging.ChatTitleInteractor get_ChatTitleInteractor_607() {
                return get_ChatTitleInteractor_607_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.messaging.IChatTitleInteractor get_IChatTitleInteractor_606() {
                return get_ChatTitleInteractor_607();
            }
            private net.evvotec.sip.domain.interactors.messaging.PresenceStatusSelectionInteractor get_PresenceStatusSelectionInteractor_609() {
                return get_PresenceStatusSelectionInteractor_609_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.messaging.IPresenceStatusSelectionInteractor get_IPresenceStatusSelectionInteractor_608() {
                return get_PresenceStatusSelectionInteractor_609();
            }
            private net.evvotec.sip.domain.interactors.messaging.PresenceListInteractor get_PresenceListInteractor_611() {
                return get_PresenceListInteractor_611_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.messaging.IPresenceListInteractor get_IPresenceListInteractor_610() {
                return get_PresenceListInteractor_611();
            }
            private net.evvotec.sip.domain.interactors.messaging.search.SearchOverChannelsInteractor get_SearchOverChannelsInteractor_613() {
                return get_SearchOverChannelsInteractor_613_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.messaging.search.ISearchOverChannelsInteractor get_ISearchOverChannelsInteractor_612() {
                return get_SearchOverChannelsInteractor_613();
            }
            private net.evvotec.sip.data.datasource.device.mic.IMicLevelSourceFactory get_IMicLevelSourceFactory_617() {
                return onLevel -> new net.evvotec.sip.data.datasource.device.mic.MicLevelSource(onLevel, 250L);
            }
            private net.evvotec.sip.domain.repository.device.IMicRepository get_IMicRepository_616() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvideMicRepositoryFactory(m_RepositoryModule, (dagger.internal.Provider<net.evvotec.sip.data.datasource.device.mic.IMicLevelSourceFactory>) () -> get_IMicLevelSourceFactory_617()).get();
            }
            private net.evvotec.sip.domain.interactors.call.CallStatisticsInteractor get_CallStatisticsInteractor_615() {
                return get_CallStatisticsInteractor_615_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.call.ICallStatisticsInteractor get_ICallStatisticsInteractor_614() {
                return get_CallStatisticsInteractor_615();
            }
            private net.evvotec.sip.domain.interactors.messaging.ChooserServiceInteractor get_ChooserServiceInteractor_619() {
                return get_ChooserServiceInteractor_619_scoped.get();
            }
            private net.evvotec.sip.domain.interactors.messaging.IChooserServiceInteractor get_IChooserServiceInteractor_618() {
                return get_ChooserServiceInteractor_619();
            }
            private net.evvotec.sip.domain.repository.notifications.IMessageNotificationsCleaner get_IMessageNotificationsCleaner_620() {
                return new net.evvotec.sip.di.application.user.RepositoryModule_ProvideIMessageNotificationsCleanerFactory(m_RepositoryModule, (dagger.internal.Provider<net.evvotec.sip.data.repository.notifications.MessageNotificationsRepository>) () -> get_MessageNotificationsRepository_64()).get();
            }
        private static final class MainComponentImpl implements net.evvotec.sip.di.application.user.main.MainComponent {
                private UserComponentImpl parent;
                private net.evvotec.sip.di.application.user.main.MainModule m_MainModule;
                MainComponentImpl(UserComponentImpl parent, net.evvotec.sip.di.application.user.main.MainModule m_MainModule) {
                    this.parent = parent;
                    this.m_MainModule = m_MainModule;
                }
                @Override public void inject(net.evvotec.sip.ui.MainActivity target) {
                    target.appStateRepository = parent.parent.get_IAppStateRepository_8();
                    target.baseActivityInteractor = parent.get_IBaseActivityInteractor_187();
                    target.cacheCleaner = parent.get_ICacheCleaner_190();
                    target.softphoneController = parent.get_ISoftphoneController_165();
                    target.globalStorage = parent.parent.globalStorage();
                    target.permissionsManager = parent.parent.get_PermissionsManager_13();
                    target.userSessionManager = parent.parent.userSessionManager();
                    target.callThroughNetworkStorage = parent.parent.get_ICallingNetworkStorage_17();
                    target.messagingDispatcherManager = parent.parent.get_IMessagingDispatcherManager_20();
                    target.dialogsToShowStorage = parent.parent.get_DialogsToShowStorage_22();
                    target.callingNetworkStorage = parent.parent.get_ICallingNetworkStorage_17();
                    target.analyticsParametersStorageHelper = parent.parent.get_AnalyticsParametersStorageHelper_24();
                    target.appConfigRepository = parent.parent.get_IAppConfigRepository_0();
                    target.logoutHelper = parent.parent.get_ILogoutHelper_25();
                    target.callingUtils = parent.get_CallingUtils_198();
                    target.networkRepository = parent.get_INetworkRepository_18();
                    target.callsDataMapper = parent.get_CallsDataMapper_169();
                    target.agreementRepository = parent.get_IAgreementRepository_204();
                    target.permissionChecker = parent.get_SipPermissionChecker_207();
                    target.remoteConfig = parent.parent.get_IRemoteConfig_6();
                    target.meetingsDependenciesProvider = parent.get_MeetingsDependenciesProvider_208();
                    target.analyticsHelper = parent.get_SipAnalyticsHelper_176();
                    target.connectionStateService = parent.get_IConnectionStateService_199();
                }
                @Override public void inject(net.evvotec.sip.ui.fragments.CompanySmsRecentFragment target) {
                    target.navigationHistory = parent.get_MessagingNavigationHistory_209();
                    target.router = parent.get_MessagingSmartRouter_210();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.CompanySmsRecentPresenter target) {
                    target.interactor = parent.get_ICompanySmsRecentInteractor_213();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.main.MainActivityPresenter target) {
                    target.countryCodeInteractor = parent.get_ICountryCodeInteractor_217();
                    target.callerIdInteractor = parent.get_ICallerIdInteractor_219();
                    target.huntGroupsInteractor = parent.get_IHuntGroupsInteractor_225();
                    target.mainInteractor = parent.get_IMainInteractor_233();
                    target.e911PortalInteractor = parent.get_E911PortalInteractor_264();
                    target.contactCenterInteractor = parent.get_IContactCenterInteractor_266();
                    target.teleAgentInteractor = parent.get_ITeleAgentInteractor_271();
                    target.notificationsDataMapper = parent.get_NotificationsDataMapper_73();
                    target.meetingIntentParser = parent.get_MeetingIntentParser_275();
                    target.globalStorage = parent.parent.globalStorage();
                    target.analyticsParametersStorage = parent.parent.get_AnalyticsParametersStorageHelper_24();
                    target.accessibilityAnalyticsHelper = parent.get_AccessibilityAnalyticsHelper_276();
                    target.sipAnalyticsHelper = parent.get_SipAnalyticsHelper_176();
                    target.featureCheckerInteractor = parent.get_FeatureCheckerInteractor_279();
                    target.shortcutConfigurator = parent.get_IShortcutConfigurator_280();
                    target.systemSettingsRepository = parent.parent.provideSystemSettingsRepository.get();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.E911PortalPresenter target) {
                    target.eIE911PortalInteractor = parent.get_IE911PortalInteractor_283();
                    target.networkRepository = parent.get_INetworkRepository_18();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.main.MainFragmentPresenter target) {
                    target.mainSections = parent.get_MainSections_284();
                    target.contactsPagerInteractor = parent.get_IContactsPagerInteractor_285();
                    target.silentModeRepository = parent.get_ISilentModeRepository_55();
                    target.featureCheckerInteractor = parent.get_IFeatureCheckerInteractor_311();
                    target.chatsHistoryInteractor = parent.get_IChatsHistoryInteractor_312();
                    target.callHistoryRepository = parent.get_ICallHistoryRepository_291();
                    target.connectionStateService = parent.get_IConnectionStateService_199();
                    target.callsDataMapper = parent.get_CallsDataMapper_169();
                    target.appRatingInteractor = parent.get_IAppRatingInteractor_326();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.main.ReleaseNotesPresenter target) {
                    target.releaseNotesInteractor = parent.get_IReleaseNotesInteractor_330();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.main.VoicemailsPresenter target) {
                    target.voicemailsInteractor = parent.get_IVoicemailsInteractor_333();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.main.CallHistoryPresenter target) {
                    target.callHistoryInteractor = parent.get_ICallHistoryInteractor_344();
                    target.networkRepository = parent.get_INetworkRepository_18();
                    target.contactsDataMapper = parent.get_UiContactsDataMapper_346();
                    target.uiPresenceDataMapper = parent.get_UiPresenceDataMapper_347();
                    target.callingUtils = parent.get_CallingUtils_198();
                    target.analyticsParametersStorageHelper = parent.parent.get_AnalyticsParametersStorageHelper_24();
                    target.huntGroupsInteractor = parent.get_IHuntGroupsInteractor_225();
                    target.connectionStateService = parent.get_IConnectionStateService_199();
                    target.callsDataMapper = parent.get_CallsDataMapper_169();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.main.MeetingsPresenter target) {
                    target.meetingsInteractor = parent.get_IMeetingsInteractor_348();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.main.DummyMeetingsPresenter target) {
                    target.meetingsInteractor = parent.get_IMeetingsInteractor_348();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.main.ChatsHistoryActionModePresenter target) {
                    target.chatsHistoryInteractor = parent.get_IChatsHistoryInteractor_312();
                    target.chatFeaturesHelper = parent.get_ChatFeaturesHelper_303();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.main.ChatsHistoryPresenter target) {
                    target.chatsHistoryInteractor = parent.get_IChatsHistoryInteractor_312();
                    target.chatInteractor = parent.get_IChatInteractor_351();
                    target.analyticsParametersStorage = parent.parent.get_AnalyticsParametersStorageHelper_24();
                    target.observePresenceUseCase = parent.get_ObservePresenceUseCase_309();
                    target.uiPresenceDataMapper = parent.get_UiPresenceDataMapper_347();
                    target.companySmsGroupProvider = parent.get_ICompanySmsGroupProvider_375();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.channels.search.FoundContactsChannelsPresenter target) {
                    target.channelSearchInteractor = parent.get_IChannelSearchInteractor_379();
                    target.contentRequestProcessorProvider = parent.get_ContentRequestProcessorProvider_381();
                    target.foundChannelsMapper = parent.get_FoundChannelsMapper_382();
                    target.uiPresenceDataMapper = parent.get_UiPresenceDataMapper_347();
                    target.chatFeaturesHelper = parent.get_ChatFeaturesHelper_303();
                    target.searchOverChannelsAnalyticsHelper = parent.get_SearchOverChannelsAnalyticsHelper_383();
                    target.analyticsParametersStorage = parent.parent.get_AnalyticsParametersStorageHelper_24();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.channels.search.FoundChannelsPresenter target) {
                    target.channelSearchInteractor = parent.get_IChannelSearchInteractor_379();
                    target.contentRequestProcessorProvider = parent.get_ContentRequestProcessorProvider_381();
                    target.foundChannelsMapper = parent.get_FoundChannelsMapper_382();
                    target.uiPresenceDataMapper = parent.get_UiPresenceDataMapper_347();
                    target.chatFeaturesHelper = parent.get_ChatFeaturesHelper_303();
                    target.searchOverChannelsAnalyticsHelper = parent.get_SearchOverChannelsAnalyticsHelper_383();
                    target.analyticsParametersStorage = parent.parent.get_AnalyticsParametersStorageHelper_24();
                    target.foundChannelsSubscriber = parent.get_FoundChannelsSubscriber_384();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.channels.search.FoundTopChannelsPresenter target) {
                    target.channelSearchInteractor = parent.get_IChannelSearchInteractor_379();
                    target.contentRequestProcessorProvider = parent.get_ContentRequestProcessorProvider_381();
                    target.foundChannelsMapper = parent.get_FoundChannelsMapper_382();
                    target.uiPresenceDataMapper = parent.get_UiPresenceDataMapper_347();
                    target.chatFeaturesHelper = parent.get_ChatFeaturesHelper_303();
                    target.searchOverChannelsAnalyticsHelper = parent.get_SearchOverChannelsAnalyticsHelper_383();
                    target.analyticsParametersStorage = parent.parent.get_AnalyticsParametersStorageHelper_24();
                    target.foundChannelsSubscriber = parent.get_FoundChannelsSubscriber_384();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.SearchCompanySmsChatsPresenter target) {
                    target.interactor = parent.get_ICompanySmsRecentInteractor_213();
                    target.appConfigRepository = parent.parent.get_IAppConfigRepository_0();
                    target.foundChannelsMapper = parent.get_FoundChannelsMapper_382();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.ChatsChooserPresenter target) {
                    target.context = parent.parent.application;
                    target.mChatDisplayInfoMapper = parent.get_ChatDisplayInfoMapper_385();
                    target.mInteractor = parent.get_IChatsChooserInteractor_386();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.MobileContactsSyncPresenter target) {
                    target.mobileContactsSyncInteractor = parent.get_IMobileContactsSyncInteractor_236();
                }
                @Override public void inject(net.evvotec.sip.ui.fragments.channels.search.FoundTopChannelsFragment target) {
                    target.searchOverChannelsSections = parent.get_SearchOverChannelsSections_389();
                }
                @Override public void inject(net.evvotec.sip.ui.fragments.main.MeetingsFragment target) {
                    target.meetingsDependenciesProvider = parent.get_MeetingsDependenciesProvider_208();
                }
                @Override public void inject(net.evvotec.sip.ui.fragments.main.ChatsHistoryFragment target) {
                    target.glideRequestManager = parent.get_RequestManager_81();
                    target.router = parent.get_MessagingSmartRouter_210();
                    target.navigationHistory = parent.get_MessagingNavigationHistory_209();
                }
                @Override public void inject(net.evvotec.sip.ui.fragments.MessagingFragment target) {
                    target.navigatorHolder = parent.get_NavigatorHolder_390();
                }
                @Override public void inject(net.evvotec.sip.ui.fragments.main.MainFragment target) {
                    target.glideRequestManager = parent.get_RequestManager_81();
                    target.mainSections = parent.get_MainSections_284();
                    target.messagingSmartRouter = parent.get_MessagingSmartRouter_210();
                }
                @Override public void inject(net.evvotec.sip.ui.dialogs.AppRatingDialog target) {
                    target.globalStorage = parent.parent.globalStorage();
                    target.contactRepository = parent.get_IContactRepository_84();
                    target.feedBackAnalyticsHelper = parent.get_FeedbackAnalyticsHelper_391();
                }
                @Override public void inject(net.evvotec.sip.ui.dialogs.RatingDialog target) {
                    target.callRatingInteractor = parent.get_ICallRatingInteractor_179();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.SuggestionsPresenter target) {
                    target.suggestionsInteractor = parent.get_ISuggestionsInteractor_392();
                }
            }
        private static final class ChatComponentImpl implements net.evvotec.sip.di.application.user.chat.ChatComponent {
                private UserComponentImpl parent;
                ChatComponentImpl(UserComponentImpl parent) {
                    this.parent = parent;
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.ChatPresenter target) {
                    target.attachmentsMapper = parent.get_AttachmentsMapper_155();
                    target.context = parent.parent.application;
                    target.interactingChatsCache = parent.get_IInteractingChatsCache_68();
                    target.chatInteractor = parent.get_IChatInteractor_351();
                    target.featureCheckerInteractor = parent.get_IFeatureCheckerInteractor_311();
                    target.featuresHelper = parent.get_ChatFeaturesHelper_303();
                    target.chatItemsMapper = parent.get_ChatItemsMapper_396();
                    target.contactsMapper = parent.get_UiChatContactsMapper_74();
                    target.contactsDataMapper = parent.get_UiContactsDataMapper_346();
                    target.subjectUpdateMapper = parent.get_SubjectUpdateMapper_48();
                    target.analyticsHelper = parent.get_ChatAnalyticsHelper_398();
                    target.filePreviewInteractor = parent.get_IFilePreviewInteractor_399();
                    target.smartRouter = parent.get_MessagingSmartRouter_210();
                    target.reactionsInteractor = parent.get_IReactionsInteractor_401();
                    target.mentionMapper = parent.get_MentionMapper_403();
                    target.companySmsRecentInteractor = parent.get_ICompanySmsRecentInteractor_213();
                    target.messageStatusMapper = parent.get_MessageStatusMapper_397();
                }
                @Override public void injectMessagingService(net.evvotec.sip.ui.service.MessagingService target) {
                    target.networkUtils = parent.get_NetworkUtils_404();
                    target.networkReceiver = parent.get_NetworkBroadcastReceiver_405();
                    target.timeChangeReceiver = parent.get_TimeChangeBroadcastReceiver_406();
                    target.messagingInteractor = parent.get_ServiceMessagingInteractor_407();
                }
            }
        private static final class NotificationsComponentImpl implements net.evvotec.sip.di.application.user.notifications.NotificationsComponent {
                private UserComponentImpl parent;
                NotificationsComponentImpl(UserComponentImpl parent) {
                    this.parent = parent;
                }
            }
        private static final class MeetingComponentImpl implements net.evvotec.sip.di.application.user.meeting.MeetingComponent {
                private UserComponentImpl parent;
                MeetingComponentImpl(UserComponentImpl parent) {
                    this.parent = parent;
                }
                @Override public void inject(net.evvotec.sip.ui.MeetingActivity target) {
                    target.appStateRepository = parent.parent.get_IAppStateRepository_8();
                    target.baseActivityInteractor = parent.get_IBaseActivityInteractor_187();
                    target.cacheCleaner = parent.get_ICacheCleaner_190();
                    target.softphoneController = parent.get_ISoftphoneController_165();
                    target.globalStorage = parent.parent.globalStorage();
                    target.permissionsManager = parent.parent.get_PermissionsManager_13();
                    target.userSessionManager = parent.parent.userSessionManager();
                    target.callThroughNetworkStorage = parent.parent.get_ICallingNetworkStorage_17();
                    target.messagingDispatcherManager = parent.parent.get_IMessagingDispatcherManager_20();
                    target.dialogsToShowStorage = parent.parent.get_DialogsToShowStorage_22();
                    target.callingNetworkStorage = parent.parent.get_ICallingNetworkStorage_17();
                    target.analyticsParametersStorageHelper = parent.parent.get_AnalyticsParametersStorageHelper_24();
                    target.appConfigRepository = parent.parent.get_IAppConfigRepository_0();
                    target.logoutHelper = parent.parent.get_ILogoutHelper_25();
                    target.meetingsDependenciesProvider = parent.get_MeetingsDependenciesProvider_208();
                }
            }
        private static final class FcmComponentImpl implements net.evvotec.sip.di.application.user.fcm.FcmComponent {
                private UserComponentImpl parent;
                FcmComponentImpl(UserComponentImpl parent) {
                    this.parent = parent;
                }
                @Override public void inject(net.evvotec.sip.gcm.FcmListenerService target) {
                    target.fcmListenerServiceInteractor = parent.get_IFcmListenerServiceInteractor_418();
                    target.workManager = parent.get_WorkManager_14();
                }
            }
        private static final class CasComponentImpl implements net.evvotec.sip.di.application.user.cas.CasComponent {
                private UserComponentImpl parent;
                private net.evvotec.sip.di.application.user.cas.CasModule m_CasModule;
                CasComponentImpl(UserComponentImpl parent, net.evvotec.sip.di.application.user.cas.CasModule m_CasModule) {
                    this.parent = parent;
                    this.m_CasModule = m_CasModule;
                }
            }
        private static final class ForwardVoicemailComponentImpl implements net.evvotec.sip.di.application.user.fwdvoicemail.ForwardVoicemailComponent {
                private UserComponentImpl parent;
                private net.evvotec.sip.di.application.user.fwdvoicemail.ForwardVoicemailModule m_ForwardVoicemailModule;
                ForwardVoicemailComponentImpl(UserComponentImpl parent, net.evvotec.sip.di.application.user.fwdvoicemail.ForwardVoicemailModule m_ForwardVoicemailModule) {
                    this.parent = parent;
                    this.m_ForwardVoicemailModule = m_ForwardVoicemailModule;
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.fwdvoicemail.ForwardVoicemailPresenter target) {
                    target.forwardVoicemailInteractor = parent.get_IForwardVoicemailInteractor_430();
                }
            }
        private static final class ContactComponentImpl implements net.evvotec.sip.di.application.user.contact.ContactComponent {
                private UserComponentImpl parent;
                private net.evvotec.sip.di.application.user.contact.ContactModule m_ContactModule;
                ContactComponentImpl(UserComponentImpl parent, net.evvotec.sip.di.application.user.contact.ContactModule m_ContactModule) {
                    this.parent = parent;
                    this.m_ContactModule = m_ContactModule;
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.contactcard.ContactCardFragmentPresenter target) {
                    target.analyticsParametersStorage = parent.parent.get_AnalyticsParametersStorageHelper_24();
                    target.teleAgentInteractor = parent.get_ITeleAgentInteractor_271();
                    target.sipAnalyticsHelper = parent.get_SipAnalyticsHelper_176();
                    target.uiPresenceDataMapper = parent.get_UiPresenceDataMapper_347();
                    target.contactCardInteractor = get_IContactCardInteractor_0();
                    target.contactDataItemHelper = parent.get_ContactDataItemHelper_438();
                    target.transitions = get_ContactCardScreenTransitions_1();
                    target.smsSuitablePhonesFilter = parent.get_SmsSuitablePhonesFilter_439();
                    target.contactItemsDataMapper = parent.get_ContactItemsDataMapper_440();
                    target.featureCheckerInteractor = parent.get_IFeatureCheckerInteractor_311();
                    target.uiContactsDataMapper = parent.get_UiContactsDataMapper_346();
                }
                @Override public void inject(net.evvotec.sip.ui.fragments.contactcard.ContactCardFragment target) {
                    target.glideRequestManager = parent.get_RequestManager_81();
                }
                @Override public void injectCropPhotoActivityPresenter(net.evvotec.sip.ui.mvp.presenters.CropPhotoActivityPresenter target) {
                    target.cropPhotoInteractor = get_ICropPhotoInteractor_2();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.contactedit.ConferenceBridgeEditPresenter target) {
                    target.interactor = get_IConferenceBridgeEditInteractor_3();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.contactedit.PersonalContactEditPresenter target) {
                    target.interactor = get_IPersonalContactEditInteractor_4();
                }
                private net.evvotec.sip.domain.interactors.contactcard.IContactCardInteractor get_IContactCardInteractor_0() {
                    return m_ContactModule.provideContactCardInteractor(parent.parent.get_IRemoteConfig_6(), parent.get_IConnectionStateService_199(), parent.get_IPhoneParser_91(), parent.parent.app_IAccountInfoRepository(), parent.get_IBlockedNumberRepository_335(), parent.get_ICallHistoryRepository_291(), parent.get_IContactRepository_84(), parent.get_INetworkRepository_18(), parent.get_IFeaturesRepository_126(), parent.get_IUserAvatarRepository_432(), parent.get_CreateSmsJidUseCase_262(), parent.get_GetUserMessagingStateUseCase_299(), parent.get_ObservePresenceUseCase_309(), parent.get_RequestForPresenceDurationUseCase_434(), parent.get_UpdatePPNUseCase_436());
                }
                private net.evvotec.sip.ui.mvp.transitions.contactcard.ContactCardScreenTransitions get_ContactCardScreenTransitions_1() {
                    return m_ContactModule.provideContactCardScreenTransitions(parent.get_CallingUtils_198());
                }
                private net.evvotec.sip.domain.interactors.contact.ICropPhotoInteractor get_ICropPhotoInteractor_2() {
                    return m_ContactModule.provideCropPhotoInteractor(parent.parent.application);
                }
                private net.evvotec.sip.domain.interactors.contactedit.IConferenceBridgeEditInteractor get_IConferenceBridgeEditInteractor_3() {
                    return m_ContactModule.provideConferenceBridgeEditInteractor(parent.get_IContactRepository_84(), parent.get_IPhoneParser_91());
                }
                private net.evvotec.sip.domain.interactors.contactedit.IPersonalContactEditInteractor get_IPersonalContactEditInteractor_4() {
                    return m_ContactModule.providePersonalContactEditInteractor(parent.get_IContactRepository_84(), parent.get_IConfigurationRepository_3(), parent.get_UpdatePPNUseCase_436());
                }
            }
        private static final class ProfileComponentImpl implements net.evvotec.sip.di.application.user.profile.ProfileComponent {
                private UserComponentImpl parent;
                private net.evvotec.sip.di.application.user.profile.ProfileModule m_ProfileModule;
                ProfileComponentImpl(UserComponentImpl parent, net.evvotec.sip.di.application.user.profile.ProfileModule m_ProfileModule) {
                    this.parent = parent;
                    this.m_ProfileModule = m_ProfileModule;
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.ProfilePresenter target) {
                    target.profileInteractor = parent.get_IProfileInteractor_441();
                    target.generalSettingsInteractor = parent.get_IGeneralSettingsInteractor_461();
                    target.loggerInteractor = parent.get_ILoggerInteractor_463();
                    target.appConfigRepository = parent.parent.get_IAppConfigRepository_0();
                    target.themeInteractor = parent.get_IThemeInteractor_465();
                    target.context = parent.parent.application;
                    target.filesUtil = parent.get_IFilesUtil_153();
                    target.syncStatusMapper = parent.get_SyncStatusMapper_467();
                    target.featureCheckerInteractor = parent.get_IFeatureCheckerInteractor_311();
                    target.huntGroupsInteractor = parent.get_IHuntGroupsInteractor_225();
                    target.chatFeatureHelper = parent.get_ChatFeaturesHelper_303();
                    target.presenceRefresher = parent.get_IPresenceRefresher_468();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.profile.fmfm.FmFmRingSettingsPresenter target) {
                    target.transitions = parent.get_ProfileFmFmRingSettingsScreenTransitions_470();
                    target.fmfmRingSettingsInteractor = parent.get_IFmFmRingSettingsInteractor_473();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.profile.fmfm.FmFmEditRulePresenter target) {
                    target.fmfmEditRuleInteractor = parent.get_IFmFmEditRuleInteractor_478();
                    target.screenTransitions = parent.get_ProfileFmFmEditRuleScreenTransitions_482();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.profile.fmfm.FmFmSettingsPresenter target) {
                    target.fmfmSettingsInteractor = parent.get_IFmFmSettingsInteractor_484();
                    target.transitions = parent.get_ProfileFmFmSettingsScreenTransitions_486();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.profile.silentmode.SilentModeSettingsPresenter target) {
                    target.silentModeSettingsInteractor = parent.get_ISilentModeSettingsInteractor_488();
                    target.dataMapper = parent.get_SettingsDataMapper_491();
                    target.transitions = parent.get_SilentModeSettingsTransitions_492();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.profile.silentmode.SilentModeSchedulePresenter target) {
                    target.interactor = parent.get_ISilentModeScheduleSettingsInteractor_494();
                    target.dataMapper = parent.get_SettingsDataMapper_491();
                    target.transitions = parent.get_SilentModeScheduleSettingsTransitions_495();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.E911PortalPresenter target) {
                    target.eIE911PortalInteractor = parent.get_IE911PortalInteractor_283();
                    target.networkRepository = parent.get_INetworkRepository_18();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.CallBlockingsPresenter target) {
                    target.interactor = parent.get_ICallBlockingsInteractor_497();
                    target.mapper = parent.get_BlockedPhoneNumberMapper_339();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.CallForwardingPresenter target) {
                    target.callForwardingInteractor = parent.get_ICallForwardingInteractor_499();
                    target.networkRepository = parent.get_INetworkRepository_18();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.CallerIdPresenter target) {
                    target.callerIdInteractor = parent.get_ICallerIdInteractor_219();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.SearchCallBlockingPresenter target) {
                    target.interactor = parent.get_ICallBlockingsInteractor_497();
                    target.mapper = parent.get_BlockedPhoneNumberMapper_339();
                    target.appConfigRepository = parent.parent.get_IAppConfigRepository_0();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.SwitchToCarrierSettingFragmentPresenter target) {
                    target.callThroughInteractor = parent.get_ICallThroughInteractor_501();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.SettingsPresenter target) {
                    target.globalStorage = parent.parent.globalStorage();
                    target.sipSettingsStorage = parent.parent.get_ISipSettingsStorage_4();
                    target.callingNetworkStorage = parent.parent.get_ICallingNetworkStorage_17();
                    target.callSettingsScreenTransitions = parent.get_CallSettingsScreenTransitions_506();
                    target.featureCheckerInteractor = parent.get_IFeatureCheckerInteractor_311();
                    target.emergencyPortalAnalyticsHelper = parent.get_EmergencyPortalAnalyticsHelper_508();
                    target.emergencyPortalInteractor = parent.get_IE911PortalInteractor_283();
                    target.callerIdInteractor = parent.get_ICallerIdInteractor_219();
                    target.profileInteractor = parent.get_IProfileInteractor_441();
                    target.ringtonesInteractor = parent.get_IRingtonesInteractor_509();
                    target.ringtoneHelper = parent.get_RingtoneHelper_514();
                    target.networkRepository = parent.get_INetworkRepository_18();
                    target.callRoutingPortalAnalyticsHelper = parent.get_CallRoutingPortalAnalyticsHelper_515();
                    target.callThroughAnalyticsHelper = parent.get_CallThroughAnalyticsHelper_516();
                    target.connectionStateService = parent.get_IConnectionStateService_199();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.profile.voicemail.VoicemailAddressesPresenter target) {
                    target.voicemailAddressesInteractor = parent.get_IVoicemailAddressesInteractor_517();
                    target.screenTransitions = parent.get_ProfileVoicemailAddressesScreenTransitions_519();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.profile.voicemail.VoicemailGreetingPresenter target) {
                    target.voicemailGreetingInteractor = parent.get_IVoicemailGreetingInteractor_521();
                    target.transitions = parent.get_ProfileVoicemailGreetingScreenTransitions_523();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.profile.voicemail.VoicemailPinSettingPresenter target) {
                    target.voicemailPinSettingInteractor = parent.get_IVoicemailPinSettingInteractor_525();
                    target.transitions = parent.get_ProfileVoicemailPinSettingScreenTransitions_527();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.viewmodels.AboutViewModelFactory target) {
                    target.aboutInteractor = parent.get_IAboutInteractor_529();
                    target.clipboardManager = parent.get_ClipboardManager_531();
                    target.resources = parent.get_Resources_340();
                    target.analytics = parent.parent.get_IAnalytics_10();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.viewmodels.SelectRingtoneViewModelFactory target) {
                    target.ringtonesInteractor = parent.get_IRingtonesInteractor_509();
                    target.selectRingtoneScreenTransitions = parent.get_SelectRingtoneScreenTransitions_532();
                    target.ringtonesMapper = parent.get_RingtonesMapper_513();
                    target.ringtoneHelper = parent.get_RingtoneHelper_514();
                    target.connectionStateService = parent.get_IConnectionStateService_199();
                    target.ringtonesAnalyticsHelper = parent.get_RingtonesAnalyticsHelper_534();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.viewmodels.SipSettingsViewModelFactory target) {
                    target.sipSettingsInteractor = parent.get_SipSettingsInteractor_535();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.MobileContactsSyncSettingsPresenter target) {
                    target.mobileContactsSyncInteractor = parent.get_IMobileContactsSyncInteractor_236();
                    target.syncStatusMapper = parent.get_SyncStatusMapper_467();
                }
                @Override public void inject(net.evvotec.sip.ui.fragments.profile.voicemail.VoicemailGreetingFragment target) {
                    target.voicemailGreetingProviderInteractor = parent.get_IVoicemailGreetingProviderInteractor_537();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.profile.voicemail.VoicemailSettingsPresenter target) {
                    target.voicemailSettingsInteractor = parent.get_IVoicemailSettingsInteractor_539();
                    target.transitions = parent.get_ProfileVoicemailSettingsScreenTransitions_541();
                    target.featuresRepository = parent.get_FeaturesRepository_543();
                }
                @Override public void inject(net.evvotec.sip.ui.fragments.profile.voicemail.VoicemailSettingsFragment target) {
                    target.voicemailGreetingProviderInteractor = parent.get_IVoicemailGreetingProviderInteractor_537();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.profile.meeting.MeetingSettingsPresenter target) {
                    target.transitions = parent.get_ProfileMeetingSettingsScreenTransitions_544();
                }
                @Override public void inject(net.evvotec.sip.ui.ProfileActivity target) {
                    target.appStateRepository = parent.parent.get_IAppStateRepository_8();
                    target.baseActivityInteractor = parent.get_IBaseActivityInteractor_187();
                    target.cacheCleaner = parent.get_ICacheCleaner_190();
                    target.softphoneController = parent.get_ISoftphoneController_165();
                    target.globalStorage = parent.parent.globalStorage();
                    target.permissionsManager = parent.parent.get_PermissionsManager_13();
                    target.userSessionManager = parent.parent.userSessionManager();
                    target.callThroughNetworkStorage = parent.parent.get_ICallingNetworkStorage_17();
                    target.messagingDispatcherManager = parent.parent.get_IMessagingDispatcherManager_20();
                    target.dialogsToShowStorage = parent.parent.get_DialogsToShowStorage_22();
                    target.callingNetworkStorage = parent.parent.get_ICallingNetworkStorage_17();
                    target.analyticsParametersStorageHelper = parent.parent.get_AnalyticsParametersStorageHelper_24();
                    target.appConfigRepository = parent.parent.get_IAppConfigRepository_0();
                    target.logoutHelper = parent.parent.get_ILogoutHelper_25();
                    target.navigatorHolder = parent.get_NavigatorHolder_390();
                    target.profileSmartRouter = parent.get_ProfileSmartRouter_472();
                    target.profileInteractor = parent.get_IProfileInteractor_441();
                    target.pendoDeepLinkHandler = parent.get_PendoDeepLinkHandler_546();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.profile.fmfm.FmFmRulesListPresenter target) {
                    target.fmfmSettingsInteractor = parent.get_IFmFmSettingsInteractor_484();
                    target.fmfmRingSettingsInteractor = parent.get_IFmFmRingSettingsInteractor_473();
                    target.transitions = parent.get_ProfileFmFmRulesListScreenTransitions_547();
                }
                @Override public void inject(net.evvotec.sip.ui.fragments.profile.voicemail.VoicemailAddressesFragment target) {
                    
                }
                @Override public void inject(net.evvotec.sip.ui.fragments.ProfileFragment target) {
                    target.transitions = parent.get_ProfileScreenTransitions_549();
                    target.glideRequestManager = parent.get_RequestManager_81();
                }
                @Override public void inject(net.evvotec.sip.ui.fragments.SettingsFragment target) {
                    target.mAppConfigRepository = parent.parent.get_IAppConfigRepository_0();
                    target.mCallsDataMapper = parent.get_CallsDataMapper_169();
                    target.mCountryCodeInteractor = parent.get_ICountryCodeInteractor_217();
                    target.mFilesUtil = parent.get_IFilesUtil_153();
                    target.mPendoDeepLinkHandler = parent.get_PendoDeepLinkHandler_546();
                    target.mSoftphoneController = parent.get_ISoftphoneController_165();
                    target.mSettingsInteractor = parent.get_ISettingsInteractor_551();
                    target.mConfigurationRepository = parent.get_IConfigurationRepository_3();
                    target.mGlobalStorage = parent.parent.globalStorage();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.HuntGroupsPresenter target) {
                    target.huntGroupsInteractor = parent.get_IHuntGroupsInteractor_225();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.CallingNetworkFragmentPresenter target) {
                    target.callThroughInteractor = parent.get_ICallThroughInteractor_501();
                    target.callingNetworkScreenTransitions = parent.get_NetworkCallingScreenTransitions_553();
                    target.callThroughAnalyticsHelper = parent.get_CallThroughAnalyticsHelper_516();
                    target.callingNetworkStorage = parent.parent.get_ICallingNetworkStorage_17();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.CallingNetworkSettingFragmentPresenter target) {
                    target.callThroughInteractor = parent.get_ICallThroughInteractor_501();
                    target.networkCallingSettingScreenTransitions = parent.get_NetworkCallingSettingScreenTransitions_555();
                    target.callThroughAnalyticsHelper = parent.get_CallThroughAnalyticsHelper_516();
                    target.callingNetworkStorage = parent.parent.get_ICallingNetworkStorage_17();
                }
            }
        private static final class CallsComponentImpl implements net.evvotec.sip.di.application.user.calls.CallsComponent {
                private UserComponentImpl parent;
                private net.evvotec.sip.di.application.user.calls.CallsModule m_CallsModule;
                CallsComponentImpl(UserComponentImpl parent, net.evvotec.sip.di.application.user.calls.CallsModule m_CallsModule) {
                    this.parent = parent;
                    this.m_CallsModule = m_CallsModule;
                }
                @Override public void inject(net.evvotec.sip.ui.CallActivity target) {
                    target.appStateRepository = parent.parent.get_IAppStateRepository_8();
                    target.baseActivityInteractor = parent.get_IBaseActivityInteractor_187();
                    target.cacheCleaner = parent.get_ICacheCleaner_190();
                    target.softphoneController = parent.get_ISoftphoneController_165();
                    target.globalStorage = parent.parent.globalStorage();
                    target.permissionsManager = parent.parent.get_PermissionsManager_13();
                    target.userSessionManager = parent.parent.userSessionManager();
                    target.callThroughNetworkStorage = parent.parent.get_ICallingNetworkStorage_17();
                    target.messagingDispatcherManager = parent.parent.get_IMessagingDispatcherManager_20();
                    target.dialogsToShowStorage = parent.parent.get_DialogsToShowStorage_22();
                    target.callingNetworkStorage = parent.parent.get_ICallingNetworkStorage_17();
                    target.analyticsParametersStorageHelper = parent.parent.get_AnalyticsParametersStorageHelper_24();
                    target.appConfigRepository = parent.parent.get_IAppConfigRepository_0();
                    target.logoutHelper = parent.parent.get_ILogoutHelper_25();
                    target.callsDataMapper = parent.get_CallsDataMapper_169();
                    target.callConnectionActions = parent.get_ICallsConnectionActions_557();
                    target.sipPermissionChecker = parent.get_SipPermissionChecker_207();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.call.ConversationsPresenter target) {
                    target.callInteractor = parent.get_ICallsInteractor_560();
                }
                @Override public void inject(net.evvotec.sip.ui.fragments.ConversationsFragment target) {
                    net.evvotec.sip.ui.fragments.ConversationsFragment_MembersInjector.injectMLogoutHelper(target, parent.parent.get_ILogoutHelper_25());
                    net.evvotec.sip.ui.fragments.ConversationsFragment_MembersInjector.injectMCallContactsInteractor(target, parent.get_ICallContactsInteractor_564());
                    net.evvotec.sip.ui.fragments.ConversationsFragment_MembersInjector.injectMGlideRequestManager(target, parent.get_RequestManager_81());
                }
                @Override public void inject(net.evvotec.sip.service.call.NativeCallConnectionService target) {
                    target.interactor = parent.get_ICallConnectionInteractor_566();
                    target.actionsProxy = parent.get_ICallsConnectionActionsProxy_558();
                }
                @Override public void injectInto(net.evvotec.sip.service.call.SimpleCallConnectionService target) {
                    target.interactor = parent.get_ICallConnectionInteractor_566();
                    target.actionsProxy = parent.get_ICallsConnectionActionsProxy_558();
                }
            }
        private static final class ManageChatComponentImpl implements net.evvotec.sip.di.application.user.managechat.ManageChatComponent {
                private UserComponentImpl parent;
                private androidx.fragment.app.FragmentActivity fragment;
                private java.lang.Boolean isSkipChatCreation;
                private java.lang.String forkJid;
                private final dagger.internal.Provider<net.evvotec.sip.ui.navigation.managechat.ManageChannelSmartRouter> get_ManageChannelSmartRouter_0_scoped = dagger.internal.DoubleCheck.provider(() -> new net.evvotec.sip.ui.navigation.managechat.ManageChannelSmartRouter(parent.get_Router_211()));
                ManageChatComponentImpl(UserComponentImpl parent, androidx.fragment.app.FragmentActivity fragment, java.lang.Boolean isSkipChatCreation, java.lang.String forkJid) {
                    this.parent = parent;
                    this.fragment = fragment;
                    this.isSkipChatCreation = isSkipChatCreation;
                    this.forkJid = forkJid;
                }
                @Override public void inject(net.evvotec.sip.ui.CreateChatActivity target) {
                    target.appStateRepository = parent.parent.get_IAppStateRepository_8();
                    target.baseActivityInteractor = parent.get_IBaseActivityInteractor_187();
                    target.cacheCleaner = parent.get_ICacheCleaner_190();
                    target.softphoneController = parent.get_ISoftphoneController_165();
                    target.globalStorage = parent.parent.globalStorage();
                    target.permissionsManager = parent.parent.get_PermissionsManager_13();
                    target.userSessionManager = parent.parent.userSessionManager();
                    target.callThroughNetworkStorage = parent.parent.get_ICallingNetworkStorage_17();
                    target.messagingDispatcherManager = parent.parent.get_IMessagingDispatcherManager_20();
                    target.dialogsToShowStorage = parent.parent.get_DialogsToShowStorage_22();
                    target.callingNetworkStorage = parent.parent.get_ICallingNetworkStorage_17();
                    target.analyticsParametersStorageHelper = parent.parent.get_AnalyticsParametersStorageHelper_24();
                    target.appConfigRepository = parent.parent.get_IAppConfigRepository_0();
                    target.logoutHelper = parent.parent.get_ILogoutHelper_25();
                    target.manageChannelSmartRouter = get_ManageChannelSmartRouter_0();
                    target.navigatorHolder = parent.get_NavigatorHolder_390();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.NewMessagePresenter target) {
                    target.chatFeaturesHelper = parent.get_ChatFeaturesHelper_303();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.NewSmsChannelParticipantsPresenter target) {
                    target.smsRecipientsInteractor = parent.get_ISmsRecipientsInteractor_572();
                    target.contactsDataMapper = parent.get_UiContactsDataMapper_346();
                    target.screenTransitions = get_NewSmsChannelParticipantsScreenTransitions_1();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.SearchCompanySmsContactsPresenter target) {
                    target.smsRecipientsInteractor = parent.get_ISmsRecipientsInteractor_572();
                    target.contactsDataMapper = parent.get_UiContactsDataMapper_346();
                    target.companySmsContactsScreenTransitions = get_CompanySmsContactsScreenTransitions_4();
                    target.companySmsMapper = parent.get_CompanySmsMapper_576();
                    target.analyticsParametersStorage = parent.parent.get_AnalyticsParametersStorageHelper_24();
                }
                @Override public void inject(net.evvotec.sip.ui.mvp.presenters.SearchSmsRecipientsPresenter target) {
                    target.smsRecipientsInteractor = parent.get_ISmsRecipientsInteractor_572();
                    target.contactsDataMapper = parent.get_UiContactsDataMapper_346();
                    target.smsContactsScreenTransitions = get_SmsContactsScreenTransitions_5();
                    target.analyticsParametersStorage = parent.parent.get_AnalyticsParametersStorageHelper_24();
                }
                @Override public void inject(net.evvotec.sip.ui.fragments.channels.ChannelPropertiesFragment target) {
                    target.channelPropertiesScreenTransitions = get_ChannelPropertiesScreenTransitions_6();
                    target.manageChatInteractor = parent.get_IManageChatInteractor_577();
                    target.uiChannelContactMapper = parent.get_UiChannelContactMapper_585();
                }
                @Override public void inject(net.evvotec.sip.ui.fragments.channels.NewMessageFragment target) {
                    target.newMessageScreenTransitions = get_NewMessageScreenTransitions_7();
                    target.manageChatInteractor = parent.get_IManageChatInteractor_577();
                    target.uiChannelContactMapper = parent.get_UiChannelContactMapper_585();
                }
                @Override public void inject(net.evvotec.sip.ui.fragments.channels.NewChannelParticipantsFragment target) {
                    target.manageChatParticipantsScreenTransitions = get_ManageChatParticipantsScreenTransitions_8();
                    target.manageChatInteractor = parent.get_IManageChatInteractor_577();
                    target.uiChannelContactMapper = parent.get_UiChannelContactMapper_585();
                }
                @Override public void inject(net.evvotec.sip.ui.fragments.channels.EditChannelParticipantsFragment target) {
                    target.manageChatParticipantsScreenTransitions = get_ManageChatParticipantsScreenTransitions_8();
                    target.manageChatInteractor = parent.get_IManageChatInteractor_577();
                    target.uiChannelContactMapper = parent.get_UiChannelContactMapper_585();
                }
                @Override public void inject(net.evvotec.sip.ui.fragments.channels.EditChannelInfoFragment target) {
                    target.manageChatNameScreenTransitions = get_ManageChatNameScreenTransitions_9();
                    target.manageChatInteractor = parent.get_IManageChatInteractor_577();
                }
                @Override public void inject(net.evvotec.sip.ui.fragments.channels.NewChannelNameFragment target) {
                    target.manageChatNameScreenTransitions = get_ManageChatNameScreenTransitions_9();
                    target.manageChatInteractor = parent.get_IManageChatInteractor_577();
                }
                @Override public void inject(net.evvotec.sip.ui.fragments.NewSmsChannelNameFragment target) {
                    target.screenTransitions = get_NewSmsChannelNameScreenTransitions_10();
                    target.smsRecipientsInteractor = parent.get_ISmsRecipientsInteractor_572();
                }
                private net.evvotec.sip.ui.navigation.managechat.ManageChannelSmartRouter get_ManageChannelSmartRouter_0() {
                    return get_ManageChannelSmartRouter_0_scoped.get();
                }
                private androidx.fragment.app.FragmentActivity get_FragmentActivity_3() {
                    return fragment;
                }
                private android.app.Activity get_Activity_2() {
                    return get_FragmentActivity_3();
                }
                private net.evvotec.sip.ui.mvp.transitions.managechat.NewSmsChannelParticipantsScreenTransitions get_NewSmsChannelParticipantsScreenTransitions_1() {
                    return new net.evvotec.sip.ui.navigation.managechat.NewSmsChannelParticipantsScreenTransitionsImpl(get_Activity_2(), get_ManageChannelSmartRouter_0());
                }
                private net.evvotec.sip.ui.mvp.transitions.managechat.CompanySmsContactsScreenTransitions get_CompanySmsContactsScreenTransitions_4() {
                    return new net.evvotec.sip.ui.navigation.managechat.CompanySmsContactsScreenTransitionsImpl(get_Activity_2());
                }
                private net.evvotec.sip.ui.mvp.transitions.managechat.SmsContactsScreenTransitions get_SmsContactsScreenTransitions_5() {
                    return new net.evvotec.sip.ui.navigation.managechat.SmsContactsScreenTransitionsImpl(get_Activity_2());
                }
                private net.evvotec.sip.ui.mvp.transitions.managechat.ChannelPropertiesScreenTransitions get_ChannelPropertiesScreenTransitions_6() {
                    return new net.evvotec.sip.ui.navigation.managechat.ChannelPropertiesScreenTransitionsImpl(get_Activity_2());
                }
                private net.evvotec.sip.ui.mvp.transitions.managechat.NewMessageScreenTransitions get_NewMessageScreenTransitions_7() {
                    return new net.evvotec.sip.ui.navigation.managechat.NewMessageScreenTransitionsImpl(get_Activity_2(), get_ManageChannelSmartRouter_0());
                }
                private net.evvotec.sip.ui.mvp.transitions.managechat.ManageChatParticipantsScreenTransitions get_ManageChatParticipantsScreenTransitions_8() {
                    return new net.evvotec.sip.ui.navigation.managechat.ManageChatParticipantsScreenTransitionsImpl(get_Activity_2());
                }
                private net.evvotec.sip.ui.mvp.transitions.managechat.ManageChatNameScreenTransitions get_ManageChatNameScreenTransitions_9() {
                    return new net.evvotec.sip.ui.navigation.managechat.ManageChatNameScreenTransitionsImpl(get_Activity_2(), get_ManageChannelSmartRouter_0());
                }
                private net.evvotec.sip.ui.mvp.transitions.managechat.NewSmsChannelNameScreenTransitions get_NewSmsChannelNameScreenTransitions_10() {
                    return new net.evvotec.sip.ui.navigation.managechat.NewSmsChannelNameScreenTransitionsImpl(get_Activity_2());
                }
            }
        }
    // end of the user graph
}
