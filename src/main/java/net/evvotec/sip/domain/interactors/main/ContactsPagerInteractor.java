/*
 * Serves the contacts pager by delegating to repositories, storage and use cases, and adapts their
 * streams for RxJava 1 callers. Most RxJava 3 sources are converted through RxExtensions with a
 * backpressure mode chosen per stream; silent mode stays an RxJava 3 Observable. Voicemail info is
 * served cache-first: the stored counters are emitted at once, then the repository values follow
 * and are written back into global storage as they arrive. ContactsPagerMapper, built with this
 * instance and a mode number, supplies the presence, unread-count and voicemail-info steps.
 */
package net.evvotec.sip.domain.interactors.main;

import io.reactivex.rxjava3.core.Observable;

import net.evvotec.sip.data.datasource.storages.IGlobalStorage;
import net.evvotec.sip.domain.model.settings.silentmode.SilentModeEvent;
import net.evvotec.sip.domain.model.voicemail.VoicemailsServiceInfo;
import net.evvotec.sip.domain.repository.call.ICallHistoryRepository;
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository;
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository;
import net.evvotec.sip.domain.repository.device.IPowerRepository;
import net.evvotec.sip.domain.repository.messaging.IChatRepository;
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository;
import net.evvotec.sip.domain.repository.messaging.IPresenceRepository;
import net.evvotec.sip.domain.repository.notifications.INotificationsSystemSettingsRepository;
import net.evvotec.sip.domain.repository.settings.ISystemSettingsRepository;
import net.evvotec.sip.domain.repository.settings.silentmode.ISilentModeRepository;
import net.evvotec.sip.domain.repository.voicemail.IVoicemailsRepository;
import net.evvotec.sip.domain.usecase.IsSmsEnabledUseCase;
import net.evvotec.sip.domain.usecase.ObservePresenceUseCase;
import net.evvotec.sip.utils.extensions.RxExtensions;
import net.evvotec.sipdata.utils.log.AppFeature;
import net.evvotec.sipdata.utils.log.AppSoftwareLevel;
import net.evvotec.sipdata.utils.log.Logger;
import net.evvotec.sipdata.utils.log.LoggerFactory;

import rx.Completable;
import rx.Emitter;
import rx.Single;
import rx.internal.util.ScalarSynchronousObservable;

public class ContactsPagerInteractor implements IContactsPagerInteractor {

    /**
     * ContactsPagerMapper shares this logger and logs through it when it builds voicemail info.
     */
    public final Logger logger = LoggerFactory.getLogger(AppSoftwareLevel.Domain.INSTANCE, AppFeature.User.Calls.VoiceMail.INSTANCE);

    public final IGlobalStorage globalStorage;
    public final IContactRepository contactRepository;
    public final ISilentModeRepository silentModeRepository;
    public final IMessagingRepository messagingRepository;
    public final IPresenceRepository presenceRepository;
    public final ISystemSettingsRepository systemSettingsRepository;
    public final ICallHistoryRepository callHistoryRepository;
    public final IPowerRepository powerRepository;
    public final INotificationsSystemSettingsRepository notificationsSystemSettingsRepository;
    public final IChatRepository chatRepository;
    public final IVoicemailsRepository voicemailsRepository;
    public final IsSmsEnabledUseCase isSmsEnabledUseCase;
    public final IAppConfigRepository appConfigRepository;
    public final ObservePresenceUseCase observePresenceUseCase;

    /**
     * Only stores the dependencies. None is checked for null, so a missing one fails only when a
     * method that uses it runs.
     */
    public ContactsPagerInteractor(
            IGlobalStorage globalStorage,
            IVoicemailsRepository voicemailsRepository,
            IChatRepository chatRepository,
            IMessagingRepository messagingRepository,
            IPresenceRepository presenceRepository,
            ICallHistoryRepository callHistoryRepository,
            IContactRepository contactRepository,
            IsSmsEnabledUseCase isSmsEnabledUseCase,
            ISilentModeRepository silentModeRepository,
            ISystemSettingsRepository systemSettingsRepository,
            INotificationsSystemSettingsRepository notificationsSystemSettingsRepository,
            IPowerRepository powerRepository,
            IAppConfigRepository appConfigRepository,
            ObservePresenceUseCase observePresenceUseCase
    ) {
        this.globalStorage = globalStorage;
        this.voicemailsRepository = voicemailsRepository;
        this.chatRepository = chatRepository;
        this.messagingRepository = messagingRepository;
        this.presenceRepository = presenceRepository;
        this.callHistoryRepository = callHistoryRepository;
        this.contactRepository = contactRepository;
        this.isSmsEnabledUseCase = isSmsEnabledUseCase;
        this.silentModeRepository = silentModeRepository;
        this.systemSettingsRepository = systemSettingsRepository;
        this.notificationsSystemSettingsRepository = notificationsSystemSettingsRepository;
        this.powerRepository = powerRepository;
        this.appConfigRepository = appConfigRepository;
        this.observePresenceUseCase = observePresenceUseCase;
    }

