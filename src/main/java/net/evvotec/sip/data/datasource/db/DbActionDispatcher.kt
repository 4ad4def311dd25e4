/*
 * Runs one of several small jobs, chosen by caseId, when RxJava invokes run(). The jobs create or
 * update chat rows and attachment records through DataManagerMessages, push values into
 * repositories, caches and views, trim or delete files, and place calls. Each instance holds a
 * receiver object and two arguments, and the chosen branch casts them to the types it needs. The
 * caller must therefore pair each caseId with matching objects, or the cast throws
 * ClassCastException. run() never changes the stored fields, so each run acts only on what the
 * constructor stored.
 */
package net.evvotec.sip.data.datasource.db

import android.app.Activity
import android.content.ContentProviderOperation
import android.content.ContentValues

import io.reactivex.rxjava3.functions.Action

import java.io.File
import java.io.FilenameFilter
import java.util.ArrayList
import java.util.Collections
import java.util.Optional

import net.evvotec.sip.data.datasource.db.newcontacts.ad.ContactADDataSource
import net.evvotec.sip.data.model.messaging.chunks.ChatHistoryElement
import net.evvotec.sip.data.model.messaging.db.ChatHistoryEntry
import net.evvotec.sip.data.model.messaging.db.ChatSubType
import net.evvotec.sip.data.model.messaging.db.MessageEntry
import net.evvotec.sip.data.model.messaging.db.UploadFileRecordEntry
import net.evvotec.sip.data.repository.messaging.ChatChunksRepository
import net.evvotec.sip.data.repository.messaging.ChatRepository
import net.evvotec.sip.domain.interactors.messaging.MessagingDispatcherInteractor
import net.evvotec.sip.domain.model.messaging.LastReadChatTimeEvent
import net.evvotec.sip.domain.model.messaging.MessageStatus
import net.evvotec.sip.domain.model.messaging.MessageStatusUpdate
import net.evvotec.sip.ui.mvp.model.contact.UiContact
import net.evvotec.sip.ui.mvp.model.contact.UiPhone
import net.evvotec.sip.ui.mvp.presenters.ContactsFragmentPresenter
import net.evvotec.sip.ui.mvp.views.IContactsFragmentView
import net.evvotec.sip.utils.io.FilesUtil
import net.evvotec.sip.utils.ui.CallingUtils
import net.evvotec.sipdata.db.SoftphoneContract
import net.evvotec.sipdata.utils.db.DbUtils
import net.evvotec.sipdata.utils.phone.PhoneUtils

class DbActionDispatcher : Action {

    /**
     * Selects the branch in run(). Values 0 to 12 have their own cases, and every other value
     * falls through to the call-placing else branch.
     */
    val caseId: Int
    /**
     * arg1, arg2 and captured are untyped. Each branch casts them, and captured is the object that
     * the branch acts on.
     */
    val arg1: Any?
    val arg2: Any?
    val captured: Any?

    constructor(captured: Any?, arg2: Any?, arg1: String, caseId: Int) {
        this.caseId = caseId
        this.captured = captured
        this.arg2 = arg2
        this.arg1 = arg1
    }

    /**
     * This constructor takes caseId first and arg1 before arg2. The other one lists arg2 before
     * arg1 and requires arg1 to be a String, so mixing the two orders swaps the arguments.
     */
    constructor(caseId: Int, captured: Any?, arg1: Any?, arg2: Any?) {
        this.caseId = caseId
        this.captured = captured
        this.arg1 = arg1
        this.arg2 = arg2
    }

