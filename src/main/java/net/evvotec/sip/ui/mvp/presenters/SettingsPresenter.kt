/*
 * Drives the settings screen: after injection through the optional ProfileComponent, it reads
 * storages and subscribes to feature and connection streams, then pushes the results to viewState
 * as visibility and value updates. attachView re-checks call-through availability on every attach.
 * onFirstViewAttach sets up the feature, emergency-portal and SIP IP-version subscriptions. Two
 * RxJava 1 subscriptions are kept in fields so they are not duplicated and can be unsubscribed in
 * onDestroy. The others go through addSubscription (RxJava 1) or addDisposable (RxJava 3). Nothing
 * runs when the component was null, because every path is gated on isInjected.
 */
package net.evvotec.sip.ui.mvp.presenters

import com.arellomobile.mvp.InjectViewState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import net.evvotec.sip.data.datasource.storages.ICallingNetworkStorage
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.data.datasource.storages.ISipSettingsStorage
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.domain.analytics.CallRoutingPortalAnalyticsHelper
import net.evvotec.sip.domain.analytics.CallThroughAnalyticsHelper
import net.evvotec.sip.domain.analytics.EmergencyPortalAnalyticsHelper
import net.evvotec.sip.domain.interactors.call.IConnectionStateService
import net.evvotec.sip.domain.interactors.e911.IE911PortalInteractor
import net.evvotec.sip.domain.interactors.features.IFeatureCheckerInteractor
import net.evvotec.sip.domain.interactors.profile.IProfileInteractor
import net.evvotec.sip.domain.interactors.ringtones.IRingtonesInteractor
import net.evvotec.sip.domain.interactors.settings.ICallerIdInteractor
import net.evvotec.sip.domain.model.e911.EmergencyPortalFeatureState
import net.evvotec.sip.domain.model.feature.Feature
import net.evvotec.sip.domain.model.softphone.SipConnectionState
import net.evvotec.sip.domain.repository.device.INetworkRepository
import net.evvotec.sip.ui.mvp.transitions.profile.settings.CallSettingsScreenTransitions
import net.evvotec.sip.ui.mvp.views.ISettingsView
import net.evvotec.sip.utils.RingtoneHelper
import net.evvotec.sip.utils.extensions.isUnsubscribedOrNull
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers as RxAndroidSchedulers

/**
 * InjectViewState lets Moxy supply the viewState that every update below is sent through, instead
 * of calling the view directly.
 */
