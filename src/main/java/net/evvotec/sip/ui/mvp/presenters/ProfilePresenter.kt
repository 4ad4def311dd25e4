/*
 * Backs the profile screen with one Compose state object: every result is written by copying the
 * latest value and changing only the named fields, so all other fields keep what earlier writes
 * set. Everything depends on injection in the constructor; without a component, attachView and
 * onFirstViewAttach return at once. onFirstViewAttach subscribes once to the longer-lived streams
 * (current theme, FmFm flags, hunt groups, chat feature). attachView reloads the profile, silent
 * mode, meeting check and sync status on every attach, and detachView drops the profile and sync
 * subscriptions. Theme picking and feedback are one-shot requests that dispose any earlier request
 * of the same kind before starting.
 */
package net.evvotec.sip.ui.mvp.presenters

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.arellomobile.mvp.InjectViewState
import com.necam.mobileuc.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.BiFunction
import java.util.Optional
import javax.inject.Inject
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.domain.interactors.features.ChatFeaturesHelper
import net.evvotec.sip.domain.interactors.features.IFeatureCheckerInteractor
import net.evvotec.sip.domain.interactors.logger.ILoggerInteractor
import net.evvotec.sip.domain.interactors.messaging.presence.IPresenceRefresher
import net.evvotec.sip.domain.interactors.profile.IGeneralSettingsInteractor
import net.evvotec.sip.domain.interactors.profile.IProfileInteractor
import net.evvotec.sip.domain.interactors.settings.IHuntGroupsInteractor
import net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.settings.theme.Theme
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository
import net.evvotec.sip.domain.repository.settings.theme.IThemeInteractor
import net.evvotec.sip.ui.mvp.model.contact.mobile.mapper.SyncStatusMapper
import net.evvotec.sip.ui.mvp.model.settings.toThemeName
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

/**
 * The profile screen: the user's card, which settings entries are offered, the summaries shown on
 * them (sync status, silent mode, theme), the theme picker, feedback and signing out. The screen
 * is drawn from [state].
 */
@InjectViewState
class ProfilePresenter(component: ProfileComponent?) : BasePresenter<IProfileView>() {

    /**
     * Created lazily on first use and tagged with the presenter software level and the profile
     * feature.
     */
    private val logger: ILogger by createLoggerLazy(
        this,
        AppSoftwareLevel.UI.Presenter,
        AppFeature.User.Profile
    )

    /**
     * RxJava 1 subscription to the profile stream; attachView replaces it and detachView
     * unsubscribes it.
     */
    private var contactInfoSubscription: Subscription? = null

    @Inject
    lateinit var profileInteractor: IProfileInteractor

    @Inject
    lateinit var generalSettingsInteractor: IGeneralSettingsInteractor

    /**
     * Starts with every flag false and every text null; the init block and the subscriptions fill
     * it in later.
     */
    val state: MutableState<ProfileViewState> = mutableStateOf(
        ProfileViewState(
            false, null, false, false, false, false, false, false, false, false,
            null, null, null, null, null, null
        )
    )

    @Inject
    lateinit var loggerInteractor: ILoggerInteractor

    @Inject
    lateinit var appConfigRepository: IAppConfigRepository

    @Inject
    lateinit var themeInteractor: IThemeInteractor
    /**
     * Holds only the latest setTheme request. It is not passed to addDisposable, so only a newer
     * selection disposes it.
     */
    private var selectThemeObserver: Disposable? = null
    /**
     * Holds the latest picker load. It is also registered with addDisposable.
     */
    private var themeSwitchObserver: Disposable? = null

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var filesUtil: IFilesUtil

    @Inject
    lateinit var syncStatusMapper: SyncStatusMapper
    /**
     * Disposed on detach but not cleared; attachView resubscribes only when it is null or
     * disposed.
     */
    private var syncStatusSubscriber: Disposable? = null

    /**
     * Null until a profile with a non-empty id arrives. It gates both onEditClick and
     * isUserEditAvailable.
     */
    private var contactIdentifier: String? = null

    @Inject
    lateinit var featureCheckerInteractor: IFeatureCheckerInteractor

    @Inject
    lateinit var huntGroupsInteractor: IHuntGroupsInteractor

    /** The feedback or sign-out request in progress; cancelling the progress dialog ends it. */
    var pendingActionDisposable: Disposable? = null

    @Inject
    lateinit var chatFeatureHelper: ChatFeaturesHelper

    @Inject
    lateinit var presenceRefresher: IPresenceRefresher

    init {
        logger.debug("[ProfilePresenter]")
        if (component != null) {
            // Must run before the state update below, because that update reads the injected
            // appConfigRepository.
            component.inject(this)
            isInjected = true
            state.value = state.value.copy(
                isThemeSettingsAvailable = true,
                isDeveloperSettingsAvailable = appConfigRepository.isNewSipRegFlowChangesAvailable()
            )
        }
    }

    /** Opens the contact screen of the user, once the profile has given the user's id. */
    fun onEditClick() {
        // Does nothing until attachView has stored an identifier.
        contactIdentifier?.let { viewState.showEditProfile(it) }
    }

