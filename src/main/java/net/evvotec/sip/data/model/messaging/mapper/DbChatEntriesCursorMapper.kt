/*
 * Turns provider cursor rows into the messaging db models and holds no state. The single-row
 * methods read the row the cursor is on and never move it. The list methods step with moveToNext
 * from the current position and return an empty list for a null cursor. A chat is built in two
 * steps: toChatBuilder reads the chat row, then applyChatSetting sets one mute or unread flag per
 * settings row.
 */
package net.evvotec.sip.data.model.messaging.mapper

import android.database.Cursor
import javax.inject.Inject
import net.evvotec.sip.data.model.messaging.db.AffiliationUpdateEntry
import net.evvotec.sip.data.model.messaging.db.ChatEntry
import net.evvotec.sip.data.model.messaging.db.ChatParticipantEntry
import net.evvotec.sip.data.model.messaging.db.ChatSubType
import net.evvotec.sip.data.model.messaging.db.MessageAttachmentObject
import net.evvotec.sip.data.model.messaging.db.MessageDbSubType
import net.evvotec.sip.data.model.messaging.db.MessageDbUpdateState
import net.evvotec.sip.data.model.messaging.db.MessageEntry
import net.evvotec.sip.data.model.messaging.db.MessageReplyObject
import net.evvotec.sip.data.model.messaging.db.ReactionEntry
import net.evvotec.sip.data.model.messaging.db.SubjectUpdateEntry
import net.evvotec.sip.data.model.messaging.xmpp.CompanySmsGroupEntity
import net.evvotec.sip.domain.model.messaging.Affiliation
import net.evvotec.sipdata.utils.db.DbUtils

/**
 * Reads the stored chats, messages, participants, reactions and company SMS groups from provider
 * cursors. Columns a query did not ask for keep their defaults.
 */
class DbChatEntriesCursorMapper @Inject constructor() {

    /** A chat row, or null when it has no jid. */
    fun toChatBuilder(cursor: Cursor): ChatEntry.Builder? {
        // A row without a jid gives null, so callers can skip it.
        val jid = DbUtils.getString(cursor, "jid") ?: return null
        // A null chat_sub_type or an ordinal outside the enum falls back to REGULAR; for example 7
        // finds no entry, so the chat is REGULAR.
        val builder = ChatEntry.Builder(jid, chatSubType(cursor, "chat_sub_type") ?: ChatSubType.REGULAR)
        builder.name = DbUtils.getString(cursor, "name")
        builder.description = DbUtils.getString(cursor, "description")
        builder.pinTime = DbUtils.getLong(cursor, "pin_time", 0L)
        builder.lastMessageTime = DbUtils.getLong(cursor, "last_msg_time", 0L)
        builder.draftText = DbUtils.getString(cursor, "draft_text")
        builder.lastHistoryChangesRequestTime = DbUtils.getLong(cursor, "last_history_changes_request_time", 0L)
        builder.lastReadTime = DbUtils.getLong(cursor, "last_read_chat_time", 0L)
        builder.unreadCount = DbUtils.getInt(0, cursor, "unread_count")
        builder.lastPreloadTime = DbUtils.getLong(cursor, "last_preload_time", 0L)
        builder.mentionTime = DbUtils.getLong(cursor, "mention_time", 0L)
        builder.reactionsTag = DbUtils.getLong(cursor, "reactions_tag", 0L)
        // Only a stored 1 counts as hidden; any other value leaves the chat visible.
        builder.isHidden = DbUtils.getInt(0, cursor, "is_hidden") == 1
        // Reads the setting columns of this same row, so a query joined with chat_settings sets
        // one flag without a second call.
        applyChatSetting(cursor, builder)
        return builder
    }

    /** A chat_settings row: setting 0 is the mute status, setting 1 the marked-as-unread sign. */
    fun applyChatSetting(cursor: Cursor, builder: ChatEntry.Builder) {
        // Only a stored 1 turns the flag on.
        val value = DbUtils.getInt(0, cursor, "value") == 1
        // Any setting id other than 0 or 1, including the -1 passed here, matches no branch and
        // leaves both flags as they were.
        when (DbUtils.getInt(-1, cursor, "setting_id")) {
            0 -> builder.isMuted = value
            1 -> builder.isMarkedUnread = value
        }
    }

