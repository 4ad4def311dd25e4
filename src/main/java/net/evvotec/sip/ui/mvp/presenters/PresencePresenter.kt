/*
 * Shows the user's own presence in two places: through view commands and in the Compose state
 * holder `state`, which each update replaces with a copy. refreshPresence first resolves the JID,
 * using the given one or reading it from the messaging repository on an IO thread. It then
 * subscribes to that JID's presence stream and passes each Presence to showPresence. On the
 * profile screen, onFirstViewAttach also checks whether tele-agent sign-in is offered, and
 * onSignAsTeleAgentClick opens or closes the agent session, with isLoading blocking a second click
 * meanwhile. Nothing is observed unless isReady was set when injection ran.
 */
package net.evvotec.sip.ui.mvp.presenters

import androidx.compose.runtime.mutableStateOf
import com.arellomobile.mvp.InjectViewState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import net.evvotec.sip.di.application.user.UserComponent
import net.evvotec.sip.domain.interactors.teleagent.IContactCenterInteractor
import net.evvotec.sip.domain.interactors.teleagent.ITeleAgentInteractor
import net.evvotec.sip.domain.model.messaging.Presence
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository
import net.evvotec.sip.domain.usecase.ObservePresenceUseCase
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus
import net.evvotec.sip.ui.mvp.model.presence.mapper.UiPresenceDataMapper
import net.evvotec.sip.ui.mvp.views.IPresenceView
import net.evvotec.sip.ui.mvp.views.PresenceViewState
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

/**
 * The user's own presence: follows the presence of [currentUserJid] (the user's JID, looked up
 * when not given) and shows its status and note; while [presenceSilentMode] is on the status shows
 * as do-not-disturb. On the profile screen it also offers the contact-center (tele-agent) sign-in.
 */
@InjectViewState
class PresencePresenter(
    component: UserComponent?,
    private val presenceSilentMode: Boolean?,
    private val isProfileScreen: Boolean
) : BasePresenter<IPresenceView>() {

    private val logger by lazyLogger(AppSoftwareLevel.UI.Presenter, AppFeature.User.Presence)

    @Inject
    lateinit var observePresenceUseCase: ObservePresenceUseCase

    @Inject
    lateinit var messagingRepository: IMessagingRepository

    @Inject
    lateinit var teleAgentInteractor: ITeleAgentInteractor

    @Inject
    lateinit var contactCenterInteractor: IContactCenterInteractor

    @Inject
    lateinit var uiPresenceDataMapper: UiPresenceDataMapper

    /** Ready once injected; nothing is observed before. */
    var isReady: Boolean = false
        private set

    /**
     * Filled with the looked-up JID on the first lookup, so later refreshes reuse it instead of
     * asking the repository again.
     */
    var currentUserJid: String? = null

    /**
     * Compose-observable copy of what the view shows. It is always replaced through copy() rather
     * than mutated, so that each change is observed.
     */
    val state = mutableStateOf(PresenceViewState())

    /**
     * The current presence subscription. It is disposed before a new one starts, so at most one
     * presence stream feeds the view.
     */
    private var presenceDisposable: Disposable? = null

    init {
        // Both flags are set only when a component is given and its inject call returns a value.
        component?.injectPresencePresenter(this)?.run {
            isInjected = true
            isReady = true
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        if (!isReady) return
        refreshPresence()
        // The tele-agent controls belong to the profile screen only. They count as enabled only
        // when the feature is offered and a session is already open.
        if (isProfileScreen) {
            contactCenterInteractor.isTeleAgentEnabled()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ enabled ->
                    state.value = state.value.copy(
                        isTeleAgentSettingsAvailable = enabled,
                        isEnabled = enabled && teleAgentInteractor.isSessionOpen()
                    )
                }, { logger.error(it, null) })
                .unsubscribeOnDestroy()
        }
    }

    /** (Re)starts following the presence of the current user's JID. */
    fun refreshPresence() {
        if (!isReady) return
        presenceDisposable?.dispose()
        val jid = currentUserJid
        // An empty JID counts as none, the same as null.
        val jidSingle: Single<String> = if (jid.isNullOrEmpty()) {
            Single.fromCallable { messagingRepository.getOwnJid() }
        } else {
            Single.just(jid)
        }
        presenceDisposable = jidSingle
            .doOnSuccess { currentUserJid = it }
            .flatMapObservable { observePresenceUseCase.observePresence(it, true) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showPresence(it) }, {
                logger.error(it, null)
                // On error the presence and mood rows are hidden in both the view and the state.
                viewState.setPresenceVisibility(false)
                state.value = state.value.copy(isPresenceVisible = false, isMoodVisible = false)
            })
            .also { addDisposable(it) }
    }

    private fun showPresence(presence: Presence) {
        // Silent mode overrides whatever status the presence carries and shows do-not-disturb.
        val status = if (presenceSilentMode == true) UiPresenceStatus.DND else uiPresenceDataMapper.toUiPresenceStatus(presence)
        // A blank note such as "  " is passed on as null, i.e. no mood message.
        val note = presence.note?.takeIf { it.isNotBlank() }
        viewState.setPresenceVisibility(true)
        viewState.updatePresence(status)
        viewState.setMoodVisibility(true)
        viewState.updateMoodMessage(note)
        state.value = state.value.copy(
            status = status,
            moodMessage = note,
            isPresenceVisible = true,
            isMoodVisible = true,
            isPresenceDetailsVisible = presence.persistentState != Presence.PersistentState.NONE,
            teleAgentStatus = if (state.value.isEnabled) status else null
        )
    }

    /** Signs in to the contact center as an agent, or out when signed in. */
    fun onSignAsTeleAgentClick() {
        // isLoading blocks repeated clicks until the running operation ends.
        if (!isReady || state.value.isLoading) return
        // The direction comes from the session state at click time: an open session means sign
        // out, a closed one sign in.
        val signIn = !teleAgentInteractor.isSessionOpen()
        state.value = state.value.copy(isLoading = true)
        val operation: Single<*> = if (signIn) {
            // The session is started only after opening it succeeded.
            teleAgentInteractor.openSessionForIMUser().doOnSuccess { teleAgentInteractor.startSession() }
        } else {
            teleAgentInteractor.closeSession()
        }
        operation
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(PresenceStateUpdateAction(this, if (signIn) 0 else 1))
            .subscribe({
                // The state is re-read from the interactor rather than assumed, so it follows the
                // actual session.
                val enabled = teleAgentInteractor.isSessionOpen()
                state.value = state.value.copy(
                    isEnabled = enabled,
                    teleAgentStatus = if (enabled) state.value.status else null
                )
            }, {
                logger.error(it, null)
                // The view is told which direction failed.
                viewState.showTeleAgentError(signIn)
            })
            .unsubscribeOnDestroy()
    }
}
