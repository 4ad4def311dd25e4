package net.evvotec.sip.data.datasource.db.newcontacts.mobile

import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.net.Uri
import android.provider.ContactsContract

/**
 * Builds the batch operations the app writes into the phone book. Operations marked as the app's
 * own (asSyncAdapter) do not mark the rows dirty for other sync adapters.
 */
class AndroidPhoneBookWriter(val contentResolver: ContentResolver) {

    fun newOperationBuilder(uri: Uri, asSyncAdapter: Boolean): ContentProviderOperation.Builder {
        val target = if (asSyncAdapter) {
            uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build()
        } else {
            uri
        }
        return ContentProviderOperation.newDelete(target)
    }
}
