/*
 * Wires the SIP SDK's object graph with Dagger. A Builder collects the caller's settings, and
 * build() rejects any missing ones before handing them to USipComponentImpl. That constructor only
 * links providers together. Objects are created lazily, when sipSdk() first asks its provider for
 * the SipSdk and so pulls in the whole dependency tree. Most providers are wrapped in DoubleCheck,
 * so within one component each yields a single shared instance, such as the endpoint, the logger,
 * the storages and the listener holders. Two dependency cycles are closed with DelegateFactory
 * before the constructor returns: one through the IP4 account repository and one through the call
 * repository.
 */
package com.daldevo.usip.sdk.di;

import com.daldevo.usip.sdk.SipSdk;
import com.daldevo.usip.sdk.USipSdk_Factory;
import com.daldevo.usip.sdk.data.datasource.logger.UCallStorageLogger_Factory;
import com.daldevo.usip.sdk.data.datasource.repository.UCallActionsRepository_Factory;
import com.daldevo.usip.sdk.data.datasource.repository.UCallConferenceRepository_Factory;
import com.daldevo.usip.sdk.data.datasource.repository.UCallHeadersRepository_Factory;
import com.daldevo.usip.sdk.data.datasource.repository.UCallRepository_Factory;
import com.daldevo.usip.sdk.data.datasource.repository.UCallStatisticsRepository_Factory;
import com.daldevo.usip.sdk.data.datasource.repository.UIp4AccountRepository_Factory;
import com.daldevo.usip.sdk.data.datasource.repository.UIpDualAccountRepository_Factory;
import com.daldevo.usip.sdk.data.datasource.repository.UMediaRepository_Factory;
import com.daldevo.usip.sdk.data.datasource.storage.AndroidCaCertsStorage;
import com.daldevo.usip.sdk.data.datasource.storage.CaCertsStorage;
import com.daldevo.usip.sdk.data.datasource.storage.UAccountStorage_Factory;
import com.daldevo.usip.sdk.data.datasource.storage.UActiveCallsStorage_Factory;
import com.daldevo.usip.sdk.data.datasource.storage.UAudioConferenceStorage_Factory;
import com.daldevo.usip.sdk.data.datasource.storage.UAudioConfigStorage_Factory;
import com.daldevo.usip.sdk.data.datasource.storage.UBasedOnParentInactiveCallsStorage_Factory;
import com.daldevo.usip.sdk.data.datasource.storage.UCallMosStatisticsStorage_Factory;
import com.daldevo.usip.sdk.data.datasource.storage.UCallStatisticsConfigStorage_Factory;
import com.daldevo.usip.sdk.data.datasource.storage.UCallStatisticsStorage_Factory;
import com.daldevo.usip.sdk.data.datasource.storage.UCodecStorage_Factory;
import com.daldevo.usip.sdk.data.datasource.storage.UMediaStorage_Factory;
import com.daldevo.usip.sdk.data.datasource.storage.UNetworkChangeCountStorage_Factory;
import com.daldevo.usip.sdk.data.datasource.storage.UOptimisedCallStatisticsStorage_Factory;
import com.daldevo.usip.sdk.data.datasource.storage.UOpusConfigStorage_Factory;
import com.daldevo.usip.sdk.data.datasource.storage.USipConfigStorage_Factory;
import com.daldevo.usip.sdk.data.datasource.storage.UTransportStorage_Factory;
import com.daldevo.usip.sdk.domain.audio.AudioRestarter_Factory;
import com.daldevo.usip.sdk.domain.codec.PjSipCodecSettingsRetriever_Factory;
import com.daldevo.usip.sdk.domain.codec.UCodecMapper_Factory;
import com.daldevo.usip.sdk.domain.codec.UCodecsProvider_Factory;
import com.daldevo.usip.sdk.domain.datetime.UTimeFactory_Factory;
import com.daldevo.usip.sdk.domain.dtmf.UDtmfCodeToEventConverter_Factory;
import com.daldevo.usip.sdk.domain.dtmf.UDtmfToneEventFactory_Factory;
import com.daldevo.usip.sdk.domain.events.DefaultSipEventListenerSafeHolder_Factory;
import com.daldevo.usip.sdk.domain.events.account.Ip4AccountRegistrationEventHandler_Factory;
import com.daldevo.usip.sdk.domain.events.account.IpDualAccountRegistrationEventHandler_Factory;
import com.daldevo.usip.sdk.domain.events.account.UIp4AccountEventHandler_Factory;
import com.daldevo.usip.sdk.domain.events.account.UIpDualAccountEventHandler_Factory;
import com.daldevo.usip.sdk.domain.events.account.UOutOfDialogEventHandler_Factory;
import com.daldevo.usip.sdk.domain.events.call.CallDtmfEventHandler_Factory;
import com.daldevo.usip.sdk.domain.events.call.CallIncomingCallEventHandler_Factory;
import com.daldevo.usip.sdk.domain.events.call.CallMediaStateEventHandler_Factory;
import com.daldevo.usip.sdk.domain.events.call.CallMessageEventHandler_Factory;
import com.daldevo.usip.sdk.domain.events.call.CallReinviteEventHandler_Factory;
import com.daldevo.usip.sdk.domain.events.call.CallStateEventHandler_Factory;
import com.daldevo.usip.sdk.domain.events.call.CallTransferEventHandler_Factory;
import com.daldevo.usip.sdk.domain.events.call.UCallEventHandler_Factory;
import com.daldevo.usip.sdk.domain.manager.UAccountManager_Factory;
import com.daldevo.usip.sdk.domain.manager.UEndpointManager_Factory;
import com.daldevo.usip.sdk.domain.manager.URequestsManager_Factory;
import com.daldevo.usip.sdk.domain.manager.UTransportManager_Factory;
import com.daldevo.usip.sdk.domain.model.UEndpoint_Factory;
import com.daldevo.usip.sdk.domain.module.Nat64Module;
import com.daldevo.usip.sdk.domain.module.SipModule;
import com.daldevo.usip.sdk.domain.statistics.DefaultStatisticsListenerSafeHolder_Factory;
import com.daldevo.usip.sdk.domain.transport.UIp4TransportFactory_Factory;
import com.daldevo.usip.sdk.domain.transport.UTransportConfigFactory_Factory;
import com.daldevo.usip.sdk.lifecycle.USipLifeCycleImpl_Factory;
import com.daldevo.usip.sdk.utils.USipMethodRunner_Factory;
import com.daldevo.usip.sdk.utils.call.UCallActionsLock_Factory;
import com.daldevo.usip.sdk.utils.errors.UErrorMapper_Factory;
import com.daldevo.usip.sdk.utils.log.Logger;
import com.daldevo.usip.sdk.utils.log.ULogLevel;
import com.daldevo.usip.sdk.utils.log.ULogWriterFactory_Factory;
import com.daldevo.usip.sdk.utils.log.USipLogger_Factory;
import com.daldevo.usip.sdk.utils.network.NetworkConnectionHandler;
import com.daldevo.usip.sdk.utils.network.UIp4ChangeHandler_Factory;
import com.daldevo.usip.sdk.utils.network.UIpDualChangeHandler_Factory;
import com.daldevo.usip.sdk.utils.network.USipUriValidator_Factory;

