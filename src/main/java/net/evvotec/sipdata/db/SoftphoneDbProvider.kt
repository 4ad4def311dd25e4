/*
 * Serves the app's SQLite data through Android's ContentProvider interface. Each incoming uri is
 * resolved by the shared uriMatcher to an integer code. buildTableSelection turns a code into one
 * table, plus an id filter for item paths; buildJoinSelection turns it into a multi-table join
 * with column mappings and otherwise falls back to buildTableSelection. query, update and delete
 * combine the caller's selection with that builder before running SQL, insert picks its table per
 * code, and successful writes notify observers of the uri. The database comes from the AppDatabase
 * singleton in onCreate, and applyBatch runs a list of operations inside one transaction on it.
 */
package net.evvotec.sipdata.db

import android.content.ContentProvider
import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.ContentUris
import android.content.ContentValues
import android.content.OperationApplicationException
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.BaseColumns

import androidx.sqlite.db.SupportSQLiteOpenHelper

import java.util.ArrayList

import net.evvotec.sip.data.datasource.db.AppDatabase
import net.evvotec.sipdata.utils.TextUtil
import net.evvotec.sipdata.utils.db.DbUtils
import net.evvotec.sipdata.utils.db.SelectionBuilder
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.Logger
import net.evvotec.sipdata.utils.log.LoggerFactory

/**
 * Content provider for Softphone database.
 *
 */
@Deprecated("")
open class SoftphoneDbProvider : ContentProvider() {
    /**
     * Open helper taken from the AppDatabase singleton in onCreate. Until then it is null, and
     * query, insert, update, delete and applyBatch each check it first and throw
     * UnsupportedOperationException("Database not ready").
     */
    @JvmField
    var openHelper: SupportSQLiteOpenHelper? = null

    /**
     * Created in onCreate. Every use goes through ?., so logging is skipped rather than failing
     * while it is null. Write paths pass values, uris and batch operations through mask before
     * logging them.
     */
    @JvmField
    var logger: Logger? = null

