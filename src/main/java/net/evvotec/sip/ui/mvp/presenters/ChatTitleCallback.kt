/*
 * Maps chat and presence values for the chat title and runs its side-effect handlers, with caseId
 * picking each branch. ChatTitleCallback is a Func1: case 0 turns a Chat or ChatWithContact into a
 * Single of ChatWithContact, and other cases turn a Presence into status text. ChatTitleAction
 * serves both rx1 Action1 (call) and RxJava 3 Consumer (accept), and each method numbers its cases
 * separately, so the same caseId means different handlers depending on which interface the
 * instance is passed as. The handlers write shared presenter fields such as chatWithContact,
 * smsGroup, titleReady and connectionStatus, then refresh the view. Case 10 of call reads
 * chatWithContact, which case 0 of ChatTitleCallback assigns before it subscribes to the updates.
 */
package net.evvotec.sip.ui.mvp.presenters

import android.text.TextUtils
import com.necam.mobileuc.R
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import net.evvotec.sip.domain.model.feature.Feature
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatWithContact
import net.evvotec.sip.domain.model.messaging.CompanySmsGroup
import net.evvotec.sip.domain.model.messaging.Presence
import net.evvotec.sip.ui.mvp.model.chat.UiConnectionStatus
import net.evvotec.sip.ui.mvp.model.contact.mapper.ContactItemsDataMapper
import net.evvotec.sip.ui.mvp.model.presence.mapper.UiPresenceDataMapper
import net.evvotec.sip.ui.mvp.views.IChatTitleView
import net.evvotec.sip.utils.extensions.RxExtensions
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func1
import rx.internal.util.ScalarSynchronousSingle

// caseId selects which of the presenter's callbacks this instance performs
class ChatTitleCallback(val presenter: ChatTitlePresenter, val caseId: Int) : Func1<Any?, Any?> {
    override fun call(t: Any?): Any? {
        when(caseId) {
            0 -> { 
                // A ChatWithContact is used as it is. Otherwise t must be a Chat, and contacts for
                // its participants plus its own jid are fetched with blockingGet, which blocks the
                // calling thread. The LinkedHashSet drops duplicates in order, so participants [a,
                // b] with jid a ask for {a, b}.
                val contact = t as? ChatWithContact ?: (t as Chat).let { ChatWithContact(it, (presenter.chatInteractor.getContactsByJids(LinkedHashSet(it.participants + it.jid)) as io.reactivex.rxjava3.core.Single<List<Contact>>).blockingGet()) }
                // This is assigned before the SMS-group subscription starts, because its handler,
                // action 10, reads presenter.chatWithContact.
                presenter.chatWithContact = contact
                return (if (contact.chat.isSmsGroup()) {
                        // The previous update stream is stopped first, so that a repeated mapping
                        // does not leave the earlier one running.
                        RxExtensions.unsubscribeQuietly(presenter.pendingSubscription)

                        val subscription = presenter.chatTitleInteractor
                            .getCompanySmsGroupWithUpdates(presenter.jid)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                ChatTitleAction(
                                    presenter,
                                    10
                                ), ChatTitleAction(presenter, 11) as Action1<Throwable>
                            )
                        presenter.addSubscription(subscription)
                        // It is kept as pendingSubscription so that the next mapping can
                        // unsubscribe it.
                        presenter.pendingSubscription = subscription

                        // A one-shot lookup: action 7 stores the group, and NetworkValidityFilter
                        // case 5 maps the result. On error, action 8 logs it and
                        // NetworkValidityFilter case 6 supplies the value returned in its place.
                        presenter.chatTitleInteractor.getCompanySmsGroupByChatJid(presenter.jid).toSingle()
                            .doOnSuccess(ChatTitleAction(presenter, 7))
                            .map(NetworkValidityFilter(contact, 5))
                            .doOnError(ChatTitleAction(presenter, 8) as Action1<Throwable>)
                            .onErrorReturn(NetworkValidityFilter(contact, 6) as Func1<Throwable, ChatWithContact>)
                    } else {
                        // A chat that is not an SMS group is wrapped as it is in a Single that
                        // emits synchronously.
                        ScalarSynchronousSingle.create(contact)
                    }) as Any
            }
            else -> { 
                val presence = t as Presence
                // The status text comes from the presenter's mapper, using the presenter's
                // context.
                return presenter.presenceMapper.getStatusText(presenter.context, presence) as Any
            }
        } 
    }

}

