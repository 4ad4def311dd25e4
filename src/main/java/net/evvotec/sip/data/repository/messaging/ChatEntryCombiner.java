/*
 * Joins a stored chat row with its message rows into one domain Chat, as the two-argument combiner
 * of an Rx chain. The chat row is mapped with the captured jid, and the mapped message rows become
 * the chat's message list.
 */
package net.evvotec.sip.data.repository.messaging;

import io.reactivex.rxjava3.functions.BiFunction;

import java.util.List;

import net.evvotec.sip.data.model.messaging.db.ChatEntry;
import net.evvotec.sip.data.model.messaging.mapper.DbMessageDataMapper;
import net.evvotec.sip.domain.model.messaging.Chat;

public final class ChatEntryCombiner implements BiFunction {
    public final ChatRepository repository;
    public final String chatJid;

    public ChatEntryCombiner(ChatRepository chatRepository, String str) {
        this.repository = chatRepository;
        this.chatJid = str;
    }

    @Override // io.reactivex.rxjava3.functions.BiFunction
    public final Object apply(Object obj, Object obj2) {
        ChatEntry chatEntry = (ChatEntry) obj;
        List messageEntries = (List) obj2;
        // The first argument must be a ChatEntry and the second a List of message entries; if they
        // are passed the other way round, the cast fails with ClassCastException.
        Chat chat = this.repository.mapper.mapChat(chatEntry, this.chatJid);
        chat.setMessages(DbMessageDataMapper.mapMessageEntries(messageEntries));
        return chat;
    }
}
