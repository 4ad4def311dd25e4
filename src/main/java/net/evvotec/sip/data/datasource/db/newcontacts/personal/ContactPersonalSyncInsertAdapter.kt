/*
 * Inserts ContactPersonalEntity.Sync rows into contacts_personal_sync, or replaces a clashing row.
 * It binds the contact id and the sync status in the form produced by the DAO's status converter.
 */
package net.evvotec.sip.data.datasource.db.newcontacts.personal

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement

class ContactPersonalSyncInsertAdapter(
    private val dao: ContactPersonalDao_Impl,
    private val __db: RoomDatabase
) : EntityInsertionAdapter<ContactPersonalEntity.Sync>(__db) {
    public override fun createQuery(): String =
        "INSERT OR REPLACE INTO `contacts_personal_sync` (`contact_id`,`sync_status`) VALUES (?,?)"

    public override fun bind(
        statement: SupportSQLiteStatement,
        entity: ContactPersonalEntity.Sync,
    ) {
        statement.bindString(
            index = 1,
            `value` = entity.contactId,
        )
        // The status goes through the same converter the status-update callable uses, so both
        // write matching integer values.
        statement.bindLong(
            index = 2,
            `value` = dao.statusConverter.toDbValue(entity.status),
        )
    }
}
