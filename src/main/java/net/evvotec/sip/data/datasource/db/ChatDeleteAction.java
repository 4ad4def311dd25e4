/*
 * Runs one write keyed by a single string when RxJava invokes the action. `kind` selects the
 * write. Most kinds collect `ContentProviderOperation`s in a `BatchOperation` from `createBatch()`
 * and then apply it. Kind 3 resets the unread count through `updateUnreadCount`, kind 5 deletes
 * drafts directly through the resolver, and any kind above 5 calls `updateLastMessage`. Nothing is
 * written until `run()` is called.
 */
package net.evvotec.sip.data.datasource.db;

import android.content.ContentProviderOperation;
import android.net.Uri;

import io.reactivex.rxjava3.functions.Action;

import net.evvotec.sipdata.db.SoftphoneContract;
import net.evvotec.sipdata.db.platform.BatchOperation;
import net.evvotec.sipdata.utils.db.DbUtils;

public final class ChatDeleteAction implements Action {
    /**
     * 0 deletes a company SMS group, 1 deletes message statuses, 2 deletes a chat with its
     * dependent rows, 3 zeroes unread, 4 flags the chat as self-created, 5 deletes drafts, and
     * other values refresh the last message.
     */
    public final int kind;
    public final DataManagerMessages messages;
    /**
     * Means something different per kind: a group id for 0, a server message id for 1 and a chat
     * jid for the others.
     */
    public final String key;

    public ChatDeleteAction(int kind, String key, DataManagerMessages dataManagerMessages) {
        this.kind = kind;
        this.messages = dataManagerMessages;
        this.key = key;
    }

