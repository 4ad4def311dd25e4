package net.evvotec.sip.ui.mvp.presenters

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import com.arellomobile.mvp.InjectViewState
import com.necam.mobileuc.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.internal.disposables.DisposableHelper
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import io.reactivex.rxjava3.internal.observers.LambdaObserver
import io.reactivex.rxjava3.internal.operators.flowable.FlowableMap
import io.reactivex.rxjava3.internal.operators.single.SingleDoOnError
import io.reactivex.rxjava3.internal.operators.single.SingleObserveOn
import io.reactivex.rxjava3.internal.operators.single.SingleSubscribeOn
import io.reactivex.rxjava3.internal.subscribers.LambdaSubscriber
import java.util.Optional
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.domain.extensions.displayName
import net.evvotec.sip.domain.interactors.features.ChatFeaturesHelper
import net.evvotec.sip.domain.interactors.features.IFeatureCheckerInteractor
import net.evvotec.sip.domain.interactors.logger.ILoggerInteractor
import net.evvotec.sip.domain.interactors.messaging.presence.IPresenceRefresher
import net.evvotec.sip.domain.interactors.profile.IGeneralSettingsInteractor
import net.evvotec.sip.domain.interactors.profile.IProfileInteractor
import net.evvotec.sip.domain.interactors.settings.IHuntGroupsInteractor
import net.evvotec.sip.domain.model.contact.mobile.SyncStatus
import net.evvotec.sip.domain.model.settings.theme.Theme
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository
import net.evvotec.sip.domain.repository.settings.theme.IThemeInteractor
import net.evvotec.sip.ui.mvp.model.contact.mobile.UiSyncStatus
import net.evvotec.sip.ui.mvp.model.contact.mobile.mapper.SyncStatusMapper
import net.evvotec.sip.ui.mvp.views.IProfileView
import net.evvotec.sip.ui.mvp.views.ProfileViewState
import net.evvotec.sip.ui.mvp.views.ThemeSwitcherConfig
import net.evvotec.sip.utils.extensions.RxExtensions
import net.evvotec.sip.utils.io.IFilesUtil
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.createLoggerLazy
import rx.Subscription

@InjectViewState
class ProfilePresenter(component: ProfileComponent?) : BasePresenter<IProfileView>() {

    private val logger: ILogger by createLoggerLazy(
        this,
        AppSoftwareLevel.UI.Presenter,
        AppFeature.User.Profile
    )

    private var contactInfoSubscription: Subscription? = null

    lateinit var profileInteractor: IProfileInteractor
    lateinit var generalSettingsInteractor: IGeneralSettingsInteractor

    /**
     * Every field starts false or null; each data source later fills in its own fields through
     * copy.
     */
    val state = mutableStateOf(
        ProfileViewState(
            false, null, false, false, false, false, false, false, false, false,
            null, null, null, null, null, null
        )
    )
    lateinit var loggerInteractor: ILoggerInteractor
    lateinit var appConfigRepository: IAppConfigRepository

    lateinit var themeInteractor: IThemeInteractor
    private var selectThemeObserver: CallbackCompletableObserver? = null
    private var themeSwitchObserver: ConsumerSingleObserver<*>? = null

    lateinit var context: Context
    lateinit var filesUtil: IFilesUtil

    lateinit var syncStatusMapper: SyncStatusMapper
    private var syncStatusSubscriber: LambdaSubscriber<*>? = null

    private var contactIdentifier: String? = null

    lateinit var featureCheckerInteractor: IFeatureCheckerInteractor
    lateinit var huntGroupsInteractor: IHuntGroupsInteractor

    private var pendingSubscription: Subscription? = null

    lateinit var chatFeatureHelper: ChatFeaturesHelper

    lateinit var presenceRefresher: IPresenceRefresher

    /**
     * Injection has to run before the state copy below, which reads appConfigRepository.
     */
    init {
        logger.debug("[ProfilePresenter]")
        if (component != null) {
            component.inject(this)
            isInjected = true
        }
        state.value = state.value.copy(
            environmentChangeAvailable = true,
            isDeveloperModeEnabled = appConfigRepository.closeConfigEditor()
        )
    }