    fun toParticipantEntry(cursor: Cursor): ChatParticipantEntry? {
        // A participant row without contact_jid is dropped as null; a missing _id is passed as -1.
        val jid = DbUtils.getString(cursor, "contact_jid") ?: return null
        return ChatParticipantEntry(DbUtils.getLong(cursor, "_id", -1L), jid, DbUtils.getInt(-1, cursor, "affiliation"))
    }

    /** The rows of a messages-with-details query; [userJid]'s messages are the outgoing ones. */
    fun toMessageEntries(cursor: Cursor?, userJid: String?): ArrayList<MessageEntry> {
        val entries = ArrayList<MessageEntry>()
        // A fresh cursor sits before its first row, so every row is read; a cursor already on a
        // row starts with the next one.
        while (cursor != null && cursor.moveToNext()) {
            val senderJid = DbUtils.getString(cursor, "contact_jid")
            val slotUrl = DbUtils.getString(cursor, "attachment_slot_url")
            // An attachment is built only when a slot url is stored; the empty prefix reads the
            // plain file_name, mime_type and size columns.
            val attachment = if (slotUrl == null) null else attachment(cursor, "", slotUrl, DbUtils.getString(cursor, "local_path"))
            val replyTargetId = DbUtils.getString(cursor, "reply_target_server_message_id")
            // A reply is built only when its target server message id is stored; a missing uid,
            // sender or body becomes "", and its attachment uses the reply_ columns.
            val reply = if (replyTargetId == null) null else {
                val replySlotUrl = DbUtils.getString(cursor, "reply_attachment_slot_url")
                MessageReplyObject(
                    DbUtils.getString(cursor, "reply_target_uid") ?: "",
                    replyTargetId,
                    DbUtils.getString(cursor, "reply_sender_id") ?: "",
                    DbUtils.getString(cursor, "reply_body") ?: "",
                    MessageDbSubType.values()[DbUtils.getInt(0, cursor, "reply_sub_type")],
                    DbUtils.getLong(cursor, "reply_msg_date", 0L),
                    DbUtils.getLong(cursor, "reply_version", 0L),
                    if (replySlotUrl == null) null else attachment(
                        cursor, "reply_", replySlotUrl,
                        DbUtils.getString(cursor, "reply_attachment_local_storage_local_path")
                    )
                )
            }
            // The stored sub_type and msg_update_state ordinals index their enums directly, so
            // they must lie within them. isOutgoing needs a non-null sender equal to userJid; a
            // null sender is never outgoing.
            entries.add(
                MessageEntry(
                    DbUtils.getString(cursor, "server_message_id") ?: "",
                    DbUtils.getString(cursor, "uid"),
                    DbUtils.getString(cursor, "jid") ?: "",
                    chatSubType(cursor, "chat_sub_type"),
                    senderJid,
                    DbUtils.getLong(cursor, "msg_date", 0L),
                    DbUtils.getString(cursor, "body") ?: "",
                    MessageDbSubType.values()[DbUtils.getInt(0, cursor, "sub_type")],
                    MessageDbUpdateState.values()[DbUtils.getInt(0, cursor, "msg_update_state")],
                    DbUtils.getLong(cursor, "version", 0L),
                    DbUtils.getString(cursor, "format"),
                    DbUtils.getInt(0, cursor, "is_mentioned") == 1,
                    DbUtils.getInt(1, cursor, "is_completed") == 1,
                    senderJid != null && senderJid == userJid,
                    attachment,
                    reply
                )
            )
        }
        return entries
    }

    /**
     * Reads reaction rows into entries; missing ids become "" and missing counters or order values
     * are passed as 0.
     */
    fun toReactionEntries(cursor: Cursor?): ArrayList<ReactionEntry> {
        val reactions = ArrayList<ReactionEntry>()
        while (cursor != null && cursor.moveToNext()) {
            reactions.add(
                ReactionEntry(
                    DbUtils.getString(cursor, "message_id") ?: "",
                    DbUtils.getString(cursor, "reaction_id") ?: "",
                    DbUtils.getInt(0, cursor, "is_current_user_reacted") == 1,
                    DbUtils.getInt(0, cursor, "counter"),
                    DbUtils.getInt(0, cursor, "reaction_order")
                )
            )
        }
        return reactions
    }

