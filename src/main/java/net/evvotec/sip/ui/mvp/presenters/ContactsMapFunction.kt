package net.evvotec.sip.ui.mvp.presenters

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.messaging.ChatWithContact
import net.evvotec.sip.ui.mvp.model.contact.mapper.UiContactsDataMapper

// caseId 0: a fetched chat to the contacts its menu is built from
class ContactsMapFunction(val mapper: UiContactsDataMapper, val caseId: Int) : Function<Any, Any> {
    /** The one-to-one contact when known, else the participants' contacts. */
    override fun apply(value: Any): Any {
        val chatWithContact = value as ChatWithContact
        val contacts = chatWithContact.contact?.let { listOf(it) } ?: chatWithContact.contacts
        return contacts.map { mapper.toUiContact(it) }
    }
}
