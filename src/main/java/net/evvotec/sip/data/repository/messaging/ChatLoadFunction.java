/*
 * Provides nine mapping steps for loading chats and messages, chosen by the variant number. They
 * cover reaction update notices, mapping stored chat entries to domain chats, a per-chat message
 * loading pipeline, mapping single message entries, loading the chat of a message, and turning an
 * update count into success or ContactNotFoundException. Every step goes through the repository's
 * mapper, data manager or subjects and passes the captured jid along. Variant 2 builds its
 * pipeline from variant 3 of this class and from sibling functions in this package.
 */
package net.evvotec.sip.data.repository.messaging;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty;
import io.reactivex.rxjava3.internal.operators.mixed.SingleFlatMapObservable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableFilter;
import io.reactivex.rxjava3.internal.operators.observable.ObservableFlatMapSingle;
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap;
import io.reactivex.rxjava3.internal.operators.single.SingleMap;

import java.util.ArrayList;
import java.util.List;

import java.util.Objects;

import net.evvotec.sip.data.model.messaging.db.ChatEntry;
import net.evvotec.sip.data.model.messaging.db.MessageEntry;
import net.evvotec.sip.data.model.messaging.mapper.DbMessageDataMapper;
import net.evvotec.sip.domain.model.contact.ContactNotFoundException;
import net.evvotec.sip.domain.model.messaging.Chat;
import net.evvotec.sip.domain.model.messaging.Message;
import net.evvotec.sip.domain.model.messaging.UpdateMessageEvent;

/**
 * One chat loading step per variant, all bound to the same repository and jid captured at
 * construction.
 */
public final class ChatLoadFunction implements Function {
    // Selects which chat loading step this function performs.
    public final int variant;
    public final ChatRepository repository;
    public final String jid;

    public ChatLoadFunction(int variant, String jid, ChatRepository chatRepository) {
        this.variant = variant;
        this.repository = chatRepository;
        this.jid = jid;
    }

    @Override // io.reactivex.rxjava3.functions.Function
    public final Object apply(Object input) {
        ChatRepository chatRepository = this.repository;
        switch (variant) {
            case 0:
                String messageId = (String) input;
                chatRepository.getClass();
                // Returns what notifyMessageUpdated gives for this message id, marked as a
                // reactions update; variant 5 does exactly the same.
                return chatRepository.notifyMessageUpdated(messageId, jid, UpdateMessageEvent.UpdateMessageType.REACTIONS);
            case 1:
                List<? extends ChatEntry> it = (List) input;
                chatRepository.getClass();
                ArrayList arrayList = new ArrayList();
                for (ChatEntry chatEntry : it) {
                    // Each entry carries its own message rows, which are mapped and set on that
                    // entry's chat; an empty input list gives an empty result list.
                    List entryMessages = chatEntry.messages;
                    DbMessageDataMapper dbMessageDataMapper = chatRepository.mapper;
                    dbMessageDataMapper.getClass();
                    ArrayList messages = DbMessageDataMapper.mapMessageEntries(entryMessages);
                    Chat chat = dbMessageDataMapper.mapChat(chatEntry, jid);
                    chat.setMessages(messages);
                    arrayList.add(chat);
                }
                return arrayList;
            case 2:
                List entries = (List) input;
                chatRepository.getClass();
                // Variant 3 maps the entries to chats, MessageResultMapper variant 5 emits them
                // one by one, and null chats are dropped. Each remaining chat then goes through
                // ChatMappingFunction variant 3, which loads its messages when shouldLoadMessages
                // is true. toList gathers the chats in the order their inner Singles finish, which
                // need not be input order. With delayErrors false, the first failing chat ends the
                // whole result with that error.
                return new ObservableFlatMapSingle(new ObservableFilter(new SingleFlatMapObservable(new SingleMap(Single.just(entries), new ChatLoadFunction(3, jid, chatRepository)), new MessageResultMapper(5)), Objects::nonNull), new ChatMappingFunction(chatRepository, 3), false).toList();
            case 3:
                List chatEntries = (List) input;
                return chatRepository.mapper.mapChats(jid, chatEntries);
            case 4:
                MessageEntry messageEntry = (MessageEntry) input;
                // Variant 6 performs this same mapping.
                return chatRepository.mapper.toMessage(jid, messageEntry);
            case 5:
                String reactedMessageId = (String) input;
                chatRepository.getClass();
                return chatRepository.notifyMessageUpdated(reactedMessageId, jid, UpdateMessageEvent.UpdateMessageType.REACTIONS);
            case 6:
                MessageEntry updatedEntry = (MessageEntry) input;
                return chatRepository.mapper.toMessage(jid, updatedEntry);
            case 7:
                Message message = (Message) input;
                chatRepository.getClass();
                // The chat is looked up by the message's own chatJid together with the captured
                // jid, and ChatMessageFunction then works on the found chat and this message.
                return new SingleFlatMap(chatRepository.loadChatByJid(message.chatJid, jid), new ChatMessageFunction(jid, chatRepository, message));
            default:
                // A positive count means something was updated, so the jid is published on
                // statusUpdates. Zero or a negative count fails with ContactNotFoundException.
                Integer count = (Integer) input;
                chatRepository.getClass();
                if (count.intValue() > 0) {
                    chatRepository.statusUpdates.onNext(jid);
                    return CompletableEmpty.INSTANCE;
                }
                return Completable.error(new ContactNotFoundException("..."));
        }
    }
}
