package net.evvotec.sip.ui.mvp.presenters

import android.content.Context
import io.reactivex.rxjava3.functions.Consumer
import net.evvotec.sip.domain.model.messaging.ChatWithContact
import net.evvotec.sip.ui.ContactCardActivity

// caseId 0: the fetched one-to-one chat opens its contact's card
class ContextConsumer(val context: Context, val caseId: Int) : Consumer<Any> {
    /** A contact that is not stored on the device (no uri) has no card to open. */
    override fun accept(value: Any) {
        val chatWithContact = value as ChatWithContact
        val contact = chatWithContact.contact ?: chatWithContact.contacts.firstOrNull()
        contact?.uri?.let { context.startActivity(ContactCardActivity.createIntent(context, it)) }
    }
}
