/*
 * Adds two plain, non-unique indices, on chats.chat_sub_type and company_sms_group_chats.chat_jid.
 */
package net.evvotec.sip.data.datasource.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration48to49CompanySmsIndices : Migration(48, 49) {
    override fun migrate(database: SupportSQLiteDatabase) {
        with(database) {
            execSQL(
                "CREATE INDEX IF NOT EXISTS chats_chat_sub_type " +
                        "ON chats(chat_sub_type)"
            )
            // With IF NOT EXISTS, an index already present under this name is left as it is.
            execSQL(
                "CREATE INDEX IF NOT EXISTS company_sms_group_chats_chat_jid " +
                        "ON company_sms_group_chats(chat_jid)"
            )
        }
    }

    companion object
}