    /**
     * Static routing shared by all instances: the matcher, plus the two builders that turn a
     * matched code into a SelectionBuilder for query, update and delete.
     */
    companion object {
        @JvmField
        val uriMatcher: UriMatcher = run {
            val result = UriMatcher(UriMatcher.NO_MATCH)
            // Code 199 covers every table in SoftphoneDb.Tables.ALL at once. Only
            // buildTableSelection knows it, so insert, update through reaction codes, and getType
            // do not serve it.
            result.addURI("com.necam.mobileuc.db",
                    "all_tables",
                    199)

            result.addURI("com.necam.mobileuc.db",
                    "calls",
                    200)

            result.addURI("com.necam.mobileuc.db",
                    "calls/*",
                    201)

            // The voicemail item key is _id. Insert builds the returned uri from the _id value in
            // the inserted values, not from the row id SQLite returns.
            result.addURI("com.necam.mobileuc.db",
                    "voicemails",
                    207)

            result.addURI("com.necam.mobileuc.db",
                    "voicemails/*",
                    208)

            result.addURI("com.necam.mobileuc.db",
                    "chats",
                    216)

            result.addURI("com.necam.mobileuc.db",
                    "chats/*",
                    217)

            result.addURI("com.necam.mobileuc.db",
                    "messages",
                    218)

            result.addURI("com.necam.mobileuc.db",
                    "messages/*",
                    219)

            result.addURI("com.necam.mobileuc.db",
                    "message_status",
                    220)

            result.addURI("com.necam.mobileuc.db",
                    "message_status/*",
                    221)

            result.addURI("com.necam.mobileuc.db",
                    "chat_participants",
                    222)

            result.addURI("com.necam.mobileuc.db",
                    "chat_participants/*",
                    223)

            result.addURI("com.necam.mobileuc.db",
                    "chat_chunks",
                    224)

            result.addURI("com.necam.mobileuc.db",
                    "chat_chunks/*",
                    225)

            // settings change
            result.addURI("com.necam.mobileuc.db",
                    "chat_settings_change",
                    232)

            result.addURI("com.necam.mobileuc.db",
                    "chat_settings_change/*",
                    233)

            // attachments
            result.addURI("com.necam.mobileuc.db",
                    "chat_attachments",
                    242)

            result.addURI("com.necam.mobileuc.db",
                    "chat_attachments/*",
                    243)

            result.addURI("com.necam.mobileuc.db",
                    "attachments_local_storage",
                    244)

            result.addURI("com.necam.mobileuc.db",
                    "attachments_local_storage/*",
                    245)

            // message replies
            result.addURI("com.necam.mobileuc.db",
                    "message_replies",
                    254)

            result.addURI("com.necam.mobileuc.db",
                    "message_replies/*",
                    255)

            // Reactions
            result.addURI(
                "com.necam.mobileuc.db",
                "reactions",
                256
            )
            result.addURI(
                "com.necam.mobileuc.db",
                "reactions/*",
                257
            )
            // These two paths name no table. Only update handles codes 258 and 259, by running
            // counter SQL on reactions and reaction_authors; query, insert, delete and getType all
            // reject them.
            result.addURI(
                "com.necam.mobileuc.db",
                "reaction_increment",
                258
            )
            result.addURI(
                "com.necam.mobileuc.db",
                "reaction_decrement",
                259
            )

            // ReactionAuthors
            result.addURI(
                "com.necam.mobileuc.db",
                "reaction_authors",
                260
            )
            result.addURI(
                "com.necam.mobileuc.db",
                "reaction_author/*",
                261
            )

            // join tables
            result.addURI("com.necam.mobileuc.db",
                    "message_status_with_chat",
                    231)

            // Like 231 above, the join paths have no item form. update rejects all of them through
            // buildTableSelection, and delete accepts only 246.
            result.addURI("com.necam.mobileuc.db",
                    "message_status_with_message",
                    241)

            result.addURI("com.necam.mobileuc.db",
                    "chats_with_participants",
                    227)

            result.addURI("com.necam.mobileuc.db",
                    "chats_with_last_messages",
                    226)

            result.addURI("com.necam.mobileuc.db",
                    "messages_with_sender",
                    229)

            // Same message, sender and chat join as messages_with_sender, but without the
            // attachment and reply tables. Each message appears at most once.
            result.addURI("com.necam.mobileuc.db",
                    "messages_for_chats_with_sender",
                    272)

            result.addURI("com.necam.mobileuc.db",
                    "chat_chunks_with_chats",
                    230)

            // settings change
            result.addURI("com.necam.mobileuc.db",
                    "chat_settings_change_with_participant",
                    234)
            result.addURI("com.necam.mobileuc.db",
                    "chat_settings_change_with_chat",
                    235)

            result.addURI("com.necam.mobileuc.db",
                    "chat_attachments_join_message",
                    246)

            // boundaries
            result.addURI("com.necam.mobileuc.db",
                    "chat_boundaries",
                    247)

            result.addURI("com.necam.mobileuc.db",
                    "chat_boundaries/*",
                    248)

            result.addURI("com.necam.mobileuc.db",
                    "chat_boundaries_with_chats",
                    249)

            // settings
            result.addURI("com.necam.mobileuc.db",
                "chat_settings",
                250)

            result.addURI("com.necam.mobileuc.db",
                "chat_settings/*",
                251)

            result.addURI("com.necam.mobileuc.db",
                    "chats_with_settings",
                    252)

            // Lists chats with one particular setting row left-joined, so chats without that row
            // are still returned.
            result.addURI("com.necam.mobileuc.db",
                "chats_with_mark_as_unread_settings",
                273)

            result.addURI("com.necam.mobileuc.db",
                    "settings_with_chats",
                    253)

            // Company sms groups
            result.addURI(
                "com.necam.mobileuc.db",
                "company_sms_groups",
                262
            )
            result.addURI(
                "com.necam.mobileuc.db",
                "company_sms_groups/*",
                263
            )

            // Company sms group chats
            result.addURI(
                "com.necam.mobileuc.db",
                "company_sms_group_chats",
                264
            )
            result.addURI(
                "com.necam.mobileuc.db",
                "company_sms_group_chats/*",
                265
            )

            // Company sms group members
            result.addURI(
                "com.necam.mobileuc.db",
                "company_sms_group_member",
                266
            )
            result.addURI(
                "com.necam.mobileuc.db",
                "company_sms_group_member/*",
                267
            )

            // Message drafts
            result.addURI(
                "com.necam.mobileuc.db",
                "message_draft",
                268
            )
            result.addURI(
                "com.necam.mobileuc.db",
                "message_draft/*",
                269
            )

            // Outgoing attachments
            result.addURI(
                "com.necam.mobileuc.db",
                "outgoing_attachment",
                270
            )
            result.addURI(
                "com.necam.mobileuc.db",
                "outgoing_attachment/*",
                271
            )

            // The configured matcher becomes the value of uriMatcher. run executes once, when the
            // companion object is initialised.
            result
        }

        /**
         * Builds the selection for join codes. setTables lists the joined sources, where adds the
         * join conditions, and mapToTable and map record names that query later rewrites in both
         * the projection and the selection, so that a bare name resolves to one table. A code
         * without a join case falls through to buildTableSelection, so this accepts every code
         * that function does and throws for the same unknown ones.
         */
        @JvmStatic
        fun buildJoinSelection(uri: Uri, match: Int): SelectionBuilder {
            val builder = SelectionBuilder()
            when (match) {
                // Each message status is joined to its chat. _id is mapped to message_statuses, so
                // a bare _id in the projection or selection means the status row, not the chat.
                231 -> {
                    builder.setTables("message_statuses",
                            "chats")

                    builder.where("message_statuses.chat_id = chats._id")
                    builder.mapToTable("_id", "message_statuses")
                }
                // Messages are linked to their statuses by server_message_id. The conditions above
                // show chat_id and server_message_id in both tables, so unmapped they would be
                // ambiguous in SQL; the mappings bind them, and _id, to messages.
                241 -> {
                    builder.setTables("messages",
                            "message_statuses")

                    builder.where("messages.server_message_id = message_statuses.server_message_id")

                    builder.mapToTable("_id", "messages")
                    builder.mapToTable("chat_id", "messages")
                    builder.mapToTable("server_message_id", "messages")
                }
                // Gives one row per chat-participant pair: a chat with three participants yields
                // three rows, and a chat with no participant rows yields none, because the where
                // condition acts as an inner join.
                227 -> {
                    builder.setTables("chats",
                            "chat_participants")

                    builder.where("chat_participants.chat_id = chats._id")

                    // identifiers
                    builder.mapToTable("_id", "chats")
                    builder.mapToTable("name", "chats")
                }
                // Three-way inner join. A chat appears only when last_msg_type is 0, its
                // last_msg_id names an existing message, and that message's sender_id names a
                // participant row. Each returned row carries the chat, its last message and that
                // sender.
                226 -> {
                    builder.setTables("chats",
                            "messages",
                            "chat_participants")

                    // preview of the last message together with its sender
                    builder.where("last_msg_type=0")

                    builder.where("chats.last_msg_id = messages._id")

                    builder.where("messages.sender_id = chat_participants._id")

                    // identifiers
                    builder.mapToTable("_id", "chats")
                    builder.mapToTable("name", "chats")
                }
                // The parenthesised source is a single FROM item. It holds messages, aliased a,
                // left-joined to its attachments, their local storage, its replies, and a second
                // copy of local storage for reply attachments. The left joins keep messages that
                // have none of these, with the joined columns null. Chats and participants are
                // then inner-joined by the where conditions, so a message whose chat or sender row
                // is missing is dropped.
                229 -> {
                    // join sender and filter sender sender id to messages query
                    builder.setTables(
                        "(messages as a LEFT OUTER JOIN chat_attachments ON a.server_message_id = chat_attachments.server_message_id LEFT OUTER JOIN attachments_local_storage ON chat_attachments.attachment_slot_url = attachments_local_storage.attachment_slot LEFT OUTER JOIN message_replies ON a.server_message_id = message_replies.server_message_id LEFT OUTER JOIN attachments_local_storage AS reply_attachment_local_storage ON message_replies.reply_attachment_slot_url = reply_attachment_local_storage.attachment_slot)",
                        "chats",
                        "chat_participants"
                    )
                    builder.where("a.sender_id = chat_participants._id")

                    // join chat and filter message.chat_id to chats query
                    builder.where("a.chat_id = chats._id")

                    // identifiers
                    builder.mapToTable("_id", "a")
                    builder.mapToTable("server_message_id", "a")
                    builder.mapToTable("attachment_slot_url", "chat_attachments")
                    builder.mapToTable("local_path", "attachments_local_storage")
                    // Both local storage copies have local_path and attachment_slot columns. These
                    // maps give the reply copy distinct output names, so a cursor can read them
                    // next to the message's own local_path.
                    builder.map("reply_attachment_local_storage_local_path", "reply_attachment_local_storage.local_path")
                    builder.map("reply_attachment_local_storage_slot_url", "reply_attachment_local_storage.attachment_slot")
                }
                272 -> {
                    // join sender and filter sender sender id to messages query
                    builder.setTables("(messages as a)",
                                    "chats",
                                    "chat_participants")
                    builder.where("a.sender_id = chat_participants._id")

                    // join chat and filter message.chat_id to chats query
                    builder.where("a.chat_id = chats._id")

                    // identifiers
                    builder.mapToTable("_id", "a")
                    builder.mapToTable("server_message_id", "a")
                }
                230 -> {
                    builder.setTables("chat_chunks",
                            "chats")

                    builder.where("chat_chunks.chat_id = chats._id")

                    builder.mapToTable("_id", "chat_chunks")
                }
                // Joins settings-change rows, aliased a, to the chat and to the participant who
                // sent the change. The where conditions are inner joins, so a change whose sender
                // has no participant row is not returned.
                234 -> {
                    builder.setTables("chat_settings_change2 as a",
                            "chats",
                            "chat_participants")

                    builder.where("a.sender_id = chat_participants._id")

                    // join chat and filter message.chat_id to chats query
                    builder.where("a.chat_id = chats._id")

                    // identifiers
                    builder.mapToTable("_id", "a")
                }
                // Same as 234 without the sender: a settings-change row appears whenever its chat
                // row exists.
                235 -> {
                    builder.setTables("chat_settings_change2 as a",
                            "chats")

                    // join chat and filter chat settings id to chats query
                    builder.where("a.chat_id = chats._id")

                    // identifiers
                    builder.mapToTable("_id", "a")
                }
                // This is not a table join. The template keeps only chat_attachments rows whose
                // server_message_id also appears in messages. query does not route 246 here, and
                // buildTableSelection has no case for it, so only delete serves this path.
                246 -> {
                    builder.table = "chat_attachments"
                    builder.selectionTemplate = "server_message_id IN (SELECT server_message_id FROM messages WHERE ?)"
                }
                249 -> {
                    builder.setTables("chat_boundaries",
                            "chats")

                    builder.where("chat_boundaries.chat_id = chats._id")

                    builder.mapToTable("_id", "chat_boundaries")
                }
                // One row per setting of each chat, with both tables aliased. Both have an _id
                // column and nothing is mapped here, so a caller's projection or selection has to
                // write a._id or b._id.
                252 -> {
                    builder.setTables("chats as a",
                            "chat_settings as b")

                    builder.where("a._id = b.chat_id")
                }
                // The setting filter sits in the ON clause, not in a where, so a chat without a
                // matching setting row still appears with null setting columns. As a where
                // condition it would drop those chats. No mappings are set, so column names
                // resolve against the joined source as written.
                273 -> {
                    builder.setTables(
                        "(chats as a LEFT OUTER JOIN chat_settings ON a._id = chat_settings.chat_id AND chat_settings.setting_id = 1)"
                    )
                }
                // The reverse of 252: settings rows with their chat. _id is mapped to
                // chat_settings, so it means the setting row.
                253 -> {
                    builder.setTables("chat_settings",
                            "chats")

                    builder.where("chat_settings.chat_id = chats._id")

                    builder.mapToTable("_id", "chat_settings")
                }
                else -> return buildTableSelection(uri, match)
            }
            return builder
        }

        /**
         * Resolves a code to one table, adding an id filter for item codes. The id comes from
         * SoftphoneContract.BaseTable.getId and is bound as a ? argument, not written into the SQL
         * text. Codes with no case here, including all join paths except those buildJoinSelection
         * handles itself and the two reaction counter paths, throw UnsupportedOperationException
         * naming the code and uri.
         */
        @JvmStatic
        fun buildTableSelection(uri: Uri, match: Int): SelectionBuilder {
            val builder = SelectionBuilder()
            when (match) {
                // Sets the whole table list. delete sees a non-empty tables list and runs its
                // delete once per table with the same selection, adding up the counts.
                199 -> {
                    builder.setTables(*SoftphoneDb.Tables.ALL)
                }
                200 -> builder.table = "calls"
                // The calls item filter uses call_id, which matches the uri that insert returns
                // for calls.
                201 -> {
                    builder.table = "calls"
                    builder.where("call_id=?", arrayOf(SoftphoneContract.BaseTable.getId(uri)))
                }
                207 -> builder.table = "voicemails"
                208 -> {
                    builder.table = "voicemails"
                    builder.where("_id=?", arrayOf(SoftphoneContract.BaseTable.getId(uri)))
                }
                218 -> builder.table = "messages"
                219 -> {
                    builder.table = "messages"
                    builder.where("_id=?", arrayOf(SoftphoneContract.BaseTable.getId(uri)))
                }
                216 -> builder.table = "chats"
                217 -> {
                    builder.table = "chats"
                    builder.where("_id=?", arrayOf(SoftphoneContract.BaseTable.getId(uri)))
                }
                220 -> builder.table = "message_statuses"
                221 -> {
                    builder.table = "message_statuses"
                    builder.where("_id=?", arrayOf(SoftphoneContract.BaseTable.getId(uri)))
                }
                222 -> builder.table = "chat_participants"
                223 -> {
                    builder.table = "chat_participants"
                    builder.where("_id=?", arrayOf(SoftphoneContract.BaseTable.getId(uri)))
                }
                224 -> builder.table = "chat_chunks"
                225 -> {
                    builder.table = "chat_chunks"
                    builder.where("_id=?", arrayOf(SoftphoneContract.BaseTable.getId(uri)))
                }
                232 -> builder.table = "chat_settings_change2"
                233 -> {
                    builder.table = "chat_settings_change2"
                    builder.where("_id=?", arrayOf(SoftphoneContract.BaseTable.getId(uri)))
                }
                242 -> builder.table = "chat_attachments"
                243 -> {
                    builder.table = "chat_attachments"
                    builder.where("_id=?", arrayOf(SoftphoneContract.BaseTable.getId(uri)))
                }
                244 -> builder.table = "attachments_local_storage"
                245 -> {
                    builder.table = "attachments_local_storage"
                    builder.where("_id=?", arrayOf(SoftphoneContract.BaseTable.getId(uri)))
                }
                254 -> builder.table = "message_replies"
                255 -> {
                    builder.table = "message_replies"
                    builder.where("_id=?", arrayOf(SoftphoneContract.BaseTable.getId(uri)))
                }
                256 -> builder.table = "reactions"
                257 -> {
                    builder.table = "reactions"
                    builder.where("_id=?", arrayOf(SoftphoneContract.BaseTable.getId(uri)))
                }
                260 -> builder.table = "reaction_authors"
                261 -> {
                    builder.table = "reaction_authors"
                    builder.where("_id=?", arrayOf(SoftphoneContract.BaseTable.getId(uri)))
                }
                247 -> builder.table = "chat_boundaries"
                248 -> {
                    builder.table = "chat_boundaries"
                    builder.where("_id=?", arrayOf(SoftphoneContract.BaseTable.getId(uri)))
                }
                250 -> builder.table = "chat_settings"
                251 -> {
                    builder.table = "chat_settings"
                    builder.where("_id=?", arrayOf(SoftphoneContract.BaseTable.getId(uri)))
                }
                262 -> builder.table = "company_sms_groups"
                // Company SMS groups are filtered on the column id, not _id, unlike the other item
                // paths here.
                263 -> {
                    builder.table = "company_sms_groups"
                    builder.where("id=?", arrayOf(SoftphoneContract.BaseTable.getId(uri)))
                }
                264 -> builder.table = "company_sms_group_chats"
                265 -> {
                    builder.table = "company_sms_group_chats"
                    builder.where("_id=?", arrayOf(SoftphoneContract.BaseTable.getId(uri)))
                }
                266 -> builder.table = "company_sms_group_members"
                267 -> {
                    builder.table = "company_sms_group_members"
                    builder.where("_id=?", arrayOf(SoftphoneContract.BaseTable.getId(uri)))
                }
                268 -> builder.table = "message_drafts"
                269 -> {
                    builder.table = "message_drafts"
                    builder.where("_id=?", arrayOf(SoftphoneContract.BaseTable.getId(uri)))
                }
                270 -> builder.table = "outgoing_attachments"
                271 -> {
                    builder.table = "outgoing_attachments"
                    builder.where("_id=?", arrayOf(SoftphoneContract.BaseTable.getId(uri)))
                }
                else -> throw UnsupportedOperationException(
                        "Unknown uri for $match: $uri")
            }
            return builder
        }
    }