    fun onSelectTheme(themeIndex: Int) {
        // The selection config is cleared before the new theme is stored, so it does not stay set
        // once a theme is picked.
        state.value = state.value.copy(themeSelectionConfig = null)
        selectThemeObserver?.let(DisposableHelper::a)
        val observer = CallbackCompletableObserver(
            Action { },
            Consumer<Throwable> { throwable ->
                logger.error(throwable, null)
            }
        )
        themeInteractor.setTheme(themeIndex)
            .v(Rx3Schedulers.getIoScheduler())
            .b(observer)
        // Kept so the next call can pass this observer to DisposableHelper.a before replacing it.
        selectThemeObserver = observer
    }

    fun onSwitchTheme() {
        themeSwitchObserver?.let(DisposableHelper::a)

        // Work runs on the IO scheduler and results arrive on the Android main scheduler, where
        // state is written.
        val themesSingle = SingleObserveOn(
            SingleSubscribeOn(
                Single.p(
                    themeInteractor.themes,
                    themeInteractor.getCurrentTheme(),
                    BiFunction { first: List<Theme>, second: Optional<Theme> -> Pair(first, second) }
                ),
                Rx3Schedulers.getIoScheduler()
            ),
            AndroidSchedulers.a()
        )
        val observer = ConsumerSingleObserver<Pair<List<Theme>, Optional<Theme>>>(
            Consumer { (themes, currentTheme) ->
                val themeNames = themes.map { context.toThemeName(it) }
                // The index is -1 when the current theme is empty or not in the list. For example,
                // with themes [A, B, C] and current B it is 1.
                val currentThemeIndex = themes.indexOf(currentTheme.orElse(null))
                val displayModeConfig = ThemeSwitcherConfig(
                    currentThemeIndex,
                    themeNames
                )

                state.value = state.value.copy(themeSelectionConfig = displayModeConfig)
            },
            Consumer<Throwable> { throwable ->
                logger.error(throwable, null)
            }
        )
        themesSingle.b(observer)
        themeSwitchObserver = observer
        addDisposable(observer)
    }

    /**
     * The sync status and contact streams end here, and attachView starts them again on the next
     * attach.
     */
    override fun detachView(view: IProfileView?) {
        super.detachView(view)
        syncStatusSubscriber?.let { RxExtensions.disposeQuietly(it) }
        contactInfoSubscription?.let { RxExtensions.unsubscribeQuietly(it) }
    }

    override fun attachView(view: IProfileView?) {
        super.attachView(view)

        // Without injection the lateinit interactors are unset, so nothing is loaded.
        if (!isInjected) {
            return
        }

        // Any earlier profile load is unsubscribed before a new one starts, so repeated attaches
        // do not stack.
        RxExtensions.unsubscribeQuietly(contactInfoSubscription)
        contactInfoSubscription = profileInteractor.loadProfile()
            .l(rx.android.schedulers.AndroidSchedulers.a())
            .p(
                { contact ->
                    with(contact) {
                        val details = contact.details

                        // Only a non-null identifier overwrites it, so the last known value
                        // survives a contact that has none.
                        details?.identifier?.let {
                            contactIdentifier = it
                        }

                        presenceRefresher.refreshPresence(sipAddress)

                        val jobTitle = details?.position
                        // Chat is offered only when the helper enables it and the contact also has
                        // chat.
                        val isChatEnabled = chatFeatureHelper.isChatEnabled() && isChatAvailable

                        state.value = state.value.copy(
                            isChatAvailable = isChatEnabled,
                            isEmailAvailable = email.isNotEmpty(),
                            name = name.takeIf { it.isNotEmpty() },
                            department = jobTitle.takeIf {
                                // The job title is used only when it and the name are both
                                // non-empty. For example, name "" with title "Engineer" gives a
                                // null department.
                                !it.isNullOrEmpty() && name.isNotEmpty()
                            },
                            sipAddress = contact.displayName
                        )
                    }
                },
                LoggingErrorAction(logger, 1)
            )

        // Not logged in gives off. Logged in with the feature enabled gives schedule, otherwise
        // on.
        val callForwardingStatus = if (profileInteractor.isLoggedIn()) {
            if (profileInteractor.isFeatureEnabled()) R.string.schedule else R.string.on
        } else {
            R.string.off
        }

        state.value = state.value.copy(callForwardingStatus = callForwardingStatus)

        // If the check fails, the meeting entry is hidden first, and the error then reaches the
        // observer, which logs it.
        val meetingSettingsSingle = SingleDoOnError(
            SingleObserveOn(featureCheckerInteractor.checkMeetingSettings(), AndroidSchedulers.a()),
            Consumer<Throwable> { state.value = state.value.copy(isMoreMeetingVisible = false) }
        )
        val meetingSettingsObserver = ConsumerSingleObserver<Boolean>(
            Consumer { isMoreMeetingVisible ->
                state.value = state.value.copy(isMoreMeetingVisible = isMoreMeetingVisible)
            },
            Consumer<Throwable> { throwable ->
                logger.error(throwable, null)
            }
        )
        meetingSettingsSingle.b(meetingSettingsObserver)
        addDisposable(meetingSettingsObserver)

        // The sync status stream is subscribed once and kept until it is disposed
        if (RxExtensions.isDisposedOrNull(syncStatusSubscriber)) {
            val syncStatusFlowable = FlowableMap(
                generalSettingsInteractor.observeSyncStatus().w(AndroidSchedulers.a()),
                Function<SyncStatus, UiSyncStatus> { syncStatus ->
                    syncStatusMapper.map(syncStatus, false)
                }
            )
            val subscriber = LambdaSubscriber<UiSyncStatus>(
                Consumer { syncStatus ->
                    state.value = state.value.copy(statusText = syncStatus.statusText)
                },
                Consumer<Throwable> { error ->
                    logger.error(error, null)
                },
                Functions.c
            )
            syncStatusFlowable.A(subscriber)
            syncStatusSubscriber = subscriber
        }
    }

