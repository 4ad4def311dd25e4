/*
 * Acts as an RxJava 3 Predicate, an RxJava 1 Func1 and a six-argument Func6. The mode chooses how
 * the Func1 and Predicate forms behave, while the Func6 form ignores mode. The Func1 modes build
 * synced mute statuses, split lists into Observables, check whether an upload is loaded, give an
 * empty Optional or sort chats. The Predicate modes test a flag or an UpdateMessageEvent.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.functions.Predicate
import java.util.Optional
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatMuteStatus
import net.evvotec.sip.domain.model.messaging.MuteStatus
import net.evvotec.sip.domain.model.messaging.UpdateMessageEvent
import net.evvotec.sip.domain.model.messaging.attachments.LoadFileStatus
import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecord
import rx.Observable
import rx.functions.Func1
import rx.functions.Func6

class MessageUpdateFunction(
    val mode: Int
) : Predicate<Any>, Func1<Any, Any>, Func6<Any, Any, Any, Any, Any, Any, Any> {
    override fun call(t: Any): Any = when (mode) {
        0 -> ChatMuteStatus(
            jid = t as String,
            status = MuteStatus(isMuted = true, isSynced = true)
        )

        1 -> ChatMuteStatus(
            jid = t as String,
            status = MuteStatus(isMuted = false, isSynced = true)
        )

        2 -> Observable.from(t as List<*>)
        3 -> Observable.from(t as List<*>)
        4 -> (t as UploadFileRecord).loadStatus.state == LoadFileStatus.LoadState.LOADED
        5 -> Optional.empty<Any>()
        // Returns a new list, latest chat first, and leaves the input collection unchanged.
        6 -> (t as Collection<*>).sortedByDescending { (it as Chat).lastMessageTime }

        else -> Observable.from(t as List<*>)
    }

    /**
     * Returns true only when t1, t2 and t4 are true, t3 is false, and either t5 is false or t6 is
     * true. For example, (true, true, false, true, true, false) gives false.
     */
    override fun call(
        t1: Any,
        t2: Any,
        t3: Any,
        t4: Any,
        t5: Any,
        t6: Any
    ): Any = t1 as Boolean && t2 as Boolean && !(t3 as Boolean) && t4 as Boolean && (!(t5 as Boolean) || (t6 as Boolean))

    override fun test(t: Any): Boolean = when (mode) {
        0 -> t as Boolean
        1 -> !(t as Boolean)
        // Passes every outgoing message event, and passes an incoming one only if it is not a
        // MESSAGE_STATUS update.
        2 -> !(t as UpdateMessageEvent).message.isIncoming || t.type != UpdateMessageEvent.UpdateMessageType.MESSAGE_STATUS
        else -> (t as UpdateMessageEvent).type == UpdateMessageEvent.UpdateMessageType.SIMPLE
    }
}
