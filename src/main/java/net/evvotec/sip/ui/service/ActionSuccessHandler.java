/*
 * Completion callback for an Rx action run by MessagingService: it logs a fixed debug message
 * through the service's logger and does nothing else.
 */
package net.evvotec.sip.ui.service;

import rx.functions.Action0;

/** Logs that an action MessagingService handled has completed. */
public final class ActionSuccessHandler implements Action0 {
    public final MessagingService service;

    public ActionSuccessHandler(MessagingService service) {
        this.service = service;
    }

    @Override
    public void call() {
        this.service.getLogger().debug("[action completed]", null);
    }
}
