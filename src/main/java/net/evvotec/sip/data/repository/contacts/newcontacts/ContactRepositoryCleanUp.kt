/*
 * Builds one content-provider operation that selects every contacts Data row whose MIME type is
 * either of two app-specific types, and runs it as a one-item batch, as a no-argument function
 * that gets its phone book writer from the delegate passed in.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import android.content.ContentProviderOperation
import android.net.Uri
import android.provider.ContactsContract
import net.evvotec.sip.data.datasource.db.newcontacts.mobile.AndroidPhoneBookWriter
import net.evvotec.sipdata.db.platform.BatchOperation

@Suppress("FunctionName", "ClassName")
internal class ContactRepositoryCleanUp(private val receiver: FavoritesAndPPNsRepoDelegate) :
    () -> Unit {
    // Clears the favorite and primary number rows of all phone book contacts
    override fun invoke() {
        val phoneBookWriter: AndroidPhoneBookWriter = receiver.phoneBookStorage.phoneBookWriter
        // The authority is the standard Contacts provider authority, the same provider that owns
        // Data.CONTENT_URI.
        val operation = BatchOperation(phoneBookWriter.contentResolver, "com.android.contacts")
        val uri: Uri = ContactsContract.Data.CONTENT_URI
        // The two selection arguments are bound in order to the two ? placeholders, so a row
        // matches when its mimetype equals either string.
        val builder: ContentProviderOperation.Builder = phoneBookWriter.newOperationBuilder(uri, true)
            .withSelection(
                "mimetype=? OR mimetype=?",
                arrayOf(
                    "vnd.android.cursor.item/vnd.necam.mobileuc.favorite_contact",
                    "vnd.android.cursor.item/vnd.necam.mobileuc.primary_number"
                )
            )
        operation.add(builder.build())
        // Execute runs after add, so the batch already holds the operation when it is applied.
        operation.execute()
    }
}
