package net.evvotec.sip.ui.mvp.presenters

import com.arellomobile.mvp.InjectViewState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import net.evvotec.sip.di.application.user.main.MainComponent
import net.evvotec.sip.domain.interactors.messaging.ICompanySmsRecentInteractor
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.ui.mvp.model.chat.CompanySmsChatUi
import net.evvotec.sip.ui.mvp.views.ICompanySmsRecentView
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.Logger
import net.evvotec.sipdata.utils.log.lazyLogger

/**
 * Presenter of the company SMS recent list: the recent company SMS chats, latest first, loaded
 * each time the list is shown and on refresh; a row opens its chat.
 */
@InjectViewState
class CompanySmsRecentPresenter(component: MainComponent?) : BasePresenter<ICompanySmsRecentView>() {

    @Inject
    lateinit var interactor: ICompanySmsRecentInteractor

    private val logger: Logger by lazyLogger(AppSoftwareLevel.UI.Presenter, AppFeature.User.Messaging)

    /** The rows as last given to the view, for a clicked position to find its chat. */
    private var recentChats: List<CompanySmsChatUi> = emptyList()

    init {
        if (component != null) {
            component.inject(this)
            isInjected = true
        }
    }

    /** Each time the list shows, also back from a chat opened from it or from its search. */
    override fun onAttachToView() {
        refresh()
    }

    fun refresh() {
        if (!isInjected) {
            viewState.stopLayoutRefresh()
            return
        }
        // An empty query matches every recent company SMS chat.
        interactor.searchChats("")
            .map { found ->
                found.map { (chatWithContact, _) ->
                    val chat = chatWithContact.chat
                    CompanySmsChatUi(
                        jid = chat.jid,
                        title = chat.title,
                        lastMessage = (chat.lastMessage as? Message)?.body,
                        lastMessageTime = chat.lastMessageTime,
                        unreadCount = chat.unreadCount
                    )
                }.sortedByDescending { it.lastMessageTime }
            }
            .subscribeOn(Rx3Schedulers.ioScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { viewState.stopLayoutRefresh() }
            .subscribe(
                { chats ->
                    recentChats = chats
                    viewState.setRecentChats(chats)
                },
                { throwable -> logger.error(throwable, "[company sms recent]") }
            )
            .disposeOnPresenterDestroy()
    }

    fun openFromRecents(position: Int) {
        recentChats.getOrNull(position)?.let { viewState.openChat(it.jid) }
    }
}
