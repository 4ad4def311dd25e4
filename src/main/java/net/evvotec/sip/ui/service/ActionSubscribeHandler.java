package net.evvotec.sip.ui.service;

import kotlin.jvm.internal.Ref;
import rx.Subscription;
import rx.functions.Action1;

/** Keeps the subscription of an action MessagingService handles, so the service can cancel it when it is released. */
public final class ActionSubscribeHandler implements Action1<Subscription> {
    public final Ref.ObjectRef<Subscription> subscriptionRef;
    public final MessagingService service;

    public ActionSubscribeHandler(Ref.ObjectRef<Subscription> subscriptionRef, MessagingService service) {
        this.subscriptionRef = subscriptionRef;
        this.service = service;
    }

    @Override
    public void call(Subscription subscription) {
        this.subscriptionRef.element = subscription;
        this.service.subscriptions.add(subscription);
    }
}
