/*
 * The extras go to ContentResolver under the contacts authority. With force set, the manual and
 * expedited flags make Android run the sync now, ignoring the sync settings and backoff.
 */
package net.evvotec.sip.sync.mobile_contacts

import android.accounts.Account
import android.content.ContentResolver
import android.os.Bundle
import android.provider.ContactsContract

/** Asks Android to run MobileContactsSyncAdapter (phone book sync) for the account. */
class MobileContactsSyncManager {

    fun requestSync(account: Account, force: Boolean) {
        val extras = Bundle()
        if (force) {
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true)
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true)
        }
        ContentResolver.requestSync(account, ContactsContract.AUTHORITY, extras)
    }
}