    /** Opens the theme picker. */
    fun onSwitchThemeClick() = switchTheme()

    /** The picker's choice: [themeIndex] in the order the picker listed the themes. */
    fun onThemeSelected(themeIndex: Int) = onSelectTheme(themeIndex)

    fun onSelectTheme(themeIndex: Int) {
        // Clears the picker config first, so the picker is no longer described in state, even if
        // the request below fails.
        state.value = state.value.copy(themeSwitcherConfig = null)
        // Abandons any earlier request that is still running, so only the newest index gets
        // applied.
        RxExtensions.disposeQuietly(selectThemeObserver)
        // Success is ignored here. themeName is written only by the observeCurrentTheme
        // subscription in onFirstViewAttach.
        selectThemeObserver = themeInteractor.setTheme(themeIndex)
            .subscribeOn(Rx3Schedulers.ioScheduler())
            .subscribe({ }, { throwable -> logger.error(throwable, null) })
    }

    fun switchTheme() = onSwitchTheme()

    fun onSwitchTheme() {
        RxExtensions.disposeQuietly(themeSwitchObserver)

        // zip waits for both singles and emits one pair, so the list and the current theme come
        // from the same request.
        val observer = Single.zip(
            themeInteractor.themes,
            themeInteractor.getCurrentTheme(),
            BiFunction { first: List<Theme>, second: Optional<Theme> -> Pair(first, second) }
        )
            .subscribeOn(Rx3Schedulers.ioScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (themes, currentTheme) ->
                val themeNames = ArrayList(themes.map { context.toThemeName(it) })
                // The index is -1 when there is no current theme or it is missing from the list.
                // For example, themes A, B, C with current B gives 1, and an empty Optional gives
                // -1.
                val currentThemeIndex = themes.indexOf(currentTheme.orElse(null))
                state.value = state.value.copy(
                    themeSwitcherConfig = ThemeSwitcherConfig(currentThemeIndex, themeNames)
                )
            }, { throwable -> logger.error(throwable, null) })
        themeSwitchObserver = observer
        addDisposable(observer)
    }

    /**
     * Packs the logs (when there are any) and hands the mail to the view; the progress dialog is
     * shown meanwhile.
     */
    fun onSendFeedbackClick() {
        // Disposing first matters: disposal runs the old chain's doFinally, which clears
        // showProgress. If the new flag were set first, that doFinally would clear it again.
        RxExtensions.disposeQuietly(pendingActionDisposable)
        state.value = state.value.copy(showProgress = true)
        // A missing archive and a failed archive both become an empty Optional. The view then
        // always gets the mail, with null for the logs.
        pendingActionDisposable = loggerInteractor.createLogsArchive()
            .map { Optional.of(it) }
            .defaultIfEmpty(Optional.empty())
            .onErrorReturn { error ->
                logger.error(error, null)
                Optional.empty()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { state.value = state.value.copy(showProgress = false) }
            .subscribe({ logs ->
                viewState.sendFeedback(
                    context.getString(R.string.feedback_email),
                    context.getString(R.string.feedback_subject),
                    feedbackText(),
                    logs.orElse(null)
                )
            }, { throwable -> logger.error(throwable, null) })
    }

    /**
     * Only asks the view to confirm; no sign-out request starts here.
     */
    fun onLogoutClick() {
        logger.info("[ProfilePresenter.onLogoutClick()]", null)
        viewState.showLogoutConfirmation()
    }

    /**
     * Fills the feedback_text format with seven values in this order. A missing telephony service
     * or operator name becomes an empty string. A failed package lookup gives an empty app
     * version.
     */
    private fun feedbackText(): String {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val appVersion = runCatching {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        }.getOrNull().orEmpty()
        return context.getString(
            R.string.feedback_text,
            context.getString(R.string.feedback_source),
            Build.BRAND,
            telephonyManager?.networkOperatorName.orEmpty(),
            "Android ${Build.VERSION.RELEASE}",
            Build.MODEL,
            appVersion,
            profileInteractor.getDeviceId()
        )
    }

    override fun detachView(view: IProfileView?) {
        super.detachView(view)
        // syncStatusSubscriber is disposed but not nulled; the isDisposedOrNull check in
        // attachView then allows a fresh subscription.
        syncStatusSubscriber?.let { RxExtensions.disposeQuietly(it) }
        // Only these two streams stop here; the subscriptions made in onFirstViewAttach and the
        // meeting check stay active.
        contactInfoSubscription?.let { RxExtensions.unsubscribeQuietly(it) }
    }

    override fun attachView(view: IProfileView) {
        super.attachView(view)

        // Returns early because the lateinit interactors would throw if read before injection.
        if (!isInjected) {
            return
        }

        // Drops the previous profile subscription so repeated attaches do not stack subscribers.
        RxExtensions.unsubscribeQuietly(contactInfoSubscription)
        contactInfoSubscription = profileInteractor.loadProfile()
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                { contact: Contact ->
                    val details = (contact as? ActiveDirectoryContact)?.details

                    // The last known identifier survives a contact that has none.
                    contact.id.takeIf { it.isNotEmpty() }?.let {
                        // The check is on the id, but the value stored is the uri's string form.
                        contactIdentifier = contact.uri.toString()
                    }

                    // Presence is refreshed on each profile emission, with the jid passed as it
                    // is, even when empty.
                    presenceRefresher.refreshPresence(contact.jid)

                    val name = contact.name
                    // Only an ActiveDirectoryContact carries details, so any other contact gives a
                    // null job title.
                    val jobTitle = details?.position
                    // Chat is offered only when the helper enables it and the user also has a
                    // chat address.
                    val isChatEnabled = chatFeatureHelper.isChatEnabled() && !contact.jid.isNullOrEmpty()

                    // isUserEditAvailable stays true once any identifier has been stored, even if
                    // later contacts have an empty id.
                    state.value = state.value.copy(
                        isChatSettingsAvailable = isChatEnabled,
                        isUserEditAvailable = contactIdentifier != null,
                        userName = name.takeIf { it.isNotEmpty() },
                        // The job title is used only when it and the name are both non-empty.
                        // For example, name "" with title "Engineer" gives a null position.
                        userPosition = jobTitle.takeIf { !it.isNullOrEmpty() && name.isNotEmpty() }
                    )
                },
                { error: Throwable -> logger.error(error, null) }
            )

        // Silent mode off gives off. On with its schedule set gives schedule, otherwise on.
        val silentModeRes = if (profileInteractor.isSilentModeActive()) {
            if (profileInteractor.isSilentModeScheduled) R.string.schedule else R.string.on
        } else {
            R.string.off
        }
        // Read synchronously on each attach, so a change made on another screen shows up when the
        // view returns.
        state.value = state.value.copy(silentModeRes = silentModeRes)

        // If the check fails, the meeting entry is hidden and the error is logged.
        featureCheckerInteractor.checkMeetingSettings()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ isMeetingSettingsAvailable ->
                state.value = state.value.copy(isMeetingSettingsAvailable = isMeetingSettingsAvailable)
            }, { throwable ->
                state.value = state.value.copy(isMeetingSettingsAvailable = false)
                logger.error(throwable, null)
            })
            .also { addDisposable(it) }

        // The sync status stream is subscribed once and kept until it is disposed
        if (RxExtensions.isDisposedOrNull(syncStatusSubscriber)) {
            // Only the mapped statusText reaches the state. The false argument is passed to the
            // mapper as it stands.
            syncStatusSubscriber = generalSettingsInteractor.observeSyncStatus()
                .map { syncStatus -> syncStatusMapper.map(syncStatus, false) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ syncStatus ->
                    state.value = state.value.copy(syncStatus = syncStatus.statusText)
                }, { error -> logger.error(error, null) })
        }
    }

    /**
     * Runs once, for the first view. These subscriptions outlive detach and are kept by
     * addDisposable or addSubscription.
     */
    override fun onFirstViewAttach() {
        if (!isInjected) return

        themeInteractor.observeCurrentTheme()
            .subscribeOn(Rx3Schedulers.ioScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ currentTheme ->
                val currentThemeName = currentTheme.map { context.toThemeName(it) }.orElse(null)
                // An empty Optional gives a null themeName.
                state.value = state.value.copy(themeName = currentThemeName)
            }, { throwable -> logger.error(throwable, null) })
            .also { addDisposable(it) }

        val fmFmEnabled = featureCheckerInteractor.observeFmFmEnabled()
        val fmFmInactivityAvailable = featureCheckerInteractor.observeFmFmAvailability()
        // zip pairs the nth value of each stream, so a new value on one stream waits for a
        // matching value on the other. For example, enabled true with availability false gives
        // false.
        rx.Observable.zip(fmFmEnabled, fmFmInactivityAvailable) { enabled, inactivityAvailable ->
            enabled && inactivityAvailable
        }.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ enabled ->
                logger.info("FmFm feature enabled: $enabled", null)
                state.value = state.value.copy(isFmFmSettingsAvailable = enabled)
            }, { error: Throwable -> logger.error(error, null) })
            .also { addSubscription(it) }

        // The stream emits a boolean that is used as it is for the agent entry.
        huntGroupsInteractor.huntGroups
            .subscribeOn(Rx3Schedulers.ioScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ isVisible ->
                state.value = state.value.copy(isAgentSettingsAvailable = isVisible)
            }, { throwable -> logger.error(throwable, null) })
            .also { addDisposable(it) }

        // Stores the feature in the helper, which attachView's isChatEnabled check reads. This
        // write skips the jid check, so the last of the two writes decides
        // isChatSettingsAvailable.
        featureCheckerInteractor.observeChatFeature()
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ feature ->
                chatFeatureHelper.feature = feature
                state.value = state.value.copy(isChatSettingsAvailable = chatFeatureHelper.isChatEnabled())
            }, { error: Throwable -> logger.error(error, null) })
            .also { addSubscription(it) }
    }
}
