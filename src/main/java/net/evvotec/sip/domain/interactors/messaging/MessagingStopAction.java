/*
 * An Action0 with two jobs, chosen by kind. Kind 0 asks the messages repository of the observer's
 * interactor to retry a given message. Every other kind stops messaging: it clears the
 * interactor's composite subscription, unsubscribes the subscription passed as argument, logs, and
 * releases the interactor's semaphore.
 */
package net.evvotec.sip.domain.interactors.messaging;

import net.evvotec.sip.domain.model.messaging.Message;
import net.evvotec.sip.utils.extensions.RxExtensions;

import rx.Subscription;
import rx.functions.Action0;

public final class MessagingStopAction implements Action0 {

    /** Selects which of the bundled actions this instance performs. */
    public final int kind;
    public final Object owner;
    public final Object argument;

    public MessagingStopAction(int kind, Object owner, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override // rx.functions.Action0
    public final void call() {
        int kind = this.kind;
        Object argument = this.argument;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                // Kind 0 needs a ConnectionStatusObserver as owner and a Message as argument.
                MessagingDispatcherInteractor.ConnectionStatusObserver connectionStatusObserver = (MessagingDispatcherInteractor.ConnectionStatusObserver) owner;
                Message message = (Message) argument;
                // The message itself is passed on, so the resend keeps its id, timestamp and
                // sender.
                connectionStatusObserver.interactor.getMessagesRepository().retryMessage(message);
                break;
            default:
                // Other kinds need a MessagingDispatcherInteractor as owner and a Subscription as
                // argument.
                MessagingDispatcherInteractor messagingDispatcherInteractor = (MessagingDispatcherInteractor) owner;
                Subscription subscription = (Subscription) argument;
                // clear unsubscribes every held subscription but leaves the composite usable for
                // later additions.
                messagingDispatcherInteractor.compositeSubscription.clear();
                RxExtensions.unsubscribeQuietly(subscription);
                messagingDispatcherInteractor.logger.debug("[MessagingDispatcherInteractor.stopMessaging] [subscriptions in mCompositeSubscription and oldConnectionStatusSubscription closed]", null);
                // The permit is given back only after both subscription cleanups, so whoever
                // acquires it next does not find old subscriptions still running.
                messagingDispatcherInteractor.semaphore.release();
                break;
        }
    }
}
