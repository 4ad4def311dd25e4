/*
 * Runs one write for a chat when RxJava invokes it, using a key and a value whose meaning depends
 * on `kind`. Kind 0 marks a participant with affiliation -1, and kinds 1 and 2 set a chat's name
 * or description, inserting a chat row when the jid has none. Kind 3 deletes a queued outgoing
 * attachment, and any other kind records a local file path for an attachment slot. Kinds 0 to 2
 * look up the chat row id through `getChatRowId` before building their batch, while kinds 3 and
 * above call the resolver directly.
 */
package net.evvotec.sip.data.datasource.db;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.net.Uri;

import io.reactivex.rxjava3.functions.Action;

import net.evvotec.sipdata.db.SoftphoneContract;
import net.evvotec.sipdata.db.platform.BatchOperation;
import net.evvotec.sipdata.utils.db.DbUtils;

public final class ChatWriteAction implements Action {
    public final int kind;
    public final DataManagerMessages messages;
    /**
     * A chat jid for kinds 0 to 3 and an attachment slot for other kinds.
     */
    public final String key;
    /**
     * The participant's contact jid for 0, the chat name for 1, the description for 2, the
     * original URI for 3 and a local path otherwise.
     */
    public final String value;

    public ChatWriteAction(DataManagerMessages dataManagerMessages, String key, String value, int kind) {
        this.kind = kind;
        this.messages = dataManagerMessages;
        this.key = key;
        this.value = value;
    }

    @Override // io.reactivex.rxjava3.functions.Action
    public final void run() {
        DataManagerMessages dataManagerMessages = this.messages;
        switch (this.kind) {
            case 0:
                BatchOperation batchOperationCreateBatch = dataManagerMessages.createBatch();
                long jChatRowId = dataManagerMessages.getChatRowId(key);
                // If the chat is unknown, the batch created above is dropped without being applied
                // and no participant row changes.
                if (jChatRowId != -1) {
                    ContentProviderOperation.Builder builderNewUpdate = ContentProviderOperation.newUpdate(SoftphoneContract.ChatParticipants.CONTENT_URI);
                    builderNewUpdate.withSelection("chat_id=? AND contact_jid=?", DbUtils.selectionArgs(Long.valueOf(jChatRowId), value));
                    // Matches only the one participant given by chat row id and contact jid; other
                    // participants of the chat are untouched.
                    builderNewUpdate.withValue("affiliation", -1);
                    ContentProviderOperation contentProviderOperationBuild = builderNewUpdate.build();
                    batchOperationCreateBatch.add(contentProviderOperationBuild);
                    batchOperationCreateBatch.apply();
                }
                break;
            case 1:
                BatchOperation batchOperationCreateBatch2 = dataManagerMessages.createBatch();
                long jChatRowId2 = dataManagerMessages.getChatRowId(key);
                // -1 means no chat has this jid, so a new row is inserted with just the jid and
                // the name; otherwise the existing row is updated by `_id`.
                if (jChatRowId2 == -1) {
                    ContentProviderOperation.Builder builderNewInsert2 = ContentProviderOperation.newInsert(SoftphoneContract.Chats.CONTENT_URI);
                    builderNewInsert2.withValue("jid", key);
                    builderNewInsert2.withValue("name", value);
                    ContentProviderOperation contentProviderOperationBuild2 = builderNewInsert2.build();
                    batchOperationCreateBatch2.add(contentProviderOperationBuild2);
                } else {
                    ContentProviderOperation.Builder builderNewUpdate3 = ContentProviderOperation.newUpdate(SoftphoneContract.Chats.CONTENT_URI);
                    builderNewUpdate3.withSelection("_id=?", DbUtils.selectionArgs(Long.valueOf(jChatRowId2)));
                    builderNewUpdate3.withValue("name", value);
                    ContentProviderOperation contentProviderOperationBuild3 = builderNewUpdate3.build();
                    batchOperationCreateBatch2.add(contentProviderOperationBuild3);
                }
                // Applied in both branches, since the batch always holds exactly one operation
                // here.
                batchOperationCreateBatch2.apply();
                break;
            case 2:
                BatchOperation batchOperationCreateBatch3 = dataManagerMessages.createBatch();
                long jChatRowId3 = dataManagerMessages.getChatRowId(key);
                // Same insert-or-update pattern as kind 1, writing the description column instead
                // of the name.
                if (jChatRowId3 == -1) {
                    ContentProviderOperation.Builder builderNewInsert4 = ContentProviderOperation.newInsert(SoftphoneContract.Chats.CONTENT_URI);
                    builderNewInsert4.withValue("jid", key);
                    builderNewInsert4.withValue("description", value);
                    ContentProviderOperation contentProviderOperationBuild4 = builderNewInsert4.build();
                    batchOperationCreateBatch3.add(contentProviderOperationBuild4);
                } else {
                    ContentProviderOperation.Builder builderNewUpdate5 = ContentProviderOperation.newUpdate(SoftphoneContract.Chats.CONTENT_URI);
                    builderNewUpdate5.withSelection("_id=?", DbUtils.selectionArgs(Long.valueOf(jChatRowId3)));
                    builderNewUpdate5.withValue("description", value);
                    ContentProviderOperation contentProviderOperationBuild5 = builderNewUpdate5.build();
                    batchOperationCreateBatch3.add(contentProviderOperationBuild5);
                }
                batchOperationCreateBatch3.apply();
                break;
            case 3:
                Uri contentUri = SoftphoneContract.OutgoingAttachments.CONTENT_URI;
                // Matches the same two columns that `ChatReadCallable` kind 0 queries, so it
                // removes every queued row for that chat and URI.
                dataManagerMessages.contentResolver.delete(contentUri, "chat_jid = ? AND original_uri = ?", new String[]{key, value});
                break;
            default:
                ContentValues contentValues = new ContentValues();
                contentValues.put("attachment_slot", key);
                contentValues.put("local_path", value);
                Uri contentUri2 = SoftphoneContract.AttachmentsLocalStorage.CONTENT_URI;
                // A plain insert; nothing here checks whether the slot already has a row.
                dataManagerMessages.contentResolver.insert(contentUri2, contentValues);
                break;
        }
    }
}
