/*
 * Logs any error passed to it through the MainInteractor's logger, with no extra message. The
 * field is typed Object, so call casts it back, and the argument must be a Throwable.
 */
package net.evvotec.sip.domain.interactors.main;

import net.evvotec.sip.sync.SyncManager;

import rx.functions.Action1;

public final class ErrorLogAction implements SyncManager.IErrorHandler, Action1 {
    public final Object interactor;

    public ErrorLogAction(MainInteractor interactor) {
        this.interactor = interactor;
    }

    @Override
    public final void call(Object t) {
        ((MainInteractor) interactor).logger.logError((Throwable) t, null);
    }
}
