/*
 * Callbacks for a MessagingDispatcherInteractor.ConnectionStatusObserver, all reaching the
 * interactor through the observer. As a Consumer they log errors and subscriptions or set and
 * clear the interactor's shared syncFailed flag. As a Func1 they wrap a message retry in a
 * Completable, start the mute status sync, or apply a set of unsynced mute statuses. The sync runs
 * kind 5, then InteractorFunction kind 0, then this class again with kind 7, and ends in
 * MessagingFunctionAdapter kind 8.
 */
package net.evvotec.sip.domain.interactors.messaging;

import java.util.Collection;

import net.evvotec.sip.domain.model.messaging.Message;
import net.evvotec.sip.domain.model.messaging.NotSyncedMuteStatuses;
import net.evvotec.sip.utils.extensions.RxExtensions;

import rx.Completable;
import rx.Observable;
import rx.Single;
import io.reactivex.rxjava3.functions.Consumer;
import rx.functions.Func1;

public final class MessagingDispatcherAction implements Consumer, Func1 {

    /** Selects which of the bundled callbacks this instance performs. */
    public final int kind;
    public final MessagingDispatcherInteractor.ConnectionStatusObserver observer;

    public MessagingDispatcherAction(MessagingDispatcherInteractor.ConnectionStatusObserver connectionStatusObserver, int kind) {
        this.kind = kind;
        this.observer = connectionStatusObserver;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object value) {
        int kind = this.kind;
        MessagingDispatcherInteractor.ConnectionStatusObserver connectionStatusObserver = this.observer;
        // Any kind other than 0, 2, 3 and 4 falls to the mute-status debug log.
        switch (kind) {
            case 0:
                connectionStatusObserver.interactor.logger.error((Throwable) value, "[connect finalisation failed with error]", null);
                break;
            case 2:
                // syncFailed lives on the interactor, so the value set here is seen by every other
                // user of that interactor.
                connectionStatusObserver.interactor.syncFailed = false;
                break;
            case 3:
                connectionStatusObserver.interactor.syncFailed = true;
                break;
            case 4:
                connectionStatusObserver.interactor.logger.debug("[ConnectionStatusObserver.resendErrorMessages$doOnSubscribe]", null);
                break;
            default:
                connectionStatusObserver.interactor.logger.debug("[ConnectionStatusObserver.updateMuteChatStatuses$doOnSubscribe]", null);
                break;
        }
    }

    @Override // rx.functions.Func1
    public final Object call(Object value) {
        int kind = this.kind;
        MessagingDispatcherInteractor.ConnectionStatusObserver connectionStatusObserver = this.observer;
        MessagingDispatcherInteractor messagingDispatcherInteractor = connectionStatusObserver.interactor;
        // Kinds 1 and 5 are named; every other kind, 7 included, expects a NotSyncedMuteStatuses.
        switch (kind) {
            case 1:
                // fromAction delays the retry until subscription, and each new subscription
                // retries the message again.
                return Completable.fromAction(new MessagingStopAction(0, connectionStatusObserver, (Message) value));
            case 5:
                // The value must be a Collection: all stored mute statuses are read, matched
                // against it by InteractorFunction kind 0, applied by the kind 7 branch below, and
                // the result is handed to MessagingFunctionAdapter kind 8 on the mute status
                // repository.
                return messagingDispatcherInteractor.chatMuteStatusRepository.getAllMuteStatuses().flatMap(new InteractorFunction(0, connectionStatusObserver, (Collection) value)).flatMap(new MessagingDispatcherAction(connectionStatusObserver, 7)).flatMapCompletable(new MessagingFunctionAdapter(messagingDispatcherInteractor.chatMuteStatusRepository, 8));
            default:
                NotSyncedMuteStatuses notSyncedMuteStatuses = (NotSyncedMuteStatuses) value;
                Collection collection = notSyncedMuteStatuses.allStatuses;
                Collection collection2 = notSyncedMuteStatuses.unmuted;
                Collection collection3 = notSyncedMuteStatuses.muted;
                // With nothing muted and nothing unmuted, the repository is not called and
                // allStatuses is emitted as is. Otherwise each side sets the muted flag, then
                // emits its jids mapped by MessageUpdateFunction, and a failure becomes an empty
                // list instead of failing the zip: if muting [a, b] fails and unmuting [c] works,
                // the zip gets [] and one update for c. Both lists and allStatuses are combined by
                // MessagingFunctionAdapter kind 1.
                return (collection3.isEmpty() && collection2.isEmpty()) ? Single.just(collection) : Single.zip(RxExtensions.toRxJava1Completable(messagingDispatcherInteractor.getMessagesRepository().setChatsMuted(collection3, true)).andThen(Observable.from(collection3)).onErrorResumeNext(Observable.empty()).map(new MessageUpdateFunction(0)).toList().toSingle(), RxExtensions.toRxJava1Completable(messagingDispatcherInteractor.getMessagesRepository().setChatsMuted(collection2, false)).andThen(Observable.from(collection2)).onErrorResumeNext(Observable.empty()).map(new MessageUpdateFunction(1)).toList().toSingle(), new MessagingFunctionAdapter(collection, 1));
        }
    }
}
