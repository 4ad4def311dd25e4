/*
 * Room DAO over contacts_ad. Abstract queries look rows up by id, jid, rowid or phone number and
 * observe the table. The concrete helpers build on them: replace swaps the whole table in one
 * transaction, findContacts and mergeContacts pair incoming responses with stored rows, and
 * updatePhoneNumbers rewrites each row's normalized_numbers with normalizedNumbersOf, whose
 * comma-wrapped format the number queries rely on.
 */
package net.evvotec.sip.data.datasource.db.newcontacts.ad

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.contact.IPhoneParser

@Dao
abstract class ContactADDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertEntities(entities: List<ContactADEntity>)

    @Query("DELETE FROM contacts_ad")
    abstract fun deleteAll()

    @Query("SELECT * FROM contacts_ad")
    abstract fun getAll(): List<ContactADEntity>

    @Query("SELECT * FROM contacts_ad WHERE id IN (:ids)")
    abstract fun getByIds(ids: List<String>): List<ContactADEntity>

    @Query("SELECT * FROM contacts_ad WHERE jid IN (:jids)")
    abstract fun getContactsByJids(jids: List<String>): Single<List<ContactADEntity.Response>>

    /**
     * rowid is SQLite's hidden integer row number, not the TEXT id column.
     */
    @Query("SELECT * FROM contacts_ad WHERE rowid = :id")
    abstract fun getContactById(id: Int): Single<ContactADEntity.Response>

    /**
     * A Room Single that finds no row fails with an error instead of emitting.
     */
    @Query("SELECT * FROM contacts_ad WHERE jid = :jid LIMIT 1")
    abstract fun getContactByJid(jid: String): Single<ContactADEntity.Response>

    @Query("SELECT * FROM contacts_ad WHERE id = :identity LIMIT 1")
    abstract fun getContactByIdentity(identity: String): Single<ContactADEntity.Response>

    @Query("SELECT * FROM contacts_ad WHERE id IN (:identities)")
    abstract fun getContactsByIdentities(identities: List<String>): Single<List<ContactADEntity.Response>>

    /**
     * normalized_numbers is stored as ',a,b,', so wrapping the number in commas matches only a
     * whole entry: ',4930111,4930222,' matches 4930222 but not 30222.
     */
    @Query("SELECT * FROM contacts_ad WHERE normalized_numbers LIKE '%,' || :normalizedNumber || ',%' LIMIT 1")
    abstract fun getContactByNormalizedNumber(normalizedNumber: String): Single<ContactADEntity.Response>

    /** Matches a stored number that ends with the given one (the given one lacks a country code). */
    @Query("SELECT * FROM contacts_ad WHERE normalized_numbers LIKE '%' || :normalizedNumber || ',%' LIMIT 1")
    abstract fun getContactByNormalizedNumberFuzzy(normalizedNumber: String): Single<ContactADEntity.Response>

    /**
     * Splits normalized_numbers into one row per number: the seed drops the leading comma, and
     * each step cuts off the text before the next comma. For ',111,222,' rest goes '111,222,',
     * then '222,', then '', giving parts '111' and '222'; the seed's empty part matches nothing
     * unless an empty string is passed.
     */
    @Query(
        "WITH RECURSIVE split(rid, part, rest) AS (" +
            "SELECT rowid, '', substr(normalized_numbers, 2) FROM contacts_ad " +
            "UNION ALL " +
            "SELECT rid, substr(rest, 1, instr(rest, ',') - 1), substr(rest, instr(rest, ',') + 1) FROM split WHERE rest <> ''" +
            ") SELECT * FROM contacts_ad WHERE rowid IN (SELECT rid FROM split WHERE part IN (:normalizedNumbers))"
    )
    abstract fun getContactsByNormalizedNumbers(normalizedNumbers: List<String>): Single<List<ContactADEntity.Response>>

    /**
     * Sorted by name without regard to case; the Flowable emits again whenever contacts_ad
     * changes.
     */
    @Query("SELECT * FROM contacts_ad ORDER BY display_name COLLATE NOCASE")
    abstract fun observeContacts(): Flowable<List<ContactADEntity.Response>>

    @Query("SELECT COUNT(*) FROM contacts_ad")
    abstract fun getContactsCount(): Single<Int>

    @Query("UPDATE contacts_ad SET display_name = :displayName WHERE jid = :jid")
    abstract fun updateContact(displayName: String, jid: String)

    @Query("UPDATE contacts_ad SET normalized_numbers = :normalizedNumbers WHERE id = :id")
    abstract fun updateNormalizedNumbers(id: String, normalizedNumbers: String)

    @Query("UPDATE contacts_ad SET avatar_id = :avatarId WHERE id = :id")
    abstract fun setAvatarId(id: String, avatarId: String)

    /**
     * Responses whose contact is null are dropped before inserting.
     */
    fun insert(contacts: List<ContactADEntity.Response>) = insertEntities(contacts.mapNotNull { it.contact })

    @Transaction
    open fun replace(contacts: List<ContactADEntity.Response>) {
        deleteAll()
        insert(contacts)
    }

    fun replaceContacts(contacts: List<ContactADEntity.Response>) = replace(contacts)

    /** The stored rows for the contacts of the list. */
    fun findContacts(list: List<ContactADEntity.Response>): List<ContactADEntity.Response> =
        list.mapNotNull { it.contact?.id }.chunked(900).flatMap(::getByIds).map { ContactADEntity.Response(it) }

    /** The first contact of the list, the stored row standing in for it when there is one. */
    fun <T : Any> mergeContacts(
        list: List<ContactADEntity.Response>,
        found: List<ContactADEntity.Response>,
        mapper: (ContactADEntity.Response) -> T
    ): T {
        // first() throws NoSuchElementException on an empty list.
        val first = list.first()
        return mapper(found.firstOrNull { it.contact?.id == first.contact?.id } ?: first)
    }

    @Transaction
    open fun updatePhoneNumbers(phoneParser: IPhoneParser) {
        // All rows are rewritten inside one transaction, so a failure part way leaves none of them
        // changed.
        getAll().forEach { contact ->
            updateNormalizedNumbers(contact.id, normalizedNumbersOf(contact, phoneParser))
        }
    }

    companion object {
        /**
         * Parses every number of the contact, drops those that parse to empty and wraps the rest
         * in commas: parsed '491' and '' give ',491,', and no usable numbers give ',,'.
         */
        fun normalizedNumbersOf(contact: ContactADEntity, phoneParser: IPhoneParser): String =
            contact.allNumbers().map { phoneParser.parseNumber(it) }
                .filter { it.isNotEmpty() }
                .joinToString(",", prefix = ",", postfix = ",")
    }
}
