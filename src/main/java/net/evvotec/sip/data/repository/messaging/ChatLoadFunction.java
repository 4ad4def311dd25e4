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
 * One chat loading step per variant, all bound to the same repository and chat jid captured at
 * construction.
 */
public final class ChatLoadFunction implements Function {
    // Selects which chat loading step this function performs.
    public final int variant;
    public final ChatRepository repository;
    public final String chatJid;

    public ChatLoadFunction(int variant, String str, ChatRepository chatRepository) {
        this.variant = variant;
        this.repository = chatRepository;
        this.chatJid = str;
    }

    @Override // io.reactivex.rxjava3.functions.Function
    public final Object apply(Object obj) {
        int variant = this.variant;
        String str = this.chatJid;
        ChatRepository chatRepository = this.repository;
        switch (variant) {
            case 0:
                String messageId = (String) obj;
                chatRepository.getClass();
                return chatRepository.notifyMessageUpdated(messageId, str, UpdateMessageEvent.UpdateMessageType.REACTIONS);
            case 1:
                // Each entry's stored messages are mapped and attached to the chat built from that
                // entry. An empty input gives an empty list.
                List<? extends ChatEntry> it = (List) obj;
                chatRepository.getClass();
                ArrayList arrayList = new ArrayList();
                for (ChatEntry chatEntry : it) {
                    List entryMessages = chatEntry.messages;
                    DbMessageDataMapper dbMessageDataMapper = chatRepository.mapper;
                    dbMessageDataMapper.getClass();
                    ArrayList messages = DbMessageDataMapper.mapMessageEntries(entryMessages);
                    Chat chat = dbMessageDataMapper.mapChat(chatEntry, str);
                    chat.setMessages(messages);
                    arrayList.add(chat);
                }
                return arrayList;
            case 2:
                List entries = (List) obj;
                chatRepository.getClass();
                // Maps the entries to chats, emits them one by one, filters them, then loads
                // messages per chat and gathers the results. flatMapSingle collects results as
                // each chat's Single finishes, so list order need not match entry order.
                return new ObservableFlatMapSingle(new ObservableFilter(new SingleFlatMapObservable(new SingleMap(Single.just(entries), new ChatLoadFunction(3, str, chatRepository)), new MessageResultMapper(5)), Objects::nonNull), new ChatMappingFunction(chatRepository, 3), false).toList();
            case 3:
                List chatEntries = (List) obj;
                return chatRepository.mapper.mapChats(str, chatEntries);
            case 4:
                MessageEntry messageEntry = (MessageEntry) obj;
                return chatRepository.mapper.toMessage(str, messageEntry);
            case 5:
                String reactedMessageId = (String) obj;
                chatRepository.getClass();
                return chatRepository.notifyMessageUpdated(reactedMessageId, str, UpdateMessageEvent.UpdateMessageType.REACTIONS);
            case 6:
                MessageEntry updatedEntry = (MessageEntry) obj;
                return chatRepository.mapper.toMessage(str, updatedEntry);
            case 7:
                Message message = (Message) obj;
                chatRepository.getClass();
                // Loads the chat for the message's jid first, then hands both to
                // ChatMessageFunction.
                return new SingleFlatMap(chatRepository.loadChatByJid(message.chatJid, str), new ChatMessageFunction(str, chatRepository, message));
            default:
                // A positive count means something was updated, so the jid is published on
                // statusUpdates. Zero or a negative count fails with ContactNotFoundException.
                Integer count = (Integer) obj;
                chatRepository.getClass();
                if (count.intValue() > 0) {
                    chatRepository.statusUpdates.onNext(str);
                    return CompletableEmpty.INSTANCE;
                }
                return Completable.error(new ContactNotFoundException("..."));
        }
    }
}
