package net.evvotec.sip.ui.mvp.presenters

import io.reactivex.rxjava3.functions.Consumer
import net.evvotec.sip.domain.model.messaging.ChatWithContact
import net.evvotec.sip.ui.mvp.model.contact.UiContact

// caseId 0 builds a one-to-one chat's menu from its contact; any other logs the failure and builds it without the contact's items
class ChatWithContactConsumer(
    val presenter: ChatTitlePresenter,
    val chatWithContact: ChatWithContact,
    val caseId: Int
) : Consumer<Any> {
    /**
     * As the first commit's PresenterCallbacks kinds 0 and 1: the one-to-one chat's menu (showSingleChatMenu, with
     * pin and search). History is offered, a video call needs the contact's jid, and a contact that is not stored
     * on the device (no uri) can be created; a failed lookup turns the contact's items off.
     */
    override fun accept(value: Any) {
        if (caseId == 0) {
            val contact = value as UiContact
            presenter.showSingleChatMenu(contact.jid != null, true, contact.uri == null)
        } else {
            presenter.logger.logError(value as Throwable, "Contact menu of chat " + chatWithContact.chat.jid + " failed", null)
            presenter.showSingleChatMenu(false, false, false)
        }
    }
}
