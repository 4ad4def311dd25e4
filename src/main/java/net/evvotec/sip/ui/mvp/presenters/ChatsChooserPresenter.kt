/*
 * Presents a searchable list of chats and contacts to choose from, built from the interactor's
 * cached chat history and contacts with chats. The first load goes through getChatsAndUsersQuery,
 * which converts both sources to UiChatDisplayInfo, combines them and keeps the result in chats
 * for later queries. listenMessageField reruns the query on each text change and filters by name,
 * and every run disposes the previous queryObserver first. Results reach the view through
 * applyChats, or through handleError on failure.
 */
package net.evvotec.sip.ui.mvp.presenters

import android.annotation.SuppressLint
import android.content.Context
import com.arellomobile.mvp.InjectViewState
import com.jakewharton.rxbinding4.widget.TextViewTextChangeEvent
import com.necam.mobileuc.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.internal.functions.Functions
import java.util.TreeMap
import javax.inject.Inject
import net.evvotec.sip.di.application.user.main.MainComponent
import net.evvotec.sip.domain.extensions.avatarUri
import net.evvotec.sip.domain.extensions.hasId
import net.evvotec.sip.domain.extensions.messagingId
import net.evvotec.sip.domain.interactors.main.IChatsChooserInteractor
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.ui.mvp.model.chat.UiChatDisplayInfo
import net.evvotec.sip.ui.mvp.model.chat.defaultChatTitle
import net.evvotec.sip.ui.mvp.model.chat.mapper.ChatDisplayInfoMapper
import net.evvotec.sip.ui.mvp.views.IChatsChooserView
import net.evvotec.sip.utils.extensions.disposeQuietly
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.createLogger
import net.evvotec.sipdata.utils.phone.PhoneUtils

