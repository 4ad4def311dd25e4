package net.evvotec.sip.ui.mvp.presenters

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.ui.mvp.model.contact.mapper.UiContactsDataMapper

// caseId 0: a fetched contact to the form its chat's menu is built from
class ContactsMapFunction(val mapper: UiContactsDataMapper, val caseId: Int) : Function<Any, Any> {
    override fun apply(value: Any): Any = mapper.toUiContact(value as Contact)
}