    @Override
    public Completable updatePresence() {
        // The presence is read when the Completable is subscribed. Mapper mode 2 falls to its
        // default branch and re-sends that presence as a presence change. toCompletable drops the
        // result and keeps only success or error.
        return Single.fromCallable(new PresenceOrLogCallable(presenceRepository, 0))
                .flatMap(new ContactsPagerMapper(this, 2))
                .toCompletable();
    }

    @Override
    public String getCurrentContactName() {
        return contactRepository.getCurrentUserDelegate().getName();
    }

    @Override
    public void setGlobalValue(String newValue) {
        // Pairs with getStorageString, which reads back the same pending fragment tag.
        globalStorage.setPendingFragmentTag(newValue);
    }

    @Override
    public String getStorageString() {
        return globalStorage.getPendingFragmentTag();
    }

    @Override
    public String getSystemSettingValue() {
        return systemSettingsRepository.getSystemSettingValue();
    }

    @Override
    public Observable observeSilentMode() {
        return silentModeRepository.observeSilentMode();
    }

    @Override
    public SilentModeEvent getSilentModeEvent() {
        return silentModeRepository.getSilentModeEvent();
    }

    @Override
    public boolean isNotificationsEnabled() {
        return notificationsSystemSettingsRepository.isNotificationsEnabled();
    }

    @Override
    public boolean isPowerSaveMode() {
        // Returns the repository's answer for the value from getSystemSettingValue unchanged.
        return powerRepository.isIgnoringBatteryOptimizations(getSystemSettingValue());
    }

    @Override
    public rx.Observable observeVoicemailsServiceInfo() {
        // Both cached counters are read when this method is called, not at subscription. They may
        // be null if never stored, and they pass unchanged into the first VoicemailsServiceInfo.
        Integer voicemailsLimit = globalStorage.getCachedVoicemailCount();
        Integer voicemailsCount = globalStorage.getCachedUnreadCount();
        logger.log("[ContactsPagerInteractor.convert]");
        // Emits the cached values first, then the fresh ones from the repository
        ScalarSynchronousObservable storageObservable =
                ScalarSynchronousObservable.create(new VoicemailsServiceInfo(voicemailsLimit, voicemailsCount));
        logger.log("[ContactsPagerInteractor.getNewVoicemailsServiceInfo]");
        logger.log("[ContactsPagerInteractor.getUnreadVoicemailsCount]");

        // doOnSuccess stores each fresh count before zip sees it: mode 0 stores the voicemail
        // count and mode 1 the unread count. A later call's cached item therefore reflects these
        // values.
        Single voicemailCount = voicemailsRepository.getVoicemailCount()
                .doOnSuccess(new StorageValueSetter(globalStorage, 0));
        logger.log("[ContactsPagerInteractor.getVoicemailUsage]");
        Single unreadCount = voicemailsRepository.getUnreadCount()
                .doOnSuccess(new StorageValueSetter(globalStorage, 1));

        // concat subscribes to the repository zip only after the cached item is emitted; for
        // example, cached 3 and 5 followed by fresh 4 and 6 gives two items. If either repository
        // call fails, the error follows the cached item and the failed counter is not stored.
        return rx.Observable.concat(
                storageObservable,
                Single.zip(
                        voicemailCount,
                        unreadCount,
                        new ContactsPagerMapper(this, 0)
                ).toObservable()
        );
    }

    @Override
    public Single loadContacts() {
        // Converts the RxJava 3 result of getOrRequestCurrentUserJid to an RxJava 1 Single.
        return RxExtensions.toRxJava1Single(contactRepository.getOrRequestCurrentUserJid());
    }

    @Override
    public rx.Observable observeChats() {
        // Every message emission starts a fresh total-unread-count query through mapper mode 1,
        // and the result becomes whether the count is positive, so 0 gives false and 2 gives true.
        // The mapper casts each emission to UnreadCounterUpdate, so an item of another type fails
        // the stream. flatMapSingle can interleave results when queries overlap.
        return RxExtensions.toRxJava1Observable(
                chatRepository.observeMessages(null),
                Emitter.BackpressureMode.BUFFER
        )
                .flatMapSingle(new ContactsPagerMapper(this, 1))
                .map(count -> (Integer) count > 0);
    }

    @Override
    public rx.Observable observeChatList() {
        // Same source as observeChats but unmapped. BUFFER holds every message until the
        // subscriber requests it.
        return RxExtensions.toRxJava1Observable(
                chatRepository.observeMessages(null),
                Emitter.BackpressureMode.BUFFER
        );
    }

    @Override
    public rx.Observable observeSmsEnabled() {
        // DROP discards values emitted while the subscriber has no outstanding request.
        return RxExtensions.toRxJava1Observable(isSmsEnabledUseCase.invoke(), Emitter.BackpressureMode.DROP);
    }

    @Override
    public rx.Observable observeCallHistory() {
        // LATEST keeps only the newest call-log value while the subscriber lags.
        return RxExtensions.toRxJava1Observable(
                callHistoryRepository.observeCallLog(),
                Emitter.BackpressureMode.LATEST
        );
    }

    @Override
    public rx.Observable observeContacts() {
        // BUFFER holds every profile emission, cached or requested, until the subscriber requests
        // it.
        return RxExtensions.toRxJava1Observable(
                contactRepository.getCachedAndRequestUserProfile(),
                Emitter.BackpressureMode.BUFFER
        );
    }
}
