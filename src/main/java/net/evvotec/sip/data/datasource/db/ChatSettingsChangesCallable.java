/*
 * Builds one paged, timestamp-bounded query for a chat jid and returns its rows as a list when
 * called. Case 0 reads completed messages through DataManagerMessages.queryMessages, case 1 reads
 * chat setting changes (update_type 0), and any other value reads participant changes (update_type
 * 1). Cases 1 and the default use the participants-joined settings URI. The descending flag
 * chooses between rows at or before the timestamp and rows at or after it. Lists fetched in
 * ascending order are reversed, so each case hands back its rows newest first.
 */
package net.evvotec.sip.data.datasource.db;

import android.database.Cursor;
import android.net.Uri;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import net.evvotec.sip.data.model.messaging.mapper.DbChatEntriesCursorMapper;
import net.evvotec.sipdata.db.SoftphoneContract;
import net.evvotec.sipdata.utils.db.DbUtils;

// Loads a page of messages or chat setting changes before or after a timestamp, chosen by caseId.
public final class ChatSettingsChangesCallable implements Callable {
    public final int caseId;
    public final DataManagerMessages dataManagerMessages;
    public final boolean descending;
    public final String jid;
    public final long timestamp;
    public final int limit;

    public ChatSettingsChangesCallable(DataManagerMessages dataManagerMessages, boolean descending, String jid, long timestamp, int limit, int caseId) {
        this.caseId = caseId;
        this.dataManagerMessages = dataManagerMessages;
        this.descending = descending;
        this.jid = jid;
        this.timestamp = timestamp;
        this.limit = limit;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        List list;
        // ascending starts false and is set only in case 1 and the default case, where it picks
        // the comparison operator in the selection.
        boolean ascending = false;
        switch (this.caseId) {
            case 0:
                DataManagerMessages dataManagerMessages = this.dataManagerMessages;
                if (this.descending) {
                    list = dataManagerMessages.queryMessages(this.limit, "jid =? AND is_completed > 0 AND msg_date <= ? ", "msg_date DESC", DbUtils.toSelectionArgs(this.jid, this.timestamp));
                } else {
                    // An ascending fetch takes the limit rows nearest after the timestamp;
                    // reversing them matches the newest-first order of the descending branch.
                    // Example: rows dated 10, 20, 30 come back as 10, 20, 30 and are returned as
                    // 30, 20, 10.
                    list = dataManagerMessages.queryMessages(this.limit, "jid =? AND is_completed > 0 AND msg_date >= ? ", "msg_date ASC", DbUtils.toSelectionArgs(this.jid, this.timestamp));
                    Collections.reverse(list);
                }
                break;
            case 1:
                DataManagerMessages dataManagerMessages2 = this.dataManagerMessages;
                String sortOrder = "timestamp DESC";
                if (!this.descending) {
                    sortOrder = "timestamp ASC";
                    ascending = true;
                }
                // With descending false this becomes "jid =? AND timestamp >= ? ", otherwise "<=
                // ?"; the two args from toSelectionArgs fill jid, then timestamp.
                String selection = "jid =? AND timestamp " + (ascending ? ">=" : "<=") + " ? ";
                String[] selectionArgs = DbUtils.toSelectionArgs(this.jid, this.timestamp);
                // The row limit travels as a "limit" query parameter on the URI, not in the
                // selection or sort order.
                Uri build = SoftphoneContract.ChatSettingsChange.CONTENT_URI_WITH_PARTICIPANTS.buildUpon().appendQueryParameter("limit", String.valueOf(this.limit)).build();
                List list3;
                // Appending update_type=0 keeps only setting changes; try-with-resources closes
                // the cursor even when mapping throws.
                try (Cursor query = dataManagerMessages2.contentResolver.query(build, new String[]{"server_message_id", "uid", "timestamp", "updated_value", "jid", "chat_sub_type", "contact_jid", "updated_value_additional"}, selection + " AND update_type=0", selectionArgs, sortOrder)) {
                    String currentUserJid = dataManagerMessages2.getCurrentUserJid();
                    list3 = dataManagerMessages2.cursorMapper.mapSettingsChanges(query, currentUserJid);
                } catch (Exception e) {
                    dataManagerMessages2.databaseLogger.logError(e, null);
                    list3 = null;
                }
                if (list3 == null) {
                    list3 = Collections.emptyList();
                } else if (sortOrder.equals("timestamp ASC")) {
                    Collections.reverse(list3);
                }
                return list3;
            default:
                DataManagerMessages dataManagerMessages3 = this.dataManagerMessages;
                String participantsSortOrder = "timestamp DESC";
                if (!this.descending) {
                    participantsSortOrder = "timestamp ASC";
                    ascending = true;
                }
                String participantsSelection = "jid = ? AND timestamp " + (ascending ? ">=" : "<=") + " ? ";
                String[] selectionArgs2 = DbUtils.toSelectionArgs(this.jid, this.timestamp);
                Uri build2 = SoftphoneContract.ChatSettingsChange.CONTENT_URI_WITH_PARTICIPANTS.buildUpon().appendQueryParameter("limit", String.valueOf(this.limit)).build();
                // Same shape as case 1, but with update_type=1, an extra target_participant_jid
                // column and mapParticipantsChanges; there is no catch here, so a failure
                // propagates out of call.
                try (Cursor query2 = dataManagerMessages3.contentResolver.query(build2, new String[]{"server_message_id", "uid", "timestamp", "updated_value", "target_participant_jid", "jid", "chat_sub_type", "contact_jid"}, participantsSelection + " AND update_type=1", selectionArgs2, participantsSortOrder)) {
                    String currentUserJid2 = dataManagerMessages3.getCurrentUserJid();
                    list = dataManagerMessages3.cursorMapper.mapParticipantsChanges(query2, currentUserJid2);
                }
                // Ascending results are reversed to newest first; both branches then break to the
                // shared return.
                if (participantsSortOrder.equals("timestamp ASC")) {
                    Collections.reverse(list);
                    break;
                }
                break;
        }
        return list;
    }
}