    /**
     * Gets the AppDatabase singleton while holding a lock on the AppDatabase class and keeps only
     * its open helper, then creates the logger. It needs an attached context, since context!!
     * throws otherwise, and it always returns true.
     */
    final override fun onCreate(): Boolean {
        val context = context!!
        openHelper = synchronized(AppDatabase::class.java) {
            AppDatabase.getInstance(context)
        }.openHelper
        logger = LoggerFactory.getLogger(context, AppSoftwareLevel.DataSource.Database, AppFeature.Common)
        return true
    }

    /**
     * Tells ContentResolver observers of uri that its data changed, with sync-to-network off.
     * Cursors returned by query register on their request uri, so this is what refreshes them. It
     * does nothing when the provider has no context.
     */
    fun notifyUriChanged(uri: Uri) {
        context?.contentResolver?.notifyChange(uri, null, false)
    }

    /**
     * Picks a builder by code, reads the distinct, limit and offset query parameters, adds the
     * caller's selection, rewrites mapped names in the projection and the where clause, then runs
     * the SQL built by SQLiteQueryBuilder and registers the cursor for change notifications on
     * uri.
     */
    final override fun query(uri: Uri, projection: Array<String>?, selection: String?,
                       selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        val helper = openHelper ?: throw UnsupportedOperationException("Database not ready")
        val database = helper.readableDatabase
        val match = uriMatcher.match(uri)

        val builder: SelectionBuilder
        logger?.log("uri=$uri, match=$match, proj=${projection.contentToString()}, selection=$selection, args=${selectionArgs.contentToString()})", null)
        // Join codes go through buildJoinSelection; 230 takes the same path in its own branch. All
        // other codes use buildTableSelection, which throws for codes it does not know.
        when (match) {
            227,
            226,
            231,
            241,
            229,
            272,
            234,
            235,
            249,
            252,
            273,
            253 -> builder = buildJoinSelection(uri, match)
            230 -> builder =
                    buildJoinSelection(uri, match)
            else -> // Most cases are handled with simple SelectionBuilder
                builder = buildTableSelection(uri, match)
        }

        // Only whether TextUtil.isEmpty reports the parameter as empty matters; the parameter's
        // value itself is not examined.
        val isDistinct = !TextUtil.isEmpty(uri.getQueryParameter(
                "distinct"))
        val limit = uri.getQueryParameter("limit")
        val offset = uri.getQueryParameter("offset")
        // Uses SQLite's "offset,count" form: limit=20 with offset=40 gives "40,20", meaning skip
        // 40 rows and return 20. An offset without a limit is ignored. An empty string makes
        // buildQueryString leave out the LIMIT clause, and it rejects a value that is not in
        // numeric limit form.
        val limitString = if (TextUtil.isEmpty(limit)) {
            ""
        } else {
            val offsetString =
                    if (TextUtil.isEmpty(offset)) "" else "$offset,"
            offsetString + limit
        }

        // The caller's selection and arguments are added after any id filter, so getSelectionArgs
        // later returns the id argument first and then the caller's, in placeholder order.
        builder.where(selection, selectionArgs)
        val table = builder.table ?: throw IllegalStateException("Table not specified")
        val projectionMap = builder.projectionMap
        // Each requested column that has a mapping is replaced in the caller's own array. For
        // example, under code 229, reply_attachment_local_storage_local_path becomes
        // reply_attachment_local_storage.local_path. A null projection selects all columns and is
        // not rewritten.
        if (projection != null) {
            for (i in projection.indices) {
                val mapped = projectionMap[projection[i]]
                if (mapped != null) {
                    projection[i] = mapped
                }
            }
        }
        // Applies the same mappings to names in the where clause. Take the selection "_id=?" with
        // _id mapped: the match starts at 0, the character before counts as a space, and the one
        // after is '=', so the name is replaced. In "chat_id=?", the first _id follows 't', which
        // is a letter, so it is left alone.
        var whereClause = builder.getSelection()
        if (projectionMap.isNotEmpty()) {
            // qualify the first standalone occurrence of each mapped column in the selection
            val clause = StringBuilder(whereClause)
            for ((key, value) in projectionMap) {
                // Only the first occurrence of each key is checked. If it sits inside a longer
                // name, the key stays unqualified, even if a standalone use comes later. Each key
                // is searched in the clause as already rewritten by earlier keys.
                val start = clause.indexOf(key)
                if (start >= 0) {
                    val end = key.length + start
                    val after = if (end < clause.length) clause[end] else ' '
                    val before = if (start - 1 >= 0) clause[start - 1] else ' '
                    // A name counts as standalone when the character before it is not a letter,
                    // '.' or '_', and the character after is not a letter or '_'. Digits on either
                    // side are not checked. The start and end of the clause count as spaces.
                    if (!Character.isAlphabetic(before.code) && before != '.' && before != '_'
                            && !Character.isAlphabetic(after.code) && after != '_') {
                        clause.replace(start, end, value)
                    }
                }
            }
            whereClause = clause.toString()
        }

        // No GROUP BY or HAVING is used. The arguments come from the builder, so id filters and
        // the caller's arguments are bound in the order their placeholders appear.
        val cursor: Cursor = database.query(SQLiteQueryBuilder.buildQueryString(isDistinct, table, projection,
                whereClause, null, null, sortOrder, limitString), builder.getSelectionArgs())
        val context = context
        if (context != null) {
            cursor.setNotificationUri(context.contentResolver, uri)
        }
        return cursor
    }

