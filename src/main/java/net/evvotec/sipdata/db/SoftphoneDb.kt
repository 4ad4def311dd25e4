package net.evvotec.sipdata.db

/**
 * The tables of the app's database (see SoftphoneDbProvider).
 */
object SoftphoneDb {

    object Tables {
        /** Every table the provider serves; all_tables deletes from each of them. */
        @JvmField
        val ALL: Array<String> = arrayOf(
            "calls", "voicemails", "chats", "messages", "message_statuses", "chat_participants",
            "chat_chunks", "chat_settings_change2", "chat_attachments", "attachments_local_storage",
            "message_replies", "reactions", "reaction_authors", "chat_boundaries", "chat_settings",
            "company_sms_groups", "company_sms_group_chats", "company_sms_group_members",
            "message_drafts", "outgoing_attachments",
        )
    }
}
