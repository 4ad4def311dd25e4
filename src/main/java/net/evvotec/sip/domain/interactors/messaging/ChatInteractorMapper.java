/*
 * Maps values flowing through ChatInteractor's rxjava3 chains, with the type code choosing one of
 * twenty steps. The steps enrich chats with contacts, save group chats and fill attachments across
 * a history. They also resolve contacts for interactions, drafts, affiliation and subject updates,
 * mark the newest outgoing message as sent, resend a chat's last message and load contact caches
 * for history. Steps that need contacts share one pattern: add jids and numbers to the provider's
 * cache, refresh it, clear the provider's caches and fall back to the empty cache on error. Cases
 * 8 and 18 return plain values; the others return what the called repository, use case or operator
 * produces.
 */
package net.evvotec.sip.domain.interactors.messaging;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.operators.mixed.SingleFlatMapObservable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableEmpty;
import io.reactivex.rxjava3.internal.operators.observable.ObservableOnErrorReturn;
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMapCompletable;
import io.reactivex.rxjava3.internal.operators.single.SingleFromCallable;
import io.reactivex.rxjava3.internal.operators.single.SingleMap;
import io.reactivex.rxjava3.internal.operators.single.SingleOnErrorReturn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Callable;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import net.evvotec.sip.data.repository.contacts.newcontacts.ContactsCache;
import net.evvotec.sip.data.repository.contacts.newcontacts.ContactsCacheProvider;
import net.evvotec.sip.data.repository.contacts.newcontacts.EmptyContactsCache;
import net.evvotec.sip.domain.model.messaging.Chat;
import net.evvotec.sip.domain.model.messaging.ChatInteraction;
import net.evvotec.sip.domain.model.messaging.ChatLastItemInfo;
import net.evvotec.sip.domain.model.messaging.ChatMessageDraft;
import net.evvotec.sip.domain.model.messaging.ChatMessageDraftWithContact;
import net.evvotec.sip.domain.model.messaging.Message;
import net.evvotec.sip.domain.model.messaging.MessageAffiliationUpdate;
import net.evvotec.sip.domain.model.messaging.MessageHistoryContext;
import net.evvotec.sip.domain.model.messaging.MessageHistoryContextWithContact;
import net.evvotec.sip.domain.model.messaging.MessageHistoryResult;
import net.evvotec.sip.domain.model.messaging.MessageHistoryResultWithContacts;
import net.evvotec.sip.domain.model.messaging.MessageReply;
import net.evvotec.sip.domain.model.messaging.MessageStatus;
import net.evvotec.sip.domain.model.messaging.MessageStatusUpdate;
import net.evvotec.sip.domain.model.messaging.MessageSubjectUpdate;
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository;
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactsCacheProvider;
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository;
import net.evvotec.sip.utils.extensions.ContactRepositoryExtensions;

public final class ChatInteractorMapper implements Function {
    /**
     * Picks the step in apply; any code outside 0 to 19 runs the history-context contact loading
     * in the default branch.
     */
    public final int type;
    public final ChatInteractor interactor;

    public ChatInteractorMapper(ChatInteractor chatInteractor, int type) {
        this.type = type;
        this.interactor = chatInteractor;
    }

