package net.evvotec.sip.data.datasource.db.calls.cname

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import io.reactivex.rxjava3.core.Completable

/** The caller names (table cnames); a newer name for a phone replaces the older one. */
@Dao
interface CNameDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(cNames: List<CNameEntity>): Completable
}