import dagger.internal.DaggerGenerated;
import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import net.evvotec.sip.sip.usip.USipAppLogger;

/**
 * Holds no state of its own; builder() is its only entry point and the nested classes do the work.
 */
@DaggerGenerated
public final class DaggerUSipComponent {
    /**
     * Returns a new Builder on every call, so each built component keeps its own cached providers,
     * and a second component builds a separate SipSdk instead of returning the first one.
     */
    public static USipComponent.Builder builder() {
        return new Builder();
    }

    /**
     * Each setter only stores its argument and returns this so calls can be chained; nothing is
     * validated until build(). Nat64Module, AndroidCaCertsStorage and USipAppLogger are stored in
     * fields typed SipModule, CaCertsStorage and Logger, so each is a subtype of its field's type.
     */
    public static final class Builder implements USipComponent.Builder {
        /**
         * Only verboseLogging() assigns this field here, so unless the public field is set
         * directly, build() fails when verboseLogging() was never called.
         */
        public ULogLevel logLevel;
        public Logger logger;
        public NetworkConnectionHandler networkConnectionHandler;
        /**
         * The timeouts are boxed so that null can mean "never set". Each reaches the component as
         * a constant: the request timeout goes to the requests manager and the call actions
         * timeout to the call actions repository.
         */
        public Long requestTimeoutMs;
        public Long callActionsTimeoutMs;
        public CaCertsStorage caCertsStorage;
        public SipModule sipModule;

        /**
         * Boxes the primitive timeout into the Long field and accepts any long value, including
         * zero or a negative one, without a range check.
         */
        @Override
        public final USipComponent.Builder callActionsTimeout(long timeoutMs) {
            Long value = timeoutMs;
            value.getClass();
            this.callActionsTimeoutMs = value;
            return this;
        }

