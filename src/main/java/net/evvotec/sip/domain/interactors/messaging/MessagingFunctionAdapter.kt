package net.evvotec.sip.domain.interactors.messaging

import java.util.stream.Collectors
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatMuteStatus
import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecord
import net.evvotec.sip.domain.repository.messaging.IChatMuteStatusRepository
import net.evvotec.sip.domain.repository.messaging.IPresenceRepository
import rx.CompletableEmitter
import rx.functions.Action1
import rx.functions.Func1
import rx.functions.Func2
import rx.functions.Func3

// T is the Action1 input type, kept apart from Func1's so both single-argument calls can coexist
class MessagingFunctionAdapter<T>(
    val source: Any,
    val kind: Int
) : Func3<Any?, Any?, Any?, Collection<*>>,
    Func2<List<Any?>, List<Any?>, Collection<Any?>>,
    Action1<T>,
    Func1<Any?, Any?> {
    override fun call(input: Any?): Any? {
        return when (kind) {
            3 -> {
                val list = this.source as List<Any?>
                // Returns a new list of the items that pass NotUploadedPredicate; the source list is
                // not modified, and the input is ignored.
                list.stream().filter(NotUploadedPredicate()).collect(Collectors.toList())
            }
            5 -> {
                this.source as UploadFileRecord
            }
            6 -> {
                // Source holds the search text; chats that fail the match are dropped before
                // mapping.
                val query = this.source as String
                (input as Collection<Chat>).asSequence()
                    .filter(CompanySmsRecentInteractor.FilterChatsBySearchStringPredicate(query))
                    .map(CompanySmsRecentInteractor.FilterChatsBySearchStringTransform)
                    .toList()
            }
            7 -> {
                (this.source as IPresenceRepository).updatePresence(input as Boolean)
            }
            else -> {
                (this.source as IChatMuteStatusRepository).flushMuteStatuses(input as Collection<ChatMuteStatus>)
            }
        }
    }

    override fun call(first: List<Any?>, second: List<Any?>): Collection<Any?> {
        // Appends into source itself and returns it, so repeated calls keep the items added by
        // earlier calls.
        val mutableList = this.source as MutableCollection<Any?>
        mutableList.addAll(first)
        mutableList.addAll(second)
        return mutableList
    }

    override fun call(first: Any?, second: Any?, third: Any?): Collection<*> {
        // Source must be a three-argument function whose result is a Collection, or the cast
        // fails.
        return (this.source as Function3<Any?, Any?, Any?, Any?>).invoke(first, second, third) as Collection<*>
    }

    override fun call(value: T) {
        // Kind 2 stores the value as a Boolean flag; every other kind passes it to the emitter as an
        // error.
        when (this.kind) {
            2 -> {
                (this.source as IGlobalStorage).setFileUploadEnabled(value as Boolean)
            }
            else -> {
                (this.source as CompletableEmitter).onError(value as Throwable)
            }
        }
    }
}
