/*
 * Dagger-generated injector that fills the nine @Inject fields of a SettingsFragment. It receives
 * one Provider per dependency in the constructor. injectMembers draws a value from each provider
 * and assigns it through a matching static helper that writes the field directly. Those helpers
 * reach the fragment's non-private fields, which Java allows only from the same package, so this
 * class sits in the fragment's package.
 */
package net.evvotec.sip.ui.fragments;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import javax.inject.Provider;

import net.evvotec.sip.data.datasource.storages.IGlobalStorage;
import net.evvotec.sip.deeplink.pendo.PendoDeepLinkHandler;
import net.evvotec.sip.domain.interactors.call.ISoftphoneController;
import net.evvotec.sip.domain.interactors.configuration.ICountryCodeInteractor;
import net.evvotec.sip.domain.interactors.profile.settings.ISettingsInteractor;
import net.evvotec.sip.domain.model.call.mapper.CallsDataMapper;
import net.evvotec.sip.domain.repository.configuration.IConfigurationRepository;
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository;
import net.evvotec.sip.utils.io.IFilesUtil;

@QualifierMetadata
@DaggerGenerated
public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
    /**
     * Providers are kept instead of values, so each injectMembers call reads them afresh; a
     * provider's scope decides whether repeated calls return the same instance.
     */
    private final Provider<IAppConfigRepository> mAppConfigRepositoryProvider;
    private final Provider<CallsDataMapper> mCallsDataMapperProvider;
    private final Provider<ICountryCodeInteractor> mCountryCodeInteractorProvider;
    private final Provider<IFilesUtil> mFilesUtilProvider;
    private final Provider<PendoDeepLinkHandler> mPendoDeepLinkHandlerProvider;
    private final Provider<ISoftphoneController> mSoftphoneControllerProvider;
    private final Provider<ISettingsInteractor> mSettingsInteractorProvider;
    private final Provider<IConfigurationRepository> mConfigurationRepositoryProvider;
    private final Provider<IGlobalStorage> mGlobalStorageProvider;

    /**
     * Every parameter has a distinct type, so a caller that passes providers in the wrong order
     * fails to compile rather than mixing up dependencies.
     */
    public SettingsFragment_MembersInjector(Provider<IAppConfigRepository> mAppConfigRepositoryProvider,
            Provider<CallsDataMapper> mCallsDataMapperProvider,
            Provider<ICountryCodeInteractor> mCountryCodeInteractorProvider,
            Provider<IFilesUtil> mFilesUtilProvider,
            Provider<PendoDeepLinkHandler> mPendoDeepLinkHandlerProvider,
            Provider<ISoftphoneController> mSoftphoneControllerProvider,
            Provider<ISettingsInteractor> mSettingsInteractorProvider,
            Provider<IConfigurationRepository> mConfigurationRepositoryProvider,
            Provider<IGlobalStorage> mGlobalStorageProvider) {
        this.mAppConfigRepositoryProvider = mAppConfigRepositoryProvider;
        this.mCallsDataMapperProvider = mCallsDataMapperProvider;
        this.mCountryCodeInteractorProvider = mCountryCodeInteractorProvider;
        this.mFilesUtilProvider = mFilesUtilProvider;
        this.mPendoDeepLinkHandlerProvider = mPendoDeepLinkHandlerProvider;
        this.mSoftphoneControllerProvider = mSoftphoneControllerProvider;
        this.mSettingsInteractorProvider = mSettingsInteractorProvider;
        this.mConfigurationRepositoryProvider = mConfigurationRepositoryProvider;
        this.mGlobalStorageProvider = mGlobalStorageProvider;
    }

    /**
     * Fields are assigned in the fixed order below. If a provider throws, the fields already
     * assigned stay set and the remaining ones stay untouched.
     */
    @Override
    public void injectMembers(SettingsFragment instance) {
        injectMAppConfigRepository(instance, mAppConfigRepositoryProvider.get());
        injectMCallsDataMapper(instance, mCallsDataMapperProvider.get());
        injectMCountryCodeInteractor(instance, mCountryCodeInteractorProvider.get());
        injectMFilesUtil(instance, mFilesUtilProvider.get());
        injectMPendoDeepLinkHandler(instance, mPendoDeepLinkHandlerProvider.get());
        injectMSoftphoneController(instance, mSoftphoneControllerProvider.get());
        injectMSettingsInteractor(instance, mSettingsInteractorProvider.get());
        injectMConfigurationRepository(instance, mConfigurationRepositoryProvider.get());
        injectMGlobalStorage(instance, mGlobalStorageProvider.get());
    }

    /**
     * Each helper only assigns one field and has no null check, so a null value from a provider is
     * stored as is. Each is static, so it can be called without an injector instance.
     */
    public static void injectMSettingsInteractor(SettingsFragment instance,
            ISettingsInteractor mSettingsInteractor) {
        instance.mSettingsInteractor = mSettingsInteractor;
    }

    public static void injectMGlobalStorage(SettingsFragment instance, IGlobalStorage mGlobalStorage) {
        instance.mGlobalStorage = mGlobalStorage;
    }

    public static void injectMCountryCodeInteractor(SettingsFragment instance,
            ICountryCodeInteractor mCountryCodeInteractor) {
        instance.mCountryCodeInteractor = mCountryCodeInteractor;
    }

    public static void injectMSoftphoneController(SettingsFragment instance,
            ISoftphoneController mSoftphoneController) {
        instance.mSoftphoneController = mSoftphoneController;
    }

    public static void injectMConfigurationRepository(SettingsFragment instance,
            IConfigurationRepository mConfigurationRepository) {
        instance.mConfigurationRepository = mConfigurationRepository;
    }

    public static void injectMFilesUtil(SettingsFragment instance, IFilesUtil mFilesUtil) {
        instance.mFilesUtil = mFilesUtil;
    }

    public static void injectMPendoDeepLinkHandler(SettingsFragment instance,
            PendoDeepLinkHandler mPendoDeepLinkHandler) {
        instance.mPendoDeepLinkHandler = mPendoDeepLinkHandler;
    }

    public static void injectMCallsDataMapper(SettingsFragment instance,
            CallsDataMapper mCallsDataMapper) {
        instance.mCallsDataMapper = mCallsDataMapper;
    }

    public static void injectMAppConfigRepository(SettingsFragment instance,
            IAppConfigRepository mAppConfigRepository) {
        instance.mAppConfigRepository = mAppConfigRepository;
    }
}
