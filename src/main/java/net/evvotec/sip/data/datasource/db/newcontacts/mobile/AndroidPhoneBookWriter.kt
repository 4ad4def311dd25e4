package net.evvotec.sip.data.datasource.db.newcontacts.mobile

import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.AggregationExceptions
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.GroupMembership
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.Data
import android.provider.ContactsContract.Groups
import android.provider.ContactsContract.RawContacts
import net.evvotec.sip.data.model.contact.mobile.MimeData
import net.evvotec.sip.data.model.contact.mobile.RawContact
import net.evvotec.sip.data.model.contact.mobile.State
import net.evvotec.sip.domain.model.account.AccountInfo

/**
 * Builds the batch operations the app writes into the phone book. Operations marked as the app's
 * own (asSyncAdapter) do not mark the rows dirty for other sync adapters. The app's raw contacts
 * are written under its account ([accountType], the account name being the user's).
 */
class AndroidPhoneBookWriter @JvmOverloads constructor(
    val contentResolver: ContentResolver,
    private val accountType: String = "",
) {

    fun newOperationBuilder(uri: Uri, asSyncAdapter: Boolean): ContentProviderOperation.Builder {
        return ContentProviderOperation.newDelete(target(uri, asSyncAdapter))
    }

    /** Removes the raw contacts [ids]; answers how many went. */
    fun deleteRawContacts(ids: List<Long>, asSyncAdapter: Boolean): Int =
        ids.sumOf { id -> contentResolver.delete(target(RawContacts.CONTENT_URI, asSyncAdapter), "${RawContacts._ID}=?", arrayOf(id.toString())) }

    /**
     * Clears the sync error mark of the raw contacts [ids] and removes those of them the user
     * deleted; answers how many were cleaned and how many removed.
     */
    fun cleanupSyncErrors(ids: List<Long>, asSyncAdapter: Boolean): Pair<Int, Int> {
        var cleaned = 0
        var removed = 0
        val uri = target(RawContacts.CONTENT_URI, asSyncAdapter)
        for (id in ids) {
            val args = arrayOf(id.toString())
            removed += contentResolver.delete(uri, "${RawContacts._ID}=? AND ${RawContacts.DELETED}=1", args)
            cleaned += contentResolver.update(uri, ContentValues().apply { putNull(RawContacts.SYNC2) }, "${RawContacts._ID}=?", args)
        }
        return Pair(cleaned, removed)
    }

    /** The id of the account's contact group [title], 0 when there is none. */
    fun findGroupId(title: String, accountInfo: AccountInfo): Long {
        val cursor = contentResolver.query(
            Groups.CONTENT_URI, arrayOf(Groups._ID),
            "${Groups.TITLE}=? AND ${Groups.ACCOUNT_TYPE}=? AND ${Groups.ACCOUNT_NAME}=? AND ${Groups.DELETED}=0",
            arrayOf(title, accountType, accountInfo.username.orEmpty()), null
        ) ?: return 0L
        return cursor.use { if (it.moveToFirst()) it.getLong(0) else 0L }
    }

    /** Creates the account's contact group [title] and answers its id. */
    fun createGroup(title: String, accountInfo: AccountInfo): Long {
        val values = ContentValues().apply {
            put(Groups.TITLE, title)
            put(Groups.ACCOUNT_TYPE, accountType)
            put(Groups.ACCOUNT_NAME, accountInfo.username)
            put(Groups.GROUP_VISIBLE, 1)
        }
        val uri = contentResolver.insert(target(Groups.CONTENT_URI, true), values) ?: return 0L
        return uri.lastPathSegment?.toLongOrNull() ?: 0L
    }

    /**
     * Writes the compiled [changes] into the phone book under the account: inserts (into the group
     * [groupId], joined to the raw contacts they copy), deletes, and for the others the changes of
     * their data rows.
     * [isError] marks the written raw contacts as failed to sync.
     */
    fun applyChanges(groupId: Long, changes: List<RawContact>, accountInfo: AccountInfo, isError: Boolean) {
        val operations = ArrayList<ContentProviderOperation>()
        for (rawContact in changes) {
            if (operations.size > MAX_BATCH) flush(operations)
            val rawContactsUri = target(RawContacts.CONTENT_URI, true)
            when (rawContact.state) {
                State.NEED_DELETE -> if (rawContact.id > 0) {
                    operations.add(ContentProviderOperation.newDelete(rawContactsUri).withSelection("${RawContacts._ID}=?", arrayOf(rawContact.id.toString())).build())
                }
                State.NEED_INSERT -> {
                    val back = operations.size
                    operations.add(
                        ContentProviderOperation.newInsert(rawContactsUri)
                            .withValue(RawContacts.ACCOUNT_TYPE, accountType)
                            .withValue(RawContacts.ACCOUNT_NAME, accountInfo.username)
                            .withValue(RawContacts.SOURCE_ID, rawContact.sourceId)
                            .withValue(RawContacts.SYNC1, rawContact.authority)
                            .withValue(RawContacts.SYNC2, if (isError) SYNC_ERROR else null)
                            .build()
                    )
                    rawContact.mimeDatas.filter { it.metaState != MimeData.MetaState.NEED_DELETE }.forEach { mimeData ->
                        operations.add(dataValues(ContentProviderOperation.newInsert(target(Data.CONTENT_URI, true)), mimeData).withValueBackReference(Data.RAW_CONTACT_ID, back).build())
                    }
                    if (groupId > 0) {
                        operations.add(
                            ContentProviderOperation.newInsert(target(Data.CONTENT_URI, true))
                                .withValueBackReference(Data.RAW_CONTACT_ID, back)
                                .withValue(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE)
                                .withValue(GroupMembership.GROUP_ROW_ID, groupId)
                                .build()
                        )
                    }
                    rawContact.linkedRawContactIds.forEach { linkedId ->
                        operations.add(
                            ContentProviderOperation.newUpdate(AggregationExceptions.CONTENT_URI)
                                .withValue(AggregationExceptions.TYPE, AggregationExceptions.TYPE_KEEP_TOGETHER)
                                .withValueBackReference(AggregationExceptions.RAW_CONTACT_ID1, back)
                                .withValue(AggregationExceptions.RAW_CONTACT_ID2, linkedId)
                                .build()
                        )
                    }
                }
                State.NEED_UPDATE, State.NOT_CHANGED, State.UNKNOWN -> if (rawContact.id > 0) {
                    val id = rawContact.id.toString()
                    operations.add(
                        ContentProviderOperation.newUpdate(rawContactsUri).withSelection("${RawContacts._ID}=?", arrayOf(id))
                            .withValue(RawContacts.SOURCE_ID, rawContact.sourceId)
                            .withValue(RawContacts.SYNC2, if (isError) SYNC_ERROR else null)
                            .build()
                    )
                    val dataUri = target(Data.CONTENT_URI, true)
                    rawContact.mimeDatas.forEach { mimeData ->
                        val byId = arrayOf(mimeData.dataId.toString())
                        when (mimeData.metaState) {
                            MimeData.MetaState.NEED_INSERT -> operations.add(dataValues(ContentProviderOperation.newInsert(dataUri), mimeData).withValue(Data.RAW_CONTACT_ID, rawContact.id).build())
                            MimeData.MetaState.NEED_UPDATE -> operations.add(dataValues(ContentProviderOperation.newUpdate(dataUri).withSelection("${Data._ID}=?", byId), mimeData).build())
                            MimeData.MetaState.NEED_DELETE -> operations.add(ContentProviderOperation.newDelete(dataUri).withSelection("${Data._ID}=?", byId).build())
                            MimeData.MetaState.NOT_CHANGED -> Unit
                        }
                    }
                    rawContact.linkedRawContactIds.forEach { linkedId ->
                        operations.add(
                            ContentProviderOperation.newUpdate(AggregationExceptions.CONTENT_URI)
                                .withValue(AggregationExceptions.TYPE, AggregationExceptions.TYPE_KEEP_TOGETHER)
                                .withValue(AggregationExceptions.RAW_CONTACT_ID1, rawContact.id)
                                .withValue(AggregationExceptions.RAW_CONTACT_ID2, linkedId)
                                .build()
                        )
                    }
                }
            }
        }
        flush(operations)
    }

    /**
     * Marks [rawContacts] as synced: their rows are no longer dirty. [aggregator]: the write is made
     * as the contacts aggregator would, not as the app's sync adapter.
     */
    fun completeSync(rawContacts: List<RawContact>, aggregator: Boolean) {
        val uri = target(RawContacts.CONTENT_URI, !aggregator)
        rawContacts.filter { it.id > 0 && it.state != State.NEED_DELETE }.forEach { rawContact ->
            contentResolver.update(uri, ContentValues().apply { put(RawContacts.DIRTY, 0) }, "${RawContacts._ID}=?", arrayOf(rawContact.id.toString()))
        }
    }

    /** The row's type (DATA2) is written for phones and e-mails only: other kinds keep a name part there. */
    private fun dataValues(builder: ContentProviderOperation.Builder, mimeData: MimeData): ContentProviderOperation.Builder {
        builder.withValue(Data.MIMETYPE, mimeData.mimeType).withValue(Data.DATA1, mimeData.value)
        if (mimeData.mimeType == Phone.CONTENT_ITEM_TYPE || mimeData.mimeType == Email.CONTENT_ITEM_TYPE) builder.withValue(Data.DATA2, mimeData.type)
        return builder
    }

    private fun flush(operations: ArrayList<ContentProviderOperation>) {
        if (operations.isEmpty()) return
        contentResolver.applyBatch(ContactsContract.AUTHORITY, ArrayList(operations))
        operations.clear()
    }

    private fun target(uri: Uri, asSyncAdapter: Boolean): Uri = if (asSyncAdapter) {
        uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build()
    } else {
        uri
    }

    private companion object {
        const val MAX_BATCH = 400
        const val SYNC_ERROR = "error"
    }
}
