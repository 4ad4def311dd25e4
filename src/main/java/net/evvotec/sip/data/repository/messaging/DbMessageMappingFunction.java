/*
 * Seven branches chosen by variant each run one DbMessageDataMapper conversion. They cover SMS
 * groups, group members, chats with a null jid, message statuses, message entries mapped one by
 * one, recent status results to a status map, and message entries through the static list mapper.
 * Branches that call static mapper methods still call getClass on the captured mapper first, so a
 * null mapper fails with NullPointerException.
 */
package net.evvotec.sip.data.repository.messaging;

import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.evvotec.sip.data.model.messaging.db.MessageEntry;
import net.evvotec.sip.data.model.messaging.db.RecentMessageStatusesResult;
import net.evvotec.sip.data.model.messaging.mapper.DbMessageDataMapper;
import net.evvotec.sip.data.model.messaging.xmpp.CompanySmsGroupEntity;
import net.evvotec.sip.domain.model.messaging.MessageStatus;

public final class DbMessageMappingFunction implements Function {
    // Selects which mapper call this function performs.
    public final int variant;
    public final DbMessageDataMapper mapper;

    public DbMessageMappingFunction(DbMessageDataMapper dbMessageDataMapper, int variant) {
        this.variant = variant;
        this.mapper = dbMessageDataMapper;
    }

    @Override // io.reactivex.rxjava3.functions.Function
    public final Object apply(Object input) {
        DbMessageDataMapper dbMessageDataMapper = this.mapper;
        switch (variant) {
            case 0:
                CompanySmsGroupEntity.Group group = (CompanySmsGroupEntity.Group) input;
                return dbMessageDataMapper.mapSmsGroup(group);
            case 1:
                List members = (List) input;
                dbMessageDataMapper.getClass();
                return DbMessageDataMapper.mapGroupMembers(members);
            case 2:
                List groups = (List) input;
                // mapChats gets null where ChatLoadFunction variant 3 passes its captured jid.
                return dbMessageDataMapper.mapChats(null, groups);
            case 3:
                List statuses = (List) input;
                dbMessageDataMapper.getClass();
                return DbMessageDataMapper.mapStatuses(statuses);
            case 4:
                List<MessageEntry> entries = (List) input;
                dbMessageDataMapper.getClass();
                ArrayList arrayList = new ArrayList();
                for (MessageEntry messageEntry : entries) {
                    // Each entry is mapped on its own with a null jid; the list keeps input order
                    // and is empty for an empty input.
                    arrayList.add(dbMessageDataMapper.toMessage(null, messageEntry));
                }
                return arrayList;
            case 5:
                List<RecentMessageStatusesResult> results = (List) input;
                dbMessageDataMapper.getClass();
                HashMap hashMap = new HashMap();
                for (RecentMessageStatusesResult recentMessageStatusesResult : results) {
                    String messageId = recentMessageStatusesResult.messageId;
                    // Ordinal 1 gives SEND_ERROR, 2 gives SENT, 3 gives DISPLAYED, and 0 or any
                    // other ordinal gives NOT_SENT. For example, a result with ordinal 2 puts SENT
                    // under its message id.
                    int ordinal = recentMessageStatusesResult.status.ordinal();
                    // When two results share a message id, the later one in the list overwrites
                    // the earlier one in the map.
                    hashMap.put(messageId, ordinal != 1 ? ordinal != 2 ? ordinal != 3 ? MessageStatus.NOT_SENT : MessageStatus.DISPLAYED : MessageStatus.SENT : MessageStatus.SEND_ERROR);
                }
                return hashMap;
            default:
                List messageEntries = (List) input;
                dbMessageDataMapper.getClass();
                return DbMessageDataMapper.mapMessageEntries(messageEntries);
        }
    }
}