    @Override
    public final Object apply(Object input) {
        EmptyContactsCache emptyCache;
        // The fallback cache that is paired with drafts, histories and contexts when no contacts
        // are needed or loading fails.
        emptyCache = ContactsCacheProvider.EMPTY_CACHE;
        ChatInteractor chatInteractor = this.interactor;

            Message msg;
            List<Message> messageList;
            switch (this.type) {
                // Cases 0, 2 and 3 do the same thing: they fill contacts into a chat through the
                // use case, passing null as its second argument.
                case 0:
                    Chat chat = (Chat) input;
                    return chatInteractor.addContactsToEmptyNameChatUseCase.invoke(chat, null);

                case 1:
                    Chat groupChat = (Chat) input;
                    // Saves the chat as a group chat with TRUE as the first argument. It copies
                    // jid, name, subject, participants and mode from the incoming chat.
                    return chatInteractor.chatRepository.saveGroupChat(Boolean.TRUE, groupChat.jid, groupChat.name, groupChat.subject, groupChat.participants, groupChat.mode);

                case 2:
                    Chat chat2 = (Chat) input;
                    return chatInteractor.addContactsToEmptyNameChatUseCase.invoke(chat2, null);

                case 3:
                    Chat chat3 = (Chat) input;
                    return chatInteractor.addContactsToEmptyNameChatUseCase.invoke(chat3, null);


                case 4:
                    MessageHistoryResult history = (MessageHistoryResult) input;
                    messageList = history.messages;
                    // Each message gets its attachments filled. flatMap merges these streams, so
                    // the list follows emission order, which can differ from input order when they
                    // finish asynchronously. ChatUpdateMapper type 1 then combines the list with
                    // the original history.
                    ArrayList source2 = new ArrayList();
                    for (Message historyMessage : messageList) {
                        source2.add(chatInteractor.fillAttachments(historyMessage).toObservable());
                    }
                    return new SingleMap(Observable.fromIterable(source2).flatMap(Functions.identity()).toList(), new ChatUpdateMapper(history, 1));
                case 5:
                    Observable interactionObservable;
                    ChatInteraction chatInteraction = (ChatInteraction) input;
                    // Only Value interactions carry a jid to look up. Other interactions pass on
                    // paired with a null contact.
                    if (chatInteraction instanceof ChatInteraction.Value) {
                        ChatInteraction.Value value = (ChatInteraction.Value) chatInteraction;
                        interactionObservable = new SingleMap(chatInteractor.getContactByJid(value.jid), new ChatUpdateMapper(value, 2)).toObservable();
                    } else {
                        interactionObservable = Observable.just(new Pair(chatInteraction, null));
                    }
                    return interactionObservable;
                case 6:
                    ChatMessageDraft draft = (ChatMessageDraft) input;
                    // A null draft becomes an error Single rather than a thrown exception.
                    if (draft == null) {
                        return Single.error(new NullPointerException("The 'draft' is null"));
                    }
                    msg = draft.replyMessage;
                    // For a reply draft, contacts are loaded for the replied message and mapped by
                    // MessagingResultMapper type 17. On error, MessageHistoryContextMapper type 1
                    // substitutes that message with the empty cache. MessagingMultiFunction type 0
                    // then combines the result with the draft.
                    if (msg != null) {
                        Single single = chatInteractor.withContacts(msg);
                        Single mapResult = new SingleMap(single, new MessagingResultMapper(17));
                        Single context = new SingleOnErrorReturn(mapResult, new MessageHistoryContextMapper(chatInteractor, msg, 1), null);
                        return new SingleMap(context, new MessagingMultiFunction(0, chatInteractor, draft));

                    } else {
                        // A draft without a reply has no contacts to resolve, so the caches are
                        // cleared and the draft is paired with the empty cache.
                        chatInteractor.contactsCacheProvider.clearCaches();
                        return Single.just(new ChatMessageDraftWithContact(draft, emptyCache));
                    }
                case 7:
                    MessageHistoryResult msgHistory = (MessageHistoryResult) input;
                    IContactsCacheProvider contactsProvider = chatInteractor.contactsCacheProvider;
                    ContactsCache cache = contactsProvider.getContactsCache();
                    // Jids and numbers are copied into new lists before the cache receives them.
                    cache.addPersonJids(new ArrayList(msgHistory.jids));
                    cache.addIdentities(new ArrayList(msgHistory.numbers));
                    Single mapWithRefresh = cache.refreshCache().andThen(Single.just(new MessageHistoryResultWithContacts(msgHistory, cache)));
                    // clearCaches runs while apply builds the chain, before the returned Single is
                    // subscribed and the refresh starts. A refresh failure yields the history with
                    // the empty cache instead of an error.
                    contactsProvider.clearCaches();
                    Single result = mapWithRefresh.onErrorReturnItem(new MessageHistoryResultWithContacts(msgHistory, emptyCache));
                    return result;

                case 8:
                    MessageHistoryResult history2 = (MessageHistoryResult) input;
                    messageList = history2.messages;
                    Message latest = null;
                    // Scans backwards for the outgoing message with the greatest timestamp and
                    // skips incoming messages. Replacement needs a strictly greater timestamp, so
                    // ties go to the higher index: outgoing timestamps 5, 9, 9 at indexes 0, 1, 2
                    // pick index 2.
                    for (int index = messageList.size() - 1; index >= 0; index--) {
                        Message current = messageList.get(index);
                        boolean isOutgoing = !current.isIncoming;
                        if (isOutgoing) {
                            if (latest == null || latest.timestamp < current.timestamp) {
                                latest = current;
                            } else {
                                continue;
                            }
                        }
                    }
                    if (latest != null) {
                        // The history is changed in place: a SENT status for that message is
                        // appended and its chat jid registered. The last argument is always true,
                        // because only outgoing messages are picked. With no outgoing message, the
                        // history is returned unchanged.
                        MessageStatusUpdate statusUpdate = new MessageStatusUpdate(latest.id, latest.chatJid, MessageStatus.SENT, latest.timestamp, !latest.isIncoming);
                        history2.statusUpdates.add(statusUpdate);
                        history2.addJid(statusUpdate.chatJid);
                    }
                    return history2;
                case 9:
                    Message message = (Message) input;
                    return chatInteractor.fillAttachments(message);
                case 10:
                    Message message2 = (Message) input;
                    return chatInteractor.withContacts(message2);

                case 11:
                    MessageAffiliationUpdate update = (MessageAffiliationUpdate) input;
                    if (update == null) {
                        return Single.error(new NullPointerException("The 'update' is null"));
                    }
                    IContactRepository contactRepository = chatInteractor.contactRepository;
                    // The lookups for chat, author and participant are zipped, and
                    // MessageAffiliationCombiner merges their results.
                    return Single.zip(
                            ContactRepositoryExtensions.findContactSingle(contactRepository, update.chatJid),
                            ContactRepositoryExtensions.findContactSingle(contactRepository, update.authorJid),
                            ContactRepositoryExtensions.findContactSingle(contactRepository, update.participantJid),
                            new MessageAffiliationCombiner(update));

                case 12:
                    MessageSubjectUpdate subjectUpdate = (MessageSubjectUpdate) input;
                    // The subject is stored first; the update is emitted only after
                    // applySubjectUpdate completes.
                    return chatInteractor.chatRepository.applySubjectUpdate(subjectUpdate).andThen(Observable.just(subjectUpdate));

                case 13:
                    MessageSubjectUpdate subjectUpdate1 = (MessageSubjectUpdate) input;
                    if (subjectUpdate1 == null) {
                        return Single.error(new NullPointerException("The 'subjectUpdate' is null"));
                    }
                    // A null author jid keeps an empty Optional instead of a lookup. The chat
                    // contact is looked up in every case.
                    Single senderContact = Single.just(Optional.empty());
                    IContactRepository contactRepo = chatInteractor.contactRepository;
                    String senderJid = subjectUpdate1.authorJid;
                    if (senderJid != null) {
                        senderContact = ContactRepositoryExtensions.findContactSingle(contactRepo, senderJid);
                    }
                    return Single.zip(senderContact,
                            ContactRepositoryExtensions.findContactSingle(contactRepo, subjectUpdate1.chatJid),
                            new SubjectUpdateContactCombiner(subjectUpdate1));
                case 14:
                    Chat syncedChat = (Chat) input;
                    IMessagingRepository messagingRepo = chatInteractor.messagingRepository;
                    // StorageValueCallable type 1 reads from the messaging repository when
                    // subscribed. MessagingMultiFunction type 1 turns that value and the synced
                    // chat into a Completable.
                    Callable callable = new StorageValueCallable(messagingRepo, 1);
                    Single fromCallable = new SingleFromCallable(callable);
                    MessagingMultiFunction multi = new MessagingMultiFunction(1, chatInteractor, syncedChat);
                    return new SingleFlatMapCompletable(fromCallable, multi);

                case 15:
                    MessageHistoryContext context = (MessageHistoryContext) input;
                    // Saving is best effort: a failure is dropped and the context is emitted
                    // either way.
                    return chatInteractor.saveMessageContext(context.message, context).onErrorComplete().toSingleDefault(context);

                case 16:
                    String chatId = (String) input;
                    String accountJid = chatInteractor.contactRepository.getCurrentUserDelegate().getCurrentUserJid();
                    // Loads the chat's last message and resends it through case 17. An error is
                    // turned by ChatInteractionFunction type 3 into an item for this chat id
                    // instead of failing the stream.
                    Single dbChat = chatInteractor.chatRepository.getLastMessage(chatId);
                    Observable single2new = new SingleFlatMapObservable(dbChat, new ChatInteractorMapper(chatInteractor, 17));
                    Observable error = new ObservableOnErrorReturn(single2new, new ChatInteractionFunction(chatId, 3));
                    return error;
                case 17:
                    Message lastMessage = (Message) input;
                    IMessagingRepository msgRepo = chatInteractor.messagingRepository;
                    // The message is resent with its stored fields. Resend errors are dropped, and
                    // the result completes without emitting, so a resend adds no item to case 16's
                    // stream.
                    return msgRepo.resendMessage(
                            lastMessage.timestamp,
                            lastMessage.chatJid,
                            lastMessage.id,
                            lastMessage.body,
                            lastMessage.chatSubType,
                            lastMessage.reply,
                            lastMessage.attachment).onErrorComplete().andThen(ObservableEmpty.INSTANCE);

                case 18:
                    Chat chatForCall = (Chat) input;
                    Object chatInfo;
                    // Produces either an empty list or a list with exactly one item. The sender is
                    // known only when the last item is a Message.
                    if (chatForCall.lastMessage == null) {
                        chatInfo = Collections.emptyList();
                    } else {
                        ArrayList items = new ArrayList(1);
                        items.add(new ChatLastItemInfo(
                                chatForCall.jid,
                                chatForCall.lastMessage.getId(),
                                chatForCall.lastMessage.getTimestamp(),
                                chatForCall.lastMessage instanceof Message ? ((Message) chatForCall.lastMessage).senderJid : null,
                                chatForCall.mode));
                        chatInfo = items;
                    }
                    return chatInfo;

                case 19:
                    Collection jids = (Collection) input;
                    // Passes the jid collection to the mark-as-unread use case.
                    return chatInteractor.setMarkAsUnreadSignUseCase.execute(jids);

                default:
                    // Person jids come from the message's chat, sender and reply sender, plus the
                    // jids of the histories before and after it. Identities come from the numbers
                    // of both histories. Nulls are dropped and duplicates removed through a set
                    // before each list is added.
                    MessageHistoryContext ctx = (MessageHistoryContext) input;
                    IContactsCacheProvider contactsCacheProvider = chatInteractor.contactsCacheProvider;
                    ContactsCache ctxCache = contactsCacheProvider.getContactsCache();
                    Message contextMessage = ctx.message;
                    Sequence participants = SequencesKt.plus(SequencesKt.plus(SequencesKt.emptySequence(), contextMessage.chatJid), contextMessage.senderJid);
                    MessageReply reply = contextMessage.reply;
                    Sequence allContacts = SequencesKt.plus(participants, reply != null ? reply.senderJid : null);
                    MessageHistoryResult historyBefore = ctx.before;
                    Sequence devices = SequencesKt.plus(allContacts, new ArrayList(historyBefore.jids));
                    MessageHistoryResult ctxHistory = ctx.after;
                    ctxCache.addPersonJids(CollectionsKt.toList(SequencesKt.toSet(SequencesKt.filterNotNull(SequencesKt.plus(devices, new ArrayList(ctxHistory.jids))))));
                    // This sequence starts from an empty list, so identities come only from the
                    // before and after histories.
                    Sequence allMembersWithParent = SequencesKt.plus(SequencesKt.emptySequence(), (Iterable) Collections.emptyList());
                    Sequence allMembersWithHistory = SequencesKt.plus(allMembersWithParent, new ArrayList(historyBefore.numbers));
                    Sequence allMembersWithContext = SequencesKt.plus(allMembersWithHistory, new ArrayList(ctxHistory.numbers));
                    ctxCache.addIdentities((List) CollectionsKt.toList(SequencesKt.toSet(SequencesKt.filterNotNull(allMembersWithContext))));
                    Single ctxSingle = ctxCache.refreshCache().andThen(Single.just(new MessageHistoryContextWithContact(ctx, ctxCache)));
                    // As in case 7, caches are cleared when the chain is built, and a failed
                    // refresh yields the context with the empty cache.
                    contactsCacheProvider.clearCaches();
                    MessageHistoryContextWithContact dummyResult = new MessageHistoryContextWithContact(ctx, emptyCache);
                    ctxSingle = ctxSingle.onErrorReturnItem(dummyResult);
                    return ctxSingle;
            }
    }

}
