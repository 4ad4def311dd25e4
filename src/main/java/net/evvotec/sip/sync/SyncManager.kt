package net.evvotec.sip.sync

import android.accounts.Account
import android.content.ContentResolver
import android.os.Bundle
import net.evvotec.sipdata.db.SoftphoneContract

/**
 * Asks Android to run the app's SyncAdapter (directory contacts) for the account; a forced sync
 * runs at once, ignoring the sync settings and backoff.
 */
object SyncManager {
    const val AUTHORITY = SoftphoneContract.AUTHORITY

    /** Told about a failed sync request. */
    interface IErrorHandler {
        fun call(t: Any?)
    }

    @JvmStatic
    fun requestSync(account: Account, force: Boolean) {
        val extras = Bundle()
        if (force) {
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true)
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true)
        }
        ContentResolver.requestSync(account, AUTHORITY, extras)
    }
}
