/*
 * Runs one read against the provider when called, chosen by `kind` and keyed by two strings. Kind
 * 0 looks up the newest outgoing-attachment row for a chat jid and an original URI and maps it to
 * an `UploadFileRecordEntry`, throwing `DataNotFoundException` when there is no row. Any other
 * kind reads the authors of one reaction on one message through the cursor mapper and returns an
 * empty list when the query gives no cursor. The cursor is closed on every path.
 */
package net.evvotec.sip.data.datasource.db;

import android.database.Cursor;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import net.evvotec.sip.data.model.messaging.db.UploadFileRecordEntry;
import net.evvotec.sip.data.model.messaging.exceptions.DataNotFoundException;
import net.evvotec.sip.data.model.messaging.mapper.DbChatEntriesCursorMapper;
import net.evvotec.sipdata.db.SoftphoneContract;
import net.evvotec.sipdata.utils.db.DbUtils;

public final class ChatReadCallable implements Callable {
    public final int kind;
    public final DataManagerMessages messages;
    /**
     * For kind 0 this is the attachment's original URI; for other kinds it is the reaction id.
     */
    public final String second;

    public ChatReadCallable(DataManagerMessages dataManagerMessages, String first, String second, int kind) {
        this.kind = kind;
        this.messages = dataManagerMessages;
        this.first = first;
        this.second = second;
    }

    /**
     * For kind 0 this is the chat jid; for other kinds it is the message id.
     */
    public final String first;

    @Override // java.util.concurrent.Callable
    public final Object call() throws DataNotFoundException {
        String str = this.second;
        DataManagerMessages dataManagerMessages = this.messages;
        switch (this.kind) {
            case 0:
                String chatJid = this.first;
                Object[] objArr = {chatJid, str};
                // Sorting by `_id` descending means the most recently inserted matching row is the
                // one read when the same URI was queued more than once.
                Cursor cursorQuery = dataManagerMessages.contentResolver.query(SoftphoneContract.OutgoingAttachments.CONTENT_URI, new String[]{"original_uri", "local_path", "file_name", "file_size", "mime_type", "file_width", "file_height", "download_url", "upload_url", "headers", "error", "load_state", "load_progress", "_id"}, "chat_jid=? AND original_uri=?", DbUtils.selectionArgs(objArr), "_id DESC");
                UploadFileRecordEntry uploadFileRecordEntry;
                try {
                    // A null cursor and an empty result both end in `DataNotFoundException`, so
                    // callers never get a null entry.
                    if (cursorQuery == null || !cursorQuery.moveToFirst()) {
                        throw new DataNotFoundException("There is no such attachment for this chat");
                    }
                    String strM = DbUtils.getStringOrNull(cursorQuery, "original_uri");
                    // A null `original_uri` or `file_name` becomes "", while the other nullable
                    // columns stay null; file size, load state and progress fall back to 0.
                    String str2 = strM == null ? "" : strM;
                    String strM2 = DbUtils.getStringOrNull(cursorQuery, "local_path");
                    String strM3 = DbUtils.getStringOrNull(cursorQuery, "file_name");
                    // The chat jid comes from the query argument, not from a column read out of
                    // the row.
                    uploadFileRecordEntry = new UploadFileRecordEntry(chatJid, str2, strM2, strM3 == null ? "" : strM3, DbUtils.getLong(cursorQuery, "file_size", 0L), DbUtils.getStringOrNull(cursorQuery, "mime_type"), DbUtils.getIntOrNull(cursorQuery, "file_width"), DbUtils.getIntOrNull(cursorQuery, "file_height"), DbUtils.getStringOrNull(cursorQuery, "download_url"), DbUtils.getStringOrNull(cursorQuery, "upload_url"), DbUtils.getStringOrNull(cursorQuery, "headers"), DbUtils.getIntOrNull(cursorQuery, "error"), DbUtils.getInt(0, cursorQuery, "load_state"), DbUtils.getInt(0, cursorQuery, "load_progress"), DbUtils.getIntOrNull(cursorQuery, "_id"));
                } catch (Throwable th) {
                    // The cursor is closed before the error is rethrown, and a failure while
                    // closing is kept as a suppressed exception on the first error.
                    if (cursorQuery != null) {
                        try {
                            cursorQuery.close();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                    }
                    throw th;
                }
                // Success path: the cursor is closed only after every column has been read into
                // the entry.
                cursorQuery.close();
                return uploadFileRecordEntry;
            default:
                // Stays empty when the query gives a null cursor.
                List list = Collections.emptyList();
                // Try-with-resources closes the cursor even if the mapper throws.
                try (Cursor cursorQuery2 = dataManagerMessages.contentResolver.query(SoftphoneContract.ReactionAuthors.CONTENT_URI, new String[]{"message_id", "reaction_id", "author", "author_order"}, "message_id = ? AND reaction_id = ?", DbUtils.selectionArgs(this.first, str), null)) {
                    if (cursorQuery2 != null) {
                        list = dataManagerMessages.cursorMapper.toReactionAuthors(cursorQuery2);
                    }
                }
                return list;
        }
    }
}
