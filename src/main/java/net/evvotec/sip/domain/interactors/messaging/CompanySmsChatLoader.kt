/*
 * Supplies the RxJava 1 steps that a CompanySmsRecentInteractor chain runs on its chats, and the
 * mode picks the step. The steps are: applying mute statuses to a collection or to one chat,
 * attaching drafts, post-processing history, and fetching contacts per chat. The last mode applies
 * mute statuses to every chat inside company SMS groups and then hands the original groups to
 * AssignMuteStatusesResultFunction. Each branch casts its input, so the caller must pass the type
 * its mode expects.
 */
package net.evvotec.sip.domain.interactors.messaging

import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.CompanySmsGroup
import net.evvotec.sip.utils.extensions.toRxJava1Single
import rx.Observable
import rx.functions.Func1
import rx.internal.operators.OnSubscribeFlatMapSingle
import rx.internal.util.ScalarSynchronousSingle

class CompanySmsChatLoader(
    val interactor: CompanySmsRecentInteractor,
    val mode: Int
) : Func1<Any, Any> {
    override fun call(t: Any): Any = when (mode) {
        0 -> interactor.muteStatusProvider.applyMuteStatuses(t as Collection<*>).toRxJava1Single()
        1 -> interactor.muteStatusProvider.applyMuteStatus(t as Chat).toRxJava1Single()
        // All drafts are loaded first, and then AttachDraftsFunction, built around the chat list
        // t, combines them with it.
        2 -> interactor.getAllChatMessageDraftsUseCase().toRxJava1Single().k(
            KotlinFunctionAdapter(
                4,
                AttachDraftsFunction(t as List<*>)
            )
        )

        3 -> interactor.chatsHistoryPostProcessor.process(t as Collection<*>).toRxJava1Single()
        // Each element of the collection gets its own Single from GetChatsWithContactsFunction
        // through OnSubscribeFlatMapSingle. Their results merge into one Observable before
        // ChatsWithContactsResultMapper runs.
        4 -> Observable.C(
            OnSubscribeFlatMapSingle(
                Observable.m(t as Collection<*>),
                KotlinFunctionAdapter(5, GetChatsWithContactsFunction(interactor))
            )
        )
            .A()
            .B()
            .k(KotlinFunctionAdapter(6, ChatsWithContactsResultMapper))

        else -> (t as Collection<*>).let { groups ->
            ScalarSynchronousSingle(groups.flatMap { (it as CompanySmsGroup).chats })
                .g(
                    KotlinFunctionAdapter(
                        7,
                        AssignChatsInGroupMuteStatusesFunction(interactor)
                    )
                )
                .k(
                    KotlinFunctionAdapter(
                        8,
                        AssignMuteStatusesResultFunction(groups)
                    )
                )
        }
    }
}
