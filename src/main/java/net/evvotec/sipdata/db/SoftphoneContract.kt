/*
 * Builds every content URI from one base, the content scheme plus the authority, and adds a single
 * path segment per table or joined view. The nested objects group the URIs by what they address,
 * and @JvmField and @JvmStatic expose them to Java as plain static fields and methods. Voicemails
 * alone also holds column names.
 */
package net.evvotec.sipdata.db

import android.net.Uri

/**
 * The content URIs of SoftphoneDbProvider (authority com.necam.mobileuc.db); each path is one the
 * provider's URI matcher knows.
 */
object SoftphoneContract {

    /**
     * const keeps this a compile-time value that can go into the string template below.
     */
    const val AUTHORITY = "com.necam.mobileuc.db"

    @JvmField
    val BASE_CONTENT_URI: Uri = Uri.parse("content://$AUTHORITY")

    private fun uri(path: String): Uri = BASE_CONTENT_URI.buildUpon().appendPath(path).build()

    /**
     * lastPathSegment gives null for a URI with no path, such as BASE_CONTENT_URI, and for a table
     * URI like …/chats it gives "chats", not an id, so callers must pass an item URI.
     */
    object BaseTable {
        /** The id an item URI ends with (…/chats/12 gives "12"). */
        @JvmStatic
        fun getId(uri: Uri): String? = uri.lastPathSegment
    }

    object AllTables {
        /**
         * all_tables is not a table name of its own; SoftphoneDb.Tables.ALL lists the tables it
         * stands for.
         */
        @JvmField val CONTENT_URI: Uri = uri("all_tables")
    }

    object Calls {
        @JvmField val CONTENT_URI: Uri = uri("calls")
    }

    object Voicemails {
        @JvmField val CONTENT_URI: Uri = uri("voicemails")

        /** The columns of table voicemails (AppDatabase schema 54). */
        const val ID = "_id"
        /**
         * Column names as the voicemails table stores them; projections and selections built from
         * these must match the table exactly.
         */
        const val PHONE_NUMBER = "phone_number"
        const val DISPLAY_NAME = "display_name"
        const val IS_READ = "is_read"
        const val DURATION = "duration"
        const val DATE = "date"
        const val HAS_TEXT = "has_text"
        const val TRANSCRIPTION = "transcription"
    }

    object Chats {
        @JvmField val CONTENT_URI: Uri = uri("chats")
        /**
         * Joined views get their own path next to the plain table URI, so each view gets its own
         * URI instead of a query parameter.
         */
        @JvmField val JOINED_CONTENT_URI: Uri = uri("chats_with_last_messages")
        @JvmField val CONTENT_URI_WITH_SETTINGS: Uri = uri("chats_with_settings")
    }

    object Messages {
        @JvmField val CONTENT_URI: Uri = uri("messages")
        @JvmField val CONTENT_URI_WITH_DETAILS: Uri = uri("messages_with_sender")
    }

    object MessageStatus {
        /**
         * The path is message_status while the table is message_statuses, so URIs cannot be made
         * from table names.
         */
        @JvmField val CONTENT_URI: Uri = uri("message_status")
        @JvmField val STATUSES_URI: Uri = uri("message_status_with_chat")
    }

    object ChatParticipants {
        @JvmField val CONTENT_URI: Uri = uri("chat_participants")
    }

    object ChatChunks {
        @JvmField val CONTENT_URI: Uri = uri("chat_chunks")
    }

    object ChatSettingsChange {
        /**
         * Path chat_settings_change, but the table it maps to is named chat_settings_change2.
         */
        @JvmField val CONTENT_URI: Uri = uri("chat_settings_change")
        @JvmField val CONTENT_URI_WITH_CHATS: Uri = uri("chat_settings_change_with_chat")
        @JvmField val CONTENT_URI_WITH_PARTICIPANTS: Uri = uri("chat_settings_change_with_participant")
    }

    object ChatAttachments {
        @JvmField val CONTENT_URI: Uri = uri("chat_attachments")
        @JvmField val CHAT_CONTENT_URI: Uri = uri("chat_attachments_join_message")
    }

    object AttachmentsLocalStorage {
        @JvmField val CONTENT_URI: Uri = uri("attachments_local_storage")
    }

    object MessageReplies {
        @JvmField val CONTENT_URI: Uri = uri("message_replies")
    }

    object Reactions {
        @JvmField val CONTENT_URI: Uri = uri("reactions")
        /**
         * Neither reaction_increment nor reaction_decrement appears in SoftphoneDb.Tables.ALL.
         */
        @JvmField val CONTENT_URI_SET: Uri = uri("reaction_increment")
        @JvmField val CONTENT_URI_UNSET: Uri = uri("reaction_decrement")
    }

    object ReactionAuthors {
        @JvmField val CONTENT_URI: Uri = uri("reaction_authors")
    }

    object ChatBoundaries {
        @JvmField val CONTENT_URI: Uri = uri("chat_boundaries")
    }

    object ChatSettings {
        @JvmField val CONTENT_URI: Uri = uri("chat_settings")
        @JvmField val JOINED_CONTENT_URI: Uri = uri("settings_with_chats")
    }

    object CompanySmsGroup {
        @JvmField val CONTENT_URI: Uri = uri("company_sms_groups")
    }

    object CompanySmsGroupChats {
        @JvmField val CONTENT_URI: Uri = uri("company_sms_group_chats")
    }

    object CompanySmsGroupMembers {
        /**
         * The path is singular, while the table is company_sms_group_members.
         */
        @JvmField val CONTENT_URI: Uri = uri("company_sms_group_member")
    }

    object MessageDrafts {
        /**
         * Singular path, while the table is message_drafts.
         */
        @JvmField val CONTENT_URI: Uri = uri("message_draft")
    }

    object OutgoingAttachments {
        /**
         * Singular path, while the table is outgoing_attachments.
         */
        @JvmField val CONTENT_URI: Uri = uri("outgoing_attachment")
    }
}
