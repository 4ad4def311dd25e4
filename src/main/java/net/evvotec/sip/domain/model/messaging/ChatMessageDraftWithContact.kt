package net.evvotec.sip.domain.model.messaging

import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactsCache

/** A chat's draft with the contacts of the message it replies to. */
class ChatMessageDraftWithContact(
    @JvmField val draft: ChatMessageDraft?,
    @JvmField val contact: IContactsCache
)