        /**
         * Stores the handler as given, even when it is null; a null handler is caught by build(),
         * not here.
         */
        @Override
        public final USipComponent.Builder networkConnectionHandler(NetworkConnectionHandler handler) {
            this.networkConnectionHandler = handler;
            return this;
        }

        /**
         * The checks run in the order written and stop at the first missing value, because
         * checkBuilderRequirement throws an IllegalStateException that names the missing class.
         * The fields are read once here, so setter calls made after build() do not change a
         * component that is already built.
         */
        @Override
        public final USipComponent build() {
            // Every value the component needs except the logger is passed to Preconditions.checkBuilderRequirement with
            // its class. The logger is the only optional input, and the constructor handles a null
            // logger itself. The two timeouts are boxed in their setters, so they are null only
            // when their setter was never called.
            Preconditions.checkBuilderRequirement(this.logLevel, ULogLevel.class);
            Preconditions.checkBuilderRequirement(this.networkConnectionHandler, NetworkConnectionHandler.class);
            Preconditions.checkBuilderRequirement(this.requestTimeoutMs, Long.class);
            Preconditions.checkBuilderRequirement(this.callActionsTimeoutMs, Long.class);
            Preconditions.checkBuilderRequirement(this.caCertsStorage, CaCertsStorage.class);
            Preconditions.checkBuilderRequirement(this.sipModule, SipModule.class);
            // Arguments are passed by position and must match the constructor's order: level,
            // logger, handler, request timeout, call actions timeout, storage, module. The two
            // Long timeouts sit next to each other, so swapping them would still compile.
            return new USipComponentImpl(this.logLevel, this.logger, this.networkConnectionHandler,
                this.requestTimeoutMs, this.callActionsTimeoutMs, this.caCertsStorage,
                this.sipModule);
        }

        @Override
        public final USipComponent.Builder requestTimeout(long timeoutMs) {
            Long value = timeoutMs;
            value.getClass();
            this.requestTimeoutMs = value;
            return this;
        }

        /**
         * Sets the level to VERBOSE; the builder shown has no setter for any other level.
         */
        @Override
        public final USipComponent.Builder verboseLogging() {
            this.logLevel = ULogLevel.VERBOSE;
            return this;
        }

        /**
         * This is the only setter for the required sipModule field, so a component cannot be built
         * without a Nat64Module.
         */
        @Override
        public final USipComponent.Builder nat64Module(Nat64Module module) {
            this.sipModule = module;
            return this;
        }

        /**
         * The storage is wrapped in a constant provider that only the transport config factory
         * reads.
         */
        @Override
        public final USipComponent.Builder caCertsStorage(AndroidCaCertsStorage storage) {
            this.caCertsStorage = storage;
            return this;
        }

        /**
         * Optional: when this is never called the logger stays null, and the component passes a
         * null constant on to the SipSdk factory.
         */
        @Override
        public final USipComponent.Builder appLogger(USipAppLogger logger) {
            this.logger = logger;
            return this;
        }
    }

