/*
 * Provides two context steps chosen by type for ChatInteractor chains. Type 0 saves a message's
 * history context, and any other type is an error fallback that pairs the message with the empty
 * contacts cache.
 */
package net.evvotec.sip.domain.interactors.messaging;

import io.reactivex.rxjava3.functions.Function;

import java.util.Optional;

import net.evvotec.sip.data.repository.contacts.newcontacts.ContactsCacheProvider;
import net.evvotec.sip.data.repository.contacts.newcontacts.EmptyContactsCache;
import net.evvotec.sip.domain.model.messaging.Message;
import net.evvotec.sip.domain.model.messaging.MessageHistoryContext;
import net.evvotec.sip.domain.model.messaging.MessageWithContact;

public final class MessageHistoryContextMapper implements Function {
    public final int type;
    public final ChatInteractor interactor;
    public final Message message;

    public MessageHistoryContextMapper(ChatInteractor chatInteractor, Message message, int type) {
        this.type = type;
        this.interactor = chatInteractor;
        this.message = message;
    }

    @Override // io.reactivex.rxjava3.functions.Function
    public final Object apply(Object input) {

            switch (this.type) {
                case 0:
                    MessageHistoryContext history = (MessageHistoryContext) input;
                    // Saving is best effort: an error is dropped and the history is emitted either
                    // way.
                    return this.interactor.saveMessageContext(this.message, history).onErrorComplete().toSingleDefault(history);

                default:
                    Throwable e = (Throwable) input;
                    // Serves as the onErrorReturn fallback in ChatInteractorMapper case 6. The
                    // error is discarded, caches are cleared, and the result is an Optional
                    // holding the message with the empty cache.
                    this.interactor.contactsCacheProvider.clearCaches();
                    EmptyContactsCache emptyCache = ContactsCacheProvider.EMPTY_CACHE;
                    return Optional.of(new MessageWithContact(this.message, emptyCache));
            }
    }

}
