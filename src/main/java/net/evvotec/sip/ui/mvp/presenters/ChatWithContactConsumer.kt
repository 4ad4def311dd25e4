package net.evvotec.sip.ui.mvp.presenters

import io.reactivex.rxjava3.functions.Consumer
import net.evvotec.sip.domain.model.messaging.ChatWithContact
import net.evvotec.sip.ui.mvp.model.contact.UiContact
import net.evvotec.sip.ui.mvp.views.IChatTitleView

// caseId 0 builds a one-to-one chat's contact menu from its contacts; any other logs the failure
class ChatWithContactConsumer(
    val presenter: ChatTitlePresenter,
    val chatWithContact: ChatWithContact,
    val caseId: Int
) : Consumer<Any> {
    /**
     * History is always offered; a video call needs the contact's jid, and a contact that is not
     * stored on the device (no uri) can be created. Rename, delete and ban are for groups only.
     */
    override fun accept(value: Any) {
        if (caseId == 0) {
            val contact = value as UiContact
            (presenter.viewState as IChatTitleView).showContactMenuItems(
                true, contact.jid != null, contact.uri == null, false, false
            )
        } else {
            presenter.logger.logError(value as Throwable, "Contact menu of chat " + chatWithContact.chat.jid + " failed", null)
        }
    }
}