    /**
     * Returns the directory or item MIME type for each code listed. Any other code, including 199,
     * every join path, the reaction counter paths, company SMS group members and outgoing
     * attachments, throws UnsupportedOperationException.
     */
    final override fun getType(uri: Uri): String {
        val match = uriMatcher.match(uri)
        when (match) {
            200 -> return "vnd.android.cursor.dir/vnd.necam.mobileuc.calls"
            201 -> return "vnd.android.cursor.item/vnd.necam.mobileuc.calls"
            207 -> return "vnd.android.cursor.dir/vnd.necam.mobileuc.voicemails"
            208 -> return "vnd.android.cursor.item/vnd.necam.mobileuc.voicemails"
            216 -> return "vnd.android.cursor.dir/vnd.necam.mobileuc.chats"
            217 -> return "vnd.android.cursor.item/vnd.necam.mobileuc.chats/*"
            218 -> return "vnd.android.cursor.dir/vnd.necam.mobileuc.messages"
            219 -> return "vnd.android.cursor.item/vnd.necam.mobileuc.messages/*"
            220 -> return "vnd.android.cursor.dir/vnd.necam.mobileuc.message_status"
            221 -> return "vnd.android.cursor.item/vnd.necam.mobileuc.message_status/*"
            222 -> return "vnd.android.cursor.dir/vnd.necam.mobileuc.chat_participants"
            223 -> return "vnd.android.cursor.item/vnd.necam.mobileuc.chat_participants/*"
            224 -> return "vnd.android.cursor.dir/vnd.necam.mobileuc.chat_chunks"
            225 -> return "vnd.android.cursor.item/vnd.necam.mobileuc.chat_chunks/*"
            232 -> return "vnd.android.cursor.dir/vnd.necam.mobileuc.chat_settings_change"
            233 -> return "vnd.android.cursor.item/vnd.necam.mobileuc.chat_settings_change/*"
            242 -> return "vnd.android.cursor.dir/vnd.necam.mobileuc.chat_attachments"
            243 -> return "vnd.android.cursor.item/vnd.necam.mobileuc.chat_attachments"
            244 -> return "vnd.android.cursor.dir/vnd.necam.mobileuc.attachments_local_storage"
            245 -> return "vnd.android.cursor.item/vnd.necam.mobileuc.attachments_local_storage"
            254 -> return "vnd.android.cursor.dir/vnd.necam.mobileuc.message_replies"
            255 -> return "vnd.android.cursor.item/vnd.necam.mobileuc.message_replies"
            256 -> return "vnd.android.cursor.dir/vnd.necam.mobileuc.reactions"
            257 -> return "vnd.android.cursor.item/vnd.necam.mobileuc.reactions/*"
            260 -> return "vnd.android.cursor.dir/vnd.necam.mobileuc.reaction_authors"
            261 -> return "vnd.android.cursor.item/vnd.necam.mobileuc.reaction_author/*"
            247 -> return "vnd.android.cursor.dir/vnd.necam.mobileuc.chat_boundaries"
            248 -> return "vnd.android.cursor.item/vnd.necam.mobileuc.chat_boundaries/*"
            250 -> return "vnd.android.cursor.dir/vnd.necam.mobileuc.chat_settings"
            251 -> return "vnd.android.cursor.item/vnd.necam.mobileuc.chat_settings/*"
            262 -> return "vnd.android.cursor.dir/vnd.necam.mobileuc.company_sms_groups"
            263 -> return "vnd.android.cursor.item/vnd.necam.mobileuc.company_sms_groups/*"
            264 -> return "vnd.android.cursor.dir/vnd.necam.mobileuc.company_sms_group_chats"
            265 -> return "vnd.android.cursor.item/vnd.necam.mobileuc.company_sms_group_chats/*"
            268 -> return "vnd.android.cursor.dir/vnd.necam.mobileuc.message_draft"
            269 -> return "vnd.android.cursor.item/vnd.necam.mobileuc.message_draft/*"
            else -> throw UnsupportedOperationException("Unknown uri:$uri")
        }
    }

