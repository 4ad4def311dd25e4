/*
 * Runs one of three ContentResolver lookups over a batch of keys and writes the rows into a
 * caller-owned container held in `target`; `kind` picks both the query and the container type.
 * Kind 0 maps chat jids to their unread counts, and kind 1 applies chat-setting rows to
 * `ChatEntry.Builder` objects that are already in a map keyed by chat row id. Any other kind
 * groups participant row ids by chat row id and then by contact jid. Each call only adds to
 * `target`, so one loader can be invoked once per batch and the caller reads the filled container
 * afterwards. Every path returns `Unit.INSTANCE`.
 */
package net.evvotec.sip.data.datasource.db;

import android.database.Cursor;
import android.util.Pair;

import androidx.collection.LongSparseArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import net.evvotec.sip.data.model.messaging.db.ChatEntry;
import net.evvotec.sip.data.model.messaging.mapper.DbChatEntriesCursorMapper;
import net.evvotec.sip.utils.extensions.DbExtensions;
import net.evvotec.sipdata.db.SoftphoneContract;
import net.evvotec.sipdata.utils.TextUtil;
import net.evvotec.sipdata.utils.db.DbUtils;

public final class ChatDataLoader implements Function1 {
    /**
     * Selects the query: 0 reads unread counts, 1 reads chat settings, and any other value reads
     * participant ids.
     */
    public final int kind;
    public final DataManagerMessages messages;
    /**
     * Must be a `Map` for kinds 0 and 1 and a `LongSparseArray` otherwise, or the cast in `invoke`
     * throws `ClassCastException`; it is filled in place and never cleared here.
     */
    public final Object target;

    public ChatDataLoader(DataManagerMessages dataManagerMessages, Cloneable target, int kind) {
        this.kind = kind;
        this.messages = dataManagerMessages;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object input) {
        DataManagerMessages dataManagerMessages = this.messages;
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                Map result = (Map) this.target;
                Collection chunk = (Collection) input;
                // The placeholder count matches the input size and the keys go in as bound
                // arguments in the same order; for three jids the selection is "jid IN (" plus
                // three placeholders plus ")" with three arguments.
                String jidSelection = "jid IN (" + DbExtensions.placeholders().invoke(Integer.valueOf(chunk.size())) + ")";
                // Try-with-resources closes the cursor on every exit, including the early return
                // on a null cursor.
                try (Cursor cursor = dataManagerMessages.contentResolver.query(SoftphoneContract.Chats.CONTENT_URI, new String[]{"jid", "unread_count"}, jidSelection, DbUtils.toStringArray(chunk), null)) {
                    if (cursor == null) {
                        return unit;
                    }
                    if (cursor.moveToFirst()) {
                        while (true) {
                            String jid = null;
                            try {
                                // Guarding the column count and catching read errors means a bad
                                // row is skipped instead of aborting the whole batch.
                                if (cursor.getColumnCount() > 0) {
                                    jid = cursor.getString(0);
                                }
                            } catch (Exception unused) {
                                // an unreadable jid is treated as missing
                            }
                            // Read by position 1, which relies on "unread_count" being second in
                            // the projection above.
                            Integer unreadCount = DbUtils.getIntAt(cursor, 1);
                            if (!TextUtil.isEmpty(jid)) {
                                // Rows without a usable jid are dropped, and a repeated jid keeps
                                // the count from the last row read.
                                result.put(jid, unreadCount);
                            }
                            if (!cursor.moveToNext()) {
                                break;
                            }
                        }
                    }
                }
                return unit;
            case 1:
                Map result2 = (Map) this.target;
                Collection chunk2 = (Collection) input;
                String chatIdSelection = "chat_id IN (" + DbExtensions.placeholders().invoke(Integer.valueOf(chunk2.size())) + ")";
                try (Cursor cursor = dataManagerMessages.contentResolver.query(SoftphoneContract.ChatSettings.CONTENT_URI, new String[]{"chat_id", "setting_id", "value"}, chatIdSelection, DbUtils.toStringArray(chunk2), null)) {
                    if (cursor == null) {
                        return unit;
                    }
                    if (cursor.moveToFirst()) {
                        while (true) {
                            // -1 is the fallback passed in, and the check below uses it to tell
                            // that no usable chat id was read.
                            long chatRowId = DbUtils.getLong(cursor, "chat_id", -1L);
                            // The long is boxed for this lookup, so the map must use `Long` keys;
                            // with `Integer` keys nothing would ever match.
                            ChatEntry.Builder builder = (ChatEntry.Builder) result2.get(chatRowId);
                            // Settings are only applied to chats that already have a builder in
                            // the map; rows for other chats are ignored.
                            if (chatRowId != -1 && builder != null) {
                                dataManagerMessages.cursorMapper.applyChatSetting(cursor, builder);
                            }
                            if (!cursor.moveToNext()) {
                                break;
                            }
                        }
                    }
                }
                return unit;
            default:
                LongSparseArray result3 = (LongSparseArray) this.target;
                Collection chunk3 = (Collection) input;
                StringBuilder sb = new StringBuilder();
                ArrayList arrayList = new ArrayList();
                // Each pair adds one OR-term and two arguments; for (5,"a") and (7,"b") the clause
                // becomes "(chat_id=? AND contact_jid=?) OR (chat_id=? AND contact_jid=?)" with
                // arguments "5","a","7","b" once the leading OR is removed.
                for (Object item : chunk3) {
                    Pair pair = (Pair) item;
                    sb.append("OR (chat_id=? AND contact_jid=?) ");
                    arrayList.add(DbUtils.toStringValue(pair.first));
                    arrayList.add((String) pair.second);
                }
                // drop the leading "OR"
                sb.delete(0, 2);
                try (Cursor cursor = dataManagerMessages.contentResolver.query(SoftphoneContract.ChatParticipants.CONTENT_URI, new String[]{"_id", "chat_id", "contact_jid"}, sb.toString(), DbUtils.listToStringArray(arrayList), null)) {
                    if (cursor == null) {
                        return unit;
                    }
                    if (cursor.moveToFirst()) {
                        while (true) {
                            long chatRowId = DbUtils.getLong(cursor, "chat_id", -1L);
                            long participantRowId = DbUtils.getLong(cursor, "_id", -1L);
                            String contactJid = DbUtils.getStringOrNull(cursor, "contact_jid");
                            // A row is recorded only if the chat id, the participant id and the
                            // contact jid were all read.
                            if (chatRowId != -1 && participantRowId != -1 && contactJid != null) {
                                Map map;
                                // The inner map for a chat is created when that chat's first
                                // participant row arrives and is reused for later rows and later
                                // calls.
                                if (result3.containsKey(chatRowId)) {
                                    map = (Map) result3.get(chatRowId);
                                } else {
                                    map = new HashMap();
                                    result3.put(chatRowId, map);
                                }
                                // A contact jid that appears twice for the same chat keeps the row
                                // id from the last row read.
                                map.put(contactJid, Long.valueOf(participantRowId));
                            }
                            if (!cursor.moveToNext()) {
                                break;
                            }
                        }
                    }
                }
                return unit;
        }
    }
}