    override fun run() {
        // Only case 3 reads this, as the timestamp to use when a chat history entry has no last
        // stanza.
        var progressBytes: Long = 0
        val arg2 = arg2
        val arg1 = arg1
        when (caseId) {
            0 -> {
                val dataManagerMessages = captured as DataManagerMessages
                val address = arg1 as String
                val chatSubType = arg2 as ChatSubType
                // A stored chat keeps its row: inserting again would replace it (the jid is unique) under a new _id and leave its messages behind.
                if (dataManagerMessages.getChatRowId(address) != -1L) return
                // All three inserts go into one batch and run in a single execute call.
                val createBatch = dataManagerMessages.createBatch()
                val build = ContentProviderOperation.newInsert(
                    SoftphoneContract.Chats.CONTENT_URI
                ).withValue("jid", address)
                    .withValue("chat_sub_type", chatSubType.ordinal).build()
                createBatch.add(build)
                // Back reference 0 fills chat_id with the id from the result of operation 0, the
                // chat insert, so that insert must stay first in the batch.
                val withValueBackReference =
                    ContentProviderOperation.newInsert(SoftphoneContract.ChatParticipants.CONTENT_URI)
                        .withValueBackReference("chat_id", 0)
                        .withValue("contact_jid", address).build()
                createBatch.add(withValueBackReference)
                // Adds the current user as the second participant of the same chat.
                val withValueBackReference2 =
                    ContentProviderOperation.newInsert(SoftphoneContract.ChatParticipants.CONTENT_URI)
                        .withValueBackReference("chat_id", 0)
                        .withValue(
                            "contact_jid",
                            dataManagerMessages.getCurrentUserJid()
                        ).build()
                createBatch.add(withValueBackReference2)
                createBatch.execute()
            }

            1 -> {
                val dataManagerMessages2 = captured as DataManagerMessages
                val upload = arg1 as UploadFileRecordEntry
                val entry = arg2 as Optional<UploadFileRecordEntry>
                // chat_id is looked up by jid when this runs, not passed in with the record.
                val chatRowId = dataManagerMessages2.getChatRowId(upload.chatJid)
                val contentValues = ContentValues()
                contentValues.put("chat_jid", upload.chatJid)
                contentValues.put("original_uri", upload.originalUri)
                contentValues.put("local_path", upload.localPath)
                contentValues.put("file_name", upload.fileName)
                contentValues.put("file_size", upload.fileSize)
                contentValues.put("mime_type", upload.mimeType)
                contentValues.put("file_width", upload.fileWidth)
                contentValues.put("file_height", upload.fileHeight)
                contentValues.put("download_url", upload.downloadUrl)
                contentValues.put("upload_url", upload.uploadUrl)
                contentValues.put("headers", upload.headers)
                contentValues.put("error", upload.error)
                contentValues.put("load_state", upload.loadState)
                contentValues.put("load_progress", upload.loadProgress)
                contentValues.put("chat_id", chatRowId)
                // Works as an upsert. With an existing entry, the row whose _id matches it is
                // overwritten with all columns; otherwise a new row is inserted. An update that
                // matches no _id changes nothing.
                if (entry.isPresent) {
                    val contentResolver = dataManagerMessages2.contentResolver
                    val contentUri = SoftphoneContract.OutgoingAttachments.CONTENT_URI
                    val uploadFileRecordEntry = entry.get()
                    contentResolver.update(
                        contentUri,
                        contentValues,
                        "_id=?",
                        DbUtils.toSelectionArgs(*arrayOf(uploadFileRecordEntry.id))
                    )
                } else {
                    dataManagerMessages2.contentResolver.insert(
                        SoftphoneContract.OutgoingAttachments.CONTENT_URI,
                        contentValues
                    )
                }
            }

            2 -> {
                val dataManagerMessages3 = captured as DataManagerMessages
                val members = arg2 as List<*>
                val address2 = arg1 as String
                val createBatch2 = dataManagerMessages3.createBatch()
                // GroupMemberInsertConsumer receives each member together with the chat address
                // and the shared batch. The batch runs once after the loop, so nothing is written
                // until every member has been handled.
                members.forEach(GroupMemberInsertConsumer(1, address2, createBatch2))
                createBatch2.execute()
            }

            3 -> {
                val chatHistoryEntry = captured as ChatHistoryEntry
                val entry2 = arg1 as Optional<MessageEntry>
                val set = arg2 as MutableSet<ChatHistoryEntry?>
                val e = chatHistoryEntry.lastStanza
                // Without a last stanza, the timestamp falls back to 0.
                val s = e?.getTimestamp() ?: progressBytes
                val messageEntry = entry2.orElse(null)
                // Keeps entries whose newest stanza is later than the stored message. A stanza at
                // 1000 against a stored 900 is added, equal timestamps are not, and with no stored
                // message the entry is always added.
                if (messageEntry == null || s > messageEntry.timestamp) {
                    set.add(chatHistoryEntry)
                }
            }

            4 -> {
                val dataManagerMessages4 = captured as DataManagerMessages
                val longValue = (arg2 as Long).toLong()
                val address3 = arg1 as String
                val contentValues2 = ContentValues()
                contentValues2.put("last_read_chat_time", longValue)
                // Sets last_read_chat_time on every chat row whose jid equals the address. If no
                // row matches, nothing changes and no row is created.
                dataManagerMessages4.contentResolver.update(
                    SoftphoneContract.Chats.CONTENT_URI,
                    contentValues2,
                    "jid=?",
                    DbUtils.toSelectionArgs(address3)
                )
            }

            5 -> {
                val contactADDataSource = captured as ContactADDataSource
                val arg1 = arg1 as String
                val arg2 = arg2 as String
                val phoneNumberDao = contactADDataSource.dao
                phoneNumberDao.setAvatarId(arg1, arg2)
            }

            6 -> {
                val chatChunksRepository = captured as ChatChunksRepository
                val arg1 = arg1 as String
                val arg2 = arg2 as ChatHistoryElement
                chatChunksRepository.chunksCache.addChatHistoryElement(arg1, arg2)
            }

            7 -> {
                val chatRepository = captured as ChatRepository
                val str = arg1 as String
                val lastReadChatTimeMs = (arg2 as Long).toLong()
                // Emits the jid and read time as one event on the repository's stream. Unlike case
                // 4, nothing is written to the database here.
                chatRepository.lastReadChatTimeUpdates.onNext(LastReadChatTimeEvent(str, lastReadChatTimeMs))
            }

            8 -> {
                val messagingDispatcherInteractor = captured as MessagingDispatcherInteractor
                val messageStatus = arg1 as MessageStatus
                val messageStatusUpdate = arg2 as MessageStatusUpdate
                // Only NOT_SENT triggers a follow-up: a copy of the update keeps every field but
                // carries status SEND_ERROR. Any other status is ignored.
                if (messageStatus == MessageStatus.NOT_SENT) {
                    messagingDispatcherInteractor.messagesRepository.sendStatusUpdate(
                        MessageStatusUpdate(
                            messageStatusUpdate.messageId,
                            messageStatusUpdate.chatJid,
                            MessageStatus.SEND_ERROR,
                            messageStatusUpdate.timestamp,
                            messageStatusUpdate.incoming,
                            messageStatusUpdate.exception
                        )
                    )
                }
            }

            9 -> {
                val contactsFragmentPresenter = captured as ContactsFragmentPresenter
                val uiContact = arg2 as UiContact
                val digits = arg1 as String
                val view = contactsFragmentPresenter.viewState as IContactsFragmentView
                // The presenter is told of the update first, and the view receives the contact
                // only after its phones are rewritten.
                contactsFragmentPresenter.onContactUpdated()
                val iterator = uiContact.phones.listIterator()
                while (iterator.hasNext()) {
                    val phone = iterator.next() as UiPhone
                    val number = phone.number
                    val label = phone.label
                    val type = phone.type
                    val isPrimary = phone.isPrimary
                    // Mark the phone that matches the dialed digits
                    val matches = PhoneUtils.isSameNumber(digits, number)
                    // iterator.set replaces the phone in place, so uiContact.phones itself changes
                    // and must be a list that supports set.
                    iterator.set(UiPhone(number, label, isPrimary, type, matches))
                }
                view.updateContact(uiContact)
            }

            10 -> {
                val filesUtil = captured as FilesUtil
                val directory = arg1 as File
                val filter = arg2 as FilenameFilter
                var directorySize: Long = 0
                // A directory that isn't accessible is deleted whole instead of being trimmed.
                if (FilesUtil.isAccessible(directory)) {
                    val arrayList = ArrayList<File>()
                    if (FilesUtil.isAccessible(directory) && directory.isDirectory) {
                        val listFiles = directory.listFiles(filter)
                        // listFiles returns null when the path can't be listed. The list then
                        // stays empty and nothing is deleted.
                        if (listFiles != null) {
                            Collections.addAll(arrayList, *listFiles)
                            // Ascending lastModified puts the oldest files first, so they are the
                            // ones removed below.
                            arrayList.sortWith { lhs: File, rhs: File ->
                                java.lang.Long.compare(
                                    lhs.lastModified(),
                                    rhs.lastModified()
                                )
                            }
                        }
                    }
                    // Example: files of 3, 2 and 1 MB total 6 MB. Removing the oldest 3 MB leaves
                    // 3 MB, and the loop stops.
                    val iterator: Iterator<*> = arrayList.iterator()
                    while (iterator.hasNext()) {
                        val next = iterator.next() as File
                        directorySize += next.length()
                    }
                    // Delete the first files in order until the directory fits into 5 MB
                    while (directorySize > 5242880L && arrayList.size > 0) {
                        val fileToDelete = arrayList.removeAt(0)
                        // The size is read before deleteFile, because File.length() returns 0 once
                        // the file no longer exists.
                        directorySize -= fileToDelete.length()
                        filesUtil.deleteFile(fileToDelete)
                    }
                } else {
                    filesUtil.deleteFile(directory)
                }
            }

            11 -> {
                val filesUtil2 = captured as FilesUtil
                val file = arg2 as File
                val fileName = arg1 as String
                // Deletes only the named entry inside the given directory, not the directory
                // itself.
                filesUtil2.deleteFile(File(file, fileName))
            }

            12 -> {
                val callingUtils = captured as CallingUtils
                val number = arg1 as String
                // A null display name reaches dial as an empty string.
                val displayName = arg2 as String?
                callingUtils.dialer.dial(number, displayName.orEmpty())
            }

            else -> {
                // Reached by every caseId not listed above. Places a call with the phone's number
                // and label.
                val callingUtils2 = captured as CallingUtils
                val activity = arg1 as Activity
                val uiPhone = arg2 as UiPhone
                callingUtils2.makeCall(activity, uiPhone.number, uiPhone.label)
            }
        }
    }
}
