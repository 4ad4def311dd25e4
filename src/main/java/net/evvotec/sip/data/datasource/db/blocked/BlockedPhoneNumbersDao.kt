package net.evvotec.sip.data.datasource.db.blocked

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/** The blocked numbers cached on the device; the server's list replaces them on each refresh. */
@Dao
interface BlockedPhoneNumbersDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: BlockedPhoneNumberDbEntity): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(entities: List<BlockedPhoneNumberDbEntity>): Completable

    @Delete
    fun delete(entity: BlockedPhoneNumberDbEntity): Completable

    @Query("DELETE FROM blocked_phone_numbers")
    fun deleteAll(): Completable

    @Query("SELECT * FROM blocked_phone_numbers")
    fun getAll(): Single<List<BlockedPhoneNumberDbEntity>>

    /** The whole list again after every change to the table. */
    @Query("SELECT * FROM blocked_phone_numbers")
    fun observeAll(): Observable<List<BlockedPhoneNumberDbEntity>>

    /** Fails with EmptyResultSetException when the number is not blocked. */
    @Query("SELECT * FROM blocked_phone_numbers WHERE phone_number = :phoneNumber")
    fun getByNumber(phoneNumber: String): Single<BlockedPhoneNumberDbEntity>

    /** Emits the entry each time the table changes while the number is blocked; nothing while it is not. */
    @Query("SELECT * FROM blocked_phone_numbers WHERE phone_number = :phoneNumber")
    fun observeByNumber(phoneNumber: String): Observable<BlockedPhoneNumberDbEntity>

    /** Numbers containing the search string. */
    @Query("SELECT * FROM blocked_phone_numbers WHERE phone_number LIKE '%' || :searchString || '%'")
    fun search(searchString: String): Single<List<BlockedPhoneNumberDbEntity>>
}
