package net.evvotec.sip.data.repository.messaging;

import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty;

import java.util.Collection;
import java.util.LinkedHashSet;

import net.evvotec.sip.data.datasource.db.IDataManagerMessages;
import net.evvotec.sip.data.model.messaging.db.ChatSubType;
import net.evvotec.sip.data.model.messaging.mapper.DbMessageDataMapper;
import net.evvotec.sip.domain.model.messaging.ChatMode;

/**
 * Creates the chat and adds its participants when the incoming flag is false.
 */
public final class ChatParticipantsUpdater implements Function {
    public final ChatRepository repository;
    public final String chatJid;
    public final String chatName;
    public final String ownerJid;
    public final ChatMode chatMode;
    public final Collection participants;

    public ChatParticipantsUpdater(ChatRepository chatRepository, String str, String str2, String str3, ChatMode chatMode, LinkedHashSet linkedHashSet) {
        this.repository = chatRepository;
        this.chatJid = str;
        this.chatName = str2;
        this.ownerJid = str3;
        this.chatMode = chatMode;
        // The LinkedHashSet keeps participants in insertion order with no duplicates.
        this.participants = linkedHashSet;
    }

    @Override // io.reactivex.rxjava3.functions.Function
    public final Object apply(Object obj) {
        Boolean it = (Boolean) obj;
        ChatRepository chatRepository = this.repository;
        chatRepository.getClass();
        // The chat already exists, so there is nothing to create.
        if (it.booleanValue()) {
            return CompletableEmpty.INSTANCE;
        }
        chatRepository.mapper.getClass();
        // The stored subtype is derived from the chat mode given at construction.
        ChatSubType subType = DbMessageDataMapper.toChatSubType(this.chatMode);
        String str = this.chatJid;
        String str2 = this.chatName;
        String str3 = this.ownerJid;
        IDataManagerMessages iDataManagerMessages = chatRepository.dataManager;
        // Both data manager calls are made here, with the same chat jid.
        return iDataManagerMessages.createChat(str, str2, str3, subType).concatWith(iDataManagerMessages.addParticipants(str, this.participants));
    }
}
