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
    public final int kind;
    public final DataManagerMessages messages;
    public final Object target;

    public ChatDataLoader(DataManagerMessages dataManagerMessages, Cloneable cloneable, int i) {
        this.kind = i;
        this.messages = dataManagerMessages;
        this.target = cloneable;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int i = this.kind;
        DataManagerMessages dataManagerMessages = this.messages;
        Unit unit = Unit.INSTANCE;
        Object obj3 = this.target;
        switch (i) {
            case 0:
                Map result = (Map) obj3;
                Collection chunk = (Collection) obj;
                String str = "jid IN (" + DbExtensions.placeholders().invoke(Integer.valueOf(chunk.size())) + ")";
                try (Cursor cursorQuery = dataManagerMessages.contentResolver.query(SoftphoneContract.Chats.CONTENT_URI, new String[]{"jid", "unread_count"}, str, DbUtils.toStringArray(chunk), null)) {
                    if (cursorQuery == null) {
                        return unit;
                    }
                    if (cursorQuery.moveToFirst()) {
                        while (true) {
                            String str2 = null;
                            try {
                                if (cursorQuery.getColumnCount() > 0) {
                                    str2 = cursorQuery.getString(0);
                                }
                            } catch (Exception unused) {
                                // an unreadable jid is treated as missing
                            }
                            Integer numJ = DbUtils.getIntAt(cursorQuery, 1);
                            if (!TextUtil.isEmpty(str2)) {
                                result.put(str2, numJ);
                            }
                            if (!cursorQuery.moveToNext()) {
                                break;
                            }
                        }
                    }
                }
                return unit;
            case 1:
                Map result2 = (Map) obj3;
                Collection chunk2 = (Collection) obj;
                String str3 = "chat_id IN (" + DbExtensions.placeholders().invoke(Integer.valueOf(chunk2.size())) + ")";
                try (Cursor cursorQuery2 = dataManagerMessages.contentResolver.query(SoftphoneContract.ChatSettings.CONTENT_URI, new String[]{"chat_id", "setting_id", "value"}, str3, DbUtils.toStringArray(chunk2), null)) {
                    if (cursorQuery2 == null) {
                        return unit;
                    }
                    if (cursorQuery2.moveToFirst()) {
                        while (true) {
                            long jL = DbUtils.getLong(cursorQuery2, "chat_id", -1L);
                            ChatEntry.Builder builder = (ChatEntry.Builder) result2.get(jL);
                            if (jL != -1 && builder != null) {
                                dataManagerMessages.cursorMapper.applyChatSetting(cursorQuery2, builder);
                            }
                            if (!cursorQuery2.moveToNext()) {
                                break;
                            }
                        }
                    }
                }
                return unit;
            default:
                LongSparseArray result3 = (LongSparseArray) obj3;
                Collection chunk3 = (Collection) obj;
                StringBuilder sb = new StringBuilder();
                ArrayList arrayList = new ArrayList();
                for (Object item : chunk3) {
                    Pair pair = (Pair) item;
                    sb.append("OR (chat_id=? AND contact_jid=?) ");
                    arrayList.add(DbUtils.toStringValue(pair.first));
                    arrayList.add((String) pair.second);
                }
                // drop the leading "OR"
                sb.delete(0, 2);
                try (Cursor cursorQuery3 = dataManagerMessages.contentResolver.query(SoftphoneContract.ChatParticipants.CONTENT_URI, new String[]{"_id", "chat_id", "contact_jid"}, sb.toString(), DbUtils.listToStringArray(arrayList), null)) {
                    if (cursorQuery3 == null) {
                        return unit;
                    }
                    if (cursorQuery3.moveToFirst()) {
                        while (true) {
                            long jL2 = DbUtils.getLong(cursorQuery3, "chat_id", -1L);
                            long jL3 = DbUtils.getLong(cursorQuery3, "_id", -1L);
                            String strM = DbUtils.getStringOrNull(cursorQuery3, "contact_jid");
                            if (jL2 != -1 && jL3 != -1 && strM != null) {
                                Map map;
                                if (result3.containsKey(jL2)) {
                                    map = (Map) result3.get(jL2);
                                } else {
                                    map = new HashMap();
                                    result3.put(jL2, map);
                                }
                                map.put(strM, Long.valueOf(jL3));
                            }
                            if (!cursorQuery3.moveToNext()) {
                                break;
                            }
                        }
                    }
                }
                return unit;
        }
    }
}
