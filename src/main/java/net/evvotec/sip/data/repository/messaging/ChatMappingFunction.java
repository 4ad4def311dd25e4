/*
 * Seven branches chosen by variant turn repository inputs into chat data. They load messages since
 * a wall time, save a chat, map company groups and SMS groups, load one chat's messages on demand,
 * and save message entries. Each branch reaches the data manager or mapper through the captured
 * repository. Branch 3 is the per-chat step used by ChatLoadFunction variant 2.
 */
package net.evvotec.sip.data.repository.messaging;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.operators.single.SingleMap;
import io.reactivex.rxjava3.internal.operators.single.SingleOnErrorReturn;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import net.evvotec.sip.data.model.messaging.xmpp.CompanySmsGroupEntity;
import net.evvotec.sip.domain.model.messaging.Chat;

public final class ChatMappingFunction implements Function {
    // Selects which chat mapping this function performs.
    public final int variant;
    public final ChatRepository repository;

    public ChatMappingFunction(ChatRepository chatRepository, int variant) {
        this.variant = variant;
        this.repository = chatRepository;
    }

    @Override // io.reactivex.rxjava3.functions.Function
    public final Object apply(Object input) {
        ChatRepository chatRepository = this.repository;
        switch (variant) {
            case 0:
                Long wallTime = (Long) input;
                chatRepository.getClass();
                // andThen subscribes getMessagesSince only after prepareMessagesSince completes.
                // The fetched entries then become Messages through DbMessageMappingFunction
                // variant 4, which maps each one with a null jid.
                return new SingleMap(chatRepository.dataManager.prepareMessagesSince(wallTime.longValue()).andThen(chatRepository.dataManager.getMessagesSince(wallTime)), new DbMessageMappingFunction(chatRepository.mapper, 4));
            case 1:
                return chatRepository.saveChat((Chat) input);
            case 2:
                List groups = (List) input;
                chatRepository.getClass();
                // Variants 2 and 5 differ only in the GroupMapFunction variant they pass; each
                // collects into a new list, which is empty for an empty input.
                return groups.stream().map(new GroupMapFunction(chatRepository.mapper, 0)).collect(Collectors.toList());
            case 3:
                Chat chat = (Chat) input;
                chatRepository.getClass();
                // When the chat needs its messages, its rows are fetched by chat.jid, mapped by
                // DbMessageDataMapper variant 6 and attached by ChatMapFunction variant 0. Any
                // error in that chain is turned into a value by ChatMapFunction variant 1, so this
                // Single does not fail from loading. Otherwise the chat is returned unchanged,
                // wrapped in a Single.
                return chat.shouldLoadMessages() ? new SingleOnErrorReturn(new SingleMap(new SingleMap(chatRepository.dataManager.getChatMessages(chat.jid), new DbMessageMappingFunction(chatRepository.mapper, 6)), new ChatMapFunction(chat, 0)), new ChatMapFunction(chat, 1), null) : Single.just(chat);
            case 4:
                List entries = (List) input;
                return chatRepository.dataManager.saveMessages(entries, false);
            case 5:
                List groupList = (List) input;
                chatRepository.getClass();
                return groupList.stream().map(new GroupMapFunction(chatRepository.mapper, 1)).collect(Collectors.toList());
            default:
                List<CompanySmsGroupEntity.Group> smsGroups = (List) input;
                chatRepository.getClass();
                ArrayList arrayList = new ArrayList();
                Iterator<CompanySmsGroupEntity.Group> iterator = smsGroups.iterator();
                while (iterator.hasNext()) {
                    arrayList.add(chatRepository.mapper.mapSmsGroup(iterator.next()));
                }
                return arrayList;
        }
    }
}