    /** The author jids of one reaction, in the order they reacted. */
    fun toReactionAuthors(cursor: Cursor): List<String> {
        // Rows without an author are skipped before the sort.
        val authors = ArrayList<Pair<Int, String>>()
        while (cursor.moveToNext()) {
            val author = DbUtils.getString(cursor, "author") ?: continue
            authors.add(Pair(DbUtils.getInt(0, cursor, "author_order"), author))
        }
        // sortedBy is stable, so authors with equal author_order keep cursor order;
        // (2,"b"),(1,"a") gives ["a","b"].
        return authors.sortedBy { it.first }.map { it.second }
    }

    /** Subject changes (update_type 0); [userJid]'s own are marked isOwn. */
    fun mapSettingsChanges(cursor: Cursor?, userJid: String?): List<SubjectUpdateEntry> {
        val updates = ArrayList<SubjectUpdateEntry>()
        while (cursor != null && cursor.moveToNext()) {
            val authorJid = DbUtils.getString(cursor, "contact_jid")
            // The subject comes from updated_value and the description from
            // updated_value_additional; authorName is always null here.
            updates.add(
                SubjectUpdateEntry(
                    DbUtils.getLong(cursor, "timestamp", 0L),
                    DbUtils.getString(cursor, "server_message_id") ?: "",
                    DbUtils.getString(cursor, "jid") ?: "",
                    authorJid,
                    DbUtils.getString(cursor, "updated_value"),
                    null,
                    DbUtils.getString(cursor, "uid"),
                    chatSubType(cursor, "chat_sub_type"),
                    authorJid != null && authorJid == userJid,
                    DbUtils.getString(cursor, "updated_value_additional")
                )
            )
        }
        return updates
    }

    /** Affiliation changes (update_type 1); [userJid]'s own are marked isOwn. */
    fun mapParticipantsChanges(cursor: Cursor?, userJid: String?): List<AffiliationUpdateEntry> {
        val updates = ArrayList<AffiliationUpdateEntry>()
        while (cursor != null && cursor.moveToNext()) {
            val authorJid = DbUtils.getString(cursor, "contact_jid")
            // The new affiliation is parsed from the updated_value string, and the changed member
            // is target_participant_jid.
            updates.add(
                AffiliationUpdateEntry(
                    DbUtils.getLong(cursor, "timestamp", 0L),
                    DbUtils.getString(cursor, "server_message_id") ?: "",
                    DbUtils.getString(cursor, "jid") ?: "",
                    authorJid,
                    DbUtils.getString(cursor, "target_participant_jid"),
                    Affiliation.fromValue(DbUtils.getString(cursor, "updated_value")),
                    DbUtils.getString(cursor, "uid"),
                    chatSubType(cursor, "chat_sub_type"),
                    authorJid != null && authorJid == userJid
                )
            )
        }
        return updates
    }

    /**
     * Builds each group with no member jids; use mapCompanySmsGroup per row to attach members.
     */
    fun mapCompanySmsGroups(cursor: Cursor?): List<CompanySmsGroupEntity.Group> {
        val groups = ArrayList<CompanySmsGroupEntity.Group>()
        while (cursor != null && cursor.moveToNext()) {
            groups.add(mapCompanySmsGroup(cursor, emptyList<String>()))
        }
        return groups
    }

    /**
     * Null member jids are dropped, and the last list is always empty here.
     */
    fun mapCompanySmsGroup(cursor: Cursor, memberJids: List<String?>): CompanySmsGroupEntity.Group =
        CompanySmsGroupEntity.Group(
            DbUtils.getString(cursor, "id") ?: "",
            DbUtils.getString(cursor, "name") ?: "",
            DbUtils.getString(cursor, "phone") ?: "",
            memberJids.filterNotNull(),
            emptyList()
        )

    /**
     * Unlike the message sub types, a null or out-of-range ordinal gives null instead of failing.
     */
    private fun chatSubType(cursor: Cursor, column: String): ChatSubType? =
        DbUtils.getIntOrNull(cursor, column)?.let { ChatSubType.values().getOrNull(it) }

    /**
     * A missing file size becomes 0 rather than null, while a missing width or height stays null.
     */
    private fun attachment(cursor: Cursor, prefix: String, slotUrl: String, localPath: String?) =
        MessageAttachmentObject(
            slotUrl,
            DbUtils.getString(cursor, prefix + "file_name") ?: "",
            DbUtils.getString(cursor, prefix + "mime_type"),
            DbUtils.getLong(cursor, prefix + "file_size", 0L),
            DbUtils.getIntOrNull(cursor, prefix + "file_width"),
            DbUtils.getIntOrNull(cursor, prefix + "file_height"),
            localPath
        )
}
