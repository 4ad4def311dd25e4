package net.evvotec.sip.domain.content

import javax.inject.Inject
import net.evvotec.sip.di.application.user.UserScope

/**
 * The three sections of the channel search (public channels, the user's chats, contacts), shared
 * between the search interactor, which fills them, and the section presenters, which show them.
 */
@UserScope
class ContentRequestProcessorProvider @Inject constructor() {

    val channelsProcessor = ContentRequestProcessor()
    val chatsProcessor = ContentRequestProcessor()
    val contactsProcessor = ContentRequestProcessor()

    val channels: ContentRequestProcessor get() = channelsProcessor
    val chats: ContentRequestProcessor get() = chatsProcessor
    val contacts: ContentRequestProcessor get() = contactsProcessor
}
