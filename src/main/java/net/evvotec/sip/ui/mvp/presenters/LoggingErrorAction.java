/*
 * An RxJava 1 error handler that logs the emitted Throwable through the ILogger given at
 * construction; every kind code does the same.
 */
package net.evvotec.sip.ui.mvp.presenters;

import net.evvotec.sipdata.utils.log.ILogger;

import rx.functions.Action1;

public final class LoggingErrorAction implements Action1 {
    public final int kind;
    public final ILogger logger;

    public LoggingErrorAction(ILogger iLogger, int kind) {
        this.kind = kind;
        this.logger = iLogger;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        // A value that is not a Throwable throws ClassCastException here, before anything is
        // logged.
        Throwable th = (Throwable) obj;
        ILogger iLogger = this.logger;
        switch (this.kind) {
            case 2:
                iLogger.error(th, null);
                return;
            default:
                iLogger.error(th, null);
                return;
        }
    }
}
