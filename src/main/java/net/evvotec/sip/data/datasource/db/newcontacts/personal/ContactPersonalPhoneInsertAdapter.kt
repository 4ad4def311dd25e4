/*
 * Writes ContactPersonalEntity.Phone rows into contacts_personal_phones through Room's insertion
 * adapter. The adapter takes the SQL from createQuery and then calls bind once for each entity,
 * filling the six placeholders in column order.
 */
package net.evvotec.sip.data.datasource.db.newcontacts.personal

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement

class ContactPersonalPhoneInsertAdapter(
    __db: RoomDatabase
) : EntityInsertionAdapter<ContactPersonalEntity.Phone>(__db) {
    /**
     * With OR REPLACE, a new row that clashes with a stored row on a uniqueness constraint deletes
     * that row and takes its place, so the insert does not fail.
     */
    public override fun createQuery(): String =
        "INSERT OR REPLACE INTO `contacts_personal_phones` (`contact_id`,`type`,`number`,`normalized_number`,`normalized_number_without_country_code`,`is_primary`) VALUES (?,?,?,?,?,?)"

    public override fun bind(
        statement: SupportSQLiteStatement,
        entity: ContactPersonalEntity.Phone,
    ) {
        statement.bindString(
            index = 1,
            `value` = entity.contactId,
        )
        statement.bindString(
            index = 2,
            `value` = entity.type,
        )
        statement.bindString(
            index = 3,
            `value` = entity.number,
        )
        statement.bindString(
            index = 4,
            `value` = entity.normalizedNumber,
        )
        statement.bindString(
            index = 5,
            `value` = entity.normalizedNumberWithoutCountryCode,
        )
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false.
        val _tmp: Int = if (entity.isPrimary) 1 else 0
        statement.bindLong(
            index = 6,
            `value` = _tmp.toLong(),
        )
    }
}
