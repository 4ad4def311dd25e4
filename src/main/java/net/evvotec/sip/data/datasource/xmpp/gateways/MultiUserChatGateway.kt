/*
 * Connects a multi-user chat XMPP wrapper to reactive streams for the rest of the app. It
 * registers itself as the wrapper's event listener, maps each incoming room event through the data
 * mapper and pushes the result into a hot PublishSubject that callers subscribe to. Outgoing room
 * requests are built lazily as Single or Completable sources, which most methods map with
 * MessageMapperFunction and move to the I/O scheduler. The edit, removal and reaction senders
 * share one shape: build the entity and a fresh stanza id, find the room, send over an
 * authenticated connection, and on one of three exception types log, mark the stanza failed and
 * still notify the events listener.
 */
package net.evvotec.sip.data.datasource.xmpp.gateways

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.internal.operators.single.SingleSubscribeOn
import io.reactivex.rxjava3.subjects.PublishSubject
import net.evvotec.sip.data.datasource.db.DbChainedFunction
import net.evvotec.sip.data.datasource.db.newcontacts.confbridge.ConfBridgeRequest
import org.jivesoftware.smackx.chatstates.ChatStateManager
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension
import org.jivesoftware.smack.packet.StanzaBuilder
import net.evvotec.sip.data.datasource.xmpp.managers.StanzaIdUtil
import net.evvotec.sip.data.datasource.xmpp.managers.editing.elements.EditExtension
import net.evvotec.sip.data.datasource.xmpp.wrappers.MucXmppLibWrapper
import net.evvotec.sip.data.model.messaging.exceptions.XmppOperationException
import net.evvotec.sip.data.model.messaging.mapper.ChatStatusDataMapper
import net.evvotec.sip.data.model.messaging.mapper.XmppLibMessageDataMapper
import net.evvotec.sip.data.model.messaging.xmpp.AffiliationChangeEntity
import net.evvotec.sip.data.model.messaging.xmpp.ChannelInfoChangeEntity
import net.evvotec.sip.data.model.messaging.xmpp.ChatEntity
import net.evvotec.sip.data.model.messaging.xmpp.ChatState
import net.evvotec.sip.data.model.messaging.xmpp.CompanySmsGroupEntity
import net.evvotec.sip.data.model.messaging.xmpp.MessageEditedEntity
import net.evvotec.sip.data.model.messaging.xmpp.MessageReactionEntity
import net.evvotec.sip.data.model.messaging.xmpp.MessageRemovedEntity
import net.evvotec.sip.data.model.messaging.xmpp.SubjectUpdateEntity
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatInteraction
import net.evvotec.sip.domain.model.messaging.CompanySmsGroup
import net.evvotec.sip.domain.model.messaging.CompanySmsGroupUpdate
import net.evvotec.sip.domain.model.messaging.MessageAffiliationUpdate
import net.evvotec.sip.domain.model.messaging.MessageReaction
import net.evvotec.sip.domain.model.messaging.MessageReply
import net.evvotec.sip.domain.model.messaging.MessageStatus
import net.evvotec.sip.domain.model.messaging.MessageSubjectUpdate
import net.evvotec.sip.domain.model.messaging.attachments.MessageAttachment
import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecord
import net.evvotec.sip.domain.model.messaging.exceptions.ChatNotFoundException
import net.evvotec.sip.domain.model.messaging.exceptions.ChatOperationException
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.TextUtil
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.LoggerFactory
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smackx.muc.MUCAffiliation
import org.jxmpp.stringprep.XmppStringprepException
import net.evvotec.sip.data.datasource.xmpp.managers.channel.ChannelsManager

/**
 * Implements the gateway contract for callers and the wrapper's event callbacks for incoming
 * traffic, so one instance is both producer and consumer of room events.
 */
