/*
 * Runs one of the DAO's shared prepared statements inside a transaction, with the database value
 * of FAILED_NOT_SYNCED bound to its first placeholder. It returns null because the statement
 * yields no result.
 */
package net.evvotec.sip.data.datasource.db.newcontacts.personal

import androidx.sqlite.db.SupportSQLiteStatement
import net.evvotec.sip.data.datasource.db.newcontacts.common.ContactSyncStatus
import java.util.concurrent.Callable

class ContactPersonalStatusUpdateCallable(
    private val dao: ContactPersonalDao_Impl
) : Callable<Any?> {
    // The status written by this statement is always FAILED_NOT_SYNCED.
    private val status: ContactSyncStatus = ContactSyncStatus.FAILED_NOT_SYNCED

    override fun call(): Any? {
        // The statement is shared, so the outer finally releases it even when execution or the
        // transaction throws.
        val _stmt: SupportSQLiteStatement =
            dao.sharedStmtSet.acquire()
        var _argIndex: Int = 1
        _stmt.bindLong(
            index = _argIndex,
            `value` = dao.statusConverter.toDbValue(status),
        )
        try {
            dao.database.beginTransaction()
            try {
                _stmt.executeUpdateDelete()
                // This line is reached only if the update succeeds. Without it, endTransaction
                // rolls the change back.
                dao.database.setTransactionSuccessful()
            } finally {
                dao.database.endTransaction()
            }
        } finally {
            dao.sharedStmtSet.release(_stmt)
        }
        return null
    }
}
