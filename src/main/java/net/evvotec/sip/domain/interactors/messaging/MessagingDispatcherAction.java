package net.evvotec.sip.domain.interactors.messaging;

import java.util.Collection;

import net.evvotec.sip.domain.model.messaging.Message;
import net.evvotec.sip.domain.model.messaging.NotSyncedMuteStatuses;
import net.evvotec.sip.utils.extensions.RxExtensions;

import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.operators.EmptyObservableHolder;
import rx.internal.operators.OnSubscribeFromIterable;
import rx.internal.operators.OperatorOnErrorResumeNextViaFunction;
import rx.internal.util.ScalarSynchronousSingle;

public final class MessagingDispatcherAction implements Action1, Func1 {

    /** Selects which of the bundled callbacks this instance performs. */
    public final int kind;
    public final MessagingDispatcherInteractor.ConnectionStatusObserver observer;

    public MessagingDispatcherAction(MessagingDispatcherInteractor.ConnectionStatusObserver connectionStatusObserver, int kind) {
        this.kind = kind;
        this.observer = connectionStatusObserver;
    }

    @Override // rx.functions.Action1
    public final void c(Object value) {
        int kind = this.kind;
        MessagingDispatcherInteractor.ConnectionStatusObserver connectionStatusObserver = this.observer;
        // Kinds outside 0, 2, 3 and 4 all end in the updateMuteChatStatuses debug log, including
        // kinds meant only for c_4.
        switch (kind) {
            case 0:
                connectionStatusObserver.interactor.logger.error((Throwable) value, "[connect finalisation failed with error]", null);
                break;
            case 2:
                // Kinds 2 and 3 ignore the value and only toggle syncFailed: 2 clears it and 3
                // sets it.
                connectionStatusObserver.interactor.syncFailed = false;
                break;
            case 3:
                connectionStatusObserver.interactor.syncFailed = true;
                break;
            case 4:
                connectionStatusObserver.interactor.logger.debug("[ConnectionStatusObserver.resendErrorMessages$doOnSubscribe]");
                break;
            default:
                connectionStatusObserver.interactor.logger.debug("[ConnectionStatusObserver.updateMuteChatStatuses$doOnSubscribe]");
                break;
        }
    }

    @Override // rx.functions.Func1
    public final Object c_4(Object value) {
        int kind = this.kind;
        MessagingDispatcherInteractor.ConnectionStatusObserver connectionStatusObserver = this.observer;
        MessagingDispatcherInteractor messagingDispatcherInteractor = connectionStatusObserver.interactor;
        switch (kind) {
            case 1:
                // The resend itself lives in MessagingStopAction kind 0. This branch only wraps it
                // for the given Message.
                return Completable.p(new MessagingStopAction(0, connectionStatusObserver, (Message) value));
            case 5:
                // The collection passed in is checked against all stored mute statuses by
                // InteractorFunction kind 0. The outcome then goes to kind 7 of this class.
                return messagingDispatcherInteractor.chatMuteStatusRepository.getAllMuteStatuses().g(new InteractorFunction(0, connectionStatusObserver, (Collection) value)).g(new MessagingDispatcherAction(connectionStatusObserver, 7)).h(new MessagingFunctionAdapter(messagingDispatcherInteractor.chatMuteStatusRepository, 8));
            default:
                NotSyncedMuteStatuses notSyncedMuteStatuses = (NotSyncedMuteStatuses) value;
                Collection collection = notSyncedMuteStatuses.allStatuses;
                Collection collection2 = notSyncedMuteStatuses.unmuted;
                Collection collection3 = notSyncedMuteStatuses.muted;
                // If both muted and unmuted are empty, no repository call is made and allStatuses
                // is returned as is. If only one is empty, setChatsMuted is still called for it
                // with an empty collection. An error in either call resumes with an empty stream
                // instead of failing the other.
                return (collection3.isEmpty() && collection2.isEmpty()) ? new ScalarSynchronousSingle(collection) : Single.v(RxExtensions.toRxJava1Completable(messagingDispatcherInteractor.messagingRepository.setChatsMuted(collection3, true)).b(Observable.C(new OnSubscribeFromIterable(collection3))).o(OperatorOnErrorResumeNextViaFunction.a(EmptyObservableHolder.f)).p(new MessageUpdateFunction(0)).A().B(), RxExtensions.toRxJava1Completable(messagingDispatcherInteractor.messagingRepository.setChatsMuted(collection2, false)).b(Observable.C(new OnSubscribeFromIterable(collection2))).o(OperatorOnErrorResumeNextViaFunction.a(EmptyObservableHolder.f)).p(new MessageUpdateFunction(1)).A().B(), new MessagingFunctionAdapter(collection, 1));
        }
    }
}