    /**
     * Inserts into the table for a collection code, notifies observers of uri, and returns a uri
     * for the new row. Item paths, join paths, 199 and the reaction counter paths fall through to
     * the throwing branch. Null values are rejected before any database access.
     */
    final override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val helper = openHelper ?: throw UnsupportedOperationException("Database not ready")
        if (values == null) {
            throw UnsupportedOperationException("values is null")
        }
        logger?.log("insert(uri=$uri, values=${logger?.mask(values.toString())})", null)
        val database = helper.writableDatabase
        var result: Uri? = null
        var rowId = 0L
        var call_id: String? = null
        when (uriMatcher.match(uri)) {
            200 -> {
                database.insert("calls", 5, values)
                notifyUriChanged(uri)
                // the call identifier is appended to the returned uri
                call_id = values.getAsString("call_id")
                result = SoftphoneContract.Calls.CONTENT_URI.buildUpon().appendPath(call_id).build()
            }

            207 -> {
                database.insert("voicemails", 5, values)
                notifyUriChanged(uri)
                // the voicemail identifier is appended to the returned uri
                call_id = values.getAsString(BaseColumns._ID)
                result = SoftphoneContract.Voicemails.CONTENT_URI.buildUpon().appendPath(call_id).build()
            }

            216 -> {
                rowId = database.insert("chats", SQLiteDatabase.CONFLICT_REPLACE, values)
                notifyUriChanged(uri)
                result = ContentUris.withAppendedId(SoftphoneContract.Chats.CONTENT_URI, rowId)
            }

            224 -> {
                rowId = database.insert("chat_chunks", 5, values)
                notifyUriChanged(uri)
                result = ContentUris.withAppendedId(SoftphoneContract.ChatChunks.CONTENT_URI, rowId)
            }

            218 -> {
                rowId = database.insert("messages", 5, values)
                notifyUriChanged(uri)
                result = ContentUris.withAppendedId(SoftphoneContract.Messages.CONTENT_URI, rowId)
            }

            220 -> {
                rowId = database.insert("message_statuses", 5, values)
                notifyUriChanged(uri)
                result = ContentUris.withAppendedId(SoftphoneContract.MessageStatus.CONTENT_URI, rowId)
            }

            222 -> {
                rowId = database.insert("chat_participants", 5, values)
                notifyUriChanged(uri)
                result = ContentUris.withAppendedId(SoftphoneContract.ChatParticipants.CONTENT_URI, rowId)
            }

            232 -> {
                rowId = database.insert("chat_settings_change2", 5, values)
                notifyUriChanged(uri)
                result = ContentUris.withAppendedId(SoftphoneContract.ChatSettingsChange.CONTENT_URI, rowId)
            }
            242 -> {
                rowId = database.insert("chat_attachments", 5, values)
                notifyUriChanged(uri)
                result = ContentUris.withAppendedId(SoftphoneContract.ChatAttachments.CONTENT_URI, rowId)
            }

            247 -> {
                rowId = database.insert("chat_boundaries", 5, values)
                notifyUriChanged(uri)
                result = ContentUris.withAppendedId(SoftphoneContract.ChatBoundaries.CONTENT_URI, rowId)
            }

            244 -> {
                rowId = database.insert("attachments_local_storage", 5, values)
                notifyUriChanged(uri)
                result = ContentUris.withAppendedId(SoftphoneContract.AttachmentsLocalStorage.CONTENT_URI, rowId)
            }
            254 -> {
                rowId = database.insert("message_replies", 5, values)
                notifyUriChanged(uri)
                result = ContentUris.withAppendedId(SoftphoneContract.MessageReplies.CONTENT_URI, rowId)
            }
            256 -> {
                rowId = database.insert("reactions", 5, values)
                notifyUriChanged(uri)
                result = ContentUris.withAppendedId(SoftphoneContract.Reactions.CONTENT_URI, rowId)
            }
            260 -> {
                rowId = database.insert("reaction_authors", 5, values)
                notifyUriChanged(uri)
                result = ContentUris.withAppendedId(SoftphoneContract.ReactionAuthors.CONTENT_URI, rowId)
            }
            250 -> {
                rowId = database.insert("chat_settings", 5, values)
                notifyUriChanged(uri)
                result = ContentUris.withAppendedId(SoftphoneContract.ChatSettings.CONTENT_URI, rowId)
            }
            262 -> {
                rowId = database.insert("company_sms_groups", 5, values)
                notifyUriChanged(uri)
                result = ContentUris.withAppendedId(SoftphoneContract.CompanySmsGroup.CONTENT_URI, rowId)
            }
            264 -> {
                rowId = database.insert("company_sms_group_chats", 5, values)
                notifyUriChanged(uri)
                result = ContentUris.withAppendedId(SoftphoneContract.CompanySmsGroupChats.CONTENT_URI, rowId)
            }
            266 -> {
                rowId = database.insert("company_sms_group_members", 5, values)
                notifyUriChanged(uri)
                result = ContentUris.withAppendedId(SoftphoneContract.CompanySmsGroupMembers.CONTENT_URI, rowId)
            }
            268 -> {
                rowId = database.insert("message_drafts", 5, values)
                notifyUriChanged(uri)
                result = ContentUris.withAppendedId(SoftphoneContract.MessageDrafts.CONTENT_URI, rowId)
            }

            270 -> {
                rowId = database.insert("outgoing_attachments", 5, values)
                notifyUriChanged(uri)
                result = ContentUris.withAppendedId(SoftphoneContract.OutgoingAttachments.CONTENT_URI, rowId)
            }

            else -> {
                throw UnsupportedOperationException("Unknown insert uri: $uri")
            }
        }
        return result
    }

    /**
     * Reaction counter codes run raw SQL built from values. All other codes update the single
     * table chosen by buildTableSelection with the caller's selection combined in. Observers are
     * notified only when the returned count is positive.
     */
    final override fun update(uri: Uri, values: ContentValues?, selection: String?,
                        selectionArgs: Array<String>?): Int {
        val helper = openHelper ?: throw UnsupportedOperationException("Database not ready")
        if (values == null) {
            throw UnsupportedOperationException("values is null")
        }
        logger?.log("update(uri=${logger?.mask(uri.toString())}, values=${logger?.mask(values.toString())})", null)
        val database = helper.writableDatabase
        val match = uriMatcher.match(uri)
        val count = when (match) {
            // Adds one author's reaction to a message. Both statements run, and neither depends on
            // the caller's selection. A missing is_current_user_reacted value fails at toInt
            // before any SQL runs.
            258 -> {
                val messageId = values.getAsString("message_id")
                val reactionId = values.getAsString("reaction_id")
                val author = values.getAsString("author")
                val isCurrentUserReacted = values.getAsInteger("is_current_user_reacted").toInt()
                // Writes one reactions row. The flag becomes the old flag, or 0 when there is no
                // row, bitwise OR the given flag. The counter is the old counter plus 1, but only
                // if this author has no reaction_authors row yet; otherwise 0 is added. An order
                // that is missing or 0 gets the message's highest order plus 1: existing orders 1
                // and 2 give the new reaction 3. If the table's constraints find an existing row,
                // OR REPLACE replaces it.
                val updateQuery = "INSERT OR REPLACE INTO reactions(message_id, reaction_id, is_current_user_reacted, counter, reaction_order)VALUES(  ?,   ?,   COALESCE(    (      SELECT is_current_user_reacted FROM reactions      WHERE message_id=? AND reaction_id=?    ),    0  ) | ?,   COALESCE(    (      SELECT counter FROM reactions      WHERE message_id=? AND reaction_id=?    ),     0  ) + COALESCE(    (      SELECT 0 FROM reaction_authors      WHERE         message_id=? AND         reaction_id=? AND         author=?    ),    1  ),  COALESCE(    (      SELECT         CASE reaction_order          WHEN 0 THEN NULL           ELSE reaction_order        END       FROM reactions      WHERE message_id=? AND reaction_id=?    ),     (      COALESCE(        (          SELECT MAX(reaction_order) FROM reactions          WHERE message_id=?        ),        0      ) + 1    )  ))"
                // The 13 arguments follow the 13 placeholders in the statement from left to right.
                database.execSQL(updateQuery, DbUtils.toBindArgs(messageId, reactionId, messageId, reactionId, isCurrentUserReacted, messageId, reactionId, messageId, reactionId, author, messageId, reactionId, messageId))
                // Runs after the counter statement, which has to see the author row as it was
                // before this increment. In the opposite order the author would always already
                // exist and the counter would never grow. The author's order is kept if it is
                // non-zero; otherwise it is the highest order for this message and reaction plus
                // 1.
                val updateQuery2 = "INSERT OR REPLACE INTO reaction_authors(message_id, reaction_id, author, author_order)VALUES(  ?,   ?,   ?,   COALESCE(    (      SELECT         CASE author_order          WHEN 0 THEN NULL           ELSE author_order        END       FROM reaction_authors      WHERE         message_id=? AND         reaction_id=? AND         author=?    ),     (      COALESCE(        (          SELECT MAX(author_order) FROM reaction_authors          WHERE             message_id=? AND            reaction_id=?        ),        0      ) + 1    )  ))"
                database.execSQL(updateQuery2, DbUtils.toBindArgs(messageId, reactionId, author, messageId, reactionId, author, messageId, reactionId))
                // Reports one changed row without checking what the statements touched, so
                // observers are always notified.
                1
            }
            // Removes one author's reaction. The counter and the flag are lowered but never go
            // below 0, and then the author row is deleted.
            259 -> {
                val messageId = values.getAsString("message_id")
                val reactionId = values.getAsString("reaction_id")
                val author = values.getAsString("author")
                val isCurrentUserReacted = values.getAsInteger("is_current_user_reacted").toInt()
                // SQLite evaluates every SET expression against the row as it was before the
                // update, so CASE counter sees the old count. A counter of 1 drops to 0 and resets
                // the order to 0, which lets a later increment give the reaction a fresh order at
                // the end. A counter of 3 becomes 2 and keeps its order.
                val decrementQuery = "UPDATE reactions SET reaction_order = (CASE counter  WHEN 1 THEN 0  ELSE reaction_order END), counter = MAX(counter - 1, 0), is_current_user_reacted = MAX(is_current_user_reacted - ?, 0) WHERE message_id=? AND reaction_id=?"
                database.execSQL(decrementQuery, DbUtils.toBindArgs(isCurrentUserReacted, messageId, reactionId))
                val removeQuery = "DELETE FROM reaction_authors  WHERE     message_id=? AND     reaction_id=? AND     author=?"
                database.execSQL(removeQuery, DbUtils.toBindArgs(messageId, reactionId, author))
                1
            }
            else -> {
                // Join paths and 199-style codes without a table case throw in buildTableSelection
                // here. Item codes add their id filter in front of the caller's selection.
                val builder = buildTableSelection(uri, match)
                builder.where(selection, selectionArgs)
                val table = builder.table ?: throw IllegalStateException("Table not specified")
                database.update(table, 5, values, builder.getSelection(),
                        builder.getSelectionArgs())
            }
        }

        if (count > 0) {
            notifyUriChanged(uri)
        }
        return count
    }

    /**
     * Picks the builder, adds the caller's selection, deletes from one table or from every table
     * in the builder's list, and notifies observers only when at least one row was removed.
     */
    final override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val helper = openHelper ?: throw UnsupportedOperationException("Database not ready")
        logger?.log("delete(uri=$uri)", null)
        val database = helper.writableDatabase
        val match = uriMatcher.match(uri)

        val builder: SelectionBuilder
        // Code 246 uses its selection template, so only attachments whose server_message_id is
        // present in messages can be deleted through it. Every other code is resolved by
        // buildTableSelection, which throws for join paths.
        if (match == 246) {
            // Select chat_attachments only if it points to a message
            builder = buildJoinSelection(uri, match)
        } else {
            // Most cases are handled with simple SelectionBuilder
            builder = buildTableSelection(uri, match)
        }

        builder.where(selection, selectionArgs)
        val table = builder.table ?: throw IllegalStateException("Table not specified")
        val tables = builder.tables
        var count: Int
        // With a table list, as for code 199, the same selection and arguments run against each
        // table in turn and the counts are added up: 3 rows from one table and 2 from another
        // return 5. The selection therefore has to name only columns that exist in every table.
        if (tables != null && tables.isNotEmpty()) {
            count = 0
            for (name in tables) {
                count += database.delete(name, builder.getSelection(), builder.getSelectionArgs())
            }
        } else {
            count = database.delete(table, builder.getSelection(), builder.getSelectionArgs())
        }
        if (count > 0) {
            notifyUriChanged(uri)
        }
        return count
    }

    /**
     * Always throws; the matcher result is not used.
     */
    final override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        uriMatcher.match(uri)
        throw UnsupportedOperationException("Unknown uri: $uri")
    }

    /**
     * Runs all operations inside one transaction on the writable database. Any exception skips
     * setTransactionSuccessful, so endTransaction rolls back every change made so far, and the
     * exception reaches the caller.
     */
    @Throws(OperationApplicationException::class)
    final override fun applyBatch(operations: ArrayList<ContentProviderOperation>): Array<ContentProviderResult> {
        val helper = openHelper ?: throw UnsupportedOperationException("Database not ready")
        logger?.trace("[SoftphoneDbProvider.ContentProviderResult[] applyBatch]")
        val database = helper.writableDatabase
        database.beginTransaction()
        try {
            val numOperations = operations.size
            val results = arrayOfNulls<ContentProviderResult>(numOperations)
            for (i in 0 until numOperations) {
                logger?.log("[operation:${logger?.mask(operations[i].toString())}]", null)
                // apply calls back into this provider's insert, update or delete, which get the
                // writable database from the same helper. It receives the results gathered so far,
                // so an operation can refer back to an earlier operation's result by index.
                results[i] = operations[i].apply(this, results, i)
                logger?.log("[result:${logger?.mask(results[i].toString())}]", null)
            }
            // Reached only when every operation applied without throwing; endTransaction in the
            // finally block runs on both paths.
            database.setTransactionSuccessful()
            // Every slot has been assigned by the time the loop finishes, so the array holds no
            // nulls when it is cast.
            @Suppress("UNCHECKED_CAST")
            return results as Array<ContentProviderResult>
        } finally {
            database.endTransaction()
        }
    }
}
