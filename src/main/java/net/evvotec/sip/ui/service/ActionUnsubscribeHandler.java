/*
 * Unsubscribe callback for an Rx action run by MessagingService, sharing its reference with
 * ActionSubscribeHandler. A cancel removes the stored subscription from the service's
 * subscriptions, as a termination does. When no subscription is stored yet, the call does nothing.
 */
package net.evvotec.sip.ui.service;

import kotlin.jvm.internal.Ref;
import rx.Subscription;
import rx.functions.Action0;

/** An action MessagingService handles was cancelled: its subscription leaves the service's subscriptions. */
public final class ActionUnsubscribeHandler implements Action0 {
    public final MessagingService service;
    public final Ref.ObjectRef<Subscription> subscriptionRef;

    public ActionUnsubscribeHandler(MessagingService service, Ref.ObjectRef<Subscription> subscriptionRef) {
        this.service = service;
        this.subscriptionRef = subscriptionRef;
    }

    @Override
    public void call() {
        Subscription subscription = this.subscriptionRef.element;
        if (subscription != null) {
            this.service.subscriptions.remove(subscription);
        }
    }
}