@Suppress("MemberVisibilityCanBePrivate")
@InjectViewState
class ChatsChooserPresenter(
    component: MainComponent?,
    private val chatsOnly: Boolean
) : BasePresenter<IChatsChooserView>() {

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var mChatDisplayInfoMapper: ChatDisplayInfoMapper

    private var chats: List<UiChatDisplayInfo>? = null

    @Inject
    lateinit var mInteractor: IChatsChooserInteractor

    private var queryObserver: Disposable? = null

    val logger by createLogger(
        AppSoftwareLevel.UI.Presenter,
        AppFeature.User.Messaging
    )

    /**
     * Injection happens only when a component is given; without it isInjected stays false and
     * every query yields an empty list.
     */
    init {
        logger.log("[ChatsChooserPresenter]")
        component?.let {
            it.inject(this)
            isInjected = true
        }
    }

    /**
     * A null list counts as empty, so exactly one of the empty view and the list is shown.
     */
    private fun applyChats(data: List<UiChatDisplayInfo>?) {
        val chats = data ?: emptyList()
        viewState?.let {
            it.setData(chats)
            it.setEmptyViewVisible(chats.isEmpty())
            it.setListVisible(chats.isEmpty().not())
        }
    }

    private fun handleError(error: Throwable) {
        logger.error(error, null)
        viewState?.let {
            it.setData(emptyList())
            it.setEmptyViewVisible(true)
            it.setListVisible(false)
        }
    }

    /**
     * The subscription is kept through addDisposable, so the returned Disposable needs no separate
     * handling.
     */
    @SuppressLint("CheckResult")
    fun listenMessageField(observable: Observable<TextViewTextChangeEvent>) {
        observable.subscribe(
            { textChanged ->
                val count = textChanged.text.length
                viewState?.setClearSearchVisible(count > 0)
                // The field is empty, so the unfiltered list is shown
                // instead of filtering.
                if (count == 0) {
                    queryLocalHistory()
                } else {
                    val query = textChanged.text.toString()

                    // Disposing the running query first keeps a slower, older result from
                    // overwriting the list for newer text.
                    queryObserver.disposeQuietly()
                    // Matching is a case-insensitive substring test on name, so the query "an"
                    // keeps "Daniel" and drops "Bob".
                    queryObserver = getChatsAndUsersQuery()
                        .map { chatList -> chatList.filter { it.name.contains(query, ignoreCase = true) } }
                        .subscribeOn(Rx3Schedulers.ioScheduler())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ applyChats(it) }, { handleError(it) })
                    addDisposable(checkNotNull(queryObserver))
                }
            },
            { t ->
                logger.error(t, null)
                // After an error the text stream is finished, so the unfiltered list is loaded
                // once and no more changes are seen.
                queryLocalHistory()
            },
            Functions.EMPTY_ACTION
        ).also { addDisposable(it) }
    }

    private fun queryLocalHistory() {
        queryObserver.disposeQuietly()
        queryObserver = getChatsAndUsersQuery()
            .subscribeOn(Rx3Schedulers.ioScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ applyChats(it) }, { handleError(it) })
            .also { addDisposable(it) }
    }

    /**
     * The clear button starts hidden, since the search field is empty on first attach.
     */
    override fun onFirstViewAttach() {
        viewState?.setClearSearchVisible(false)
        queryLocalHistory()
    }

    private fun getChatsAndUsersQuery(): Single<List<UiChatDisplayInfo>> {
        // After the first successful load the cached list is reused, so later searches filter that
        // list and do not reload from the interactor.
        return if (isInjected && this.chats == null) {
            val chatsWithContacts = mInteractor.getCachedChatsHistory(chatsOnly)
                .map { chatMap ->
                    val okMap = chatMap.filterNot{ it.key.isHidden }
                    // Arguments are swapped (chat2, chat1), so the newest lastMessageTime comes
                    // first and jid breaks ties in descending order. Because a TreeMap treats keys
                    // that compare equal as one key, two chats equal on both values keep a single
                    // entry.
                    val sorted = TreeMap<Chat, List<Contact>>(Comparator { chat1, chat2 -> compareValuesBy(chat2, chat1, { it.lastMessageTime }, { it.jid }) })
                    sorted.putAll(okMap)
                    val dialogsContent = mutableListOf<UiChatDisplayInfo?>()
                    for ((chat, contacts) in sorted) {
                        var displayInfo: UiChatDisplayInfo? = null
                        var contactsInternal = contacts
                        // The current user's jid is requested again for each chat in the loop.
                        val localContact = mInteractor.getCurrentUserJid()
                        // In one-to-one chats the local user's own contact is left out
                        if (chat.isGroup() || chat.isSms() || localContact.isNullOrBlank()) {
                        } else {
                            contactsInternal = contactsInternal.filterNot { it.hasId(localContact) }
                        }
                        val dialogId = chat.jid
                        // SMS chats take their stored name as a phone number formatted with the
                        // "US" region; if that name is empty, a title built from the contacts is
                        // used.
                        if (chat.isSms()) {
                            val chatName = chat.name.takeIf { it.isNotEmpty() }
                                ?.let { PhoneUtils.formatNumber(it, "US") }
                                ?: defaultChatTitle(contactsInternal)
                            displayInfo = UiChatDisplayInfo(dialogId, chatName, null, R.drawable.ic_conversations_avatar)
                        } else if (chat.isGroup()) {
                            val chatName = chat.name.takeIf { it.isNotEmpty() }
                                ?: defaultChatTitle(contactsInternal)
                            displayInfo = UiChatDisplayInfo(dialogId, chatName, null, R.drawable.ic_conversations_avatar)
                        } else if (contactsInternal.isNotEmpty()) {
                            val singlecontact = contactsInternal[0]
                            displayInfo = UiChatDisplayInfo(
                                singlecontact.messagingId() ?: "",
                                singlecontact.displayName,
                                singlecontact.avatarUri(),
                                R.drawable.ic_main_avatar
                            )
                        }

                        dialogsContent.add(displayInfo)
                    }
                    dialogsContent.filterNotNull()
                }
            // A null contact list becomes an empty list before mapping.
            val contacts = mInteractor.getContactsWithChat(chatsOnly)
                .map { contactList ->
                    (contactList ?: emptyList()).map {
                        UiChatDisplayInfo(
                            it.messagingId() ?: "",
                            it.displayName,
                            it.avatarUri(),
                            R.drawable.ic_main_avatar
                        )
                    }
                }
            // Both Singles each emit one list, so the reduce always has input and toSingle does
            // not fail for lack of a value. Each list passes through ListCombiner before the
            // result is cached.
            chatsWithContacts.concatWith(contacts)
                .reduce(ListCombiner())
                .toSingle()
                .doOnSuccess { this.chats = it }
        } else {
            // This branch also covers the case where injection never ran. In that case chats is
            // still null, so an empty list is returned.
            Single.just(chats ?: emptyList())
        }
    }
}
