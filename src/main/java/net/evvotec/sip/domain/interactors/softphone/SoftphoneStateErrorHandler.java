package net.evvotec.sip.domain.interactors.softphone;

import rx.functions.Action1;

/**
 * The type is stored, but every value takes the same path: the argument is cast to Throwable and
 * forwarded to the state manager's onError.
 */
public final class SoftphoneStateErrorHandler implements Action1<Throwable> {
    public final ISoftphoneStateManager stateManager;
    public final int type;

    public SoftphoneStateErrorHandler(ISoftphoneStateManager iSoftphoneStateManager, int type) {
        this.type = type;
        this.stateManager = iSoftphoneStateManager;
    }

    @Override // rx.functions.Action1
    public final void call(Throwable obj) {
        int type = this.type;
        ISoftphoneStateManager iSoftphoneStateManager = this.stateManager;
        switch (type) {
            default:
                Throwable th = (Throwable) obj;
                iSoftphoneStateManager.reportError(th);
                return;
        }
    }
}
