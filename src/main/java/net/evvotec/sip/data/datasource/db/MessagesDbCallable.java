/*
 * Gathers many single-key lookups against the messaging content provider behind one Callable, so
 * each caller picks a lookup by caseId and can run it from a reactive source. Depending on the
 * case, the key is a chat jid, an attachment slot, a group id or a server message id. A case
 * returns the found value or an Optional or list that may be empty. Otherwise it throws
 * DataNotFoundException, ChatNotFoundException or IllegalStateException when a required row is
 * missing. Most cases open a cursor through dataManagerMessages.contentResolver and close it
 * before returning or throwing. Others delegate to DataManagerMessages helpers such as
 * queryMessages, getChatRowId, getParticipants and queryReactions.
 */
package net.evvotec.sip.data.datasource.db;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.google.android.gms.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Callable;

import net.evvotec.sip.data.model.messaging.db.ChatEntry;
import net.evvotec.sip.data.model.messaging.db.ChatMessageDraftEntry;
import net.evvotec.sip.data.model.messaging.db.ChatSubType;
import net.evvotec.sip.data.model.messaging.db.IDatabaseChatStanza;
import net.evvotec.sip.data.model.messaging.db.MessageEntry;
import net.evvotec.sip.data.model.messaging.db.UploadFileRecordEntry;
import net.evvotec.sip.data.model.messaging.exceptions.DataNotFoundException;
import net.evvotec.sip.data.model.messaging.mapper.DbChatEntriesCursorMapper;
import net.evvotec.sip.data.model.messaging.xmpp.CompanySmsGroupEntity;
import net.evvotec.sip.domain.model.messaging.MuteStatus;
import net.evvotec.sip.domain.model.messaging.exceptions.ChatNotFoundException;
import net.evvotec.sip.utils.messaging.JidUtils;
import net.evvotec.sipdata.db.SoftphoneContract;
import net.evvotec.sipdata.utils.TextUtil;
import net.evvotec.sipdata.utils.db.DbUtils;

// Runs one of several message database lookups for a single key, chosen by caseId.
public final class MessagesDbCallable implements Callable {
    public final int caseId;
    public final DataManagerMessages dataManagerMessages;
    public final String key;

