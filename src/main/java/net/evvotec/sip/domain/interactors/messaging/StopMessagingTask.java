/*
 * A Runnable that first waits in the interactor's N.acquire() and then builds and starts an RxJava
 * 1 Completable chain. The chain starts from presence repository call d, goes through h with
 * DispatcherFunction selector 5, and appends k(false) and the RxJava 3 result of b.U(removeAll),
 * converted to RxJava 1, with a. l receives MessagingStopAction selector 1 with the subscription
 * captured at construction, w receives RxSchedulers.a(), and v receives a
 * DefaultCompletableSubscriber built from the logger F. If the wait is interrupted, no chain is
 * built.
 */
package net.evvotec.sip.domain.interactors.messaging;

import net.evvotec.sip.domain.repository.messaging.IPresenceRepository;
import net.evvotec.sip.utils.extensions.RxExtensions;
import net.evvotec.sip.utils.rx.DefaultCompletableSubscriber;
import net.evvotec.sip.utils.rx.RxSchedulers;
import net.evvotec.sipdata.utils.log.Logger;

import rx.Completable;
import rx.Subscription;
import rx.functions.Actions;

public final class StopMessagingTask implements Runnable {

    public final MessagingDispatcherInteractor interactor;
    public final boolean removeAll;
    public final Subscription subscription;

    public StopMessagingTask(MessagingDispatcherInteractor interactor,
                             boolean removeAll,
                             Subscription subscription) {
        this.interactor = interactor;
        this.removeAll = removeAll;
        this.subscription = subscription;
    }

    @Override
    public final void run() {
        final boolean removeAll = this.removeAll;
        final Subscription requestSubscription = this.subscription;
        final MessagingDispatcherInteractor ownerInteractor = this.interactor;
        final Logger logger = ownerInteractor.F;
        try {
            // If the thread is interrupted while waiting here, control jumps to the catch, and the
            // Rx chain below is never built or started.
            ownerInteractor.N.acquire();
            IPresenceRepository presenceRepository = ownerInteractor.d;
            Completable unregisterCompletable = presenceRepository
                    .d()
                    .h(new DispatcherFunction(ownerInteractor, 5))
                    .a(presenceRepository.k(false))
                    .a(
                            RxExtensions.toRxJava1Completable(
                                    ownerInteractor.b.U(removeAll)
                            )
                    );
            Actions.EmptyAction emptyAction = Actions.a;
            unregisterCompletable.l(
                    emptyAction,
                    emptyAction,
                    emptyAction,
                    new MessagingStopAction(1, ownerInteractor, requestSubscription),
                    emptyAction
            )
                    .w(RxSchedulers.a())
                    .v(new DefaultCompletableSubscriber(logger));
        } catch (InterruptedException ex) {
            logger.j(ex, "Interrupted while waiting for stop messaging.", null);
            // Catching InterruptedException clears the thread's interrupt status, so it is set
            // again here for code further up the thread to see.
            Thread.currentThread().interrupt();
        }
    }
}