@InjectViewState
class SettingsPresenter(
    component: ProfileComponent?
) : BasePresenter<ISettingsView>() {

    /**
     * This and each lateinit field below are filled only by component.inject in init, so they stay
     * unset when the component is null.
     */
    @Inject
    lateinit var globalStorage: IGlobalStorage

    @Inject
    lateinit var sipSettingsStorage: ISipSettingsStorage

    @Inject
    lateinit var callingNetworkStorage: ICallingNetworkStorage

    @Inject
    lateinit var callSettingsScreenTransitions: CallSettingsScreenTransitions

    @Inject
    lateinit var featureCheckerInteractor: IFeatureCheckerInteractor

    @Inject
    lateinit var emergencyPortalAnalyticsHelper: EmergencyPortalAnalyticsHelper

    @Inject
    lateinit var emergencyPortalInteractor: IE911PortalInteractor

    @Inject
    lateinit var callerIdInteractor: ICallerIdInteractor

    @Inject
    lateinit var profileInteractor: IProfileInteractor

    @Inject
    lateinit var ringtonesInteractor: IRingtonesInteractor

    @Inject
    lateinit var ringtoneHelper: RingtoneHelper

    @Inject
    lateinit var networkRepository: INetworkRepository

    @Inject
    lateinit var callRoutingPortalAnalyticsHelper: CallRoutingPortalAnalyticsHelper

    @Inject
    lateinit var callThroughAnalyticsHelper: CallThroughAnalyticsHelper

    @Inject
    lateinit var connectionStateService: IConnectionStateService

    /**
     * These two are held in fields rather than handed to addSubscription, so onFirstViewAttach can
     * skip re-subscribing while one is still live and onDestroy can unsubscribe it.
     */
    private var uniteLiteSubscription: Subscription? = null
    private var emergencyPortalSubscription: Subscription? = null

    /**
     * The logger is declared above init because property delegates and init blocks run in
     * declaration order. Moving init above this line would make its first log call read an unset
     * delegate.
     */
    internal val logger: ILogger by lazyLogger(AppSoftwareLevel.UI.Presenter, AppFeature.User.Main)

    /**
     * True only when connected but not over Wi-Fi, e.g. a cellular connection gives true, while no
     * connection gives false. networkStatus is read twice, so the two checks are separate reads.
     */
    fun shouldShowNetworkWarning() =
        networkRepository.networkStatus.isConnected && !networkRepository.networkStatus
            .isWiFiConnection

    fun isNetworkAvailable() = networkRepository.isNetworkAvailable()

    /**
     * The component is nullable, so a presenter built without one logs, stays uninjected and turns
     * every lifecycle method into a no-op.
     */
    init {
        logger.info("[SettingsPresenter]")
        // Injection happens only with a non-null component, and isInjected gates every later
        // step, because touching any lateinit field before injection throws
        // UninitializedPropertyAccessException.
        if (component != null) {
            component.inject(this)
            isInjected = true
        }
    }

    /**
     * Runs on each view attach, unlike onFirstViewAttach, so the call-through query is issued
     * again every time a view attaches.
     */
    override fun attachView(view: ISettingsView) {
        super.attachView(view)
        if (isInjected) {
            // The result arrives on the Android main thread. Only a true value updates the view;
            // false leaves the current call-through state as it is.
            addDisposable(
                profileInteractor.isCallThroughAvailable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { available: Boolean ->
                            if (available) {
                                // The number and carrier-switch flag are read from storage at the
                                // moment availability arrives, not when the query was made.
                                viewState.updateCallThroughAvailability(
                                    globalStorage.getCallThroughNumber(),
                                    callingNetworkStorage.isCarrierSwitchEnabled()
                                )
                            }
                        }, { e ->
                            logger.error(
                                e,
                                "Failed to obtain call through availability",
                                null
                            )
                        }
                    )
            )
        }
    }

    /**
     * Only the two field-held subscriptions are released here. A null field makes the == false
     * check fail, so nothing is called on it.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (uniteLiteSubscription?.isUnsubscribed == false) {
            uniteLiteSubscription?.unsubscribe()
        }
        if (emergencyPortalSubscription?.isUnsubscribed == false) {
            emergencyPortalSubscription?.unsubscribe()
        }
    }

    /**
     * All work below needs injected fields, so an uninjected presenter shows none of these
     * updates.
     */
    override fun onFirstViewAttach() {
        if (isInjected) {
            // Re-subscribes only when there is no earlier subscription or it has already ended,
            // which prevents two listeners pushing the same visibility.
            if (uniteLiteSubscription.isUnsubscribedOrNull()) {
                uniteLiteSubscription = featureCheckerInteractor.observeUniteLiteFeature()
                    .observeOn(RxAndroidSchedulers.mainThread())
                    .subscribe({ feature: Feature ->
                        viewState.updateSwitchToCarrierVisibility(feature.isEnabled)
                    }, { throwable: Throwable ->
                        logger.error(throwable, "Failed to listen unite lite feature", null)
                    })
            }
            // These RxJava 1 streams are observed on the rx.android main-thread scheduler (aliased
            // RxAndroidSchedulers), not the RxJava 3 one used for disposables.
            addSubscription(
                featureCheckerInteractor.observeCallerIdFeature()
                    .observeOn(RxAndroidSchedulers.mainThread())
                    .subscribe({ feature: Feature ->
                        viewState.updateCallerIdVisibility(feature.isEnabled)
                    }, { throwable: Throwable ->
                        logger.error(throwable, "Failed to listen caller id feature", null)
                    })
            )
            addSubscription(
                featureCheckerInteractor.observeCallForwardingFeature()
                    .observeOn(RxAndroidSchedulers.mainThread())
                    .subscribe({ feature: Feature ->
                        viewState.updateCallForwardingVisibility(feature.isEnabled)
                    }, { throwable: Throwable ->
                        logger.error(throwable, "Failed to listen call forwarding feature", null)
                    })
            )
            addSubscription(
                featureCheckerInteractor.observeCallBlockingFeature()
                    .observeOn(RxAndroidSchedulers.mainThread())
                    .subscribe({ feature: Feature ->
                        viewState.updateCallBlockingVisibility(feature.isEnabled)
                    }, { throwable: Throwable ->
                        logger.error(throwable, "Failed to listen call blocking feature", null)
                    })
            )
            // Same reuse guard as the unite lite subscription. Each emitted state sets
            // availability first, then the way the portal is opened.
            if (emergencyPortalSubscription.isUnsubscribedOrNull()) {
                emergencyPortalSubscription = emergencyPortalInteractor.observeEmergencyPortalFeatureState()
                    .observeOn(RxAndroidSchedulers.mainThread())
                    .subscribe(
                        { state: EmergencyPortalFeatureState ->
                            viewState.apply {
                                makeEmergencyPortalAvailable(state.isAvailable)
                                setTheWayToOpenEmergencyPortal(state.openMethod)
                            }
                        }, { throwable: Throwable ->
                            logger.error(throwable, "Failed to listen emergency portal feature", null)
                        }
                    )
            }
            // SIP settings enablement is read once here and is not observed afterwards.
            viewState.setEnableSipSettings(sipSettingsStorage.isSipSettingRequired())
            // Seeds the IP version from the current connection state so the view has a value
            // before the stream below emits.
            viewState.updateSipIpVersion(connectionStateService.getConnectionState().sipIpVersion)
            // Later connection-state changes are subscribed on the io scheduler and delivered on
            // the main thread. Each emission overwrites the IP version set just above.
            addDisposable(
                connectionStateService
                    .observeConnectionState()
                    .subscribeOn(Rx3Schedulers.ioScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { state: SipConnectionState ->
                            viewState.updateSipIpVersion(state.sipIpVersion)
                        },
                        { throwable ->
                            logger.error(
                                throwable,
                                "Failed to obtain SIP state changes",
                                null
                            )
                        }
                    )
            )
        }
    }
}
