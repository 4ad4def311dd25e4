/*
 * Room access to the contacts_current_user table: read every row, insert or overwrite a row, or
 * clear the table, each as an Rx type that runs on subscription.
 */
package net.evvotec.sip.data.datasource.db.newcontacts.currentuser

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

@Dao
interface ContactCurrentUserDao {
    @Query("SELECT * FROM contacts_current_user")
    fun getAll(): Single<List<ContactCurrentUserEntity>>

    /**
     * On a conflicting row the existing one is replaced rather than the insert failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: ContactCurrentUserEntity): Completable

    @Query("DELETE FROM contacts_current_user")
    fun deleteAll(): Completable
}