    public MessagesDbCallable(int caseId, String key, DataManagerMessages dataManagerMessages) {
        this.caseId = caseId;
        this.dataManagerMessages = dataManagerMessages;
        this.key = key;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws DataNotFoundException, ChatNotFoundException {
        DataManagerMessages dataManagerMessages = this.dataManagerMessages;
        String str = this.key;
        switch (this.caseId) {
            case 0:
                // Case 0 returns whatever JidUtils.resolve gives for the key and the current
                // user's jid; it makes no database query.
                return JidUtils.resolve(str, dataManagerMessages.getCurrentUserJid());
            case 1:
                String[] strArr = {str};
                // Case 1 looks up the local path stored for an attachment slot; a null cursor, no
                // matching row or a null path each yield Optional.empty.
                Cursor query = dataManagerMessages.contentResolver.query(SoftphoneContract.AttachmentsLocalStorage.CONTENT_URI, new String[]{"local_path"}, "attachment_slot=?", strArr, null);
                try {
                    if (query != null) {
                        if (query.moveToFirst()) {
                            Optional<String> ofNullable = Optional.ofNullable(query.getString(0));
                            query.close();
                            return ofNullable;
                        }
                    }
                    Optional<String> empty = Optional.empty();
                    if (query != null) {
                        query.close();
                    }
                    return empty;
                } catch (Throwable th) {
                    try {
                        query.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
            case 2:
                String[] strArr2 = {str};
                ContentResolver contentResolver = dataManagerMessages.contentResolver;
                Uri uri = SoftphoneContract.AttachmentsLocalStorage.CONTENT_URI;
                // Case 2 reads the slot's path the same way as case 1, then deletes that slot's
                // row. A second call for the same slot finds nothing unless the slot was stored
                // again.
                Cursor query2 = contentResolver.query(uri, new String[]{"local_path"}, "attachment_slot=?", strArr2, null);
                try {
                    if (query2 != null) {
                        if (query2.moveToFirst()) {
                            String string = query2.getString(0);
                            // The path is copied into a local before the delete so it survives
                            // removal of the row; the delete reuses the query's selection and
                            // args.
                            contentResolver.delete(uri, "attachment_slot=?", strArr2);
                            Optional<String> ofNullable2 = Optional.ofNullable(string);
                            query2.close();
                            return ofNullable2;
                        }
                    }
                    Optional<String> empty2 = Optional.empty();
                    if (query2 != null) {
                        query2.close();
                    }
                    return empty2;
                } catch (Throwable th3) {
                    try {
                        query2.close();
                    } catch (Throwable th4) {
                        th3.addSuppressed(th4);
                    }
                    throw th3;
                }
            case 3:
                // Case 3 first maps the chat jid to its row id; -1 skips the query and goes
                // straight to DataNotFoundException.
                long chatRowId = dataManagerMessages.getChatRowId(str);
                if (chatRowId != -1) {
                    // The settings row with setting_id 0 is the one read as the mute status. In
                    // it, value 1 means muted and is_synced 1 means synced; any other number
                    // counts as false.
                    Cursor query3 = dataManagerMessages.contentResolver.query(SoftphoneContract.ChatSettings.CONTENT_URI, new String[]{"value", "is_synced"}, "chat_id=? AND setting_id=?", DbUtils.toSelectionArgs(Long.valueOf(chatRowId), 0), null);
                    try {
                        if (query3 != null) {
                            if (query3.moveToFirst()) {
                                MuteStatus muteStatus = new MuteStatus(DbUtils.getInt(0, query3, "value") == 1, DbUtils.getInt(1, query3, "is_synced") == 1);
                                query3.close();
                                return muteStatus;
                            }
                        }
                    } catch (Throwable th) {
                        try {
                            query3.close();
                        } catch (Throwable th5) {
                            th.addSuppressed(th5);
                        }
                        throw th;
                    }
                    // Reached when the chat exists but has no such setting row; the cursor is
                    // closed and the same DataNotFoundException is thrown.
                    if (query3 != null) {
                        query3.close();
                    }
                }
                throw new DataNotFoundException("Chat Mute status not found");
            case 4:
                // Case 4 collects the chat_jid of every chat linked to the company SMS group id,
                // in cursor order; no match or a null cursor gives an empty list.
                LinkedList linkedList = new LinkedList();
                Cursor query4 = dataManagerMessages.contentResolver.query(SoftphoneContract.CompanySmsGroupChats.CONTENT_URI, new String[]{"chat_jid"}, "group_id=?", DbUtils.toSelectionArgs(str), null);
                try {
                    if (query4 != null && query4.moveToFirst()) {
                        do {
                            linkedList.add(DbUtils.getString(query4, "chat_jid"));
                        } while (query4.moveToNext());
                    }
                } catch (Throwable th6) {
                    try {
                        query4.close();
                    } catch (Throwable th7) {
                        th6.addSuppressed(th7);
                    }
                    throw th6;
                }
                if (query4 != null) {
                    query4.close();
                }
                return linkedList;
            case 5:
                long chatRowId2 = dataManagerMessages.getChatRowId(str);
                // Case 5 returns the participants of the chat row found for the jid; unlike case
                // 3, there is no -1 check before the lookup.
                return dataManagerMessages.getParticipants(chatRowId2);
            case 6:
                // Case 6 queries reactions for a single key by wrapping it in a one-element list.
                return dataManagerMessages.queryReactions(Collections.singletonList(str));
            case 7:
                // Case 7 reads the chat joined with its settings, which can yield one row per
                // setting for the same chat. The first row seeds the builder, then
                // applyChatSetting folds in each row.
                Cursor query5 = dataManagerMessages.contentResolver.query(SoftphoneContract.Chats.CONTENT_URI_WITH_SETTINGS, new String[]{"name", "description", "chat_sub_type", "pin_time", "jid", "last_msg_id", "draft_text", "last_msg_time", "last_history_changes_request_time", "mention_time", "reactions_tag", "last_read_chat_time", "unread_count", "last_preload_time", "is_hidden", "setting_id", "value", "is_synced"}, "jid=?", DbUtils.toSelectionArgs(str), null);
                try {
                    if (query5 != null && query5.moveToFirst()) {
                        ChatEntry.Builder builder = dataManagerMessages.cursorMapper.toChatBuilder(query5);
                        if (builder != null) {
                            // -1 is the default passed to getLong here; a negative id skips
                            // loading a last message.
                            long lastMsgId = DbUtils.getLong(query5, "last_msg_id", -1L);
                            // do-while applies the current first row before moveToNext, so no
                            // setting row is skipped.
                            do {
                                dataManagerMessages.cursorMapper.applyChatSetting(query5, builder);
                            } while (query5.moveToNext());
                            if (lastMsgId >= 0) {
                                // Only the first message returned for that _id becomes
                                // lastMessage; if none comes back, lastMessage is left as the
                                // builder had it.
                                ArrayList messagesQuery = dataManagerMessages.queryMessages(0, "a._id=?", "msg_date DESC", DbUtils.toSelectionArgs(lastMsgId));
                                if (messagesQuery.size() > 0) {
                                    builder.lastMessage = (IDatabaseChatStanza) messagesQuery.get(0);
                                }
                            }
                            // Participants come from a separate lookup by chat row id, after the
                            // cursor rows have been consumed.
                            builder.participants = dataManagerMessages.getParticipants(dataManagerMessages.getChatRowId(str));
                            ChatEntry chatEntry = new ChatEntry(builder);
                            query5.close();
                            return chatEntry;
                        }
                    }
                } catch (Throwable th8) {
                    try {
                        query5.close();
                    } catch (Throwable th9) {
                        th8.addSuppressed(th9);
                    }
                    throw th8;
                }
                // A null cursor, no row or a null builder all end here with ChatNotFoundException
                // naming the jid.
                if (query5 != null) {
                    query5.close();
                }
                throw new ChatNotFoundException("Chat [jid:" + str + "] not found");
            case 8:
                // Case 8 finds a message by server id. An empty key is rejected without a query
                // and, like a miss, throws DataNotFoundException.
                if (!TextUtil.isEmpty(str)) {
                    ArrayList messagesQuery2 = dataManagerMessages.queryMessages(0, "server_message_id=?", null, new String[]{str});
                    if (messagesQuery2.size() > 0) {
                        return (MessageEntry) messagesQuery2.get(0);
                    }
                }
                throw new DataNotFoundException("Message not found");
            case 9:
                // Case 9 takes the first result of a msg_date DESC query over the chat's messages,
                // which is the newest one, as an Optional that is empty when nothing matched.
                ArrayList messagesQuery3 = dataManagerMessages.queryMessages(1, "a.chat_id=?", "msg_date DESC", DbUtils.toSelectionArgs(Long.valueOf(dataManagerMessages.getChatRowId(str))));
                return !CollectionUtils.isEmpty(messagesQuery3) ? Optional.ofNullable((MessageEntry) messagesQuery3.get(0)) : Optional.empty();
            case 10:
                // Case 10 reports whether any chats row has this jid; a null cursor also gives
                // FALSE.
                Cursor query6 = dataManagerMessages.contentResolver.query(SoftphoneContract.Chats.CONTENT_URI, new String[]{"_id"}, "jid=?", DbUtils.toSelectionArgs(str), null);
                try {
                    if (query6 != null) {
                        if (query6.moveToFirst()) {
                            Boolean bool = Boolean.TRUE;
                            query6.close();
                            return bool;
                        }
                    }
                    Boolean bool2 = Boolean.FALSE;
                    if (query6 != null) {
                        query6.close();
                    }
                    return bool2;
                } catch (Throwable th10) {
                    try {
                        query6.close();
                    } catch (Throwable th11) {
                        th10.addSuppressed(th11);
                    }
                    throw th10;
                }
            case 11:
                // Case 11 maps one company SMS group by id together with its member jids from
                // getSmsGroupMemberJids. A missing group throws IllegalStateException, which the
                // catch rethrows after closing the cursor.
                Cursor query7 = dataManagerMessages.contentResolver.query(SoftphoneContract.CompanySmsGroup.CONTENT_URI, new String[]{"id", "name", "phone"}, "id=?", DbUtils.toSelectionArgs(str), null);
                try {
                    if (query7 != null && query7.moveToFirst()) {
                        LinkedList groupMembers = dataManagerMessages.getSmsGroupMemberJids(str);
                        CompanySmsGroupEntity.Group group = dataManagerMessages.cursorMapper.mapCompanySmsGroup(query7, groupMembers);
                        query7.close();
                        return group;
                    }
                    throw new IllegalStateException("There is no any company sms group by groupJid: " + str);
                } catch (Throwable th12) {
                    if (query7 != null) {
                        try {
                            query7.close();
                        } catch (Throwable th13) {
                            th12.addSuppressed(th13);
                        }
                    }
                    throw th12;
                }
            case 12:
                // Case 12 lists the chat's outgoing attachments with the highest _id first; no
                // rows or a null cursor give an empty list.
                Cursor query8 = dataManagerMessages.contentResolver.query(SoftphoneContract.OutgoingAttachments.CONTENT_URI, new String[]{"original_uri", "local_path", "file_name", "file_size", "mime_type", "file_width", "file_height", "download_url", "upload_url", "headers", "error", "load_state", "load_progress", "_id"}, "chat_jid=?", DbUtils.toSelectionArgs(str), "_id DESC");
                try {
                    if (query8 == null || !query8.moveToFirst()) {
                        if (query8 != null) {
                            query8.close();
                        }
                        return Collections.emptyList();
                    }
                    ArrayList arrayList2 = new ArrayList();
                    do {
                        String originalUri = DbUtils.getString(query8, "original_uri");
                        String fileName = DbUtils.getString(query8, "file_name");
                        // Null original_uri and file_name become empty strings and file_size falls
                        // back to 0. Width, height, error and _id, read with getIntOrNull, may
                        // stay null.
                        arrayList2.add(new UploadFileRecordEntry(str, originalUri == null ? "" : originalUri, DbUtils.getString(query8, "local_path"), fileName == null ? "" : fileName, DbUtils.getLong(query8, "file_size", 0L), DbUtils.getString(query8, "mime_type"), DbUtils.getIntOrNull(query8, "file_width"), DbUtils.getIntOrNull(query8, "file_height"), DbUtils.getString(query8, "download_url"), DbUtils.getString(query8, "upload_url"), DbUtils.getString(query8, "headers"), DbUtils.getIntOrNull(query8, "error"), DbUtils.getInt(0, query8, "load_state"), DbUtils.getInt(0, query8, "load_progress"), DbUtils.getIntOrNull(query8, "_id")));
                    } while (query8.moveToNext());
                    query8.close();
                    return arrayList2;
                } catch (Throwable th13) {
                    try {
                        query8.close();
                    } catch (Throwable th14) {
                        th13.addSuppressed(th14);
                    }
                    throw th13;
                }
            case 13:
                // Case 13 returns the draft with the highest _id for the chat, so the latest
                // inserted draft wins if several exist; no row throws DataNotFoundException.
                Cursor query9 = dataManagerMessages.contentResolver.query(SoftphoneContract.MessageDrafts.CONTENT_URI, new String[]{"chat_jid", "timestamp", "text", "replay_message_id"}, "chat_jid=?", DbUtils.toSelectionArgs(str), "_id DESC");
                try {
                    if (query9 == null || !query9.moveToFirst()) {
                        throw new DataNotFoundException("There is no draft for chat $chatJid");
                    }
                    ChatMessageDraftEntry chatMessageDraftEntry = new ChatMessageDraftEntry(DbUtils.getLong(query9, "timestamp", 0L), DbUtils.getString(query9, "chat_jid"), DbUtils.getString(query9, "text"), DbUtils.getString(query9, "replay_message_id"));
                    query9.close();
                    return chatMessageDraftEntry;
                } catch (Throwable th15) {
                    if (query9 != null) {
                        try {
                            query9.close();
                        } catch (Throwable th16) {
                            th15.addSuppressed(th16);
                        }
                    }
                    throw th15;
                }
            case 14:
                // Case 14 first requires a status row for the server id with message_status 1 or
                // 0, then loads the message itself. A missing status row or a missing message
                // throws DataNotFoundException.
                Cursor query10 = dataManagerMessages.contentResolver.query(SoftphoneContract.MessageStatus.CONTENT_URI, new String[]{"server_message_id"}, "server_message_id=? AND message_status IN (?, ?)", DbUtils.toSelectionArgs(str, 1, 0), null);
                try {
                    if (query10 != null && query10.moveToFirst()) {
                        ArrayList messagesQuery4 = dataManagerMessages.queryMessages(0, "server_message_id=?", null, new String[]{str});
                        if (messagesQuery4.size() > 0) {
                            MessageEntry messageEntry = (MessageEntry) messagesQuery4.get(0);
                            query10.close();
                            return messageEntry;
                        }
                    }
                    throw new DataNotFoundException("Message not found or has incorrect state");
                } catch (Throwable th17) {
                    if (query10 != null) {
                        try {
                            query10.close();
                        } catch (Throwable th18) {
                            th17.addSuppressed(th18);
                        }
                    }
                    throw th17;
                }
            case 15:
                ArrayList arrayList3;
                // Case 15 finds company SMS groups whose id appears as a participant contact_jid
                // of the chat with this jid. Each group is first mapped with an empty member list.
                try (Cursor query11 = dataManagerMessages.contentResolver.query(SoftphoneContract.CompanySmsGroup.CONTENT_URI, new String[]{"id", "name", "phone"}, "id IN (SELECT contact_jid FROM chats LEFT OUTER JOIN chat_participants ON chat_participants.chat_id = chats._id WHERE chats.jid =? )", DbUtils.toSelectionArgs(str), null)) {
                    arrayList3 = new ArrayList();
                    ArrayList arrayList4 = new ArrayList();
                    if (query11 != null && query11.moveToFirst()) {
                        do {
                            CompanySmsGroupEntity.Group group = dataManagerMessages.cursorMapper.mapCompanySmsGroup(query11, (List) Collections.emptyList());
                            arrayList4.add(group.getId());
                            arrayList3.add(group);
                        } while (query11.moveToNext());
                    }
                    // All group ids are then looked up in one batch through mapChatsByJid. A group
                    // with an entry is rebuilt with that list as its last constructor argument; a
                    // group without one keeps its first mapping.
                    HashMap mapChatsByJid = dataManagerMessages.mapChatsByJid(arrayList4);
                    for (int i = 0; i < arrayList3.size(); i++) {
                        CompanySmsGroupEntity.Group companySmsGroupEntity = (CompanySmsGroupEntity.Group) arrayList3.get(i);
                        List collection = (List) mapChatsByJid.get(companySmsGroupEntity.getId());
                        if (collection != null) {
                            arrayList3.set(i, new CompanySmsGroupEntity.Group(companySmsGroupEntity.getId(), companySmsGroupEntity.getName(),
                                    companySmsGroupEntity.getPhone(), companySmsGroupEntity.getMemberJids(), collection));
                        }
                    }
                }
                return arrayList3;
            case 16:
                // Case 16 tells whether the chat's stored sub type is GROUP_MMS. The stored
                // integer is used as an index into ChatSubType.values(), so it must be a valid
                // ordinal.
                Cursor query12 = dataManagerMessages.contentResolver.query(SoftphoneContract.Chats.CONTENT_URI, new String[]{"chat_sub_type"}, "jid=?", DbUtils.toSelectionArgs(str), null);
                try {
                    if (query12 != null) {
                        if (query12.moveToFirst()) {
                            Boolean result = ChatSubType.values()[DbUtils.getInt(0, query12, "chat_sub_type")] == ChatSubType.GROUP_MMS;
                            query12.close();
                            return result;
                        }
                    }
                } catch (Throwable th21) {
                    try {
                        query12.close();
                    } catch (Throwable th22) {
                        th21.addSuppressed(th22);
                    }
                    throw th21;
                }
                if (query12 != null) {
                    query12.close();
                }
                // A null cursor or no row for the jid ends in ChatNotFoundException.
                throw new ChatNotFoundException("Chat [jid:" + str + "] not found");
            default:
                // The default case returns the newest message in the chat flagged is_mentioned
                // whose msg_update_state is 0 or 1, or Optional.empty when none match.
                ArrayList messagesQuery5 = dataManagerMessages.queryMessages(1, "a.chat_id=? AND a.is_mentioned=? AND (a.msg_update_state=? OR a.msg_update_state=?)", "msg_date DESC", DbUtils.toSelectionArgs(Long.valueOf(dataManagerMessages.getChatRowId(str)), Boolean.TRUE, 0, 1));
                return !CollectionUtils.isEmpty(messagesQuery5) ? Optional.ofNullable((MessageEntry) messagesQuery5.get(0)) : Optional.empty();
        }
    }
}
