/*
 * Fills in a blank chat name by joining the display names of its participants. With no cache
 * passed in, a fresh one is taken from the provider, seeded with the participants' jids and
 * refreshed before names are read. A passed cache is used as it is, without a refresh.
 */
package net.evvotec.sip.domain.usecase.impl

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactsCache
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactsCacheProvider
import net.evvotec.sip.domain.usecase.AddContactsToEmptyNameChatUseCase

@UserScope
class AddContactsToEmptyNameChatUseCaseImpl(
    private val contactsCacheProvider: IContactsCacheProvider
) : AddContactsToEmptyNameChatUseCase {

    override fun invoke(chat: Chat, contactsCache: IContactsCache?): Single<Chat> {
        // A named chat keeps its name.
        if (chat.name.isNotBlank()) {
            return Single.just(chat)
        }
        val cache = contactsCache ?: contactsCacheProvider.getContactsCache().also { it.addPersonJids(chat.participants) }
        val load = if (contactsCache == null) cache.refreshCache() else Completable.complete()
        return load.andThen(Single.fromCallable {
            // For names Ann, a blank one and Bob, the result is "Ann, Bob". The chat is changed in
            // place and then returned. If every name is blank, the name becomes empty.
            chat.name = cache.getContactsByIds(chat.participants)
                .map { it.displayName }
                .filter { it.isNotBlank() }
                .joinToString(", ")
            chat
        })
    }
}
