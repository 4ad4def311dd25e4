package net.evvotec.sip.data.datasource.db.migrations

import android.content.Context
import android.database.SQLException
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import net.evvotec.sipdata.utils.db.DbUtils
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

class Migration41to42CompanySmsGroupsMembers(context: Context) : Migration(41, 42) {
    private val logger by lazyLogger(
        context,
        level = AppSoftwareLevel.DataSource.Database,
        feature = AppFeature.Common
    )

    override fun migrate(database: SupportSQLiteDatabase) {
        with(database) {
            // These tables are dropped outright, and any rows in them are lost.
            DbUtils.dropTable(database, "adviser_log")
            DbUtils.dropTable(database, "adviser_rules")
            DbUtils.dropTable(database, "favorite_contacts")
            DbUtils.dropTable(database, "contacts")
            DbUtils.dropTable(database, "contact_data")
            DbUtils.dropTable(database, "primary_data")
            DbUtils.dropTable(database, "deleted_fields")
            DbUtils.dropTable(database, "caller_name")

            // Existing messages get is_mentioned = 0 from the column default.
            execSQL("ALTER TABLE messages ADD is_mentioned INTEGER NOT NULL DEFAULT 0")

            // Rebuilds the members table to rename group_id to group_jid, and rows keep their _id
            // values. An SQLException from any step is logged and rethrown, so the migration fails
            // and the version does not move to 42.
            try {
                //Create temp table
                execSQL("ALTER TABLE company_sms_group_members RENAME TO temp_company_sms_group_members;")
                //Recreate table
                execSQL("CREATE TABLE company_sms_group_members (_id INTEGER PRIMARY KEY AUTOINCREMENT, group_jid TEXT, member_jid TEXT );")
                //insert data from temp table
                execSQL("INSERT INTO company_sms_group_members (_id , group_jid , member_jid ) " +
                        " SELECT _id , group_id , member_jid FROM temp_company_sms_group_members;")
                //drop temp table
                DbUtils.dropTable(database, "temp_company_sms_group_members")
                //Create new index
                execSQL("CREATE INDEX IF NOT EXISTS company_sms_group_members_group_jid ON company_sms_group_members(group_jid)")
            } catch (sql: SQLException) {
                // Logged and rethrown, so the migration does not complete and the version stays at 41.
                logger.logError(sql)
                throw sql
            }
        }
    }

    companion object
}
