/*
 * Creates a chat and adds its participants only when a preceding check reports that the chat does
 * not exist yet. A true input completes at once. A false one converts the captured mode to a
 * stored sub-type, then runs chat creation followed by participant insertion with the captured
 * jid, name, owner and participants.
 */
package net.evvotec.sip.data.repository.messaging;

import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty;

import java.util.Collection;
import java.util.LinkedHashSet;

import net.evvotec.sip.data.datasource.db.IDataManagerMessages;
import net.evvotec.sip.data.model.messaging.db.ChatSubType;
import net.evvotec.sip.data.model.messaging.mapper.DbMessageDataMapper;
import net.evvotec.sip.domain.model.messaging.ChatMode;

public final class ChatParticipantsUpdater implements Function {
    public final ChatRepository repository;
    public final String chatJid;
    public final String chatName;
    public final String ownerJid;
    public final ChatMode chatMode;
    /**
     * Typed as Collection, but the constructor accepts only a LinkedHashSet, so the participants
     * have no duplicates and keep their insertion order.
     */
    public final Collection participants;

    public ChatParticipantsUpdater(ChatRepository chatRepository, String chatJid, String chatName, String ownerJid, ChatMode chatMode, LinkedHashSet participants) {
        this.repository = chatRepository;
        this.chatJid = chatJid;
        this.chatName = chatName;
        this.ownerJid = ownerJid;
        this.chatMode = chatMode;
        this.participants = participants;
    }

    @Override // io.reactivex.rxjava3.functions.Function
    public final Object apply(Object input) {
        Boolean chatExists = (Boolean) input;
        ChatRepository chatRepository = this.repository;
        chatRepository.getClass();
        // The chat already exists, so there is nothing to create.
        if (chatExists.booleanValue()) {
            return CompletableEmpty.INSTANCE;
        }
        chatRepository.mapper.getClass();
        ChatSubType subType = DbMessageDataMapper.toChatSubType(this.chatMode);
        IDataManagerMessages iDataManagerMessages = chatRepository.dataManager;
        // concatWith subscribes addParticipants only after createChat completes, so participants
        // are never added when creating the chat fails.
        return iDataManagerMessages.createChat(this.chatJid, this.chatName, this.ownerJid, subType).concatWith(iDataManagerMessages.addParticipants(this.chatJid, this.participants));
    }
}
