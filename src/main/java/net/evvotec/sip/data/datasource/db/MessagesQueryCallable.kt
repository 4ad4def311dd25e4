/*
 * Answers one of several read-only content-provider queries over the softphone contract tables
 * (company SMS groups, chats, chat settings, outgoing attachments, message drafts), picked by an
 * integer fixed at construction, and returns the result as Any. Every branch opens a cursor
 * through messageManager's contentResolver, walks it from the first row and closes it in a finally
 * block, so an empty or null cursor yields an empty result rather than an error. Several branches
 * then hand rows or ids to messageManager's cursorMapper, mapChatsByJid, loadChatEntries or
 * countUnreadChats to build domain objects. Callers must cast the returned value to the type that
 * matches the query type they chose.
 */
package net.evvotec.sip.data.datasource.db

import android.database.Cursor
import java.util.Collections
import java.util.LinkedList
import java.util.concurrent.Callable
import java.util.stream.Collectors
import net.evvotec.sip.data.model.messaging.db.ChatEntry
import net.evvotec.sip.data.model.messaging.db.ChatMessageDraftEntry
import net.evvotec.sip.data.model.messaging.db.ChatSubType
import net.evvotec.sip.data.model.messaging.db.IDatabaseChatStanza
import net.evvotec.sip.data.model.messaging.db.UploadFileRecordEntry
import net.evvotec.sip.data.model.messaging.xmpp.CompanySmsGroupEntity
import net.evvotec.sip.domain.model.messaging.ChatMuteStatus
import net.evvotec.sip.domain.model.messaging.CompanySmsGroupsBar
import net.evvotec.sip.domain.model.messaging.MuteStatus
import net.evvotec.sip.utils.extensions.mapInChunks
import net.evvotec.sipdata.db.SoftphoneContract
import net.evvotec.sipdata.utils.TextUtil
import net.evvotec.sipdata.utils.db.DbUtils

/**
 * queryType is a val read on each call(), so one instance runs the same query every time it is
 * called.
 */
class MessagesQueryCallable(val messageManager: DataManagerMessages, val queryType: Int) : Callable<Any> {
    /**
     * The result type follows the branch: 0 gives CompanySmsGroupsBar, 1 and 5 List<ChatEntry>, 3
     * and 10 lists of groups, 4 a jid-to-count map, 6 upload records, 7 and 9 jid lists, 8 drafts.
     * Any value outside 0..10, negative ones included, falls through to the mute statuses.
     */
    override fun call(): Any = when (queryType) {
        0 -> makeCompanySmsGroupBarData()
        1 -> getSoftphoneChatsJid()
        2 -> messageManager.loadChatEntries(false)
        3 -> getCompanySmsGroups()
        4 -> getUnreadCountPerChat()
        5 -> getChatEntriesForRosterSync()
        6 -> getUploadFileRecords()
        7 -> getUnArchivedChatJids()
        8 -> messageDrafts
        9 -> allChatsJids
        10 -> companySmsGroupsWithSettings
        else -> chatMuteStatuses
    }