    /**
     * Each field is a provider for one node of the graph. The constructor must assign them in
     * dependency order, because each factory receives the provider objects themselves, and a field
     * read before it is assigned would put null into that factory. Only the two DelegateFactory
     * fields are created before their targets and filled in later.
     */
    public static final class USipComponentImpl implements USipComponent {
        /**
         * Set by the field initializer, which runs before the constructor body, so this logger
         * provider is ready for the first factory the constructor builds.
         */
        public Provider usipLogger = DoubleCheck.provider(USipLogger_Factory.create());
        public Provider clientThreadDispatcher;
        public Provider sipEventListenerHolder;
        public Provider endpoint;
        public Provider transportConfig;
        /**
         * Kept as a plain factory, not a DoubleCheck provider, so it is not cached. Each consumer
         * that asks it gets a newly built transport factory, and all of them share the cached
         * transportConfig.
         */
        public UIp4TransportFactory_Factory ip4TransportFactory;
        public Provider transportStorage;
        public Provider audioConfigStorage;
        public Provider sipConfigStorage;
        public Provider logWriterFactory;
        public Provider endpointManager;
        public Provider transportManager;
        public Provider accountStorage;
        /**
         * Filled by setDelegate only after the repository it forwards to has been built; calling
         * get() on it before that throws an IllegalStateException.
         */
        public DelegateFactory ip4AccountRepositoryDelegate;
        public Provider ip4AccountRegistrationHandler;
        /**
         * This is also the factory behind lifeCycleProvider, so calling get() on it directly
         * bypasses the cache and builds another lifecycle object.
         */
        public USipLifeCycleImpl_Factory lifeCycleFactory;
        public Provider lifeCycleProvider;
        public Provider ip4AccountEventHandler;
        public Provider ioDispatcher;
        public Provider requestsManager;
        public UOutOfDialogEventHandler_Factory outOfDialogEventHandler;
        public Provider pjsipThreadDispatcher;
        public Provider errorMapper;
        public Provider methodRunner;
        public Provider activeCallsStorage;
        public Provider activeCallsStorageTransaction;
        public Provider basedOnParentInactiveCallsStorage;
        public Provider basedOnParentInactiveCallsStorageTransaction;
        public DelegateFactory callEventHandlerDelegate;
        public Provider audioConferenceStorage;
        public Provider audioConferenceStorageTransaction;
        public Provider uriValidator;
        public Provider timeFactory;
        /**
         * Unscoped. The only cached call repository is callRepositoryProvider, which wraps this
         * factory together with the call storage logger.
         */
        public UCallRepository_Factory callRepository;
        public Provider callStorageLogger;
        public Provider callRepositoryProvider;
        public Provider callStateEventHandler;
        public Provider mediaStorage;
        public Provider mediaRepository;
        public Provider callConferenceRepository;
        public Provider callMediaStateEventHandler;
        public Provider callTransferEventHandler;
        public Provider dtmfCodeToEventConverter;
        public Provider dtmfToneEventFactory;
        public Provider callDtmfEventHandler;
        public Provider callMessageEventHandler;
        public Provider callReinviteEventHandler;
        public Provider callIncomingCallEventHandler;
        public Provider ipDualAccountRegistrationHandler;
        public Provider ipDualAccountEventHandler;
        public Provider ipDualAccountRepository;
        public Provider accountManager;
        /**
         * Unscoped. It is cached only through callActionsRepositoryProvider, which adds the
         * storage logger and the shared call actions lock.
         */
        public UCallActionsRepository_Factory callActionsRepository;
        public Provider callActionsLock;
        public Provider callActionsRepositoryProvider;
        public Provider callHeadersRepository;
        public Provider optimisedCallStatisticsStorage;
        public Provider callStatisticsStorage;
        public Provider callMosStatisticsStorage;
        public InstanceFactory networkConnectionHandlerFactory;
        public Provider networkChangeCountStorage;
        public Provider statisticsListenerHolder;
        public Provider callStatisticsRepository;
        public Provider codecsProvider;
        public Provider codecMapper;
        public Provider codecSettingsRetriever;
        public Provider codecStorage;
        public Provider opusConfigStorage;
        public Provider callStatisticsConfigStorage;
        public Provider audioRestarter;
        /**
         * Not cached, so each IP change handler receives a scope of its own, built on the pjsip
         * thread dispatcher.
         */
        public UtilsModule_Companion_ProvidesIpChangesCoroutineScopeFactory ipChangesCoroutineScopeFactory;
        public Provider ip4ChangeHandler;
        public Provider ipDualChangeHandler;
        public InstanceFactory logLevelFactory;
        public InstanceFactory loggerFactory;
        public InstanceFactory sipModuleFactory;
        public Provider lifeCycleHolder;
        public Provider sipSdkProvider;