    /**
     * These streams start once per presenter and are not ended in detachView.
     */
    override fun onFirstViewAttach() {
        if (!isInjected) return

        val currentThemeObservable = themeInteractor.observeCurrentTheme()
            .D(Rx3Schedulers.getIoScheduler())
            .x(AndroidSchedulers.a())
        val currentThemeObserver = LambdaObserver<Optional<Theme>>(
            Consumer { currentTheme ->
                val currentThemeName = currentTheme.map {
                    context.toThemeName(it)
                }.orElse(null)

                state.value = state.value.copy(currentThemeName = currentThemeName)
            },
            Consumer<Throwable> { throwable -> logger.error(throwable, null) },
            Functions.c
        )
        currentThemeObservable.b(currentThemeObserver)
        addDisposable(currentThemeObserver)

        val fmFmEnabled = featureCheckerInteractor.observeFmFmEnabled()
        val fmFmInactivityAvailable = featureCheckerInteractor.observeFmFmAvailability()
        // Zip pairs the two streams' emissions in order. The entry is visible only when both
        // values in a pair are true, so true paired with false hides it.
        rx.Observable.zip(fmFmEnabled, fmFmInactivityAvailable) { fmFmEnabled, inactivityAvailable ->
            fmFmEnabled && inactivityAvailable
        }.s(rx.android.schedulers.AndroidSchedulers.a())
            .w({ enabled ->
                logger.info("FmFm feature enabled: $enabled", null)
                state.value = state.value.copy(isAutomaticReplyVisible = enabled)
            }, LoggingErrorAction(logger, 2))
            .also {
                addSubscription(it)
            }

        val agentStateObservable = huntGroupsInteractor.huntGroups
            .D(Rx3Schedulers.getIoScheduler())
            .x(AndroidSchedulers.a())
        val agentStateObserver = LambdaObserver<Boolean>(
            Consumer { isVisible ->
                state.value = state.value.copy(isHuntGroupsVisible = isVisible)
            },
            Consumer<Throwable> { throwable -> logger.error(throwable, null) },
            Functions.c
        )
        agentStateObservable.b(agentStateObserver)
        addDisposable(agentStateObserver)

        featureCheckerInteractor.observeChatFeature()
            .s(rx.android.schedulers.AndroidSchedulers.a())
            .w({ feature ->
                chatFeatureHelper.chatFeature = feature
                state.value = state.value.copy(
                    isChatAvailable = chatFeatureHelper.isChatEnabled()
                )
            }, LoggingErrorAction(logger, 3))
            .also {
                addSubscription(it)
            }
    }
}
