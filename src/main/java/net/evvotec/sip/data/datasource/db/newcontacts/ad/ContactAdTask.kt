/*
 * Runs one of several unrelated jobs as a Callable, chosen by an integer task id, with up to three
 * untyped arguments that each branch casts to the types it needs. The jobs include replacing
 * stored contacts, XMPP group-channel and reaction requests, building a file-viewing intent,
 * updating notification text, RecyclerView list diffs and zipping a directory. A caller builds an
 * instance with the id and arguments, then hands it to whatever runs Callables. The result comes
 * back as Any? and must be cast by that caller. An argument of the wrong type fails at its cast
 * with ClassCastException when call runs, not when the task is built.
 */
package net.evvotec.sip.data.datasource.db.newcontacts.ad

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.necam.mobileuc.R
import java.io.File
import java.util.Date
import java.util.concurrent.Callable
import net.evvotec.sip.data.datasource.xmpp.gateways.MultiUserChatGateway
import net.evvotec.sip.data.datasource.xmpp.gateways.SingleUserChatGateway
import net.evvotec.sip.data.model.messaging.exceptions.XmppOperationException
import net.evvotec.sip.data.model.messaging.xmpp.GroupMmsEntity
import net.evvotec.sip.data.model.notifications.MessageNotificationData
import net.evvotec.sip.data.model.notifications.NotificationMessageSubType
import net.evvotec.sip.data.repository.messaging.AttachmentsRepository
import net.evvotec.sip.data.repository.messaging.ChatChunksRepository
import net.evvotec.sip.data.repository.notifications.MessageNotificationsRepository
import net.evvotec.sip.domain.interactors.messaging.ChatInteractor
import net.evvotec.sip.domain.interactors.messaging.ManageChatInteractor
import net.evvotec.sip.domain.model.messaging.MessageEdited
import net.evvotec.sip.domain.model.messaging.MessageRemoved
import net.evvotec.sip.domain.model.messaging.MessageSubType
import net.evvotec.sip.domain.model.messaging.MessageUpdate
import net.evvotec.sip.domain.model.messaging.Presence
import net.evvotec.sip.domain.model.messaging.ReactionsAuthors
import net.evvotec.sip.domain.model.messaging.attachments.MessageAttachment
import net.evvotec.sip.domain.model.messaging.attachments.Slot
import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecord
import net.evvotec.sip.domain.model.messaging.exceptions.ChatOperationException
import net.evvotec.sip.ui.component.adapters.callhistory.CallHistoryAdapter
import net.evvotec.sip.ui.component.adapters.callhistory.CallHistoryDiffCallback
import net.evvotec.sip.ui.component.adapters.chat.ChatContactsBaseAdapter
import net.evvotec.sip.ui.component.adapters.chat.ChatContactsBaseAdapterDiffCallback
import net.evvotec.sip.ui.component.adapters.smschannel.SmsChannelProvisionalContactsAdapter
import net.evvotec.sip.ui.component.adapters.smschannel.SmsChannelProvisionalContactsAdapterDiffCallback
import net.evvotec.sip.utils.io.FilesUtil

/**
 * The three arguments have no fixed meaning; each task id branch in call decides which type and
 * role each slot holds, and unused slots may be null.
 */
