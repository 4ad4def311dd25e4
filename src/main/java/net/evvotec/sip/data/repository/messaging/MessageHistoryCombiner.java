/*
 * Combines five query results for one chat into a MessageHistoryResult built with the given limit.
 * The five results are message entries, subject updates, affiliation updates, status entries and a
 * sync time. Any list may be null and is then skipped, so the result still carries whatever the
 * other lists held. The entries of each list are converted to domain objects and appended in list
 * order. Each jid named by a subject, affiliation or status update is registered on the result
 * through addJid.
 */
package net.evvotec.sip.data.repository.messaging;

import io.reactivex.rxjava3.functions.Function5;

import java.util.List;

import net.evvotec.sip.data.model.messaging.db.AffiliationUpdateEntry;
import net.evvotec.sip.data.model.messaging.db.ChatSubType;
import net.evvotec.sip.data.model.messaging.db.MessageEntry;
import net.evvotec.sip.data.model.messaging.db.MessageStatusEntry;
import net.evvotec.sip.data.model.messaging.db.SubjectUpdateEntry;
import net.evvotec.sip.data.model.messaging.mapper.DbMessageDataMapper;
import net.evvotec.sip.domain.model.messaging.MessageAffiliationUpdate;
import net.evvotec.sip.domain.model.messaging.MessageHistoryResult;
import net.evvotec.sip.domain.model.messaging.MessageStatus;
import net.evvotec.sip.domain.model.messaging.MessageStatusUpdate;
import net.evvotec.sip.domain.model.messaging.MessageSubjectUpdate;

public final class MessageHistoryCombiner implements Function5 {
    public final ChatRepository repository;
    public final int limit;
    public final String chatJid;

    public MessageHistoryCombiner(int limit, String chatJid, ChatRepository repository) {
        this.repository = repository;
        this.limit = limit;
        this.chatJid = chatJid;
    }

    /**
     * The arguments must come in the order messages, subjects, affiliations, statuses, sync time.
     * A source wired into another position fails its cast with ClassCastException.
     */
    @Override
    public final Object apply(Object messagesValue, Object subjectsValue, Object affiliationsValue, Object statusesValue,
            Object syncTimeValue) {
        List messages = (List) messagesValue;
        List subjects = (List) subjectsValue;
        List affiliations = (List) affiliationsValue;
        List statuses = (List) statusesValue;
        Long syncTime = (Long) syncTimeValue;
        ChatRepository chatRepository = this.repository;
        // The sync time is unboxed before any entry is converted, so a null sync time throws
        // NullPointerException and no partial result is built.
        long longValue = syncTime;
        DbMessageDataMapper dbMessageDataMapper = chatRepository.mapper;
        MessageHistoryResult messageHistoryResult = new MessageHistoryResult(this.limit, null);
        if (messages != null) {
            for (MessageEntry entry : (List<MessageEntry>) messages) {
                // Each message is mapped with this combiner's chatJid passed as the chat, not a
                // jid taken from the entry.
                messageHistoryResult.addMessage(dbMessageDataMapper.toMessage(this.chatJid, entry));
            }
        }
        if (subjects != null) {
            for (SubjectUpdateEntry entry : (List<SubjectUpdateEntry>) subjects) {
                String id = entry.id;
                String entryChatJid = entry.chatJid;
                String authorJid = entry.authorJid;
                String subject = entry.subject;
                long timestamp = entry.timestamp;
                String authorName = entry.authorName;
                String stanzaId = entry.stanzaId;
                ChatSubType chatSubType = entry.chatSubType;
                boolean isOwn = entry.isOwn;
                // The entry is copied field by field into the domain update; the constructor takes
                // the timestamp first, ahead of the id.
                MessageSubjectUpdate update = new MessageSubjectUpdate(timestamp, id, entryChatJid, authorJid, subject,
                        authorName, stanzaId, chatSubType, isOwn);
                messageHistoryResult.subjectUpdates.add(update);
                // Both the chat jid and the author jid of a subject change are registered on the
                // result.
                messageHistoryResult.addJid(update.chatJid);
                messageHistoryResult.addJid(update.authorJid);
            }
        }
        if (affiliations != null) {
            for (AffiliationUpdateEntry entry : (List<AffiliationUpdateEntry>) affiliations) {
                // Each affiliation update registers three jids on the result: the chat, the
                // participant and the author.
                MessageAffiliationUpdate update = DbMessageDataMapper.toAffiliationUpdate(entry);
                messageHistoryResult.affiliationUpdates.add(update);
                messageHistoryResult.addJid(update.chatJid);
                messageHistoryResult.addJid(update.participantJid);
                messageHistoryResult.addJid(update.authorJid);
            }
        }
        if (statuses != null) {
            for (MessageStatusEntry messageStatusEntry : (List<MessageStatusEntry>) statuses) {
                // The mapping goes by enum position, not by name: ordinal 1 gives SEND_ERROR, 2
                // gives SENT, 3 gives DISPLAYED, and 0 or anything above 3 gives NOT_SENT.
                // Reordering the entry status enum therefore changes the result; for example,
                // whatever constant sits at position 2 becomes SENT.
                int ordinal = messageStatusEntry.status.ordinal();
                MessageStatus messageStatus = ordinal != 1
                        ? ordinal != 2 ? ordinal != 3 ? MessageStatus.NOT_SENT : MessageStatus.DISPLAYED
                        : MessageStatus.SENT : MessageStatus.SEND_ERROR;
                // A status not of the user's own is an incoming one.
                MessageStatusUpdate messageStatusUpdate = new MessageStatusUpdate(messageStatusEntry.serverMessageId,
                        messageStatusEntry.chatJid, messageStatus, messageStatusEntry.timestamp, !messageStatusEntry.isOwn);
                messageHistoryResult.statusUpdates.add(messageStatusUpdate);
                messageHistoryResult.addJid(messageStatusUpdate.chatJid);
            }
        }
        // The sync time is stored after all the lists are processed, so the result carries it even
        // when every list was null.
        messageHistoryResult.syncTimestamp = longValue;
        return messageHistoryResult;
    }
}