class MultiUserChatGateway(
    @JvmField val mucWrapper: MucXmppLibWrapper,
    @JvmField val messageDataMapper: XmppLibMessageDataMapper,
    @JvmField val chatStatusDataMapper: ChatStatusDataMapper,
    @JvmField val configurationHolder: XmppConfigurationHolder,
) : IMultiUserChatGateway, MucXmppLibWrapper.IMucXmppEventsListener {

    /**
     * Used for this gateway's own event and request logs; failed sends below are logged through
     * the wrapper's logger instead.
     */
    @JvmField
    val logger = LoggerFactory.getLogger(
        AppSoftwareLevel.DataSource.Network.Protocol.XMPP,
        AppFeature.User.Messaging
    )

    /**
     * Each stream is a hot PublishSubject: a subscriber receives only items emitted after it
     * subscribes, and nothing is buffered or replayed.
     */
    @JvmField
    val chats = PublishSubject.create<Chat>()
    @JvmField
    val invitations = PublishSubject.create<String>()
    @JvmField
    val subjectUpdates = PublishSubject.create<MessageSubjectUpdate>()
    @JvmField
    val affiliationUpdates = PublishSubject.create<MessageAffiliationUpdate>()
    @JvmField
    val companySmsGroups = PublishSubject.create<CompanySmsGroup>()
    @JvmField
    val companySmsGroupUpdates = PublishSubject.create<CompanySmsGroupUpdate>()
    @JvmField
    val removedCompanySmsGroups = PublishSubject.create<String>()

    /**
     * Both registrations happen in the constructor, so wrapper events and connection callbacks can
     * reach this instance as soon as it is built.
     */
    init {
        // Receives the MUC events of the wrapper
        mucWrapper.listener = this
        mucWrapper.connectionObserver.addListener(ConfBridgeRequest(mucWrapper, 1))
    }

    /**
     * These getters hand out the live subjects themselves, so any holder can also push items into
     * them, not only observe them.
     */
    override fun getTypingSubject() = chats
    override fun getInvitationsSubject() = invitations
    override fun getMessagesSubject() = affiliationUpdates
    override fun getSubjectUpdates() = subjectUpdates
    override fun getRemovedCompanySmsGroupsSubject() = removedCompanySmsGroups
    override fun getCompanySmsGroupsSubject() = companySmsGroups
    override fun getCompanySmsGroupUpdatesSubject() = companySmsGroupUpdates

    /**
     * The full entity is logged before mapping, then the mapped domain Chat is emitted.
     */
    override fun onChatReceived(parsedChat: ChatEntity) {
        logger.log(parsedChat.toString(), null)
        chats.onNext(messageDataMapper.mapChat(parsedChat))
    }

    override fun onChatRemoved(chatJid: String) {
        logger.log(chatJid, null)
        invitations.onNext(chatJid)
    }

    /**
     * The mapped update is emitted before any local cleanup, so subscribers see the change while
     * the room is still known to the wrapper.
     */
    override fun onAffiliationChanged(affiliationChangeEntity: AffiliationChangeEntity) {
        logger.log(affiliationChangeEntity.toString(), null)
        affiliationUpdates.onNext(messageDataMapper.mapAffiliationChange(affiliationChangeEntity))
        // Only a change that concerns the current user and sets affiliation to none removes the
        // room; another member losing affiliation, or this user getting a different affiliation,
        // keeps it.
        if (
            affiliationChangeEntity.isSelf
            && affiliationChangeEntity.affiliationItem.affiliation == MUCAffiliation.none
        ) {
            mucWrapper.removeChat(affiliationChangeEntity.chatJid)
        }
    }

    override fun onSubjectUpdated(subjectUpdateEntity: SubjectUpdateEntity) {
        logger.log(subjectUpdateEntity.toString(), null)
        subjectUpdates.onNext(messageDataMapper.mapSubjectUpdate(subjectUpdateEntity))
    }

    /**
     * Channel info changes share the subject stream, so its subscribers receive both kinds as
     * MessageSubjectUpdate items.
     */
    override fun onChannelInfoChanged(channelInfoEntity: ChannelInfoChangeEntity) {
        logger.log(channelInfoEntity.toString(), null)
        subjectUpdates.onNext(messageDataMapper.mapChannelInfoChange(channelInfoEntity))
    }

    override fun onCompanySmsGroupCreated(group: CompanySmsGroupEntity.Group) {
        logger.log(group.toString(), null)
        companySmsGroups.onNext(messageDataMapper.mapCompanySmsGroup(group))
    }

    /**
     * The update is built field by field from the entity (group id, name, phone number, members)
     * without the mapper.
     */
    override fun onCompanySmsGroupUpdated(groupUpdate: CompanySmsGroupEntity.GroupUpdate) {
        logger.log(groupUpdate.toString(), null)
        companySmsGroupUpdates.onNext(
            CompanySmsGroupUpdate(groupUpdate.groupId, groupUpdate.name, groupUpdate.phoneNumber, groupUpdate.members)
        )
    }

    /**
     * Only the removed group's id is emitted.
     */
    override fun onCompanySmsGroupRemoved(removedGroup: CompanySmsGroupEntity.RemovedGroup) {
        logger.log(removedGroup.toString(), null)
        removedCompanySmsGroups.onNext(removedGroup.id)
    }

    /**
     * The callable reads the conference domain first, then, inside an authenticated connection,
     * gets the ChannelsManager for that connection and asks it for the company SMS groups. A
     * result that is not a Collection fails the cast and reaches subscribers as an error.
     */
    override fun fetchRooms(): Single<*> {
        return Single.fromCallable {
            // The company SMS groups of the conference service (what DispatchingCallable variant 7 asked for).
            val service = mucWrapper.getDomain()
            mucWrapper.commonWrapper.connectionGuard.withAuthenticatedConnection("getCompanySmsGroups()") { connection ->
                (ChannelsManager.factory.getInstanceFor(connection) as ChannelsManager).getCompanySmsGroups(service)
            } as Collection<*>
        }
            .map(MessageMapperFunction(messageDataMapper, 3))
            .subscribeOn(Rx3Schedulers.ioScheduler())
    }

    /**
     * The cast works because subscribeOn produces the RxJava SingleSubscribeOn operator as its
     * result.
     */
    override fun getCompanySmsGroup(chatJid: String): SingleSubscribeOn<*> {
        return Single.fromCallable(MultiUserChatCallable(this, chatJid, 1))
            .map(MessageMapperFunction(messageDataMapper, 0))
            .subscribeOn(Rx3Schedulers.ioScheduler()) as SingleSubscribeOn<*>
    }

    override fun fetchRoomInfo(channelName: String): Single<*> {
        return Single.fromCallable(MultiUserChatCallable(this, channelName, 3))
            .map(MessageMapperFunction(messageDataMapper, 1))
            .subscribeOn(Rx3Schedulers.ioScheduler())
    }

    /**
     * No scheduler is applied here, so the callable runs on whichever thread subscribes.
     */
    override fun deleteChat(channelName: String): Single<*> {
        return Single.fromCallable(MultiUserChatCallable(this, channelName, 2))
    }

    /**
     * The callable's result is emitted as is, with no mapping step.
     */
    override fun joinChannel(chatJid: String): Single<*> {
        return Single.fromCallable(MultiUserChatCallable(this, chatJid, 7))
            .subscribeOn(Rx3Schedulers.ioScheduler())
    }

    override fun fetchRoomMembers(chatJid: String): Single<*> {
        return Single.fromCallable(MultiUserChatCallable(this, chatJid, 4))
            .map(MessageMapperFunction(messageDataMapper, 2))
            .subscribeOn(Rx3Schedulers.ioScheduler())
    }

    /**
     * Sends a reaction to a room message; on the three caught failure types it does not throw but
     * reports the failure and still passes the reaction entity to the events listener.
     */
    override fun updateReaction(
        chatJid: String,
        messageId: String,
        reactionId: String,
        operation: MessageReaction.Operation
    ) {
        // A missing user JID fails synchronously with IllegalArgumentException, before any entity
        // is built or stanza id generated.
        val jid = configurationHolder.getJid() ?: throw IllegalArgumentException("User jid is null in xmpp configuration")
        val wrapper = mucWrapper
        // The entity is built before the try so the failure branch can pass the same entity to the
        // listener.
        val reactionEntity = wrapper.messageDataMapper.createReactionEntity(jid, chatJid, messageId, reactionId, operation)
        val commonWrapper = wrapper.commonWrapper
        val stanzaId = StanzaIdUtil.generateId()
        // The try works as an expression: a successful send returns from the method inside it, so
        // the value is assigned only when a caught exception occurs. Any other exception type
        // propagates to the caller.
        val error: Exception = try {
            val chat = wrapper.findChat(chatJid) ?: throw ChatNotFoundException("Chat not found")
            // The room's address is the recipient and the stanza is typed groupchat.
            commonWrapper.connectionGuard.withAuthenticatedConnection("toggleReaction") { connection ->
                commonWrapper.sendReaction(
                    connection, chat.room.toString(), stanzaId, messageId, reactionId, operation, reactionEntity, Message.Type.groupchat
                )
            }
            return
        } catch (e: XmppStringprepException) {
            e
        } catch (e: ChatNotFoundException) {
            e
        } catch (e: XmppOperationException) {
            e
        }
        // The reaction could not be sent: report the failure to the listener
        val wrapperLogger = wrapper.logger
        // The chat, message and reaction ids are masked before being written to the log.
        wrapperLogger.logError(
            error,
            "[Toggle reaction failed,\nchatJid:" + wrapperLogger.mask(chatJid) + ", messageId:" + wrapperLogger.mask(messageId) +
                ", reactionId:" + wrapperLogger.mask(reactionId) + ", operation:" + wrapperLogger.mask(operation.name) + "]",
            null
        )
        // The failed result is reported under the same stanza id used for the send, then the
        // listener, when set, receives the reaction entity.
        commonWrapper.onStanzaResult(stanzaId, false, error)
        commonWrapper.eventsListener?.onReactionEvent(reactionEntity)
    }

    /**
     * Sends a displayed marker for message id to fromJid; the status value comes from the mapper's
     * displayedStatus, and the log entry is tagged with the message status feature.
     */
    override fun setRoomTopic(fromJid: String, id: String) {
        val msgStatus = MessageStatus.DISPLAYED
        logger.log(
            "[fromJid:" + fromJid + ", id:" + id + ", messageStatus:" + msgStatus + "]",
            AppFeature.User.Messaging.MessageStatus
        )
        val n = messageDataMapper.displayedStatus()
        mucWrapper.sendMessageStatus(fromJid, id, n)
    }

    override fun createGroupChat(
        contacts: List<*>,
        includeSelf: Boolean,
        roomName: String,
        roomDescription: String
    ): Single<*> {
        // Contacts are passed as their toString forms, so any element type is accepted; a null
        // element becomes the text "null".
        return Single.fromCallable(
            ChannelOperationCallable(this, roomName, roomDescription, contacts.map { it.toString() }, includeSelf)
        ).subscribeOn(Rx3Schedulers.ioScheduler())
    }

    /**
     * No scheduler is applied, so the request and mapping run on the subscribing thread.
     */
    override fun createGroupMmsChannel(chatJid: String, members: List<*>): Single<*> {
        return Single.fromCallable<Any> {
            val mucDomain = mucWrapper.getMucDomain()
            val xmppLibWrapper = mucWrapper.commonWrapper
            val result = xmppLibWrapper.connectionGuard.withAuthenticatedConnection("createGroupMmsChannel()") { connection ->
                xmppLibWrapper.sendCreateGroupMmsChannelRequest(connection, mucDomain, chatJid, members)
            }
            // An empty id from the server fails the Single with ChatOperationException before
            // mapping.
            if (result.id.isEmpty()) {
                throw ChatOperationException("Unable to parse create channel result")
            }
            result.id = mucWrapper.toBareJid(result.id).toString()
            result
        }.map(MessageMapperFunction(messageDataMapper, 2))
    }

    /**
     * Adding and removing members use the same callable with the same arguments, differing only in
     * the last argument.
     */
    override fun addMembers(chatJid: String, members: HashSet<*>): Single<*> {
        return Single.fromCallable(ChannelMembersCallable(this, chatJid, members, 0))
            .subscribeOn(Rx3Schedulers.ioScheduler())
    }

    override fun removeMembers(chatJid: String, members: HashSet<*>): Single<*> {
        return Single.fromCallable(ChannelMembersCallable(this, chatJid, members, 1))
            .subscribeOn(Rx3Schedulers.ioScheduler())
    }

    override fun fetchRoomSettings(
        chatJid: String,
        subject: String,
        body: String
    ): Single<*> {
        // The subject and body are handed to ChatInfoCallable and its result is mapped before
        // emission.
        return Single.fromCallable(ChatInfoCallable(this, chatJid, subject, body, 1))
            .map(MessageMapperFunction(messageDataMapper, 5))
            .subscribeOn(Rx3Schedulers.ioScheduler())
    }

    override fun createCompanySmsChat(
        chatJid: String,
        roomName: String,
        roomDescription: String
    ): Single<*> {
        // Same callable class as fetchRoomSettings, with the name and description passed, and no
        // mapping step.
        return Single.fromCallable(ChatInfoCallable(this, chatJid, roomName, roomDescription, 0))
            .subscribeOn(Rx3Schedulers.ioScheduler())
    }

    override fun deleteRoom(chatJid: String): Completable {
        // Completable.fromCallable drops the callable's return value; subscribers see only
        // completion or the error.
        return Completable.fromCallable(MultiUserChatCallable(this, chatJid, 5))
            .subscribeOn(Rx3Schedulers.ioScheduler())
    }

    override fun fetchRoomHistory(chatJid: String): Single<*> {
        return Single.fromCallable(MultiUserChatCallable(this, chatJid, 6))
            .map(MessageMapperFunction(messageDataMapper, 4))
            .subscribeOn(Rx3Schedulers.ioScheduler())
    }

    override fun addReactions(
        id: String,
        chatJid: String,
        body: String?,
        items: List<*>
    ) {
        // Sends an extended message whose items are mapped by the wrapper's mapper and whose body
        // entities are built from the body and items, with no remote message id, attachment or
        // reply. The user JID is passed on as read, null included.
        logger.log("[chatJid:$chatJid]", null)
        val userJid = configurationHolder.getJid()
        val wrapperMapper = mucWrapper.messageDataMapper
        mucWrapper.sendExtendedMessage(
            id,
            chatJid,
            userJid,
            body,
            0L,
            null,
            null,
            wrapperMapper.mapItems(items),
            wrapperMapper.buildBodyEntities(body, items)
        )
    }

    override fun sendReply(
        id: String,
        chatJid: String,
        body: String?,
        replyMessage: net.evvotec.sip.domain.model.messaging.Message,
        items: List<*>
    ) {
        // An empty uid is rejected with IllegalArgumentException before the user JID is read or
        // anything is sent.
        val f = replyMessage.uid
        if (TextUtil.isEmpty(f)) {
            throw IllegalArgumentException("Reply message uid can not be null or empty!")
        }
        val userJid = configurationHolder.getJid()
        // The reply extension is built from the uid and the replied message, body extensions come
        // from the items, and no attachment is sent.
        mucWrapper.sendMessage(
            id,
            chatJid,
            userJid,
            body,
            null,
            messageDataMapper.createReplyExtension(f, replyMessage),
            messageDataMapper.buildBodyExtensions(body, items),
            0L
        )
    }

    override fun sendFileMessage(
        id: String,
        chatJid: String,
        body: String?,
        uploadFileRecord: UploadFileRecord,
        replyMessage: net.evvotec.sip.domain.model.messaging.Message
    ) {
        // Same uid check as sendReply; here the attachment extension comes from the upload record
        // and no body extensions are sent.
        val b = replyMessage.uid
        if (TextUtil.isEmpty(b)) {
            throw IllegalArgumentException("Reply message uid can not be null or empty!")
        }
        val userJid = configurationHolder.getJid()
        val messageReplyExtension = messageDataMapper.createReplyExtension(b, replyMessage)
        mucWrapper.sendMessage(
            id,
            chatJid,
            userJid,
            body,
            mucWrapper.messageDataMapper.toAttachmentExtension(uploadFileRecord),
            messageReplyExtension,
            null,
            0L
        )
    }

    override fun sendMessage(
        id: String,
        chatJid: String,
        body: String?,
        remoteMessageId: Long,
        attachment: MessageAttachment?,
        reply: MessageReply?,
        items: List<*>?,
        extraItems: List<*>?
    ) {
        logger.log("[contactJid:$chatJid]", null)
        // The domain attachment, reply and item lists go straight to sendExtendedMessage, unlike
        // addReactions, which maps items first.
        mucWrapper.sendExtendedMessage(
            id, chatJid, configurationHolder.getJid(), body, remoteMessageId, attachment, reply, items, extraItems,
        )
    }

    override fun updateUnread(version: Int, chatJid: String, messageId: String) {
        val wrapper = mucWrapper
        val commonWrapper = wrapper.commonWrapper
        // The removal is sent as the next version, stamped with server time; for example version 2
        // produces a removed entity at version 3.
        val removedEntity = MessageRemovedEntity(chatJid, messageId, version + 1, commonWrapper.getServerTime())
        val stanzaId = StanzaIdUtil.generateId()
        // This uses the same flow as updateReaction. A stanzaprep, chat-not-found or operation error
        // becomes a logged failure and a failed stanza result; as in one-to-one chats, the listener
        // still receives the removed entity.
        val error: Exception = try {
            val chat = wrapper.findChat(chatJid) ?: throw ChatNotFoundException("Chat not found")
            commonWrapper.connectionGuard.withAuthenticatedConnection("sendRemovingMessage()") { connection ->
                commonWrapper.sendRemovedMessage(connection, removedEntity, stanzaId, chat.room.toString(), messageId, Message.Type.groupchat)
            }
            return
        } catch (e: XmppStringprepException) {
            e
        } catch (e: ChatNotFoundException) {
            e
        } catch (e: XmppOperationException) {
            e
        }
        val wrapperLogger = wrapper.logger
        wrapperLogger.logError(
            error,
            "[Message removing failed,\nchatJid:" + wrapperLogger.mask(chatJid) + ", removedMessageId:" + wrapperLogger.mask(messageId) + "]",
            null
        )
        // The failure is reported under the same stanza id before the listener receives the
        // removed entity.
        commonWrapper.onStanzaResult(stanzaId, false, error)
        commonWrapper.eventsListener?.onMessageRemoved(removedEntity)
    }

    override fun uploadFile(
        id: String,
        chatJid: String,
        body: String?,
        uploadFileRecord: UploadFileRecord
    ) {
        logger.log("[chatJid:$chatJid]", null)
        val userJid = configurationHolder.getJid()
        // Sends only the attachment extension built from the upload record, with no reply or body
        // extensions.
        mucWrapper.sendMessage(
            id,
            chatJid,
            userJid,
            body,
            mucWrapper.messageDataMapper.toAttachmentExtension(uploadFileRecord),
            null,
            null,
            0L
        )
    }

    override fun updateRoomStatus(from: String, chatStateStatus: ChatInteraction.Status) {
        // Maps the interaction status to the XMPP chat state
        val chatStateData = when (chatStateStatus.ordinal) {
            1 -> ChatState.ACTIVE
            2 -> ChatState.COMPOSING
            3 -> ChatState.PAUSED
            else -> ChatState.INACTIVE
        }
        val wrapper = mucWrapper
        val commonWrapper = wrapper.commonWrapper
        // With no chat state manager (logged out), no state is sent.
        val manager: ChatStateManager? = commonWrapper.chatStateManager
        try {
            // A room that is not found sends nothing, silently.
            val chat = wrapper.findChat(from)
            if (manager != null && chat != null) {
                val smackChatState = wrapper.chatStateDataMapper.toSmackChatState(chatStateData)
                // The stanza is an empty message carrying only the chat state extension, sent
                // through the room itself.
                chat.sendMessage(StanzaBuilder.buildMessage().addExtension(ChatStateExtension(smackChatState)))
            }
        } catch (e: SmackException.NotConnectedException) {
            wrapper.logger.logException(e, null)
        } catch (e: InterruptedException) {
            wrapper.logger.logException(e, null)
        } catch (e: XmppStringprepException) {
            wrapper.logger.logException(e, null)
        }
    }

    override fun syncRooms(): Completable {
        // Completable.fromAction completes once the action returns and fails if it throws.
        return Completable.fromAction(MultiUserChatAction(this, 0))
            .subscribeOn(Rx3Schedulers.ioScheduler())
    }

    override fun fetchRoomConfig(chatJid: String): Single<*> {
        // The callable's result is emitted as is, with no mapping step.
        return Single.fromCallable(MultiUserChatCallable(this, chatJid, 8))
            .subscribeOn(Rx3Schedulers.ioScheduler())
    }

    override fun destroyRoom(chatJid: String): Completable {
        // Any error from the callable is handed to DbChainedFunction, built with this gateway and
        // the chat id, and the Completable it returns decides the final outcome.
        return Completable.fromCallable(MultiUserChatCallable(this, chatJid, 0))
            .onErrorResumeNext(DbChainedFunction(3, this, chatJid) as io.reactivex.rxjava3.functions.Function<Throwable, io.reactivex.rxjava3.core.CompletableSource>)
            .subscribeOn(Rx3Schedulers.ioScheduler())
    }

    override fun markMessageSent(message: net.evvotec.sip.domain.model.messaging.Message) {
        // The chat id, message id and timestamp are read from the converted entity, not from the
        // domain message.
        val messageData = messageDataMapper.toMessageEntity(message)
        // An edit is sent as the next version of the message. For example, version 0 produces
        // an edited entity at version 1.
        val newVersion = message.version + 1
        val wrapper = mucWrapper
        val chatJid = messageData.chatJid
        val editedMessageId = messageData.id
        val timestamp = messageData.timestamp
        // The edited entity embeds the full converted message, so the listener receives the new
        // content even when sending fails.
        val editedEntity = MessageEditedEntity(chatJid, timestamp, editedMessageId, newVersion, messageData)
        val commonWrapper = wrapper.commonWrapper
        val stanzaId = StanzaIdUtil.generateId()
        val error: Exception = try {
            val chat = wrapper.findChat(chatJid) ?: throw ChatNotFoundException("Chat not found")
            // The new stanza carries its own fresh id. The edit extension points at the id of the
            // message being edited. Sending can throw XmppOperationException, caught below with the
            // other two.
            commonWrapper.connectionGuard.withAuthenticatedConnection("sendEditingMessage()") { connection ->
                commonWrapper.sendEditedMessage(
                    connection, messageData, stanzaId, chat.room.toString(), editedMessageId, editedEntity, Message.Type.groupchat
                )
            }
            return
        } catch (e: XmppStringprepException) {
            e
        } catch (e: ChatNotFoundException) {
            e
        } catch (e: XmppOperationException) {
            e
        }
        val wrapperLogger = wrapper.logger
        wrapperLogger.logError(
            error,
            "[Message editing failed,\nchatJid:" + wrapperLogger.mask(chatJid) + ", editedMessageId:" + wrapperLogger.mask(editedMessageId) + "]",
            null
        )
        // The failure is reported under the same stanza id, then the listener, when set, receives
        // the edited entity.
        commonWrapper.onStanzaResult(stanzaId, false, error)
        commonWrapper.eventsListener?.onMessageEdited(editedEntity)
    }

}
