/*
 * Runs one deferred operation, picked by an integer opcode, against a receiver object with a
 * payload. The operations include Android content-provider writes for chats, participants,
 * messages, reactions and drafts, and file or license storage saves. Others are an XMPP
 * recent-list request, analytics and session setup, and channel-presenter callbacks. Every branch
 * casts the receiver and payload to the types it expects, so the creator must pair each opcode
 * with matching objects. The database branches queue operations in a batch from the receiver and
 * execute it between phases, so each later phase can read rows written by the earlier one.
 */
package net.evvotec.sip.data.datasource.db

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.util.Base64
import androidx.collection.LongSparseArray
import com.google.android.gms.common.util.CollectionUtils
import com.daldevo.uanalytics.AnalyticsType
import com.daldevo.uanalytics.user.AppInfo
import com.daldevo.uanalytics.user.Configuration
import com.daldevo.uanalytics.user.DeviceInfo
import com.daldevo.uanalytics.user.EnvInfo
import com.daldevo.uanalytics.user.UserInfo
import io.reactivex.rxjava3.functions.Action
import java.io.File
import java.util.LinkedHashSet
import java.util.stream.Collectors
import org.json.JSONObject
import net.evvotec.sip.data.datasource.storages.FeatureStorage
import net.evvotec.sip.data.datasource.storages.LicenseStorage
import net.evvotec.sip.data.datasource.xmpp.gateways.SingleUserChatGateway
import net.evvotec.sip.data.model.licence.UserLicenses
import net.evvotec.sip.data.model.messaging.db.AffiliationUpdateEntry
import net.evvotec.sip.data.model.messaging.db.ChatHistoryEntry
import net.evvotec.sip.data.model.messaging.db.ChatMessageDraftEntry
import net.evvotec.sip.data.model.messaging.db.MessageEntry
import net.evvotec.sip.data.model.messaging.db.MessageStatus
import net.evvotec.sip.data.model.messaging.db.MessageStatusEntry
import net.evvotec.sip.data.model.messaging.db.SubjectUpdateEntry
import net.evvotec.sip.data.model.messaging.exceptions.XmppOperationException
import net.evvotec.sip.data.model.messaging.xmpp.CompanySmsGroupEntity
import net.evvotec.sip.domain.interactors.contactcard.ContactCardInteractor
import net.evvotec.sip.domain.interactors.fcm.MessagingNotificationsProcessor
import net.evvotec.sip.domain.interactors.main.MainInteractor
import net.evvotec.sip.domain.model.block.BlockedPhoneNumber
import net.evvotec.sip.domain.model.feature.Feature
import net.evvotec.sip.domain.model.main.UserServicesInfo
import net.evvotec.sip.domain.model.messaging.ChatLastItemInfo
import net.evvotec.sip.domain.model.messaging.MentionChangeUpdate
import net.evvotec.sip.domain.model.messaging.MessageReaction
import net.evvotec.sip.domain.model.messaging.ReactionsAuthors
import net.evvotec.sip.domain.usecase.impl.SetMarkAsUnreadSignUseCaseImpl
import net.evvotec.sip.gcm.FcmProcessingResult
import net.evvotec.sip.ui.mvp.model.chat.search.UiFoundChannelItem
import net.evvotec.sip.ui.mvp.presenters.channels.search.FoundChannelsPresenter
import net.evvotec.sip.ui.mvp.presenters.channels.search.FoundTopChannelsPresenter
import net.evvotec.sip.utils.collection.CollectionUtil
import net.evvotec.sip.utils.extensions.forEachChunk
import net.evvotec.sipdata.db.SoftphoneContract
import net.evvotec.sipdata.utils.TextUtil
import net.evvotec.sipdata.utils.db.DbUtils
import net.evvotec.sipdata.utils.log.AppFeature

/**
 * Stores an operation as an RxJava Action, so it can be handed to code that only accepts a
 * no-argument callback. The opcode selects the branch in run(). The receiver is the object the
 * branch acts on, and payload is its single argument.
 */
