/*
 * Rewrites the country-code-free normalized number of existing contacts_personal_phones rows,
 * matching each row by contact id, type and number. Room's update adapter runs the statement from
 * createQuery and calls bind once for each entity to fill its seven placeholders.
 */
package net.evvotec.sip.data.datasource.db.newcontacts.personal

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement

class ContactPersonalPhoneUpdateAdapter(
    __db: RoomDatabase
) : EntityDeletionOrUpdateAdapter<ContactPersonalEntity.NormalizedNumberWithoutCountryCode>(__db) {
    /**
     * normalized_number is not in the SET list, so it keeps its stored value. OR ABORT undoes this
     * statement's changes if a constraint fails.
     */
    public override fun createQuery(): String =
        "UPDATE OR ABORT `contacts_personal_phones` SET `contact_id` = ?,`type` = ?,`number` = ?,`normalized_number_without_country_code` = ? WHERE `contact_id` = ? AND `type` = ? AND `number` = ?"

    public override fun bind(
        statement: SupportSQLiteStatement,
        entity: ContactPersonalEntity.NormalizedNumberWithoutCountryCode,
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
            `value` = entity.normalizedNumberWithoutCountryCode,
        )
        // Placeholders 5 to 7 repeat the values bound to 1 to 3. For a phone with contactId "c1",
        // type "mobile" and number "123", those columns are set to the values they already hold,
        // so only column 4 really changes.
        statement.bindString(
            index = 5,
            `value` = entity.contactId,
        )
        statement.bindString(
            index = 6,
            `value` = entity.type,
        )
        statement.bindString(
            index = 7,
            `value` = entity.number,
        )
    }
}