    /**
     * Runs up to three queries plus countUnreadChats(true): the number of company SMS group rows,
     * the newest msg_date among joined chats of sub type 4, and the name and phone of the group
     * only when there is exactly one. For example, with 3 groups the bar gets count 3 and empty
     * name and phone strings.
     */
    private fun makeCompanySmsGroupBarData(): CompanySmsGroupsBar {
        var blockedContactCount = 0
        var cursor: Cursor? = null
        // A count(*) projection returns one row with one column, which is why the value is read by
        // index 0.
        cursor = messageManager.contentResolver.query(
            SoftphoneContract.CompanySmsGroup.CONTENT_URI,
            arrayOf("count(*)"),
            null,
            null,
            null
        )
        try {
            if (cursor != null && cursor.moveToFirst()) {
                blockedContactCount = DbUtils.getIntByIndex(cursor, 0)
            }
        } finally {
            cursor?.close()
        }
        val unreadCount: Int = messageManager.countUnreadChats(true)
        // Stays null when no sub type 4 chat exists, because max() over no rows yields a single
        // NULL.
        var maxChatUpdateTimestamp: Long? = null
        cursor = messageManager.contentResolver.query(
            SoftphoneContract.Chats.JOINED_CONTENT_URI,
            arrayOf("max(msg_date)"),
            "chat_sub_type=?",
            DbUtils.toSelectionArgs(4),
            null
        )
        try {
            if (cursor != null && cursor.moveToFirst()) {
                val value = try {
                    // A missing column, a NULL value or a failed read turns into -1, which leaves
                    // the timestamp null.
                    if (cursor.columnCount > 0 && !cursor.isNull(0)) cursor.getLong(0) else -1L
                } catch (e: Exception) {
                    -1L
                }
                if (value != -1L) {
                    maxChatUpdateTimestamp = value
                }
            }
        } finally {
            cursor?.close()
        }
        var blockedContactPhone = ""
        var blockedContactName = ""
        // With zero groups or two or more, both strings stay empty.
        if (blockedContactCount == 1) {
            cursor = messageManager.contentResolver.query(
                SoftphoneContract.CompanySmsGroup.CONTENT_URI.buildUpon()
                    .appendQueryParameter("limit", "1")
                    .build(),
                arrayOf("name", "phone"),
                null,
                null,
                null
            )
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    blockedContactName = DbUtils.getString(cursor, "name") ?: ""
                    blockedContactPhone = DbUtils.getString(cursor, "phone") ?: ""
                }
            } finally {
                cursor?.close()
            }
        }
        return CompanySmsGroupsBar(
            blockedContactCount,
            unreadCount,
            maxChatUpdateTimestamp,
            blockedContactName,
            blockedContactPhone
        )
    }

    /**
     * Selects joined chats with no draft and no last message (last_msg_id NULL or -1) that either
     * have sub type 2, or were created by the current user with sub type 1 or 3. Each becomes a
     * ChatEntry holding only jid and sub type, and rows with a null jid are skipped.
     */
    private fun getSoftphoneChatsJid(): List<ChatEntry> {
        val chats: MutableList<ChatEntry> = ArrayList()
        var cursor: Cursor? = null
        val whereClause = StringBuilder(
            "(chat_sub_type=? OR (created_by_current_user=? AND chat_sub_type IN (?, ?))) AND (last_msg_id IS NULL OR last_msg_id=?) AND draft_text IS NULL AND is_joined=1"
        )
        // Bound to the placeholders left to right: 2 to chat_sub_type, 1 to
        // created_by_current_user, 1 and 3 to the IN list, -1L to last_msg_id.
        val selectionArgs = arrayOf<Any>(
            2,
            1,
            1,
            3,
            -1L
        )
        cursor = messageManager.contentResolver.query(
            SoftphoneContract.Chats.CONTENT_URI,
            arrayOf("jid", "chat_sub_type"),
            whereClause.toString(),
            DbUtils.toSelectionArgs(*selectionArgs),
            null
        )
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val jid = DbUtils.getString(cursor, "jid")
                    // The stored sub type is used as an index into ChatSubType.values(), so it
                    // must be a valid ordinal; a missing value maps to ordinal 0.
                    val chatSubType: ChatSubType =
                        ChatSubType.values()[DbUtils.getIntOrDefault(0, cursor, "chat_sub_type")]
                    if (jid != null) {
                        val chatEntry = ChatEntry(ChatEntry.Builder(jid, chatSubType))
                        chats.add(chatEntry)
                    }
                } while (cursor.moveToNext())
            }
        } finally {
            cursor?.close()
        }
        return chats
    }

    /**
     * Maps every group row through cursorMapper, collects the group ids and looks up chats keyed
     * by those ids with mapChatsByJid; each group found in that map is replaced by a copy whose
     * channels are those chats.
     */
    private fun getCompanySmsGroups(): List<CompanySmsGroupEntity.Group> {
        var cursor: Cursor? = null
        cursor = messageManager.contentResolver.query(
            SoftphoneContract.CompanySmsGroup.CONTENT_URI,
            arrayOf("id", "name", "phone"),
            null,
            null,
            null
        )
        // The cursor is closed only after mapCompanySmsGroups returns, so the mapper must finish
        // reading it inside this try.
        return try {
            val blockedContacts: List<CompanySmsGroupEntity.Group> =
                messageManager.cursorMapper.mapCompanySmsGroups(cursor)
            // Group ids are used as the jids passed to mapChatsByJid.
            val groupJids = blockedContacts.stream()
                .map { it.id }
                .collect(Collectors.toList())
            val chatEntries = messageManager.mapChatsByJid(groupJids)
            // Groups with no entry in the map keep the chats they already had.
            blockedContacts.map { blockedContact ->
                chatEntries[blockedContact.id]?.let { blockedContact.copy(channels = it) } ?: blockedContact
            }
        } finally {
            cursor?.close()
        }
    }

    /**
     * Builds jid to unread_count for chats whose count is above zero; null or empty jids are
     * skipped, and if a jid repeats the last row wins.
     */
    private fun getUnreadCountPerChat(): Map<String?, Int> {
        val result: MutableMap<String?, Int> = HashMap()
        var cursor: Cursor? = null
        cursor = messageManager.contentResolver.query(
            SoftphoneContract.Chats.CONTENT_URI,
            arrayOf(
                "jid",
                "unread_count"
            ),
            "unread_count > 0",
            null,
            null
        )
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Index 0 matches jid's position in the projection; a failed read becomes null
                    // and the row is then skipped.
                    val jid = try {
                        if (cursor.columnCount > 0) cursor.getString(0) else null
                    } catch (e: Exception) {
                        null
                    }
                    val unreadCount = DbUtils.getIntByIndex(cursor, 1)
                    if (!TextUtil.isEmpty(jid)) {
                        result[jid] = unreadCount
                    }
                } while (cursor.moveToNext())
            }
        } finally {
            cursor?.close()
        }
        return result
    }

    /**
     * Reads joined chats other than the current user's own jid, with sub type 1 or 3, no last
     * message id and no draft, newest last_msg_time first. For each row it builds a
     * ChatEntry.Builder, applies that chat's settings from a second query and stores the builder
     * by jid. Ids of last messages of type 0 are then loaded in chunks and attached to their chats
     * as lastMessage before the entries are built.
     */
    private fun getChatEntriesForRosterSync(): List<ChatEntry> {
        val chats: MutableList<ChatEntry> = ArrayList()

        // jid -> chat entry builder
        val builders = HashMap<String?, ChatEntry.Builder>()
        // ids of the last content messages of the chats
        val idPairs: MutableList<Long> = ArrayList()

        var cursor: Cursor? = null
        val whereGroupParams = StringBuilder(
            "jid!=? AND chat_sub_type IN (?, ?) AND last_msg_id IS NULL AND draft_text IS NULL AND is_joined=1"
        )
        val selectionArgs = arrayOf<Any?>(
            messageManager.getCurrentUserJid(),
            1,
            3
        )
        cursor = messageManager.contentResolver.query(
            SoftphoneContract.Chats.CONTENT_URI,
            arrayOf(
                "_id", "jid", "chat_sub_type", "name", "description", "pin_time",
                "last_msg_type", "last_msg_id", "last_msg_time", "draft_text",
                "last_history_changes_request_time", "mention_time"
            ),
            whereGroupParams.toString(),
            DbUtils.toSelectionArgs(*selectionArgs),
            "last_msg_time DESC"
        )
        try {
            if (cursor != null && cursor.moveToFirst()) {
                var builder: ChatEntry.Builder?
                var chatId: Long
                do {
                    builder = messageManager.cursorMapper.toChatBuilder(cursor)
                    // In a Kotlin do-while, continue jumps to the loop condition, so moveToNext()
                    // still advances past the unmappable row.
                    if (builder == null) {
                        continue
                    }
                    chatId = DbUtils.getLong(cursor, "_id", -1L)
                    // Rows without a non-negative _id are dropped entirely and never reach the
                    // builders map.
                    if (chatId >= 0) {
                        // collect all chat settings attached to current chat
                        val settingsCursor = messageManager.contentResolver.query(
                            SoftphoneContract.ChatSettings.CONTENT_URI,
                            arrayOf("setting_id", "value"),
                            "chat_id=?",
                            DbUtils.toSelectionArgs(chatId),
                            null
                        )
                        try {
                            if (settingsCursor != null && settingsCursor.moveToFirst()) {
                                do {
                                    messageManager.cursorMapper.applyChatSetting(settingsCursor, builder)
                                } while (settingsCursor.moveToNext())
                            }
                        } finally {
                            settingsCursor?.close()
                        }
                        // A repeated jid replaces the earlier builder.
                        builders[builder.jid] = builder
                        val messageId =
                            DbUtils.getLong(cursor, "last_msg_id", -1L)
                        // Only rows whose last_msg_id is present and whose last_msg_type is 0 add
                        // an id to load.
                        if (messageId != -1L) {
                            val messageType = DbUtils.getIntOrDefault(
                                -1,
                                cursor, "last_msg_type"
                            )
                            if (messageType == 0) {
                                idPairs.add(messageId)
                            }
                        }
                    }
                } while (cursor.moveToNext())
            }
        } finally {
            cursor?.close()
        }
        // The second argument to sortIfNeeded is true only when more than 500 ids were collected.
        val toArrayFunction = MessagesQueryFunction(messageManager, 2)
        val messages: MutableList<IDatabaseChatStanza> = ArrayList()
        if (!idPairs.isEmpty()) {
            messages.addAll(
                DataManagerMessages.sortIfNeeded(
                    idPairs.mapInChunks(toArrayFunction),
                    idPairs.size > 500, false
                ) as List<IDatabaseChatStanza>
            )
        }

        // Chat and Message match
        for (message in messages) {
            // Messages whose chat jid has no builder are ignored; if two messages share a chat,
            // the later one in the list wins.
            val builder = builders[message.getChatJid()]
            builder?.lastMessage = message
        }

        // Build chats
        val sortedBuilders = builders.values
        // builders.values comes from a HashMap, so the resulting list does not keep the
        // last_msg_time DESC order of the query.
        for (builder in sortedBuilders) {
            chats.add(ChatEntry(builder))
        }

        // never return null here
        return chats
    }

    /**
     * Reads every outgoing attachment, newest _id first, into UploadFileRecordEntry objects;
     * missing chat jid, original uri and file name become empty strings, while the other string
     * fields may stay null.
     */
    private fun getUploadFileRecords(): List<UploadFileRecordEntry> {
        var fileRecordEntries: List<UploadFileRecordEntry> =
            Collections.emptyList()
        var cursor: Cursor? = null
        cursor = messageManager.contentResolver.query(
            SoftphoneContract.OutgoingAttachments.CONTENT_URI,
            arrayOf(
                "chat_jid", "original_uri", "local_path", "file_name", "file_size",
                "mime_type", "file_width", "file_height", "download_url", "upload_url", "headers",
                "error", "load_state", "load_progress", "_id"
            ),
            null,
            null,
            "_id DESC"
        )
        try {
            if (cursor != null && cursor.moveToFirst()) {
                val entries: MutableList<UploadFileRecordEntry> = ArrayList()
                // Assigned before the loop; since it is the same list object, the rows added below
                // are part of the returned value.
                fileRecordEntries = entries
                do {
                    val fileRecordChatJid = DbUtils.getString(cursor, "chat_jid") ?: ""
                    val fileRecordUri = DbUtils.getString(cursor, "original_uri") ?: ""
                    val fileRecordFileName = DbUtils.getString(cursor, "file_name") ?: ""
                    val fileRecordId = DbUtils.getInt(cursor, "_id")
                    val fileRecordLocalPath: String? =
                        DbUtils.getString(cursor, "local_path")
                    val fileRecordFileSize: Long = DbUtils.getLong(cursor, "file_size", 0)
                    val fileRecordMimeType: String? = DbUtils.getString(cursor, "mime_type")
                    val fileRecordImageWidth: Int = DbUtils.getInt(cursor, "file_width")
                    val fileRecordImageHeight: Int = DbUtils.getInt(cursor, "file_height")
                    val fileRecordDownloadUrl: String? =
                        DbUtils.getString(cursor, "download_url")
                    val fileRecordUploadUrl: String? = DbUtils.getString(cursor, "upload_url")
                    val fileRecordHeaders: String? = DbUtils.getString(cursor, "headers")
                    val fileRecordErrorTypeValue: Int = DbUtils.getInt(cursor, "error")
                    val fileRecordStateValue: Int = DbUtils.getInt(cursor, "load_state")
                    val fileRecordProgress: Int = DbUtils.getInt(cursor, "load_progress")
                    val fileRecordEntry =
                        UploadFileRecordEntry(
                            fileRecordChatJid, fileRecordUri,
                            fileRecordLocalPath,
                            fileRecordFileName, fileRecordFileSize, fileRecordMimeType,
                            fileRecordImageWidth, fileRecordImageHeight,
                            fileRecordDownloadUrl, fileRecordUploadUrl,
                            fileRecordHeaders, fileRecordErrorTypeValue,
                            fileRecordStateValue, fileRecordProgress, fileRecordId
                        )
                    entries.add(fileRecordEntry)
                } while (cursor.moveToNext())
            }
        } finally {
            cursor?.close()
        }
        return fileRecordEntries
    }

    /**
     * Returns the jids of sub type 4 chats, most recent last_msg_time first; unlike allChatsJids,
     * null jids are kept in the list.
     */
    private fun getUnArchivedChatJids(): List<String?> {
        val unArchivedChatJids = LinkedList<String?>()
        var cursor: Cursor? = null
        cursor = messageManager.contentResolver.query(
            SoftphoneContract.Chats.CONTENT_URI, arrayOf(
                "jid"
            ),
            "chat_sub_type=?", DbUtils.toSelectionArgs(4),
            "last_msg_time DESC"
        )
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    unArchivedChatJids.add(DbUtils.getString(cursor, "jid"))
                } while (cursor.moveToNext())
            }
        } finally {
            cursor?.close()
        }
        return unArchivedChatJids
    }

    /**
     * Loads all message drafts, newest _id first; a missing timestamp becomes 0 and a missing chat
     * jid an empty string, while text and the reply message id may be null. The constructor takes
     * timestamp first, not in projection order.
     */
    private val messageDrafts: List<ChatMessageDraftEntry>
        private get() {
            var cursor: Cursor? = null
            cursor = messageManager.contentResolver.query(
                SoftphoneContract.MessageDrafts.CONTENT_URI, arrayOf(
                    "chat_jid",
                    "timestamp",
                    "text",
                    "replay_message_id"
                ), null, null, "_id DESC"
            )
            val entries: MutableList<ChatMessageDraftEntry> = ArrayList()
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        entries.add(
                            ChatMessageDraftEntry(
                                DbUtils.getLong(cursor, "timestamp", 0),
                                DbUtils.getString(cursor, "chat_jid") ?: "",
                                DbUtils.getString(cursor, "text"),
                                DbUtils.getString(cursor, "replay_message_id")
                            )
                        )
                    } while (cursor.moveToNext())
                }
            } finally {
                cursor?.close()
            }
            return entries
        }
    /**
     * Collects the jid of every chat row, skipping null or empty values.
     */
    private val allChatsJids: List<String?>
        private get() {
            val chatJids: MutableList<String?> = ArrayList()
            val cursor = messageManager.contentResolver.query(
                SoftphoneContract.Chats.CONTENT_URI, arrayOf(
                    "_id",
                    "jid"
                ), null, null, null
            )
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        val jid = DbUtils.getString(cursor, "jid")
                        if (!TextUtil.isEmpty(jid)) {
                            chatJids.add(jid)
                        }
                    } while (cursor.moveToNext())
                }
            } finally {
                cursor?.close()
            }
            return chatJids
        }

    /**
     * Builds the same groups as getCompanySmsGroups, then loads all chat entries with
     * loadChatEntries(true) and gives each group the entries accepted by
     * GroupMatchPredicate(group, 0). Every group scans the full chat list, so the cost grows with
     * groups times chats.
     */
    private val companySmsGroupsWithSettings: List<CompanySmsGroupEntity.Group>
        private get() {
            var cursor: Cursor? = null
            cursor = messageManager.contentResolver.query(
                SoftphoneContract.CompanySmsGroup.CONTENT_URI,
                arrayOf("id", "name", "phone"),
                null,
                null,
                null
            )
            return try {
                val blockedContacts: List<CompanySmsGroupEntity.Group> =
                    messageManager.cursorMapper.mapCompanySmsGroups(cursor)
                val groupJids = blockedContacts.stream()
                    .map { it.id }
                    .collect(
                        Collectors.toList()
                    )
                val chatEntries =
                    messageManager.mapChatsByJid(groupJids)
                val groups = blockedContacts.map { blockedContact ->
                    chatEntries[blockedContact.id]?.let { blockedContact.copy(channels = it) } ?: blockedContact
                }
                val chatGroupEntries = messageManager.loadChatEntries(true)
                for (blockedContact in groups) {
                    val groupChats = chatGroupEntries.stream().filter(
                        GroupMatchPredicate(
                            blockedContact, 0
                        )
                    ).collect(
                        Collectors.toList()
                    )
                    // Sets chats on the objects in groups, which are copies for groups found in
                    // chatEntries and the mapped originals otherwise.
                    blockedContact.chats = groupChats
                }
                groups
            } finally {
                cursor?.close()
            }
        }
    /**
     * Returns one ChatMuteStatus per joined chat-settings row with setting_id 0 whose value is 1
     * or whose is_synced is 0, with muted set from value == 1 and synced from is_synced == 1.
     */
    private val chatMuteStatuses: List<ChatMuteStatus?>
        private get() {
            var cursor: Cursor? = null
            cursor = messageManager.contentResolver.query(
                SoftphoneContract.ChatSettings.JOINED_CONTENT_URI, arrayOf(
                    "jid", "value",
                    "is_synced"
                ), "setting_id=? AND (value=? OR is_synced=?)",
                DbUtils.toSelectionArgs(
                    0, 1,
                    0
                ), null
            )
            var chatMuteStatuses: MutableList<ChatMuteStatus?>? = ArrayList()
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    chatMuteStatuses = ArrayList()
                    // Column indices are looked up once before the loop rather than per row.
                    val jidCol = cursor.getColumnIndex("jid")
                    val valueCol = cursor.getColumnIndex("value")
                    val isSyncedCol = cursor.getColumnIndex("is_synced")
                    do {
                        val muteStatus = MuteStatus(
                            cursor.getInt(valueCol)
                                    == 1, cursor.getInt(isSyncedCol) == 1
                        )
                        chatMuteStatuses.add(
                            ChatMuteStatus(cursor.getString(jidCol), muteStatus)
                        )
                    } while (cursor.moveToNext())
                }
            } finally {
                cursor?.close()
            }
            // The list is non-null on every path, and empty when no row matches.
            return chatMuteStatuses!!
        }
}
