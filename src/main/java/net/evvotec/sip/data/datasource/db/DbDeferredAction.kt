/*
 * Runs one of several deferred side effects as an RxJava Action, chosen by caseIndex each time run
 * is called. The text and the three sources are cast to fixed types in each branch, so each index
 * must be built with matching arguments or run throws a ClassCastException.
 */
package net.evvotec.sip.data.datasource.db

import io.reactivex.rxjava3.functions.Action

import java.io.Serializable

import kotlin.jvm.internal.Ref

import net.evvotec.sip.domain.interactors.messaging.ChatInteractor
import net.evvotec.sip.domain.model.messaging.ChatInteraction
import net.evvotec.sip.domain.model.messaging.ChatMode
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.utils.extensions.forEachChunk
import net.evvotec.sip.utils.log.LogHelper
import net.evvotec.sipdata.utils.log.AppFeature

class DbDeferredAction(
    val caseIndex: Int,
    val text: String,
    val source1: Any?,
    val source2: Any?,
    val source3: Any?
) : Action {

    /**
     * Takes the same values in a different order and maps them onto the primary constructor; here
     * source2 must be Serializable.
     */
    constructor(source1: Any?, text: String, source2: Serializable?, source3: Any?, caseIndex: Int) :
        this(caseIndex, text, source1, source2, source3)

    override fun run() {
        // Any index other than 0, 1 or 2 logs completion through LogHelper and reads the long held
        // in source2's Ref.LongRef at the moment run executes, not when the action was built.
        when(caseIndex) {
            0 -> {
                val messages = source1 as DataManagerMessages
                val chats = source2 as List<*>
                val batchChats = source3 as List<*>
                // Removals and member inserts are queued on one batch and applied together by
                // execute at the end, with removals queued before inserts.
                val batch = messages.createBatch()

                // Chats are removed 500 at a time. An empty list skips removal, but members are
                // still inserted.
                if (chats.isNotEmpty()) {
                    val consumer = GroupChatsRemover(0, text, batch)
                    chats.forEachChunk(500, consumer)
                }

                val groupChatMembers = GroupMemberInsertConsumer(0, text, batch)
                batchChats.forEach(groupChatMembers::accept)

                batch.execute()
            }
            1 -> {
                val chatInteractor = source1 as ChatInteractor
                val mode = source2 as ChatMode
                val event = source3 as ChatInteraction.Status
                // SMS chats send nothing. The flag is true for PUBLIC, PRIVATE, COMPANY_NUMBER and
                // GROUP_MMS and false for any other mode.
                if (mode !== ChatMode.SMS) {
                    chatInteractor.messagingRepository.sendInteraction(
                        mode === ChatMode.PUBLIC || (mode === ChatMode.PRIVATE || (mode === ChatMode.COMPANY_NUMBER || mode === ChatMode.GROUP_MMS)),
                        text,
                        event
                    )
                }
            }
            2 -> {
                // Asks the server to remove the message source2 of the chat text for everyone.
                (source1 as ChatInteractor).messagingRepository.updateUnreadCount(
                    (source3 as Message).version.toInt(),
                    text,
                    source2 as String?,
                    (source3!! as Message).isGroupChat()
                )
            }
            else -> {
                (source1 as LogHelper).logFinished(text, (source2 as Ref.LongRef).element, source3 as AppFeature?)
            }
        }
    }
}