class DispatchingAction(
    val opcode: Int,
    val receiver: Any?,
    val payload: Any?
) : Action {
    /**
     * Nothing is checked before casting, so a receiver or payload of the wrong type makes run()
     * throw ClassCastException. Any opcode above 17 goes to the last branch and is treated as a
     * FoundTopChannelsPresenter.
     */
    override fun run() {
        when (opcode) {
            // Replaces every stored reaction author of one message with the authors in the
            // payload.
            0 -> (receiver as DataManagerMessages).run {
                val reactionsAuthors = payload as ReactionsAuthors

                // replace all reaction authors of the message
                val batch = createBatch()
                batch.add(
                    ContentProviderOperation.newDelete(SoftphoneContract.ReactionAuthors.CONTENT_URI)
                        .withSelection("message_id = ?", DbUtils.toSelectionArgs(reactionsAuthors.messageId))
                        .build()
                )
                // Executing right after queuing the delete applies it on its own, before any
                // insert is queued. The rows inserted next are therefore never touched by it.
                batch.execute()
                for ((reactionId, authors) in reactionsAuthors.reactions) {
                    // The list index becomes author_order, so the stored order matches the
                    // payload: authors [a, b] under one reaction are stored with orders 0 and 1.
                    // An empty reactions map leaves the message with no author rows.
                    authors.forEachIndexed { order, author ->
                        batch.add(
                            ContentProviderOperation.newInsert(SoftphoneContract.ReactionAuthors.CONTENT_URI)
                                .withValue("author", author)
                                .withValue("reaction_id", reactionId)
                                .withValue("message_id", reactionsAuthors.messageId)
                                .withValue("author_order", order)
                                .build()
                        )
                    }
                    batch.flushIfNeeded()
                }
                batch.execute()
            }
            // Syncs a recent-chats list in four phases: chat rows, participants, each chat's last
            // stanza, and finally last_msg_id plus read status. Each phase ends with execute so
            // the next phase can look up the rows it wrote.
            1 -> (receiver as DataManagerMessages).run {
                val chatHistory = payload as Collection<ChatHistoryEntry>

                // insert chats:
                val insertChatsMap = createBatch()
                // The jid to row-id map is read before any chat is inserted. A jid missing from it
                // gets an insert instead of an update.
                val chatJidMap = getChatIdsByJid()
                for (entry in chatHistory) {
                    val chatRowId = CollectionUtil.getIdOrInvalid(entry.jid, chatJidMap)
                    val chatJid = entry.jid
                    val operation: ContentProviderOperation.Builder
                    // -1 means the jid has no chat row yet, so the chat is inserted. Otherwise the
                    // existing row is updated by jid with the same values but its name, description and kind.
                    if (chatRowId == -1L) {
                        operation = ContentProviderOperation.newInsert(SoftphoneContract.Chats.CONTENT_URI).withValue("jid", chatJid)
                    } else {
                        operation = ContentProviderOperation.newUpdate(SoftphoneContract.Chats.CONTENT_URI).withSelection("jid=?", DbUtils.toSelectionArgs(chatJid))
                    }
                    operation.withValue("is_joined", 1)
                        .withValue("is_hidden", if (entry.isHidden) 1 else 0)
                        .withValue("pin_time", entry.pinTime)
                    // The server's recent list has no chat name or kind: stored ones are kept.
                    if (chatRowId == -1L) operation.withValue("name", entry.name).withValue("description", entry.description).withValue("chat_sub_type", entry.chatSubType.ordinal)
                    // A missing last-read time is stored as 0, not left null.
                    var timestamp = entry.lastReadTime
                    if (timestamp == null) {
                        timestamp = 0L
                    }
                    operation.withValue("last_read_chat_time", timestamp)
                    operation.withValue("unread_count", entry.unreadCount)
                    insertChatsMap.add(operation.build())
                    // The list's mention time (none from the server) replaces only an earlier stored one: a mention stored since is kept.
                    if (entry.mentionTime > 0) insertChatsMap.add(ContentProviderOperation.newUpdate(SoftphoneContract.Chats.CONTENT_URI).withSelection("jid=? AND mention_time<?", DbUtils.toSelectionArgs(chatJid, entry.mentionTime)).withValue("mention_time", entry.mentionTime).build())
                    insertChatsMap.flushIfNeeded()
                }
                insertChatsMap.execute()

                // insert participants:
                val newChatIdMap = getChatIdsByJid()
                val chatMap = ArrayList<Long>()
                val participantsMap = LongSparseArray<Any>()
                for (entry in chatHistory) {
                    val participants = entry.participants
                    // The LinkedHashSet drops duplicate jids and keeps their order. For a
                    // non-group chat, the peer jid and the current user are added, so a one-to-one
                    // chat always lists both sides.
                    val participantsList = LinkedHashSet(participants)
                    val chatSubType = entry.chatSubType
                    val chatJid = entry.jid
                    if (!entry.isGroup) {
                        participantsList.add(chatJid)
                        participantsList.add(getCurrentUserJid())
                    }
                    val chatRowId = CollectionUtil.getIdOrInvalid(chatJid, newChatIdMap)
                    // Only chats that have a row and are not marked skipParticipants get their
                    // jids gathered into participantsMap, keyed by chat row id. Their ids also go
                    // into chatMap.
                    if (chatRowId != -1L && !entry.skipParticipants) {
                        chatMap.add(chatRowId)
                        val collection = DataManagerMessages.getOrCreateCollection(chatRowId, participantsMap)
                        collection?.addAll(participantsList)
                    }
                    val lastMsg = entry.lastStanza
                    val lastSenderJid = lastMsg?.getSenderJid()
                    // A last sender missing from the participant list is looked up by chat and
                    // jid. It is queued as a new participant only when no row is found (-1).
                    if (lastSenderJid != null && !participantsList.contains(lastSenderJid)) {
                        val senderRowId = findParticipantId(chatRowId, lastSenderJid)
                        if (senderRowId == -1L) {
                            addParticipantOperation(insertChatsMap, lastSenderJid, chatRowId, -1)
                        }
                    }
                }
                insertChatsMap.execute()
                // The gathered chat ids are handed to ChatIdsChunkConsumer in chunks of 500,
                // queuing into the same batch, which is executed straight after.
                chatMap.forEachChunk(500, ChatIdsChunkConsumer(0, insertChatsMap))
                insertChatsMap.execute()
                val chatParticipantIds = insertChatParticipants(insertChatsMap, participantsMap, true)

                // insert messages:
                val emailMinHistory = chatHistory.stream()
                    .filter(EntryFilterPredicate(0))
                    .map { it.lastStanza }
                    .filter { it is MessageEntry }
                    .map { (it as MessageEntry).serverMessageId }
                    .collect(Collectors.toList())
                val messagesIds = HashMap<String, Long>()
                emailMinHistory.forEachChunk(500, ChatJidMapFiller(this, messagesIds, 0))
                // Each entry's last stanza is queued by its kind: a message, an affiliation change
                // or a subject change. Entries without a last stanza, and other stanza kinds, add
                // nothing.
                for (entry in chatHistory) {
                    val chatId = CollectionUtil.getIdOrInvalid(entry.jid, newChatIdMap)
                    val lastMessage = entry.lastStanza
                    if (lastMessage != null) {
                        val chatOps = chatParticipantIds.get(chatId) as Map<String?, Long>?
                        if (lastMessage is MessageEntry) {
                            addMessageOperations(insertChatsMap, lastMessage, messagesIds as HashMap<String?, Long>, chatId, resolveParticipantId(lastMessage.senderJid, chatId, chatOps), false)
                        } else if (lastMessage is AffiliationUpdateEntry) {
                            addAffiliationUpdateOperation(insertChatsMap, lastMessage, chatId, resolveParticipantId(lastMessage.authorJid, chatId, chatOps))
                        } else if (lastMessage is SubjectUpdateEntry) {
                            addSubjectUpdateOperation(insertChatsMap, lastMessage, chatId, resolveParticipantId(lastMessage.authorJid, chatId, chatOps))
                        }
                    }
                }
                insertChatsMap.execute()

                // update last message id and remove "new messages".
                for (entry in chatHistory) {
                    val lastMessage = entry.lastStanza ?: continue
                    if (lastMessage !is MessageEntry) {
                        continue
                    }
                    val lastMessageType = 0
                    val chatRowId = CollectionUtil.getIdOrInvalid(entry.jid, newChatIdMap)
                    if (chatRowId != -1L) {
                        val lsid = lastMessage.serverMessageId
                        // The message row id comes from messagesIds when the server id was
                        // collected there. Otherwise it is looked up with findMessageId.
                        val messageId = if (messagesIds.containsKey(lsid)) messagesIds[lsid]!! else findMessageId(lsid)
                        insertChatsMap.add(
                            ContentProviderOperation.newUpdate(SoftphoneContract.Chats.CONTENT_URI)
                                .withSelection("_id=?", DbUtils.toSelectionArgs(chatRowId))
                                .withValue("last_msg_type", lastMessageType)
                                .withValue("last_msg_id", messageId).build()
                        )
                    }
                    // An outgoing last message in a chat with no unread count is queued with
                    // status DISPLAYED, marking it seen.
                    if (lastMessage.isOutgoing && entry.unreadCount <= 0) {
                        val status = MessageStatusEntry(lastMessage.serverMessageId, lastMessage.chatJid, lastMessage.timestamp, false, MessageStatus.DISPLAYED)
                        addMessageStatusOperation(insertChatsMap, status, chatRowId, false)
                    }
                }
                insertChatsMap.execute() // to actually apply "last_msg_id" updates
            }
            // Writes the mention time straight through the content resolver, matching the chat by
            // row id. Unlike the history sync, it overwrites the stored mention_time whatever its
            // current value.
            2 -> (receiver as DataManagerMessages).run {
                val mentionUpdate = payload as MentionChangeUpdate
                databaseLogger.debug("[chatJid:" + mentionUpdate.chatJid + "]", null)
                val id = getChatRowId(mentionUpdate.chatJid)
                val values = ContentValues()
                values.put("mention_time", mentionUpdate.mentionTime)
                contentResolver.update(SoftphoneContract.Chats.CONTENT_URI, values, "_id=?", DbUtils.toSelectionArgs(id))
            }
            // Each call inserts a new draft row; nothing here replaces an earlier draft of the
            // same chat. The reply message id is stored under the column "replay_message_id".
            3 -> (receiver as DataManagerMessages).run {
                val messageDraftEntry = payload as ChatMessageDraftEntry
                val contentValues = ContentValues()
                contentValues.put("chat_jid", messageDraftEntry.chatJid)
                contentValues.put("timestamp", messageDraftEntry.timestamp)
                contentValues.put("text", messageDraftEntry.text)
                contentValues.put("replay_message_id", messageDraftEntry.replyMessageId)

                contentResolver.insert(SoftphoneContract.MessageDrafts.CONTENT_URI, contentValues)
            }
            4 -> {
                (receiver as DataManagerMessages).run {
                    // The group's operations are queued by the static helper and applied with one
                    // execute.
                    val companySmsGroup = payload as CompanySmsGroupEntity.Group
                    val batch = createBatch()
                    DataManagerMessages.addCompanySmsGroup(companySmsGroup, batch)
                    batch.execute()
                }
            }
            // Holding the receiver's monitor keeps two runs of this branch on the same
            // DataManagerMessages from interleaving. An empty set does nothing.
            5 -> (receiver as DataManagerMessages).run {
                val contacts = payload as Set<ChatHistoryEntry>
                synchronized(this) {
                    if (!CollectionUtils.isEmpty(contacts)) {
                        val batch = createBatch()
                        contacts.forEach(
                            CallThroughOrHistoryConsumer(
                                0,
                                this,
                                batch
                            )
                        )
                        // The batch is executed before updateLastMessage runs for each jid, so
                        // those updates can read the rows just written.
                        batch.execute()

                        contacts.forEach { updateLastMessage(it.jid) }
                    }
                }
            }
            // A SET operation targets the set URI and every other operation targets the unset URI.
            // One update carries the message id, the emoji as reaction_id, the author, and whether
            // the current user reacted.
            6 -> (receiver as DataManagerMessages).run {
                val reaction = payload as MessageReaction

                val operation = createBatch()
                val setAll = reaction.operation == MessageReaction.Operation.SET

                val uri = if (setAll) SoftphoneContract.Reactions.CONTENT_URI_SET else SoftphoneContract.Reactions.CONTENT_URI_UNSET

                // The current-user flag is converted to its database form before it is queued.
                val reactedState = DbUtils.toDbValue(reaction.reaction.isCurrentUserReacted)

                operation.add(
                    ContentProviderOperation.newUpdate(uri)
                        .withValue("message_id", reaction.messageId)
                        .withValue("reaction_id", reaction.reaction.emoji)
                        .withValue("author", reaction.authorJid)
                        .withValue("is_current_user_reacted", reactedState)
                        .build()
                )

                operation.execute()
            }
            // Keeps the feature in memory, then persists it as JSON in features.json in the app's
            // files directory.
            7 -> (receiver as FeatureStorage).run {
                val feature = payload as Feature

                this.feature = feature
                // The stored local overrides are attached before serializing, so the file keeps
                // them along with the new feature values.
                feature.localOverrides = localOverrides
                val json = jsonParser.toJson(feature).toString()
                // writeText replaces any earlier contents of the file.
                File(fileStorage.context.filesDir, "features.json").writeText(json)
            }
            8 -> (receiver as LicenseStorage).save(payload as UserLicenses)
            // Asks the XMPP wrapper for the federated recent list of the given participant jids.
            // An empty collection sends nothing.
            9 -> (receiver as SingleUserChatGateway).run {
                val participantJidList = payload as Collection<*>
                try {
                    if (!participantJidList.isEmpty()) {
                        val wrapper = xmppLibWrapper
                        // Only XmppOperationException is caught below. The IllegalStateException
                        // thrown when the recent manager is null passes out of run().
                        if (wrapper.recentManager == null) {
                            throw IllegalStateException("mRecentManager is null")
                        }
                        @Suppress("UNCHECKED_CAST")
                        wrapper.requestFederatedRecent(participantJidList as Collection<String>)
                    }
                } catch (exception: XmppOperationException) {
                    logger.error(exception, "requestFederatedRecent() failed", null)
                }
            }
            10 -> (receiver as ContactCardInteractor).run {
                val blockedPhoneNumber = payload as BlockedPhoneNumber
                // Emits the number into unblockedNumbers, so its subscribers learn it has been
                // unblocked.
                unblockedNumbers.onNext(blockedPhoneNumber)
            }
            11 -> (receiver as MessagingNotificationsProcessor).run {
                // The payload is a callback that receives the processing result. Here it always
                // gets DISMISSED.
                val reportPushProcessing = payload as (Any?) -> Unit

                logger.debug("OutgoingMessageNotification processed", null)

                reportPushProcessing.invoke(FcmProcessingResult.DISMISSED)
            }
            // Passes the user's feature list to the analytics manager and marks features as
            // loaded. Database reporting is enabled only when the list is non-empty.
            12 -> (receiver as MainInteractor).run {
                val userFeatures = payload as List<*>

                val provider = AnalyticsType.FIREBASE

                analyticManager.setUserFeatures(userFeatures)
                mainAnalyticsHelper.featuresLoaded = true
                mainAnalyticsHelper.isDbReportEnabled = userFeatures.isNotEmpty()
            }
            13 -> (receiver as MainInteractor).run {
                // Starts a user session: stores the user and company ids, configures analytics
                // from user, app, device and environment data, cleans the app cache once, and
                // reports database sizes.
                val userServices = payload as UserServicesInfo

                val user = userServices.userId
                val companyId = userServices.companyId
                userDelegate.setUserInfo(user, companyId)

                // The stored value is read as a JWT. The segment after the first dot is
                // base64url-decoded as JSON, and its "sub" claim becomes the user jid. optString
                // yields an empty string when "sub" is missing.
                val freshDeskJwt = authStorage.getToken("scope.sts")
                // The token is parsed only when a non-empty value is stored. Otherwise UserInfo
                // gets an empty jid.
                val jwt = if (!TextUtil.isEmpty(freshDeskJwt)) JSONObject(String(Base64.decode(freshDeskJwt!!.split(".")[1], Base64.URL_SAFE))).optString("sub") else null

                val userInfo = UserInfo(
                    userIdentity = userServices.userId,
                    userJid = jwt.orEmpty(),
                    userEmail = userServices.userEmail,
                    userDomain = userServices.companyId,
                    displayName = userServices.userName,
                    userFeatureSet = userServices.features,
                    accountId = userServices.accountId
                )

                val appName = appUtils.getAppName()
                appUtils.getVersionName()
                appUtils.getBuildType()
                val appInfo = AppInfo(appName, "2.51.0.174229298", "prod")
                val deviceModel = appUtils.getDeviceModel()
                appUtils.getDeviceManufacturer()
                // The OS field joins a prefix with the version, for example "Android 14".
                val deviceInfo = DeviceInfo(deviceModel, "Android " + appUtils.getOsVersion())
                // The environment carries the language, the remote-config environment, and DARK or
                // LIGHT from the current theme.
                val envInfo = EnvInfo(
                    appUtils.getLanguage(),
                    remoteConfig.environment,
                    if (themeController.isDarkTheme()) "DARK" else "LIGHT"
                )

                val configuration = Configuration(userInfo, appInfo, deviceInfo, envInfo)
                analyticManager.configure(configuration)

                // An empty user id marks the session as PBX, and one analytics type is reset.
                // Otherwise database reporting follows whether the service info lists any
                // features.
                val isPbx = TextUtil.isEmpty(user)

                if (isPbx) {
                    analyticManager.reset(AnalyticsType.PENDO)
                } else {
                    mainAnalyticsHelper.isDbReportEnabled = userServices.features.isNotEmpty()
                }

                when {
                    // The cache is cleaned at most once, and the flag records that it was done. A
                    // session whose ids, name, email and features are all empty skips the clean
                    // without setting the flag, so a later non-empty session still triggers it.
                    preferencesManager.isAppCacheCleaned() -> Unit
                    user.isEmpty() &&
                        companyId.isEmpty() &&
                        userServices.accountId.isEmpty() &&
                        userServices.userName.isEmpty() &&
                        userServices.userEmail.isEmpty() &&
                        userServices.features.isEmpty() -> Unit
                    else -> {
                        cleanAppCacheUseCase.clean()
                        preferencesManager.setAppCacheCleaned(true)
                    }
                }

                // Sizes are reported for two databases, named as the helper expects.
                mainAnalyticsHelper.reportDatabaseSize("softphone_poc.db")
                mainAnalyticsHelper.reportDatabaseSize("CONTACT_DB")

                logger.debug("user session started $userServices", AppFeature.Common.SESSION)
            }
            // Sets the mark-as-unread sign for the chat's jid. The result is subscribed to with no
            // handlers, so the action returns without waiting and ignores the outcome.
            14 -> (receiver as SetMarkAsUnreadSignUseCaseImpl).run {
                val chatItem = payload as ChatLastItemInfo

                chatMarkAsUnreadSignRepository.setMarkAsUnreadSign(chatItem.chatJid).subscribe()
            }
            15 -> {
                // Hands the found channel to the presenter's static helper, which runs the
                // superclass click handling for this presenter.
                val item = payload as UiFoundChannelItem.FoundChannel

                FoundChannelsPresenter.callSuperOnFoundChannelClicked(receiver as FoundChannelsPresenter, item)
            }
            // Marks the channel with this jid as joined in the view, then hides the progress
            // dialog.
            16 -> (receiver as FoundChannelsPresenter).run {
                val jid = payload as String

                viewState?.setChannelJoined(jid, true)
                viewState.hideProgressDialog()
            }
            17 -> {
                // Hands the found channel to the static helper, which runs the superclass click
                // handling for the top-channels presenter.
                val item = payload as UiFoundChannelItem.FoundChannel

                FoundTopChannelsPresenter.invokeSuperOnChannelClicked(receiver as FoundTopChannelsPresenter, item)
            }
            else -> (receiver as FoundTopChannelsPresenter).run {
                // Marks the channel with this jid as joined in the top-channels view, then hides
                // the progress dialog.
                val jid = payload as String

                viewState?.setChannelJoined(jid, true)
                viewState.hideProgressDialog()
            }
        }
    }
}