        /**
         * Only links providers and constructs no service object, so the work of every service
         * constructor, and any failure in one, waits until sipSdk() runs. Every argument except
         * logger must be non-null, because InstanceFactory.create rejects null.
         */
        public USipComponentImpl(ULogLevel level, Logger logger, NetworkConnectionHandler handler,
                                 Long requestTimeoutMs, Long callActionsTimeoutMs, CaCertsStorage storage, SipModule module) {
            // The dispatcher factories are static InstanceHolder singletons, and DoubleCheck still
            // caches the object each one returns, once per component.
            this.clientThreadDispatcher = DoubleCheck.provider(
                UtilsModule_Companion_ProvidesClientThreadDispatcherFactory.InstanceHolder.INSTANCE);
            // This one holder is shared by the endpoint, the account and call handlers, both IP
            // change handlers and the SipSdk, so their SIP events all pass through it and the
            // client thread dispatcher.
            this.sipEventListenerHolder = DoubleCheck.provider(
                new DefaultSipEventListenerSafeHolder_Factory(this.clientThreadDispatcher, this.usipLogger));
            // One cached endpoint is injected into the endpoint and transport managers, the URI
            // validator, the codec classes and both IP change handlers.
            this.endpoint = DoubleCheck.provider(new UEndpoint_Factory(this.usipLogger, this.sipEventListenerHolder));
            InstanceFactory caCertsStorageFactory = (InstanceFactory) InstanceFactory.create(storage);
            // The transport config is shared by the IP4 transport factory and the transport
            // manager, and it is the only consumer of the CA certificate storage.
            this.transportConfig = DoubleCheck.provider(
                new UTransportConfigFactory_Factory(caCertsStorageFactory, this.usipLogger));
            this.ip4TransportFactory = new UIp4TransportFactory_Factory(this.transportConfig);
            this.transportStorage = DoubleCheck.provider(UTransportStorage_Factory.create());
            this.audioConfigStorage = DoubleCheck.provider(UAudioConfigStorage_Factory.create());
            this.sipConfigStorage = DoubleCheck.provider(USipConfigStorage_Factory.create());
            this.logWriterFactory = DoubleCheck.provider(ULogWriterFactory_Factory.create());
            // This cached endpoint manager is reused by the lifecycle, the media state handler,
            // the audio restarter and the SipSdk.
            this.endpointManager = DoubleCheck.provider(new UEndpointManager_Factory(this.endpoint,
                this.ip4TransportFactory, this.transportStorage, this.audioConfigStorage, this.sipConfigStorage,
                this.logWriterFactory, this.usipLogger));
            this.transportManager = DoubleCheck.provider(new UTransportManager_Factory(this.endpoint,
                this.transportConfig, this.transportStorage, this.audioConfigStorage));
            this.accountStorage = DoubleCheck.provider(UAccountStorage_Factory.create());
            // Created empty to break a cycle. The IP4 account repository needs
            // ip4AccountEventHandler, which needs the registration handler on the next line, which
            // in turn needs the repository. The cycle is closed by setDelegate once the repository
            // exists.
            this.ip4AccountRepositoryDelegate = new DelegateFactory<>();
            this.ip4AccountRegistrationHandler = DoubleCheck.provider(new Ip4AccountRegistrationEventHandler_Factory(
                this.ip4AccountRepositoryDelegate, this.sipEventListenerHolder, this.usipLogger));
            // A fresh USipLogger factory is used here instead of the cached usipLogger provider,
            // so the lifecycle object gets its own logger instance rather than the shared one.
            USipLogger_Factory usipLoggerFactory = USipLogger_Factory.create();
            // The assignment inside the call stores the raw factory in lifeCycleFactory and caches
            // it in lifeCycleProvider in one step.
            this.lifeCycleProvider = DoubleCheck.provider(
                this.lifeCycleFactory = new USipLifeCycleImpl_Factory(usipLoggerFactory, this.endpointManager));
            this.ip4AccountEventHandler = DoubleCheck.provider(
                new UIp4AccountEventHandler_Factory(this.ip4AccountRegistrationHandler, this.lifeCycleProvider));
            this.ioDispatcher = DoubleCheck.provider(
                UtilsModule_Companion_ProvidesIODispatcherFactory.InstanceHolder.INSTANCE);
            // The request timeout becomes a constant provider that only the requests manager
            // reads.
            InstanceFactory requestTimeoutFactory = (InstanceFactory) InstanceFactory.create(requestTimeoutMs);
            this.requestsManager = DoubleCheck.provider(new URequestsManager_Factory(this.ioDispatcher,
                this.accountStorage, requestTimeoutFactory, this.usipLogger));
            // Unscoped, so the IP4 and dual account repositories each get their own out-of-dialog
            // handler, both backed by the one cached requests manager.
            this.outOfDialogEventHandler = new UOutOfDialogEventHandler_Factory(this.requestsManager);
            this.pjsipThreadDispatcher = DoubleCheck.provider(
                UtilsModule_Companion_ProvidesPjsipThreadDispatcherFactory.InstanceHolder.INSTANCE);
            this.errorMapper = DoubleCheck.provider(new UErrorMapper_Factory());
            // One method runner, built from the error mapper, the logger and the pjsip thread
            // dispatcher. It is shared by call state handling, statistics, audio restart, IP4
            // change handling and the SipSdk.
            this.methodRunner = DoubleCheck.provider(
                new USipMethodRunner_Factory(this.errorMapper, this.usipLogger, this.pjsipThreadDispatcher));
            this.activeCallsStorage = DoubleCheck.provider(UActiveCallsStorage_Factory.create());
            // Most call classes take these transaction wrappers rather than the raw storages. The
            // statistics repository is an exception: it reads activeCallsStorage directly.
            this.activeCallsStorageTransaction = DoubleCheck.provider(
                new CallModule_Companion_ProvidesActiveCallsStorageTransactionFactory(this.activeCallsStorage));
            this.basedOnParentInactiveCallsStorage = DoubleCheck.provider(
                UBasedOnParentInactiveCallsStorage_Factory.create());
            this.basedOnParentInactiveCallsStorageTransaction = DoubleCheck.provider(
                new CallModule_Companion_ProvidesBasedOnParentInactiveCallsStorageTransactionFactory(
                    this.basedOnParentInactiveCallsStorage));
            // Created empty for the second cycle. The call repository needs the call event
            // handler, while the state, transfer, reinvite and incoming call handlers inside that
            // handler need the call repository.
            this.callEventHandlerDelegate = new DelegateFactory<>();
            this.audioConferenceStorage = DoubleCheck.provider(new UAudioConferenceStorage_Factory(this.usipLogger));
            this.audioConferenceStorageTransaction = DoubleCheck.provider(
                new CallModule_Companion_ProvidesAudioConferenceStorageTransactionFactory(this.audioConferenceStorage));
            this.uriValidator = DoubleCheck.provider(new USipUriValidator_Factory(this.endpoint));
            this.timeFactory = DoubleCheck.provider(UTimeFactory_Factory.create());
            // Receives callEventHandlerDelegate, because the handler does not exist yet. Nothing
            // calls get() during construction, so the delegate is set before the graph is first
            // used.
            this.callRepository = new UCallRepository_Factory(this.accountStorage, this.activeCallsStorageTransaction,
                this.basedOnParentInactiveCallsStorageTransaction, this.sipConfigStorage,
                this.callEventHandlerDelegate, this.audioConferenceStorageTransaction, this.uriValidator,
                this.timeFactory, this.usipLogger);
            this.callStorageLogger = DoubleCheck.provider(new UCallStorageLogger_Factory(
                this.activeCallsStorageTransaction, this.basedOnParentInactiveCallsStorageTransaction,
                this.usipLogger));
            // This is the single cached call repository shared by the state, transfer, reinvite
            // and incoming call handlers, the audio restarter and the SipSdk.
            this.callRepositoryProvider = DoubleCheck.provider(
                new CallModule_Companion_ProvidesCallRepositoryFactory(this.callRepository, this.callStorageLogger));
            this.callStateEventHandler = DoubleCheck.provider(new CallStateEventHandler_Factory(
                this.pjsipThreadDispatcher, this.methodRunner, this.callRepositoryProvider,
                this.sipEventListenerHolder, this.usipLogger));
            this.mediaStorage = DoubleCheck.provider(UMediaStorage_Factory.create());
            this.mediaRepository = DoubleCheck.provider(new UMediaRepository_Factory(this.mediaStorage));
            this.callConferenceRepository = DoubleCheck.provider(new UCallConferenceRepository_Factory(
                this.activeCallsStorageTransaction, this.audioConferenceStorageTransaction, this.usipLogger));
            this.callMediaStateEventHandler = DoubleCheck.provider(new CallMediaStateEventHandler_Factory(
                this.endpointManager, this.mediaRepository, this.callConferenceRepository, this.usipLogger));
            this.callTransferEventHandler = DoubleCheck.provider(new CallTransferEventHandler_Factory(
                this.callRepositoryProvider, this.sipEventListenerHolder, this.usipLogger));
            this.dtmfCodeToEventConverter = DoubleCheck.provider(UDtmfCodeToEventConverter_Factory.create());
            this.dtmfToneEventFactory = DoubleCheck.provider(
                new UDtmfToneEventFactory_Factory(this.dtmfCodeToEventConverter));
            this.callDtmfEventHandler = DoubleCheck.provider(new CallDtmfEventHandler_Factory(
                this.dtmfToneEventFactory, this.sipEventListenerHolder, this.usipLogger));
            this.callMessageEventHandler = DoubleCheck.provider(
                new CallMessageEventHandler_Factory(this.sipEventListenerHolder));
            this.callReinviteEventHandler = DoubleCheck.provider(
                new CallReinviteEventHandler_Factory(this.callRepositoryProvider, this.sipEventListenerHolder));
            this.callIncomingCallEventHandler = DoubleCheck.provider(
                new CallIncomingCallEventHandler_Factory(this.callRepositoryProvider));
            // Combines the seven per-event call handlers with the shared lifecycle provider.
            UCallEventHandler_Factory callEventHandlerFactory = new UCallEventHandler_Factory(
                this.callStateEventHandler, this.callMediaStateEventHandler, this.callTransferEventHandler,
                this.callDtmfEventHandler, this.callMessageEventHandler, this.callReinviteEventHandler,
                this.callIncomingCallEventHandler, this.lifeCycleProvider);
            // setDelegate has to run before any get() on the delegate. The call repository and
            // both account repositories reach the call event handler only through this delegate.
            DelegateFactory callEventHandlerDelegate = this.callEventHandlerDelegate;
            Provider callEventHandler = DoubleCheck.provider(callEventHandlerFactory);
            // The delegate may only be set once.
            DelegateFactory.setDelegate(callEventHandlerDelegate, callEventHandler);
            // Takes callEventHandlerDelegate, which is already set at this point; the lines below
            // then close the first cycle.
            UIp4AccountRepository_Factory ip4AccountRepositoryFactory = new UIp4AccountRepository_Factory(
                this.accountStorage, this.sipConfigStorage, this.audioConfigStorage, this.transportStorage,
                this.ip4AccountEventHandler, this.outOfDialogEventHandler, this.callEventHandlerDelegate,
                this.usipLogger);
            DelegateFactory ip4AccountRepositoryDelegate = this.ip4AccountRepositoryDelegate;
            Provider ip4AccountRepository = DoubleCheck.provider(ip4AccountRepositoryFactory);
            // From here on, no provider in the component refers to a delegate that is still unset.
            DelegateFactory.setDelegate(ip4AccountRepositoryDelegate, ip4AccountRepository);
            this.ipDualAccountRegistrationHandler = DoubleCheck.provider(
                new IpDualAccountRegistrationEventHandler_Factory(this.transportManager,
                    this.sipEventListenerHolder, this.usipLogger));
            this.ipDualAccountEventHandler = DoubleCheck.provider(new UIpDualAccountEventHandler_Factory(
                this.ipDualAccountRegistrationHandler, this.lifeCycleProvider));
            // Unlike the IP4 repository, the dual repository needs no delegate, because its
            // registration handler depends on the transport manager rather than on the repository.
            this.ipDualAccountRepository = DoubleCheck.provider(new UIpDualAccountRepository_Factory(
                this.transportManager, this.accountStorage, this.sipConfigStorage, this.audioConfigStorage,
                this.transportStorage, this.outOfDialogEventHandler, this.ipDualAccountEventHandler,
                this.callEventHandlerDelegate, this.sipEventListenerHolder, this.usipLogger));
            // Receives the IP4 repository through its delegate and the dual repository directly.
            this.accountManager = DoubleCheck.provider(new UAccountManager_Factory(
                this.ip4AccountRepositoryDelegate, this.ipDualAccountRepository, this.ip4AccountEventHandler));
            // This timeout constant is read only by the call actions repository.
            InstanceFactory callActionsTimeoutFactory = (InstanceFactory) InstanceFactory.create(callActionsTimeoutMs);
            this.callActionsRepository = new UCallActionsRepository_Factory(this.activeCallsStorageTransaction,
                callActionsTimeoutFactory, this.mediaStorage, this.uriValidator, this.dtmfToneEventFactory,
                this.usipLogger);
            // One cached lock is shared by the call actions repository provider and the dual IP
            // change handler, so both synchronise on the same object.
            this.callActionsLock = DoubleCheck.provider(UCallActionsLock_Factory.create());
            this.callActionsRepositoryProvider = DoubleCheck.provider(
                new CallModule_Companion_ProvidesCallActionsRepositoryFactory(this.callActionsRepository,
                    this.callStorageLogger, this.callActionsLock));
            this.callHeadersRepository = DoubleCheck.provider(
                new UCallHeadersRepository_Factory(this.activeCallsStorageTransaction, this.usipLogger));
            this.optimisedCallStatisticsStorage = DoubleCheck.provider(
                UOptimisedCallStatisticsStorage_Factory.create());
            this.callStatisticsStorage = DoubleCheck.provider(UCallStatisticsStorage_Factory.create());
            this.callMosStatisticsStorage = DoubleCheck.provider(UCallMosStatisticsStorage_Factory.create());
            // This handler constant is shared by the statistics repository, the audio restarter
            // and the SipSdk.
            this.networkConnectionHandlerFactory = (InstanceFactory) InstanceFactory.create(handler);
            this.networkChangeCountStorage = DoubleCheck.provider(UNetworkChangeCountStorage_Factory.create());
            // Statistics get their own listener holder, separate from the SIP event holder, though
            // both use the client thread dispatcher.
            this.statisticsListenerHolder = DoubleCheck.provider(
                new DefaultStatisticsListenerSafeHolder_Factory(this.clientThreadDispatcher, this.usipLogger));
            this.callStatisticsRepository = DoubleCheck.provider(new UCallStatisticsRepository_Factory(
                this.methodRunner, this.ioDispatcher, this.activeCallsStorage, this.optimisedCallStatisticsStorage,
                this.callStatisticsStorage, this.callMosStatisticsStorage, this.usipLogger, this.timeFactory,
                this.networkConnectionHandlerFactory, this.audioConfigStorage, this.networkChangeCountStorage,
                this.statisticsListenerHolder));
            // The codecs provider feeds the mapper, and the settings retriever and the codec
            // storage both use that mapper together with the shared endpoint.
            this.codecsProvider = DoubleCheck.provider(UCodecsProvider_Factory.create());
            this.codecMapper = DoubleCheck.provider(new UCodecMapper_Factory(this.codecsProvider));
            this.codecSettingsRetriever = DoubleCheck.provider(
                new PjSipCodecSettingsRetriever_Factory(this.endpoint, this.codecMapper));
            this.codecStorage = DoubleCheck.provider(new UCodecStorage_Factory(this.endpoint,
                this.codecSettingsRetriever, this.codecMapper, this.usipLogger));
            this.opusConfigStorage = DoubleCheck.provider(UOpusConfigStorage_Factory.create());
            this.callStatisticsConfigStorage = DoubleCheck.provider(UCallStatisticsConfigStorage_Factory.create());
            this.audioRestarter = DoubleCheck.provider(new AudioRestarter_Factory(this.methodRunner,
                this.ioDispatcher, this.callRepositoryProvider, this.endpointManager,
                this.networkConnectionHandlerFactory, this.usipLogger));
            this.ipChangesCoroutineScopeFactory =
                new UtilsModule_Companion_ProvidesIpChangesCoroutineScopeFactory(this.pjsipThreadDispatcher);
            this.ip4ChangeHandler = DoubleCheck.provider(new UIp4ChangeHandler_Factory(this.endpoint,
                this.ip4TransportFactory, this.transportStorage, this.accountStorage,
                this.ipChangesCoroutineScopeFactory, this.sipEventListenerHolder, this.methodRunner,
                this.usipLogger));
            this.ipDualChangeHandler = DoubleCheck.provider(new UIpDualChangeHandler_Factory(this.endpoint,
                this.transportManager, this.accountStorage, this.ipChangesCoroutineScopeFactory,
                this.sipEventListenerHolder, this.callActionsLock, this.usipLogger));
            // level cannot be null here because build() checked it, so InstanceFactory.create
            // accepts it.
            this.logLevelFactory = (InstanceFactory) InstanceFactory.create(level);
            // A null logger is not wrapped. InstanceFactory.createNullable(null) is used instead, so
            // SipSdk can still be built without an app logger.
            this.loggerFactory = logger == null ? (InstanceFactory) InstanceFactory.createNullable(null) : (InstanceFactory) InstanceFactory.create(logger);
            this.sipModuleFactory = (InstanceFactory) InstanceFactory.create(module);
            // This reuses lifeCycleProvider, so the SipSdk and the account and call event
            // handlers share one cached lifecycle instance.
            this.lifeCycleHolder = this.lifeCycleProvider;
            // The SipSdk takes most of the cached providers, plus constant providers for the log
            // level, the logger, the SIP module and the network handler. It is built once, on the
            // first sipSdk() call.
            this.sipSdkProvider = DoubleCheck.provider(new USipSdk_Factory(this.endpointManager,
                this.transportManager, this.accountManager, this.requestsManager, this.callRepositoryProvider,
                this.callConferenceRepository, this.callActionsRepositoryProvider, this.callHeadersRepository,
                this.callStatisticsRepository, this.codecStorage, this.opusConfigStorage,
                this.callStatisticsConfigStorage, this.audioConfigStorage, this.sipEventListenerHolder,
                this.statisticsListenerHolder, this.networkConnectionHandlerFactory, this.audioRestarter,
                this.ip4ChangeHandler, this.ipDualChangeHandler, this.sipConfigStorage, this.methodRunner,
                this.usipLogger, this.logLevelFactory, this.loggerFactory, this.sipModuleFactory,
                this.lifeCycleHolder));
        }

        /**
         * The first call builds the SipSdk and its dependencies through the DoubleCheck providers,
         * and later calls return the same object. DoubleCheck locks its first creation, so
         * concurrent first calls also get one instance.
         */
        @Override
        public final SipSdk sipSdk() {
            // The cast is needed because the field is a raw Provider.
            return (SipSdk) this.sipSdkProvider.get();
        }
    }
}
