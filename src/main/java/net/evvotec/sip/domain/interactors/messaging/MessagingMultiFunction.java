/*
 * Maps stream values to chat results for a ChatInteractor, chosen by variant. Variant 0 turns an
 * Optional into a ChatMessageDraftWithContact, falling back to the draft paired with the empty
 * contacts cache. Variant 1 marks a chat read up to its last message time and then stores a
 * last-activity timestamp taken from the input.
 */
package net.evvotec.sip.domain.interactors.messaging;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty;

import java.util.Optional;

import net.evvotec.sip.data.repository.contacts.newcontacts.ContactsCacheProvider;
import net.evvotec.sip.data.repository.contacts.newcontacts.EmptyContactsCache;
import net.evvotec.sip.domain.model.messaging.Chat;
import net.evvotec.sip.domain.model.messaging.ChatMessageDraft;
import net.evvotec.sip.domain.model.messaging.ChatMessageDraftWithContact;
import net.evvotec.sip.domain.model.messaging.MessageAffiliationUpdate;

/**
 * One Function serves the mapping steps, chosen by variant. Variants 0 and 1 need a
 * ChatInteractor receiver. A mismatched receiver or argument fails with ClassCastException on
 * apply.
 */
public final class MessagingMultiFunction implements Function {
    public final int variant;
    public final Object receiver;
    public final Object argument;

    public MessagingMultiFunction(int variant, Object receiver, Object argument) {
        this.variant = variant;
        this.receiver = receiver;
        this.argument = argument;
    }

    @Override // io.reactivex.rxjava3.functions.Function
    public final Object apply(Object input) {
        int variant = this.variant;
        Object argument = this.argument;
        Object receiver = this.receiver;
        switch (variant) {
            case 0:
                ChatInteractor chatInteractor = (ChatInteractor) receiver;
                ChatMessageDraft chatMessageDraft = (ChatMessageDraft) argument;
                Optional optional = (Optional) input;
                chatInteractor.getClass();
                // ChatStreamFunction variant 2, built over the draft, maps a present value; an
                // empty Optional stays empty and leads to the fallback below.
                Optional mapped = optional.map(new ChatStreamFunction(chatMessageDraft, 2));
                // The contacts caches are cleared on every call, whether the Optional is empty or
                // not.
                chatInteractor.contactsCacheProvider.clearCaches();
                EmptyContactsCache emptyContactsCache = ContactsCacheProvider.EMPTY_CACHE;
                // The result is never null: an empty Optional, or a mapping that returns null,
                // both fall back to the draft paired with ContactsCacheProvider.EMPTY_CACHE.
                return (ChatMessageDraftWithContact) mapped.orElse(new ChatMessageDraftWithContact(chatMessageDraft, emptyContactsCache));
            case 1:
                ChatInteractor chatInteractor2 = (ChatInteractor) receiver;
                Chat chat = (Chat) argument;
                Long timestamp = (Long) input;
                chatInteractor2.getClass();
                long lastMessageTime = chat.lastMessageTime;
                String chatJid = chat.jid;
                // A lastMessageTime of 0 skips marking read, so such a chat only gets its last
                // activity set.
                Completable completable = lastMessageTime == 0 ? CompletableEmpty.INSTANCE : chatInteractor2.messagingRepository.markReadUpTo(lastMessageTime, chatJid);
                // andThen orders the two steps: the activity time from the incoming Long is
                // written only after marking read completes, and not at all if marking fails.
                return completable.andThen(chatInteractor2.chatRepository.setLastActivity(timestamp.longValue(), chatJid));
            default:
                // No role store of mentions is in this version, and no caller builds this variant.
                throw new UnsupportedOperationException("MessagingMultiFunction variant " + variant);
        }
    }
}
