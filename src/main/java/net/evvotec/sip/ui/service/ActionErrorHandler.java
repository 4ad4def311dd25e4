/*
 * Error callback for an Rx action run by MessagingService: the throwable goes to the service's
 * logger at error level, with a fixed message.
 */
package net.evvotec.sip.ui.service;

import rx.functions.Action1;

/** Logs the failure of an action MessagingService handled. */
public final class ActionErrorHandler implements Action1<Throwable> {
    public final MessagingService service;

    public ActionErrorHandler(MessagingService service) {
        this.service = service;
    }

    @Override
    public void call(Throwable throwable) {
        this.service.getLogger().error(throwable, "[action failed]", null);
    }
}
