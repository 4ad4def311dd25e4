/*
 * Supplies the steps of the chat presenter's reactive chains, picking one by caseId and reading or
 * changing presenter state as it goes. Case 0 merges a history page into searchResults and records
 * hasMoreHistory. Case 5 writes a new subject onto the chat. The other cases turn histories,
 * messages, affiliation and subject updates, and interactions into UI items through the
 * presenter's mappers, or return a Completable or Observable for the caller to subscribe to or
 * flatten. Every case casts arg1 to its expected type, so a mismatch throws ClassCastException.
 */
package net.evvotec.sip.ui.mvp.presenters

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.messaging.ChatInteraction
import net.evvotec.sip.domain.model.messaging.MessageAffiliationUpdateWithContact
import net.evvotec.sip.domain.model.messaging.MessageHistoryResult
import net.evvotec.sip.domain.model.messaging.MessageHistoryResultWithContacts
import net.evvotec.sip.domain.model.messaging.MessageSubjectUpdateWithContact
import net.evvotec.sip.domain.model.messaging.MessageWithContact
import net.evvotec.sip.ui.mvp.model.chat.ChatItem
import net.evvotec.sip.ui.mvp.model.chat.ChatItemsList
import net.evvotec.sip.ui.mvp.model.chat.UiChatInteractionHolder
import net.evvotec.sipdata.utils.TextUtil

class ChatPresenterFunction(val presenter: ChatPresenter, val caseId: Int) : Function<Any, Any> {
    override fun apply(arg1: Any): Any {
        return when (caseId) {
            0 -> {
                val data = arg1 as Pair<MessageHistoryResult, Boolean>
                val messages = data.first.messages
                presenter.hasMoreHistory = data.second
                // Messages already held are removed from the page before addAll, so overlapping
                // pages do not add duplicates; removeAll compares by equals and keeps the earlier
                // copy in its original position.
                messages.removeAll(presenter.searchResults)
                presenter.searchResults.addAll(messages)
                // The merge above runs synchronously when the function is applied; the returned
                // Completable only signals that it is done.
                Completable.complete()
            }
            1 -> {
                val text = arg1 as String
                // Empty text sends nothing and completes at once; otherwise the interactor sends
                // it to the presenter's chatId with null as the third argument.
                if (!TextUtil.isEmpty(text)) {
                    presenter.chatInteractor.sendMessage(presenter.chatId, text, null)
                } else {
                    Completable.complete()
                }
            }
            2 -> {
                val messageHistoryResultWithContacts = arg1 as MessageHistoryResultWithContacts?
                val chatItemsMapper = presenter.chatItemsMapper
                val currentUserJid = presenter.chatInteractor.currentUserJid()
                var chatItemsList: ChatItemsList?
                if (messageHistoryResultWithContacts != null) {
                    val chatItems = chatItemsMapper.mapHistory(messageHistoryResultWithContacts.messages, messageHistoryResultWithContacts.subjectUpdates, messageHistoryResultWithContacts.affiliationUpdates, currentUserJid, messageHistoryResultWithContacts.contacts)
                    // Message statuses are mapped separately from the items and kept beside them,
                    // together with the result's timestamp.
                    chatItemsList = ChatItemsList(messageHistoryResultWithContacts.timestamp, chatItems, chatItemsMapper.messageStatusMapper.mapStatuses(messageHistoryResultWithContacts.messageStatuses))
                } else {
                    chatItemsList = ChatItemsList()
                }
                // The result is an androidx Pair, not a Kotlin Pair, holding the item list and the
                // history result's last timestamp.
                androidx.core.util.Pair(chatItemsList, messageHistoryResultWithContacts!!.getLastTimestamp())
            }
            3 -> {
                val messageWithContact = arg1 as MessageWithContact
                presenter.chatItemsMapper.mapMessage(messageWithContact.message, presenter.chatInteractor.currentUserJid(), messageWithContact.contact)
            }
            4 -> {
                val messageAffiliationUpdateWithContact = arg1 as MessageAffiliationUpdateWithContact
                presenter.chatItemsMapper.mapAffiliationUpdate(messageAffiliationUpdateWithContact.affiliationUpdate, messageAffiliationUpdateWithContact.contact, messageAffiliationUpdateWithContact.targetContact, presenter.chatInteractor.currentUserJid())
            }
            5 -> {
                val messageSubjectUpdateWithContact = arg1 as MessageSubjectUpdateWithContact
                val subjectUpdate = messageSubjectUpdateWithContact.subjectUpdate
                // When both subject and subjectId already equal the chat's values, the update
                // yields an empty Observable, so a repeated notification produces no downstream
                // item.
                val chatSubjectMatches = (presenter.chat.subject == subjectUpdate.subject
                        && presenter.chat.subjectId == subjectUpdate.subjectId)
                if (chatSubjectMatches) {
                    Observable.empty<Any>()
                } else {
                    val updatedSubject = subjectUpdate.subject
                    // A null field in the update keeps the chat's current value. For example,
                    // subject "A" with update (null, 7) keeps "A" and sets subjectId to 7.
                    if (updatedSubject != null) {
                        presenter.chat.subject = updatedSubject
                    }
                    val updatedSubjectId = subjectUpdate.subjectId
                    if (updatedSubjectId != null) {
                        presenter.chat.subjectId = updatedSubjectId
                    }
                    Observable.just(messageSubjectUpdateWithContact)
                }
            }
            6 -> {
                val messageSubjectUpdateWithContact = arg1 as MessageSubjectUpdateWithContact
                presenter.chatItemsMapper.mapSubjectUpdate(messageSubjectUpdateWithContact.subjectUpdate,
                        messageSubjectUpdateWithContact.contact)
            }
            7 -> {
                // The single item is wrapped in a one-element list to suit the list-taking mapper.
                presenter.subjectUpdateMapper.mapSubjectUpdates(listOf(arg1 as ChatItem))
            }
            8 -> {
                val data = arg1 as Pair<ChatInteraction, Contact>
                val (first, second) = data
                UiChatInteractionHolder(first, presenter.contactsDataMapper.toUiChatContact(second))
            }
            // Case 9 and the fallback do the same thing: load the chat by the id in arg1.
            9 -> presenter.chatInteractor.loadChat(arg1 as String).n()
            else -> {
                val chatId = arg1 as String
                presenter.chatInteractor.loadChat(chatId).n()
            }
        }
    }
}
