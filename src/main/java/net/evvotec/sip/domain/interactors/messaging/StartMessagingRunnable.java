/*
 * Restarts messaging on a dispatcher under its start semaphore. While holding a permit, it clears
 * the composite subscription, logs that, and calls startMessaging(true).
 */
package net.evvotec.sip.domain.interactors.messaging;

import java.util.concurrent.Semaphore;

import net.evvotec.sipdata.utils.log.Logger;

public final class StartMessagingRunnable implements Runnable {
    public final MessagingDispatcherInteractor interactor;

    public StartMessagingRunnable(MessagingDispatcherInteractor messagingDispatcherInteractor) {
        this.interactor = messagingDispatcherInteractor;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MessagingDispatcherInteractor messagingDispatcherInteractor = this.interactor;
        Logger logger = messagingDispatcherInteractor.logger;
        Semaphore semaphore = messagingDispatcherInteractor.startSemaphore;
        try {
            // acquire blocks until a permit is free, so runs beyond the semaphore's permit count
            // wait before clearing subscriptions.
            semaphore.acquire();
            messagingDispatcherInteractor.compositeSubscription.clear();
            logger.log("[MessagingDispatcherInteractor.startMessaging] [subscriptions in mCompositeSubscription closed]");
            messagingDispatcherInteractor.startMessaging(true);
            semaphore.release();
        } catch (InterruptedException e) {
            logger.error(e, "Interrupted while waiting for start messaging.", null);
            // An interrupted acquire takes no permit, so none is released. Restoring the interrupt
            // flag lets code further up the thread still see the interruption.
            Thread.currentThread().interrupt();
        }
    }
}