// Func1 and Action1 both declare call(T): the actions and rx3 consumers are kept apart here
class ChatTitleAction(val presenter: ChatTitlePresenter, val caseId: Int) : Action1<Any?>, Consumer<Any> {
    override fun call(t: Any?) {
        when(caseId) {
            1 -> { 
                val contactWithChat = t as ChatWithContact
                val userJid = presenter.chatInteractor.getOwnJid()
                // true only for a group chat that the current user is not a member of
                presenter.titleReady = if (!contactWithChat.chat.isGroupChat || contactWithChat.chat.participants.contains(userJid)) {
                    false } else { true }
                // titleReady is assigned before the title is updated.
                presenter.updateTitle(contactWithChat)
            }
            2 -> { val error = t as Throwable
                presenter.logger.logError(error, "Get chat error.", null)
            }
            3 -> { 
                val contact = t as ChatWithContact
                presenter.chatWithContact = contact
                presenter.updateTitle(contact)
            }
            4 -> { val error = t as Throwable
                presenter.logger.logError(error, "Run chat operation error.", null)
                (presenter.viewState as IChatTitleView).showChatOperationError(
                    R.string.chat_update_failed
                )
            }
            5 -> { 
                val feature = t as Feature
                presenter.chatFeaturesHelper.feature = feature
                presenter.onFeatureChanged()
            }
            6 -> { val error = t as Throwable
                presenter.logger.logException(error, null)
            }
            // A null value is accepted and clears smsGroup.
            7 -> { presenter.smsGroup = t as CompanySmsGroup? }
           8 -> { val error = t as Throwable
               presenter.logger.logException(error, null)
            }
           9 -> { val error = t as Throwable
               presenter.logger.logError(error, "getPresenceText() failed", null)
           }
           10 -> {
                val companySmsGroup = t as CompanySmsGroup?
                presenter.smsGroup = companySmsGroup
                // The icon inputs are true, whether the chat is an SMS group, and whether a group
                // is present with an empty name; a null group gives false for the last one.
                val c = presenter.chatWithContact.chat.isSmsGroup()
                val avatarUiModel = ContactItemsDataMapper.mapChatIcon(
                    true,
                    c,
                    companySmsGroup != null && TextUtils.isEmpty(
                        companySmsGroup.name
                    )
                )
                (presenter.viewState as IChatTitleView).updateChatIcon(avatarUiModel)
            }

           else -> { val error = t as Throwable
               // In call, this handles caseId 0 and any value above 10 as a Throwable.
               presenter.logger.logException(error, null) 
           }
        }
    }

    override fun accept(t: Any) {
        when(caseId) {
            0 -> { val error = t as Throwable
                // Cases 0 and 1 of accept log the same message, including the presenter's jid.
                presenter.logger.logError(error, "Cannot find contact with jid:" + presenter.jid, null)
            }
            1 -> { val error = t as Throwable
                presenter.logger.logError(error, "Cannot find contact with jid:" + presenter.jid, null)
            }
            2 -> {
                presenter.connectionStatus = t as UiConnectionStatus
                // The new status is stored before the subtitle is rebuilt from the presenter's
                // chat.
                presenter.updateSubtitle(presenter.getChat(), false)
            }

           // On a status-stream error, the subtitle falls back to the disconnected label.
           3 -> { val error = t as Throwable
               presenter.logger.logError(error, "Spy connection status error.", null)
               (presenter.viewState as IChatTitleView).updateChatSubtitle(
                   presenter.context.getString(R.string.connect_state_disconnected)
               )

           }
           // The value received here is a Disposable; this case only shows the leaving progress
           // label.
           4 -> { val disposable = t as Disposable
               (presenter.viewState as IChatTitleView).showProgress(R.string.label_leaving)
           }
           else -> { val error = t as Throwable
               (presenter.viewState as IChatTitleView).showChatOperationError(R.string.chat_leave_failed)
           }
        }
    }
}
