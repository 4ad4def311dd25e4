/*
 * Produces company SMS groups from two sources: the local groups passed in, and groups rebuilt
 * from server data. Server recent chats, freshly requested groups and the chats already in the
 * local groups are zipped and handed to RecentChatsMerger. If any of the three fails,
 * RecentChatsErrorHandler logs the error and substitutes the local groups.
 */
package net.evvotec.sip.domain.interactors.messaging

import net.evvotec.sip.domain.model.messaging.CompanySmsGroup
import net.evvotec.sip.utils.extensions.RxExtensions
import net.evvotec.sip.utils.rx.RxSchedulers
import rx.Observable

class RecentChatsInGroupsLoader(private val interactor: CompanySmsRecentInteractor) :
    (Collection<CompanySmsGroup>) -> Observable<Collection<CompanySmsGroup>> {

    override fun invoke(localGroups: Collection<CompanySmsGroup>): Observable<Collection<CompanySmsGroup>> {
        val localObservable = Observable.just(localGroups)

        // Server recent chats pass through three mapper stages before the bridge to RxJava 1. They
        // then pass through two CompanySmsChatLoader steps, built with 0 and 3, and become an
        // Observable.
        val serverChatsObservable = RxExtensions.toRxJava1Single(
            interactor.messagingRepository.getRecentChats()
                .map(ServerRecentChatsMapper())
                .flatMap(ServerRecentChatsFlatMapper(interactor))
                .map(ServerRecentChatsResultMapper(interactor))
        )
            .g(CompanySmsChatLoader(interactor, 0))
            .g(CompanySmsChatLoader(interactor, 3))
            .toObservable()
            .y(RxSchedulers.io())

        // The use case is called as soon as invoke runs; only its returned source waits for
        // subscription.
        val groupsObservable = RxExtensions.toRxJava1Single(interactor.requestAndSaveCompanySmsGroupsUseCase())
            .toObservable()

        // The chats already inside the local groups, flattened so the merger can swap matching
        // server chats for these objects.
        val groupsChatsObservable = Observable.just(localGroups)
            .map(RecentChatsInGroupsFlattener())

        // Emits the local groups first, then the groups merged with the server data
        return Observable.c(
            localObservable,
            Observable.zip(
                serverChatsObservable,
                groupsObservable,
                groupsChatsObservable,
                RecentChatsMerger(interactor)
            ).onErrorReturn(
                RecentChatsErrorHandler(
                    localGroups,
                    interactor
                )
            )
        )
    }
}
