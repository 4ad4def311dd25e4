/*
 * Backs the screen for starting a new message: on attach it subscribes to SMS availability and to
 * a contact search, and passes both results to the view state on the main thread. Typed text goes
 * through a subject and a 300 ms debounce into the interactor's contact search, and each result
 * list is mapped to UI models using the query that produced it. A contact click gets or creates
 * that chat and opens it, and the create button goes to a new SMS. Every subscription is handed to
 * addDisposable.
 */
package net.evvotec.sip.ui.mvp.presenters

import androidx.compose.runtime.internal.StabilityInferred
import com.arellomobile.mvp.InjectViewState
import com.necam.mobileuc.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.internal.operators.observable.ObservableDoOnEach
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import net.evvotec.sip.di.application.user.managechat.ManageChatComponent
import net.evvotec.sip.domain.interactors.features.ChatFeaturesHelper
import net.evvotec.sip.domain.interactors.messaging.IManageChatInteractor
import net.evvotec.sip.ui.mvp.model.chat.mapper.UiChannelContactMapper
import net.evvotec.sip.ui.mvp.transitions.managechat.NewMessageScreenTransitions
import net.evvotec.sip.ui.mvp.views.INewMessageView
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.LoggerFactory

@StabilityInferred(parameters = 0)
@InjectViewState
class NewMessagePresenter(
    private val manageChatComponent: ManageChatComponent?,
    val transitions: NewMessageScreenTransitions,
    private val manageChatInteractor: IManageChatInteractor,
    private val uiChannelContactMapper: UiChannelContactMapper
) : BasePresenter<INewMessageView>() {

    companion object {
        /**
         * Debounce window in milliseconds: a query reaches the search only after 300 ms pass with
         * no newer one.
         */
        private const val SEARCH_QUERY_DELAY = 300L
    }

    /**
     * Filled by manageChatComponent.inject in init; with a null component it stays unset and any
     * read throws UninitializedPropertyAccessException.
     */
    lateinit var chatFeaturesHelper: ChatFeaturesHelper

    private var smsEnabled = false
    private val logger = LoggerFactory.create(
        level = AppSoftwareLevel.UI.Presenter,
        feature = AppFeature.User.Messaging
    )

    /**
     * Holds the latest typed query and replays it to a new subscriber, so text entered before
     * attach is not lost.
     */
    private val searchQuerySubject: BehaviorSubject<String>

    init {
        manageChatComponent?.let {
            it.inject(this)
            isInjected = true
        }

        searchQuerySubject = BehaviorSubject.create()
    }

    override fun attachView(view: INewMessageView) {
        super.attachView(view)

        // Keep the SMS availability of the view in sync
        manageChatInteractor.isSmsEnabled().observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    smsEnabled = it
                    viewState.setSmsEnabled(it)
                },
                { logger.e(it) },
                {}
            ).let(::addDisposable)

        // Written in doOnNext and read in map, so each result list is mapped with the query that
        // passed the debounce. For example, typing "ab" and pausing 300 ms maps the results with
        // "ab".
        var searchQuery = ""
        // startWithItem("") runs an empty search right after attach, unless a newer query arrives
        // within the debounce window.
        manageChatInteractor.listenSearchField(
            searchQuerySubject.startWithItem("")
                .debounce(SEARCH_QUERY_DELAY, TimeUnit.MILLISECONDS, Rx3Schedulers.computationScheduler())
                .doOnNext { searchQuery = it } as ObservableDoOnEach<String>,
            channelMode = false
        ).map { contactList ->
            contactList.map { uiChannelContactMapper.toUiModel(it, searchQuery) }
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribe({ viewState.setSearchContacts(it) }, { logger.e(it) }, {})
            .let(::addDisposable)
    }

    fun onSearchQueryChanged(query: String) {
        searchQuerySubject.onNext(query)
    }

    /** A picked contact opens the chat with them, created first when there is none yet. */
    fun onContactClick(contactJid: String) {
        // On success the chat's jid drives navigation; on failure the view shows open_chat_failed.
        manageChatInteractor.getOrCreateChat(contactJid)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ transitions.openChat(it.jid) }, {
                logger.e(it)
                viewState.showError(R.string.open_chat_failed)
            })
            .let(::addDisposable)
    }

    /**
     * Navigates straight away, with no interactor call.
     */
    fun onCreateChatClick() {
        transitions.openNewSms()
    }
}