class ContactAdTask(val taskId: Int, val argOne: Any?, val argTwo: Any?, val argThree: Any?) :
    Callable<Any?> {

    /**
     * The argument order is swapped on purpose: the new list becomes argTwo and the old list
     * becomes argThree, which is the layout that the diff branches 10 to 12 read back.
     */
    constructor(adapter: RecyclerView.Adapter<*>, oldList: List<*>, newList: ArrayList<*>, taskId: Int) :
        this(taskId, adapter, newList, oldList)

    /**
     * Dispatches on taskId, and any id not matched by 0 to 12 falls through to the zip branch.
     * Checked exceptions thrown inside a branch reach the caller through Callable.call.
     */
    @Suppress("UNCHECKED_CAST")
    override fun call(): Any? {
        when (taskId) {
            0 -> {
                // List<Nothing> is accepted by any List<T> parameter of the callee
                return (argOne as (Any?) -> Any?)(
                    (argTwo as ContactADDataSource).dao.replaceContacts(argThree as List<Nothing>)
                )
            }

            // Requests a group MMS channel over an authenticated connection. A result with an
            // empty id is treated as a parse failure and becomes a ChatOperationException instead
            // of being returned.
            1 -> {
                val multiUserChatGateway = argOne as MultiUserChatGateway
                val id = argTwo as String
                val jids = argThree as List<*>
                val mucWrapper = multiUserChatGateway.mucWrapper
                val mucDomain = mucWrapper.getMucDomain()
                val xmppLibWrapper = mucWrapper.commonWrapper

                val result = xmppLibWrapper.connectionGuard.withAuthenticatedConnection("createGroupMmsChannel()") { connection ->
                    xmppLibWrapper.sendCreateGroupMmsChannelRequest(connection, mucDomain, id, jids)
                } as GroupMmsEntity
                if (result.id.isEmpty()) {
                    throw ChatOperationException("Unable to parse create channel result")
                }
                return result
            }

            // The arguments arrive as new state then old state, but fetchPresenceChanges takes old
            // first. For example, with argTwo AWAY and argThree null, the call becomes
            // fetchPresenceChanges(NONE, AWAY).
            2 -> {
                val singleUserChatGateway = argOne as SingleUserChatGateway
                // A null state counts as no persistent state.
                val newState = argTwo as Presence.PersistentState?
                val oldState = argThree as Presence.PersistentState?
                return singleUserChatGateway.xmppLibWrapper.fetchPresenceChanges(
                    oldState ?: Presence.PersistentState.NONE,
                    newState ?: Presence.PersistentState.NONE
                )
            }

            3 -> {
                val singleUserChatGateway = argOne as SingleUserChatGateway
                val id = argTwo as String
                val encryptedChatId = argThree as String
                val callback =
                    singleUserChatGateway.configurationHolder.getConnectionCallback()
                val xmppLibWrapper = singleUserChatGateway.xmppLibWrapper
                var authors: ReactionsAuthors? = null
                // Only XmppOperationException is caught and logged, and authors stays null in that
                // case. Other exceptions propagate unchanged.
                try {
                    authors = xmppLibWrapper.connectionGuard.withAuthenticatedConnection("requestMessageReactionsAuthors()") {
                        xmppLibWrapper.sendMessageReactionsAuthorsRequest(
                            id,
                            encryptedChatId,
                            callback
                        )
                    } as ReactionsAuthors?
                } catch (e: XmppOperationException) {
                    xmppLibWrapper.logger.error(e, "[requestMessageReactionsAuthors failed]", null)
                }
                // A failed request and a null reply end the same way, as an IllegalStateException,
                // so callers never receive a null author list.
                return authors ?: throw IllegalStateException("Empty reactions authors!")
            }

            // Builds an ACTION_VIEW intent that grants read access to the file URI. The repository
            // is used here only to reach a Context and its PackageManager.
            4 -> {
                val contentMimeType = argOne as String?
                val fileUri = argTwo as Uri
                val attachmentsRepository = argThree as AttachmentsRepository

                // APK files are refused before any intent is built. A null MIME type passes this
                // check and is set as a null type on the intent.
                if (contentMimeType == "application/vnd.android.package-archive") {
                    throw IllegalArgumentException("No permission to open apk")
                }

                return Intent(Intent.ACTION_VIEW).apply {
                    setDataAndType(fileUri, contentMimeType)
                    flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                }.also {
                    val activities =
                        attachmentsRepository.attachmentsPickerDataMapper.context.packageManager
                            .queryIntentActivities(it, PackageManager.MATCH_DEFAULT_ONLY)
                    // If no activity matches with MATCH_DEFAULT_ONLY, the branch throws instead of
                    // returning an intent that could not be started.
                    if (activities.size <= 0) {
                        throw ActivityNotFoundException("No activity can view intent")
                    }
                }
            }

            5 -> {
                val attachmentsRepository = argOne as AttachmentsRepository
                val uploadFileRecord = argTwo as UploadFileRecord
                val slot = argThree as Slot
                return uploadFileRecord.copy().apply {
                    // The slot is set on the record returned by copy, and that record is
                    // what gets returned.
                    this.slot = slot
                }
            }

            6 -> {
                val chatChunksRepository = argOne as ChatChunksRepository
                val chatJid = argTwo as String
                val newChunks = argThree as List<Nothing>
                return chatChunksRepository.dataManager.insertChunks(chatJid, newChunks)
            }

            7 -> {
                val unreadNotifications = argOne as Collection<MessageNotificationData>
                val messageUpdate = argTwo as MessageUpdate
                val messageNotificationsRepository = argThree as MessageNotificationsRepository
                val context = messageNotificationsRepository.context

                // forEach is inline, so each return true exits call itself. Only the first
                // notification that matches and is a removal or an edit gets changed. A matching
                // id with any other update type is skipped and the loop continues.
                unreadNotifications.forEach { notificationMessageData ->
                    if (messageUpdate.messageId == notificationMessageData.messageId) {
                        if (messageUpdate is MessageRemoved) {
                            notificationMessageData.body =
                                context.getString(R.string.notification_message_was_deleted)
                            return true
                        } else if (messageUpdate is MessageEdited) {
                            // The edited body is formatted from the new message text, which may be
                            // null, plus the edited label. The sub type is then reset to regular.
                            notificationMessageData.body = context.getString(
                                R.string.message_edited,
                                messageUpdate.message?.text,
                                context.getString(R.string.label_edited)
                            )
                            notificationMessageData.subType = NotificationMessageSubType.from(
                                MessageSubType.REGULAR,
                                null
                            )
                            // A sender name is filled in only when none was stored. The formatted
                            // first and last name is trimmed, so leading or trailing whitespace
                            // from the format is dropped.
                            if (notificationMessageData.senderName.isEmpty()) {
                                messageUpdate.message?.let {
                                    notificationMessageData.senderName = context.getString(
                                        R.string.sender_name,
                                        it.senderFirstName,
                                        it.senderLastName
                                    ).trim()
                                }
                            }
                            return true
                        }
                    }
                }
                // False means no unread notification matched a removal or edit for this message
                // id.
                return false
            }
            8 -> {
                val chatInteractor = argOne as ChatInteractor
                val jid = argTwo as String
                val attachments = argThree as MessageAttachment
                // Returns null without any lookup when the attachment has no file name.
                return attachments.fileName?.let { chatInteractor.localFilesRepository.findFile(jid, it) }
            }
            9 -> {
                val manageChatInteractor = argOne as ManageChatInteractor
                val chatJid = argTwo as String
                val includedJids = argThree as List<String>
                return manageChatInteractor.chatRepository.addMembers(chatJid, includedJids)
            }
            // calculateDiff runs on the calling thread and can be slow for large lists. The
            // callback takes the adapter first, then the old list, then the new list.
            10 -> {
                val callHistoryAdapter = argOne as CallHistoryAdapter
                val oldList = argThree as List<Nothing>
                val newList = argTwo as List<Nothing>
                return DiffUtil.calculateDiff(
                    CallHistoryDiffCallback(
                        callHistoryAdapter,
                        oldList,
                        newList
                    )
                )
            }
            // Here the contacts callback takes the adapter last, after the old and new lists.
            11 -> {
                val adapter = argOne as ChatContactsBaseAdapter
                val oldContacts = argThree as List<Nothing>
                val newContacts = argTwo as List<Nothing>
                return DiffUtil.calculateDiff(
                    ChatContactsBaseAdapterDiffCallback(
                        oldContacts,
                        newContacts,
                        adapter
                    )
                )
            }
            // This callback takes only the two lists and no adapter.
            12 -> {
                val adapter = argOne as SmsChannelProvisionalContactsAdapter
                val oldContacts = argThree as List<Nothing>
                val newContacts = argTwo as List<Nothing>
                return DiffUtil.calculateDiff(SmsChannelProvisionalContactsAdapterDiffCallback(oldContacts, newContacts))
            }
            else -> {
                // A null archive name falls back to the directory's own name. The zip is written
                // next to the directory, in its parent folder.
                val filesUtil = argOne as FilesUtil
                val workingDir = argTwo as File
                val archiveName = (argThree as String?) ?: workingDir.name
                // For workingDir /data/logs with no archive name, the zip name is "logs", then the
                // directory's last-modified time formatted with DATE_FORMAT, then ".zip". If the
                // directory does not exist, lastModified gives 0, so the epoch date is used.
                val zipName =
                    "$archiveName${FilesUtil.DATE_FORMAT.format(Date(workingDir.lastModified()))}.zip"
                val filePath = "${workingDir.parentFile}${File.separator}$zipName"
                return filesUtil.zipFiles(arrayOf(workingDir), filePath)
            }
        }
    }
}