    @Override // io.reactivex.rxjava3.functions.Action
    public final void run() {
        String str = this.key;
        DataManagerMessages dataManagerMessages = this.messages;
        switch (this.kind) {
            case 0:
                BatchOperation batchOperationCreateBatch = dataManagerMessages.createBatch();
                // One argument array is shared by both deletes, so the group row and its chat
                // links are removed in the same batch.
                String[] strArrF = DbUtils.selectionArgs(str);
                ContentProviderOperation.Builder builderNewDelete = ContentProviderOperation.newDelete(SoftphoneContract.CompanySmsGroup.CONTENT_URI);
                builderNewDelete.withSelection("id=?", strArrF);
                ContentProviderOperation contentProviderOperationBuild = builderNewDelete.build();
                batchOperationCreateBatch.add(contentProviderOperationBuild);
                ContentProviderOperation.Builder builderNewDelete2 = ContentProviderOperation.newDelete(SoftphoneContract.CompanySmsGroupChats.CONTENT_URI);
                builderNewDelete2.withSelection("group_id=?", strArrF);
                ContentProviderOperation contentProviderOperationBuild2 = builderNewDelete2.build();
                batchOperationCreateBatch.add(contentProviderOperationBuild2);
                batchOperationCreateBatch.apply();
                break;
            case 1:
                BatchOperation batchOperationCreateBatch2 = dataManagerMessages.createBatch();
                ContentProviderOperation.Builder builderNewDelete3 = ContentProviderOperation.newDelete(SoftphoneContract.MessageStatus.CONTENT_URI);
                // Removes every status row for this server message id; nothing else in the batch.
                builderNewDelete3.withSelection("server_message_id=?", DbUtils.selectionArgs(str));
                ContentProviderOperation contentProviderOperationBuild3 = builderNewDelete3.build();
                batchOperationCreateBatch2.add(contentProviderOperationBuild3);
                batchOperationCreateBatch2.apply();
                break;
            case 2:
                // The row id has to be resolved before the `Chats` row is deleted, because the
                // dependent tables are matched by `chat_id` rather than by jid.
                long jChatRowId = dataManagerMessages.getChatRowId(str);
                // An unknown jid gives -1, and then no batch is created and nothing is deleted.
                if (jChatRowId != -1) {
                    BatchOperation batchOperationCreateBatch3 = dataManagerMessages.createBatch();
                    // Six of the deletes below share this `chat_id` argument; only the `Chats` row
                    // and the drafts are matched by the jid string.
                    String[] strArrF2 = DbUtils.selectionArgs(Long.valueOf(jChatRowId));
                    ContentProviderOperation.Builder builderNewDelete4 = ContentProviderOperation.newDelete(SoftphoneContract.ChatParticipants.CONTENT_URI);
                    builderNewDelete4.withSelection("chat_id=?", strArrF2);
                    ContentProviderOperation contentProviderOperationBuild4 = builderNewDelete4.build();
                    batchOperationCreateBatch3.add(contentProviderOperationBuild4);
                    ContentProviderOperation.Builder builderNewDelete5 = ContentProviderOperation.newDelete(SoftphoneContract.ChatAttachments.CHAT_CONTENT_URI);
                    builderNewDelete5.withSelection("chat_id=?", strArrF2);
                    ContentProviderOperation contentProviderOperationBuild5 = builderNewDelete5.build();
                    batchOperationCreateBatch3.add(contentProviderOperationBuild5);
                    ContentProviderOperation.Builder builderNewDelete6 = ContentProviderOperation.newDelete(SoftphoneContract.Messages.CONTENT_URI);
                    builderNewDelete6.withSelection("chat_id=?", strArrF2);
                    ContentProviderOperation contentProviderOperationBuild6 = builderNewDelete6.build();
                    batchOperationCreateBatch3.add(contentProviderOperationBuild6);
                    ContentProviderOperation.Builder builderNewDelete7 = ContentProviderOperation.newDelete(SoftphoneContract.MessageStatus.CONTENT_URI);
                    builderNewDelete7.withSelection("chat_id=?", strArrF2);
                    ContentProviderOperation contentProviderOperationBuild7 = builderNewDelete7.build();
                    batchOperationCreateBatch3.add(contentProviderOperationBuild7);
                    ContentProviderOperation.Builder builderNewDelete8 = ContentProviderOperation.newDelete(SoftphoneContract.ChatChunks.CONTENT_URI);
                    builderNewDelete8.withSelection("chat_id=?", strArrF2);
                    ContentProviderOperation contentProviderOperationBuild8 = builderNewDelete8.build();
                    batchOperationCreateBatch3.add(contentProviderOperationBuild8);
                    ContentProviderOperation.Builder builderNewDelete9 = ContentProviderOperation.newDelete(SoftphoneContract.ChatSettingsChange.CONTENT_URI);
                    builderNewDelete9.withSelection("chat_id=?", strArrF2);
                    ContentProviderOperation contentProviderOperationBuild9 = builderNewDelete9.build();
                    batchOperationCreateBatch3.add(contentProviderOperationBuild9);
                    // The chat row itself is deleted after its participants, attachments,
                    // messages, statuses, chunks and settings changes in the batch order.
                    ContentProviderOperation.Builder builderNewDelete10 = ContentProviderOperation.newDelete(SoftphoneContract.Chats.CONTENT_URI);
                    builderNewDelete10.withSelection("jid=?", DbUtils.selectionArgs(str));
                    ContentProviderOperation contentProviderOperationBuild10 = builderNewDelete10.build();
                    batchOperationCreateBatch3.add(contentProviderOperationBuild10);
                    // Drafts are keyed by chat jid, so they are removed by jid even though the
                    // other tables use the row id.
                    ContentProviderOperation.Builder builderNewDelete11 = ContentProviderOperation.newDelete(SoftphoneContract.MessageDrafts.CONTENT_URI);
                    builderNewDelete11.withSelection("chat_jid=?", DbUtils.selectionArgs(str));
                    ContentProviderOperation contentProviderOperationBuild11 = builderNewDelete11.build();
                    batchOperationCreateBatch3.add(contentProviderOperationBuild11);
                    batchOperationCreateBatch3.apply();
                    break;
                }
                break;
            case 3:
                // Sets the stored unread count for this chat jid to zero.
                dataManagerMessages.updateUnreadCount(0, str);
                break;
            case 4:
                BatchOperation batchOperationCreateBatch4 = dataManagerMessages.createBatch();
                ContentProviderOperation.Builder builderNewUpdate = ContentProviderOperation.newUpdate(SoftphoneContract.Chats.CONTENT_URI);
                builderNewUpdate.withSelection("jid=?", DbUtils.selectionArgs(str));
                // This only updates an existing row; if no chat has this jid the update matches
                // nothing and no row is created.
                builderNewUpdate.withValue("created_by_current_user", 1);
                ContentProviderOperation contentProviderOperationBuild12 = builderNewUpdate.build();
                batchOperationCreateBatch4.add(contentProviderOperationBuild12);
                batchOperationCreateBatch4.apply();
                break;
            case 5:
                Uri contentUri = SoftphoneContract.MessageDrafts.CONTENT_URI;
                // Runs right away on the resolver without a batch.
                dataManagerMessages.contentResolver.delete(contentUri, "chat_jid=?", new String[]{str});
                break;
            default:
                // Reached by kind 6, which is how `ConditionalActionTransformer` builds this
                // action.
                dataManagerMessages.updateLastMessage(str);
                break;
        }
    }
}
